/*
 * Holds one Kendo data source request: the paging numbers, sorts, groups, aggregates, a filter
 * tree, and any JSON properties it does not know. toDsResult runs it against Hibernate. It builds
 * a Criteria for the entity class, applies the filter, counts the rows, then adds sorting and
 * paging before it lists or groups them. Aggregates run on a second Criteria that only has the
 * filter. The overloads that take no session get one from the bean named "CommonService" through
 * SpringContextUtil.
 */
package com.sellario.framework.kendo.datasource;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.sellario.framework.core.service.ICommonService;
import com.sellario.framework.core.util.SpringContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;

/**       
 * @ClassName: DsRequest
 * @Description: kendo datasource 的请求对象，包含 kendo datasource 的 request 的所有属性
 */
public class DsRequest {

    private int page;
    private int pageSize;
    private int take;
    private int skip;
    private List<DsSort> sort;
    private List<DsGroup> group;
    private List<DsAggregate> aggregate;
    private HashMap<String, Object> data;
    /**
     * Starts as an empty filter, so getFilter and addFilter work without a setFilter call.
     */
    private DsFilter filter = new DsFilter();
    /**
     * Is passed unchanged, as the same map, into the DsResult that toDsResult builds.
     */
    private Map<String, Object> carrier;

    public DsRequest() {
        data = new HashMap<String, Object>();
    }

    /**
     * Works out the page from skip and take. For example, skip 20 and take 10 give page 3.
     */
    public DsRequest(int skip, int take) {
        this();
        this.skip = skip;
        this.take = take;
        this.pageSize = take;
        this.page = calcPage(this.skip, this.pageSize);
    }

    /**
     * The boolean only selects this overload over the (skip, take) one, and its value is not read.
     * For example, page 3 and pageSize 10 give skip 20.
     */
    public DsRequest(int page, int pageSize, boolean isPageNum) {
        this();
        this.page = page;
        this.pageSize = pageSize;
        this.take = pageSize;
        this.skip = calcSkip(this.page, this.pageSize);
    }

    private int calcPage(int skip, int pageSize) {
        // A pageSize of zero or less would make the division fail, so page 1 is returned in that
        // case.
        if (pageSize > 0) {
            return (skip / pageSize + 1);
        } else {
            return 1;
        }
    }

    private int calcSkip(int page, int pageSize) {
        // A page of zero or less is treated as the first page, so skip is 0.
        if (page > 0) {
            return (page - 1) * pageSize;
        } else {
            return 0;
        }
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    // 所有未知属性放入data 对象
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        data.put(key, value);
    }

    public int getPage() {
        return page;
    }

    /**
     * Setting page or pageSize alone does not update skip or take. Only take and skip are used
     * when querying.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTake() {
        return take;
    }

    public void setTake(int take) {
        this.take = take;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public List<DsSort> getSort() {
        return sort;
    }

    public void setSort(List<DsSort> sort) {
        this.sort = sort;
    }

    public DsFilter getFilter() {
        return filter;
    }

    public void setFilter(DsFilter filter) {
        this.filter = filter;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getCarrier() {
        return carrier;
    }

    public void setCarrier(Map<String, Object> carrier) {
        this.carrier = carrier;
    }

    /**
     * 此方法一般用于 data source 处理
     * 
     * @Title: toDsResult
     * @param session hibernate session
     * @param clazz 实体类
     * @return DsResult dataSource 数据格式类
     */
    public DsResult toDsResult(Session session, Class<?> clazz) {
        Criteria criteria = session.createCriteria(clazz);

        // 以下步骤顺序不可互换
        CriteriaHelper.filter(criteria, this.getFilter(), clazz);
        // The count is taken after the filter is applied but before sort and paging are added, so
        // it covers every filtered row and not just the page.
        long total = CriteriaHelper.total(criteria);
        CriteriaHelper.sort(criteria, sortDescriptors());
        CriteriaHelper.page(criteria, this.getTake(), this.getSkip());

        DsResult result = new DsResult();
        result.setTotal(total);

        // group operation
        List<DsGroup> groups = this.getGroup();
        if (groups != null && !groups.isEmpty()) {
            // The filter is passed in again with the groups, and the criteria already carries sort
            // and paging.
            result.setData(CriteriaHelper.group(criteria, session, clazz, groups, this.getFilter()));
        } else {
            result.setData(criteria.list());
        }

        // aggregate operation
        List<DsAggregate> aggregates = this.getAggregate();
        if (aggregates != null && !aggregates.isEmpty()) {
            // The aggregates are computed over the whole filtered set, not only the current page.
            result.setAggregates(aggregate(aggregates, this.getFilter(), session, clazz));
        }

        // set DsRequest's carrier to DsResult's carrier
        result.setCarrier(this.getCarrier());

        return result;
    }

    /**
     * 此方法一般用于 data source 处理
     * 
     * @Title: toDsResult
     * @param clazz 实体类
     * @return DsResult dataSource 数据格式类
     */
    public DsResult toDsResult(Class<?> clazz) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(
                "CommonService");
        Session session = commonService.getSession();

        return toDsResult(session, clazz);
    }

    /**
     * Counts the filtered rows of the class. It gets a session through the same "CommonService"
     * bean lookup as toDsResult(Class).
     */
    public long total(Class<?> clazz) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(
                "CommonService");
        Session session = commonService.getSession();
        Criteria criteria = session.createCriteria(clazz);

        // 以下步骤顺序不可互换
        CriteriaHelper.filter(criteria, this.getFilter(), clazz);
        long total = CriteriaHelper.total(criteria);

        return total;
    }

    /**
     * 此方法一般用于 data source 处理
     * 
     * @Title: toDsResult
     * @param dsName 实体类名称（带上包名）
     * @return DsResult dataSource 数据格式类
     */
    public DsResult toDsResult(String dsName) {
        Class<?> clazz = null;
        try {
            // dsName must be a fully qualified class name; an unknown name throws
            // IllegalArgumentException.
            clazz = Class.forName(dsName);
            ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(
                    "CommonService");
            Session session = commonService.getSession();

            DsResult result = toDsResult(session, clazz);

            return result;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown class: " + dsName, e);
        }
    }

    /**
     * Uses a new Criteria with only the filter applied, so the paging and sorting on the main
     * criteria do not affect the sums.
     */
    private Map<String, Object> aggregate(List<DsAggregate> aggregates, DsFilter filters,
            Session session, Class<?> clazz) {
        Criteria criteria = session.createCriteria(clazz);
        CriteriaHelper.filter(criteria, filters, clazz);

        return CriteriaHelper.calculateAggregates(criteria, aggregates);
    }

    /**
     * Puts the groups before the explicit sorts, so rows are ordered by the group fields first.
     * For example, a group on category and a sort on price order by category, then by price.
     */
    private List<DsSort> sortDescriptors() {
        List<DsSort> sort = new ArrayList<DsSort>();
        List<DsGroup> groups = this.getGroup();
        List<DsSort> sorts = this.getSort();

        if (groups != null) {
            sort.addAll(groups);
        }

        if (sorts != null) {
            sort.addAll(sorts);
        }

        return sort;
    }

    public List<DsGroup> getGroup() {
        return group;
    }

    public void setGroup(List<DsGroup> group) {
        this.group = group;
    }

    public List<DsAggregate> getAggregate() {
        return aggregate;
    }

    public void setAggregate(List<DsAggregate> aggregate) {
        this.aggregate = aggregate;
    }

    public DsRequest addFilter(DsFilter aFilter) {
        // Always sets the root logic to "and", replacing any "or" that was there, and then adds
        // the filter as a child of the root.
        this.filter.setLogic(DsConst.AND);
        this.filter.getFilters().add(aFilter);
        return this;
    }

    /**
     * Replaces the root with a new empty filter, so filters already added are dropped and the old
     * object is left unchanged.
     */
    public DsRequest cleanFilter() {
        filter = new DsFilter();
        return this;
    }

    public DsRequest addSort(DsSort aSort) {
        // The sort list is null until the first addSort call or a setSort call.
        if (this.sort == null) {
            this.sort = new ArrayList<DsSort>();
        }
        this.sort.add(aSort);
        return this;
    }

    public DsRequest addSort(String field, String dir) {
        return addSort(new DsSort(field, dir));
    }

    public DsRequest addSort(String field) {
        return addSort(new DsSort(field));
    }

    @Override
    public String toString() {
        return "DsRequest [page=" + page + ", pageSize=" + pageSize + ", take=" + take + ", skip=" + skip + ", sort="
                + sort + ", group=" + group + ", aggregate=" + aggregate + ", data=" + data + ", filter=" + filter + "]";
    }

}
