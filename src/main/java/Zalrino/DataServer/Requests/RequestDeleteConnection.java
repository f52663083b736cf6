/*
 * Names the connection that a delete request targets, tagged as kind 10. The name starts as "",
 * and the constructor relies on Java's implicit super() call.
 */
package Zalrino.DataServer.Requests;

public class RequestDeleteConnection extends Request {
    private String			m_strConnectionName;

    public RequestDeleteConnection() {
        m_nRequestID = enumRequestDeleteConnection;
        m_strConnectionName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }
    
}
