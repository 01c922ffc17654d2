/*
 * String tokens for the values a Kendo data source request uses: sort directions, the logic that
 * joins filters, and filter operators. DsFilter.addFilter and DsRequest.addFilter fill in AND when
 * they join filters.
 */
package com.sellario.framework.kendo.datasource;

/**
 * 各常规常量，如 filter 的操作
 */
public class DsConst {

    // 排序方向
    public static final String ASC = "asc";
    public static final String DESC = "desc";

    // 过滤类型
    public static final String AND = "and";
    public static final String OR = "or";

    // 过滤操作类型
    public static final String EQUAL = "eq";
    public static final String NOT_EQUAL = "neq";
    public static final String IS_EMPTY = "isempty";
    public static final String GREAT_THAN = "gt";
    public static final String GREAT_THAN_EQUAL = "gte";
    public static final String LESS_THAN = "lt";
    public static final String LESS_THAN_EQUAL = "lte";
    public static final String STARTS_WITH = "startswith";
    public static final String ENDS_WITH = "endswith";
    public static final String CONTAINS = "contains";
    public static final String NOT_CONTAIN = "doesnotcontain";
    /**
     * The null and empty checks carry no value, so a filter using them can be built with
     * DsFilter's two-argument constructor, which leaves the value null.
     */
    public static final String IS_NULL = "isnull";
    public static final String IS_NOT_NULL = "isnotnull";
    public static final String IS_NOT_EMPTY = "isnotempty";

    public static final String IN = "in";
    public static final String NOT_IN = "notin";
}
