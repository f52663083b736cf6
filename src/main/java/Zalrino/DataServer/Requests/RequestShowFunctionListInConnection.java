/*
 * Names the connection whose functions a request lists, tagged as kind 16. The constructor omits
 * super(), which Java supplies implicitly, and the name starts as "".
 */
package Zalrino.DataServer.Requests;

public class RequestShowFunctionListInConnection extends Request {
    private String m_strConnectionName;

    public RequestShowFunctionListInConnection() {
        m_nRequestID = enumRequestShowFunctionListInConnection;
        m_strConnectionName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }    
}
