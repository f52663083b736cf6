/*
 * Same request shape as the CSV request, but tagged as kind 19 and carrying a QueryTypeList
 * instead of a QueryList. Callers set the connection name, the output type and the encrypt,
 * m_strRebName and crypto strings. They fill the query-type list through the reference
 * fnGetQueryTypeList returns, since the list has no setter. Strings default to "" and the output
 * type to enumOutputTypeDataOnly.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.QueryTypeList;


public class RequestShowDataCSV2 extends Request {
    /**
     * Output type codes are 1 for data only, 2 for field info only and 3 for both. Only 1 is
     * applied by default.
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
     * These public fields sit beside private ones, so they can be changed without going through
     * the setters.
     */
    public String m_strDbfieldCryptoFactory;
    public String m_strDbfieldCryptoDecodefield;
    
    public RequestShowDataCSV2() {
        super();
        m_nRequestID                   = enumRequestShowDataCSV2;
        m_strConnectionName            = "";
        m_QueryTypeList                = new QueryTypeList();
        m_eOutputType                  = enumOutputTypeDataOnly;
        m_strOutputEncrypt             = "";
        m_strRebName                   = "";
        m_strDbfieldCryptoFactory      = "";
        m_strDbfieldCryptoDecodefield  = "";
    }

    /**
     * The name uses a lowercase c, while the decode-field pair below uses a capital C.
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
     * Any int is accepted, including codes outside 1 to 3.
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
