/*
 * Names the connection whose parameter list a request asks for, tagged as kind 8. The name starts
 * as "", and the setter stores any string, including null.
 */
package Zalrino.DataServer.Requests;

public class RequestShowParameterListInConnection extends Request{
    private String		   m_strConnectionName;

    public RequestShowParameterListInConnection() {
        super();
        m_nRequestID = enumRequestShowParameterListInConnection;
        m_strConnectionName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }
    
}
