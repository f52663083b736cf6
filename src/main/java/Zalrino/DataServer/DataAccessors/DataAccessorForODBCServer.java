/*
 * Implements IDataAccessable over a JDBC connection: it opens one connection from named
 * parameters, reads catalog metadata, runs SQL or stored procedures into a single current record
 * set, and hands out rows one at a time. Connection, current record set and statements live in
 * instance fields shared by all methods, and each method first checks that a connection is open.
 * The expected order is fnOpenDataConnection, then one fnOpenRecordSetBy... call, then
 * fnGetNextRowDataList until it returns null, then fnCloseRecordSet and fnCloseStatement before
 * opening the next record set, and finally fnCloseDataConnection. Metadata queries use their own
 * local result sets and do not touch the current record set.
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
import java.sql.Types;
import java.util.Vector;

public class DataAccessorForODBCServer implements IDataAccessable
{
	/**
	 * Null means not connected; every public method except fnMakeCallStatement refuses to work
	 * while it is null.
	 */
	private Connection	m_DataConnection;
	/**
	 * The one current record set; the open methods throw while it is non-null, so fnCloseRecordSet
	 * must run before another query.
	 */
	private ResultSet	m_DataRS;
	/**
	 * Statement behind a record set opened from SQL, kept so fnCloseStatement can release it.
	 */
	private PreparedStatement m_DataPreParedStmt = null;
	/**
	 * Statement behind a record set opened from a stored procedure, released by fnCloseStatement.
	 */
	private CallableStatement m_callstmt = null;
	
	public DataAccessorForODBCServer() 
	{
		m_DataConnection = null;
		m_DataRS = null;
	}
	////////////////////////////////////////////////////////////////////////////////////////
	// pulbic method
	//////////
	public void fnOpenDataConnection(NamedValueList ParameterList) 
	throws Exception
	{
		// Reopening is refused rather than replacing and leaking the current connection.
		if(m_DataConnection != null) throw new Exception("already connected DB");
		
		String				strURL = null;
		String				strDriver = null;
		String				strUserName = null;
		String				strPassword = null;
		String				strConnectionString = null;
		strURL				= ParameterList.fnGetValueByName("URL");
		strDriver			= ParameterList.fnGetValueByName("Driver");
		strUserName			= ParameterList.fnGetValueByName("UserName");
		strPassword			= ParameterList.fnGetValueByName("Password");
		//Check Null
		if(strURL == null || strDriver == null || strUserName == null || strPassword == null) throw new Exception("connection parameter is null");
		//Load Driver
		try
		{
			// Loading the driver class by name lets it register itself with DriverManager before
			// getConnection is called.
			Class.forName(strDriver);
			strConnectionString = strURL;
		}
		catch(Exception e)
		{
			// The original cause is dropped; callers only see the driver name in the message.
			throw new Exception("can't load ODBC Driver - "+strDriver);
		}
		//Open Connection
		try
		{
			m_DataConnection = DriverManager.getConnection(strConnectionString,strUserName,strPassword);
		}
		catch(Exception e)
		{
			// Keeps the field null on failure so a later fnOpenDataConnection is not refused as
			// already connected.
			m_DataConnection = null;
			throw new Exception("can't connect ODBC DB");
		}
		//Check Connection
		if(m_DataConnection == null) throw new Exception("can't connect ODBC DB");
	}
	public void fnCloseDataConnection() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		try
		{
			// Closes the record set and its statement first so nothing stays open on a closed
			// connection.
			if(m_DataRS != null)
			{
				fnCloseRecordSet();
			}
			if(m_DataPreParedStmt != null)
			{
				fnCloseStatement();
			}
			m_DataConnection.close();
			m_DataConnection = null;
		}
		catch(Exception e)
		{
			// Any failure while closing, including from the record set or statement, is reported
			// with this one message.
			throw new Exception("can't close DB connection");
		}
	}
	@java.lang.SuppressWarnings("resource")
	public Vector fnGetTableInfoList() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		
		Vector			Ret = new Vector();
		ResultSet		RS = null;
		try
		{
			// Null catalog, schema, name and types fetch every table the driver exposes; columns
			// 2, 3 and 4 are the standard schema, name and type columns.
			RS = this.m_DataConnection.getMetaData().getTables(null, null, null, null);
			while(RS.next())
			{
				TableInfo ti = new TableInfo();
				ti.fnSetSchema(RS.getString(2));
				ti.fnSetName(RS.getString(3));
				ti.fnSetType(RS.getString(4));
				Ret.add(ti);
			}
			RS.close();
			RS = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't get table info");
		}
		return Ret;
	}
	@java.lang.SuppressWarnings("resource")
	public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		// A table name is required, while a null owner is passed on and means any schema to JDBC.
		if(strTableName == null || strTableName.length() == 0) throw new Exception("table name is empty");
		
		Vector			Ret = new Vector();
		ResultSet		RS = null;
		try
		{
			// Columns 4, 6 and 7 of the standard getColumns result are column name, type name and
			// column size.
			RS = this.m_DataConnection.getMetaData().getColumns(null, strOwner, strTableName, null);
			RS.getRow();
			while(RS.next())
			{
				FieldInfo fi = new FieldInfo();
				fi.fnSetName(RS.getString(4));
				fi.fnSetType(RS.getString(6));
				fi.fnSetSize(RS.getString(7));
				Ret.add(fi);
			}
			RS.close();
			RS = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't get field info");
		}
		return Ret;
	}
	@java.lang.SuppressWarnings("resource")
	public Vector fnGetFunctionInfoList() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		
		Vector			Ret = new Vector();
		ResultSet		RS = null;
		try
		{
			// Columns 2 and 3 of the standard getProcedures result are schema and procedure name.
			RS = this.m_DataConnection.getMetaData().getProcedures(null, null, null);
			while(RS.next())
			{
				FunctionInfo fi = new FunctionInfo();
				fi.fnSetSchema(RS.getString(2));
				fi.fnSetName(RS.getString(3));
				Ret.add(fi);
			}
			RS.close();
			RS = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't get function info");
		}
		return Ret;
	}
	@java.lang.SuppressWarnings("resource")
	public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(strFunctionName == null || strFunctionName.length() == 0) throw new Exception("function name is empty");
		
		Vector			Ret = new Vector();
		ResultSet		RS = null;
		try
		{
			// Columns 4, 5, 7 and 9 of the standard getProcedureColumns result are name, parameter
			// kind, type name and length.
			RS = this.m_DataConnection.getMetaData().getProcedureColumns(null, strOwner, strFunctionName,null);
			while(RS.next())
			{
				ParameterInfo pi = new ParameterInfo();
				pi.fnSetName(RS.getString(4));
				int iParameterType = RS.getInt(5);
				// Maps the JDBC kind code to a label; a code outside these six cases leaves the
				// parameter type unset.
				switch(iParameterType)
				{
				case DatabaseMetaData.procedureColumnUnknown :
					pi.fnSetParameterType("Unknown");
					break;
				case DatabaseMetaData.procedureColumnIn :
					pi.fnSetParameterType("In");
					break;
				case DatabaseMetaData.procedureColumnInOut :
					pi.fnSetParameterType("InOut");
					break;
				case DatabaseMetaData.procedureColumnOut :
					pi.fnSetParameterType("Out");
					break;
				case DatabaseMetaData.procedureColumnReturn :
					pi.fnSetParameterType("Return");
					break;
				case DatabaseMetaData.procedureColumnResult :
					pi.fnSetParameterType("Result");
					break;
				}				
				pi.fnSetType(RS.getString(7));
				pi.fnSetSize(RS.getString(9));
				Ret.add(pi);
			}
			RS.close();
			RS = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't get function parameter info");
		}
		return Ret;
	}
	public void fnOpenRecordSetBySQL(String strSQL) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		// Only one record set may be open at a time.
		if(m_DataRS != null) throw new Exception("already opened recordset");
		if(strSQL == null || strSQL.length() == 0) throw new Exception("sql is empty");
		try
		{	
			// The statement is kept in a field so fnCloseStatement can release it after the record
			// set is closed.
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
			m_DataRS = m_DataPreParedStmt.executeQuery();
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by sql("+strSQL+")");
		}
	}
	public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS != null) throw new Exception("already opened recordset");
		if(strSQL == null || strSQL.length() == 0) throw new Exception("sql is empty");
		try
		{	
			m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
			int nCount = ParameterList.fnGetSize();
			if(nCount > 0)
			{
				// JDBC placeholders count from 1, so list entry 0 binds placeholder 1; for 3
				// entries the loop binds 1, 2 and 3.
				for(int nIndex = 1;nIndex < nCount+1;nIndex++)
				{
					NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex-1);
					String strValue = nvt.fnGetValue();
					String strType = nvt.fnGetType();
					// Both branches bind with setString, so every value reaches the driver as text
					// whatever type it is tagged with.
					if(strType.equalsIgnoreCase("STRING"))
					{
						m_DataPreParedStmt.setString(nIndex,strValue);
					}
					else
					{
						m_DataPreParedStmt.setString(nIndex,strValue);
					}
				}
			}
			m_DataRS = m_DataPreParedStmt.executeQuery();
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by sql("+strSQL+")");
		}
	}
	@java.lang.SuppressWarnings("resource")
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS != null) throw new Exception("already opened recordset");
		if(strFunctionName == null || strFunctionName.length() == 0) throw new Exception("function name is empty");
		
		int			nCount;
		int 		nResultSetIndex;
		CallableStatement CS = null;
		try
		{
			// Builds one placeholder per list entry, e.g. 3 entries give "{call NAME(?,?,?)}".
			CS = this.m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName,ParameterList.fnGetSize()));
			m_callstmt = CS;	// closed by fnCloseStatement
			nCount = ParameterList.fnGetSize();
			if(nCount > 0)
			{
				// Binds only the first nCount-1 entries; the last placeholder is the cursor out
				// parameter, so e.g. with 3 entries the values of entries 0 and 1 fill
				// placeholders 1 and 2.
				for(int nIndex = 1;nIndex < nCount;nIndex++)
				{
					NamedValue nv = ParameterList.fnGetNamedValue(nIndex-1);
					CS.setString(nIndex, nv.fnGetValue());
				}
				CS.registerOutParameter(nCount, Types.REF_CURSOR);	// the last parameter returns the result cursor
			}
			CS.execute();
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by function("+strFunctionName+")");
		}
		try
		{
			// A null or non-numeric key throws NumberFormatException and falls back to 1, the
			// cursor out parameter.
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		}
		catch(NumberFormatException e)
		{
			nResultSetIndex = 1;
		}
		if(nResultSetIndex >= 2)
		{			
			// Each step moves to the next result of the call, so key 3 calls getMoreResults twice;
			// running out of results fails with the key in the message.
			for(int nCount2 = 2;nCount2 <= nResultSetIndex;nCount2++)
			{
				try
				{
					if(CS.getMoreResults() == false) throw new Exception("can't find function result by key("+strFunctionResultKey+")");
				}
				catch(Exception e)
				{
					throw new Exception("can't find function result by key("+strFunctionResultKey+")");
				}
			}
		}
		try
		{
			this.m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet)CS.getObject(nCount);	// a later result, or the cursor of the last parameter
			if(m_DataRS == null) throw new Exception("function result is null");
		}
		catch(Exception e)
		{
			throw new Exception("can't get function result");
		}
	}
	@java.lang.SuppressWarnings("resource")
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS != null) throw new Exception("already opened recordset");
		if(strFunctionName == null || strFunctionName.length() == 0) throw new Exception("function name is empty");
		
		int			nCount;
		int 		nResultSetIndex;
		CallableStatement CS = null;
		try
		{
			CS = this.m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName,ParameterList.fnGetSize()));
			m_callstmt = CS;	// closed by fnCloseStatement
			// Same flow as the NamedValueList overload, but each entry also carries a type tag.
			nCount = ParameterList.fnGetSize();
			if(nCount > 0)
			{				
				for(int nIndex = 1;nIndex < nCount;nIndex++)
				{
					NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex-1);
					// Both branches use setString, so the type tag does not change how the value
					// is bound.
					if(nvt.fnGetType().equalsIgnoreCase("STRING"))
					{
						CS.setString(nIndex, nvt.fnGetValue());
					}
					else
					{
						CS.setString(nIndex, nvt.fnGetValue());
					}
				}
				CS.registerOutParameter(nCount, Types.REF_CURSOR);	// the last parameter returns the result cursor
			}
			CS.execute();
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by function("+strFunctionName+")");
		}
		try
		{
			nResultSetIndex = Integer.parseInt(strFunctionResultKey);
		}
		catch(NumberFormatException e)
		{
			nResultSetIndex = 1;
		}
		// Keys of 2 or more select a later result of the call; anything lower reads the cursor
		// from the last parameter.
		if(nResultSetIndex >= 2)
		{			
			for(int nCount2 = 2;nCount2 <= nResultSetIndex;nCount2++)
			{
				try
				{
					if(CS.getMoreResults() == false) throw new Exception("can't find function result by key("+strFunctionResultKey+")");
				}
				catch(Exception e)
				{
					throw new Exception("can't find function result by key("+strFunctionResultKey+")");
				}
			}
		}
		try
		{
			this.m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet)CS.getObject(nCount);	// a later result, or the cursor of the last parameter
			if(m_DataRS == null) throw new Exception("function result is null");
		}
		catch(Exception e)
		{
			throw new Exception("can't get function result");
		}
	}
	@java.lang.SuppressWarnings("resource")	
	public Vector fnGetRecordSetFieldInfoList() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS == null) throw new Exception("not open recordset");
		
		Vector			Ret = new Vector();
		int 			nCount = 0;
		try
		{
			// Column metadata comes from the open record set, so this describes the query's own
			// columns, not a catalog table.
			nCount = m_DataRS.getMetaData().getColumnCount();
			if(nCount > 0)
			{
				for(int nIndex=1;nIndex<=nCount;nIndex++)
				{
					FieldInfo fi = new FieldInfo();
					fi.fnSetName(m_DataRS.getMetaData().getColumnName(nIndex));
					fi.fnSetType(m_DataRS.getMetaData().getColumnTypeName(nIndex));
					// BLOB columns get an empty size; every other column gets its precision as
					// text, e.g. "10".
					if(m_DataRS.getMetaData().getColumnTypeName(nIndex).toUpperCase().equals("BLOB"))
					{
						fi.fnSetSize("");
					}
					else
					{
						fi.fnSetSize(Integer.toString(m_DataRS.getMetaData().getPrecision(nIndex)));
					}
					Ret.add(fi);
				}
			}
		}
		catch(Exception e)
		{
			throw new Exception("can't get field info");
		}
		return Ret;
	}
	@java.lang.SuppressWarnings("resource")
	public void fnCloseRecordSet() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS == null) throw new Exception("no opened recordset");
		try
		{
			// Only the record set is closed; its statement stays open until fnCloseStatement.
			m_DataRS.close();
			m_DataRS = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't close recordset");
		}
		m_DataRS = null;
	}
	@java.lang.SuppressWarnings("resource")
	public void fnCloseStatement() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		
		try
		{			
			// Each close swallows its own error so both statement fields are always cleared and
			// the second close still runs.
			if(m_DataPreParedStmt != null)
			{
				try
				{
					m_DataPreParedStmt.close();
				}
				catch(Exception e)
				{
				}
			}
			m_DataPreParedStmt = null;
			if(m_callstmt != null)
			{
				try
				{
					m_callstmt.close();
				}
				catch(Exception e)
				{
				}
			}
			m_callstmt = null;
		}
		catch(Exception e)
		{
			throw new Exception("can't close recordset");
		}
		m_DataPreParedStmt = null;
	}
	public Vector fnGetNextRowDataList() throws Exception
	{
		if(m_DataConnection == null) throw new Exception("not connected DB");
		if(m_DataRS == null) throw new Exception("not open recordset");
		Vector Ret = null;
		// Moving the cursor here means the caller gets null once the rows are used up, which is
		// the signal to stop reading.
		if(m_DataRS.next())
		{
			Ret = DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
		}
		return Ret;
	}
	/**
	 * Builds JDBC call escape syntax, e.g. ("P", 3) gives "{call P(?,?,?)}" and ("P", 0) gives
	 * "{call P}" with no parentheses.
	 */
	public String fnMakeCallStatement(String strFunctionName, int nParameterCount)
	{
		String strRet = "";
		strRet = strRet + "{call";
		strRet = strRet + " "+strFunctionName;
		if(nParameterCount > 0)
		{
			strRet = strRet + "(";
			if(nParameterCount >= 2)
			{
				for(int nParameterIndex = 0;nParameterIndex < nParameterCount-1;nParameterIndex++)
				{
					strRet = strRet + "?,";
				}
			}
			strRet = strRet + "?)";
		}
		strRet = strRet + "}";
		return strRet;
	}
}
