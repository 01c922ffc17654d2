/*
 * Holds one sort order for a Kendo data source query: a field and a direction. The one-argument
 * constructor sets the direction to DsConst.ASC. The no-argument constructor leaves both null, for
 * setter-based binding.
 */
package com.sellario.framework.kendo.datasource;

/**
 * kendo datasource sort 对象: {field, dir}, dir being asc or desc
 */
public class DsSort {

    private String field;
    private String dir;

    public DsSort() {
    }

    public DsSort(String field, String dir) {
        this.field = field;
        this.dir = dir;
    }

    public DsSort(String field) {
        this(field, DsConst.ASC);
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    @Override
    public String toString() {
        return "DsSort [field=" + field + ", dir=" + dir + "]";
    }
}
