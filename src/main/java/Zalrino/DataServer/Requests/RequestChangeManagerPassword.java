/*
 * Holds the old and new manager passwords for a password-change request tagged as kind 3. The
 * setters store whatever strings they receive, without comparing or checking them.
 */
package Zalrino.DataServer.Requests;

public class RequestChangeManagerPassword extends Request {
    private String			m_strOldManagerPassword;
    private String			m_strNewManagerPassword;

    /**
     * Both values stay "" unless set, so a reader cannot tell an unset field from an empty
     * password.
     */
    public RequestChangeManagerPassword() {
        super();
        m_nRequestID = enumRequestChangeManagerPassword;
        m_strOldManagerPassword = "";
        m_strNewManagerPassword = "";
    }

    public String fnGetOldManagerPassword() {
        return m_strOldManagerPassword;
    }

    public void fnSetOldManagerPassword(String strOldManagerPassword) {
        this.m_strOldManagerPassword = strOldManagerPassword;
    }

    public String fnGetNewManagerPassword() {
        return m_strNewManagerPassword;
    }

    public void fnSetNewManagerPassword(String strNewManagerPassword) {
        this.m_strNewManagerPassword = strNewManagerPassword;
    }
    
}
