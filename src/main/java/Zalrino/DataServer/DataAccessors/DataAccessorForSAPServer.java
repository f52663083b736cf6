/*
 * Runs SAP remote function modules over a JCo client connection and exposes their results as a
 * forward-only row source behind the IDataAccessable interface. A caller opens the connection with
 * named parameters, then passes a request string to fnOpenRecordSetBySQL. DBUtilSAP.parseSQL2
 * splits that string into a function name, parameter values, parameter prototypes and a return
 * spec. The import and table parameters are then filled, the function is executed, and either a
 * result table or a single row built from export values is kept. fnGetRecordSetFieldInfoList and
 * fnGetNextRowDataList read that result, and while a result table is held fnCloseRecordSet must
 * run before another open, since only one result is kept at a time.
 */
package Zalrino.DataServer.DataAccessors;

import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.NamedValueTypeList;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DataAccessorForSAPServer implements IDataAccessable
{
	/**
	 * The single client session; null means not connected, and most methods throw "not connected
	 * DB" while it is null.
	 */
	private JCO.Client m_DataConnection = null;
	/**
	 * Result table of the last executed function; while it is non-null a new open throws until
	 * fnCloseRecordSet clears it.
	 */
	private JCO.Table m_DataRS;
	/**
	 * One-based position of the next row to return, reset to 1 on each open and compared against
	 * the table row count, so a 3-row table yields rows at positions 1, 2 and 3 and then null.
	 */
	int currentRow = 1 ;
	/**
	 * True when the last open produced one row from an export structure or from the whole export
	 * parameter list instead of a table; field info and row reads then come from the two vectors
	 * below instead of m_DataRS.
	 */
	boolean boolElementListOrStruct = false ;
	/**
	 * String values of that single row in field order; set to null once fnGetNextRowDataList has
	 * returned it, so the next read returns null.
	 */
	Vector vecElementOrStruct = null ;
	/**
	 * FieldInfo entries with name, type and length, matching vecElementOrStruct position by
	 * position.
	 */
	Vector vecElementOrStructFieldInfo = null ;
	
	public DataAccessorForSAPServer()
	{
		m_DataConnection = null ;
		m_DataRS = null ;
	}
	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnOpenDataConnection(Zalrino.DataServer.ETC.NamedValueList)
	 */
	public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception
	{
		// Only one session per instance, so fnCloseDataConnection must run before opening again.
		if(m_DataConnection != null) { throw new Exception("already connected DB") ;}

		String strClient = ParameterList.fnGetValueByName("Client");
		String strLanguage = ParameterList.fnGetValueByName("Language");
		String strHostName = ParameterList.fnGetValueByName("HostName");
		String strSystemNumber = ParameterList.fnGetValueByName("SystemNumber");
		String strUserName = ParameterList.fnGetValueByName("UserName");
		String strPassword = ParameterList.fnGetValueByName("Password");
		String strGroup    = ParameterList.fnGetValueByName("Group");
		
		// Client, Language, HostName, SystemNumber, UserName and Password are required, while
		// Group is optional.
		if (strClient != null && strLanguage!= null && strHostName != null 
			&& strSystemNumber != null && strUserName != null && strPassword != null){
			try {
				// A missing or blank Group uses the six-argument createClient; otherwise Group is
				// passed as a seventh argument.
				if(strGroup == null || strGroup.trim().equals("")){
					m_DataConnection = JCO.createClient(strClient, strUserName, strPassword, strLanguage,
						                                                    strHostName, strSystemNumber);
				}else{
					m_DataConnection = JCO.createClient(strClient, strUserName, strPassword, strLanguage,
	                                                    strHostName, strSystemNumber, strGroup);					
				}
				m_DataConnection.connect();
			} catch (Exception e) {
				// Any failure in creating or connecting leaves the instance unconnected, so a
				// later open can be retried; the caller sees only a generic message.
				m_DataConnection = null ;
				throw new Exception("can't connect DB");
			}
			if(m_DataConnection == null){throw new Exception("can't connect DB");}
		}
		else { throw new Exception("connection parameter is null") ;}

	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnCloseDataConnection()
	 */
	public void fnCloseDataConnection() throws Exception
	{
		if(m_DataConnection == null){ throw new Exception("not connected DB"); }
		
		try	{
			// An open result table is cleared before disconnecting; if that step or the disconnect
			// throws, the connection field is left set.
			if(m_DataRS != null) { fnCloseRecordSet(); }
			m_DataConnection.disconnect();
			m_DataConnection = null ;
		}
		catch(Exception e) { throw new Exception("can't close DB connection"); }
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnGetTableInfoList()
	 */
	public Vector fnGetTableInfoList() throws Exception 
	{
		// Metadata listing is not supported for this source, and this method and the three below
		// return a new empty list on each call.
		return new Vector();
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnGetFieldInfoListInTable(java.lang.String, java.lang.String)
	 */
	public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception
	{
		return new Vector();
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnGetFunctionInfoList()
	 */
	public Vector fnGetFunctionInfoList() throws Exception
	{
		return new Vector();
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnGetParameterInfoListInFunction(java.lang.String, java.lang.String)
	 */
	public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception
	{
		return new Vector();
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnOpenRecordSetBySQL(java.lang.String)
	 */
	public void fnOpenRecordSetBySQL(String strSQL) throws Exception
	{
		// The mode flag is cleared before the checks, so a failed open never leaves the read
		// methods using export values from a previous call.
		boolElementListOrStruct = false ;
		if(m_DataConnection == null) { throw new Exception("not connected DB") ; }
		if(m_DataRS != null) { throw new Exception("already opened recordset");}
		if(strSQL == null || strSQL.length() == 0) { throw new Exception("sql is empty"); }
		currentRow = 1 ;
		
		try	{
			IRepository oRepository = null;
			JCO.Function function  = null;
			
			
			List lstParam = null ;
			List lstParamKey = null ;
			List lstReturn = null ;
			HashMap hmParam = null;
		
			String sFunction = "" ;
			
			// Function metadata is looked up through a repository bound to the open client.
			oRepository = new JCO.Repository("RFM", this.m_DataConnection);
	
			//1. Parsing 처리
			hmParam = DBUtilSAP.parseSQL2(strSQL);

			//2. Param 셋팅 : execute 하기 전까지 여러가지 처리 
			sFunction = (String)hmParam.get("function") ;
			// The template lookup is dereferenced directly, so if it returns null the call throws
			// inside the try and surfaces as the generic open-recordset error.
			function = oRepository.getFunctionTemplate(sFunction).getFunction();
			if(function == null) 
			{
				throw new Exception("Function not found in SAP.");
			}
			JCO.ParameterList input  = function.getImportParameterList();			
			JCO.ParameterList tables = function.getTableParameterList();
			JCO.Table itParam = null ; 		

			lstParam = (List)hmParam.get("parameter");
			lstParamKey = (List)hmParam.get("prototype");
						
			// Without prototypes, parameter values go to import parameters by position: the first
			// value to index 0, the second to index 1, and so on.
			if(lstParamKey == null ) {
				if(lstParam != null) {
					for (int i = 0; i < lstParam.size() ; i++) {
						input.setValue(lstParam.get(i).toString(), i);
					}
				}
			}else{
				if(lstParam != null) {	
					String sParamKey = null ;
					String sParamData = null ;
					String[] aParamKey = null ;
					String[] aParamKeyField = null ;
					String[] aParamData = null ;
					String[] aParamSep = null ; 
					String sImportGubun = "" ;
					int columnCount = 0;

					for (int i = 0; i < lstParam.size() ; i++) {
						// Each prototype pairs with the parameter value at the same index and has
						// the colon-separated form name:fields:separators:kind:columnCount, where
						// only the name is required, fields is a comma list of field names and
						// separators is a comma pair of field and row separators.
						sParamKey = lstParamKey.get(i).toString();
						aParamKey = sParamKey.split(":");
						if(aParamKey.length > 1) aParamKeyField = aParamKey[1].split(",");
						else aParamKeyField = null;
						if(aParamKey.length > 2) aParamSep = aParamKey[2].split(",");
						else aParamSep = null;
						if(aParamKey.length > 3) sImportGubun = aParamKey[3];
						else sImportGubun = "";
						if(aParamKey.length > 4) columnCount = Integer.parseInt(aParamKey[4]);
						else columnCount = 0;
						
						int importGubun=0;
						// The number of colon parts picks the handling: one part is a plain import
						// parameter set by name, two or three parts or kind T fill a table
						// parameter, and kind S fills an import structure.
						importGubun = aParamKey.length;
						if(importGubun > 1){
							//2.1 Table row 추가 혹은 Structure 추가
							//내부 테이블  가져오기. A:b,c,d
							//내부 테이블 row 추가
							if (importGubun == 2 || importGubun == 3 || sImportGubun.equalsIgnoreCase("T")){
								 itParam = tables.getTable(aParamKey[0]);
							};

							//2.2 Table 혹은 Structure Setting
							sParamData = lstParam.get(i).toString();
							String sSepField = "|*|";
							String sSepRow = "|!|";
							// Separators default to |*| between fields and |!| between rows unless
							// the prototype supplies them, and both pass through
							// DBUtilSAP.convertSplitString before String.split uses them as
							// regular expressions.
							if(aParamSep != null) 
							{
								sSepField = aParamSep[0];
								if(aParamSep.length > 1) sSepRow = aParamSep[1];
							}
							sSepField = DBUtilSAP.convertSplitString(sSepField);
							sSepRow = DBUtilSAP.convertSplitString(sSepRow);
							
							aParamData = sParamData.split(sSepRow);
							String[] aParamDataField = null;

							//Str Input
							if(sImportGubun.equalsIgnoreCase("S")){								
								// A positive columnCount caps the number of pieces and leaves any
								// extra separators inside the last field; otherwise -1 keeps
								// trailing empty fields, so with a comma separator "a,b,," gives
								// a, b, empty and empty rather than two values.
								if(columnCount > 0){
									aParamDataField = aParamData[0].split(sSepField, columnCount);	
								}else{
									aParamDataField = aParamData[0].split(sSepField, -1);								
								}
								// A structure takes only the first data row, and names and values
								// are paired by position, so the data must hold at least as many
								// fields as names are listed.
								for(int k = 0; k < aParamKeyField.length; k++) {
									input.getStructure(aParamKey[0]).setValue(aParamDataField[k], aParamKeyField[k]);
								}
							}else{
								
								// Each data row appends one table row and selects it by its
								// zero-based index j before setting fields by name; for example,
								// two rows with fields MATNR,QTY set both fields on rows 0 and 1.
								for(int j=0; j < aParamData.length; j++)	{
									if(columnCount > 0){
										aParamDataField = aParamData[j].split(sSepField, columnCount);	
									}else{
										aParamDataField = aParamData[j].split(sSepField, -1);								
									}
									itParam.appendRow();
									itParam.setRow(j);
									for(int k = 0; k < aParamKeyField.length; k++) {
										itParam.setValue(aParamDataField[k], aParamKeyField[k]);
									}
								}							
							}							
						}else{
							input.setValue( lstParam.get(i).toString(), lstParamKey.get(i).toString() );
						} 
					}
				}
			}				
			
			// The call runs on the server only after all import and table parameters are in place,
			// and results are read from the function object afterwards.
			m_DataConnection.execute(function) ;

			lstReturn = (List)hmParam.get("return");
			if (lstReturn != null) 
			{		
				try {
					// The first return entry is tried as a numeric table index; a non-numeric
					// entry throws NumberFormatException, and the catch below then reads it as a
					// name spec.
					m_DataRS = function.getTableParameterList().getTable(Integer.parseInt(lstReturn.get(0).toString()));
				} catch (Exception e) {
					String returnStr = lstReturn.get(0).toString();
					String[] arrReturnStr = returnStr.split(":");
					// A spec without a colon is a table name, "T:name" also names a table,
					// "S:name" flattens an export structure into one row and "E:..." flattens
					// every export parameter into one row; any other prefix leaves m_DataRS null.
					if(arrReturnStr.length==1){
						m_DataRS = function.getTableParameterList().getTable(returnStr);
					}else{
						if(arrReturnStr[0].equalsIgnoreCase("T")){
							 m_DataRS = function.getTableParameterList().getTable(arrReturnStr[1]);
						}else if (arrReturnStr[0].equalsIgnoreCase("S")){
							boolElementListOrStruct = true ;
							JCO.Structure strut = function.getExportParameterList().getStructure(arrReturnStr[1]);
							vecElementOrStruct = new Vector() ;
							vecElementOrStructFieldInfo = new Vector() ; 
							// Each field adds its value as a string and a FieldInfo with its name,
							// type name and length, so both vectors keep the same order.
							for(JCO.FieldIterator jcoF = strut.fields(); jcoF.hasMoreElements();) {
								JCO.Field field = jcoF.nextField();
								vecElementOrStruct.add(field.getString()) ;
								FieldInfo fi = new FieldInfo();
								fi.fnSetName(field.getName());
								fi.fnSetType(field.getTypeAsString());
								fi.fnSetSize(Integer.toString(field.getLength()));
								vecElementOrStructFieldInfo.add(fi);
							}	
						}
						else if (arrReturnStr[0].equalsIgnoreCase("E")){
							boolElementListOrStruct = true ;
							JCO.ParameterList paramList = function.getExportParameterList();
							vecElementOrStruct = new Vector() ;
							vecElementOrStructFieldInfo = new Vector() ; 
							// Same flattening as the S case, but over all export parameters, and
							// the part after the colon is not used.
							for(JCO.FieldIterator jcoF = paramList.fields(); jcoF.hasMoreElements();) {
								JCO.Field field = jcoF.nextField();
								vecElementOrStruct.add(field.getString()) ;
								FieldInfo fi = new FieldInfo();
								fi.fnSetName(field.getName());
								fi.fnSetType(field.getTypeAsString());
								fi.fnSetSize(Integer.toString(field.getLength()));
								vecElementOrStructFieldInfo.add(fi);
							}	
						}
					}
				}
			}
			else
			{ 
				// With no return spec, the first table parameter is the result.
				m_DataRS = function.getTableParameterList().getTable(0);
			}
		}
		catch(Exception e)
		{
			// Every failure during parsing, parameter setting, execution or result selection is
			// reported as one error that includes the request text.
			throw new Exception("can't open recordset by sql(" + strSQL + ")");
		}
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnOpenRecordSetBySQL(java.lang.String, Zalrino.DataServer.ETC.NamedValueTypeList)
	 */
	public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception
	{
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnOpenRecordSetByFunction(java.lang.String, Zalrino.DataServer.ETC.NamedValueList, java.lang.String)
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception
	{
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnOpenRecordSetByFunction(java.lang.String, Zalrino.DataServer.ETC.NamedValueTypeList, java.lang.String)
	 */
	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception
	{
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnGetRecordSetFieldInfoList()
	 */
	public Vector fnGetRecordSetFieldInfoList() throws Exception
	{
		if(m_DataConnection == null) { throw new Exception("not connected DB") ; }
		FieldInfo fi = null;
		Vector Ret = new Vector();
		if(!boolElementListOrStruct){
			if(m_DataRS == null) { throw new Exception("not open recordset"); }
			try{
				int nCount = m_DataRS.getMetaData().getFieldCount();
				
				// A table with no fields skips this block and returns the empty list.
				if(nCount > 0)
				{
					for(int nIndex = 0 ; nIndex < nCount ; nIndex++)
					{
						fi = new FieldInfo();
						fi.fnSetName(m_DataRS.getMetaData().getName(nIndex));
						fi.fnSetType(m_DataRS.getMetaData().getTypeAsString(nIndex));
						fi.fnSetSize(Integer.toString(m_DataRS.getMetaData().getLength(nIndex)));
						Ret.add(fi);
					}
					return Ret;
				}
			}
			catch(Exception e){ throw new Exception("can't get field info");}
		}
		else if(boolElementListOrStruct){
			if(vecElementOrStruct==null){ throw new Exception("not open recordset"); }
			if(vecElementOrStructFieldInfo == null)	{ throw new Exception("not open struct or element info"); }	
			// The stored vector itself is returned, so changes made by the caller alter the stored
			// field info.
			Ret = vecElementOrStructFieldInfo;
		}
		return Ret;
	}

	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnCloseRecordSet()
	 */
	public void fnCloseRecordSet() throws Exception
	{
		if(m_DataConnection == null) 
		{ 
			throw new Exception("not connected DB"); 
		}
		// In element mode there is no table to clear, so only the table reference is reset, and
		// the mode flag and vectors stay until the next open.
		if(!boolElementListOrStruct){
			if(m_DataRS == null) { throw new Exception("no opened recordset"); }
			try {
				m_DataRS.clear();
				m_DataRS = null ;
			} catch (Exception e) {
				throw new Exception("can't close recordset");
			}
		}

		m_DataRS = null;
	}

	public void fnCloseStatement() throws Exception 
	{
	}

    /**
     * Returns the next row as a Vector, or null when rows are exhausted; in element mode the
     * single row is returned once and then dropped, without checking the connection.
     */
    public Vector fnGetNextRowDataList() throws Exception {
    	if(boolElementListOrStruct){
    		Vector vecElementOrStructTmp = vecElementOrStruct;
    		vecElementOrStruct = null;
    		return vecElementOrStructTmp;
    	} else if (!boolElementListOrStruct) {
			Vector Ret = new Vector();
			if (m_DataConnection == null) {
				throw new Exception("not connected DB");
			}
			if (m_DataRS == null) {
				throw new Exception("not open recordset");
			}
			// With totRow 2 the first two calls return data and the third returns null, and an
			// empty table returns null at once.
			int totRow = m_DataRS.getNumRows();
			if (m_DataRS.getNumRows() > 0) {

				if (currentRow <= totRow) {
					// Values come from the row under the table cursor, and nextRow then advances
					// the cursor for the next call.
					Ret = DBUtilSAP.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
					m_DataRS.nextRow();
					currentRow++;
					return Ret;
				} else {
					return null;
				}

			} else {
				return null;
			}
		}
    	return null;
    }
	
	/* (non-Javadoc)
	 * @see Zalrino.DataServer.DataAccessors.IDataAccessable#fnMakeCallStatement(java.lang.String, int)
	 */
	public String fnMakeCallStatement(String strFunctionName, int nParameterCount)
	{
		String strRet = "";
		strRet += "{call " ;
		strRet += strFunctionName ;
		// Builds a call escape with one placeholder per parameter: ("P", 3) gives {call P(?,?,?)},
		// ("P", 1) gives {call P(?)}, and zero or a negative count gives {call P}.
		if(nParameterCount > 0)
		{
			strRet += "(" ;
			if(nParameterCount >= 2)
			{
				// Adds nParameterCount - 1 "?," pieces, and the closing "?)" supplies the last
				// placeholder.
				for(int nParameterIndex = 0 ; nParameterIndex < nParameterCount - 1; nParameterIndex++){strRet += "?," ;}
			}
			strRet += "?)";
		}
		strRet += "}" ;

		return strRet ;
	}
}
