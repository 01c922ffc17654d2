package com.sellario.framework.core.dao.util;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

/**
 * Hibernate criterions collected by the caller and added to a Criteria by build.
 */
public class ConditionQuery {

	private final List<Criterion> criterions = new ArrayList<Criterion>();

	public ConditionQuery add(Criterion criterion) {
		criterions.add(criterion);
		return this;
	}

	public void build(Criteria criteria) {
		for (Criterion criterion : criterions) {
			criteria.add(criterion);
		}
	}
}
