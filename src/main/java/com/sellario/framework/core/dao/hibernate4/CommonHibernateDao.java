/*
 * Runs the shared Hibernate operations that take the entity class, the query text and the paging
 * window as arguments, all on the session bound to the current context. Several list and first-row
 * lookups funnel into pageList, which binds parameters and then applies a paging window in which
 * -1 means off. The map-returning methods add an alias-to-map transformer to the query before
 * listing. setParameters holds the binding rules, and BaseHibernateDao calls it through this bean,
 * which it injects by name.
 */
package com.sellario.framework.core.dao.hibernate4;

import com.sellario.framework.core.dao.ICommonDao;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.HqlBuilder;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.BaseModel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("CommonHibernateDao")
public class CommonHibernateDao implements ICommonDao {
	protected static final Logger LOGGER = LoggerFactory
			.getLogger(CommonHibernateDao.class);

	@Autowired
	@Qualifier("sessionFactory")
	private SessionFactory sessionFactory;

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@Override
	public <T> T save(T model) {
		// Hibernate sets any generated id on model itself, so the same object is returned rather
		// than the identifier.
		getSession().save(model);

		return model;
	}

	@Override
	public <T> T saveOrUpdate(T model) {
		getSession().saveOrUpdate(model);
		return model;
	}

	@Override
	public <T> T update(T model) {
		getSession().update(model);
		return model;
	}

	@Override
	public <T> T merge(T model) {
		// The managed copy that merge produces is returned, and the argument stays detached.
		return (T) getSession().merge(model);
	}

	@Override
	public <T, PK extends Serializable> boolean delete(
			Class<T> entityClass, PK id) {
		// As in BaseHibernateDao.deleteByPK, a missing id is a no-op.
		T model = get(entityClass, id);
		if (model != null) {
			getSession().delete(model);
		}
		// true comes back even when no row had that id.
		return true;
	}

	@Override
	public <T> boolean deleteObject(T model) {
		getSession().delete(model);
		return true;
	}

	@Override
	public <T, PK extends Serializable> T get(
			Class<T> entityClass, PK id) {
		return (T) getSession().get(entityClass, id);
	}

	@Override
	public <T> int countAll(Class<T> entityClass) {
		Criteria criteria = getSession().createCriteria(entityClass);
		criteria.setProjection(Projections.rowCount());
		// rowCount gives a Long, and intValue narrows it to int.
		return ((Long) criteria.uniqueResult()).intValue();
	}

	@Override
	public <T> List<T> listAll(Class<T> entityClass) {
		Criteria criteria = getSession().createCriteria(entityClass);
		return criteria.list();
	}

	@Override
	public <T> int count(Class<T> entityClass,
			ConditionQuery query) {
		Criteria criteria = getSession().createCriteria(entityClass);
		query.build(criteria);
		Long total = (Long) criteria.setProjection(Projections.rowCount())
				.uniqueResult();
		return total.intValue();
	}

	@Override
	public <T> List<T> listPage(Class<T> entityClass,
			ConditionQuery conditionQuery, OrderBy orderBy, int start,
			int pageSize) {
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
	public List mapListByNative(String nativeSQL, Object... paramList) {
		return mapListPageByNative(nativeSQL, -1, -1, paramList);
	}

	@Override
	public List mapListPageByNative(String nativeSQL, int start, int pageSize,
			Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(nativeSQL);
		setParameters(query, paramList);
		// Pager
		if (start > -1 && pageSize > -1) {
			query.setMaxResults(pageSize);
			if (start != 0)
				query.setFirstResult(start);
		}
		// Each row becomes a Map from column label to value; the transformer only affects how rows
		// are built, so setting it after paging changes nothing about which rows come back.
		query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		List result = query.list();
		return result;
	}

	@Override
	public List<Map> mapListPage(String hql, int start, int pageSize,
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
		// For HQL the keys are the aliases given in the select clause; e.g. select u.name as name
		// gives each map the key name.
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		// List<T>
		List<Map> results = query.list();
		return results;
	}

	@Override
	public List<Map> mapList(String hql, Object... paramList) {
		return mapListPage(hql, -1, -1, paramList);
	}

	@Override
	public Map mapByNative(String nativeSQL, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(nativeSQL);
		setParameters(query, paramList);
		query.setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
		// setMaxResults(1) makes uniqueResult return the first row's map, or null when there are
		// no rows, instead of throwing when several match.
		return (Map) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public Map map(String hql, Object... paramList) {
		Query query = getSession().createQuery(hql);
		setParameters(query, paramList);
		query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return (Map) query.setMaxResults(1).uniqueResult();
	}

	@Override
	public int executeBulk(String hql, Object... paramList) {
		Query query = getSession().createQuery(hql);
		setParameters(query, paramList);
		return query.executeUpdate();
	}

	@Override
	public int executeNativeBulk(String nativeSQL, Object... paramList) {
		Query query = getSession().createSQLQuery(nativeSQL);
		setParameters(query, paramList);
		return query.executeUpdate();
	}

	@Override
	public <T> List<T> listPage(String hql, int start, int pageSize,
			Object... paramList) {
		return pageList(getSession().createQuery(hql), start, pageSize, paramList);
	}

	@Override
	public <T> List<T> list(String hql, Object... paramList) {
		return listPage(hql, -1, -1, paramList);
	}

	@Override
	public <T> List<T> listByNative(String nativeSQL, String alias,
			Class<T> entityClass, Object... paramList) {
		return listPageByNative(nativeSQL, alias, entityClass, -1, -1, paramList);
	}

	@Override
	public <T> List<T> listPageByNative(String nativeSQL, String alias,
			Class<T> entityClass, int start, int pageSize, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(nativeSQL);
		// A blank alias maps the whole row onto the entity, as in "select * from User".
		if (StringUtils.isBlank(alias)) {
			query.addEntity(entityClass);
		} else {
			// With an alias, the SQL can refer to the entity's columns as {alias.*}.
			query.addEntity(alias, entityClass);
		}
		return pageList(query, start, pageSize, paramList);
	}

	@Override
	public <T> List<T> listPageByNative(String nativeSQL, Class<T> beanClass,
			int start, int pageSize, Object... paramList) {
		SQLQuery query = getSession().createSQLQuery(nativeSQL);
		// Each column alias is set on the bean property of the same name.
		query.setResultTransformer(Transformers.aliasToBean(beanClass));
		return pageList(query, start, pageSize, paramList);
	}

	@Override
	public <T> T findFirst(String hql, Object[] paramList) {
		// Start 0 and size 1 fetch at most one row through list, so several matches never throw as
		// uniqueResult would, and an empty result gives null.
		List<T> list = pageList(getSession().createQuery(hql), 0, 1, paramList);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Object findFirstColumn(String hql, Object... paramList) {
		return firstColumn(getSession().createQuery(hql), paramList);
	}

	@Override
	public <T> T sqlFindFirstColumn(String nativeSQL, Object[] paramList) {
		return firstColumn(getSession().createSQLQuery(nativeSQL), paramList);
	}

	@Override
	public <T extends BaseModel> T findByIdLoadColumns(Class<T> model, Object id,
			String... columns) {
		// The only binding is setParameter("id"), so the HQL from HqlBuilder has to use a :id
		// parameter; uniqueResult throws if more than one row matches.
		Query query = getSession().createQuery(HqlBuilder.forModelFindById(model, columns));
		query.setParameter("id", id);
		return (T) query.uniqueResult();
	}

	/**
	 * A row of several columns comes back as Object[], a single column as the value itself.
	 */
	private <T> T firstColumn(Query query, Object[] paramList) {
		// Example: select u.id, u.name with a first row of [7, "a"] gives 7, select u.id gives the
		// id directly, and no rows give null.
		List<?> list = pageList(query, 0, 1, paramList);
		Object row = list.isEmpty() ? null : list.get(0);
		return (T) (row instanceof Object[] ? ((Object[]) row)[0] : row);
	}

	/**
	 * A negative start or pageSize disables paging, as in the other list methods.
	 */
	private <T> List<T> pageList(Query query, int start, int pageSize,
			Object[] paramList) {
		// Parameters are bound before the window is set; -1 for either bound skips paging, and a
		// start of 0 leaves the first result unset.
		setParameters(query, paramList);
		if (start > -1 && pageSize > -1) {
			query.setMaxResults(pageSize);
			if (start != 0)
				query.setFirstResult(start);
		}
		return query.list();
	}

	public void setParameters(Query query, Object[] paramList) {

		// A null paramList binds nothing. Otherwise each argument goes to position i, counted from
		// 0, and a Date is bound as a timestamp so its time of day is kept.
		if (paramList != null) {
			for (int i = 0; i < paramList.length; i++) {
				// A Collection is spread into an array and bound again from position 0, and
				// binding stops there: e.g. [List.of("a", "b"), 5] binds ?0="a" and ?1="b", and 5
				// is never bound.
				if (paramList[i] instanceof java.util.Collection) {
					java.util.Collection collection = (java.util.Collection<?>) paramList[i];
					setParameters(query,
							collection.toArray(new Object[collection.size()]));
					return;
				} else if (paramList[i] instanceof Map) {
					Map<String, Object> map = (Map<String, Object>) paramList[i];
					for (Entry<String, Object> e : map.entrySet()) {
						if (e.getValue() instanceof Date) {
							query.setTimestamp(e.getKey(), (Date) e.getValue());
						} else if (e.getValue() instanceof java.util.Collection) {
							query.setParameterList(e.getKey(), (java.util.Collection<?>) e.getValue());
						} else if (e.getValue() instanceof Object[]) {
							query.setParameterList(e.getKey(), (Object[]) e.getValue());
						} else {
							query.setParameter(e.getKey(), e.getValue());
						}
					}
					return;
				}
				if (paramList[i] instanceof Date) {
					query.setTimestamp(i, (Date) paramList[i]);
				} else {
					query.setParameter(i, paramList[i]);
				}
			}
		}
	}
}
