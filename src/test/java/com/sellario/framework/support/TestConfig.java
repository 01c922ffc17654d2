/*
 * Builds the beans the tests share: the DataSource feeds the session factory. The SessionFactory
 * it produces is handed to the transaction manager that the @Transactional tests use.
 */
package com.sellario.framework.support;

import com.sellario.framework.audit.HibernateIntercept;
import com.sellario.framework.multitenant.ds.DynamicDataSource;

import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;

/**
 * The application's part, as the tests play it: scan the framework, an H2 default data source
 * behind DynamicDataSource, a session factory with the audit interceptor.
 */
@Configuration
@ComponentScan("com.sellario.framework")
public class TestConfig {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open.
     * DATABASE_TO_LOWER makes unquoted identifiers lower case.
     */
    public static final String H2_OPTIONS = ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";

    @Bean
    public DataSource dataSource() {
        DynamicDataSource dataSource = new DynamicDataSource();
        dataSource.setDefaultDataSource(new DriverManagerDataSource("jdbc:h2:mem:test" + H2_OPTIONS));
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory() {
        LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
        // Calling dataSource() here returns the same singleton bean, because Spring proxies
        // @Configuration classes.
        factory.setDataSource(dataSource());
        factory.setEntityInterceptor(new HibernateIntercept());
        // Only entities in the support package are mapped, so the example Customer is not part of
        // this schema.
        factory.setPackagesToScan("com.sellario.framework.support");
        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        // create-drop builds the schema from the entities at start-up and drops it when the
        // session factory closes.
        properties.setProperty("hibernate.hbm2ddl.auto", "create-drop");
        factory.setHibernateProperties(properties);
        return factory;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }
}
