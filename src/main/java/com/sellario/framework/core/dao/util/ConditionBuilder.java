/*
 * Turns a map of condition keys and values into HQL "and" clauses plus a matching map of named
 * parameters. genHqlParamByMap walks the entries, validates each key with checkKey and asks
 * genHqlCondition for the clause text and the value to bind. It then rewrites dotted placeholders
 * and appends the clause to the caller's buffer. A key's leading prefix picks the operator, and a
 * key without a known prefix means equality or "in". Each clause starts with " and ", so the
 * buffer must already end in a where clause such as "where 1=1".
 */
package com.sellario.framework.core.dao.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ConditionBuilder {

    /**
     * 字段前缀：不等于(not equal)
     */
    public final static String NE = "ne_";

    /**
     * 字段前缀：大于(great than)
     */
    public final static String GT = "gt_";

    /**
     * 字段前缀：小于(less than)
     */
    public final static String LT = "lt_";

    /**
     * 字段前缀：大于等于(great equal)
     */
    public final static String GE = "ge_";

    /**
     * 字段前缀：小于等于(less equal)
     */
    public final static String LE = "le_";

    /**
     * 字段前缀：包含(contain)
     */
    public final static String CT = "ct_";

    /**
     * 字段前缀：不包含(notContain)
     */
    public final static String NCT = "nct_";

    /**
     * 字段前缀：开始包含(start with)
     */
    public final static String SW = "sw_";

    /**
     * 字段前缀：结束包含(end with)
     */
    public final static String EW = "ew_";

    /**
     * Appends one clause per entry, in the input map's iteration order, and puts each bound value
     * under the placeholder name used in that clause. A key that fails checkKey throws
     * IllegalArgumentException after earlier entries' clauses were already appended.
     */
    public static void genHqlParamByMap(final Map<String, Object> input, final StringBuffer hql, Map<String, Object> param) {
        if (input == null) {
            return;
        }
        if (param == null) {
            param = new HashMap<String, Object>();
        }

        String bond = "and";// 暂不支持or
        for (Map.Entry<String, Object> entry : input.entrySet()) {
            String key = entry.getKey(); // 原始key
            Object value = entry.getValue();

            checkKey(key);
            Object[] objects = genHqlCondition(key, value, bond);
            // A parameter name ends at a dot, so a dotted path has its dots written as '$' in the
            // :key placeholder; no key holds a '$', so names stay distinct.
            String name = StringUtils.replace(key, ".", "$");
            // For "ge_user.age" -> 18, the fragment " and user.age >= :ge_user.age" becomes " and
            // user.age >= :ge_user$age" and param gets ge_user$age -> 18. The bare field text has
            // no leading ':', so only the placeholder changes.
            hql.append(StringUtils.replace((String) objects[0], ":" + key, ":" + name));
            {
                // The value is stored under the same name as the :key placeholder in the fragment.
                param.put(name, objects[1]);
            }
        }
    }

    /**
     * Rejects a null or empty key and any key with a character other than a letter or digit
     * (Unicode ones count, per Character.isLetterOrDigit), '_' or '.'. For example, "name desc" or
     * "a;b" throws IllegalArgumentException.
     */
    private static void checkKey(final String key) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Invalid condition key: " + key);
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                throw new IllegalArgumentException("Invalid condition key: " + key);
            }
        }
    }

    /**
     * @param key key可带前缀的
     * @param value 字段对应的值
     * @param andor and或or
     * @return Object[]{String hqlCondition,Object value}
     */
    private static Object[] genHqlCondition(final String key, Object value, final String andor) {
        // Prefixes are tested in this order and the first match wins, so a plain field whose own
        // name starts with one of them, such as "gt_total", is read as "total > :gt_total". The
        // placeholder always uses the whole key, prefix included.
        StringBuffer sb = new StringBuffer(" ").append(andor).append(" ");
        if (StringUtils.startsWith(key, CT)) {
            String field = StringUtils.substringAfter(key, CT);
            // After "ct_", fields joined by '_' become an or-group sharing one placeholder. For
            // example, "ct_name_code" with "abc" gives " and (name like :ct_name_code or code like
            // :ct_name_code)" bound to "%abc%". A field name that itself contains '_' cannot be
            // searched alone with this prefix.
            if (StringUtils.contains(field, "_")) {
                String[] subFields = StringUtils.split(field, "_");
                sb.append("(");
                for (int i = 0; i < subFields.length; i++) {
                    sb.append(subFields[i]).append(" like :").append(key);
                    if (i != subFields.length - 1) {
                        sb.append(" or ");
                    }
                }
                sb.append(")");
            } else {
                sb.append(field).append(" like :").append(key);
            }
            value = "%" + value + "%";
        } else if (StringUtils.startsWith(key, GE)) {
            String field = StringUtils.substringAfter(key, GE);
            sb.append(field).append(" >= :").append(key);
        } else if (StringUtils.startsWith(key, LE)) {
            String field = StringUtils.substringAfter(key, LE);
            sb.append(field).append(" <= :").append(key);
        } else if (StringUtils.startsWith(key, GT)) {
            String field = StringUtils.substringAfter(key, GT);
            sb.append(field).append(" > :").append(key);
        } else if (StringUtils.startsWith(key, LT)) {
            String field = StringUtils.substringAfter(key, LT);
            sb.append(field).append(" < :").append(key);
        } else if (StringUtils.startsWith(key, NE)) {
            String field = StringUtils.substringAfter(key, NE);
            // An array or Collection value turns the key into "not in", any other value into "<>".
            // The unprefixed branch below does the same with "in" and "=".
            if (value instanceof Object[] || value instanceof Collection) {
                sb.append(field).append(" not in ( :").append(key).append(")");
            } else {
                sb.append(field).append(" <> :").append(key);
            }
        } else if (StringUtils.startsWith(key, NCT)) {
            String field = StringUtils.substringAfter(key, NCT);
            sb.append(field).append(" not like :").append(key);
            value = "%" + value + "%";
        } else if (StringUtils.startsWith(key, SW)) {
            String field = StringUtils.substringAfter(key, SW);
            sb.append(field).append(" like :").append(key);
            value = value + "%";
        } else if (StringUtils.startsWith(key, EW)) {
            String field = StringUtils.substringAfter(key, EW);
            sb.append(field).append(" like :").append(key);
            value = "%" + value;
        } else {// 如果key不带条件
            String field = key;
            if (value instanceof Object[] || value instanceof Collection) {
                sb.append(field).append(" in ( :").append(key).append(")");
            } else {
                sb.append(field).append(" = :").append(key);
            }
        }
        return new Object[] { sb.toString(), value };
    }

}
