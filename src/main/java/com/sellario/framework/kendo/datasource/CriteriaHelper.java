/*
 * Turns kendo datasource requests into Hibernate Criteria work: filter walks a DsFilter tree into
 * nested junctions, converting each value to the entity field's declared type; sort, page and
 * total adjust an existing criteria; group splits listed rows into nested kendo group maps with a
 * separate aggregate query per group. group needs the criteria already sorted by the group fields
 * in group order, and total resets the projection so the same criteria can list entities
 * afterwards.
 */
package com.sellario.framework.kendo.datasource;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Applies a kendo datasource request (filter, sort, page, group, aggregates) to a Hibernate
 * Criteria.
 */
public class CriteriaHelper {

    /**
     * Date forms a kendo request may carry: JSON's ISO form, then the framework's own.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Adds the filter tree; a null or empty filter adds nothing.
     */
    public static void filter(Criteria criteria, DsFilter filter, Class<?> clazz) {
        Criterion criterion = toCriterion(filter, clazz);
        if (criterion != null) {
            criteria.add(criterion);
        }
    }

    private static Criterion toCriterion(DsFilter filter, Class<?> clazz) {
        if (filter == null) {
            return null;
        }
        // A node with children becomes a junction, and its own field, operator and value are
        // ignored. Any logic other than the OR constant, null included, gives AND. Children that
        // yield null are skipped, so a junction can end up empty.
        if (filter.getFilters() != null && !filter.getFilters().isEmpty()) {
            Junction junction = DsConst.OR.equals(filter.getLogic()) ? Restrictions.disjunction()
                    : Restrictions.conjunction();
            for (DsFilter child : filter.getFilters()) {
                Criterion criterion = toCriterion(child, clazz);
                if (criterion != null) {
                    junction.add(criterion);
                }
            }
            return junction;
        }
        return filter.getField() == null ? null : leaf(filter, clazz);
    }

    private static Criterion leaf(DsFilter filter, Class<?> clazz) {
        String field = filter.getField();
        String operator = filter.getOperator();
        Object value = filter.getValue();
        // type is null when clazz declares no Java field of that name, as for a dotted path;
        // values are then passed through unconverted.
        Class<?> type = propertyType(clazz, field);
        // Case is ignored only for String properties; for other types or unknown fields the flag
        // has no effect.
        boolean ignoreCase = filter.isIgnoreCase() && type == String.class;
        // String.valueOf turns a null operator into "null", which reaches the default branch and
        // throws, instead of the switch throwing NullPointerException.
        switch (String.valueOf(operator)) {
            case DsConst.EQUAL:
                return compare(Restrictions.eq(field, convert(value, type)), ignoreCase);
            case DsConst.NOT_EQUAL:
                return compare(Restrictions.ne(field, convert(value, type)), ignoreCase);
            case DsConst.LESS_THAN:
                return compare(Restrictions.lt(field, convert(value, type)), ignoreCase);
            case DsConst.LESS_THAN_EQUAL:
                return compare(Restrictions.le(field, convert(value, type)), ignoreCase);
            case DsConst.GREAT_THAN:
                return compare(Restrictions.gt(field, convert(value, type)), ignoreCase);
            case DsConst.GREAT_THAN_EQUAL:
                return compare(Restrictions.ge(field, convert(value, type)), ignoreCase);
            case DsConst.STARTS_WITH:
                return like(field, value, MatchMode.START, ignoreCase);
            case DsConst.ENDS_WITH:
                return like(field, value, MatchMode.END, ignoreCase);
            case DsConst.CONTAINS:
                return like(field, value, MatchMode.ANYWHERE, ignoreCase);
            case DsConst.NOT_CONTAIN:
                return Restrictions.not(like(field, value, MatchMode.ANYWHERE, ignoreCase));
            case DsConst.IS_NULL:
                return Restrictions.isNull(field);
            case DsConst.IS_NOT_NULL:
                return Restrictions.isNotNull(field);
            case DsConst.IS_EMPTY:
                // Both compare against the empty string, so under SQL null comparison a row whose
                // column is null matches neither isempty nor isnotempty.
                return Restrictions.eq(field, "");
            case DsConst.IS_NOT_EMPTY:
                return Restrictions.ne(field, "");
            case DsConst.IN:
                // Each element is converted separately; a single value is treated as a one-element
                // list.
                return Restrictions.in(field, convertAll(value, type));
            case DsConst.NOT_IN:
                return Restrictions.not(Restrictions.in(field, convertAll(value, type)));
            default:
                throw new IllegalArgumentException("Unknown filter operator: " + operator);
        }
    }

    private static Criterion compare(SimpleExpression expression, boolean ignoreCase) {
        return ignoreCase ? expression.ignoreCase() : expression;
    }

    private static Criterion like(String field, Object value, MatchMode mode, boolean ignoreCase) {
        // Like values are not converted to the property type; String.valueOf makes them text, so a
        // null value searches for "null".
        String text = String.valueOf(value);
        return ignoreCase ? Restrictions.ilike(field, text, mode) : Restrictions.like(field, text, mode);
    }

    /**
     * The declared type of the property, or null when the class has no field of that name.
     */
    private static Class<?> propertyType(Class<?> clazz, String field) {
        Field property = ReflectionUtils.findField(clazz, field);
        // Primitive types map to their wrappers, so an int property gives Integer and convert's
        // isInstance check can match boxed values.
        return property == null ? null : ClassUtils.resolvePrimitiveIfNecessary(property.getType());
    }

    private static Object[] convertAll(Object value, Class<?> type) {
        // A Collection is used as it is, an array of objects or primitives is turned into a list,
        // and anything else, null included, becomes a one-element list.
        Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value != null && value.getClass().isArray() ? CollectionUtils.arrayToList(value)
                : Collections.singletonList(value);
        List<Object> result = new ArrayList<Object>();
        for (Object each : values) {
            result.add(convert(each, type));
        }
        return result.toArray();
    }

    /**
     * Kendo sends numbers as Integer or Double and dates as strings; the property's own type is
     * what Hibernate binds.
     */
    private static Object convert(Object value, Class<?> type) {
        // Nulls, values already of the property type, and values for unknown properties pass
        // through unchanged.
        if (value == null || type == null || type.isInstance(value)) {
            return value;
        }
        if (Date.class.isAssignableFrom(type)) {
            // Numbers are read as milliseconds since the epoch.
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            try {
                // Patterns are tried in order with lenient parsing off, so an out-of-range day is
                // rejected rather than rolled into the next month.
                return DateUtils.parseDateStrictly(value.toString(), DATE_PATTERNS);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a date: " + value, e);
            }
        }
        // Other types go through Spring's default conversion, such as Integer 5 to Long or the
        // text "12" to Integer; a failed conversion throws a ConversionException.
        return DefaultConversionService.getSharedInstance().convert(value, type);
    }

    /**
     * The row count of the criteria; afterwards the criteria lists entities again.
     */
    public static long total(Criteria criteria) {
        Long total = (Long) criteria.setProjection(Projections.rowCount()).uniqueResult();
        // Clearing the projection and returning to ROOT_ENTITY lets the same criteria list
        // entities again; without it a later list would return the count. Any result transformer
        // set before this call is replaced.
        criteria.setProjection(null);
        criteria.setResultTransformer(Criteria.ROOT_ENTITY);
        return total;
    }

    public static void sort(Criteria criteria, List<DsSort> sorts) {
        if (sorts == null) {
            return;
        }
        // Orders are added in list order, so the first entry sorts first; blank fields are
        // skipped, and any dir other than the DESC constant, null included, sorts ascending.
        for (DsSort sort : sorts) {
            if (StringUtils.isNotBlank(sort.getField())) {
                criteria.addOrder(DsConst.DESC.equals(sort.getDir()) ? Order.desc(sort.getField())
                        : Order.asc(sort.getField()));
            }
        }
    }

    /**
     * take rows from skip; a take of 0 or less returns all rows.
     */
    public static void page(Criteria criteria, int take, int skip) {
        // skip is applied only together with a positive take; take 10 and skip 20 return rows 21
        // to 30.
        if (take > 0) {
            criteria.setFirstResult(skip);
            criteria.setMaxResults(take);
        }
    }

    /**
     * The criteria's rows, already sorted by the group fields, in kendo's group form.
     */
    public static List<Map<String, Object>> group(Criteria criteria, Session session, Class<?> clazz,
            List<DsGroup> groups, DsFilter filter) {
        // The criteria is listed once, and the rows are split in memory starting at level 0 with
        // no parent group values.
        return group(criteria.list(), session, clazz, groups, 0, filter, new LinkedHashMap<String, Object>());
    }

    private static List<Map<String, Object>> group(List<?> rows, Session session, Class<?> clazz,
            List<DsGroup> groups, int level, DsFilter filter, Map<String, Object> parentValues) {
        DsGroup group = groups.get(level);
        // Group values are read through Hibernate's class metadata, so each group field must be a
        // mapped property of clazz.
        ClassMetadata metadata = session.getSessionFactory().getClassMetadata(clazz);
        boolean hasSubgroups = level + 1 < groups.size();
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<String, Object> current = null;
        List<Object> items = null;
        for (Object row : rows) {
            Object value = metadata.getPropertyValue(row, group.getField());
            // Rows come sorted, so each run of one value is one group.
            if (current == null || !Objects.equals(current.get("value"), value)) {
                // Rows with the values A, A, B, A open three groups: A with two rows, then B, then
                // A again with one row.
                current = new LinkedHashMap<String, Object>();
                items = new ArrayList<Object>();
                current.put("field", group.getField());
                current.put("value", value);
                current.put("hasSubgroups", hasSubgroups);
                current.put("items", items);
                result.add(current);
            }
            items.add(row);
        }
        for (Map<String, Object> each : result) {
            // Each group gets a copy of its parent's values plus its own, so a subgroup's
            // aggregates are restricted by every group value above it.
            Map<String, Object> values = new LinkedHashMap<String, Object>(parentValues);
            values.put(group.getField(), each.get("value"));
            if (hasSubgroups) {
                // The subgroup maps replace the raw rows in items, so only the deepest level keeps
                // entity rows.
                each.put("items", group((List<?>) each.get("items"), session, clazz, groups, level + 1, filter, values));
            }
            each.put("aggregates", groupAggregates(session, clazz, group, filter, values));
        }
        return result;
    }

    /**
     * Aggregates over every row that matches the filter and the group values, not only this page.
     */
    private static Map<String, Object> groupAggregates(Session session, Class<?> clazz, DsGroup group,
            DsFilter filter, Map<String, Object> values) {
        // With no aggregates requested no query runs, but an empty map is still set on the group.
        if (group.getAggregates().isEmpty()) {
            return new LinkedHashMap<String, Object>();
        }
        Criteria criteria = session.createCriteria(clazz);
        // A fresh criteria repeats the filter instead of reusing the listing criteria, so page
        // limits set there do not narrow the aggregates.
        filter(criteria, filter, clazz);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            // A null group value becomes IS NULL, because an equality test against null matches no
            // row in SQL.
            criteria.add(value.getValue() == null ? Restrictions.isNull(value.getKey())
                    : Restrictions.eq(value.getKey(), value.getValue()));
        }
        return calculateAggregates(criteria, group.getAggregates());
    }

    /**
     * All aggregates in one projection query, in kendo's form {field: {aggregate: value}}.
     */
    public static Map<String, Object> calculateAggregates(Criteria criteria, List<DsAggregate> aggregates) {
        ProjectionList projections = Projections.projectionList();
        for (DsAggregate aggregate : aggregates) {
            projections.add(projection(aggregate));
        }
        // With a single projection Hibernate returns the bare value rather than an array, which
        // the next line wraps; values then line up with aggregates by position.
        Object row = criteria.setProjection(projections).uniqueResult();
        List<?> values = row instanceof Object[] ? Arrays.asList((Object[]) row) : Collections.singletonList(row);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (int i = 0; i < aggregates.size(); i++) {
            DsAggregate aggregate = aggregates.get(i);
            // Aggregates on one field share a map: count and sum on price give {price: {count: …,
            // sum: …}}; a repeated aggregate on the same field keeps the later value.
            Map<String, Object> fieldResult = (Map<String, Object>) result.get(aggregate.getField());
            if (fieldResult == null) {
                fieldResult = new LinkedHashMap<String, Object>();
                result.put(aggregate.getField(), fieldResult);
            }
            fieldResult.put(aggregate.getAggregate(), values.get(i));
        }
        return result;
    }

    private static Projection projection(DsAggregate aggregate) {
        String field = aggregate.getField();
        // Only these five kendo aggregate names are accepted; anything else, null included,
        // throws.
        switch (String.valueOf(aggregate.getAggregate())) {
            case "count":
                return Projections.count(field);
            case "sum":
                return Projections.sum(field);
            case "average":
                return Projections.avg(field);
            case "min":
                return Projections.min(field);
            case "max":
                return Projections.max(field);
            default:
                throw new IllegalArgumentException("Unknown aggregate: " + aggregate.getAggregate());
        }
    }
}
