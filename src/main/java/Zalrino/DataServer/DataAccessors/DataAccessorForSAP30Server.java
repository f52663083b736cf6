package Zalrino.DataServer.DataAccessors;

import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.NamedValueTypeList;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * IDataAccessable implementation over SAP JCo: an SQL-like text names a remote function and its
 * parameters, and one table, structure or export list of the result is read as rows.
 */
public class DataAccessorForSAP30Server implements IDataAccessable {
	
    private JCoDestination m_DataConnection = null; 
    private JCoTable m_DataRS;
    /**
     * One-based count of rows already returned, compared against getNumRows in
     * fnGetNextRowDataList.
     */
    int currentRow = 1;
    /**
     * True when the last open returned a structure or export list instead of a table. Close, field
     * info and fetch all branch on it.
     */
    boolean boolElementListOrStruct = false;
    Vector vecElementOrStruct = null;
    Vector vecElementOrStructFieldInfo = null;
    //Connector Pool Name
    static String DESTINATION_NAME1 = "ABAP_AS_WITHOUT_POOL_ZALRINO";

    //Name of the destination configuration file
    static String DESTINATION_CFG_FILE = DESTINATION_NAME1 + "." + "jcoDestination";
    
    public DataAccessorForSAP30Server() {
        m_DataConnection = null;
        m_DataRS = null;
    }
    
    /**
     * Provider that answers only for its own DESTINATION_NAME1. That field's value differs from
     * the outer class's field of the same name.
     */
    static class MyDestinationDataProvider implements DestinationDataProvider {
        private DestinationDataEventListener eL;
        private Properties ABAP_AS_properties = null;
        //Connector Pool Name
        private String DESTINATION_NAME1 = "ABAP_AS_POOL_KO";

        /**
         * Returns the stored properties if the destination name matches
         *
         */
        public Properties getDestinationProperties(String destinationName)
        {
            //Read properties for ABAP_AS
            if(destinationName.equals(DESTINATION_NAME1) && ABAP_AS_properties!=null)
                return ABAP_AS_properties;
            return null;
        }

        public void setDestinationDataEventListener(DestinationDataEventListener eventListener)
        {
            this.eL = eventListener;
        }

        public boolean supportsEvents()
        {
            return true;
        }

        /**
         * Null clears the stored properties. An equal set keeps the current object, and otherwise
         * the reference passed in is stored.
         */
        void changePropertiesForABAP_AS(Properties ABAP_AS_properties)
        {
            if(ABAP_AS_properties == null)
            {
                this.ABAP_AS_properties = null;
            }
            else
            {
                if((this.ABAP_AS_properties == null || !this.ABAP_AS_properties.equals(ABAP_AS_properties)))
                {
                    this.ABAP_AS_properties = ABAP_AS_properties;
                }
            }
        }
    }

    /**
     * Opens a connection to the SAP JCO system
     * @param ParameterList the arguments required to enstablish a connection
     * @throws Exception error message
     */
    public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception {
        // One destination per accessor instance; a second open on the same instance is rejected.
        if (m_DataConnection != null) {
            throw new Exception("already connected DB");
        }
        String strClient = ParameterList.fnGetValueByName("Client");
        String strLanguage = ParameterList.fnGetValueByName("Language");
        String strHostName = ParameterList.fnGetValueByName("HostName");
        String strSystemNumber = ParameterList.fnGetValueByName("SystemNumber");
        String strUserName = ParameterList.fnGetValueByName("UserName");
        String strPassword = ParameterList.fnGetValueByName("Password");
        String strDestination = ParameterList.fnGetValueByName("Destination");

        
        // A named destination is looked up directly, and the individual connection values are not
        // required in that case. Otherwise all six must be present.
        if(strDestination == null) {
	        //Validation Check for holding arguments and instantiation check
	        if (strClient == null || strLanguage == null || strHostName == null ||
	                strSystemNumber == null || strUserName == null || strPassword == null) {
	            throw new Exception("connection parameter is null");
	        }	
	        try {
	        	//Create ConnectProperties
	            File destCfg  = new File(DESTINATION_CFG_FILE);
	            // The configuration file is written only when absent. An existing file keeps its
	            // old host and credentials even if different values are passed here.
	            if (!destCfg.exists()) {
	            	 // the idea is to store somewhere all the information required for an user to connect
	            	 Properties connectProperties = new Properties();
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_ASHOST, strHostName);
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_SYSNR, strSystemNumber);
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_CLIENT, strClient);
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_USER, strUserName);
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_PASSWD, strPassword);
	            	 connectProperties.setProperty(DestinationDataProvider.JCO_LANG, strLanguage);
	            	 createDestinationDataFile(DESTINATION_NAME1, connectProperties); 
	            }

	            // The destination name matches the file name written above, minus its
	            // ".jcoDestination" suffix, so the file-based lookup of JCo can find it in the
	            // working directory.
	            m_DataConnection = JCoDestinationManager.getDestination(DESTINATION_NAME1);
	        } catch (Exception e) {
	            m_DataConnection = null;
	            throw new Exception("can't connect DB");
	        }
        }
        else {
        	m_DataConnection = JCoDestinationManager.getDestination(strDestination);
        }
        // Reached on both branches; a lookup that returns null is reported like a failed one.
        if (m_DataConnection == null) {
            throw new Exception("can't connect DB");
        }
    }
    
    /**
     * Creates the designated properties file, given the name it should carry.
     * Also loads the properties into the file.
     *
     * @param destinationName
     * @param connectProperties
     */
     void createDestinationDataFile(String destinationName, Properties connectProperties)
    {
        // The file name always comes from DESTINATION_CFG_FILE; destinationName does not affect
        // it.
        File destCfg  = new File(DESTINATION_CFG_FILE);
        if(!destCfg.exists())
        {
            try
            {
                FileOutputStream fos = new FileOutputStream(destCfg, false);
                connectProperties.store(fos, " ");
                fos.close();
            }
            catch(Exception e)
            {
                throw new RuntimeException("Unable to create the destination files", e);
            }
        }
    }

    /**
     * Closes the open recordset; the destination itself stays assigned
     * @throws Exception error message
     */
    public void fnCloseDataConnection() throws Exception {
        // Only the recordset is released. m_DataConnection stays set, so calling
        // fnOpenDataConnection again on this instance throws "already connected DB".
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }

        try {
            if(m_DataRS != null) {
                fnCloseRecordSet();
            }
        } catch (Exception e) {
            throw new Exception("can't close DB connection");
        }
    }

    /**
     * Not supported by this accessor
     * @return empty Vector
     * @throws Exception error message
     */
    public Vector fnGetTableInfoList() throws Exception {
        return new Vector();
    }

    /**
     * Not supported by this accessor
     * @param strOwner name of the owner
     * @param strTableName name of the table
     * @return empty Vector
     * @throws Exception error message
     */
    public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception {
        return new Vector();
    }

    /**
     * Not supported by this accessor
     * @return empty Vector
     * @throws Exception error message
     */
    public Vector fnGetFunctionInfoList() throws Exception {
        return new Vector();
    }

    /**
     * Not supported by this accessor
     * @param strOwner name of the owner
     * @param strFunctionName name of the function
     * @return empty Vector
     * @throws Exception error message
     */
    public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception {
        return new Vector();
    }

    /**
     * Open a new recordset and assigns the result set, required to process the data received by using SQL Statement
     * @param strSQL sql statement
     * @throws Exception error message
     */
    public void fnOpenRecordSetBySQL(String strSQL) throws Exception {
        // The mode flag is reset before any check, so a failed open also leaves the accessor in
        // table mode.
        boolElementListOrStruct = false;
        if (m_DataConnection == null) { //if no connection to SAP
            throw new Exception("not connected DB"); //then throw exception
        }
        // Only one recordset may be open at a time; fnCloseRecordSet must run before the next
        // open.
        if (m_DataRS != null) { //if already a recordset exists
           // then throw exception
           throw new Exception("already opened recordset");
        }
        if (strSQL == null || strSQL.length() == 0) { //if no SQL statement is passed
           throw new Exception("sql is empty"); //then throw exception
        }
        // currentRow is reset so row reading starts again for the new result.
        currentRow = 1;

        try {
            JCoRepository oRepository = null;
            JCoFunction function = null;
            List lstParam = null;
            List lstParamKey = null;
            List lstReturn = null;
            HashMap hmParam = null;
            String sFunction = "";
            //get jco repository
            oRepository = m_DataConnection.getRepository();
            //parse - input 
            hmParam = DBUtilSAP30.parseSQL2(strSQL); //parses the sql query and stores the key-value pairs different entities
            //get function in repository
            sFunction = (String)hmParam.get("function"); //find the function name
            function = oRepository.getFunction(sFunction); //gets the Jco function
            //function not found
            if( function == null ) {
                throw new Exception("Function not found in SAP.");
            }
            //set the value of parameters
            //get import parameter
            JCoParameterList input = function.getImportParameterList();
            //get table parameters
            JCoParameterList tables = function.getTableParameterList();
            JCoTable itParam = null;
            //get import parameter
            lstParam = (List)hmParam.get("parameter");  //gets all the parameters passed in function
            lstParamKey = (List)hmParam.get("prototype"); //gets corresponding prototype of each of the parameters of the function
            if( lstParamKey == null ) {                 
                //set the given order
                if( lstParam != null ) {
                    // Without a prototype list, each value is paired with its list position i.
                    for(int i=0; i<lstParam.size(); i++) {
                        input.setValue(i, lstParam.get(i).toString());
                    }
                }
            } else {
                //set the given value with key
                if( lstParam != null ) {
                    String sParamKey = null;
                    String sParamData = null;
                    String[] aParamKey = null;
                    String[] aParamKeyField = null;
                    String[] aParamData = null;
                    String[] aParamSep = null;
                    String sImportGubun = "";
                    for(int i=0; i<lstParam.size(); i++) { //loop through all the parameters of the function
                        // The prototype list is indexed in step with the parameter list and must
                        // be at least as long.
                        sParamKey = lstParamKey.get(i).toString();  //the prototype of the parameter in function
                        // A prototype reads name[:fields[:separators[:kind]]]. Two or more parts
                        // mean a multi-value parameter. Two or three parts, or kind "T", select a
                        // table parameter. Kind "S" fills an import structure. A bare name sets
                        // one scalar import value.
                        aParamKey = sParamKey.split(":"); //splits the prototype of function parameter
                        if( aParamKey.length > 1 ) { //in case of list of fields - T sap structure type
                            aParamKeyField = aParamKey[1].split(",");
                        } else {
                            aParamKeyField = null;
                        }
                        if( aParamKey.length > 2 ) { 
                            aParamSep = aParamKey[2].split(",");
                        } else {
                            aParamSep = null;
                        }
                        if( aParamKey.length > 3 ) {
                            sImportGubun = aParamKey[3];
                        } else {
                            sImportGubun = "";
                        }
                        int importGubun = 0;
                        importGubun = aParamKey.length;		  
                        if( importGubun > 1 )
                        {   
                            if( importGubun == 2 || importGubun == 3 || sImportGubun.equalsIgnoreCase("T")) { //if it is a table
                                // itParam is reassigned only here, so non-structure rows go to the
                                // table fetched for this or an earlier parameter.
                                itParam = tables.getTable(aParamKey[0]); //get the table
                            }
                            //multi parameter                        
                            sParamData = lstParam.get(i).toString(); //parameter data
                            // Default field and row separators. Parameter three of the prototype
                            // overrides them as "field,row", and each is passed through
                            // DBUtilSAP30.convertSplitString before splitting.
                            String sSepField = "|*|";               
                            String sSepRow = "|!|";
                            if( aParamSep != null) {
                                    sSepField = aParamSep[0];     //parameter field seperator
                                    if(aParamSep.length > 1 ) {
                                        sSepRow = aParamSep[1];   //parameter row seperator
                                    }
                            }
                            sSepField = DBUtilSAP30.convertSplitString(sSepField);
                            sSepRow = DBUtilSAP30.convertSplitString(sSepRow);
                            // String.split treats both separators as regular expressions. Trailing
                            // empty rows are dropped; a row keeps its trailing empty values.
                            aParamData = sParamData.split(sSepRow);
                            String[] aParamDataField = null;
                            if( sImportGubun.equalsIgnoreCase("S")) { //in case of an imported structure
                                aParamDataField = aParamData[0].split(sSepField, -1);
                            // Imported structure: only the first row of the data is used, and its
                            // fields are matched to the prototype names by position. A row with
                            // fewer values than names throws, which the outer catch reports as
                            // "can't open recordset".
                            for(int k=0; k<aParamKeyField.length; k++) {
                                input.getStructure(aParamKey[0]).setValue(aParamKeyField[k],aParamDataField[k]);														
                            }
                        } 
                        else {
                            for(int j=0; j<aParamData.length; j++) { //total number of splitted rows
                                aParamDataField = aParamData[j].split(sSepField, -1); //seperate the fields
                                // Row j is assumed to be the row just appended, which holds only
                                // while the table had no rows before this parameter was filled.
                                itParam.appendRow();     //add row
                                itParam.setRow(j);        //set current row
                                for(int k=0; k<aParamKeyField.length; k++) { //for the number of fields
                                    itParam.setValue(aParamKeyField[k],aParamDataField[k]); //set the value
                                }
                            }
                        }
                    } else {
                        //one parameter
                        input.setValue(lstParamKey.get(i).toString(), lstParam.get(i).toString());
                    }
                }	
            }
        }	
            function.execute(m_DataConnection); //execute the remote function
            //get output parameter
            lstReturn = (List)hmParam.get("return");
            if( lstReturn != null ) {
                try {
                    // A numeric return spec selects a table parameter by index. Any other spec
                    // makes parseInt throw, and the catch then handles "name", "T:name", "S:name"
                    // or "E:...". A failure inside the catch leaves this method through the outer
                    // catch.
                    m_DataRS = function.getTableParameterList().getTable(Integer.parseInt(lstReturn.get(0).toString())); //return tables
                } catch (Exception e) {
                    String returnStr = lstReturn.get(0).toString();
                    String[] arrReturnStr = returnStr.split(":");
                
                    if( arrReturnStr.length == 1 ) {
                        m_DataRS = function.getTableParameterList().getTable(returnStr);
                    } else {
                        if( arrReturnStr[0].equalsIgnoreCase("T") ) {
                            m_DataRS = function.getTableParameterList().getTable(arrReturnStr[1]);
                        } else if( arrReturnStr[0].equalsIgnoreCase("S") ) {
                            // Structure and export results are held as a single row in
                            // vecElementOrStruct, with their field metadata in
                            // vecElementOrStructFieldInfo, instead of in m_DataRS.
                            boolElementListOrStruct = true;							
                            JCoStructure strut = function.getExportParameterList().getStructure(arrReturnStr[1]);
                            vecElementOrStruct = new Vector();
                            vecElementOrStructFieldInfo = new Vector();
                            JCoFieldIterator jcoF = strut.getFieldIterator();
                            while (jcoF.hasNextField()){
                                JCoField field = jcoF.nextField();
                                vecElementOrStruct.add(field.getString());
                                FieldInfo fi = new FieldInfo();
                                fi.fnSetName(field.getName());
                                fi.fnSetType(field.getTypeAsString());
                                fi.fnSetSize(Integer.toString(field.getLength()));
                                vecElementOrStructFieldInfo.add(fi);
                            }
                        } else if( arrReturnStr[0].equalsIgnoreCase("E") ) {
                            boolElementListOrStruct = true;
                            JCoParameterList paramList = function.getExportParameterList();
                            vecElementOrStruct = new Vector();
                            vecElementOrStructFieldInfo = new Vector();
                            // For "E", every export parameter becomes one column of the single
                            // row. The text after the colon is not used.
                            JCoFieldIterator jcoF = paramList.getFieldIterator();
                            while (jcoF.hasNextField()){
                                JCoField field = jcoF.nextField();
                                vecElementOrStruct.add(field.getString());
                                FieldInfo fi = new FieldInfo();
                                fi.fnSetName(field.getName());
                                fi.fnSetType(field.getTypeAsString());
                                fi.fnSetSize(Integer.toString(field.getLength()));
                                vecElementOrStructFieldInfo.add(fi);
                            }
                        }						
                    }
                }

            } else {
                //auto get first table
                m_DataRS = function.getTableParameterList().getTable(0);
            }
        } catch (Exception e) {
            throw new Exception("can't open recordset by sql("+strSQL+")");
        }
    }
    

    /**
     * Not implemented for this accessor; does nothing
     * @param strSQL sql statement
     * @param ParameterList parameters to be used
     * @throws Exception error message
     */
    public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception {
    }

    /**
     * Not implemented for this accessor; does nothing
     * @param strFunctionName name of the function
     * @param ParameterList parameters to be used
     * @param strFunctionResultKey key of the function result
     * @throws Exception error message
     */
    public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception {
    }

    /**
     * Not implemented for this accessor; does nothing
     * @param strFunctionName name of the function
     * @param ParameterList parameters to be used
     * @param strFunctionResultKey key of the function result
     * @throws Exception error message
     */
    public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception {
    }

    /**
     * Returns the names of the fields that have been retrieved from SAP
     * @return Vector containing the names of the fields
     * @throws Exception error message
     */
    public Vector fnGetRecordSetFieldInfoList() throws Exception {
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }
        Vector Ret = new Vector();
        if(!boolElementListOrStruct) { //if it is not a structure
            if (m_DataRS == null) {
                throw new Exception("not open recordset");
            }
            try {
                // A table with zero fields yields an empty Vector instead of an error.
                int nCount = m_DataRS.getMetaData().getFieldCount();

                if (nCount > 0) { 
                    for (int nIndex = 0; nIndex < nCount; nIndex++) {
                        FieldInfo fi = new FieldInfo();
                        fi.fnSetName(m_DataRS.getMetaData().getName(nIndex));
                        fi.fnSetType(m_DataRS.getMetaData().getTypeAsString(nIndex));
                        fi.fnSetSize(Integer.toString(m_DataRS.getMetaData().getLength(nIndex)));
                        Ret.add(fi);
                    }
                    return Ret;
                }
            } catch (Exception e) {
                throw new Exception("can't get field info");
            }
        } else if(boolElementListOrStruct) {
            if(vecElementOrStruct == null) {
                throw new Exception("not open recordset");
            }
            if(vecElementOrStructFieldInfo == null) {
                throw new Exception("not open struct or element info");
            }
            // The caller receives the stored Vector itself, not a copy. In structure or export
            // mode this must be called before fnGetNextRowDataList, because that call nulls
            // vecElementOrStruct and this check then throws.
            Ret = vecElementOrStructFieldInfo;
        }
        return Ret;
    }

    /**
     * Closes the result set which have been returned from the SAP system
     * @throws Exception error message
     */
    public void fnCloseRecordSet() throws Exception {
        if (m_DataConnection == null) {
            throw new Exception("not connected DB");
        }
        // In structure or export mode there is no table to clear. vecElementOrStruct and its field
        // info are left as they are.
        if(!boolElementListOrStruct) {
            if (m_DataRS == null) {
                throw new Exception("no opened recordset");
            }
            try {
                 m_DataRS.clear();
                 m_DataRS = null;
            } catch (Exception e) {
                throw new Exception("can't close recordset");
            }
        }       
        m_DataRS = null;
    }

    /**
     * No statement is used by this accessor; does nothing
     * @throws Exception error message
     */
    public void fnCloseStatement() throws Exception {
 
    }

    /**
     * @return  the row, or null when no more rows are available
     * @throws   Exception error message
     */
    public Vector fnGetNextRowDataList() throws Exception {
    	// A structure or export result is handed out once. The field is nulled, so the next call
    	// returns null, which ends the read loop.
    	if(boolElementListOrStruct) {
            Vector vecElementOrStructTmp = vecElementOrStruct;
            vecElementOrStruct = null;
            return vecElementOrStructTmp;
        }
        if(!boolElementListOrStruct) {
 
            Vector Ret = new Vector();
            if (m_DataConnection == null) {
                throw new Exception("not connected DB");
             }
            if (m_DataRS == null) {
                throw new Exception("not open recordset");
            }          
            // Each call reads the table's current row, then advances both the table cursor and
            // currentRow.
            int totRow = m_DataRS.getNumRows();
            if (m_DataRS.getNumRows() > 0) {
                if (currentRow <= totRow) {
        	        Ret = DBUtilSAP30.fnGetCurrentRowDataListFromJDBCResultSet(m_DataRS);
        	        m_DataRS.nextRow(); 
                    currentRow++;
                    return Ret;
                }
                else
                    return null;
            } 
            else {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds a call statement of the form {call name(?,?,...)}
     * @param strFunctionName name of the function
     * @param nParameterCount number of parameters required
     * @return procedure
     */
    public String fnMakeCallStatement(String strFunctionName, int nParameterCount) {
        // Example: ("P", 3) gives "{call P(?,?,?)}", and ("P", 0) gives "{call P}" without
        // parentheses.
        String Ret = "";
        Ret += "{call ";
        Ret += strFunctionName;
        if (nParameterCount > 0) {
            Ret += "(";
            // One "?," is added per parameter except the last, which closes with "?)".
            if (nParameterCount >= 2) {
                for (int ParameterIndex = 0; ParameterIndex < nParameterCount - 1; ParameterIndex++) {
                    Ret += "?,";
                }
            }
            Ret += "?)";
        }
        Ret += "}";
        return Ret;
    }
    
}
