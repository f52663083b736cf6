/*
 * Carries the source type whose parameter list is requested, tagged as kind 6. This request is
 * keyed by source type rather than by connection name, and the type starts as "".
 */
package Zalrino.DataServer.Requests;

public class RequestShowParameterListInSource extends Request {
    private String			m_strSourceType;

    public RequestShowParameterListInSource() {
        super();
        m_nRequestID = enumRequestShowParameterListInSource;
        m_strSourceType = "";
    }

    public String fnGetSourceType() {
        return m_strSourceType;
    }

    public void fnSetSourceType(String strSourceType) {
        this.m_strSourceType = strSourceType;
    }
    
}
