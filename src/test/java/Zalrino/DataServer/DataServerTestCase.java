/*
 * Gives each test its own server setup and helpers that turn alternating name and value strings
 * into mock requests. fnSetUpServer must run before any helper: it copies the conf folder, points
 * the server at the copy through a system property, and creates the one context and session that
 * every request of the test shares. Because the session is shared, a manager login in one call
 * holds for the later calls of the same test.
 */
package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * Drives Main.fnRun and MainLoginCheck.fnRun as the start pages do: each test has a fresh
 * ServletContext, one session, and a copy of the shipped conf folder given by
 * zalrino.properties.dir, with LogPath in the test's own folder.
 */
public abstract class DataServerTestCase {
	/**
	 * JUnit deletes this folder after each test, so edits made through fnSetProperty never reach
	 * the shipped files.
	 */
	@Rule
	public TemporaryFolder m_Temp = new TemporaryFolder();

	protected File m_Conf;
	protected File m_LogPath;
	protected MockServletContext m_App;
	protected MockHttpSession m_Session;

	@Before
	public void fnSetUpServer() throws Exception {
		m_Conf = m_Temp.newFolder("conf");
		// The relative path resolves against the working directory, so the tests run from the
		// project root.
		for (File f : new File("src/main/webapp/WEB-INF/Zalrino/conf").listFiles()) {
			Files.copy(f.toPath(), new File(m_Conf, f.getName()).toPath());
		}
		m_LogPath = new File(m_Temp.getRoot(), "log");
		// The log goes under the temporary root, beside conf and not inside it.
		fnSetProperty("RexDataServer.properties", "LogPath", m_LogPath.getPath());
		// This system property is shared by the whole JVM, and each setup overwrites it with the
		// current test's folder.
		System.setProperty("zalrino.properties.dir", m_Conf.getPath());
		m_App = new MockServletContext("file:" + m_Temp.getRoot().getPath());
		m_Session = new MockHttpSession(m_App);
	}

	/**
	 * The whole file is read, one key set, and the file rewritten. Other keys keep their values,
	 * but Properties.store drops the file's comments and order.
	 */
	protected void fnSetProperty(String strFile, String strKey, String strValue) throws Exception {
		File f = new File(m_Conf, strFile);
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			prop.load(in);
		}
		prop.setProperty(strKey, strValue);
		try (FileOutputStream out = new FileOutputStream(f)) {
			prop.store(out, "");
		}
	}

	protected Properties fnLoadProperties(String strFile) throws Exception {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(new File(m_Conf, strFile))) {
			prop.load(in);
		}
		return prop;
	}

	protected MockHttpServletRequest fnRequest(String... aNameValue) {
		MockHttpServletRequest req = new MockHttpServletRequest(m_App);
		req.setSession(m_Session);
		// Entries alternate name and value, so an odd count throws when the last name has no
		// value. A repeated name replaces its earlier value.
		for (int i = 0; i < aNameValue.length; i += 2) {
			req.setParameter(aNameValue[i], aNameValue[i + 1]);
		}
		return req;
	}

	/** What the start page answers: Main.fnRun's response. */
	protected String fnRun(String... aNameValue) throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		Main.fnRun(fnRequest(aNameValue), res, m_App);
		return res.getContentAsString();
	}

	/** What the manager page answers: MainLoginCheck.fnRun's response, then the string it returns. */
	protected String fnRunLoginCheck(String... aNameValue) throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		String strOK = MainLoginCheck.fnRun(fnRequest(aNameValue), res, m_App);
		return res.getContentAsString() + strOK;
	}

	protected void fnLoginManager() throws Exception {
		// Request 2 with password 0000 must answer "OK", which the shipped configuration is
		// expected to accept.
		assertEquals("OK", fnRun("RequestID", "2", "ManagerPassword", "0000"));
	}

	/** Request 9 with the connection's parameters as name, value pairs. */
	protected String fnAddConnection(String strName, String strSourceType, String... aParameter) throws Exception {
		// The fixed part holds 16 entries, eight pairs, and each connection parameter pair becomes
		// four entries. For example, ("UserName", "u", "Password", "p") gives 16 + 8 = 24 entries
		// with ParameterCount 2.
		String[] a = new String[16 + aParameter.length * 2];
		String[] aFixed = {"RequestID", "9", "ConnectionName", strName, "SourceType", strSourceType,
			"SplitDataSet", "[D]", "SplitRow", "[R]", "SplitCol", "[C]", "DataCodePage", "UTF-8",
			"ParameterCount", Integer.toString(aParameter.length / 2)};
		System.arraycopy(aFixed, 0, a, 0, aFixed.length);
		for (int i = 0; i < aParameter.length / 2; i++) {
			String strParameter = "Parameter" + (i + 1);
			// Pair i fills entries 16 + 4i to 19 + 4i: for i = 1, entries 20 to 23 hold
			// Parameter2.Name, its name, Parameter2.Value and its value.
			a[16 + i * 4] = strParameter + ".Name";
			a[17 + i * 4] = aParameter[i * 2];
			a[18 + i * 4] = strParameter + ".Value";
			a[19 + i * 4] = aParameter[i * 2 + 1];
		}
		return fnRun(a);
	}
}
