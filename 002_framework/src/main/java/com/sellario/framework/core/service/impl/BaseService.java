package com.sellario.framework.core.service.impl;

import com.sellario.framework.core.dao.IBaseDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.page.PageUtil;
import com.sellario.framework.core.service.IBaseService;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Generic CRUD that delegates to baseDao. Subclasses must inject it through setBaseDao before any
 * call.
 */
public abstract class BaseService<M extends Serializable, PK extends Serializable>
		implements IBaseService<M, PK> {
	protected IBaseDao<M, PK> baseDao;

	public abstract void setBaseDao(IBaseDao<M, PK> baseDao);

	/**
	 * 保存实体
	 * 
	 * @param entity
	 * @return 保存后的实体
	 */
	@Override
	public M save(M entity) {
		// Returns the same instance that was passed in, not a result from the DAO.
		baseDao.save(entity);
		return entity;
	}

	// merge data to db
	@Override
	public void merge(M entity) {
		baseDao.merge(entity);
	}

	@Override
	public void saveOrUpdate(M entity) {
		baseDao.saveOrUpdate(entity);
	}

	@Override
	public void update(M entity) {
		baseDao.update(entity);

	}

	@Override
	public void deleteByPK(PK id) {
		baseDao.deleteByPK(id);

	}

	@Override
	public void delete(M entity) {
		baseDao.delete(entity);

	}

	@Override
	public M get(PK id) {
		return baseDao.get(id);
	}

	// 注意由于采用了两次查询，一次取count，一次取分页数据，故提供不涉及连接表的查询查询数
	@Override
	public int countAll() {
		return baseDao.countAll();
	}

	@Override
	public int count(ConditionQuery conditionQuery) {
		return baseDao.count(conditionQuery);
	}

	@Override
	public List<M> listAll() {
		return baseDao.listAll();
	}

	@Override
	public Page<M> page(int startNum, int total) {
		// amount is the record count; total is passed on as the page size.
		Integer amount = countAll();
		List<M> items = baseDao.listPage(startNum, total);
		return PageUtil.getPage(startNum, total, items, amount);
	}

	// 本方法里的subHql只能是该表的where条件
	@Override
	public Page<M> page(String subHql, int startNum, int total,
			Object... paramlist) {
		// 取泛型父类的第一个类型参数作为实体类
		Class entityClass = (Class)((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		// Uses the simple class name as the HQL entity name, so the entity must be mapped under
		// that name.
		String table = entityClass.getSimpleName();
		// "where 1=1" lets subHql begin with "and ..."; a null subHql selects every row.
		String listHql = "from ".concat(table).concat(" where 1=1 ").concat(subHql==null?"":subHql);
		String countHql = " select count(*) from ".concat(table).concat(" where 1=1 ").concat(subHql==null?"":subHql);
		// An HQL count(*) yields a Long, which is narrowed to int for Page.
		Long amount = (Long)baseDao.unique(countHql, paramlist);
		List<M> items = baseDao.listPage(listHql, startNum, total, paramlist);
		return PageUtil.getPage(startNum, total, items, amount.intValue());
	}

	@Override
	public Page<M> page(ConditionQuery conditionQuery, OrderBy orderBy,
			int startNum, int total) {
		// Count and list share conditionQuery, so the total matches the filtered rows.
		Integer amount = count(conditionQuery);
		List<M> items = baseDao.listPage(conditionQuery, orderBy, startNum,
				total);
		return PageUtil.getPage(startNum, total, items, amount);
	}

}
