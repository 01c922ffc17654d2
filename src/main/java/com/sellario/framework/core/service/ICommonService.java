/*
 * Declares a generic persistence service over a Hibernate Session: saving, updating, deleting and
 * looking up entities, HQL and native SQL queries that return entities, maps or single values,
 * bulk statements, and paging into Page objects. Offset paging (paginate, sqlPaginate*) takes a
 * row offset skip and a row count take, while the ...2 variants take a 1-based page index and a
 * page size. Count and paginate methods take the query from FROM onward apart from any select
 * clause, so one FROM/WHERE text serves both the count and the row query. The DsFilter and DsSort
 * overloads query an entity class through Hibernate Criteria.
 */
package com.sellario.framework.core.service;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.SimpleModel;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.kendo.datasource.DsFilter;
import com.sellario.framework.kendo.datasource.DsSort;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public interface ICommonService {

	/**
	 * Exposes the DAO's Hibernate Session, on which the implementation's Criteria-based count and
	 * find methods are built.
	 */
	Session getSession();

    /**
	 * 保存实体类，若存在，则返回现存对象
	 */
	<T> T save(T model);

	/**
	 * 保存/更新实体类，若存在，则更新
	 */
	<T> T saveOrUpdate(T model);

	/**
	 * 保存/更新，若不存在，不更新，不保存
	 */
	<T> T update(T model);

	<T> T merge(T model);

	<T, PK extends Serializable> void delete(Class<T> entityClass, PK id);

	<T> void deleteObject(T model);

	<T, PK extends Serializable> T get(Class<T> entityClass, PK id);

	<T> int countAll(Class<T> entityClass);

	<T> List<T> listAll(Class<T> entityClass);
	
	<T extends SimpleModel> Page<T> page(Class<T> entityClass,
			ConditionQuery conditionQuery, OrderBy orderBy, int startNum,
			int pageSize);

	/**
	 * 根据NativeSQL查询，返回Map的List
	 */
	@Deprecated
	List<Map> mapListByNative(String nativeSQL, Object... paramList);
	
	@Deprecated
	List<Map> mapListPageByNative(String nativeSQL, int start, int pageSize, Object... paramList);
	
	@SuppressWarnings("unchecked")
	@Deprecated
	<T> List<T> list(final String hql, final Object... paramList);

	@Deprecated
	List<Map> mapList(final String hql, final Object... paramList);
	
	@Deprecated
	List<Map> mapListPage(final String hql, final int start, final int pageSize, final Object... paramList);
	
	@Deprecated
	Map mapByNative(String nativeSQL, Object... paramList);
	
	@Deprecated
	Map map(final String hql, final Object... paramList);

	int executeBulk(String hql, Object... paramList);

	int executeNativeBulk(String natvieSQL, Object... paramList);

	@SuppressWarnings("unchecked")
	@Deprecated
	<T> List<T> listPage(String hql, int start, int pageSize, Object... paras);
	
	/**
	 * Takes HQL starting at FROM; the implementation prefixes select count(*) after passing the
	 * text through DbKit.replaceFormatSqlOrderBy and reads the result as a Long.
	 */
	long count(String hqlExceptSelect, Object... paras);
	
	<T> List<T> find(String hql, Object... paras);
	
	<T> T findFirst(String hql, Object... paras);

	<T> T findFirstColumn(String hql, Object... paras);
	
	<T> Page<T> paginate(String hqlSelect, String hqlExceptSelect, int skip, int take, Object... paras);

	<T> Page<T> paginate(String hqlExceptSelect, int skip, int take, Object... paras);

	<T> Page<T> paginate2(String hqlSelect, String hqlExceptSelect, int index, int pageSize, Object... paras);

	<T> Page<T> paginate2(String hqlExceptSelect, int index, int pageSize, Object... paras);

	/**
	 * Native SQL counterpart of count; the implementation reads the cnt column whether the driver
	 * returns it as BigDecimal, Long or BigInteger.
	 */
	long sqlCount(String sqlExceptSelect, Object... paras);
	
	List<Map> sqlFind(String sql, Object... paras);
	
	<T> List<T> sqlFindEntity(String sql, String alias, Class<T> entityClass, Object... paras);
	
	<T> List<T> sqlFindView(String nativeSQL, Class<T> beanClass, Object... paras);

	/**
	 * Returns the first row as a map, or null when the query yields no rows.
	 */
	Map sqlFindFirst(String sql, Object... paras);
	
	<T> T sqlFindFirstEntity(String sql, String alias, Class<T> entityClass, Object... paras);
	
	<T> T sqlFindFirstColumn(String sql, Object... paras);
	
	Page<Map> sqlPaginate(String sqlSelect, String sqlExceptSelect, int skip, int take,
			Object... paras);

	<T> Page<T> sqlPaginateEntity(String sqlSelect, String sqlExceptSelect, int skip,
			int take, String alias, Class<T> entityClass, Object... paras);

	<T> Page<T> sqlPaginateView(String sqlSelect, String sqlExceptSelect, int skip, int take,
								Class<T> beanClass, Object... paras);

	/**
	 * index is 1-based and becomes an offset; index 3 with pageSize 20 skips 40 rows, and an index
	 * of 0 or below skips none.
	 */
	Page<Map> sqlPaginate2(String sqlSelect, String sqlExceptSelect, int index,
			int pageSize, Object... paras);
	
	<T> Page<T> sqlPaginateEntity2(String sqlSelect, String sqlExceptSelect, int index,
			int pageSize, String alias, Class<T> entityClass, Object... paras);
	
	<T> Page<T> sqlPaginateView2(String sqlSelect, String sqlExceptSelect, int index,
								 int pageSize, Class<T> beanClass, Object... paras);

	long count(Class aClass, DsFilter filter);

    <T> List<T> find(Class aClass, DsFilter filter);

	<T> List<T> find(Class aClass, DsFilter filter, DsSort... sort);
}
