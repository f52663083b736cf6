/*
 * Carries the manager password for a login request tagged as kind 2. The password starts as "" and
 * is stored exactly as the setter receives it.
 */
package Zalrino.DataServer.Requests;

public class RequestLoginManager extends Request {
    
    private String			m_strManagerPassword;

    public RequestLoginManager() {
        super();
        m_nRequestID = enumRequestLoginManager;
        m_strManagerPassword = "";
    }

    public String fnGetManagerPassword() {
        return m_strManagerPassword;
    }

    public void fnSetManagerPassword(String strManagerPassword) {
        this.m_strManagerPassword = strManagerPassword;
    }
}
