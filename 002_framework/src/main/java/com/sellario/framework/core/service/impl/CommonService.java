package com.sellario.framework.core.service.impl;

import com.sellario.framework.core.dao.ICommonDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.SimpleModel;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.page.PageUtil;
import com.sellario.framework.core.service.ICommonService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * The bean name must stay CommonService, because SimpleModel looks the bean up by that exact
 * string.
 */
@Service("CommonService")
public class CommonService implements ICommonService {
	/**
	 * Bound to the DAO bean named CommonHibernateDao.
	 */
	@Autowired
	@Qualifier("CommonHibernateDao")
	private ICommonDao commonDao;

	@Override
	public <T extends SimpleModel> T save(T entity) {
		// Returns whatever the DAO returns, whereas BaseService.save returns its own argument.
		return commonDao.save(entity);
	}

	@Override
	public <T extends SimpleModel> void saveOrUpdate(T entity) {
		commonDao.saveOrUpdate(entity);

	}

	@Override
	public <T extends SimpleModel> void update(T entity) {
		commonDao.update(entity);

	}

	@Override
	public <T extends SimpleModel> void merge(T entity) {
		commonDao.merge(entity);
	}

	@Override
	public <T extends SimpleModel, PK extends Serializable> void delete(
			Class<T> entityClass, PK entityId) {
		commonDao.delete(entityClass, entityId);
	}

	@Override
	public <T extends SimpleModel> void deleteObject(T entity) {
		commonDao.deleteObject(entity);
	}

	@Override
	public <T extends SimpleModel, PK extends Serializable> T get(
			Class<T> entityClass, PK entityId) {
		return commonDao.get(entityClass, entityId);
	}

	@Override
	public <T extends SimpleModel> int countAll(Class<T> entityClass) {
		return commonDao.countAll(entityClass);
	}

	@Override
	public <T extends SimpleModel> List<T> listAll(Class<T> entityClass) {
		List<T> list = commonDao.listAll(entityClass);
		return list;
	}

	@Override
	public <T extends SimpleModel> Page<T> page(Class<T> entityClass,
			ConditionQuery conditionQuery, OrderBy orderBy, int startNum,
			int total) {
		// Lists first, then counts with the same conditionQuery. total is the page size and amount
		// is the filtered record count.
		List<T> list = commonDao.listPage(entityClass, conditionQuery, orderBy,
				startNum, total);
		int amount = commonDao.count(entityClass, conditionQuery);
		// The index and next/previous flags come from PageUtil; the rows are used as returned.
		Page<T> page = PageUtil.getPage(startNum, total, list, amount);
		return page;
	}

	/**
	 * The raw List satisfies the interface's List<Map> through an unchecked conversion.
	 */
	@Override
	public List mapListByNative(String nativeSQL, Object... paramList) {

		List list = commonDao.mapListByNative(nativeSQL, paramList);
		return list;
	}

	@Override
	public List mapListPageByNative(String nativeSQL, int startNum, int total,
			Object... paramList) {

		List list = commonDao.mapListPageByNative(nativeSQL, startNum, total,
				paramList);
		return list;
	}

	/**
	 * Accepts any Object; SimpleModel instances resolve to the generic overload instead.
	 */
	@Override
	public void saveOrUpdate(Object entity) {

		commonDao.saveOrUpdate(entity);

	}

	@Override
	public List<Map> mapList(String hql, Object... paramList) {
		return commonDao.mapList(hql, paramList);
	}

	@Override
	public List<Map> mapListPage(String hql, int startNum, int total,
			Object... paramList) {

		return commonDao.mapListPage(hql, startNum, total, paramList);
	}

	@Override
	public Map mapByNative(String nativeSQL, Object... paramList) {
		return commonDao.mapByNative(nativeSQL, paramList);
	}

	@Override
	public Map map(String hql, Object... paramList) {
		
		return commonDao.map(hql, paramList);
	}

}
