/*
 * Has the same shape as the login request but is tagged as kind 22. Its single manager password
 * field starts as "" and is replaced only through fnSetManagerPassword.
 */
package Zalrino.DataServer.Requests;

public class RequestLoginManagerOK extends Request {
    private String			m_strManagerPassword;

    public RequestLoginManagerOK() {
        super();
        m_nRequestID     = enumRequestLoginManagerOK;
        m_strManagerPassword  = "";
    }

    public String fnGetManagerPassword() {
        return m_strManagerPassword;
    }

    public void fnSetManagerPassword(String strManagerPassword) {
        this.m_strManagerPassword = strManagerPassword;
    }
}
