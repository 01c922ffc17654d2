/*
 * Implements each DataSource method by delegating to whatever getTenantDataSource returns at the
 * moment of the call, so subclasses choose the target per call instead of once. Because the lookup
 * repeats on every method, a setting such as the login timeout or the log writer goes to the data
 * source selected at that time and is not kept here. A later call may reach a different data
 * source.
 */
package com.sellario.framework.multitenant.ds;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 动态获取数据源的抽象类
 */
public abstract class AbstractDynamicDataSource implements DataSource {

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return getTenantDataSource().getLogWriter();
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        getTenantDataSource().setLogWriter(out);
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        getTenantDataSource().setLoginTimeout(seconds);
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return getTenantDataSource().getLoginTimeout();
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return getTenantDataSource().getParentLogger();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return getTenantDataSource().unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return getTenantDataSource().isWrapperFor(iface);
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getTenantDataSource().getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        //不需要用户名密码，暂不使用
        return getTenantDataSource().getConnection();
    }

    /**
     * Called by every delegating method. It must not return null, or each of those calls fails
     * with a NullPointerException.
     */
    public abstract DataSource getTenantDataSource();

}
