/*
 * Gives each entity DAO generic CRUD, counting and query methods for one entity type M, which is
 * read from the subclass's generic superclass. The entity and table names are resolved once per
 * instance and built into ready-made list and count strings that listAll, listPage and countAll
 * run. Work runs on the session bound to the current context, so calls in one unit of work share
 * its first-level cache. Parameter binding and map-shaped results are handed to the injected
 * CommonHibernateDao, so both classes follow one set of rules.
 */
package com.sellario.framework.core.dao.hibernate4;

import com.sellario.framework.core.dao.IBaseDao;
import com.sellario.framework.core.dao.ICommonDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.Table;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Only usable through a subclass that names concrete type arguments, e.g. UserDao extends
 * BaseHibernateDao<User, Long>. The entityClass initializer casts
 * getClass().getGenericSuperclass() to ParameterizedType, so a direct instance, or a plain
 * subclass of UserDao, throws ClassCastException while being constructed.
 */
public class BaseHibernateDao<M extends Serializable, PK extends Serializable> implements
		IBaseDao<M, PK> {
	protected static final Logger LOGGER = LoggerFactory
			.getLogger(BaseHibernateDao.class);

	// M的类型-----------------------------------
	@SuppressWarnings({ "unchecked" })
	public final Class<M> entityClass = (Class<M>) ((ParameterizedType) this
			.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	// CommonDao----------------------------------
	@Autowired
	@Qualifier("CommonHibernateDao")
	private ICommonDao commonDao;

	// HQL---------------------------------------
	public final String HQL_TB = entityClass.getSimpleName();
	/**
	 * Set in the instance initializer below, which runs after the field initializers above it, so
	 * entityClass and HQL_TB are already assigned by then.
	 */
	public final String SQL_TB;
	/**
	 * The trailing where 1=1 lets a caller append ' and ...' conditions without first checking for
	 * a where clause; for entity User this reads from User where 1=1.
	 */
	public final String HQL_LIST_ALL = "from " + HQL_TB + " where 1=1 ";
	public final String HQL_COUNT_ALL = " select count(*) from " + HQL_TB
			+ " where 1=1 ";
	public final String SQL_LIST_ALL;
	public final String SQL_COUNT_ALL;
	{
		Table table = entityClass.getAnnotation(Table.class);
		// Without @Table the simple class name is used as the SQL table name, e.g. entity User
		// maps to table User.
		// So it is when @Table names no table, only a schema or constraints.
		SQL_TB = table == null || table.name().isEmpty() ? entityClass.getSimpleName() : table.name();
		SQL_LIST_ALL = "select * from " + SQL_TB + " where 1=1 ";
		SQL_COUNT_ALL = "select count(1) from " + SQL_TB + " where 1=1 ";
	}

	// Session------------------------------------
	@Autowired
	@Qualifier("sessionFactory")
	private SessionFactory sessionFactory;

	/**
	 * getCurrentSession hands back the context-bound session instead of opening a new one, so
	 * consecutive calls share it.
	 */
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	// Hibernate4HibernateDao---------------------------------
	@Override
	public PK save(M model) {
		// The generated identifier comes back as Serializable and the cast to PK is unchecked, so
		// a mismatched id type only fails where the caller uses the value.
		return (PK) getSession().save(model);
	}

	@Override
	public void saveOrUpdate(M model) {
		getSession().saveOrUpdate(model);
	}

	@Override
	public void update(M model) {
		getSession().update(model);
	}

	@Override
	public void merge(M model) {
		// The managed copy that merge returns is dropped, so the passed model stays detached and
		// later edits to it are not tracked.
		getSession().merge(model);
	}

	@Override
	public void deleteByPK(PK id) {
		// Loading first turns a missing id into a no-op rather than an error.
		M model = get(id);
		if (model != null) {
			getSession().delete(model);
		}
	}

	@Override
	public void delete(M model) {
		getSession().delete(model);
	}

	@Override
	public boolean exists(PK id) {
		return get(id) != null;
	}

	@Override
	public M get(PK id) {
		return (M) getSession().get(entityClass, id);
	}

	@Override
	public int countAll() {
		// count(*) yields a Long, and intValue keeps counts intact only up to Integer.MAX_VALUE.
		Long total = unique(HQL_COUNT_ALL);
		return total.intValue();
	}

	@Override
	public int count(ConditionQuery query) {
		Criteria criteria = getSession().createCriteria(entityClass);
		// query must not be null here, unlike in listPage(ConditionQuery, ...); its restrictions
		// are added before the rowCount projection.
		query.build(criteria);
		Long total = (Long) criteria.setProjection(Projections.rowCount())
				.uniqueResult();
		return total.intValue();
	}

	@Override
	public List<M> listAll() {
		return list(HQL_LIST_ALL);
	}

	@Override
	public List<M> listPage(int start, int pageSize) {
		return listPage(HQL_LIST_ALL, start, pageSize);
	}

	@Override
	public void flush() {
		getSession().flush();
	}

	@Override
	public void clear() {
		getSession().clear();
	}

	@Override
	public <T> List<T> listPageWithIn(String hql, int start, int length,
			Map<String, Collection<?>> map, Object... paramList) {
		Query query = getSession().createQuery(hql);
		// Positional values are bound first, then each map entry as a named list. map must not be
		// null; e.g. {"ids": [1, 2, 3]} fills where id in (:ids).
		setParameters(query, paramList);
		// Collection inparams
		for (Entry<String, Collection<?>> e : map.entrySet()) {
			query.setParameterList(e.getKey(), e.getValue());
		}
		// Page
		if (start > -1 && length > -1) {
			query.setMaxResults(length);
			if (start != 0)
				query.setFirstResult(start);
		}
		// List<T>
		List<T> results = query.list();
		return results;
	}

	@Override
	public <T> List<T> listWithIn(String hql, Map<String, Collection<?>> map,
			Object... paramList) {
		return listPageWithIn(hql, -1, -1, map, paramList);
	}

	@Override
	public <T> List<T> listPage(String hql, int start, int pageSize,
			Object... paramList) {
		// Query
		Query query = getSession().createQuery(hql);
		setParameters(query, paramList);
		// Pager
		if (start > -1 && pageSize > -1) {
			query.setMaxResults(pageSize);
			if (start != 0)
				query.setFirstResult(start);
		}
		// List<T>
		List<T> results = query.list();
		return results;
	}

	@Override
	public List<Map> mapListPage(String hql, int start, int pageSize,
			Object... paramList) {
		// Rows come back as maps keyed by select alias, built by CommonHibernateDao.
		return commonDao.mapListPage(hql, start, pageSize, paramList);
	}

	@Override
	public List<Map> mapListPageByNative(String nativeSQL, int start,
			int pageSize, Object... paramList) {
		return commonDao.mapListPageByNative(nativeSQL, start, pageSize,
				paramList);
	}

	@Override
	public Map mapByNative(String nativeSQL, Object... paramList) {
		return commonDao.mapByNative(nativeSQL, paramList);
	}

	@Override
	public Map map(String hql, Object... paramList) {
		return commonDao.map(hql, paramList);
	}

	@Override
	public <T> List<T> list(String hql, Object... paramList) {
		return listPage(hql, -1, -1, paramList);
	}

	@Override
	public <T> List<T> list(String hql) {
		return listPage(hql, -1, -1);
	}

	@Override
	public <T> List<T> listPageByNative(String nativeSQL, int start,
			int pageSize, List<Entry<String, Class<?>>> entityList,
			List<Entry<String, Type>> scalarList, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(nativeSQL);
		// Each entity entry registers an alias that the SQL can use as {alias.*}. With one return
		// in all, the row is that value; with several, each row is an Object[] with the entities
		// first and then the scalars, in the order they were added.
		if (entityList != null) {
			for (Entry<String, Class<?>> entity : entityList) {
				query.addEntity(entity.getKey(), entity.getValue());
			}
		}

		if (scalarList != null) {
			for (Entry<String, Type> scalar : scalarList) {
				query.addScalar(scalar.getKey(), scalar.getValue());
			}
		}

		setParameters(query, paramList);
		// Pager
		if (start > -1 && pageSize > -1) {
			query.setMaxResults(pageSize);
			if (start != 0)
				query.setFirstResult(start);
		}
		// List<T>
		List<T> result = query.list();
		return result;
	}

	@Override
	public <T> List<T> listPageByNative(String natvieSQL, int start,
			int pageSize, Class entityClass, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(natvieSQL);
		// The parameter entityClass hides the field of the same name, so rows map onto the class
		// passed in, not onto M.
		query.addEntity(entityClass);
		setParameters(query, paramList);
		// Pager
		if (start > -1 && pageSize > -1) {
			query.setMaxResults(pageSize);
			if (start != 0)
				query.setFirstResult(start);
		}
		// List<T>
		List<T> result = query.list();
		return result;
	}

	@Override
	public <T> List<T> listByNative(String natvieSQL,
			List<Entry<String, Class<?>>> entityList,
			List<Entry<String, Type>> scalarList, Object... paramList) {
		return listPageByNative(natvieSQL, -1, -1, entityList, scalarList,
				paramList);
	}

	@Override
	public <T> List<T> listByNative(String natvieSQL, Class entityClass,
			Object... paramList) {
		return listPageByNative(natvieSQL, -1, -1, entityClass, paramList);
	}

	@Override
	public <T> List<T> listByNative(String natvieSQL, Object... paramList) {
		// With nothing declared, Hibernate returns raw values: the value itself for a one-column
		// select, or an Object[] per row otherwise.
		SQLQuery query = getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramList);
		// List<T>
		List<T> result = query.list();
		return result;
	}

	@Override
	public List<Map> mapList(String hql, Object... paramList) {
		return mapListPage(hql, -1, -1, paramList);
	}

	@Override
	public List<Map> mapListByNative(String nativeSQL, Object... paramList) {
		return mapListPageByNative(nativeSQL, -1, -1, paramList);
	}

	@Override
	public <T> List<T> listPage(ConditionQuery conditionQuery, OrderBy orderBy,
			int start, int pageSize) {
		Criteria criteria = getSession().createCriteria(entityClass);
		if (conditionQuery != null)
			conditionQuery.build(criteria);
		if (orderBy != null)
			orderBy.build(criteria);
		if (start > -1 && pageSize > -1) {
			criteria.setMaxResults(pageSize);
			if (start != 0)
				criteria.setFirstResult(start);
		}
		return criteria.list();
	}

	@Override
	public <T> List<T> list(Criteria criteria) {
		return criteria.list();
	}

	@Override
	public <T> List<T> list(DetachedCriteria detachedCriteria) {
		// getExecutableCriteria attaches the detached criteria to the current session so it can
		// run here.
		return list(detachedCriteria.getExecutableCriteria(getSession()));
	}

	@Override
	public <T> T unique(Criteria criteria) {
		return (T) criteria.uniqueResult();
	}

	@Override
	public <T> T unique(DetachedCriteria criteria) {
		return unique(criteria.getExecutableCriteria(getSession()));
	}

	@Override
	public <T> T uniqueByNative(String natvieSQL,
			List<Entry<String, Class<?>>> entityList,
			List<Entry<String, Type>> scalarList, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(natvieSQL);
		if (entityList != null) {
			for (Entry<String, Class<?>> entity : entityList) {
				query.addEntity(entity.getKey(), entity.getValue());
			}
		}
		if (scalarList != null) {
			for (Entry<String, Type> scalar : scalarList) {
				query.addScalar(scalar.getKey(), scalar.getValue());
			}
		}
		setParameters(query, paramList);
		// setMaxResults(1) keeps uniqueResult from throwing when several rows match: the first row
		// in query order is returned, or null when none match. unique and uniqueByNative use the
		// same limit.
		return (T) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public M uniqueByNative(String natvieSQL, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(natvieSQL);
		query.addEntity(entityClass);
		setParameters(query, paramList);
		return (M) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public <T> T uniqueSingleColumnByNative(String natvieSQL,
			Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramList);
		return (T) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public <T> T unique(String hql, Object... paramList) {
		Query query = getSession().createQuery(hql);
		setParameters(query, paramList);
		return (T) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public int execteBulk(String hql, Object... paramList) {
		Query query = getSession().createQuery(hql);
		setParameters(query, paramList);
		// executeUpdate returns the number of rows changed and goes straight to the database, so
		// entities already loaded in this session keep their old state until they are reloaded or
		// cleared.
		return query.executeUpdate();
	}

	@Override
	public int execteNativeBulk(String natvieSQL, Object... paramList) {
		Query query = getSession().createSQLQuery(natvieSQL);
		setParameters(query, paramList);
		return query.executeUpdate();
	}

	/**
	 * Binds by CommonHibernateDao.setParameters, the one copy of the binding rules.
	 */
	protected void setParameters(Query query, Object[] paramList) {
		commonDao.setParameters(query, paramList);
	}
}
