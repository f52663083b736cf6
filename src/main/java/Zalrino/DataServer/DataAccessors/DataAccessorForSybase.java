/*
 * Wraps a single JDBC connection to a Sybase database, together with at most one open statement
 * and one open result set on it. The connection comes either from a pool looked up by JNDI name or
 * from a driver URL built from named parameters. Callers open the connection first. They then open
 * a record set by plain SQL, by SQL with bound parameters, or by calling a stored procedure, and
 * read rows until fnGetNextRowDataList returns null. The record set and statement are closed
 * before another is opened. Metadata methods return Vectors of TableInfo, FieldInfo, FunctionInfo
 * and ParameterInfo, and driver failures inside try blocks become plain Exceptions with short
 * messages.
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

public class DataAccessorForSybase
  implements IDataAccessable
{
  /**
   * The one connection; null means not connected, and almost every method checks it first and
   * throws "not connected DB".
   */
  private Connection m_DataConnection;
  /**
   * The one open result set; while it is non-null every fnOpenRecordSet overload refuses to open
   * another, so fnCloseRecordSet must run between queries.
   */
  private ResultSet m_DataRS;
  /**
   * Statement that produced m_DataRS, or the CallableStatement of a function call; the open
   * methods check only m_DataRS, so each new open replaces this field, and fnCloseStatement should
   * run after fnCloseRecordSet.
   */
  private PreparedStatement m_DataPreParedStmt = null;

  public DataAccessorForSybase()
  {
    this.m_DataConnection = null;
    this.m_DataRS = null;
  }
  /**
   * A non-empty JNDI value wins and the other parameters are ignored; otherwise all six named
   * parameters must be non-null, although Version does not enter the URL.
   */
  public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception
  {
    if (this.m_DataConnection != null) {
      throw new Exception("already connected DB");
    }

    String strJNDI = ParameterList.fnGetValueByName("JNDI");
    if ((strJNDI == null) || (strJNDI.length() == 0)) {
      String strVersion = ParameterList.fnGetValueByName("Version");
      String strServerName = ParameterList.fnGetValueByName("ServerName");
      String strPortNumber = ParameterList.fnGetValueByName("PortNumber");
      String strDBName = ParameterList.fnGetValueByName("DBName");
      String strUserName = ParameterList.fnGetValueByName("UserName");
      String strPassword = ParameterList.fnGetValueByName("Password");
      if ((strVersion == null) || (strServerName == null) || (strPortNumber == null) || 
        (strDBName == null) || (strUserName == null) || (strPassword == null)) {
        throw new Exception("connection parameter is null");
      }

      try
      {
        Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
      }
      catch (Exception e) {
        throw new Exception("can't load Sybase Driver");
      }

      // For ServerName "dbhost", PortNumber "5000" and DBName "sales" this gives
      // "jdbc:sybase:Tds:dbhost:5000/sales".
      String strConnectionString = "jdbc:sybase:Tds:" + strServerName + ":" + strPortNumber + "/" + strDBName;
      try
      {
        this.m_DataConnection = DriverManager.getConnection(strConnectionString, strUserName, strPassword);
      }
      catch (Exception e) {
        // Kept null so that a later open call is not rejected with "already connected DB".
        this.m_DataConnection = null;
        throw new Exception("can't connect Sybase");
      }

      if (this.m_DataConnection == null) {
        throw new Exception("can't connect Sybase");
      }
    }
    else
      this.m_DataConnection = DBUtil.fnLookupConnectionFromConnectionPool(strJNDI);
  }

  /**
   * The record set is closed before the statement and both before the connection, each only when
   * open, because fnCloseRecordSet and fnCloseStatement throw when nothing is open; if any step
   * fails the field keeps its connection and the caller sees "can't close DB connection".
   */
  public void fnCloseDataConnection()
    throws Exception
  {
    if (this.m_DataConnection == null)
      throw new Exception("not connected DB");
    try
    {
      if (this.m_DataRS != null) fnCloseRecordSet();
      if (this.m_DataPreParedStmt != null) fnCloseStatement();
      this.m_DataConnection.close();
      this.m_DataConnection = null;
      return; } catch (Exception e) {
    }
    throw new Exception("can't close DB connection");
  }

  public Vector fnGetTableInfoList()
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    Vector Ret = new Vector();
    try
    {
      // All-null filters list every table of any catalog, schema and type; per JDBC, columns 2, 3
      // and 4 are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
      ResultSet RS = this.m_DataConnection.getMetaData().getTables(null, null, null, null);
      while (RS.next()) {
        TableInfo ti = new TableInfo();
        ti.fnSetSchema(RS.getString(2));
        ti.fnSetName(RS.getString(3));
        ti.fnSetType(RS.getString(4));
        Ret.add(ti);
      }
      RS.close();
      return Ret;
    }
    catch (Exception e)
    {
      throw new Exception("can't get table info");
    }
  }

  public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName)
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if ((strTableName == null) || (strTableName.length() == 0)) throw new Exception("table name is empty");
    Vector Ret = new Vector();
    try
    {
      // A null strOwner matches any schema; columns 4, 6 and 7 are COLUMN_NAME, TYPE_NAME and
      // COLUMN_SIZE, all read as strings.
      ResultSet RS = this.m_DataConnection.getMetaData().getColumns(null, strOwner, strTableName, null);
      while (RS.next()) {
        FieldInfo fi = new FieldInfo();
        fi.fnSetName(RS.getString(4));
        fi.fnSetType(RS.getString(6));
        fi.fnSetSize(RS.getString(7));
        Ret.add(fi);
      }
      RS.close();
      return Ret;
    }
    catch (Exception e)
    {
      throw new Exception("can't get field info");
    }
  }

  public Vector fnGetFunctionInfoList()
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    Vector Ret = new Vector();
    try
    {
      // Columns 2 and 3 are PROCEDURE_SCHEM and PROCEDURE_NAME; stored procedures are reported as
      // functions.
      ResultSet RS = this.m_DataConnection.getMetaData().getProcedures(null, null, null);
      while (RS.next()) {
        FunctionInfo fi = new FunctionInfo();
        fi.fnSetSchema(RS.getString(2));
        fi.fnSetName(RS.getString(3));
        Ret.add(fi);
      }
      RS.close();
      return Ret;
    }
    catch (Exception e)
    {
      throw new Exception("can't get function info");
    }
  }

  public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName)
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if ((strFunctionName == null) || (strFunctionName.length() == 0)) throw new Exception("function name is empty");
    Vector Ret = new Vector();
    try
    {
      // Columns 4, 5, 7 and 9 are COLUMN_NAME, COLUMN_TYPE, TYPE_NAME and PRECISION.
      ResultSet RS = this.m_DataConnection.getMetaData().getProcedureColumns(null, strOwner, strFunctionName, null);
      while (RS.next()) {
        ParameterInfo pi = new ParameterInfo();
        pi.fnSetName(RS.getString(4));
        // A COLUMN_TYPE code outside these six cases leaves the parameter type unset.
        switch (RS.getInt(5))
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
        }

        pi.fnSetType(RS.getString(7));
        pi.fnSetSize(RS.getString(9));
        Ret.add(pi);
      }
      RS.close();
      return Ret;
    }
    catch (Exception e)
    {
      throw new Exception("can't get function parameter info");
    } 
  }

  /**
   * Runs the SQL without parameters; the failure message carries the SQL text so the caller can
   * see which query failed.
   */
  public void fnOpenRecordSetBySQL(String strSQL) throws Exception {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS != null) throw new Exception("already opened recordset");
    if ((strSQL == null) || (strSQL.length() == 0)) throw new Exception("sql is empty");
    try
    {
      this.m_DataPreParedStmt = this.m_DataConnection.prepareStatement(strSQL);
      this.m_DataRS = this.m_DataPreParedStmt.executeQuery();
      return;
    }
    catch (Exception e)
    {
      throw new Exception("can't open recordset by sql(" + strSQL + ")");
    } 
  }

  public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS != null) throw new Exception("already opened recordset");
    if ((strSQL == null) || (strSQL.length() == 0)) throw new Exception("sql is empty");
    try
    {
      this.m_DataPreParedStmt = this.m_DataConnection.prepareStatement(strSQL);
      int nCount = ParameterList.fnGetSize();
      if (nCount > 0) {
        // JDBC parameter positions are 1-based while the list is 0-based, so position 1 gets entry
        // 0 and position nCount gets entry nCount-1.
        for (int nIndex = 1; nIndex < nCount + 1; nIndex++) {
          NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
          String strValue = nvt.fnGetValue();
          String strType = nvt.fnGetType();
          // Both branches bind the value as a string, so the type text does not change the binding
          // and any conversion is left to the driver and server.
          if (strType.equalsIgnoreCase("STRING")) this.m_DataPreParedStmt.setString(nIndex, strValue); else {
            this.m_DataPreParedStmt.setString(nIndex, strValue);
          }
        }
      }
      this.m_DataRS = this.m_DataPreParedStmt.executeQuery();
      return;
    }
    catch (Exception e)
    {
      throw new Exception("can't open recordset by sql(" + strSQL + ")");
    }
  }

  /**
   * The last entry of ParameterList only reserves the final placeholder as an OUT parameter. Its
   * value is never bound, and strFunctionResultKey picks which result becomes the record set.
   */
  public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey)
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS != null) throw new Exception("already opened recordset");
    if ((strFunctionName == null) || (strFunctionName.length() == 0)) throw new Exception("function name is empty");
    CallableStatement CS = null;
    int nResultSetIndex;
    int nCount;
    try { CS = this.m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
      this.m_DataPreParedStmt = CS; // closed by fnCloseStatement like the statement of a SQL
      nCount = ParameterList.fnGetSize();
      if (nCount > 0) {
        // The loop stops before nCount. For three entries the call is "{call p(?,?,?)}": entries 0
        // and 1 go to positions 1 and 2, and position 3 is registered as OUT with type code -10.
        for (int nIndex = 1; nIndex < nCount; nIndex++) {
          NamedValue nv = ParameterList.fnGetNamedValue(nIndex - 1);
          CS.setString(nIndex, nv.fnGetValue());
        }
        CS.registerOutParameter(nCount, -10);
      }
      CS.execute();
      nResultSetIndex = 1;
    }
    catch (Exception e)
    {
      throw new Exception("can't open recordset by function(" + strFunctionName + ")");
    }

    try
    {
      // A null or non-numeric key falls back to 1. Keys of 1 or less read the OUT parameter
      // instead of a result set.
      nResultSetIndex = Integer.parseInt(strFunctionResultKey);
    }
    catch (NumberFormatException e)
    {
      nResultSetIndex = 1;
    }

    // For key "3" the loop calls getMoreResults twice, for 2 and 3, so getResultSet below returns
    // the third result; running out of results throws before the loop ends.
    if (nResultSetIndex >= 2) {
      for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++)
        try {
          if (!CS.getMoreResults()) throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
        }
        catch (Exception e) {
          // Catches both the throw above and driver errors, reporting both with the same message.
          throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
        }
    }
    try
    {
      this.m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : ((ResultSet)CS.getObject(nCount));	// a later result, or the cursor of the last parameter
      if (this.m_DataRS == null) {
        throw new Exception("function result is null");
      }
    }
    catch (Exception e) {
      throw new Exception("can't get function result");
    }
  }

  /**
   * Same flow as the NamedValueList overload, but each entry also has a type; the last entry still
   * only reserves the OUT position.
   */
  public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS != null) throw new Exception("already opened recordset");
    if ((strFunctionName == null) || (strFunctionName.length() == 0)) throw new Exception("function name is empty");
    CallableStatement CS = null;
    int nResultSetIndex;
    int nCount;
    try { CS = this.m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
      this.m_DataPreParedStmt = CS; // closed by fnCloseStatement like the statement of a SQL
      nCount = ParameterList.fnGetSize();
      if (nCount > 0) {
        // As in the other overload, positions run 1 to nCount-1 and the final position is
        // registered as OUT.
        for (int nIndex = 1; nIndex < nCount; nIndex++) {
          NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
          // Both branches call setString, so the type text has no effect on binding.
          if (nvt.fnGetType().equalsIgnoreCase("STRING")) CS.setString(nIndex, nvt.fnGetValue()); else {
            CS.setString(nIndex, nvt.fnGetValue());
          }
        }
        CS.registerOutParameter(nCount, -10);
      }
      CS.execute();
      nResultSetIndex = 1;
    }
    catch (Exception e)
    {
      throw new Exception("can't open recordset by function(" + strFunctionName + ")");
    }

    try
    {
      nResultSetIndex = Integer.parseInt(strFunctionResultKey);
    }
    catch (NumberFormatException e)
    {
      nResultSetIndex = 1;
    }

    // Key "2" calls getMoreResults once and then takes the second result.
    if (nResultSetIndex >= 2) {
      for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++)
        try {
          if (!CS.getMoreResults()) throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
        }
        catch (Exception e) {
          throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
        }
    }
    try
    {
      this.m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : ((ResultSet)CS.getObject(nCount));	// a later result, or the cursor of the last parameter
      if (this.m_DataRS == null) {
        throw new Exception("function result is null");
      }
    }
    catch (Exception e) {
      throw new Exception("can't get function result");
    }
  }

  /**
   * Reads the metadata of the open record set; a column's size is its precision turned into a
   * string, and zero columns gives an empty Vector.
   */
  public Vector fnGetRecordSetFieldInfoList()
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS == null) throw new Exception("not open recordset");
    Vector Ret = new Vector();
    try
    {
      int nCount = this.m_DataRS.getMetaData().getColumnCount();
      if (nCount > 0) {
        for (int nIndex = 1; nIndex <= nCount; nIndex++) {
          FieldInfo fi = new FieldInfo();
          fi.fnSetName(this.m_DataRS.getMetaData().getColumnName(nIndex));
          fi.fnSetType(this.m_DataRS.getMetaData().getColumnTypeName(nIndex));
          fi.fnSetSize(Integer.toString(this.m_DataRS.getMetaData().getPrecision(nIndex)));
          Ret.add(fi);
        }
        return Ret;
      }
      return Ret;
    }
    catch (Exception e) {
    }
    throw new Exception("can't get field info");
  }

  /**
   * Closes only the result set; the statement stays open and needs fnCloseStatement.
   */
  public void fnCloseRecordSet()
    throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS == null) throw new Exception("no opened recordset");
    try
    {
      this.m_DataRS.close();
      this.m_DataRS = null;
    } catch (Exception e) {
      throw new Exception("can't close recordset");
    }
    this.m_DataRS = null;
  }

  /**
   * Per JDBC, closing a statement also closes its result set, yet m_DataRS would stay non-null and
   * block new opens, so fnCloseRecordSet should come first.
   */
  public void fnCloseStatement() throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataPreParedStmt == null) throw new Exception("no created statement");
    try
    {
      this.m_DataPreParedStmt.close();
      this.m_DataPreParedStmt = null;
    } catch (Exception e) {
      throw new Exception("can't close recordset");
    }
    this.m_DataPreParedStmt = null;
  }

  /**
   * Moves the cursor one row and returns that row's values, or null once rows run out, which is
   * how callers end their read loop; errors from next() reach the caller unwrapped.
   */
  public Vector fnGetNextRowDataList() throws Exception
  {
    if (this.m_DataConnection == null) throw new Exception("not connected DB");
    if (this.m_DataRS == null) throw new Exception("not open recordset");
    if (this.m_DataRS.next()) return DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(this.m_DataRS);
    return null;
  }

  /**
   * Builds JDBC call escape syntax with one placeholder per parameter, e.g. 0 gives "{call name}",
   * 1 gives "{call name(?)}", and 3 gives "{call name(?,?,?)}".
   */
  public String fnMakeCallStatement(String strFunctionName, int nParameterCount)
  {
    String strRet = "";
    strRet += "{call ";
    strRet += strFunctionName;
    if (nParameterCount > 0) {
      strRet += "(";
      if (nParameterCount >= 2) {
        // Writes nParameterCount-1 placeholders with commas, and the final "?)" below adds the
        // last one.
        for (int nParameterIndex = 0; nParameterIndex < nParameterCount - 1; nParameterIndex++) {
          strRet += "?,";
        }

      }

      strRet += "?)";
    }

    strRet += "}";
    return strRet;
  }
}
