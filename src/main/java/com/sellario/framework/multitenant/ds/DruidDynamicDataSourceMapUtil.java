/*
 * Keeps one Druid connection pool per tenant code in a process-wide enum singleton. add builds a
 * pool from the given connection details plus optional druid.* settings from
 * /multitenant.properties, opens and closes one test connection, stores the pool and closes any
 * pool it replaced. remove closes and drops a pool. getDatasource is the read path that
 * DynamicDataSource uses on each call. add and remove lock the singleton against each other, while
 * lookups rely only on the synchronized map.
 */
package com.sellario.framework.multitenant.ds;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidPooledConnection;
import com.sellario.framework.core.util.PropertiesUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 使用Druid连接池管理多个数据源
 */
public enum DruidDynamicDataSourceMapUtil {

    INSTANCE;


    // Request threads read it while add and remove change it.
    private Map<String, DruidDataSource> map = Collections.synchronizedMap(new HashMap<String, DruidDataSource>());

    /**
     * Returns the live map, not a copy. Entries changed through it skip the pool closing that add
     * and remove perform.
     */
    public Map getMap() {
        return this.map;
    }

    /**
     * 向map中添加一个租户数据源
     */
    public synchronized void add(String tenantCode, String driverClassName, String dbUrl, String dbAccount, String dbPassword, boolean reset) {

        // Only the password is masked. The tenant code, driver, URL and account are printed as
        // given.
        System.out.println("add DataSources：" + "tenantCode = [" + tenantCode + "], "
                + "driverClassName = [" + driverClassName + "], dbUrl = [" + dbUrl + "], "
                + "dbAccount = [" + dbAccount + "], dbPassword = [******]");

        DruidDataSource dsOld = map.get(tenantCode);

        // With reset false the existing pool is kept and the new settings are ignored. With reset
        // true the old pool serves until the put below replaces it, and is closed then.
        if (dsOld != null) {

            if (!reset) {
                System.out.println("Can't reset DataSource, because it already exist! tenantCode = [" + tenantCode + "]");
                return;
            }

            System.out.println(" Closing old DataSource and Resetting DataSource! tenantCode = [" + tenantCode + "]");
        }

        // A fresh pool is always built, even when replacing, so the old pool is untouched until
        // the swap below.
        DruidDataSource dsNew = new DruidDataSource();

        //基本属性 url、user、password
        dsNew.setDriverClassName(driverClassName);
        dsNew.setUrl(dbUrl);
        dsNew.setUsername(dbAccount);
        dsNew.setPassword(dbPassword);

        //配置初始化大小、最小、最大
        //配置获取连接等待超时的时间
        //配置间隔多久才进行一次检测，检测需要关闭的空闲连接，单位是毫秒
        //配置一个连接在池中最小生存的时间，单位是毫秒
        //使用读取配置文件方式
        PropertiesUtil util = new PropertiesUtil("/multitenant.properties");

        // Integer.parseInt throws NumberFormatException on a non-numeric value. The new pool is then
        // not stored, and any old pool stays.
        if (util.getProperty("druid.initialSize") != null && util.getProperty("druid.initialSize").length() > 0) {
            // This and each druid.* setting below is applied only when the property is present and
            // non-empty. Otherwise the pool keeps Druid's own default.
            dsNew.setInitialSize(Integer.parseInt(util.getProperty("druid.initialSize"))); //初始化大小
        }

        if (util.getProperty("druid.minIdle") != null && util.getProperty("druid.minIdle").length() > 0) {
            dsNew.setMinIdle(Integer.parseInt(util.getProperty("druid.minIdle")));//最小
        }

        if (util.getProperty("druid.maxActive") != null && util.getProperty("druid.maxActive").length() > 0) {
            dsNew.setMaxActive(Integer.parseInt(util.getProperty("druid.maxActive")));//最大
        }

        if (util.getProperty("druid.maxWait") != null && util.getProperty("druid.maxWait").length() > 0) {
            dsNew.setMaxWait(Integer.parseInt(util.getProperty("druid.maxWait")));//获取连接等待超时的时间
        }

        if (util.getProperty("druid.timeBetweenEvictionRunsMillis") != null && util.getProperty("druid.timeBetweenEvictionRunsMillis").length() > 0) {
            // The value is parsed as an int, so a number above 2147483647 throws
            // NumberFormatException even though the setter accepts larger values.
            dsNew.setTimeBetweenEvictionRunsMillis(Integer.parseInt(util.getProperty("druid.timeBetweenEvictionRunsMillis")));//间隔多久才进行一次检测
        }

        if (util.getProperty("druid.minEvictableIdleTimeMillis") != null && util.getProperty("druid.minEvictableIdleTimeMillis").length() > 0) {
            dsNew.setMinEvictableIdleTimeMillis(Integer.parseInt(util.getProperty("druid.minEvictableIdleTimeMillis")));//一个连接在池中最小生存的时间，单位是毫秒
        }


        //连接的有效设置 validationQuery testWhileIdle testOnBorrow testOnReturn
        if (util.getProperty("druid.validationQuery") != null && util.getProperty("druid.validationQuery").length() > 0) {
            dsNew.setValidationQuery(util.getProperty("druid.validationQuery"));
        }
        if (util.getProperty("druid.testWhileIdle") != null && util.getProperty("druid.testWhileIdle").length() > 0) {
            // Only the exact string "true" enables this. "TRUE" or "yes" sets it to false, and the
            // same holds for the other boolean settings.
            dsNew.setTestWhileIdle("true".equals(util.getProperty("druid.testWhileIdle")));
        }
        if (util.getProperty("druid.testOnBorrow") != null && util.getProperty("druid.testOnBorrow").length() > 0) {
            dsNew.setTestOnBorrow("true".equals(util.getProperty("druid.testOnBorrow")));
        }
        if (util.getProperty("druid.testOnReturn") != null && util.getProperty("druid.testOnReturn").length() > 0) {
            dsNew.setTestOnReturn("true".equals(util.getProperty("druid.testOnReturn")));
        }

        //Statement相关
        //打开PSCache，并且指定每个连接上PSCache的大小
        if (util.getProperty("druid.poolPreparedStatements") != null && util.getProperty("druid.poolPreparedStatements").length() > 0) {
            dsNew.setPoolPreparedStatements("true".equals(util.getProperty("druid.poolPreparedStatements")));
        }

        if (util.getProperty("druid.maxPoolPreparedStatementPerConnectionSize") != null && util.getProperty("druid.maxPoolPreparedStatementPerConnectionSize").length() > 0) {
            dsNew.setMaxPoolPreparedStatementPerConnectionSize(Integer.parseInt(util.getProperty("druid.maxPoolPreparedStatementPerConnectionSize")));
        }

        //测试连接
        DruidPooledConnection connection = null;

        try {
            // A failed test connection is only printed. Execution continues and the pool is still
            // stored, replacing any old one, even when the database cannot be reached.
            connection = dsNew.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The new pool is stored before the old one is closed, so a concurrent getDatasource finds
        // either the old pool or the new one and never a missing entry.
        map.put(tenantCode, dsNew);
        if (dsOld != null) {
            dsOld.close();
        }
        // Runs while the add lock is still held.
        this.print();

    }

    public void add(String tenantCode, String driverClassName, String dbUrl, String dbAccount, String dbPassword) {
        // Passes reset as true, so an existing pool for the same tenant is always replaced and
        // closed.
        this.add(tenantCode, driverClassName, dbUrl, dbAccount, dbPassword, true);
    }

    /**
     * 从map中移除一个租户数据源
     */
    public synchronized void remove(String tenantCode) {
        // An unknown tenant code does nothing. The pool is closed before its entry is removed, so
        // a lookup between the two steps can still return it.
        DruidDataSource ds = map.get(tenantCode);
        if (ds != null) {
            ds.close();
        }
        map.remove(tenantCode);
    }

    /**
     * 从map中获取一个租户数据源
     */
    public DataSource getDatasource(String tenantCode) {
        // Returns null for an unknown tenant code. DynamicDataSource then falls back to its
        // default data source.
        return map.get(tenantCode);
    }

    private void initDS(DruidDataSource ds) {


    }


    /**
     * Numbers the entries from 1 in HashMap iteration order, not insertion order. For example,
     * with tenants a and b the output can be "1:b:..." followed by "2:a:...", each line ending
     * with the pool's toString.
     */
    private void print() {
        int i = 0;
        for (String s : map.keySet()) {
            System.out.println((++i) + ":" + s + ":" + map.get(s));
        }
    }
}
