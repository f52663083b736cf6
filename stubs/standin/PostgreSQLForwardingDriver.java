// Shared part of the JDBC driver stand-ins for Oracle, SQL Server, DB2, Sybase, Tibero and Altibase,
// whose servers don't run here: a java.sql.Driver that accepts its vendor's URL form and hands the
// connection to the PostgreSQL server at the same host, port and database, with the same user and
// password, through org.postgresql.Driver (which DriverManager picks for that URL). Its call statements
// take an out parameter registered as -10, the vendors' cursor type, as PostgreSQL's refcursor.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PostgreSQLForwardingDriver implements Driver {
    private static final int VENDOR_CURSOR = -10;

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
        Connection connection = DriverManager.getConnection("jdbc:postgresql://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
            Object result = invoke(connection, method, args);
            return result instanceof CallableStatement ? cursorAsRefCursor((CallableStatement) result) : result;
        });
    }

    private static CallableStatement cursorAsRefCursor(CallableStatement statement) {
        return (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(), new Class<?>[] {CallableStatement.class}, (proxy, method, args) -> {
            if (method.getName().equals("registerOutParameter") && args[1].equals(VENDOR_CURSOR)) args[1] = Types.REF_CURSOR;
            return invoke(statement, method, args);
        });
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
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
