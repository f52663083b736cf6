/*
 * Converts JDBC values into strings for the data server. fnGetCurrentRowDataListFromJDBCResultSet
 * reads the row the cursor is on and picks a converter for each column from its SQL type: Base64
 * for BLOB and LONGVARBINARY bytes, the full text for CLOB, and a fixed date pattern for DATE and
 * TIMESTAMP. The strings are returned in a Vector in column order. The other helpers take a pooled
 * Connection through JNDI and replace substrings.
 */
package Zalrino.DataServer.DataAccessors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import java.util.Base64;

public class DBUtil {
	/**
	 * Looks up strJNDI as a DataSource in the default InitialContext and takes one connection from
	 * it. Any failure, a lookup error included, is rethrown as a new Exception whose message names
	 * strJNDI. The caller owns the returned Connection.
	 */
	public static Connection fnLookupConnectionFromConnectionPool(String strJNDI) throws Exception {
		Connection Ret = null;
		try {
			InitialContext context = new InitialContext();

			DataSource ds = (DataSource) context.lookup(strJNDI);
			Ret = ds.getConnection();
			if (Ret == null)
				throw new Exception("can't found connection from connection pool(" + strJNDI + ")");

		} catch (Exception e) {
			throw new Exception("can't found connection from connection pool(" + strJNDI + ")");
		}

		return Ret;
	}

	/**
	 * The MIME encoder breaks its output into lines of 76 characters, so long values come back
	 * multi-line.
	 */
	public static String b64Encode(byte[] plainText) {
		return Base64.getMimeEncoder().encodeToString(plainText);
	}


	/**
	 * Reads only the row the cursor is on, so the caller must already have moved RS there with
	 * next(). JDBC column indexes start at 1, hence the loop from 1 to nCount. A null RS gives
	 * null, and a row with no columns gives an empty Vector.
	 */
	public static Vector fnGetCurrentRowDataListFromJDBCResultSet(ResultSet RS) throws Exception {
		if (RS == null) {
			return null;
		}

		Vector Ret = new Vector();

		int nCount = RS.getMetaData().getColumnCount();

		if (nCount > 0) {
			for (int nIndex = 1; nIndex <= nCount; nIndex++) {
				String strFieldValue = null;
				// A null BLOB or LONGVARBINARY value is added as null. Null CLOB, date, numeric
				// and other values become empty strings.
				if (RS.getMetaData().getColumnType(nIndex) == Types.BLOB) {
					Blob blob = RS.getBlob(nIndex);
					if (blob != null) {
						strFieldValue = fnBLOBToString2(blob);
					}
				} else if (RS.getMetaData().getColumnType(nIndex) == Types.CLOB) {
					Clob clob = RS.getClob(nIndex);
					if (clob != null) {
						strFieldValue = fnCLOBToString(clob);
					} else {
						strFieldValue = "";
					}
				} else if (RS.getMetaData().getColumnType(nIndex) == Types.DATE
						|| RS.getMetaData().getColumnType(nIndex) == Types.TIMESTAMP) {
					// getString only tests for SQL NULL before getTimestamp is formatted, since
					// formatting a null Timestamp would fail.
					if (RS.getString(nIndex) == null) {
						strFieldValue = "";
					} else {
						strFieldValue = fnGetDateTimeFormatString(RS.getTimestamp(nIndex), "yyyy-MM-dd HH:mm:ss");
					}
				} else if (RS.getMetaData().getColumnType(nIndex) == Types.LONGVARBINARY) {
					byte[] bytes = RS.getBytes(nIndex);
					if (bytes != null) {
						strFieldValue = fnLongRawToString(bytes);
					}
				} else if (RS.getMetaData().getColumnType(nIndex) == Types.NUMERIC) {
					if (RS.getObject(nIndex) == null) {
						strFieldValue = "";
					} else {
						strFieldValue = (RS.getObject(nIndex)).toString();
					}
				} else {
					// Every other type is read as text, with NUL characters turned into spaces.
					strFieldValue = fnNullToString(RS.getString(nIndex));
				}

				Ret.add(strFieldValue);
			}
		} else {
			return Ret;
		}

		return Ret;
	}

	/**
	 * Reads the whole BLOB in one getBytes call and Base64-encodes it. Position 1 is used because
	 * JDBC Blob positions start at 1. The length is cast to int, so the BLOB must fit in one
	 * array. Any failure gives an empty string.
	 */
	public static String fnBLOBToString2(Blob blob) {
		if (blob == null)
			return "";

		String strBlobData = "";

		try {
			long blobLength = blob.length();
			int pos = 1;

			byte[] bytes = blob.getBytes(pos, (int) blobLength);

			strBlobData = b64Encode(bytes);
		} catch (Exception e) {
			return "";
		}

		return strBlobData;
	}

	public static String fnLongRawToString(byte[] bytes) {
		if (bytes == null)
			return "";

		String strData = "";

		try {
			strData = b64Encode(bytes);
		} catch (Exception e) {
			return "";
		}

		return strData;
	}

	/**
	 * Encodes the BLOB's stream as lowercase hex, two digits per byte. The c < 16 branch adds the
	 * leading zero, so a byte of 10 becomes "0a" and 255 becomes "ff". Any error gives an empty
	 * string rather than partial text.
	 */
	public static String fnBLOBToString(Blob blob) {
		if (blob == null)
			return "";

		int c;
		StringBuffer SB = new StringBuffer();

		try {
			InputStream IS = blob.getBinaryStream();
			while ((c = IS.read()) != -1) {
				if (c < 16) {
					SB.append("0" + Integer.toHexString(c));
				} else {
					SB.append(Integer.toHexString(c));
				}
			}

			IS.close();
		} catch (Exception e) {
			return "";
		}

		return SB.toString();
	}

	/**
	 * Copies the CLOB's character stream one char at a time into a string. An error while reading
	 * gives an empty string.
	 */
	public static String fnCLOBToString(Clob clob) {
		if (clob == null)
			return "";

		int c;
		StringBuffer SB = new StringBuffer();

		try {
			BufferedReader BR = new BufferedReader(clob.getCharacterStream());

			while ((c = BR.read()) != -1) {
				SB.append((char) c);
			}

			BR.close();
		} catch (Exception e) {
			return "";
		}

		return SB.toString();
	}

	public static String fnNullToString(String sData) {
		if (sData == null)
			return "";
		// Each char with code 0 is replaced by a space, so the length stays the same.
		char chZero = 0;

		return sData.replace(chZero, ' ');
	}

	public static String fnGetDateTimeFormatString(Timestamp dt, String pattern) {
		// Building a formatter on each call keeps it out of shared state, which matters because
		// SimpleDateFormat is not thread-safe. dt must not be null.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(dt);
	}

	public static String replaceString(String inData, String oldString, String newString) {
		int i = 0;
		if ((inData == null) || (oldString == null) || (newString == null))
			return inData;
		// Each pass searches on after the text it put in, so that text is not matched again.
		// Replacing "''" with "'" turns "''''" into "''".
		while (i >= 0) {
			i = inData.indexOf(oldString, i);
			if (i < 0)
				return inData;
			inData = inData.substring(0, i) + newString + inData.substring(i + oldString.length());
			i += newString.length();
		}
		return inData;
	}

}
