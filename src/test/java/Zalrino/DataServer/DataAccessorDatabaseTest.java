/*
 * Runs the metadata and data requests end to end against live databases and compares the exact
 * text answers. Each test first logs in as manager and adds connection "db", either a MySQL source
 * aimed at MariaDB or a JDBC or ODBC source aimed at PostgreSQL. The databases must hold table
 * item and functions item_above and item_hold with the rows these answers expect.
 */
package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

/** Requests 14 to 21 through the MySQL accessor on MariaDB and the JDBC and ODBC accessors on PostgreSQL. */
public class DataAccessorDatabaseTest extends DatabaseTestCase {
	/**
	 * The URL is built from the host, port and database name inherited from DatabaseTestCase.
	 */
	private static final String POSTGRESQL_URL = "jdbc:postgresql://" + HOST + ":" + POSTGRESQL_PORT + "/" + DATABASE;

	private void fnAddMySQL() throws Exception {
		// The MySQL source takes the server, port and database as separate parameters, while the
		// JDBC and ODBC sources take a driver and URL. fnAddDatabaseConnection appends UserName
		// and Password to either.
		fnAddDatabaseConnection("MySQL", "Version", "8", "ServerName", HOST, "PortNumber", MARIADB_PORT, "DBName", DATABASE);
	}

	private void fnAddPostgreSQL(String strSourceType) throws Exception {
		fnAddDatabaseConnection(strSourceType, "Driver", "org.postgresql.Driver", "URL", POSTGRESQL_URL);
	}

	/**
	 * Requests 14 to 17 list tables, item's fields, functions and item_above's parameters. Tables
	 * and functions are checked with contains because the database may hold other objects; fields
	 * and parameters must match exactly.
	 */
	private void fnAssertMetaData(String strOwner, String strTables, String strFields, String strFunctions, String strParameters) throws Exception {
		String s = fnRun("RequestID", "14", "ConnectionName", "db");
		assertTrue(s, s.contains(strTables));
		assertEquals(strFields, fnRun("RequestID", "15", "ConnectionName", "db", "Owner", strOwner, "TableName", "item"));
		s = fnRun("RequestID", "16", "ConnectionName", "db");
		assertTrue(s, s.contains(strFunctions));
		assertEquals(strParameters, fnRun("RequestID", "17", "ConnectionName", "db", "Owner", strOwner, "FunctionName", "item_above"));
	}

	@Test
	public void mySQLMetaData() throws Exception {
		fnAddMySQL();
		// "[,]" separates columns and "[;]" ends each entry. MySQL's owner column is empty, so the
		// table entry starts with "[,]".
		fnAssertMetaData("", "[,]item[,]TABLE[;]",
			"id[,]INT[,]10[;]name[,]VARCHAR[,]20[;]price[,]DECIMAL[,]8[;]made[,]DATE[,]10[;]",
			"[,]item_above[;]", "min_id[,]In[,]INT[,]10[;]");
	}

	@Test
	public void jdbcMetaData() throws Exception {
		fnAddPostgreSQL("JDBC");
		// PostgreSQL reports lower-case type names and size 13 for date. item_above also lists an
		// InOut refcursor result, and both its parameters have a null size.
		fnAssertMetaData("public", "public[,]item[,]TABLE[;]",
			"id[,]int4[,]10[;]name[,]varchar[,]20[;]price[,]numeric[,]8[;]made[,]date[,]13[;]",
			"public[,]item_above[;]", "min_id[,]In[,]int4[,]null[;]result[,]InOut[,]refcursor[,]null[;]");
	}

	@Test
	public void odbcMetaData() throws Exception {
		fnAddPostgreSQL("ODBC");
		fnAssertMetaData("public", "public[,]item[,]TABLE[;]",
			"id[,]int4[,]10[;]name[,]varchar[,]20[;]price[,]numeric[,]8[;]made[,]date[,]13[;]",
			"public[,]item_above[;]", "min_id[,]In[,]int4[,]null[;]result[,]InOut[,]refcursor[,]null[;]");
	}

	@Test
	public void showDataCSVWithTwoQueriesFieldInfoAndSplitStrings() throws Exception {
		fnAddMySQL();
		// OutputType 3 gives field info, then "[/]\n", then the data. The two result sets are
		// joined by [D], rows by [R] and columns by [C], as set in fnAddConnection. A null prints
		// as empty, so the second row has no price and the third no date.
		assertEquals("id[,]INT[,]10[;]name[,]VARCHAR[,]20[;][/]\n1[C]pen[R]2[C]ink[R]3[C]pad"
			+ "[D]price[,]DECIMAL[,]8[;]made[,]DATE[,]10[;][/]\n1.50[C]2024-01-02 00:00:00[R][C]2024-02-03 00:00:00[R]3.00[C]",
			fnShowData("18", "OutputType", "3", "QueryCount", "2",
				"Query1.SQL", "SELECT id, name FROM item ORDER BY id",
				"Query2.SQL", "SELECT price, made FROM item ORDER BY id"));
	}

	@Test
	public void showDataCSVOfAFunctionCalledByName() throws Exception {
		fnAddMySQL();
		// item_above with the value 1 answers the rows whose id is above 1.
		assertEquals("2[C]ink[R]3[C]pad", fnShowFunctionData("item_above", "1"));
	}

	@Test
	public void showDataCSVOfAFunctionsCursorThroughJDBCAndODBC() throws Exception {
		for (String strSourceType : new String[] {"JDBC", "ODBC"}) {
			fnAddPostgreSQL(strSourceType);
			// The empty second value fills item_hold's cursor parameter. Adding "db" twice in this
			// loop works only because fnShowFunctionData deletes "db" after each run.
			assertEquals(strSourceType, "2[C]ink[R]3[C]pad", fnShowFunctionData("item_hold", "1", ""));
		}
	}

	@Test
	public void showDataOfABadSQLAnswersItsError() throws Exception {
		fnAddMySQL();
		// A failing query is answered with a single "Error : " line naming the SQL, rather than
		// with an exception.
		assertEquals("Error : can't open recordset by sql(SELECT nothing FROM nowhere)\n",
			fnShowData("18", "QueryCount", "1", "Query1.SQL", "SELECT nothing FROM nowhere"));
	}

	@Test
	public void showDataCSV2WithBoundParameters() throws Exception {
		fnAddPostgreSQL("JDBC");
		assertEquals("1[C]pen[R]3[C]pad", fnShowData("19", "OutputType", "1", "QueryCount", "1",
			"Query1.SQL", "SELECT id, name FROM item WHERE name <> ? AND name <> ? ORDER BY id", "Query1.ParameterCount", "2",
			"Query1.Parameter1.Name", "a", "Query1.Parameter1.Type", "STRING", "Query1.Parameter1.Value", "ink",
			"Query1.Parameter2.Name", "b", "Query1.Parameter2.Type", "STRING", "Query1.Parameter2.Value", "none"));
		// The connection name is HTML-escaped in the error text.
		assertEquals("Error : can't find Data Connection(&lt;b&gt;x&lt;/b&gt;)\n", fnRun("RequestID", "19", "ConnectionName", "<b>x</b>"));
	}

	@Test
	public void showDataXMLWithDESOutput() throws Exception {
		fnAddPostgreSQL("JDBC");
		// With DES output, both the tag names and the values come back encrypted and
		// Base64-encoded. The test therefore cuts the tag and value out of the answer and checks
		// the surrounding structure.
		String s = fnShowData("20", "OutputEncrypt", "DES", "QueryCount", "1", "Query1.SQL", "SELECT name FROM item WHERE id = 1");
		String strPrefix = "<?xml version='1.0' encoding='utf-8'?><gubun><rpt1><rexdataset><rexrow><";
		assertTrue(s, s.startsWith(strPrefix));
		String strTag = s.substring(strPrefix.length(), s.indexOf('>', strPrefix.length()));
		String strValue = s.substring(s.indexOf("<![CDATA[") + 9, s.indexOf("]]>"));
		assertEquals(strPrefix + strTag + "><![CDATA[" + strValue + "]]></" + strTag + "></rexrow></rexdataset></rpt1></gubun>", s);
		// The tag differs from the plain column name, which shows that tag names are encrypted as
		// well.
		assertNotEquals("name", strTag);
		// "name" and "pen" in UTF-16LE, padded to DES's 8-byte blocks
		assertEquals(16, Base64.getDecoder().decode(strTag).length);
		assertEquals(8, Base64.getDecoder().decode(strValue).length);
	}

	@Test
	public void showDataCSVFieldInfoOnly() throws Exception {
		fnAddPostgreSQL("ODBC");
		// OutputType 2 answers the field info only, with no "[/]" and no rows.
		assertEquals("price[,]numeric[,]8[;]made[,]date[,]13[;]",
			fnShowData("18", "OutputType", "2", "QueryCount", "1", "Query1.SQL", "SELECT price, made FROM item"));
	}

	@Test
	public void showDataXML2DecodesTheDbfieldThroughTheFactory() throws Exception {
		// Both keys are written into the test's copied Crypto.properties before the connection is
		// added. The expected answer shows the decoder changing only the name field.
		fnSetProperty("Crypto.properties", "rex.crypto.dbfield.decode.factory", "Zalrino.DataServer.ETC.RexCrypto");
		fnSetProperty("Crypto.properties", "rex.crypto.dbfield.decode.field", "name");
		fnAddPostgreSQL("ODBC");
		// Request 21 declares encoding 'UTF-8' where request 20 declared 'utf-8', and the null
		// price comes out as an empty CDATA section.
		assertEquals("<?xml version='1.0' encoding='UTF-8'?><gubun><rpt1><rexdataset>"
			+ "<rexrow><id><![CDATA[2]]></id><name><![CDATA[decryptotest:ink]]></name><price><![CDATA[]]></price></rexrow>"
			+ "</rexdataset></rpt1></gubun>",
			fnShowData("21", "QueryCount", "1", "Query1.SQL", "SELECT id, name, price FROM item WHERE id = 2"));
	}
}
