/*
 * Implements ICommonService as a Spring service that hands most calls straight to the ICommonDao
 * bean and adds counting, paging and Criteria queries on top. Each offset-based paginate and
 * sqlPaginate method joins an optional select clause to the FROM/WHERE text, counts matching rows
 * by prefixing select count(*) to that text after DbKit.replaceFormatSqlOrderBy, fetches one slice
 * with skip and take, and wraps rows and total with PageUtil.getPage. The ...2 variants first turn
 * a 1-based page index into skip through calcSkip. The DsFilter methods build a Criteria on the
 * DAO's session and apply CriteriaHelper filtering and sorting.
 */
package com.sellario.framework.core.service.impl;

import com.sellario.framework.core.dao.ICommonDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.SimpleModel;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.page.PageUtil;
import com.sellario.framework.core.service.ICommonService;
import com.sellario.framework.kendo.datasource.CriteriaHelper;
import com.sellario.framework.kendo.datasource.DsFilter;
import com.sellario.framework.kendo.datasource.DsSort;
import com.sellario.framework.kit.DbKit;
import com.sellario.framework.kit.StrKit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@SuppressWarnings({ "rawtypes" })
@Service("CommonService")
public class CommonService implements ICommonService {
	
	protected static final Logger log = LoggerFactory.getLogger(CommonService.class);
	
	// Injected by Spring under the CommonHibernateDao bean name; all data access in this class
	// goes through it.
	@Autowired
	@Qualifier("CommonHibernateDao")
	private ICommonDao commonDao;

	public Session getSession(){
		return commonDao.getSession();
	}

	public <T> T save(T model) {
		return commonDao.save(model);
	}

	public <T> T saveOrUpdate(T model) {
		return commonDao.saveOrUpdate(model);
	}

	public <T> T update(T model) {
		return commonDao.update(model);
	}

	public <T> T merge(T model) {
		return commonDao.merge(model);
	}

	public <T, PK extends Serializable> void delete(Class<T> entityClass, PK id) {
		commonDao.delete(entityClass, id);
	}

	public <T> void deleteObject(T model){
		commonDao.deleteObject(model);
	}

	public <T, PK extends Serializable> T get(Class<T> entityClass, PK id) {
		return commonDao.get(entityClass, id);
	}

	public <T> int countAll(Class<T> entityClass) {
		return commonDao.countAll(entityClass);
	}

	public <T> List<T> listAll(Class<T> entityClass) {
		return commonDao.listAll(entityClass);
	}

	@Override
	public <T extends SimpleModel> Page<T> page(Class<T> entityClass,
			ConditionQuery conditionQuery, OrderBy orderBy, int startNum,
			int pageSize) {
		// Lists first, then counts with the same conditionQuery; amount is the filtered record
		// count.
		List<T> list = commonDao.listPage(entityClass, conditionQuery, orderBy,
				startNum, pageSize);
		int amount = commonDao.count(entityClass, conditionQuery);
		// With amount 45, pageSize 20 and startNum 40 the page gets index 3 of 3, hasPre true and
		// hasNext false.
		Page<T> page = PageUtil.getPage(startNum, pageSize, list, amount);
		return page;
	}

	public List mapListByNative(String nativeSQL, Object... paramList) {
		return commonDao.mapListByNative(nativeSQL, paramList);
	}

	public List mapListPageByNative(String nativeSQL, int start, int pageSize, Object... paramList) {
		return commonDao.mapListPageByNative(nativeSQL, start, pageSize, paramList);
	}

	public <T> List<T> list(String hql, Object... paramList) {
		return commonDao.list(hql, paramList);
	}

	public List<Map> mapList(String hql, Object... paramList) {
		return commonDao.mapList(hql, paramList);
	}

	public List<Map> mapListPage(String hql, int start, int pageSize, Object... paramList) {
		return commonDao.mapListPage(hql, start, pageSize, paramList);
	}

	public Map mapByNative(String nativeSQL, Object... paramList) {
		return commonDao.mapByNative(nativeSQL, paramList);
	}

	public Map map(String hql, Object... paramList) {
		return commonDao.map(hql, paramList);
	}

	public int executeBulk(String hql, Object... paramList) {
		return commonDao.executeBulk(hql, paramList);
	}

	public int executeNativeBulk(String natvieSQL, Object... paramList) {
		return commonDao.executeNativeBulk(natvieSQL, paramList);
	}

	public <T> List<T> listPage(String hql, int start, int pageSize, Object... paras) {
		return commonDao.listPage(hql, start, pageSize, paras);
	}

	public long count(String hqlExceptSelect, Object... paras) {
		// hqlExceptSelect must begin at FROM: "from Order where status=?" is run as "select
		// count(*) as cnt from Order where status=?" after DbKit.replaceFormatSqlOrderBy, and the
		// single column is cast to Long.
		return (Long)commonDao.findFirstColumn("select count(*) as cnt "
			+ DbKit.replaceFormatSqlOrderBy(hqlExceptSelect), paras);
	}

	public <T> List<T> find(String hql, Object... paras) {
		// Same result as list, offered under the find name used by findFirst and the sql* methods.
		return list(hql, paras);
	}

	public <T> T findFirst(String hql, Object... paras) {
		return commonDao.findFirst(hql, paras);
	}

	public <T> T findFirstColumn(String hql, Object... paras) {
		return (T)commonDao.findFirstColumn(hql, paras);
	}

	public List<Map> sqlFind(String sql, Object... paras) {
		return mapListByNative(sql, paras);
	}

	public <T> List<T> sqlFindEntity(String sql, String entityTableAlias, Class<T> entityClass, Object... paras) {
		// -1 for both offset and size is what this class passes when it wants an unpaged fetch,
		// matching the paginate log text that a negative skip returns all records.
		return commonDao.listPageByNative(sql, entityTableAlias, entityClass, -1, -1, paras);
	}

	@Override
	public <T> List<T> sqlFindView(String nativeSQL, Class<T> beanClass, Object... paras) {
		return commonDao.listPageByNative(nativeSQL, beanClass, -1, -1, paras);
	}

	public Map sqlFindFirst(String sql, Object... paras) {
		// Requests at most one row (offset 0, size 1) and returns null when the result is null or
		// empty.
		List<Map> result = mapListPageByNative(sql, 0, 1, paras);
		return (result != null && result.size() > 0) ? result.get(0):null;
	}

	public <T> T sqlFindFirstEntity(String sql, String tableAlias, Class<T> entityClass, Object... paras) {
		// Same first-row rule as sqlFindFirst, with rows mapped to entityClass through the table
		// alias.
		List<T> result = commonDao.listPageByNative(sql, tableAlias, entityClass, 0, 1, paras);
		return (result != null && result.size() > 0) ? result.get(0):null;
	}

	public <T> T sqlFindFirstColumn(String sql, Object... paras) {
		return commonDao.sqlFindFirstColumn(sql, paras);
	}

	public <T> Page<T> paginate(String hqlSelect, String hqlExceptSelect, int skip, int take, Object... paras) {
		// An out-of-range skip or take is only logged; the query still runs with those values.
		if(skip < 0 || take < 1){
			log.info("skip[{}] and take[{}] less than 0, that will return all the records at one-time without paginate.", skip, take);
		}
		String hql = "";
		// A blank hqlSelect runs hqlExceptSelect alone; otherwise the two parts are joined by a
		// single space.
		if(StrKit.notBlank(hqlSelect)){
			hql = hqlSelect.concat(" ").concat(hqlExceptSelect);
		}else{
			hql = hqlExceptSelect;
		}
		// The count uses hqlExceptSelect without hqlSelect, so a select clause never changes the
		// total, which counts every matching row rather than just this slice.
		Long total = (Long)commonDao.findFirstColumn("select count(*) as cnt "
			+ DbKit.replaceFormatSqlOrderBy(hqlExceptSelect), paras);
		List<T> Items = listPage(hql, skip, take, paras);
		// take acts as the page size; with take below 1 PageContextSingle falls back to
		// DEFAULT_PAGE_SIZE for the index and page count.
		Page<T> page = PageUtil.getPage(skip, take, Items, total);
		return page;
	}

	public <T> Page<T> paginate(String hqlExceptSelect, int skip, int take,
			Object... paras) {
		// An empty select string makes paginate run hqlExceptSelect as the whole query.
		return paginate("", hqlExceptSelect, skip, take, paras);
	}

	public <T> Page<T> paginate2(String hqlSelect, String hqlExceptSelect, int index, int pageSize, Object... paras) {
		// Index 3 with pageSize 10 gives skip 20; an index of 0 or below gives skip 0.
		int skip = calcSkip(index, pageSize);
		return paginate(hqlSelect, hqlExceptSelect, skip, pageSize, paras);
	}

	public <T> Page<T> paginate2(String hqlExceptSelect, int index, int pageSize, Object... paras) {
		return paginate2("", hqlExceptSelect, index, pageSize, paras);
	}

	public long sqlCount(String sqlExceptSelect, Object... paras) {
		// Goes through sqlFindFirst, so the count is read by its cnt alias from the first row map.
		Map map = sqlFindFirst("select count(*) as cnt "
				+ DbKit.replaceFormatSqlOrderBy(sqlExceptSelect), paras);
		Object ob = map.get("cnt");
		long total = 0l;
		// The count column's numeric type depends on the driver; BigDecimal and Long are converted
		// directly, and any other value is treated as BigInteger.
		if(ob instanceof BigDecimal){
			total = ((BigDecimal)ob).longValue();
		}else if (ob instanceof Long){
			total = (Long)ob;
		}else{
			total = ((BigInteger)ob).longValue();
		}
		return total;
	}

	public Page<Map> sqlPaginate(String sqlSelect, String sqlExceptSelect, int skip,
								 int take, Object... paras) {
		// Same flow as paginate, except that counting goes through sqlCount and rows come back as
		// maps from native SQL.
		if(skip < 0 || take < 1){
			log.info("skip[{}] and take[{}] less than 0, that will return all the records at one-time without paginate.", skip, take);
		}
		String sql = "";
		if(StrKit.notBlank(sqlSelect)){
			sql = sqlSelect.concat(" ").concat(sqlExceptSelect);
		}else{
			sql = sqlExceptSelect;
		}
		Long total = sqlCount(sqlExceptSelect, paras);
		List<Map> Items = mapListPageByNative(sql, skip, take, paras);
		Page<Map> page = PageUtil.getPage(skip, take, Items, total);
		return page;
	}

	@Override
	public <T> Page<T> sqlPaginateEntity(String sqlSelect, String sqlExceptSelect, int skip, int take,
										 String tableAlias, Class<T> entityClass, Object... paras) {
		// Same flow as sqlPaginate, with rows mapped to entityClass through tableAlias.
		if(skip < 0 || take < 1){
			log.info("skip[{}] and take[{}] less than 0, that will return all the records at one-time without paginate.", skip, take);
		}
		String sql = "";
		if(StrKit.notBlank(sqlSelect)){
			sql = sqlSelect.concat(" ").concat(sqlExceptSelect);
		}else{
			sql = sqlExceptSelect;
		}
		Long total = sqlCount(sqlExceptSelect, paras);
		List<T> Items = commonDao.listPageByNative(sql, tableAlias, entityClass, skip, take, paras);
		Page<T> page = PageUtil.getPage(skip, take, Items, total);
		return page;
	}

	@Override
	public <T> Page<T> sqlPaginateView(String sqlSelect, String sqlExceptSelect, int skip, int take, Class<T> beanClass, Object... paras) {
		// Same flow as sqlPaginate, with rows mapped onto beanClass instead of through an entity
		// alias.
		if(skip < 0 || take < 1){
			log.info("skip[{}] and take[{}] less than 0, that will return all the records at one-time without paginate.", skip, take);
		}
		String sql = "";
		if(StrKit.notBlank(sqlSelect)){
			sql = sqlSelect.concat(" ").concat(sqlExceptSelect);
		}else{
			sql = sqlExceptSelect;
		}
		Long total = sqlCount(sqlExceptSelect, paras);
		List<T> Items = commonDao.listPageByNative(sql, beanClass, skip, take, paras);
		Page<T> page = PageUtil.getPage(skip, take, Items, total);
		return page;
	}

	public Page<Map> sqlPaginate2(String sqlSelect, String sqlExceptSelect, int index,
			int pageSize, Object... paras) {
		// The page index becomes a row offset through calcSkip, and pageSize also serves as take.
		int skip = calcSkip(index, pageSize);
		return sqlPaginate(sqlSelect, sqlExceptSelect, skip, pageSize, paras);
	}

	@Override
	public <T> Page<T> sqlPaginateEntity2(String sqlSelect, String sqlExceptSelect, int index, int pageSize,
										  String tableAlias, Class<T> entityClass, Object... paras) {
		int skip = calcSkip(index, pageSize);
		return sqlPaginateEntity(sqlSelect, sqlExceptSelect, skip, pageSize, tableAlias, entityClass, paras);
	}

	@Override
	public <T> Page<T> sqlPaginateView2(String sqlSelect, String sqlExceptSelect, int index, int pageSize, Class<T> beanClass, Object... paras) {
		int skip = calcSkip(index, pageSize);
		return sqlPaginateView(sqlSelect, sqlExceptSelect, skip, pageSize, beanClass, paras);
	}

	@Override
	public long count(Class aClass, DsFilter filter) {
		// A fresh Criteria on the session is filtered only when a filter is given, then read
		// through a rowCount projection as the total.
		Criteria criteria = getSession().createCriteria(aClass);
		if (filter != null) {
			CriteriaHelper.filter(criteria, filter, aClass);
		}
		Long total = (Long) criteria
				.setProjection(Projections.rowCount())
				.uniqueResult();

		// Clears the row-count projection and restores ROOT_ENTITY results, the state a Criteria
		// needs before it can list entities again.
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		return total;
	}

	@Override
	public <T> List<T> find(Class aClass, DsFilter filter) {
		Criteria criteria = getSession().createCriteria(aClass);
		if (filter != null) {
			CriteriaHelper.filter(criteria, filter, aClass);
		}
		// Without a filter, every row of aClass is returned, in no defined order.
		return criteria.list();
	}

	@Override
	public <T> List<T> find(Class aClass, DsFilter filter, DsSort... sort) {
		Criteria criteria = getSession().createCriteria(aClass);
		if (filter != null) {
			CriteriaHelper.filter(criteria, filter, aClass);
		}
		// A null varargs array skips sorting; an empty array is passed on as an empty list.
		if(sort != null) {
			CriteriaHelper.sort(criteria, Arrays.asList(sort));
		}
		return criteria.list();
	}
	
	private int calcSkip(int index, int pageSize) {
		// Index 1 gives 0, and index 4 with size 25 gives 75; an index of 0 or below gives 0, and
		// very large products overflow int.
		if (index > 0) {
			return (index - 1) * pageSize;
		}
		return 0;
	}
}
