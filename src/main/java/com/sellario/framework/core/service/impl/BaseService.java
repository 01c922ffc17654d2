/*
 * Abstract service for one entity type M with key PK that forwards CRUD and listing to the
 * IBaseDao a subclass supplies through setBaseDao. Each page method first gets the total, then
 * fetches one slice of rows from the DAO, and wraps both with PageUtil.getPage(start, pageSize,
 * items, total).
 */
package com.sellario.framework.core.service.impl;

import com.sellario.framework.core.dao.IBaseDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.page.PageUtil;
import com.sellario.framework.core.service.IBaseService;
import com.sellario.framework.kit.DbKit;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 基类Service
 */
public abstract class BaseService<M extends Serializable, PK extends Serializable> implements IBaseService<M, PK> {

	/**
	 * Set only through the subclass's setBaseDao; every method here dereferences it, so it must be
	 * injected before any call.
	 */
	protected IBaseDao<M, PK> baseDao;

	/**
	 * 由子类实现，注入具体的Dao
	 */
	public abstract void setBaseDao(IBaseDao<M, PK> baseDao);

	@Override
	public M save(M model) {
		baseDao.save(model);
		return model;
	}
	
	@Override
	public void merge(M model){
		baseDao.merge(model);
	}
	
	@Override
	public void saveOrUpdate(M model) {
		baseDao.saveOrUpdate(model);
	}
	
	@Override
	public void update(M model) {
		baseDao.update(model);
	}

	@Override
	public void deleteByPK(PK id) {
		baseDao.deleteByPK(id);
	}

	@Override
	public void delete(M model) {
		baseDao.delete(model);
	}

	@Override
	public M get(PK id) {
		return baseDao.get(id);
	}

	@Override
	public int countAll() {
		return baseDao.countAll();
	}

	@Override
	public int count(ConditionQuery query) {
		return baseDao.count(query);
	}

	@Override
	public List<M> listAll() {
		return baseDao.listAll();
	}
	
	@Override
	public Page<M> page(int start, int pageSize) {
		Integer total = this.countAll();
		List<M> items = baseDao.listPage(start, pageSize);
		return PageUtil.getPage(start, pageSize, items, total);
	}
	
	@Override
	public Page<M> page(String conditionHql, int start, int pageSize, Object... paramlist) {
		// 约定：实体类名称 即 表名
		Class<M> entityClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		// The entity class above is read from the runtime class's generic superclass, so this
		// works only when the concrete class directly extends BaseService with real type
		// arguments.
		String table = entityClass.getSimpleName();
		// conditionHql is appended right after where 1=1 with no space, so it must begin with a
		// space and a connector; " and name=?" gives from User where 1=1 and name=?.
		String listHql = "from ".concat(table).concat(" where 1=1").concat(conditionHql == null?"":conditionHql);
		String countHql = " select count(*) from ".concat(table).concat(" where 1=1 ").concat(conditionHql == null?""
				:DbKit.replaceFormatSqlOrderBy(conditionHql));
		// The count query binds the same paramlist as the list query, so the condition's
		// placeholders must line up in both.
		Long total = (Long)baseDao.unique(countHql, paramlist);
		List<M> items = baseDao.listPage(listHql, start, pageSize, paramlist);
		return PageUtil.getPage(start, pageSize, items, total.intValue());
	}
	
	@Override
	public Page<M> page(ConditionQuery conditionQuery, OrderBy orderBy, int start, int pageSize) {
		Integer total = this.count(conditionQuery);
		List<M> items = baseDao.listPage(conditionQuery, orderBy, start, pageSize);
		return PageUtil.getPage(start, pageSize, items, total);
	}
}
