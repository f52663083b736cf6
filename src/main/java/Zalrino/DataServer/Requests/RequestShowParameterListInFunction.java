/*
 * Locates one function by connection name, owner and function name, for a request that lists that
 * function's parameters; tagged as kind 17. All three parts start as "" and are set independently.
 */
package Zalrino.DataServer.Requests;

public class RequestShowParameterListInFunction extends Request {
    private String m_strConnectionName;
    private String m_strOwner;
    private String m_strFunctionName;
    
    /**
     * There is no explicit super(), but the inherited constructor still runs first, before
     * m_nRequestID is assigned here.
     */
    public RequestShowParameterListInFunction() {
        m_nRequestID = enumRequestShowParameterListInFunction;
        m_strConnectionName = "";
        m_strOwner          = "";
        m_strFunctionName   = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }

    public String fnGetOwner() {
        return m_strOwner;
    }

    public void fnSetOwner(String strOwner) {
        this.m_strOwner = strOwner;
    }

    public String fnGetFunctionName() {
        return m_strFunctionName;
    }

    public void fnSetFunctionName(String strFunctionName) {
        this.m_strFunctionName = strFunctionName;
    }
}
