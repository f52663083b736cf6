/*
 * Variant of the XML data request, tagged as kind 21, that takes a QueryTypeList in place of a
 * QueryList. The list is created once and filled in place through fnGetQueryTypeList. The other
 * values are a connection name, output type, output-encrypt string, m_strRebName and two crypto
 * strings. All strings start as "" and the output type as enumOutputTypeDataOnly.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.QueryTypeList;

public class RequestShowDataXML2 extends Request {
    /**
     * Codes 1, 2 and 3 for m_eOutputType, repeated here as in the other data requests.
     */
    public static final int	enumOutputTypeDataOnly = 1;
    public static final int	enumOutputTypeFieldInfoOnly = 2;
    public static final int	enumOutputTypeDataAndFieldInfo = 3;
    
    private String			m_strConnectionName;
    private QueryTypeList	m_QueryTypeList;
    private int				m_eOutputType;
    private String          m_strOutputEncrypt;
    private String          m_strRebName;
    /**
     * Public fields, so the accessor methods are an optional route rather than the only one.
     */
    public String m_strDbfieldCryptoFactory;
    public String m_strDbfieldCryptoDecodefield;

    public RequestShowDataXML2() {
        super();
        m_nRequestID = enumRequestShowDataXML2;        
        m_strConnectionName = "";        
        m_QueryTypeList = new QueryTypeList();        
        m_eOutputType = enumOutputTypeDataOnly;        
        m_strOutputEncrypt = "";        
        m_strRebName = "";        
        m_strDbfieldCryptoFactory = "";  
        m_strDbfieldCryptoDecodefield = "";
    }

    /**
     * The casing differs from the decode-field accessors: a lowercase c here and a capital C
     * there.
     */
    public String fnGetDbfieldcryptoFactory() {
        return m_strDbfieldCryptoFactory;
    }

    public void fnSetDbfieldcryptoFactory(String strDbfieldCryptoFactory) {
        this.m_strDbfieldCryptoFactory = strDbfieldCryptoFactory;
    }

    
    public String fnGetDbfieldCryptoDecodefield() {
        return m_strDbfieldCryptoDecodefield;
    }
    public void fnSetDbfieldCryptoDecodefield(String strDbfieldCryptoDecodefield) {
        this.m_strDbfieldCryptoDecodefield = strDbfieldCryptoDecodefield;
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }

    public QueryTypeList fnGetQueryTypeList() {
        return m_QueryTypeList;
    }

    public int fnGetOutputType() {
        return m_eOutputType;
    }

    /**
     * Takes any int, and nothing here limits it to the three codes above.
     */
    public void fnSetOutputType(int eOutputType) {
        this.m_eOutputType = eOutputType;
    }

    public String fnGetOutputEncrypt() {
        return m_strOutputEncrypt;
    }

    public void fnSetOutputEncrypt(String strOutputEncrypt) {
        this.m_strOutputEncrypt = strOutputEncrypt;
    }

    public String fnGetRebName() {
        return m_strRebName;
    }

    public void fnSetRebName(String strRebName) {
        this.m_strRebName = strRebName;
    }
}
