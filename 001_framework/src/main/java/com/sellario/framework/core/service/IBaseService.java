package com.sellario.framework.core.service;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;

import java.io.Serializable;
import java.util.List;

public interface IBaseService<M extends Serializable, PK extends Serializable> {
	
	M save(M model);
	
	void saveOrUpdate(M model);
	
	void update(M model);
	
	void merge(M model);
	
	void deleteByPK(PK id);
	
	void delete(M model);
	
	M get(PK id);
	
	int countAll();
	
	int count(ConditionQuery query);
	
	List<M> listAll();
	
	/**
	 * start is a row offset, not a page number; the returned page carries the total count.
	 */
	Page<M> page(int start, int pageSize);
	
	/**
	 * conditionHql is appended after "where 1=1", so it must begin with " and".
	 */
	Page<M> page(String conditionHql, int start, int pageSize, Object... paramlist);
	
	@Deprecated
	Page<M> page(ConditionQuery conditionQuery, OrderBy orderBy, int start, int pageSize);
}
