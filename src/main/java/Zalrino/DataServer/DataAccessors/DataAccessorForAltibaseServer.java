/*
 * Wraps one JDBC database connection behind a cursor-style API. A caller opens the connection,
 * either from a pool looked up by a JNDI name or directly from host, port and database parameters,
 * and can then read catalog metadata (tables, columns, procedures, procedure parameters). It can
 * also open one result set at a time, from a SQL query or from a stored procedure call. Rows are
 * pulled one by one through fnGetNextRowDataList until it returns null. Every operation after
 * opening requires a live connection, and closing runs in the order result set, statement,
 * connection.
 */
package Zalrino.DataServer.DataAccessors;

import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.NamedValueType;
import Zalrino.DataServer.ETC.NamedValueTypeList;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Each instance holds at most one connection, one current result set and the statement that
 * produced it; every method that opens a result set refuses to run while one is still open.
 */
public class DataAccessorForAltibaseServer implements IDataAccessable {
	
	/**
	 * Null means not connected; every method except the constructor and fnMakeCallStatement checks
	 * it first.
	 */
	private Connection m_DataConnection;
	
	/**
	 * Non-null from a successful open until fnCloseRecordSet or fnCloseDataConnection clears it.
	 */
	private ResultSet m_DataRS;

	/**
	 * Holds either the prepared query statement or the CallableStatement of a procedure call, so
	 * one close path serves both.
	 */
	private PreparedStatement m_DataPreParedStmt = null;

	public DataAccessorForAltibaseServer() {
		super();
		m_DataConnection = null;
		m_DataRS = null;
	}

	/**
	 * (NamedValueList) ParameterList
	 * NamedValue - Name(JNDI) - Value(JNDI name)
	 * NamedValue - Name(Version) - Value(Version)
	 * NamedValue - Name(ServerName) - Value(ServerName)
	 * NamedValue - Name(PortNumber) - Value(PortNumber)
	 * NamedValue - Name(DBName) - Value(DBName)
	 * NamedValue - Name(UserName) - Value(UserName)
	 * NamedValue - Name(Password) - Value(Password)
	 */
	public void fnOpenDataConnection(NamedValueList ParameterList)
			throws Exception {
		String strJNDI = null;
		String strVersion = null;
		String strServerName = null;
		String strPortNumber = null;
		String strDBName = null;
		String strUserName = null;
		String strPassword = null;
		String strConnectionString = null;

		// Refuses a second open so the current connection is never overwritten; close it first to
		// reconnect.
		if (m_DataConnection != null) throw new Exception("already connected DB");

		strJNDI = ParameterList.fnGetValueByName("JNDI");

		// A missing or empty JNDI name falls through to a direct connection built from the
		// remaining parameters.
		if (strJNDI != null && strJNDI.length() != 0) {
			// When a JNDI name is given, none of the other parameters are read.
			m_DataConnection = DBUtil.fnLookupConnectionFromConnectionPool(strJNDI);
		} else {
			strVersion = ParameterList.fnGetValueByName("Version");
			strServerName = ParameterList.fnGetValueByName("ServerName");
			strPortNumber = ParameterList.fnGetValueByName("PortNumber");
			strDBName = ParameterList.fnGetValueByName("DBName");
			strUserName = ParameterList.fnGetValueByName("UserName");
			strPassword = ParameterList.fnGetValueByName("Password");

			// All six values must be present, though empty strings pass this check.
			if (strVersion == null || strServerName == null
					|| strPortNumber == null || strDBName == null
					|| strUserName == null || strPassword == null)
				throw new Exception("connection parameter is null");

			try
			{
				// Loading the driver class lets DriverManager find it for the URL built below.
				Class.forName("Altibase.jdbc.driver.AltibaseDriver");
			} catch (Exception e) {
				throw new Exception("can't load Altibase Driver");
			}

			// For example, server db1, port 1234 and database mydb give the fixed URL prefix
			// followed by db1:1234/mydb.
			strConnectionString = "jdbc:Altibase://" + strServerName + ":" + strPortNumber + "/" + strDBName;

			try {
				m_DataConnection = DriverManager.getConnection(
						strConnectionString, strUserName, strPassword);
			} catch (Exception e) {
				m_DataConnection = null;
				// Any driver failure surfaces with this one fixed message, and the driver's own
				// message is not kept.
				throw new Exception("can't connect Altibase DB");
			}

			// Guards against getConnection returning null instead of throwing.
			if (m_DataConnection == null)
				throw new Exception("can't connect Altibase DB");
		}

	}

	/**
	 * Closes owned objects before the connection. If any close throws, m_DataConnection stays set,
	 * so a retry is possible.
	 */
	public void fnCloseDataConnection() throws Exception {
		if (m_DataConnection == null) throw new Exception("not connected DB");
		try {
			if (m_DataRS != null) fnCloseRecordSet();
			if (m_DataPreParedStmt != null) fnCloseStatement();
			m_DataConnection.close();
			m_DataConnection = null;
		} catch (Exception e) {
			throw new Exception("can't close DB connection");
		}

	}

	/**
	 * Queries getTables with all filters null, so every table and view visible to the connection
	 * is listed. JDBC columns 2, 3 and 4 are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE. An empty
	 * catalog gives an empty Vector, not null, and m_DataRS is untouched.
	 */
	public Vector fnGetTableInfoList() throws Exception {
		ResultSet RS = null;
		TableInfo ti = null;
		Vector Ret = null;

		if (m_DataConnection == null) throw new Exception("not connected DB");

		Ret = new java.util.Vector();
		try {
			RS = m_DataConnection.getMetaData().getTables(null, null, null,
					null);
			while (RS.next()) {
				ti = new TableInfo();
				ti.fnSetSchema(RS.getString(2));
				ti.fnSetName(RS.getString(3));
				ti.fnSetType(RS.getString(4));
				Ret.add(ti);
			}
			RS.close();
		} catch (Exception e) {
			throw new Exception("can't get table info");
		}

		return Ret;
	}

	/**
	 * The owner goes in as the schema pattern (null means no schema filter) and the table name as
	 * a pattern, so % and _ act as wildcards. JDBC columns 4, 6 and 7 are COLUMN_NAME, TYPE_NAME
	 * and COLUMN_SIZE.
	 */
	public Vector fnGetFieldInfoListInTable(String strOwner,
			String strTableName) throws Exception {
		ResultSet RS = null;
		FieldInfo fi = null;
		Vector Ret = null;

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (strTableName == null || strTableName.length() == 0)
			throw new Exception("table name is empty");

		Ret = new java.util.Vector();
		try {
			RS = m_DataConnection.getMetaData().getColumns(null, strOwner,
					strTableName, null);
			while (RS.next()) {
				fi = new FieldInfo();
				fi.fnSetName(RS.getString(4));
				fi.fnSetType(RS.getString(6));
				fi.fnSetSize(RS.getString(7));
				Ret.add(fi);
			}
			RS.close();
		} catch (Exception e) {
			throw new Exception("can't get field info");
		}

		return Ret;
	}

	/**
	 * getProcedures with null filters lists every procedure; columns 2 and 3 are PROCEDURE_SCHEM
	 * and PROCEDURE_NAME.
	 */
	public Vector fnGetFunctionInfoList() throws Exception {
		ResultSet RS = null;
		FunctionInfo fi = null;
		Vector Ret = null;

		if (m_DataConnection == null) throw new Exception("not connected DB");

		Ret = new java.util.Vector();
		try {
			RS = m_DataConnection.getMetaData().getProcedures(null, null, null);
			while (RS.next()) {
				fi = new FunctionInfo();
				fi.fnSetSchema(RS.getString(2));
				fi.fnSetName(RS.getString(3));
				Ret.add(fi);
			}
			RS.close();
		} catch (Exception e) {
			throw new Exception("can't get function info");
		}

		return Ret;
	}

	public Vector fnGetParameterInfoListInFunction(String strOwner,
			String strFunctionName) throws Exception {
		ResultSet RS = null;
		ParameterInfo pi = null;
		Vector Ret = null;

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");

		Ret = new java.util.Vector();
		try {

			// JDBC columns used: 4 COLUMN_NAME, 5 COLUMN_TYPE (the kind read by the switch), 7
			// TYPE_NAME and 9 PRECISION.
			RS = m_DataConnection.getMetaData().getProcedureColumns(null,
					strOwner, strFunctionName, null);
			while (RS.next()) {
				pi = new ParameterInfo();
				pi.fnSetName(RS.getString(4));
				// A kind outside these six constants leaves the parameter type of that
				// ParameterInfo unset.
				switch (RS.getInt(5)) {
				case DatabaseMetaData.procedureColumnUnknown:
					pi.fnSetParameterType("Unknown");
					break;
				case DatabaseMetaData.procedureColumnIn:
					pi.fnSetParameterType("In");
					break;
				case DatabaseMetaData.procedureColumnInOut:
					pi.fnSetParameterType("InOut");
					break;
				case DatabaseMetaData.procedureColumnResult:
					pi.fnSetParameterType("Result");
					break;
				case DatabaseMetaData.procedureColumnOut:
					pi.fnSetParameterType("Out");
					break;
				case DatabaseMetaData.procedureColumnReturn:
					pi.fnSetParameterType("Return");
					break;
				}
				pi.fnSetType(RS.getString(7));
				pi.fnSetSize(RS.getString(9));
				Ret.add(pi);
			}
			RS.close();
		} catch (Exception e) {
			throw new Exception("can't get function parameter info");
		}
		return Ret;
	}

	/**
	 * not allow user variable placeholder in strSQL
	 */
	public void fnOpenRecordSetBySQL(String strSQL) throws Exception {
		// On success the statement stays in m_DataPreParedStmt and the rows in m_DataRS. If
		// prepare succeeds but execution fails, the statement is still held while m_DataRS stays
		// null.
		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS != null) throw new Exception("already opened recordset");

		if (strSQL == null || strSQL.length() == 0)
			throw new Exception("sql is empty");

		try {
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
			m_DataRS = m_DataPreParedStmt.executeQuery();
		} catch (Exception e) {
			// The failure message embeds the full SQL text.
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	}

	/**
	 * allow user variable placeholder in strSQL
	 */
	public void fnOpenRecordSetBySQL(String strSQL,
			NamedValueTypeList ParameterList) throws Exception {
		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS != null) throw new Exception("already opened recordset");

		if (strSQL == null || strSQL.length() == 0)
			throw new Exception("sql is empty");

		NamedValueType nvt;
		int nIndex = 0;
		int nCount = 0;
		String strValue = null;
		String strType = null;

		try {
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
			// List entry i binds to placeholder i+1, because JDBC indexes from 1; for example,
			// three entries fill the first, second and third ?. A null list throws inside the try
			// and is reported as the generic open failure.
			nCount = ParameterList.fnGetSize();
			if (nCount > 0) {
				for (nIndex = 1; nIndex < (nCount + 1); nIndex++) {
					nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
					strValue = nvt.fnGetValue();
					strType = nvt.fnGetType();
					// Both branches call setString, so each value reaches the driver as a string
					// whatever its declared type.
					if (strType.equalsIgnoreCase("STRING")) {
						m_DataPreParedStmt.setString(nIndex,
								strValue);
					} else {
						m_DataPreParedStmt.setString(nIndex,
								strValue);
					}
				}

			}
			// With zero entries the query runs with no bindings.
			m_DataRS = m_DataPreParedStmt.executeQuery();
		} catch (Exception e) {
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}

	}

	/**
	 * Calls a procedure with one placeholder per list entry. All entries but the last are bound as
	 * string inputs, and the last slot is registered as an output whose value is the result set
	 * when the key is 1. A key of 2 or more instead walks to a later result of the call.
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName,
			NamedValueList ParameterList, String strFunctionResultKey)
			throws Exception {

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS != null) throw new Exception("already opened recordset");

		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");

		CallableStatement CS = null;
		int nCount = 0;
		int nIndex = 0;
		int nResultSetIndex = 0;
		NamedValue nv = null;

		try {
			// Because the placeholder count equals the list size, the last entry's value is never
			// bound. For example, three entries give {call f(?,?,?)}, bind values one and two, and
			// register slot three.
			CS = m_DataConnection.prepareCall(fnMakeCallStatement(
					strFunctionName, ParameterList.fnGetSize()));
			m_DataPreParedStmt = CS;	// closed by fnCloseStatement like the statement of a SQL
			nCount = ParameterList.fnGetSize();
			if (nCount > 0) {
				// the last parameter slot receives the result cursor
				for (nIndex = 1; nIndex < nCount; nIndex++) {
					nv = ParameterList.fnGetNamedValue(nIndex - 1);
					CS.setString(nIndex, nv.fnGetValue());
				}
				CS.registerOutParameter(nCount, -10);
			}

			// After prepareCall succeeds, the statement stays in m_DataPreParedStmt even if a
			// later step throws, until fnCloseStatement or fnCloseDataConnection closes it.
			CS.execute();
		} catch (Exception e) {
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
		}

		try {
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so such
			// keys fall back to 1.
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		} catch (java.lang.NumberFormatException nfe) {
			nResultSetIndex = 1;
		}

		// For key n of 2 or more, getMoreResults runs n-1 times; for example, key 3 advances twice
		// and then takes getResultSet. False means the next result is not a result set, so the key
		// cannot be satisfied.
		if (nResultSetIndex >= 2) {
			for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++) {
				try {
					if (CS.getMoreResults() == false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				} catch (Exception e) {
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		try {
			// With an empty list and a key of 1 or less, this asks for parameter index 0, which
			// fails and is reported as the failure below.
			m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet) (CS.getObject(nCount));	// a later result, or the cursor of the last parameter
			// This throw is caught just below, so callers see only "can't get function result".
			if (m_DataRS == null) throw new Exception("function result is null");
		} catch (Exception e) {
			throw new Exception("can't get function result");
		}

	}

	/**
	 * Same flow as the NamedValueList overload; the declared type of each entry is checked, but
	 * both branches bind with setString.
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName,
			NamedValueTypeList ParameterList, String strFunctionResultKey)
			throws Exception {

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS != null) throw new Exception("already opened recordset");

		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");

		CallableStatement CS = null;
		int nCount = 0;
		int nIndex = 0;
		int nResultSetIndex = 0;
		NamedValueType nvt = null;

		try {
			CS = m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName,
					ParameterList.fnGetSize()));
			m_DataPreParedStmt = CS;	// closed by fnCloseStatement like the statement of a SQL
			nCount = ParameterList.fnGetSize();
			if (nCount > 0) {
				// the last parameter slot receives the result cursor
				for (nIndex = 1; nIndex < nCount; nIndex++) {
					nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
					if (nvt.fnGetType().equalsIgnoreCase("STRING")) {
						CS.setString(nIndex, nvt.fnGetValue());
					} else {
						CS.setString(nIndex, nvt.fnGetValue());
					}
				}
				CS.registerOutParameter(nCount, -10);
			}

			CS.execute();
		} catch (Exception e) {
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
		}

		try {
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		} catch (java.lang.NumberFormatException nfe) {
			nResultSetIndex = 1;
		}

		if (nResultSetIndex >= 2) {
			for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++) {
				try {
					if (CS.getMoreResults() == false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				} catch (Exception e) {
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		try {
			m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet) (CS.getObject(nCount));	// a later result, or the cursor of the last parameter
			if (m_DataRS == null)
				throw new Exception("function result is null");
		} catch (Exception e) {
			throw new Exception("can't get function result");
		}

	}

	/**
	 * Describes the columns of the current result set from its metadata, in column order starting
	 * at 1. Size is the column precision as text, except that BLOB columns, matched
	 * case-insensitively, get an empty size. A null type name throws and is reported as the
	 * failure below.
	 */
	public Vector fnGetRecordSetFieldInfoList() throws Exception {
		Vector Ret = null;
		FieldInfo fi = null;
		int nIndex;
		int nCount = 0;

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS == null) throw new Exception("not open recordset");

		Ret = new java.util.Vector();

		try {
			nCount = m_DataRS.getMetaData().getColumnCount();
			if (nCount > 0) {
				for (nIndex = 1; nIndex <= nCount; nIndex++) {
					fi = new FieldInfo();
					fi.fnSetName(m_DataRS.getMetaData().getColumnName(nIndex));
					fi.fnSetType(m_DataRS.getMetaData().getColumnTypeName(
							nIndex));
					if ("BLOB".equals(m_DataRS.getMetaData().getColumnTypeName(nIndex).toUpperCase())) {
						fi.fnSetSize("");
					} else {
						fi.fnSetSize(Integer.toString(m_DataRS.getMetaData()
								.getPrecision(nIndex)));
					}
					Ret.add(fi);
				}
			}
		} catch (Exception e) {
			throw new Exception("can't get field info");
		}

		return Ret;
	}

	/**
	 * Closes only the result set; the statement that produced it stays open until
	 * fnCloseStatement. Once this returns, another result set may be opened.
	 */
	public void fnCloseRecordSet() throws Exception {
		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS == null) throw new Exception("no opened recordset");

		try {
			m_DataRS.close();
			m_DataRS = null;
		} catch (Exception e) {
			throw new Exception("can't close recordset");
		}

		m_DataRS = null;
	}

	/**
	 * Requires a live connection and a held statement; on success the field is cleared so a later
	 * close of the connection skips it.
	 */
	public void fnCloseStatement() throws Exception {

		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataPreParedStmt == null) throw new Exception("no created statement");

		try {
			m_DataPreParedStmt.close();
			m_DataPreParedStmt = null;
		} catch (Exception e) {
			throw new Exception("can't close recordset");
		}

		m_DataPreParedStmt = null;
	}

	/**
	 * Advances the cursor and converts the new current row with DBUtil. A null return marks the
	 * end of the rows, and the result set stays open until fnCloseRecordSet.
	 */
	public Vector fnGetNextRowDataList() throws Exception {
		if (m_DataConnection == null) throw new Exception("not connected DB");

		if (m_DataRS == null) throw new Exception("not open recordset");

		if (m_DataRS.next()) {
			return DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
		} else {
			return null;
		}
	}

	/**
	 * Function을 실행시키기 위한 실행문장을 만들어 낸다.
	 */
	public String fnMakeCallStatement(String strFunctionName, int nParameterCount) {
		// Builds JDBC call escape syntax: a count of 0 gives {call f}, 1 gives {call f(?)} and 3
		// gives {call f(?,?,?)}. A negative count acts like 0.
		String strRet = "";

		strRet = strRet + "{call ";
		strRet = strRet + strFunctionName;
		if (nParameterCount > 0) {
			strRet = strRet + "(";
			// The loop adds count-1 copies of "?," and the final "?)" closes the list.
			if (nParameterCount >= 2) {
				for (int nParameterIndex = 0; nParameterIndex < nParameterCount -1; nParameterIndex++) {
					strRet = strRet + "?,";
				}
			}
			strRet = strRet + "?)";
		}
		strRet = strRet + "}";

		return strRet;
	}
}
