/*
 * Hibernate DAO for Person keyed by a String id, registered as a repository bean by the component
 * scan.
 */
package com.sellario.framework.support;

import com.sellario.framework.core.dao.hibernate4.BaseHibernateDao;

import org.springframework.stereotype.Repository;

@Repository
public class PersonDao extends BaseHibernateDao<Person, String> {
}
