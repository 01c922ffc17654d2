/*
 * Builds one HQL string that loads chosen columns of a model by id through HQL's "select new"
 * form, so the model class needs a constructor taking those columns in the given order.
 */
package com.sellario.framework.core.dao.util;

import com.sellario.framework.core.CommServException;
import com.sellario.framework.core.model.BaseModel;
import com.sellario.framework.kit.StrKit;

import org.apache.commons.lang3.StringUtils;

public class HqlBuilder {

    /**
     * 生成单表不同字段的查询sql
     * <p>
     * HqlBuilder.forModelFindById(OaNews.class,"id","title");
     * <pre>
     * select new OaNews(id , title)
     * from OaNews
     * where id = :id
     * </pre>
     *
     * @param columns 要查询的字段
     * @return String
     */
    public static String forModelFindById(Class<? extends BaseModel> modelClass, String... columns) {
        if (!StrKit.notBlank(columns)) {
            throw new CommServException("forModelFindById() columns can't be null");
        }
        String modelName = modelClass.getSimpleName();
        String sqlColumns = StringUtils.join(columns, " , ");
        // For columns "id","title" on OaNews this yields "select new OaNews(id , title) from
        // OaNews where id = :id ". Only the simple class name is used, and the caller binds :id.
        StringBuilder sql = new StringBuilder("select new ").append(modelName).append("(").append(sqlColumns).append(")").append(" from ");
        sql.append(modelName);
        sql.append(" where id = :id ");
        return sql.toString();
    }

}
