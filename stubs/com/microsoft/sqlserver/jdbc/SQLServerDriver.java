// Stand-in for SQL Server 2005 and 2008 and its JDBC driver: accepts jdbc:sqlserver://host:port;databaseName=database;
// and connects to the PostgreSQL server at that host, port and database instead.
package com.microsoft.sqlserver.jdbc;

import standin.PostgreSQLForwardingDriver;

public class SQLServerDriver extends PostgreSQLForwardingDriver {
    static {
        register(new SQLServerDriver());
    }

    public SQLServerDriver() {
        super("jdbc:sqlserver://([^:]+):(\\d+);databaseName=([^;]+);?");
    }
}
