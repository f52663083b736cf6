// Stand-in for SQL Server 2000 and its JDBC driver: accepts jdbc:microsoft:sqlserver://host:port;databaseName=database;
// and connects to the PostgreSQL server at that host, port and database instead.
package com.microsoft.jdbc.sqlserver;

import standin.PostgreSQLForwardingDriver;

public class SQLServerDriver extends PostgreSQLForwardingDriver {
    static {
        register(new SQLServerDriver());
    }

    public SQLServerDriver() {
        super("jdbc:microsoft:sqlserver://([^:]+):(\\d+);databaseName=([^;]+);?");
    }
}
