/*
 * Describes a request for query results in CSV form, tagged as kind 18. It holds a connection
 * name, a QueryList that callers fill through the reference fnGetQueryList returns, an output
 * type, and strings for output encryption, m_strRebName and two crypto settings. Every string
 * starts as "" and the output type as enumOutputTypeDataOnly, so an untouched request asks for
 * data only.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.QueryList;

public class RequestShowDataCSV extends Request {
    /**
     * These three codes are declared again, with the same values 1, 2 and 3, in each data request
     * class.
     */
    public static final int	enumOutputTypeDataOnly = 1;
    public static final int	enumOutputTypeFieldInfoOnly = 2;
    public static final int	enumOutputTypeDataAndFieldInfo = 3;

    private String			m_strConnectionName;
    private QueryList		m_QueryList;
    private int				m_eOutputType;
    private String          m_strOutputEncrypt;
    private String          m_strRebName;
    /**
     * Public, so these two can be written directly as well as through their setters.
     */
    public String m_strDbfieldCryptoFactory;
    public String m_strDbfieldCryptoDecodefield;

    public RequestShowDataCSV() {
        super();
        m_nRequestID 				  = enumRequestShowDataCSV;
        m_strConnectionName 		  = "";
        m_QueryList 				  = new QueryList();
        m_eOutputType 				  = enumOutputTypeDataOnly;
        m_strOutputEncrypt            = "";
        m_strRebName                  = "";
        m_strDbfieldCryptoFactory     = "";
        m_strDbfieldCryptoDecodefield = "";
    }

    /**
     * Note the lowercase c in crypto here, against the capital C in the decode-field accessors.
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

    public QueryList fnGetQueryList() {
        return m_QueryList;
    }

    public int fnGetOutputType() {
        return m_eOutputType;
    }

    /**
     * Stores any int without checking that it is 1, 2 or 3.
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
