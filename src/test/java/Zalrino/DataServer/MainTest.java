/*
 * Runs Main through the helpers of DataServerTestCase on requests that need no database server.
 * Each test checks the answer string, the session's IsLoginManager attribute, or what a request
 * wrote into the properties files under m_Conf. The SAP and SAP30 connections run their queries on
 * the JCo 2 and JCo 3 stubs, which give back the tables that the query fills. A SAP30 connection
 * leaves a destination file in the working directory, which the @After step deletes so that each
 * test starts without it.
 */
package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/** One test a job of the requests that need no database server. */
public class MainTest extends DataServerTestCase {
	/**
	 * Logon pairs for the SAP connections; the JCo stubs ignore them.
	 */
	private static final String[] SAP_PARAMETERS = {"Client", "100", "Language", "EN", "HostName", "localhost",
		"SystemNumber", "00", "UserName", "user", "Password", "secret"};
	/** Fills table IT_A with two rows of fields F1 and F2 and reads it back. */
	private static final String SAP_SQL = "call Z_READ('a1;b1#a2;b2'), prototype('IT_A:F1,F2:;,#:T'), return('T:IT_A')";
	/** The same by a key of table and fields alone, with the default separators, a space before each ")", a doubled '' and an empty last value. */
	private static final String SAP_SQL_DEFAULT_SEPARATORS = "call Z_READ('a1|*|b''''1|!|a2|*|' ), prototype('IT_A:F1,F2' ), return('T:IT_A')";

	@After
	public void fnRemoveDestinationFile() {
		new File("ABAP_AS_WITHOUT_POOL_ZALRINO.jcoDestination").delete();
	}

	@Test
	public void showServerInfo() throws Exception {
		String s = fnRun();
		assertTrue(s, s.startsWith("version: 1.0.0.0<BR>"));
		assertTrue(s, s.contains("Properties Path: " + m_Conf.getPath()));
	}

	@Test
	public void showVersion() throws Exception {
		// The value is set before the first request, so it is read. Once loaded, properties change
		// only through request 13, as the reload test below shows.
		fnSetProperty("RexDataServer.properties", "Version", "7.8.9");
		assertEquals("7.8.9", fnRun("RequestID", "1"));
	}

	@Test
	public void loginManager() throws Exception {
		// A match with the default manager password sets IsLoginManager to OK in the session.
		assertEquals("Error : not match manager password\n", fnRun("RequestID", "2", "ManagerPassword", "bad"));
		assertEquals("OK", fnRun("RequestID", "2", "ManagerPassword", "0000"));
		assertEquals("OK", m_Session.getAttribute("IsLoginManager"));
	}

	@Test
	public void loginManagerOKThroughManagerPage() throws Exception {
		assertEquals("OK", fnRunLoginCheck("RequestID", "22", "ManagerPassword", "0000"));
		// A later wrong password still gets the error, even right after a good login.
		assertEquals("Error : not match manager password\n", fnRunLoginCheck("RequestID", "22", "ManagerPassword", "bad"));
	}

	@Test
	public void loginManagerOKThroughStartPage() throws Exception {
		assertEquals("OK", fnRun("RequestID", "22", "ManagerPassword", "0000"));
		assertEquals("OK", m_Session.getAttribute("IsLoginManager"));
	}

	@Test
	public void changeManagerPassword() throws Exception {
		fnLoginManager();
		assertEquals("Error : Not Match Manager Password\n",
			fnRun("RequestID", "3", "OldManagerPassword", "bad", "NewManagerPassword", "new"));
		assertEquals("OK", fnRun("RequestID", "3", "OldManagerPassword", "0000", "NewManagerPassword", "new"));
		// The new password is written back to RexDataServer.properties, and request 2 accepts it
		// at once.
		assertEquals("new", fnLoadProperties("RexDataServer.properties").getProperty("ManagerPassword"));
		assertEquals("OK", fnRun("RequestID", "2", "ManagerPassword", "new"));
	}

	@Test
	public void showLicenseInformationMeetsTheLicenceCheck() throws Exception {
		assertEquals("Error : Can't read file - License.properties.\n", fnRun("RequestID", "4", "LicenseKey", "any"));

		Files.write(new File(m_Conf, "License.properties").toPath(), "bm90IGEgbGljZW5jZQ==\n".getBytes(StandardCharsets.US_ASCII));
		String s = fnRun("RequestID", "4");
		// A file that holds no valid licence still fails, with a detail in parentheses after the
		// same message.
		assertTrue(s, s.startsWith("Error : Can't read file - License.properties. ("));
	}

	@Test
	public void showSourceList() throws Exception {
		assertEquals("MySQL[;]JDBC[;]ODBC[;]Oracle[;]SQLServer[;]DB2[;]Sybase[;]Tibero[;]Altibase[;]SAP[;]SAP30[;]",
			fnRun("RequestID", "5"));
	}

	@Test
	public void showParameterListInSource() throws Exception {
		// Source types match without regard to case, and each parameter comes with its default
		// value, which is empty for UserName and Password.
		assertEquals("URL[,]jdbc:postgresql://localhost:5432/[;]Driver[,]org.postgresql.Driver[;]UserName[,][;]Password[,][;]",
			fnRun("RequestID", "6", "SourceType", "jdbc"));
		assertEquals("Error : can't find Data Source(None)\n", fnRun("RequestID", "6", "SourceType", "None"));
	}

	@Test
	public void addConnectionAndShowConnectionList() throws Exception {
		fnLoginManager();
		assertEquals("OK", fnAddConnection("sap", "SAP", SAP_PARAMETERS));
		// Connection names are compared without regard to case, so "SAP" clashes with "sap".
		assertEquals("Error : already belong same named Data Connection\n", fnAddConnection("SAP", "SAP"));
		assertEquals("Error : can't find Data Source(None)\n", fnAddConnection("other", "None"));
		// A new connection gets code page UTF-8 and the separators [D], [R] and [C]. The list
		// gives the name, source type, code page and the three separators.
		assertEquals("sap[,]SAP[,]UTF-8[,][D][,][R][,][C][;]", fnRun("RequestID", "7"));
		assertEquals("sap", fnLoadProperties("DataConnection.properties").getProperty("Connection1.Name"));
	}

	@Test
	public void showParameterListInConnection() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP", "Client", "100", "Language", "EN");
		assertEquals("Client[,]100[;]Language[,]EN[;]", fnRun("RequestID", "8", "ConnectionName", "sap"));
	}

	@Test
	public void deleteConnection() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP");
		assertEquals("OK", fnRun("RequestID", "10", "ConnectionName", "sap"));
		assertEquals("", fnRun("RequestID", "7"));
		assertEquals("0", fnLoadProperties("DataConnection.properties").getProperty("Count"));
		assertEquals("Error : can't find Data Connection(sap)\n", fnRun("RequestID", "10", "ConnectionName", "sap"));
	}

	@Test
	public void updateConnection() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP", "Client", "100", "Language", "EN");
		assertEquals("OK", fnRun("RequestID", "11", "ConnectionName", "sap", "DataCodePage", "EUC-KR",
			"SplitDataSet", "D", "SplitRow", "R", "SplitCol", "C",
			"ParameterCount", "1", "Parameter1.Name", "Client", "Parameter1.Value", "200"));
		assertEquals("sap[,]SAP[,]EUC-KR[,]D[,]R[,]C[;]", fnRun("RequestID", "7"));
		// The ParameterCount of request 11 replaces the whole list, so Language is gone and only
		// Client remains, now 200.
		assertEquals("Client[,]200[;]", fnRun("RequestID", "8", "ConnectionName", "sap"));
	}

	@Test
	public void verifyConnection() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP");
		assertEquals("SAP\nUTF-8\n", fnRun("RequestID", "12", "ConnectionName", "sap"));
	}

	@Test
	public void loadPropertiesForceReloadsThenMeetsTheLicenceCheck() throws Exception {
		fnLoginManager();
		assertEquals("1.0.0.0", fnRun("RequestID", "1"));
		fnSetProperty("RexDataServer.properties", "Version", "2.0");
		fnSetProperty("DataSource.properties", "Count", "1");
		fnSetProperty("DataConnection.properties", "Count", "1");
		fnSetProperty("DataConnection.properties", "Connection1.Name", "added");
		// Properties are held after the first load, so the changes written above don't show yet.
		assertEquals("1.0.0.0", fnRun("RequestID", "1"));

		// Request 13 reloads every properties file before it meets the licence check, so its error
		// still leaves the new values in force.
		assertEquals("Error : Can't read file - License.properties.\n", fnRun("RequestID", "13"));
		assertEquals("2.0", fnRun("RequestID", "1"));
		assertEquals("MySQL[;]", fnRun("RequestID", "5"));
		// An entry that gives nothing but a name lists every other field empty, without the UTF-8
		// and separator defaults that a newly added connection gets.
		assertEquals("added[,][,][,][,][,][;]", fnRun("RequestID", "7"));
	}

	@Test
	public void dayLogFileIsWrittenUnderLogPath() throws Exception {
		fnRun("RequestID", "1");
		fnRun("RequestID", "99");
		String strDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The log lies in a folder named by the year, in a file named by the full date in yyyyMMdd
		// form.
		File log = new File(m_LogPath, strDate.substring(0, 4) + "/RexServer." + strDate + ".log");
		String s = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(s, s.contains("Request   : Show Version"));
		assertTrue(s, s.contains("Error     : invalid parameter(RequestID)"));
	}

	@Test
	public void showDataCSVThroughSAP() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP", SAP_PARAMETERS);
		// OutputType 3 gives each field as CHAR with length 2, the longest value the stub table
		// holds, then [/], a line feed and the rows.
		assertEquals("F1[,]CHAR[,]2[;]F2[,]CHAR[,]2[;][/]\na1[C]b1[R]a2[C]b2",
			fnRun("RequestID", "18", "ConnectionName", "sap", "OutputType", "3", "QueryCount", "1", "Query1.SQL", SAP_SQL));
		// 'a1|*|b''''1|!|a2|*|' splits at |!| into rows and at |*| into columns: a1 and b''1, then
		// a2 and an empty value, so the answer ends in [C]. Each doubled '' reads as one '.
		assertEquals("a1[C]b''1[R]a2[C]",
			fnRun("RequestID", "18", "ConnectionName", "sap", "QueryCount", "1", "Query1.SQL", SAP_SQL_DEFAULT_SEPARATORS));
	}

	@Test
	public void showDataXMLThroughSAP30() throws Exception {
		fnLoginManager();
		fnAddConnection("sap30", "SAP30", SAP_PARAMETERS);
		assertEquals("<?xml version='1.0' encoding='utf-8'?><gubun><rpt1><rexdataset>"
			+ "<rexrow><F1><![CDATA[a1]]></F1><F2><![CDATA[b1]]></F2></rexrow>"
			+ "<rexrow><F1><![CDATA[a2]]></F1><F2><![CDATA[b2]]></F2></rexrow>"
			+ "</rexdataset></rpt1></gubun>",
			fnRun("RequestID", "20", "ConnectionName", "sap30", "QueryCount", "1", "Query1.SQL", SAP_SQL));
		// The JCo 3 stub's getDestination throws unless this file exists, so the SAP30 connection
		// has to write it under this name.
		assertTrue(new File("ABAP_AS_WITHOUT_POOL_ZALRINO.jcoDestination").exists());
		// The JCo 3 path reads the default separators the same way as the SAP path above.
		assertEquals("a1[C]b''1[R]a2[C]",
			fnRun("RequestID", "18", "ConnectionName", "sap30", "QueryCount", "1", "Query1.SQL", SAP_SQL_DEFAULT_SEPARATORS));
	}
}
