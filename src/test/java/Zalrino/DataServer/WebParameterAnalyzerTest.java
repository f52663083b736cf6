/*
 * Sends raw parameter sets through fnRun and fnRunLoginCheck and checks how they are read. The
 * tests cover the range of RequestID, the manager login that some requests need, numbered queries,
 * OutputEncrypt, conversion between code pages, and decryption with a session key. The SAP30
 * connection of one test writes a destination file, which the @After step deletes.
 */
package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

/** The rules by which the request's parameters become the Request that Main processes. */
public class WebParameterAnalyzerTest extends DataServerTestCase {
	@After
	public void fnRemoveDestinationFile() {
		new File("ABAP_AS_WITHOUT_POOL_ZALRINO.jcoDestination").delete();
	}

	@Test
	public void aRequestIDOutsideTheRequestsIsAnError() throws Exception {
		// A number past the requests and a RequestID that is not a number both give the same
		// error.
		assertEquals("Error : invalid parameter(RequestID)\n", fnRun("RequestID", "23"));
		assertEquals("Error : invalid parameter(RequestID)\n", fnRun("RequestID", "x"));
	}

	@Test
	public void managerRequestsNeedAManagerLoginInTheSession() throws Exception {
		for (String strRequestID : new String[] {"3", "8", "9", "10", "11", "13"}) {
			assertEquals(strRequestID, "Error : not login manager\n", fnRun("RequestID", strRequestID));
		}
		// A failed login leaves the session without the manager flag, so request 9 is still
		// refused.
		assertEquals("Error : not match manager password\n", fnRunLoginCheck("RequestID", "22", "ManagerPassword", "bad"));
		assertEquals("Error : not login manager\n", fnRun("RequestID", "9", "ConnectionName", "c", "SourceType", "SAP"));

		assertEquals("OK", fnRunLoginCheck("RequestID", "22", "ManagerPassword", "0000"));
		assertEquals("OK", fnAddConnection("c", "SAP"));
		// A connection added with no parameters lists none.
		assertEquals("", fnRun("RequestID", "8", "ConnectionName", "c"));
	}

	@Test
	public void twoQueriesAreAnsweredAsTwoDataSets() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP30", "Client", "100", "Language", "EN", "HostName", "localhost",
			"SystemNumber", "00", "UserName", "user", "Password", "secret");
		// Each query becomes a data set, and the sets are joined by [D]. 'a#b' fills the one field
		// in two rows joined by [R]. Query1.Type is set for the first query only.
		assertEquals("a[R]b[D]c",
			fnRun("RequestID", "18", "ConnectionName", "sap", "QueryCount", "2",
				"Query1.Type", "1", "Query1.SQL", "call Z_ONE('a#b'), prototype('T1:F1:;,#:T')",
				"Query2.SQL", "call Z_TWO('c'), prototype('T2:F2:;,#:T')"));
	}

	@Test
	public void anUnknownOutputEncryptBlanksEveryValue() throws Exception {
		fnLoginManager();
		fnAddConnection("sap", "SAP", "Client", "100", "Language", "EN", "HostName", "localhost",
			"SystemNumber", "00", "UserName", "user", "Password", "secret");
		String[] aQuery = {"RequestID", "18", "ConnectionName", "sap", "QueryCount", "1",
			"Query1.SQL", "call Z_ONE('a;b'), prototype('T1:F1,F2:;,#:T')", "OutputEncrypt", "Other"};
		// With an unknown OutputEncrypt every value comes back empty while the separators stay.
		assertEquals("[C]", fnRun(aQuery));
		// Index 9 holds the value of OutputEncrypt.
		aQuery[9] = "None";
		assertEquals("a[C]b", fnRun(aQuery));
	}

	@Test
	public void parametersAreConvertedFromTheClientToTheServerCodePage() throws Exception {
		fnSetProperty("RexDataServer.properties", "ClientCodePage", "ISO-8859-1");
		fnSetProperty("RexDataServer.properties", "ServerCodePage", "UTF-8");
		fnLoginManager();
		// The name is encoded in UTF-8 and the bytes are read as ISO-8859-1, as a client on that
		// code page would send it. The server must turn it back into the same text.
		String strSent = new String("연결".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertEquals("OK", fnAddConnection(strSent, "SAP"));
		assertTrue(fnRun("RequestID", "7").startsWith("연결[,]SAP"));
	}

	@Test
	public void encryptedParametersAreDecryptedWithTheSessionKey() throws Exception {
		fnSetProperty("Crypto.properties", "rex.crypto.web.decode", "true");
		fnSetProperty("RexDataServer.properties", "Version", "3.1");
		XecureConfig config = new XecureConfig();
		// The RequestID is encrypted with the session of key-1, so a request naming key-1 as
		// pSessionKey reads it as 1, while key-2 fails.
		String strRequestID = new Cipher(config).BlockEncrypt(new XecureSession(config, "key-1", "", "M"), "1");

		assertEquals("3.1", fnRun("pSessionKey", "key-1", "RequestID", strRequestID));
		assertTrue(fnRun("pSessionKey", "key-2", "RequestID", strRequestID).startsWith("Error : "));
	}
}
