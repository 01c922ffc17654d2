package com.sellario.framework.core.dao.util;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;

/**
 * Hibernate orders, applied by build in the order they were added.
 */
public class OrderBy {

	private final List<Order> orders = new ArrayList<Order>();

	public OrderBy add(Order order) {
		orders.add(order);
		return this;
	}

	public void build(Criteria criteria) {
		for (Order order : orders) {
			criteria.addOrder(order);
		}
	}
}
