// Shared part of the JDBC driver stand-ins for Oracle, SQL Server, DB2, Sybase, Tibero and Altibase,
// whose servers don't run here: a java.sql.Driver that accepts its vendor's URL form and hands the
// connection to the PostgreSQL server at the same host, port and database, with the same user and
// password, through org.postgresql.Driver (which DriverManager picks for that URL).
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PostgreSQLForwardingDriver implements Driver {
    private final Pattern urlForm;

    /** urlForm has three groups: host, port and database. */
    protected PostgreSQLForwardingDriver(String urlForm) {
        this.urlForm = Pattern.compile(urlForm);
    }

    protected static void register(Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && urlForm.matcher(url).matches();
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Matcher m = urlForm.matcher(url);
        m.matches();
        return DriverManager.getConnection("jdbc:postgresql://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
