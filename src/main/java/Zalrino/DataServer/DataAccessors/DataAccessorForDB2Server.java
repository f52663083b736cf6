/*
 * Wraps one JDBC connection to a DB2 server behind IDataAccessable. It opens the connection from a
 * JNDI pool lookup or a driver URL, and reads catalog metadata into vectors of TableInfo,
 * FieldInfo, FunctionInfo and ParameterInfo. It serves one result set at a time, row by row, from
 * plain SQL or from a stored procedure call. The instance holds the connection, the current result
 * set and the statement behind it, so calls follow an order: open the connection, open a record
 * set, fetch rows until null, close the record set and the statement, then close the connection.
 * Every failure is rethrown as a plain Exception with a short message, and the driver's cause is
 * dropped.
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

public class DataAccessorForDB2Server implements IDataAccessable {

    /**
     * Null means not connected. Every method except the constructor and fnMakeCallStatement checks
     * this field first, and fnOpenDataConnection refuses to run while it is set.
     */
    private Connection m_DataConnection = null;
    /**
     * While this is non-null, both open methods refuse to open another record set, until
     * fnCloseRecordSet clears it.
     */
    private ResultSet m_DataRS = null;
    /**
     * The open methods assign this without closing any earlier statement, so callers should run
     * fnCloseStatement before opening the next record set.
     */
    private PreparedStatement m_DataPreParedStmt = null;

    public DataAccessorForDB2Server() {
    }

    /**
     * A non-empty "JNDI" entry takes precedence and is handed to DBUtil's pool lookup. Otherwise
     * the six direct entries are read and a driver URL is built. The method throws if a connection
     * is already held.
     */
    public void fnOpenDataConnection(NamedValueList ParameterList)
            throws Exception {
        if (m_DataConnection != null)
            throw new Exception("already connected DB");

        String strJNDI = ParameterList.fnGetValueByName("JNDI");
        // An empty JNDI value counts as absent and falls through to the direct settings.
        if (strJNDI != null && strJNDI.length() != 0)
            m_DataConnection = DBUtil.fnLookupConnectionFromConnectionPool(strJNDI);
        else {
            String strVersion = ParameterList.fnGetValueByName("Version");
            String strServerName = ParameterList.fnGetValueByName("ServerName");
            String strPortNumber = ParameterList.fnGetValueByName("PortNumber");
            String strDBName = ParameterList.fnGetValueByName("DBName");
            String strUserName = ParameterList.fnGetValueByName("UserName");
            String strPassword = ParameterList.fnGetValueByName("Password");

            // All six entries must be present even though Version never reaches the URL. Empty
            // strings still pass this check.
            if (strVersion == null || strServerName == null || strPortNumber == null || strDBName == null || strUserName == null || strPassword == null)
                throw new Exception("connection parameter is null");
            try {
                // Loading the driver class registers it with DriverManager, so that getConnection
                // can resolve the jdbc:db2 URL.
                Class.forName("com.ibm.db2.jcc.DB2Driver");
            } catch (Exception e) {
                throw new Exception("can't load DB2 Driver");
            }
            String strConnectionString = "jdbc:db2://" +
                                         strServerName + ":" +
                                         strPortNumber + "/" +
                                         strDBName;
            try {
                m_DataConnection = DriverManager.getConnection(strConnectionString,
                        strUserName,
                        strPassword);
            } catch (Exception e) {
                // Keeps the instance in the not-connected state, so a later open can be tried
                // again.
                m_DataConnection = null;
                throw new Exception("can't connect DB2");
            }
            if (m_DataConnection == null)
                throw new Exception("can't connect DB2");
        }
    }

    /**
     * On any failure the exception is replaced, and the connection field may stay set.
     */
    public void fnCloseDataConnection() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        try {
            // The record set is closed before its statement, and both before the connection,
            // because those close methods throw once the connection field is null.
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

    /**
     * getTables with all filters null lists every table the driver reports. In the JDBC catalog
     * row, columns 2, 3 and 4 are TABLE_SCHEM, TABLE_NAME and TABLE_TYPE.
     */
    public Vector fnGetTableInfoList() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        Vector Ret = new Vector();
        try {
            ResultSet RS = m_DataConnection.getMetaData().getTables(null, null, null, null);

            while (RS.next()) {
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

    /**
     * strOwner is a schema pattern, and a null value leaves the schema unfiltered. The table name
     * is also a pattern, so wildcards can match several tables. Columns 4, 6 and 7 of the
     * getColumns row are COLUMN_NAME, TYPE_NAME and COLUMN_SIZE.
     */
    public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (strTableName == null || strTableName.length() == 0)
            throw new Exception("table name is empty");

        Vector Ret = new Vector();
        try {
            ResultSet RS = m_DataConnection.getMetaData().getColumns(null, strOwner, strTableName, null);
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

    /**
     * Columns 2 and 3 of each getProcedures row are PROCEDURE_SCHEM and PROCEDURE_NAME. The null
     * filters list every procedure the driver reports.
     */
    public Vector fnGetFunctionInfoList() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        Vector Ret = new Vector();
        try {
            ResultSet RS = m_DataConnection.getMetaData().getProcedures(null, null, null);
            while (RS.next()) {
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

    /**
     * Columns 4, 5, 7 and 9 of the getProcedureColumns row are COLUMN_NAME, COLUMN_TYPE, TYPE_NAME
     * and LENGTH. Column 9 is therefore stored as the size.
     */
    public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (strFunctionName == null || strFunctionName.length() == 0)
            throw new Exception("function name is empty");

        Vector Ret = new Vector();
        try {
            //catalog, schemaPattern, procedureNamePattern, columnNamePattern
            ResultSet RS = m_DataConnection.getMetaData().getProcedureColumns(null, strOwner, strFunctionName, null);
            while (RS.next()) {
                ParameterInfo pi = new ParameterInfo();
                pi.fnSetName(RS.getString(4));
                // Maps the JDBC direction code to a label. A code outside the listed constants
                // sets no label.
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
                default:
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
     * Prepares and runs strSQL with no bind parameters. If the prepare succeeds but the query
     * fails, the statement field is set while the record set stays null.
     */
    public void fnOpenRecordSetBySQL(String strSQL) throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (m_DataRS != null)
            throw new Exception("already opened recordset");

        if (strSQL == null || strSQL.length() == 0)
            throw new Exception("sql is empty");

        try {
            m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
            m_DataRS = m_DataPreParedStmt.executeQuery();
        } catch (Exception e) {
            throw new Exception("can't open recordset by sql(" + strSQL + ")");
        }
    }

    /**
     * Binds list entries by position: entry 0 goes to placeholder 1. Both the STRING branch and
     * the other branch bind through setString, so each value is passed as text whatever its type
     * tag.
     */
    public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (m_DataRS != null)
            throw new Exception("already opened recordset");

        if (strSQL == null || strSQL.length() == 0)
            throw new Exception("sql is empty");

        try {
            m_DataPreParedStmt = m_DataConnection.prepareStatement(strSQL);
            int nCount = ParameterList.fnGetSize();

            if (nCount > 0) {
                // Example: with 3 entries, nIndex runs over 1, 2 and 3, and reads entries 0, 1 and
                // 2.
                for (int nIndex = 1; nIndex < nCount + 1; nIndex++) {
                    NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
                    String strValue = nvt.fnGetValue();
                    String strType = nvt.fnGetType();
                    if (strType.equalsIgnoreCase("STRING")) {
                        m_DataPreParedStmt.setString(nIndex, strValue);
                    } else {
                        m_DataPreParedStmt.setString(nIndex, strValue);
                    }
                }
            }

            m_DataRS = m_DataPreParedStmt.executeQuery();
        } catch (Exception e) {
            throw new Exception("can't open recordset by sql(" + strSQL + ")");
        }
    }

    /**
     * Calls a stored procedure with one placeholder per list entry. The first n−1 entries are
     * bound as strings. The last slot is registered as an output parameter, so the final entry
     * only supplies a position and its value is never bound. strFunctionResultKey picks which
     * result becomes m_DataRS.
     */
    public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception {
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }

        if (m_DataRS != null) {
            throw new Exception("already opened recordset");
        }

        if (strFunctionName == null || strFunctionName.length() == 0) {
            throw new Exception("function name is empty");
        }
        int nCount, nResultSetIndex;
        CallableStatement CS = null;
        try {
            CS = m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
            m_DataPreParedStmt = CS; // closed by fnCloseStatement like the statement of a SQL
            nCount = ParameterList.fnGetSize();
            if (nCount > 0) {
                // Example: 3 entries give {call NAME(?,?,?)}. Entries 0 and 1 bind to placeholders
                // 1 and 2, and placeholder 3 is the output slot.
                for (int nIndex = 1; nIndex < nCount; nIndex++) {
                    NamedValue nv = ParameterList.fnGetNamedValue(nIndex - 1);
                    String strValue = nv.fnGetValue();
                    CS.setString(nIndex, strValue);
                }
                // last parameter is the cursor output (type code -10)
                CS.registerOutParameter(nCount, -10);
            }
            CS.execute();
            nResultSetIndex = 1;
        } catch (Exception e) {
            throw new Exception("can't open recordset by function(" + strFunctionName + ")");
        }
        try {
            // A non-numeric key falls back to 1, and so does a null key, because parseInt(null)
            // throws NumberFormatException. Zero and negative keys also take the output-parameter
            // branch, since only 2 or more advances.
            nResultSetIndex = Integer.parseInt(strFunctionResultKey);
        } catch (NumberFormatException e) {
            nResultSetIndex = 1;
        }
        if (nResultSetIndex >= 2) {
            // Each getMoreResults call moves one result forward. For example, key 3 calls it
            // twice, for results 2 and 3, and any false return stops with an error.
            for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++) {
                try {
                    if (!CS.getMoreResults()) {
                        throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
                    }
                } catch (Exception e) {
                    throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
                }
            }
        }
        try {
            m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet) CS.getObject(nCount);	// a later result, or the cursor of the last parameter
            // A null result is thrown inside this try, so the caller only sees "can't get function
            // result". The statement field stays set for fnCloseStatement.
            if (m_DataRS == null) {
                throw new Exception("function result is null");
            }
        } catch (Exception e) {
            throw new Exception("can't get function result");
        }
    }

    /**
     * Follows the same flow as the NamedValueList overload, but each entry carries a type tag.
     * Both tag branches bind through setString, so the tag does not change the binding, and the
     * last entry is again only the output position.
     */
    public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception {
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }

        if (m_DataRS != null) {
            throw new Exception("already opened recordset");
        }

        if (strFunctionName == null || strFunctionName.length() == 0) {
            throw new Exception("function name is empty");
        }
        int nCount, nResultSetIndex;
        CallableStatement CS = null;
        try {
            CS = m_DataConnection.prepareCall(fnMakeCallStatement(strFunctionName, ParameterList.fnGetSize()));
            m_DataPreParedStmt = CS; // closed by fnCloseStatement like the statement of a SQL
            nCount = ParameterList.fnGetSize();
            if (nCount > 0) {
                for (int nIndex = 1; nIndex < nCount; nIndex++) {
                    NamedValueType nvt = ParameterList.fnGetNamedValueType(nIndex - 1);
                    if (nvt.fnGetType().equalsIgnoreCase("STRING")) {
                        CS.setString(nIndex, nvt.fnGetValue());
                    } else {
                        CS.setString(nIndex, nvt.fnGetValue());
                    }
                }
                // last parameter is the cursor output (type code -10)
                CS.registerOutParameter(nCount, -10);
            }
            CS.execute();
            nResultSetIndex = 1;
        } catch (Exception e) {
            throw new Exception("can't open recordset by function(" + strFunctionName + ")");
        }
        try {
            nResultSetIndex = Integer.parseInt(strFunctionResultKey);
        } catch (NumberFormatException e) {
            nResultSetIndex = 1;
        }
        // Key 2 or more skips forward one result per step, as in the other overload.
        if (nResultSetIndex >= 2) {
            for (int nCount2 = 2; nCount2 <= nResultSetIndex; nCount2++) {
                try {
                    if (!CS.getMoreResults()) {
                        throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
                    }
                } catch (Exception e) {
                    throw new Exception("can't find function result by key(" + strFunctionResultKey + ")");
                }
            }
        }
        try {
            m_DataRS = nResultSetIndex >= 2 ? CS.getResultSet() : (ResultSet) CS.getObject(nCount);	// a later result, or the cursor of the last parameter
            if (m_DataRS == null) {
                throw new Exception("function result is null");
            }
        } catch (Exception e) {
            throw new Exception("can't get function result");
        }
    }

    /**
     * Builds one FieldInfo per column of the open result set, numbered from 1. The size comes from
     * getPrecision and is stored as text. A result with zero columns yields an empty vector.
     */
    public Vector fnGetRecordSetFieldInfoList() throws Exception {
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }

        if (m_DataRS == null) {
            throw new Exception("not open recordset");
        }
        Vector Ret = new Vector();
        try {
            int nCount = m_DataRS.getMetaData().getColumnCount();
            if (nCount > 0) {
                for (int nIndex = 1; nIndex <= nCount; nIndex++) {
                    FieldInfo fi = new FieldInfo();
                    fi.fnSetName(m_DataRS.getMetaData().getColumnName(nIndex));
                    fi.fnSetType(m_DataRS.getMetaData().getColumnTypeName(nIndex));
                    fi.fnSetSize(Integer.toString(m_DataRS.getMetaData().getPrecision(nIndex)));
                    Ret.add(fi);
                }
            }
        } catch (Exception e) {
            throw new Exception("can't get field info");
        }
        return Ret;
    }

    /**
     * Closes only the result set. The statement that produced it stays open until
     * fnCloseStatement, and both close methods throw if the connection is gone.
     */
    public void fnCloseRecordSet() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (m_DataRS == null)
            throw new Exception("no opened recordset");

        try {
            m_DataRS.close();
            m_DataRS = null;
        } catch (Exception e) {
            throw new Exception("can't close recordset");
        }
        m_DataRS = null;
    }

    /**
     * Frees the statement left by either open path. Here a plain prepared statement and a stored
     * procedure call are handled alike.
     */
    public void fnCloseStatement() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (m_DataPreParedStmt == null)
            throw new Exception("no created statement");

        try {
            m_DataPreParedStmt.close();
            m_DataPreParedStmt = null;
        } catch (Exception e) {
            throw new Exception("can't close recordset");
        }
        m_DataPreParedStmt = null;
    }

    /**
     * Advances the cursor by one row and hands the current row to DBUtil for conversion. A null
     * return marks the end, and the result set stays open until fnCloseRecordSet.
     */
    public Vector fnGetNextRowDataList() throws Exception {
        if (m_DataConnection == null)
            throw new Exception("not connected DB");

        if (m_DataRS == null)
            throw new Exception("not open recordset");

        if (m_DataRS.next())
            return DBUtil.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
        else
            return null;
    }

    /**
     * Builds JDBC call escape syntax. For example, name P with count 3 gives {call P(?,?,?)} and
     * count 1 gives {call P(?)]. A count of 0 or less gives {call P} with no parentheses.
     */
    public String fnMakeCallStatement(String strFunctionName, int nParameterCount) {
        String strRet = "";
        strRet += "{call ";
        strRet += strFunctionName;
        if (nParameterCount > 0) {
            strRet += "(";
            // The loop adds count−1 "?," pieces, and the closing "?)" supplies the last one, so
            // the list never ends in a comma.
            if (nParameterCount >= 2) {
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
