/*
 * Names the connection a verify request refers to, tagged as kind 12. It holds nothing else, and
 * the name starts as "" until set.
 */
package Zalrino.DataServer.Requests;

public class RequestVerifyConnection extends Request {
    private String           m_strConnectionName;

    public RequestVerifyConnection() {
        super();
        m_nRequestID        = enumRequestVerifyConnection;
        m_strConnectionName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }
    
}
