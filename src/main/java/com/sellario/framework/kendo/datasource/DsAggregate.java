package com.sellario.framework.kendo.datasource;

/**
 * kendo datasource aggregate 对象: {field, aggregate}, aggregate being count, sum, average, min or
 * max
 */
public class DsAggregate {

    private String field;
    private String aggregate;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    @Override
    public String toString() {
        return "DsAggregate [field=" + field + ", aggregate=" + aggregate + "]";
    }
}
