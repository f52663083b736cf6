/*
 * Carries replacement settings for an existing connection, tagged as kind 11: its name, data code
 * page, three split strings and a named parameter list. Unlike the add request it has no source
 * type, so the connection is identified by name alone. Strings start as "", and the parameter list
 * is built once and has no setter.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.NamedValueList;

public class RequestUpdateConnection extends Request {
    private String           m_strConnectionName;
    private String           m_strDataCodePage;
    /**
     * Callers fill this list through the reference fnGetConnectionParameterList returns, and it
     * cannot be replaced from outside.
     */
    private NamedValueList   m_ConnectionParameterList;

    private String           m_strSplitDataSet;
    private String           m_strSplitRow;
    private String           m_strSplitCol;

    public RequestUpdateConnection() {
        super();
        m_nRequestID             = enumRequestUpdateConnection;
        m_strConnectionName      = "";
        m_strDataCodePage        = "";
        m_ConnectionParameterList= new NamedValueList();
        m_strSplitDataSet        = "";
        m_strSplitRow            = "";
        m_strSplitCol            = "";
    }
    
    /**
     * The split accessors store values unchecked, so a split value that is never set reads back as
     * "".
     */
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
