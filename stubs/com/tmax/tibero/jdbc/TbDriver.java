// Stand-in for the Tibero server and its JDBC driver: accepts jdbc:tibero:thin:@host:port:database
// and connects to the PostgreSQL server at that host, port and database instead.
package com.tmax.tibero.jdbc;

import standin.PostgreSQLForwardingDriver;

public class TbDriver extends PostgreSQLForwardingDriver {
    static {
        register(new TbDriver());
    }

    public TbDriver() {
        super("jdbc:tibero:thin:@([^:]+):(\\d+):(.+)");
    }
}
