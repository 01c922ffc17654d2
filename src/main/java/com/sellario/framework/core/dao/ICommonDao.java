/*
 * Contract for a generic data-access object over a Hibernate Session. It covers single-entity
 * save, update, merge, get and delete, counts and full listings by entity class, and queries in
 * HQL or native SQL that return entities, maps or single values. Query parameters are passed as
 * trailing positional values. Paged variants take start and size alongside the query, and
 * setParameters takes a Query with an array of values.
 */
package com.sellario.framework.core.dao;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.BaseModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public interface ICommonDao {
	Session getSession();

	<T> T save(T entity);

	<T> T saveOrUpdate(T entity);

	<T> T update(T entity);

	<T> T merge(T entity);

	<T, PK extends Serializable> T get(Class<T> entityClass, PK id);

	<T> boolean deleteObject(T entity);

	<T, PK extends Serializable> boolean delete(Class<T> entityClass, PK id);

	<T> int countAll(Class<T> entityClass);

	<T> List<T> listAll(Class<T>  entityClass);

	@Deprecated
	<T> int count(Class<T> entityClass, ConditionQuery condition);

	<T> List<T> listPage(Class<T> entityClass, ConditionQuery condition, OrderBy orderBy, int start, int size);

	/**
	 * Native queries return raw, untyped lists; callers must know the row shape the SQL produces.
	 */
	List mapListByNative(String nativeSql, Object... values);

	List mapListPageByNative(String nativeSql, int start, int size, Object... values);

	/**
	 * These variants return each row as a Map instead of an entity.
	 */
	List<Map> mapListPage(String queryString, int start, int size, Object... values);

	List<Map> mapList(String queryString, Object... values);

	Map mapByNative(String nativeSql, Object... values);

	Map map(String queryString, Object... values);

	/**
	 * Returns an int from a bulk HQL statement; executeNativeBulk does the same for raw SQL.
	 */
	int executeBulk(String queryString, Object... values);

	// 执行复杂的SQL语句
	int executeNativeBulk(String sql, Object... values);

	<T> List<T> listPage(String queryString, int start, int size, Object... values);

	<T> List<T> list(String hql, Object... values);

	// 原生的SQL查询，调用对象必须包含当前实体类+实体类在这个SQL中对应的名字
	<T> List<T> listByNative(String sql, String name, Class<T> entityClass, Object... values);

	<T> List<T> listPageByNative(String sql, String name, Class<T> entityClass, int start, int size, Object... values);

	<T> List<T> listPageByNative(String sql, Class<T> entityClass, int start, int size, Object... values);

	/**
	 * Returns an untyped Object, so callers cast the first column's value themselves.
	 */
	Object findFirstColumn(String hql, Object... values);

	<T extends BaseModel> T findByIdLoadColumns(Class<T> model, Object id, String... columns);

	void setParameters(Query query, Object[] parameters);

	<T> T findFirst(String queryString, Object[] values);

	<T> T sqlFindFirstColumn(String nativeSql, Object[] values);
}
