/*
 * Runs the framework end to end outside a server. Spring starts from example-context.xml, and a
 * WebContextFilter wraps three Customer saves in a mock POST request from user alice. A second
 * transaction reads the rows back by count, list, HQL and SQL paging, and a Kendo request. Handle
 * supplies the per-request user and the tenant code. Transactions are begun and committed by hand
 * through the PlatformTransactionManager, since nothing here is annotated @Transactional.
 */
package com.sellario.framework.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellario._extensions.web.filter.WebContextHandle;
import com.sellario.framework.audit.BaseModelWithAuditInfo;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.util.JsonUtil;
import com.sellario.framework.core.web.filter.WebContextFilter;
import com.sellario.framework.extensions.IWebContextHandle;
import com.sellario.framework.kendo.datasource.DsRequest;

import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * The application's part in one class: an entity, the web context handle, and calls through the
 * framework. The Spring context is example-context.xml.
 */
public class ExampleApp {

    /**
     * HQL below refers to the entity name Customer, and the raw SQL refers to the table name
     * customer.
     */
    @Entity(name = "Customer")
    @Table(name = "customer")
    public static class Customer extends BaseModelWithAuditInfo {
        private String name;
        private String city;
        private int orders;

        /**
         * Hibernate needs the public no-argument constructor to build instances when it loads
         * rows.
         */
        public Customer() {
        }

        Customer(String name, String city, int orders) {
            this.name = name;
            this.city = city;
            this.orders = orders;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public int getOrders() {
            return orders;
        }
    }

    /** The request's user is the one the servlet container authenticated. */
    public static class Handle implements IWebContextHandle {
        @Override
        public WebContextHandle populate(HttpServletRequest request, HttpServletResponse response,
                ServletContext servletContext) {
            // The user id and the user name are both the container's remote user, which is null
            // for an unauthenticated request.
            WebContextHandle handle = new WebContextHandle();
            handle.setUserId(request.getRemoteUser());
            handle.setUserName(request.getRemoteUser());
            return handle;
        }

        @Override
        public String getTenantCode() {
            // Every request runs under the single tenant code default.
            return "default";
        }
    }

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
        PlatformTransactionManager transactions = context.getBean(PlatformTransactionManager.class);

        // The filter receives the Handle class by name through its init parameter and is
        // initialised before doFilter.
        WebContextFilter filter = new WebContextFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter(WebContextFilter.HANDLE_PARAM, Handle.class.getName());
        filter.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/customers");
        request.setRemoteUser("alice");
        // The saves run as the filter chain while alice's request is being filtered. The creator
        // printed below is read from these rows.
        filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> {
            // The transaction is opened and committed inside the chain, so the rows are stored
            // before the filter returns.
            TransactionStatus status = transactions.getTransaction(new DefaultTransactionDefinition());
            new Customer("Ann", "Paris", 3).save();
            new Customer("Bob", "Paris", 5).save();
            new Customer("Cid", "Rome", 2).save();
            transactions.commit(status);
        });

        TransactionStatus status = transactions.getTransaction(new DefaultTransactionDefinition());
        // An empty Customer serves only as the entry point for queries; its own fields are not
        // used.
        Customer customers = new Customer();
        System.out.println("count: " + customers.countAll());
        for (Customer customer : customers.<Customer>listAll()) {
            System.out.println(customer.getName() + " of " + customer.getCity() + ", created by " + customer.getCreatedBy());
        }
        // Offset 0 and size 1 over the two Paris customers sorted by name give a page holding Ann:
        // index 1, total 2, with a next page.
        Page<Customer> page = customers.paginate("from Customer where city = ? order by name", 0, 1, "Paris");
        System.out.println("paginate: " + page.getItems().get(0).getName() + ", page " + page.getIndex()
                + " of total " + page.getTotal() + ", hasNext " + page.isHasNext());
        // SQL paging returns rows as maps of the selected columns. Orders descending gives Bob (5)
        // then Ann (3), out of a total of 3.
        Page<Map> sqlPage = customers.sqlPaginate("select name, orders", "from customer order by orders desc", 0, 2);
        System.out.println("sqlPaginate: " + sqlPage.getItems() + " of total " + sqlPage.getTotal());
        // orders >= 3 keeps Ann and Bob, sorted by name descending as Bob then Ann, with an orders
        // sum of 3 + 5 = 8.
        DsRequest kendo = new ObjectMapper().readValue("{\"take\":10,\"skip\":0,"
                + "\"filter\":{\"logic\":\"and\",\"filters\":[{\"field\":\"orders\",\"operator\":\"gte\",\"value\":3}]},"
                + "\"sort\":[{\"field\":\"name\",\"dir\":\"desc\"}],\"aggregate\":[{\"field\":\"orders\",\"aggregate\":\"sum\"}]}",
                DsRequest.class);
        System.out.println("kendo: " + JsonUtil.toJson(kendo.toDsResult(Customer.class)));
        // The read transaction is committed before the context is closed.
        transactions.commit(status);
        context.close();
    }
}
