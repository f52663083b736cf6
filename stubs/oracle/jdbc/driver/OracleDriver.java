// Stand-in for the Oracle server and its JDBC driver: accepts jdbc:oracle:thin:@host:port:database
// and connects to the PostgreSQL server at that host, port and database instead.
package oracle.jdbc.driver;

import standin.PostgreSQLForwardingDriver;

public class OracleDriver extends PostgreSQLForwardingDriver {
    static {
        register(new OracleDriver());
    }

    public OracleDriver() {
        super("jdbc:oracle:thin:@([^:]+):(\\d+):(.+)");
    }
}
