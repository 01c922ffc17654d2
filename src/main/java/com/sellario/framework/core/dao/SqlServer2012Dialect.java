/*
 * SQL Server 2012 dialect extending the 2008 one, mapping NVARCHAR and NCHAR result columns to
 * Hibernate's string type.
 */
package com.sellario.framework.core.dao;

import java.sql.Types;

import org.hibernate.dialect.SQLServer2008Dialect;

/**
 * sqlserver 2012 hibernate适配器
 *
 */
public class SqlServer2012Dialect extends SQLServer2008Dialect {

    public SqlServer2012Dialect() {
        registerHibernateType(Types.NVARCHAR, "string");
        registerHibernateType(Types.NCHAR, "string");
    }
}
