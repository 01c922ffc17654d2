/*
 * Holds the reply to a data source request: the rows of one page, the total count of matching
 * rows, named aggregate results, and a carrier map passed through from the request.
 * DsRequest.toDsResult fills it through the setters. The add methods create the list or map the
 * first time they are used and return this for chaining.
 */
package com.sellario.framework.kendo.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**       
 * @ClassName: DsResult
 * @Description: 满足 kendo datasource 的结果类
 */
public class DsResult<T> {

    private long total;               // 满足条件的数据总数
    private List<T> data;             // 当前页所返回的数据
    private Map<String, Object> aggregates;// 当前条件下所执行的计算如 sum, avg 等
    private Map<String, Object> carrier;   // 业务需要传递到前端的一些信息

    /**
     * Leaves data, aggregates and carrier null and total 0.
     */
    public DsResult() {}
    public DsResult(List<T> data) {
        this.data = data;
    }
    public DsResult(List<T> data, long total) {
        this.data = data;
        this.total = total;
    }
    /**
     * Wraps the single object in a new one-item list. The total stays 0 unless setTotal is called.
     */
    public DsResult(T ob) {
        List<T> list = new ArrayList<>();
        list.add(ob);
        this.data = list;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public Map<String, Object> getAggregates() {
        return aggregates;
    }

    public void setAggregates(Map<String, Object> aggregates) {
        this.aggregates = aggregates;
    }

    public Map<String, Object> getCarrier() {
        return carrier;
    }

    public void setCarrier(Map<String, Object> carrier) {
        this.carrier = carrier;
    }

    /**
     * Creates the list if it is missing and then appends every element of the collection.
     */
    public DsResult addData(Collection<T> collection) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        data.addAll(collection);
        return this;
    }

    public DsResult addData(T ob) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        data.add(ob);
        return this;
    }

    /**
     * When the carrier came from DsRequest.toDsResult, this writes into that request's own map,
     * because the same map object is shared.
     */
    public DsResult addCarrier(String key, Object value) {
        if (carrier == null) {
            carrier = new HashMap<String, Object>();
        }
        carrier.put(key, value);
        return this;
    }

}
