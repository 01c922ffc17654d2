/*
 * Checks that SqlServer2012Dialect maps the national character JDBC types NVARCHAR and NCHAR to
 * the Hibernate type string.
 */
package com.sellario.framework;

import com.sellario.framework.core.dao.SqlServer2012Dialect;

import java.sql.Types;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SqlServer2012DialectTest {

    @Test
    public void readsNationalCharactersAsString() {
        SqlServer2012Dialect dialect = new SqlServer2012Dialect();
        assertEquals("string", dialect.getHibernateTypeName(Types.NVARCHAR));
        assertEquals("string", dialect.getHibernateTypeName(Types.NCHAR));
    }
}
