// Stand-in for the Altibase server and its JDBC driver: accepts jdbc:Altibase://host:port/database
// and connects to the PostgreSQL server at that host, port and database instead.
package Altibase.jdbc.driver;

import standin.PostgreSQLForwardingDriver;

public class AltibaseDriver extends PostgreSQLForwardingDriver {
    static {
        register(new AltibaseDriver());
    }

    public AltibaseDriver() {
        super("jdbc:Altibase://([^:]+):(\\d+)/(.+)");
    }
}
