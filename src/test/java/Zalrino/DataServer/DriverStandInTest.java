/*
 * Adds a connection "db" of each server type on the PostgreSQL test database, sends it requests
 * through the helpers of DatabaseTestCase and compares each answer as a string. Every test but the
 * last adds the connection through fnAddServer. That method first checks the table list of request
 * 14, so a connection that fails stops the test there. The expected answers cover plain rows, the
 * column lists of OutputType 2 and 3, the XML of requests 20 and 21, and two data sets.
 */
package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The accessors of the servers that can't run here, on their drivers' stand-ins in stubs/, which
 * hand the connection to the PostgreSQL test database.
 */
public class DriverStandInTest extends DatabaseTestCase {
	/**
	 * Only ids 1 and 2 pass the filter, so the plain answer is "1[C]pen[R]2[C]ink", with [C]
	 * between columns and [R] between rows.
	 */
	private static final String SQL = "SELECT id, name FROM item WHERE id < 3 ORDER BY id";
	/**
	 * The rows that the stored function item_hold or item_rows gives for argument 1, as every
	 * function test below expects them.
	 */
	private static final String ROWS_ABOVE_1 = "2[C]ink[R]3[C]pad";

	/** Adds connection "db" and checks that its table list holds the test table. */
	private void fnAddServer(String strSourceType, String... aParameter) throws Exception {
		// The six server entries go first and the extra pairs after them, so with "Version", "11"
		// the array holds 8 entries.
		String[] a = new String[aParameter.length + 6];
		String[] aServer = {"ServerName", HOST, "PortNumber", POSTGRESQL_PORT, "DBName", DATABASE};
		System.arraycopy(aServer, 0, a, 0, 6);
		System.arraycopy(aParameter, 0, a, 6, aParameter.length);
		fnAddDatabaseConnection(strSourceType, a);
		String s = fnRun("RequestID", "14", "ConnectionName", "db");
		// Request 14 lists tables as schema[,]name[,]type[;], so this finds table item in schema
		// public.
		assertTrue(s, s.contains("public[,]item[,]TABLE[;]"));
	}

	@Test
	public void oracle() throws Exception {
		fnAddServer("Oracle", "Version", "11");
		assertEquals("1[C]pen[R]2[C]ink", fnShowData("18", "QueryCount", "1", "Query1.SQL", SQL));
		// A procedure call sent as plain query text gives the same rows as the function tests.
		assertEquals(ROWS_ABOVE_1, fnShowData("18", "QueryCount", "1", "Query1.SQL", "CALL item_hold('1')"));
	}

	/** Request 18 of a function through a new connection "db" of the source type. */
	private String fnShowServerFunctionData(String strSourceType, String strVersion, String strFunctionName, String... aValue) throws Exception {
		fnAddServer(strSourceType, "Version", strVersion);
		return fnShowFunctionData(strFunctionName, aValue);
	}

	/** SQL Server reads the function's result set, the others the cursor that its last parameter stands for. */
	@Test
	public void functionQueries() throws Exception {
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("SQLServer", "2008", "item_rows", "1"));
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("Oracle", "11", "item_hold", "1", ""));
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("DB2", "11", "item_hold", "1", ""));
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("Sybase", "15", "item_hold", "1", ""));
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("Tibero", "6", "item_hold", "1", ""));
		assertEquals(ROWS_ABOVE_1, fnShowServerFunctionData("Altibase", "7", "item_hold", "1", ""));
	}

	@Test
	public void sqlServer() throws Exception {
		fnAddServer("SQLServer", "Version", "2008");
		// The ? takes the one STRING parameter, so only the row named ink comes back.
		assertEquals("2[C]ink", fnShowData("19", "QueryCount", "1", "Query1.SQL", "SELECT id, name FROM item WHERE name = ?",
			"Query1.ParameterCount", "1", "Query1.Parameter1.Name", "n", "Query1.Parameter1.Type", "STRING", "Query1.Parameter1.Value", "ink"));
	}

	@Test
	public void sqlServer2000() throws Exception {
		fnAddServer("SQLServer", "Version", "2000");
		// OutputType 2 answers only name[,]type[,]size[;] for each column, with PostgreSQL's type
		// names because the connection ends at PostgreSQL.
		assertEquals("id[,]int4[,]10[;]name[,]varchar[,]20[;]",
			fnShowData("18", "OutputType", "2", "QueryCount", "1", "Query1.SQL", SQL));
	}

	@Test
	public void db2() throws Exception {
		fnAddServer("DB2", "Version", "11");
		// Request 20 wraps each row in rexrow and each value in CDATA, and declares utf-8 in lower
		// case.
		assertEquals("<?xml version='1.0' encoding='utf-8'?><gubun><rpt1><rexdataset>"
			+ "<rexrow><id><![CDATA[1]]></id><name><![CDATA[pen]]></name></rexrow>"
			+ "<rexrow><id><![CDATA[2]]></id><name><![CDATA[ink]]></name></rexrow>"
			+ "</rexdataset></rpt1></gubun>", fnShowData("20", "QueryCount", "1", "Query1.SQL", SQL));
	}

	@Test
	public void sybase() throws Exception {
		fnAddServer("Sybase", "Version", "15");
		// Request 21 gives the same XML form but declares UTF-8 in upper case.
		assertEquals("<?xml version='1.0' encoding='UTF-8'?><gubun><rpt1><rexdataset>"
			+ "<rexrow><name><![CDATA[pad]]></name></rexrow>"
			+ "</rexdataset></rpt1></gubun>", fnShowData("21", "QueryCount", "1", "Query1.SQL", "SELECT name FROM item WHERE id = 3"));
	}

	@Test
	public void tibero() throws Exception {
		fnAddServer("Tibero", "Version", "6");
		// OutputType 3 joins the column list and the rows with "[/]" and a line feed.
		assertEquals("id[,]int4[,]10[;]name[,]varchar[,]20[;][/]\n1[C]pen[R]2[C]ink",
			fnShowData("18", "OutputType", "3", "QueryCount", "1", "Query1.SQL", SQL));
	}

	@Test
	public void altibase() throws Exception {
		fnAddServer("Altibase", "Version", "7");
		// Two queries give two data sets joined by [D].
		assertEquals("1[C]pen[R]2[C]ink[D]3[C]pad", fnShowData("19", "QueryCount", "2", "Query1.SQL", SQL,
			"Query2.SQL", "SELECT id, name FROM item WHERE id = 3"));
	}

	@Test
	public void aPortWhereNothingListensAnswersTheAccessorsConnectError() throws Exception {
		// The connection is added directly rather than through fnAddServer, whose table-list check
		// would fail on this port.
		fnAddDatabaseConnection("Oracle", "Version", "11", "ServerName", HOST, "PortNumber", "1", "DBName", DATABASE);
		assertEquals("Error : can't connect ORACLE DB\n", fnRun("RequestID", "14", "ConnectionName", "db"));
	}
}
