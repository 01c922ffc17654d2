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
 * DAO bound to a single entity type M with key PK; both must be Serializable.
 */
public interface IBaseDao<M extends Serializable, PK extends Serializable> {

	PK save(M model);

	void saveOrUpdate(M model);

	void update(M model);

	void merge(M model);

	boolean deleteByPK(PK id);

	boolean delete(M model);

	M get(PK id);

	int countAll();

	int count(ConditionQuery con);

	//慎用
	List<M> listAll();

	/**
	 * listPageWithIn takes an end bound where the other paging methods take a size.
	 */
	List<M> listPage(int start, int size);

	boolean exists(PK id);

	void flush();

	void clear();

	// 执行批量更新
	int execteBulk(String queryString, Object... values);

	int execteNativeBulk(String nativeSql, Object... values);

	<T> List<T> listPage(String queryString, int start, int size, Object... values);

	<T> List<T>  listPage(ConditionQuery con, OrderBy orderBy, int start, int size);

	<T> List<T> listPageWithIn(String queryString, int start, int end, Map<String, Collection<?>> valueList, Object... values);

	<T> List<T> listPageByNative(String sql, int start, int size, Class entityClass, Object... values);

	<T> List<T> listPageByNative(String sql, int start, int size, List<Map.Entry<String, Class<?>>> scalarClasses,
	                                List<Map.Entry<String, Type>> scalarTypes, Object... values);

	<T> List<T>  list(String hql, Object... values);

	<T> List<T> list(String hql);

	<T> List<T> list(Criteria criteria);

	<T> List<T> list(DetachedCriteria criteria);

	<T> List<T> listWithIn(String hql, Map<String, Collection<?>> valueList, Object... values);

	<T> List<T> listByNative(String sql, List<Map.Entry<String, Class<?>>> scalarClasses,
	                         List<Map.Entry<String, Type>> scalarTypes, Object... values);

	<T> List<T> listByNative(String sql, Object... values);

	<T> List<T> listByNative(String sql, Class entityClass, Object... values);

	/**
	 * Returns raw Maps, one per row, with no generic key or value types.
	 */
	List<Map> mapList(String queryString, Object... values);

	List<Map> mapListByNative(String nativeSql, Object... values);

	List<Map> mapListPage(String queryString, int start, int size, Object... values);

	List<Map> mapListPageByNative(String nativeSql, int start, int size, Object... values);

	Map mapByNative(String nativeSql, Object... values);

	Map map(String queryString, Object... values);

	<T> T unique(String hql, Object... values);

	<T> T unique(Criteria criteria);

	<T> T unique(DetachedCriteria criteria);

	<T> T uniqueByNative(String sql, List<Map.Entry<String, Class<?>>> scalarClasses,
	                     List<Map.Entry<String, Type>> scalarTypes, Object... values);

	/**
	 * Unlike the generic uniqueByNative overload, this one returns the bound type M.
	 */
	M uniqueByNative(String sql, Object... values);

	<T> T uniqueSingleColumnByNative(String sql, Object... values);

}
