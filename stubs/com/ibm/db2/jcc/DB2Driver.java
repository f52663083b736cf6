// Stand-in for the DB2 server and its JDBC driver: accepts jdbc:db2://host:port/database
// and connects to the PostgreSQL server at that host, port and database instead.
package com.ibm.db2.jcc;

import standin.PostgreSQLForwardingDriver;

public class DB2Driver extends PostgreSQLForwardingDriver {
    static {
        register(new DB2Driver());
    }

    public DB2Driver() {
        super("jdbc:db2://([^:]+):(\\d+)/(.+)");
    }
}
