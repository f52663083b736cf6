/*
 * Implements IDataAccessable for Oracle over JDBC; each instance holds at most one connection, one
 * open result set in m_DataRS and the statement that produced it. fnOpenDataConnection must come
 * first, and the accessor methods check these fields before acting. The metadata methods read
 * catalog listings into Vectors of info objects. The open methods fill m_DataRS from a plain
 * query, a bound query, a procedure whose last parameter is a REF CURSOR, or a "CALL name(args)"
 * text split by parseSQL and parseParameter. Rows are then read with fnGetNextRowDataList, and
 * fnCloseRecordSet and fnCloseStatement must run before the next open.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DataAccessorForORACLEServer implements IDataAccessable {

	// Oracle JDBC type code for REF CURSOR out parameters
	private static final int ORACLE_CURSOR = -10;

	private Connection m_DataConnection;
	/**
	 * The single open result set; every open method refuses to run while it is non-null, so
	 * callers must call fnCloseRecordSet between opens.
	 */
	private ResultSet m_DataRS;
	private PreparedStatement m_DataPreParedStmt = null;
	/**
	 * Set by the procedure paths (fnOpenRecordSetByFunction and getDataJDBCOracleSP), while
	 * m_DataPreParedStmt is set by the plain SQL paths; fnCloseStatement closes and clears both.
	 */
	private CallableStatement  m_callstmt = null;
	
	public DataAccessorForORACLEServer()
	{
		m_DataConnection=null;
		m_DataRS=null;	
	}
	
	/**
	 * A non-empty JNDI value takes precedence and the connection comes from the pool; otherwise a
	 * thin-driver URL is built from either RAC or server, port and database name. Calling it while
	 * already connected throws rather than replacing the connection.
	 */
	public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception
	{
		if(m_DataConnection!=null)
			throw new Exception("already connected DB");

		String strJNDI =ParameterList.fnGetValueByName("JNDI");
		String strRAC =ParameterList.fnGetValueByName("RAC");
		
		if(strJNDI==null ||strJNDI.length()==0)
		{
		
			String strVersion=ParameterList.fnGetValueByName("Version");
			String strServerName=ParameterList.fnGetValueByName("ServerName");
			String strPortNumber=ParameterList.fnGetValueByName("PortNumber");
			String strDBName=ParameterList.fnGetValueByName("DBName");		
			String strUserName=ParameterList.fnGetValueByName("UserName");
			String strPassword=ParameterList.fnGetValueByName("Password");
			
			// With RAC only user name and password are also required; without it all six
			// direct-connection values must be present, or the call fails before the driver is
			// loaded.
			if(strRAC!=null && strRAC.length()!=0) {
				if(strUserName==null||strPassword==null||strRAC==null)
					throw new Exception("connection parameter is null");
			} else {
				if(strVersion==null||strServerName==null||strPortNumber==null||strDBName==null||strUserName==null||strPassword==null)
					throw new Exception("connection parameter is null");
			}

			try
			{
				// Loading the driver class by name makes it available to
				// DriverManager.getConnection below.
				Class.forName("oracle.jdbc.driver.OracleDriver");
			}
			catch(Exception e)
			{
				throw new Exception("can't load ORACLE Driver");
			}
			
			String strConnectionString="";
			if(strRAC!=null && strRAC.length()!=0) {				
				strConnectionString="jdbc:oracle:thin:@" + strRAC;
			} else {				
				// For example ServerName db1, PortNumber 1521 and DBName ORCL give
				// "jdbc:oracle:thin:@db1:1521:ORCL", while RAC text is appended after "@"
				// unchanged.
				strConnectionString="jdbc:oracle:thin:@" + strServerName + ":" + strPortNumber + ":" + strDBName;
			}
			
			try
			{
				m_DataConnection=DriverManager.getConnection(strConnectionString, strUserName, strPassword);
			}
			catch(Exception e)
			{
				m_DataConnection=null;
				throw new Exception("can't connect ORACLE DB");
			}
			if(m_DataConnection==null)
				throw new Exception("can't connect ORACLE DB");
		
		}
		else
		{
			// The other parameters are not read in this case.
			m_DataConnection=DBUtil.fnLookupConnectionFromConnectionPool(strJNDI);
		}
	}
	public void fnCloseDataConnection() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		
		try
		{
			// The record set and statement are closed before the connection because
			// fnCloseRecordSet and fnCloseStatement themselves require m_DataConnection to be
			// non-null.
			if(m_DataRS!=null)
				fnCloseRecordSet();
			if(m_DataPreParedStmt!=null)
				fnCloseStatement();
			m_DataConnection.close();
			m_DataConnection=null;
		}
		catch(Exception e)
		{
			throw new Exception("can't close DB connection");
		}
	}
	public Vector fnGetTableInfoList() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		
		Vector Ret=new Vector();
		
		try
		{
			// All-null filters list every table visible to the user; columns 2, 3 and 4 are the
			// JDBC TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
			ResultSet RS=m_DataConnection.getMetaData().getTables(null, null, null, null);
			while(RS.next())
			{
				TableInfo ti=new TableInfo();
				ti.fnSetSchema(RS.getString(2));
				ti.fnSetName(RS.getString(3));
				ti.fnSetType(RS.getString(4));
				Ret.add(ti);
			}
			RS.close();
		}
		catch(Exception e)
		{
			throw new Exception("can't get table info");
		}
		
		return Ret;
	}
	public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(strTableName==null||strTableName.length()==0)
			throw new Exception("table name is empty");
		
		Vector Ret=new Vector();
		
		try
		{
			// Columns 4, 6 and 7 are the JDBC COLUMN_NAME, TYPE_NAME and COLUMN_SIZE; a null owner
			// does not narrow the schema.
			ResultSet RS=m_DataConnection.getMetaData().getColumns(null,strOwner,strTableName,null);
			RS.getRow();
			while(RS.next())
			{
				FieldInfo fi=new FieldInfo();
				fi.fnSetName(RS.getString(4));
				fi.fnSetType(RS.getString(6));
				fi.fnSetSize(RS.getString(7));
				Ret.add(fi);
			}
			RS.close();
		}
		catch(Exception e)
		{
			throw new Exception("can't get field info");
		}
		
		return Ret;
	}
	public Vector fnGetFunctionInfoList() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		
		Vector Ret=new Vector();
		
		try
		{
			// Columns 2 and 3 are the JDBC PROCEDURE_SCHEM and PROCEDURE_NAME.
			ResultSet RS=m_DataConnection.getMetaData().getProcedures(null, null, null);
			while(RS.next())
			{
				FunctionInfo fi=new FunctionInfo();
				fi.fnSetSchema(RS.getString(2));
				fi.fnSetName(RS.getString(3));
				Ret.add(fi);
			}
			RS.close();
		}
		catch(Exception e)
		{
			throw new Exception("can't get function info");
		}
		
		return Ret;
	}
	public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(strFunctionName==null||strFunctionName.length()==0)
			throw new Exception("function name is empty");
		
		Vector Ret=new Vector();
		
		try
		{
			// Columns 4, 5, 7 and 9 are the JDBC COLUMN_NAME, COLUMN_TYPE, TYPE_NAME and LENGTH.
			ResultSet RS=m_DataConnection.getMetaData().getProcedureColumns(null, strOwner, strFunctionName, null);
			while(RS.next())
			{
				ParameterInfo pi=new ParameterInfo();
				pi.fnSetName(RS.getString(4));
				// A COLUMN_TYPE code not listed here leaves the parameter type unset on the
				// ParameterInfo.
				switch(RS.getInt(5))
				{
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
		}
		catch(Exception e)
		{
			throw new Exception("can't get function parameter info");
		}
		
		return Ret;
	}
        @Override
	public void fnOpenRecordSetBySQL(String strSQL) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS!=null)
			throw new Exception("already opened recordset");		
		if(strSQL==null||strSQL.length()==0)
			throw new Exception("sql is empty");
		
		try
		{
			// Text starting with CALL in any case goes to the stored-procedure parser instead of
			// being prepared as a query; text shorter than four characters makes substring throw
			// and is reported as the failure below.
			if(strSQL.substring(0,4).toUpperCase().equals("CALL"))
			{
				 // Fills m_DataRS and m_callstmt itself; m_DataPreParedStmt stays unset on this
				 // path.
				 getDataJDBCOracleSP(strSQL);
			}
			else
			{
				m_DataPreParedStmt=m_DataConnection.prepareStatement(strSQL);
				m_DataRS=m_DataPreParedStmt.executeQuery();
			}
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	}
	
        @Override
	public void fnOpenRecordSetBySQL(String strSQL,NamedValueTypeList ParameterList) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS!=null)
			throw new Exception("already opened recordset");		
		if(strSQL==null||strSQL.length()==0)
			throw new Exception("sql is empty");
		
		try
		{
			m_DataPreParedStmt=m_DataConnection.prepareStatement(strSQL);

		        int nCount=ParameterList.fnGetSize(); 
		        if(nCount>0)
		        {
		        	// Values are bound to placeholders 1..n in list order, each with setString
		        	// whatever its declared type.
		        	for(int nIndex=1;nIndex<nCount+1;nIndex++)
		        	{
		        		NamedValueType nvt=ParameterList.fnGetNamedValueType(nIndex-1);
					String strValue=nvt.fnGetValue();				
					String strType=nvt.fnGetType();
					if(strType.equalsIgnoreCase("STRING"))
					{						
						m_DataPreParedStmt.setString(nIndex, strValue);
					}
					else
					{
						m_DataPreParedStmt.setString(nIndex, strValue);					
					}		        		
		        	}		        	
		        }
			
			m_DataRS=m_DataPreParedStmt.executeQuery();
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	}

        @Override
	public void fnOpenRecordSetByFunction(String strFunctionName,NamedValueList ParameterList,String strFunctionResultKey) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS!=null)
			throw new Exception("already opened recordset");		
		if(strFunctionName==null||strFunctionName.length()==0)
			throw new Exception("function name is empty");

		CallableStatement CS=null;
		int nCount;
		int nResultSetIndex;
		try
		{
			// For a list of three entries the call text is "{call F(?,?,?)}", and the last
			// placeholder is reserved for the cursor.
			CS=m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
			m_callstmt=CS;	// closed by fnCloseStatement

			nCount=ParameterList.fnGetSize();			
			if(nCount>0)
			{
				// Only the first nCount-1 list values are bound; with three entries, entries 0 and
				// 1 go to placeholders 1 and 2, and the value of the last entry is never bound.
				for(int nIndex=1;nIndex<nCount;nIndex++)
				{
					NamedValue nv=ParameterList.fnGetNamedValue(nIndex-1);
					CS.setString(nIndex, nv.fnGetValue());					
				}
				// With an empty list no out parameter is registered, so key 1 has no cursor to
				// read and ends in "can't get function result".
				CS.registerOutParameter(nCount, ORACLE_CURSOR);				
			}
			
			CS.execute();
			nResultSetIndex=1;
						
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
			
		}
		
		try
		{
			// A non-numeric or null key falls back to 1; zero or negative keys also take the
			// cursor path below, since only keys of 2 or more move on.
			nResultSetIndex=Integer.parseInt(strFunctionResultKey);
		}
		catch(NumberFormatException e)
		{
			nResultSetIndex=1;
		}
		if(nResultSetIndex>=2)
		{
			// Key 3 calls getMoreResults twice, stepping from the first result to the third;
			// running out of results fails with the key in the message.
			for(int nCount2=2;nCount2<=nResultSetIndex;nCount2++)
			{
				try
				{
					if(CS.getMoreResults()==false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
				catch(Exception e)
				{
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		try
		{
			// Key 1 takes the recordset from the last out parameter, a later key the result that it
			// moved to.
			m_DataRS=nResultSetIndex>=2?CS.getResultSet():(ResultSet)CS.getObject(nCount);	// a later result, or the cursor of the last parameter
			if(m_DataRS==null)
				throw new Exception("function result is null");
		}
		catch(Exception e)
		{
			throw new Exception("can't get function result");
		}
	}

        @Override
	public void fnOpenRecordSetByFunction(String strFunctionName,NamedValueTypeList ParameterList,String strFunctionResultKey) throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS!=null)
			throw new Exception("already opened recordset");		
		if(strFunctionName==null||strFunctionName.length()==0)
			throw new Exception("function name is empty");	
				
				
		CallableStatement CS=null;
		int nCount;
		int nResultSetIndex;
		try
		{
			// Same sequence as the NamedValueList overload, differing only in reading values from
			// NamedValueType entries.
			CS=m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
			m_callstmt=CS;	// closed by fnCloseStatement

			nCount=ParameterList.fnGetSize();			
			if(nCount>0)
			{
				for(int nIndex=1;nIndex<nCount;nIndex++)
				{
					NamedValueType nvt=ParameterList.fnGetNamedValueType(nIndex-1);
					// Both branches bind as a string, so the declared type does not change the
					// binding.
					if(nvt.fnGetType().equalsIgnoreCase("STRING"))
						CS.setString(nIndex, nvt.fnGetValue());
					else
						CS.setString(nIndex, nvt.fnGetValue());
				}
				CS.registerOutParameter(nCount, ORACLE_CURSOR);				
			}
			
			CS.execute();
			nResultSetIndex=1;
						
		}
		catch(Exception e)
		{
			throw new Exception("can't open recordset by function(" + strFunctionName + ")");
		}
		
		try
		{
			nResultSetIndex=Integer.parseInt(strFunctionResultKey);
		}
		catch(NumberFormatException e)
		{
			nResultSetIndex=1;
		}
		if(nResultSetIndex>=2)
		{
			for(int nCount2=2;nCount2<=nResultSetIndex;nCount2++)
			{
				try
				{
					if(CS.getMoreResults()==false)
						throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
				catch(Exception e)
				{
					throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
				}
			}
		}
		try
		{
			m_DataRS=nResultSetIndex>=2?CS.getResultSet():(ResultSet)CS.getObject(nCount);	// a later result, or the cursor of the last parameter
			if(m_DataRS==null)
				throw new Exception("function result is null");
		}
		catch(Exception e)
		{
			throw new Exception("can't get function result");
		}
	}

        @Override
	public Vector fnGetRecordSetFieldInfoList() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS==null)
			throw new Exception("not open recordset");
		
		Vector Ret=new Vector();
		
		try
		{
			int nCount=m_DataRS.getMetaData().getColumnCount();
			if(nCount>0)
			{
				for(int nIndex=1;nIndex<=nCount;nIndex++)
				{
					FieldInfo fi=new FieldInfo();
					fi.fnSetName(m_DataRS.getMetaData().getColumnName(nIndex));
					fi.fnSetType(m_DataRS.getMetaData().getColumnTypeName(nIndex));
                                        // BLOB columns report an empty size; every other column
                                        // reports its precision as decimal text, for example "10".
                                        if(m_DataRS.getMetaData().getColumnTypeName(nIndex).toUpperCase().equals("BLOB")) {                                    
                                            fi.fnSetSize("");
                                        } else {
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

        @Override
	public void fnCloseRecordSet() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS==null)
			throw new Exception("no opened recordset");
		try
		{			
			// Only the result set is closed; the statement that produced it stays open until
			// fnCloseStatement.
			m_DataRS.close();
			m_DataRS=null;
		}
		catch(Exception e)
		{
			throw new Exception("can't close recordset");
		}
		m_DataRS=null;
	}

        @Override
	public void fnCloseStatement() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");

		try
		{			
			// Close errors on either statement are swallowed so that both references are always
			// cleared.
			if(m_DataPreParedStmt!=null) {
                            try {
                                m_DataPreParedStmt.close();
                            } catch(Exception e){}
                        }
			m_DataPreParedStmt=null;
                        if(m_callstmt!=null) {
                            try {
                                m_callstmt.close();
                            } catch(Exception e){ }
                        }
                        m_callstmt=null;
		}
		catch(Exception e)
		{
			throw new Exception("can't close recordset");
		}
		m_DataPreParedStmt=null;
	}
        
	public Vector fnGetNextRowDataList() throws Exception
	{
		if(m_DataConnection==null)
			throw new Exception("not connected DB");
		if(m_DataRS==null)
			throw new Exception("not open recordset");
		
		// Advances the cursor first, so the first call returns the first row; null marks the end
		// of the rows.
		if(m_DataRS.next()==true)
		{
			return DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Builds the JDBC escape with one placeholder per parameter: count 3 gives "{call F(?,?,?)}",
	 * count 1 gives "{call F(?)}", and count 0 gives "{call F}" with no parentheses.
	 */
	public String fnMakeCallStatement(String strFunctionName,int nParameterCount)
	{
		String strRet="";
		strRet+="{call ";
		strRet+=strFunctionName;
		if(nParameterCount>0)
		{
			strRet+="(";
			if(nParameterCount>=2)
			{
				for(int nParameterIndex=0;nParameterIndex<nParameterCount-1;nParameterIndex++)
					strRet+="?,";
			}
			strRet+="?)";
		}
		strRet+="}";
		return strRet;
	}
        
        public void getDataJDBCOracleSP(String sSql) throws Exception {
            String sStmt = "";
            
            List lstParam = null;
            String sFunction = "";
            
            //SQL 파싱
            lstParam = parseSQL(sSql);
            
            // Element 0 is the procedure name and the remaining elements are the argument texts.
            sFunction = lstParam.get(0).toString();
            
            sStmt = "{call ";
            sStmt += sFunction + "(";
            // One placeholder per list element, which is the argument count plus one; "CALL P('a',
            // 5)" parses to [P, a, 5] and gives "{call P(?,?,?)}".
            for(int j=1; j<=lstParam.size(); j++) {
                sStmt += "?";
                
                if(lstParam.size() > j) 
                    sStmt += ",";
            }            
                
            sStmt += ")}";
                    
                       
            try {
                m_callstmt = m_DataConnection.prepareCall(sStmt);
                for(int k=1; k<lstParam.size(); k++) {
                        
                    // The word null in any case, quoted or not since quotes were already stripped,
                    // is bound as SQL NULL; anything else is bound as a string.
                    if(!lstParam.get(k).toString().equalsIgnoreCase("null")) {
                        m_callstmt.setString(k, lstParam.get(k).toString());
                    } else {
                        m_callstmt.setNull(k, Types.NULL);
                    }
                }
                // The extra trailing placeholder receives the REF CURSOR, which becomes m_DataRS.
                m_callstmt.registerOutParameter(lstParam.size(), ORACLE_CURSOR);
                m_callstmt.execute();
                m_DataRS = (ResultSet)m_callstmt.getObject(lstParam.size());
            } catch(Exception e){
                throw new Exception("can't open recordset by sp (" + sStmt + ")");
            }
        }
        
        public List parseSQL(String sSql) throws Exception
        {
            List lstParam = new ArrayList();
            String sFuncName = "";
            String sParams = "";

            try
            {
                // Drops the first four characters, which the caller has checked to be CALL, before
                // splitting name and arguments.
                sSql = sSql.substring(4).trim();

                sFuncName = sSql.substring(0, sSql.indexOf("(")).trim();
                // Arguments are taken from after the first "(" up to the character before the
                // last, so the text must end with ")"; with no "(" indexOf returns -1 and
                // substring throws, which reaches the caller as an exception.
                sParams = sSql.substring(sSql.indexOf("(") + 1, sSql.length() - 1).trim();

                lstParam.add(sFuncName);
                lstParam = parseParameter(lstParam, sParams);
            } catch(Exception e) {
                throw new Exception(e.toString());
            }
            return lstParam;
        }
        
        public List parseParameter(List lstParam, String param)
        {
            boolean quoted = false;

            String field = "";
            // Splits on commas outside single quotes, collecting characters into field until a
            // separator or the final character; an empty string adds nothing.
            for(int i=0; i<param.length(); i++) {
                field += param.charAt(i);

                // Each quote flips the state, so a doubled quote inside a quoted value flips twice
                // and leaves the state unchanged.
                if(param.charAt(i) == '\'') {
                    quoted = !quoted;
                }
                // The final character also closes a field, so the last argument needs no trailing
                // comma.
                if((!quoted && param.charAt(i) == ',') || i+1 == param.length()) {
                    //쉼표 및 양쪽 검사
                    if(field.substring(field.length()-1, field.length()).equals(",")) {
                        field = field.substring(0, field.length() - 1).trim();
                    } else {
                        field = field.substring(0, field.length()).trim();
                    }

                    // A field starting with a quote loses its first and last characters, so
                    // "'a,b'" becomes "a,b".
                    if(field.substring(0, 1).equals("'")) {
                        field = field.substring(1, field.length() - 1);
                    }

                    // Doubled quotes are handed to DBUtil.replaceString with a single quote as the
                    // replacement, so "'it''s'" becomes "it's".
                    if(field.indexOf("''") > -1) {
                        field = DBUtil.replaceString(field, "''", "'");
                    }
                    lstParam.add(field.trim());
                    field = "";
                }
            }
            return lstParam;
        }
}
