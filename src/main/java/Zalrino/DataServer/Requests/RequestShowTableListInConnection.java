/*
 * Names the connection whose tables a request lists, tagged as kind 14. That name is the only
 * payload and starts as "" until set.
 */
package Zalrino.DataServer.Requests;

public class RequestShowTableListInConnection extends Request {
    private String			m_strConnectionName;

    public RequestShowTableListInConnection() {
        super();
        m_nRequestID = enumRequestShowTableListInConnection;
        m_strConnectionName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }
    
}
