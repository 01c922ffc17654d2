/*
 * Declares generic persistence operations for an entity type M keyed by PK: saving, updating,
 * merging, deleting, fetching by key, counting, listing and paging results into a Page. Both type
 * parameters must be Serializable, and all behavior is left to implementations.
 */
package com.sellario.framework.core.service;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 使用泛型编程，定义持久化/业务实体类supertype接口
 * 
 * 
 * 
 */
public interface IBaseService<M extends Serializable, PK extends Serializable> {
	/**
	 * 保存实体
	 * 
	 * @param entity
	 * @return 保存后的实体
	 */
	M save(M entity);

	void saveOrUpdate(M entity);

	void update(M entity);

	void merge(M entity);

	void deleteByPK(PK id);

	void delete(M entity);

	M get(PK id);

	int countAll();

	int count(ConditionQuery conditionQuery);

	List<M> listAll();

	/**
	 * startNum is the number of rows skipped.
	 */
	Page<M> page(int startNum, int pageSize);

	@Deprecated
	Page<M> page(String subHql, int startNum, int pageSize, Object... params);

	/**
	 * Filtered and ordered paging, where startNum again counts skipped rows, so the third page of
	 * 10 rows uses startNum 20.
	 */
	Page<M> page(ConditionQuery conditionQuery, OrderBy orderBy, int startNum,
			int pageSize);
}
