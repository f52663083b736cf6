package Zalrino.DataServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests 14 to 21 on the test databases that .ci/databases starts: host, ports, user, password
 * and database come from system properties or the environment (DB_HOST, MARIADB_PORT,
 * POSTGRESQL_PORT, DB_USER, DB_PASSWORD, DB_NAME), by default localhost and zalrino.
 */
public abstract class DatabaseTestCase extends DataServerTestCase {
	protected static String fnSetting(String strName, String strDefault) {
		String strValue = System.getProperty(strName, System.getenv(strName));
		return strValue == null ? strDefault : strValue;
	}

	protected static final String HOST = fnSetting("DB_HOST", "localhost");
	protected static final String MARIADB_PORT = fnSetting("MARIADB_PORT", "3306");
	protected static final String POSTGRESQL_PORT = fnSetting("POSTGRESQL_PORT", "5432");
	protected static final String USER = fnSetting("DB_USER", "zalrino");
	protected static final String PASSWORD = fnSetting("DB_PASSWORD", "zalrino");
	protected static final String DATABASE = fnSetting("DB_NAME", "zalrino");

	/** Logs the manager in and adds connection "db" of the source type with the parameters. */
	protected void fnAddDatabaseConnection(String strSourceType, String... aParameter) throws Exception {
		fnLoginManager();
		String[] a = new String[aParameter.length + 4];
		System.arraycopy(aParameter, 0, a, 0, aParameter.length);
		a[aParameter.length] = "UserName";
		a[aParameter.length + 1] = USER;
		a[aParameter.length + 2] = "Password";
		a[aParameter.length + 3] = PASSWORD;
		org.junit.Assert.assertEquals("OK", fnAddConnection("db", strSourceType, a));
	}

	/** Requests 18 to 21 on connection "db" with the given parameters after the request's ID. */
	protected String fnShowData(String strRequestID, String... aNameValue) throws Exception {
		String[] a = new String[aNameValue.length + 4];
		a[0] = "RequestID";
		a[1] = strRequestID;
		a[2] = "ConnectionName";
		a[3] = "db";
		System.arraycopy(aNameValue, 0, a, 4, aNameValue.length);
		return fnRun(a);
	}

	/** Request 18 of one function query (Query Type 2) on connection "db" with the parameters' values, then deletes "db". */
	protected String fnShowFunctionData(String strFunctionName, String... aValue) throws Exception {
		List<String> a = new ArrayList<>(Arrays.asList("QueryCount", "1", "Query1.Type", "2", "Query1.FunctionName", strFunctionName,
			"Query1.ParameterCount", Integer.toString(aValue.length)));
		for (int i = 1; i <= aValue.length; i++) {
			a.addAll(Arrays.asList("Query1.Parameter" + i + ".Name", "p" + i, "Query1.Parameter" + i + ".Value", aValue[i - 1]));
		}
		String s = fnShowData("18", a.toArray(new String[0]));
		org.junit.Assert.assertEquals("OK", fnRun("RequestID", "10", "ConnectionName", "db"));
		return s;
	}
}
