/*
 * Carries the values for adding a named connection: source type, connection name, data code page,
 * three split strings and a list of named connection parameters. Every string starts as "" and the
 * parameter list is created once in the constructor, so a freshly built request returns no nulls
 * until a setter is passed null.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.NamedValueList;

public class RequestAddConnection extends Request {
    private String			m_strSourceType;
    private String			m_strConnectionName;
    private String			m_strDataCodePage;
    /**
     * Has no setter. Callers add parameters to the instance returned by
     * fnGetConnectionParameterList, which is this same object.
     */
    private NamedValueList	m_ConnectionParameterList;

    /**
     * The three split values are plain strings with no format check here, and any value, including
     * null, is stored as given.
     */
    private String            m_strSplitDataSet;
    private String            m_strSplitRow;
    private String            m_strSplitCol;    
    
    public RequestAddConnection() {
        super();
        // Tags this request as kind 9 for readers of fnGetRequestID.
        m_nRequestID     			= enumRequestAddConnection;
        m_strSourceType 			= "";
        m_strConnectionName 		= "";
        m_strDataCodePage 			= "";
        m_ConnectionParameterList 	= new NamedValueList();
        m_strSplitDataSet 			= "";
        m_strSplitRow               = "";
        m_strSplitCol               = "";        
    }

    public String fnGetSplitCol() {
        return m_strSplitCol;
    }

    public void fnSetSplitCol(String strSplitCol) {
        this.m_strSplitCol = strSplitCol;
    }

    public String fnGetSplitRow() {
        return m_strSplitRow;
    }

    public void fnSetSplitRow(String strSplitRow) {
        this.m_strSplitRow = strSplitRow;
    }

    public String fnGetSplitDataSet() {
        return m_strSplitDataSet;
    }

    public void fnSetSplitDataSet(String strSplitDataSet) {
        this.m_strSplitDataSet = strSplitDataSet;
    }

    public String fnGetSourceType() {
        return m_strSourceType;
    }

    public void fnSetSourceType(String strSourceType) {
        this.m_strSourceType = strSourceType;
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }

    public String fnGetDataCodePage() {
        return m_strDataCodePage;
    }

    public void fnSetDataCodePage(String strDataCodePage) {
        this.m_strDataCodePage = strDataCodePage;
    }

    public NamedValueList fnGetConnectionParameterList() {
        return m_ConnectionParameterList;
    }
    
}
