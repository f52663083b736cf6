/*
 * Gives a MySQL implementation of IDataAccessable that holds one JDBC connection, obtained either
 * from a pool looked up by a JNDI name or directly through DriverManager. Catalog methods read
 * DatabaseMetaData for tables, columns, procedures and procedure parameters into Vectors of info
 * objects and close their own result sets. Query methods keep the open statement and result set in
 * fields: a caller opens a record set, pulls rows with fnGetNextRowDataList until it returns null,
 * then closes the record set (which must be null before another can open) and the statement. Apart
 * from fnOpenDataConnection and fnMakeCallStatement, each method first checks that a connection is
 * open, and most wrap JDBC failures in plain Exceptions with a short message.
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

public class DataAccessorForMySQLServer implements IDataAccessable {
	
	/**
	 * The single connection of this accessor; null means disconnected, and opening requires it to
	 * be null.
	 */
	private Connection	m_DataConnection;
	/**
	 * The one open cursor; while it is non-null every fnOpenRecordSet method refuses to run until
	 * fnCloseRecordSet clears it.
	 */
	private ResultSet	m_DataRS;
	/**
	 * Statement behind m_DataRS; it also holds the CallableStatement of a function call, so
	 * fnCloseStatement releases either kind.
	 */
	private PreparedStatement m_DataPreParedStmt = null;
	
	/**
	 *  생성자
	 */
	public DataAccessorForMySQLServer() {
		// Starting at null marks the accessor as disconnected, the state fnOpenDataConnection
		// requires.
		m_DataConnection = null;
		m_DataRS = null;
	}

	/**
	 *  데이터 연결 열기
	 *    ParameterList 리스트
	 *    Version=[버전] Required
	 *    ServerName=[서버명] Required
	 *    PortNumber=[포트번호]  Required
	 *    DBName=[DB명] Required
	 *    UserName=[접속계정] Required
	 *    Password=[접속계정패스워드] Required
	 */
	public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception {
		
		// Pooling 사용
		String strJNDI = "";
		
		// Opening twice is refused; fnCloseDataConnection must run first.
		if (m_DataConnection != null)
			throw new Exception("already connected DB");
			
		strJNDI = ParameterList.fnGetValueByName("JNDI");

		// A non-empty JNDI value takes precedence and the direct-connection keys are then not read
		// at all; a null or empty JNDI falls back to DriverManager.
		if (strJNDI != null && strJNDI.length() != 0) {
			m_DataConnection = DBUtil.fnLookupConnectionFromConnectionPool(strJNDI);
		} else {
			
			String strVersion = "";
			String strServerName = "";
			String strPortNumber = "";
			String strDBName = "";
			String strUserName = "";
			String strPassword = "";

			strVersion		= ParameterList.fnGetValueByName("Version");
			strServerName	= ParameterList.fnGetValueByName("ServerName");
			strPortNumber	= ParameterList.fnGetValueByName("PortNumber");
			strDBName		= ParameterList.fnGetValueByName("DBName");
			strUserName		= ParameterList.fnGetValueByName("UserName");
			strPassword		= ParameterList.fnGetValueByName("Password");

			// All six keys must be present, although Version is only checked here and never goes
			// into the URL.
			if (strVersion == null || strServerName == null || strPortNumber == null || strDBName == null || strUserName == null || strPassword == null)
				throw new Exception("connection parameter is null");
			
			try {
				Class.forName("com.mysql.jdbc.Driver");
			} catch (Exception e) {
				throw new Exception("can't load SQL-Server Driver");
			}
			
			String strConnectionString = "";
			
			strConnectionString = "jdbc:mysql://" + strServerName + ":" + strPortNumber + "/" + strDBName;
			
			try {
				m_DataConnection = DriverManager.getConnection(strConnectionString, strUserName, strPassword);
			} catch (Exception e) {
				m_DataConnection = null;
				throw new Exception("can't connect DB");
			}

			if (m_DataConnection == null)
				throw new Exception("can't connect DB");
		}
		
	}

	/**
	 * Closes in the order record set, statement, connection; if any step throws, m_DataConnection
	 * keeps its value and a new open is refused.
	 */
	public void fnCloseDataConnection() throws Exception {
		
		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		try {
			// These helpers check that m_DataConnection is non-null, so they must run before the
			// connection is closed and cleared.
			if (m_DataRS != null)
				fnCloseRecordSet();

			if (m_DataPreParedStmt != null)
				fnCloseStatement();

			m_DataConnection.close();
			m_DataConnection = null;
		} catch (Exception e) {
			throw new Exception("can't close DB connection");
		}
	}

	public Vector fnGetTableInfoList() throws Exception {
		
		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		Vector Ret = new Vector();
		
		try {
		DatabaseMetaData DBMS = m_DataConnection.getMetaData();
		// Null filters match every catalog, schema, table name and table type; per JDBC, columns
		// 2, 3 and 4 are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
		ResultSet RS = DBMS.getTables(null, null, null, null);
		
		while (RS.next())
		{
			TableInfo ti = new TableInfo();
			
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

	public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (strTableName == null || strTableName.length() == 0)
			throw new Exception("table name is empty");
		
		Vector Ret = new Vector();
		
		try {
		
		DatabaseMetaData DBMS = m_DataConnection.getMetaData();
		// strOwner filters the schema and strTableName is a JDBC pattern, so % and _ act as
		// wildcards; columns 4, 6 and 7 are COLUMN_NAME, TYPE_NAME and COLUMN_SIZE.
		ResultSet RS = DBMS.getColumns(null, strOwner, strTableName, null);
		
		while (RS.next()) {
			FieldInfo fi = new FieldInfo();
			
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

	public Vector fnGetFunctionInfoList() throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		Vector Ret = new Vector();
		
		try {

		DatabaseMetaData DBMS = m_DataConnection.getMetaData();
		// Null filters list every procedure; columns 2 and 3 are PROCEDURE_SCHEM and
		// PROCEDURE_NAME.
		ResultSet RS = DBMS.getProcedures(null, null, null);

		while (RS.next())
		{
			FunctionInfo fi = new FunctionInfo();
			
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

	public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");

		Vector Ret = new Vector();
		
		try {
		
		DatabaseMetaData DBMS = m_DataConnection.getMetaData();
		// Columns read below are 4 COLUMN_NAME, 5 COLUMN_TYPE (the parameter kind), 7 TYPE_NAME
		// and 9 LENGTH.
		ResultSet RS = DBMS.getProcedureColumns(null, strOwner, strFunctionName, null);
		
		while (RS.next())
		{
			ParameterInfo pi = new ParameterInfo();
			
			pi.fnSetName(RS.getString(4));
			
			// Maps the JDBC kind code to a label; a code outside these six constants leaves the
			// parameter type unset.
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
	 * Runs a query with no bound parameters; the statement stays in m_DataPreParedStmt for
	 * fnCloseStatement.
	 */
	public void fnOpenRecordSetBySQL(String strSQL) throws Exception
	{
		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS != null)
			throw new Exception("already opened recordset");
			
		if (strSQL == null || strSQL.length() == 0)
			throw new Exception("sql is empty");

		try
		{
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
			m_DataRS = m_DataPreParedStmt.executeQuery();
		}
		catch (Exception e)
		{
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	}
	
	/**
	 * Binds the list's values in order to the SQL placeholders before executing.
	 */
	public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception {
		
		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS != null)
			throw new Exception("already opened recordset");
			
		if (strSQL == null || strSQL.length() == 0)
			throw new Exception("sql is empty");

		try
		{
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);

			int nCount = ParameterList.fnGetSize();

			if (nCount > 0) {
				// JDBC parameter indexes start at 1 while the list starts at 0, so nIndex 1 reads
				// element 0.
				for (int nIndex = 1; nIndex < nCount + 1; nIndex++) {
					NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
					
					String strValue = nvt.fnGetValue();
					String strType = nvt.fnGetType();
					
					// Both branches call setString, so the declared type does not change how a
					// value is bound.
					if (strType.equalsIgnoreCase("STRING")) {
						m_DataPreParedStmt.setString(nIndex, strValue);
					} else {
						m_DataPreParedStmt.setString(nIndex, strValue);
					}
				}
			}
			m_DataRS = m_DataPreParedStmt.executeQuery();
		}
		catch (Exception e)
		{
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	
	}

	/**
	 * Builds a JDBC call escape with one placeholder per parameter, binds every value as a string,
	 * executes, then picks the result set named by strFunctionResultKey.
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS != null)
			throw new Exception("already opened recordset");
			
		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");
		
		CallableStatement CS = null;
		int nResultSetIndex = 1;
		
		try
		{
			CS = m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
			// Stored before binding, so the statement stays reachable for fnCloseStatement even if
			// binding or execution fails.
			m_DataPreParedStmt = CS;	// closed by fnCloseStatement like the statement of a SQL
			
			int nCount = ParameterList.fnGetSize();
			
			if (nCount > 0)
			{
				for (int nIndex = 1; nIndex <= nCount; nIndex++)
				{
					NamedValue nv = ParameterList.fnGetNamedValue(nIndex - 1);
					
					CS.setString(nIndex, nv.fnGetValue());
				}
			}
			
			CS.execute();
		}
		catch (Exception e)
		{
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
		}
			
		// result set 이 여러개 오는 경우중 몇번째 result set 인지 찾아낸다.
		try
		{
			// The key is a 1-based result set number; null or non-numeric text falls back to 1,
			// and 0 or negative values also end at the first result.
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		}
		catch (NumberFormatException e)
		{
			nResultSetIndex = 1;
		}
		
		// 첫번째 아닌경우 해당 result set 포인터로 이동
		if (nResultSetIndex >= 2)
		{
			// Key "3" runs this loop for i=2 and i=3, calling getMoreResults twice to land on the
			// third result.
			for (int i = 2; i <= nResultSetIndex; i++)
			{
				try
				{
					// getMoreResults returns false when the next result is an update count or
					// there is none, which ends the lookup with an error.
					if (CS.getMoreResults() == false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
				catch (Exception e)
				{
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		
		try
		{
			// Returns the current result; null when the current result is an update count.
			m_DataRS = CS.getResultSet();
			
			if (m_DataRS == null)
				throw new Exception("function result is null");
		}
		catch (Exception e)
		{
			throw new Exception("can't get function result");			
		}
		
	}
	/**
	 * Same flow as the NamedValueList overload; the declared type of each parameter does not
	 * change binding, since both branches use setString.
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS != null)
			throw new Exception("already opened recordset");
			
		if (strFunctionName == null || strFunctionName.length() == 0)
			throw new Exception("function name is empty");
		
		CallableStatement CS = null;
		int nResultSetIndex = 1;
		
		try
		{
			CS = m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
			m_DataPreParedStmt = CS;	// closed by fnCloseStatement like the statement of a SQL
			
			int nCount = ParameterList.fnGetSize();
			
			if (nCount > 0)
			{
				for (int nIndex = 1; nIndex <= nCount; nIndex++)
				{
					NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
					
					if (nvt.fnGetType().equalsIgnoreCase("STRING"))
					{
						CS.setString(nIndex, nvt.fnGetValue());
					}
					else
					{
						CS.setString(nIndex, nvt.fnGetValue());
					}
				}
			}
			CS.execute();
		}
		catch (Exception e)
		{
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
		}
			
		// result set 이 여러개 오는 경우중 몇번째 result set 인지 찾아낸다.
		try
		{
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		}
		catch (NumberFormatException e)
		{
			nResultSetIndex = 1;
		}
		
		// 첫번째 아닌경우 해당 result set 포인터로 이동
		if (nResultSetIndex >= 2)
		{
			for (int i = 2; i <= nResultSetIndex; i++)
			{
				try
				{
					if (CS.getMoreResults() == false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
				catch (Exception e)
				{
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		
		try
		{
			m_DataRS = CS.getResultSet();
			
			if (m_DataRS == null)
				throw new Exception("function result is null");
		}
		catch (Exception e)
		{
			throw new Exception("can't get function result");
		}
		
	}

	/**
	 * Describes the columns of the open record set; size comes from getPrecision as text, unlike
	 * fnGetFieldInfoListInTable, which uses the catalog COLUMN_SIZE.
	 */
	public Vector fnGetRecordSetFieldInfoList() throws Exception {
		
		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS == null)
			throw new Exception("not open recordset");
			
		Vector Ret = new Vector();
		
		try
		{
			int nCount = m_DataRS.getMetaData().getColumnCount();

			if (nCount > 0)
			{
				// Result set metadata columns are numbered from 1 to the column count.
				for (int nIndex = 1; nIndex <= nCount; nIndex++)
				{
					FieldInfo fi = new FieldInfo();
					
					fi.fnSetName			(m_DataRS.getMetaData().getColumnName(nIndex));
					fi.fnSetType			(m_DataRS.getMetaData().getColumnTypeName(nIndex));
					fi.fnSetSize			(Integer.toString(m_DataRS.getMetaData().getPrecision(nIndex)));
					
					Ret.add(fi);
				}
			}
		}
		catch (Exception e)
		{
			throw new Exception("can't get field info");
		}
		
		return Ret;
	}

	/**
	 * Closes only the cursor; the statement remains open until fnCloseStatement.
	 */
	public void fnCloseRecordSet() throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS == null)
			throw new Exception("no opened recordset");
			
		try
		{
			m_DataRS.close();
			m_DataRS = null;
		}
		catch (Exception e)
		{
			throw new Exception("can't close recordset");
		}
		
		m_DataRS = null;

	}
	
	/**
	 * m_DataRS is not cleared here, so fnCloseRecordSet should run first, as fnCloseDataConnection
	 * does.
	 */
	public void fnCloseStatement() throws Exception 
	{

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataPreParedStmt == null)
			throw new Exception("no created statement");
			
		try
		{
			m_DataPreParedStmt.close();
			m_DataPreParedStmt = null;
		}
		catch (Exception e)
		{
			throw new Exception("can't close recordset");
		}
		
		m_DataPreParedStmt = null;
		
				
	}

	/**
	 * Advances the cursor one row and returns that row's values through DBUtil; null signals that
	 * the rows are exhausted.
	 */
	public Vector fnGetNextRowDataList() throws Exception {

		if (m_DataConnection == null)
			throw new Exception("not connected DB");

		if (m_DataRS == null)
			throw new Exception("not open recordset");

		if (m_DataRS.next())
		{
			return DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
		}
		
		return null;
	}
	
	/*
	 * Function 호출 형식을 만들어준다.
	 * 
	 * 1개의 파라메터 인 경우
	 * {call (FUNCTION_NAME)(?)}
	 * 
	 * 2개의 파라메터 인 경우
	 * {call (FUNCTION_NAME)(?,?)}
	 * 
	 */
	public String fnMakeCallStatement(String strFunctionName, int nParameterCount)
	{
		// For example ("proc", 2) gives {call proc(?,?)}: the loop adds count-1 "?," and the last
		// mark closes the parenthesis; a count of 0 or less gives {call proc} without parentheses.
		final String FIELD_PARAM_MARK = "?";
		String strRet = "";
		
		strRet += "{call ";
		strRet += strFunctionName;
		
		if (nParameterCount > 0)
		{
			strRet += "(";

			if (nParameterCount >= 2)
			{
				for (int nParameterIndex = 0; nParameterIndex < nParameterCount - 1; nParameterIndex++)
				{
					strRet += FIELD_PARAM_MARK + ",";
				}
			}
			
			strRet += FIELD_PARAM_MARK + ")";
		}
		
		strRet += "}";
		
		return strRet;
	}
}
