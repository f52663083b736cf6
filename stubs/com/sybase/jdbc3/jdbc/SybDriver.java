// Stand-in for the Sybase server and its JDBC driver: accepts jdbc:sybase:Tds:host:port/database
// and connects to the PostgreSQL server at that host, port and database instead.
package com.sybase.jdbc3.jdbc;

import standin.PostgreSQLForwardingDriver;

public class SybDriver extends PostgreSQLForwardingDriver {
    static {
        register(new SybDriver());
    }

    public SybDriver() {
        super("jdbc:sybase:Tds:([^:]+):(\\d+)/(.+)");
    }
}
