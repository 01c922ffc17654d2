/*
 * Spring integration tests for the web context, auditing and multi-tenancy. inRequest runs work
 * inside a fresh WebContextFilter whose handle takes the user from the remote user and the tenant
 * from a "tenant" header. inTransaction wraps work in a TransactionTemplate, and row reads a saved
 * Note back with plain JDBC. Together they check four things: the audit columns and the audit log
 * record, routing of DynamicDataSource to a tenant's pool, the fallback to the default pool, and
 * the registries DruidDynamicDataSourceMapUtil and TenantAppMapUtil. The tests share the singleton
 * registries and the default database.
 */
package com.sellario.framework;

import com.sellario._extensions.web.filter.WebContextHandle;
import com.sellario.framework.core.web.filter.WebContext;
import com.sellario.framework.core.web.filter.WebContextFilter;
import com.sellario.framework.extensions.IWebContextHandle;
import com.sellario.framework.multitenant.ds.DruidDynamicDataSourceMapUtil;
import com.sellario.framework.multitenant.ds.DynamicDataSource;
import com.sellario.framework.multitenant.ds.TenantAppMapUtil;
import com.sellario.framework.support.Note;
import com.sellario.framework.support.Quiet;
import com.sellario.framework.support.TestConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = TestConfig.class)
public class AuditTenantTest {

    /** The application's handle: the user and the tenant come from the request. */
    public static class Handle implements IWebContextHandle {
        /**
         * Set on each populate call, so getTenantCode reports the tenant of the most recent
         * request this instance has seen.
         */
        private String tenantCode;

        @Override
        public WebContextHandle populate(HttpServletRequest request, HttpServletResponse response,
                ServletContext servletContext) {
            // When the header is absent the tenant code is null.
            tenantCode = request.getHeader("tenant");
            WebContextHandle handle = new WebContextHandle();
            handle.setUserId(request.getRemoteUser());
            handle.setUserName("name of " + request.getRemoteUser());
            return handle;
        }

        @Override
        public String getTenantCode() {
            return tenantCode;
        }
    }

    interface Work {
        void run() throws Exception;
    }

    @Autowired
    private PlatformTransactionManager transactionManager;
    @Autowired
    private DynamicDataSource dataSource;
    @Autowired
    private LocalSessionFactoryBean sessionFactoryBean;

    /**
     * A new filter is built and initialised per call, so each request gets its own Handle
     * instance, named to the filter by class through HANDLE_PARAM.
     */
    private static void inRequest(String user, String tenant, final Work work) throws Exception {
        WebContextFilter filter = new WebContextFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter(WebContextFilter.HANDLE_PARAM, Handle.class.getName());
        filter.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser(user);
        request.addHeader("tenant", tenant);
        // The work runs as the filter chain, so it sees the context the filter set up. A
        // FilterChain may throw only IOException or ServletException, so checked exceptions are
        // wrapped.
        filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> {
            try {
                work.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private <T> T inTransaction(TransactionCallback<T> work) {
        return new TransactionTemplate(transactionManager).execute(work);
    }

    /**
     * JdbcTemplate bypasses the Hibernate session and sees what was committed to the database.
     */
    private Map<String, Object> row(Note note) {
        return new JdbcTemplate(dataSource).queryForMap("select * from note where id = ?", note.getId());
    }

    @Test
    public void auditColumnsCarryTheRequestUser() throws Exception {
        final Note note = new Note("first");
        // The transaction commits before the filter returns, so the audit columns hold the request
        // user u7.
        inRequest("u7", "main", () -> inTransaction(status -> note.save()));
        // After the filter returns, the thread holds no web context.
        assertNull(WebContext.getInstance());
        Map<String, Object> saved = row(note);
        assertEquals("u7", saved.get("createdby"));
        assertEquals("u7", saved.get("updatedby"));
        assertNotNull(saved.get("createdon"));

        // The pause makes updatedon strictly later than the first save's timestamp.
        Thread.sleep(5);
        note.setText("second");
        inTransaction(status -> {
            note.update();
            return null;
        });
        Map<String, Object> updated = row(note);
        assertEquals("second", updated.get("text"));
        assertEquals("u7", updated.get("createdby"));
        // createdby and createdon keep their insert values through the update.
        assertEquals(saved.get("createdon"), updated.get("createdon"));
        // Outside a request the operator is "".
        assertEquals("", updated.get("updatedby"));
        assertTrue(((java.util.Date) updated.get("updatedon")).after((java.util.Date) saved.get("updatedon")));
    }

    @Test
    public void logsOneRecordUnlessNoAuditLog() throws Exception {
        // The audit log record is written to System.err, so stderr is captured in UTF-8 and
        // restored in finally, even when the request fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, "UTF-8"));
        try {
            inRequest("u8", "main", () -> inTransaction(status -> {
                // A Quiet save in the same transaction must add no record; the assertion below
                // counts exactly one OperatedTable.
                new Quiet().save();
                return new Note("logged").save();
            }));
        } finally {
            System.setErr(err);
        }
        String text = log.toString("UTF-8");
        assertEquals(text, 1, StringUtils.countMatches(text, "OperatedTable [entityName="));
        assertTrue(text, text.contains("OperatedTable [entityName=Note, tableName=Note, tableComment=Note, operatorId=u8, "
                + "operatorName=name of u8"));
        assertTrue(text, text.contains("optype=INSERT"));
        // Per field, the record carries column and comment as "" and an empty previous value on
        // insert.
        assertTrue(text, text.contains("\"field\":\"text\",\"column\":\"\",\"comment\":\"\",\"perValue\":\"\",\"value\":\"logged\""));
    }

    @Test
    public void routesEachRequestToItsTenantsPool() throws Exception {
        DruidDynamicDataSourceMapUtil pools = DruidDynamicDataSourceMapUtil.INSTANCE;
        // Registers an H2 in-memory pool for tenant A; the schema must be created in it before any
        // save.
        pools.add("A", "org.h2.Driver", "jdbc:h2:mem:tenantA" + TestConfig.H2_OPTIONS, "sa", "");
        final DataSource tenantA = pools.getDatasource("A");
        try (Connection connection = tenantA.getConnection()) {
            // create(false, true) runs the DDL against the connection without printing the script.
            new SchemaExport(sessionFactoryBean.getConfiguration(), connection).create(false, true);
        }
        final DataSource fallback = dataSource.getDefaultDataSource();
        // Outside a request, the tenant data source is the default one.
        assertSame(fallback, dataSource.getTenantDataSource());

        final Note inA = new Note("in A");
        inRequest("u9", "A", () -> {
            assertSame(tenantA, dataSource.getTenantDataSource());
            inTransaction(status -> inA.save());
        });
        // A tenant with no registered pool falls back to the default data source.
        inRequest("u9", "unknown", () -> assertSame(fallback, dataSource.getTenantDataSource()));
        Note outside = new Note("outside");
        inTransaction(status -> outside.save());

        assertEquals("u9", new JdbcTemplate(tenantA).queryForObject("select createdby from note where text = ?", String.class, "in A"));
        // The row saved in tenant A's request is absent from the default database.
        assertEquals(0, (int) new JdbcTemplate(fallback).queryForObject("select count(*) from note where text = ?", Integer.class, "in A"));
        // The save outside any request lands in the default database with an empty operator.
        assertEquals("", new JdbcTemplate(fallback).queryForObject("select createdby from note where text = ?", String.class, "outside"));

        // Without reset the registered pool stays.
        pools.add("A", "org.h2.Driver", "jdbc:h2:mem:other" + TestConfig.H2_OPTIONS, "sa", "", false);
        assertSame(tenantA, pools.getDatasource("A"));
        pools.remove("A");
        // After remove, the tenant no longer resolves to a pool.
        assertNull(pools.getDatasource("A"));
    }

    @Test
    public void tenantAppRights() {
        TenantAppMapUtil apps = TenantAppMapUtil.INSTANCE;
        apps.add("t1", "crm");
        apps.add("t1", "erp");
        assertTrue(apps.hasAuthority("t1", "crm"));
        apps.remove("t1", "crm");
        assertFalse(apps.hasAuthority("t1", "crm"));
        assertTrue(apps.hasAuthority("t1", "erp"));
        apps.remove("t1", "erp");
        // Removing a tenant's last app drops the tenant's key from the map.
        assertFalse(apps.getMap().containsKey("t1"));
        // A tenant never registered has no authority, rather than failing.
        assertFalse(apps.hasAuthority("nobody", "crm"));
    }
}
