/*
 * Carries a license key string for a license-information request tagged as kind 4. The key is ""
 * until fnSetLicenseKey stores a value.
 */
package Zalrino.DataServer.Requests;

public class RequestShowLicenseInformation extends Request {
    private String		   m_strLicenseKey;

    public RequestShowLicenseInformation() {
        super();
        m_nRequestID    = enumRequestShowLicenseInformation;
        m_strLicenseKey = "";
    }

    public String fnGetLicenseKey( ) {
        return m_strLicenseKey;
    }

    public void fnSetLicenseKey( String strLicenseKey ) {
        this.m_strLicenseKey = strLicenseKey;
    }
    
}
