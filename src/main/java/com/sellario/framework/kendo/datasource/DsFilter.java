/*
 * A tree of filter conditions. A node either tests one field against a value with an operator, or
 * joins its child filters with a logic token from DsConst. Nodes nest through the filters list,
 * and the setters return this so calls can be chained. DsRequest keeps the root node, and
 * CriteriaHelper reads the tree when it builds a query.
 */
package com.sellario.framework.kendo.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * kendo datasource filter 对象
 *
 */
public class DsFilter {
    /**
     * Stays null until set directly or until addFilter first adds a child, which sets it to "and".
     */
    private String logic = null;

    private List<DsFilter> filters;

    private String field;
    private Object value;
    private String operator;
    private boolean ignoreCase = false;

    /**
     * Starts with an empty child list so that addFilter can add to it at once.
     */
    public DsFilter() {
        filters = new ArrayList<DsFilter>();
    }

    /**
     * Keeps the given list itself rather than a copy, so later addFilter calls add to the caller's
     * list. A null list makes addFilter throw NullPointerException.
     */
    public DsFilter(String logic, List<DsFilter> filters) {
        this.logic = logic;
        this.filters = filters;
    }

    public DsFilter(String field, String operator, Object value) {
        this(field, operator, value, false);
    }

    public DsFilter(String field, String operator, Object value, boolean ignoreCase) {
        // Runs the no-argument constructor so this field node also gets an empty child list.
        this();
        this.field = field;
        this.operator = operator;
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    public DsFilter(String field, String operator) {
        this();
        this.field = field;
        this.operator = operator;
    }

    /**
     * Fills in "and" only when no logic is set yet. An "or" that is already set stays as it is.
     */
    public DsFilter addFilter(DsFilter aFilter) {
        if (logic == null) {
            logic = DsConst.AND;
        }
        filters.add(aFilter);
        return this;
    }

    public String getField() {
        return field;
    }

    public DsFilter setField(String field) {
        this.field = field;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public DsFilter setValue(Object value) {
        this.value = value;
        return this;
    }

    public String getOperator() {
        return operator;
    }

    public DsFilter setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public String getLogic() {
        return logic;
    }

    public DsFilter setLogic(String logic) {
        this.logic = logic;
        return this;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public DsFilter setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
        return this;
    }

    public List<DsFilter> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return "DsFilter [logic=" + logic + ", filters=" + filters + ", field=" + field + ", value=" + value
                + ", operator=" + operator + ", ignoreCase=" + ignoreCase + "]";
    }
}
