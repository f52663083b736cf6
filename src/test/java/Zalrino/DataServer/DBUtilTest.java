package Zalrino.DataServer;

import static org.junit.Assert.assertEquals;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

import Zalrino.DataServer.DataAccessors.DBUtil;

/** The value rules of DBUtil that the database accessors rest on, where no test database reaches them. */
public class DBUtilTest {
	@Test(timeout = 5000)
	public void replaceStringDoesNotMatchWhatItPutIn() {
		assertEquals("it''s ''", DBUtil.replaceString("it's '", "'", "''"));
		assertEquals("''", DBUtil.replaceString("''''", "''", "'"));
	}

	@Test
	public void aCLOBKeepsItsLineBreaks() throws Exception {
		assertEquals("a\r\nb\n", DBUtil.fnCLOBToString(new SerialClob("a\r\nb\n".toCharArray())));
	}
}
