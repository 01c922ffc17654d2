/*
 * Picks the data source on each call. With no WebContext it uses the configured default. Otherwise
 * it uses the Druid pool registered for the context's tenant code, and falls back to the default
 * when that tenant has no registered pool.
 */
package com.sellario.framework.multitenant.ds;

import com.sellario.framework.core.web.filter.WebContext;

import javax.sql.DataSource;

/**
 * 自定义扩展的DataSource，根据当前租户选择执行操作的数据源
 */
public class DynamicDataSource extends AbstractDynamicDataSource {

    /**
     * 默认数据源，用于租户管理数据库
     */
    private DataSource defaultDataSource;

    public DataSource getDefaultDataSource() {
        return defaultDataSource;
    }

    public void setDefaultDataSource(DataSource defaultDataSource) {
        this.defaultDataSource = defaultDataSource;
    }

    @Override
    public DataSource getTenantDataSource() {
        //优先获取线程本地存储中的Web容器
        if (WebContext.getInstance() == null) {
            return defaultDataSource;
        }

        //获取当前线程中的租户code
        String tenantCode = WebContext.getInstance().getTenantCode();
        DataSource ds = DruidDynamicDataSourceMapUtil.INSTANCE.getDatasource(tenantCode);

        if (ds == null) {
            System.out.println("WARN!!! 该租户的数据源为NULL,将使用默认数据源：" + tenantCode);
            return this.defaultDataSource;
        }

        // Callers therefore never receive null from this method unless defaultDataSource itself
        // was left unset.
        return ds;
    }
}
