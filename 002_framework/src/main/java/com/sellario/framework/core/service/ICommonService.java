package com.sellario.framework.core.service;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.SimpleModel;
import com.sellario.framework.core.page.Page;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Not tied to one entity type; callers pass the class or instance on each call.
 */
public interface ICommonService {

	/**
	 * 保存实体
	 * 
	 * @param entity
	 * @return 保存后的实体
	 */
	<T extends SimpleModel> T save(T entity);

	<T extends SimpleModel> void saveOrUpdate(T entity);

	<T extends SimpleModel> void update(T entity);

	<T extends SimpleModel> void merge(T entity);

	<T extends SimpleModel, PK extends Serializable> void delete(
			Class<T> entityClass, PK entityId);

	<T extends SimpleModel> void deleteObject(T entity);

	<T extends SimpleModel, PK extends Serializable> T get(Class<T> entityClass,
			PK entityId);

	<T extends SimpleModel> int countAll(Class<T> entityClass);

	<T extends SimpleModel> List<T> listAll(Class<T> entityClass);

	<T extends SimpleModel> Page<T> page(Class<T> entityClass,
			ConditionQuery conditionQuery, OrderBy orderBy, int startNum,
			int total);

	List<Map> mapListByNative(String nativeSQL, Object... paramList);

	/**
	 * Returns rows as Maps with no Page wrapper and no total count.
	 */
	List<Map> mapListPageByNative(String nativeSQL, int startNum, int total,
			Object... paramList);

	/**
	 * Takes any Object. A SimpleModel argument binds to the generic overload instead, since that
	 * one is more specific.
	 */
	void saveOrUpdate(Object entity);

	/**
	 * 采用基于基础服务hibernate接口的hql查询
	 */
	List<Map> mapList(String hql, Object... paramList);

	List<Map> mapListPage(String hql, int startNum, int total,
			Object... paramList);

	/**
	 * Single-row forms of the native SQL and HQL map queries.
	 */
	Map mapByNative(String nativeSQL, Object... paramList);

	Map map(String hql, Object... paramList);
}
