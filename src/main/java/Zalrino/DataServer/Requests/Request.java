/*
 * Base type for the server's request objects. Each numbered constant identifies one kind of
 * request, and every subclass writes its own constant into m_nRequestID in its constructor, so a
 * handler can read the kind back through fnGetRequestID. The client IP is not part of construction
 * and is attached afterwards through fnSetClientIP.
 */
package Zalrino.DataServer.Requests;

public class Request {
    /**
     * Request kinds are numbered 0 to 22 in sequence, and m_nRequestID holds these values rather
     * than the names.
     */
    public static final int	   enumRequestServerInfo = 0;
    public static final int	   enumRequestShowVersion = 1;
    public static final int	   enumRequestLoginManager = 2;
    public static final int	   enumRequestChangeManagerPassword = 3;
    public static final int	   enumRequestShowLicenseInformation = 4;
    public static final int	   enumRequestShowSourceList = 5;
    public static final int	   enumRequestShowParameterListInSource = 6;
    public static final int	   enumRequestShowConnectionList = 7;
    public static final int	   enumRequestShowParameterListInConnection = 8;
    public static final int	   enumRequestAddConnection = 9;
    public static final int	   enumRequestDeleteConnection = 10;
    public static final int	   enumRequestUpdateConnection = 11;
    public static final int	   enumRequestVerifyConnection = 12;
    public static final int	   enumRequestLoadPropertiesForce = 13;
    public static final int	   enumRequestShowTableListInConnection = 14;
    public static final int	   enumRequestShowFieldListInTable = 15;
    public static final int	   enumRequestShowFunctionListInConnection = 16;
    public static final int	   enumRequestShowParameterListInFunction = 17;
    public static final int	   enumRequestShowDataCSV = 18;
    public static final int	   enumRequestShowDataCSV2 = 19;
    public static final int	   enumRequestShowDataXML = 20;
    public static final int	   enumRequestShowDataXML2 = 21;
    public static final int	   enumRequestLoginManagerOK = 22;

    
    /**
     * Starts at 0, the value of enumRequestServerInfo. Each subclass shown overwrites it in its
     * constructor.
     */
    protected int			   m_nRequestID = 0;
    /**
     * No constructor sets this, so it stays null until fnSetClientIP is called.
     */
    private String m_strClientIP;

    /**
     * Protected, so a Request can be built only from this package or through a subclass.
     * Subclasses that omit super() still run it implicitly.
     */
    protected Request() {
        
    }

    public int fnGetRequestID() {
        return m_nRequestID;
    }

    public String fnGetClientIP() {
        return m_strClientIP;
    }

    public void fnSetClientIP(String strClientIP) {
        this.m_strClientIP = strClientIP;
    }
    
}
