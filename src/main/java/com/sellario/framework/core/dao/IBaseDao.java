/*
 * Generic data-access contract over Hibernate for one entity type M keyed by PK, both
 * Serializable. Entity-level methods save, update, merge, delete and fetch single models. Query
 * methods take HQL, native SQL, Criteria or DetachedCriteria with Object varargs for parameter
 * values. They return caller-typed lists, raw Map rows or single results, and paged variants add a
 * firstResult/maxResults pair.
 */
package com.sellario.framework.core.dao;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.type.Type;

/**
 * 通用基于Hibernate Dao
 *
 * @param <M>
 * @param <PK>
 */
public interface IBaseDao<M extends Serializable, PK extends Serializable> {

    /**
     * Of the single-model writes, only this one returns a value, typed as the key PK.
     */
    public PK save(M model);

    public void saveOrUpdate(M model);

    public void update(M model);

    /**
     * Returns nothing, so no merged instance is handed back to the caller.
     */
    public void merge(M model);

    /**
     * Removes by key alone, while delete below takes the model itself.
     */
    public void deleteByPK(PK id);

    public void delete(M model);

    public M get(PK id);

    /**
     * Counts come back as int, not long.
     */
    public int countAll();

    /**
     * Takes the same ConditionQuery type that the paged listPage overload pairs with an OrderBy,
     * so a count and a page can share one condition.
     */
    public int count(ConditionQuery conditionQuery);

    public List<M> listAll();

    /**
     * With a zero-based offset, page 3 at DEFAULT_PAGE_SIZE of 20 means firstResult 40 and
     * maxResults 20.
     */
    public List<M> listPage(int firstResult, int maxResults);

    /**
     * Boolean check by key, for callers that need no model instance.
     */
    public boolean exists(PK id);

    public void flush();

    public void clear();

    // ===========Query Directly==========================

    public int execteBulk(String hql, Object... args);

    /**
     * Native SQL counterpart of execteBulk; both return an int rather than entities.
     */
    public int execteNativeBulk(String sql, Object... args);

    <T> List<T> listPage(String hql, int firstResult, int maxResults,
                         Object... args);

    <T> List<T> listPage(ConditionQuery conditionQuery, OrderBy orderBy,
                         int firstResult, int maxResults);

    <T> List<T> listPageWithIn(String hql, int firstResult, int maxResults,
                               Map<String, Collection<?>> inParams, Object... params);

    <T> List<T> listPageByNative(String sql, int firstResult, int maxResults,
                                 Class clazz, Object... args);

    /**
     * 分页查询
     *
     * @param sql
     * @param firstResult
     * @param maxResults
     * @param aln         别名和对象类,一一对应
     * @param alnt        别名和对象类型,一一对应
     * @param args
     * @param <T>
     * @return
     */
    <T> List<T> listPageByNative(String sql, int firstResult, int maxResults,
                                 List<Map.Entry<String, Class<?>>> aln,
                                 List<Map.Entry<String, Type>> alnt,
                                 Object... args);

    <T> List<T> list(String hql, Object... args);

    <T> List<T> list(String hql);

    <T> List<T> list(Criteria criteria);

    <T> List<T> list(DetachedCriteria detachedCriteria);

    /**
     * 查询
     *
     * @param hql
     * @param inParams
     * @param params
     * @param <T>
     * @return
     */
    <T> List<T> listWithIn(String hql, Map<String, Collection<?>> inParams, Object... params);

    /**
     * 原始sql查询
     *
     * @param sql
     * @param aln
     * @param alnt 非基本类型需要传入
     * @param args
     * @param <T>
     * @return
     */
    <T> List<T> listByNative(String sql,
                             List<Map.Entry<String, Class<?>>> aln,
                             List<Map.Entry<String, Type>> alnt,
                             Object... args);

    /**
     * 原始sql查询
     *
     * @param sql
     * @param args
     * @param <T>
     * @return
     */
    <T> List<T> listByNative(String sql, Object... args);

    /**
     * 原始sql查询
     *
     * @param sql
     * @param clazz result Class
     * @param args
     * @param <T>
     * @return
     */
    <T> List<T> listByNative(String sql, Class clazz, Object... args);

    /**
     * Raw Map rows for HQL; the ByNative and Page variants below follow the same split as the list
     * methods.
     */
    List<Map> mapList(String hql, Object... args);

    List<Map> mapListByNative(String sql, Object... args);

    List<Map> mapListPage(String hql, int firstResult, int maxResults, Object... args);

    List<Map> mapListPageByNative(String sql, int firstResult, int maxResults, Object... args);

    /**
     * Single-row forms return one Map rather than a list.
     */
    Map mapByNative(String sql, Object... args);

    Map map(String hql, Object... args);

    <T> T unique(String hql, Object... args);

    <T> T unique(Criteria criteria);

    <T> T unique(DetachedCriteria detachedCriteria);

    <T> T uniqueByNative(String sql, List<Map.Entry<String, Class<?>>> aln, List<Map.Entry<String, Type>> alnt, Object... args);

    /**
     * Unlike the generic uniqueByNative above, this overload returns the DAO's own type M rather
     * than a caller-chosen T, and takes no alias lists.
     */
    M uniqueByNative(String sql, Object... args);

    <T> T uniqueSingleColumnByNative(String sql, Object... args);
}
