/*
 * Gives mapped models active-record style persistence and query methods. Each method fetches the
 * Spring bean named by COMM_SERVICE through SpringContextUtil, casts it to ICommonService and
 * forwards its arguments. Where the service needs the entity type, the method adds the model's
 * class from actualClass(). The service is looked up on every call and never kept in a field, so
 * this class holds no instance state of its own. hqlSelectAll and transHqlToSql help subclasses
 * build and inspect HQL.
 */
package com.sellario.framework.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.service.ICommonService;
import com.sellario.framework.core.util.JsonUtil;
import com.sellario.framework.core.util.SpringContextUtil;
import com.sellario.framework.kendo.datasource.DsFilter;
import com.sellario.framework.kendo.datasource.DsSort;
import com.sellario.framework.kit.JsonKit;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.Session;
import org.hibernate.hql.spi.FilterTranslator;
import org.hibernate.hql.spi.QueryTranslatorFactory;
import org.hibernate.internal.SessionFactoryImpl;

/**
 * hibernate ORM 后的数据Model基类
 */
public class SimpleModel implements Serializable {
    /**
     * Bean name that every service lookup in this class uses; the service bean must be registered
     * under exactly this name.
     */
    public static final String COMM_SERVICE = "CommonService";
    static final Object[] NULL_PARA_ARRAY = new Object[0];

    @Override
    public String toString() {
        // Reflection reads the fields of the runtime class and its superclasses, so subclass
        // properties are listed too.
        return ToStringBuilder.reflectionToString(this);
    }

    public String toJson() throws IOException {
        return JsonUtil.toJson(this);
    }

    public String toJson(int depth) {
        return JsonKit.toJson(this, depth);
    }

    /**
     * 保存记录到数据库，并返回保存后的主键Id
     */
    public <T> T save() {
        // The service's result is cast unchecked to T, so T must match what the service returns
        // for this entity, or a ClassCastException appears at the caller's assignment.
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return (T) commonService.save(this);
    }

    /**
     * 根据主键，删除该条记录
     */
    public void delete() {
        // Passes this object itself to the service, unlike delete(id) below, which takes only the
        // class from this instance.
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        commonService.deleteObject(this);
    }

    /**
     * 更加给定的主键id，删除对应记录
     */
    public <PK extends Serializable> void delete(PK id) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // Only actualClass() comes from this instance and its field values play no part, so any
        // instance of the model can delete any row by id.
        commonService.delete(actualClass(), id);
    }

    /**
     * 更新模型记录
     */
    public void update() {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        commonService.update(this);
    }

    /**
     * 融合数据到hibernate对象中，等效于实体对象上的update动作
     */
    public void merge() {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        commonService.merge(this);
    }

    /**
     * 根据id获取数据库中模型对应记录，若记录不存在，则返回null。
     */
    @JsonIgnore
    public <T, PK extends Serializable> T get(PK id) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.get(actualClass(), id);
    }

    public int countAll() {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.countAll(actualClass());
    }

    public <T> List<T> listAll() {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.listAll(actualClass());
    }

    /**
     * 执行hql来查询满足条件的记录
     */
    public long count(String hqlExceptSelect, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // The HQL starts after its select part, and paras are handed on unchanged. No entity class
        // is added, so the query text must name its own entity.
        return commonService.count(hqlExceptSelect, paras);
    }

    /**
     * 根据id获取数据库中模型对应记录，若记录不存在，则返回null。
     */
    public <T, PK extends Serializable> T findByPk(PK id) {
        // Same service call as get(id), offered under a second name.
        return get(id);
    }

    /**
     * 执行原生hsql语句，返回查询结果列表
     */
    public <T> List<T> find(String hql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.find(hql, paras);
    }

    /**
     * 多条件视图对象查询
     */
    public long count(DsFilter filter) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // The DsFilter-based count and find methods pass the entity class, so the service builds
        // the query for this model's type.
        return commonService.count(actualClass(), filter);
    }

    /**
     * 多条件视图对象查询
     */
    public <T> List<T> find(DsFilter filter) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.find(actualClass(), filter);
    }

    /**
     * 多条件视图对象查询
     */
    public <T> List<T> find(DsFilter filter, DsSort... sort) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.find(actualClass(), filter, sort);
    }

	/**
	 * Paging with a ConditionQuery and OrderBy, limited to BaseModel subtypes. start and pageSize
	 * go to the service unchanged.
	 */
	public <T extends BaseModel> Page<T> page(ConditionQuery conditionQuery,
			OrderBy orderBy, int start, int pageSize) {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		return commonService.page(actualClass(), conditionQuery,
				orderBy, start, pageSize);
	}

    /**
     * 执行sql语句查询满足条件的记录
     */
    public long sqlCount(String sqlExceptSelect, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlCount(sqlExceptSelect, paras);
    }

    /**
     * 执行sql语句查询满足条件的记录
     * <p/>
     * find 这里最好返回Map---怕与BaseModel混淆
     */
    public List<Map> sqlFind(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlFind(sql, paras);
    }

    /**
     * find 最好返回Entity，但Entity有稍后Bean区分开
     */
    public <T> List<T> sqlFindEntity(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // Rows are mapped to this model's entity class, whereas sqlFind returns plain maps.
        return commonService.sqlFindEntity(sql, "", actualClass(), paras);
    }

    public <T> List<T> sqlFindView(String sql, Class<T> beanClass, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // Rows are mapped to the caller's beanClass rather than to this model; sqlFindBean below
        // is the same call under another name.
        return commonService.sqlFindView(sql, beanClass, paras);
    }

    public <T> List<T> sqlFindBean(String sql, Class<T> beanClass, Object... paras) {
        return sqlFindView(sql, beanClass, paras);
    }

    public Map sqlFindFirst(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlFindFirst(sql, paras);
    }

    public <T> T sqlFindFirstEntity(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlFindFirstEntity(sql, "", actualClass(), paras);
    }

    public <T> T sqlFindFirstColumn(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlFindFirstColumn(sql, paras);
    }

    /**
     * 执行hql语句，获取满足条件的记录第一条
     */
    public <T> T findFirst(String hql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.findFirst(hql, paras);
    }

    /**
     * hql分页，默认为hsql+规则生成select和selectCount
     */
    public <T> Page<T> paginate(String hqlExceptSelect, int skip, int take, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // This overload and the five-argument one differ only in whether the caller supplies the
        // select part. skip and take pass through unchanged.
        return commonService.paginate(hqlExceptSelect, skip, take, paras);
    }


    /**
     * hql分页
     */
    public <T> Page<T> paginate(String hqlSelect, String hqlExceptSelect, int skip, int take, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.paginate(hqlSelect, hqlExceptSelect, skip, take, paras);
    }

    /**
     * sql分页
     */
    public Page<Map> sqlPaginate(String sqlSelect, String sqlExceptSelect, int skip, int take, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginate(sqlSelect, sqlExceptSelect, skip, take, paras);
    }

    /**
     * sql分页
     *
     * @param tableAlias 表的别名，多表联合查询时，避免字段冲突
     */
    public <T> Page<T> sqlPaginateEntity(String sqlSelect, String sqlExceptSelect, int skip, int take, String tableAlias, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginateEntity(sqlSelect, sqlExceptSelect, skip, take, tableAlias, actualClass(), paras);
    }

    public <T> Page<T> sqlPaginateView(String sqlSelect, String sqlExceptSelect, int skip, int take, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginateView(sqlSelect, sqlExceptSelect, skip, take, actualClass(), paras);
    }

    public <T> Page<T> sqlPaginateBean(String sqlSelect, String sqlExceptSelect, int skip, int take, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // Same service call as sqlPaginateView, so the two methods are interchangeable.
        return commonService.sqlPaginateView(sqlSelect, sqlExceptSelect, skip, take, actualClass(), paras);
    }

    /**
     * hql分页，默认为hsql+规则生成select和selectCount
     */
    public <T> Page<T> paginate2(String hqlExceptSelect, int index, int pageSize, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // The methods ending in 2 take index and pageSize instead of skip and take and call the
        // service's matching methods ending in 2. Any conversion between the two forms happens in
        // the service.
        return commonService.paginate2(hqlExceptSelect, index, pageSize, paras);
    }

    /**
     * hql分页
     */
    public <T> Page<T> paginate2(String hqlSelect, String hqlExceptSelect, int index, int pageSize, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.paginate2(hqlSelect, hqlExceptSelect, index, pageSize, paras);
    }

    /**
     * sql分页
     */
    public Page<Map> sqlPaginate2(String sqlSelect, String sqlExceptSelect, int index, int pageSize, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginate2(sqlSelect, sqlExceptSelect, index, pageSize, paras);
    }

    /**
     * sql分页
     *
     * @param tableAlias 表的别名，多表联合查询时，避免字段冲突
     */
    public <T> Page<T> sqlPaginateEntity2(String sqlSelect, String sqlExceptSelect, int index, int pageSize, String tableAlias, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginateEntity2(sqlSelect, sqlExceptSelect, index, pageSize, tableAlias, actualClass(), paras);
    }

    public <T> Page<T> sqlPaginateView2(String sqlSelect, String sqlExceptSelect, int index, int pageSize, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.sqlPaginateView2(sqlSelect, sqlExceptSelect, index, pageSize, actualClass(), paras);
    }

    public <T> Page<T> sqlPaginateBean2(String sqlSelect, String sqlExceptSelect, int index, int pageSize, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // Same service call as sqlPaginateView2, so the two methods are interchangeable.
        return commonService.sqlPaginateView2(sqlSelect, sqlExceptSelect, index, pageSize, actualClass(), paras);
    }

    /**
     * hsql批量操作
     */
    public int executeUpdate(String hql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        // HQL goes to executeBulk here and native SQL goes to executeNativeBulk in
        // sqlExecuteUpdate; both return the service's int result as is.
        return commonService.executeBulk(hql, paras);
    }

    /**
     * sql批量操作
     */
    public int sqlExecuteUpdate(String sql, Object... paras) {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.executeNativeBulk(sql, paras);
    }

    /**
     * Classes generated by CGLIB are subclasses whose name contains "EnhancerByCGLIB". For such an
     * instance the superclass is returned, so lookups and queries name the mapped model; an
     * instance of a generated Foo subclass resolves to Foo. Only one level is unwrapped, and the
     * raw Class is cast unchecked to Class<T>.
     */
    @JsonIgnore
    protected <T> Class<T> actualClass() {
        Class c = getClass();
        return c.getName().indexOf("EnhancerByCGLIB") == -1 ? c : c.getSuperclass();
    }

    /**
     * Starts an HQL query over all rows of this model with an always-true "where 1=1 ". Callers
     * can then append conditions that each begin with " and ", such as those from
     * ConditionBuilder.genHqlParamByMap, without handling the first one differently. Each call
     * returns a new buffer.
     */
    protected StringBuffer hqlSelectAll() {
        StringBuffer hql = new StringBuffer("from ");
        hql.append(actualClass().getSimpleName()).append(" where 1=1 ");
        return hql;
    }

    /**
     * 获得hibernate的session，若有必要请自行释放
     */
    public Session hibernateSession() {
        ICommonService commonService = (ICommonService) SpringContextUtil.getInstance().getBean(COMM_SERVICE);
        return commonService.getSession();
    }

    /**
     * hql to sql
     */
    public String transHqlToSql(String hql) {
        // The cast requires the session factory to be Hibernate's SessionFactoryImpl, whose
        // settings supply the query translator factory.
        SessionFactoryImpl sfi = (SessionFactoryImpl) hibernateSession().getSessionFactory();
        QueryTranslatorFactory qtf = sfi.getSettings().getQueryTranslatorFactory();
        // The HQL text serves as both the query identifier and the query string, with an empty map
        // of enabled filters. Compiling is what lets getSQLString return the translated SQL.
        FilterTranslator qt = qtf.createFilterTranslator(hql, hql, Collections.emptyMap(), sfi);
        qt.compile(null, false);
        // Both the input HQL and the generated SQL are printed to standard output on every call,
        // besides the SQL being returned.
        System.out.println(" hql: " + hql);
        System.out.println(" hql==>sql: " + qt.getSQLString());
        return qt.getSQLString();
    }
}
