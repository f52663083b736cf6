/*
 * Holds the parameters of a request for query results as XML, tagged as kind 20. It has the same
 * fields as the CSV request: connection name, a QueryList, output type, output-encrypt string,
 * m_strRebName and two crypto strings. The QueryList is created in the constructor and reached
 * only by reference through fnGetQueryList. Strings default to "" and the output type to data
 * only.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.QueryList;

public class RequestShowDataXML extends Request {
    /**
     * Codes for m_eOutputType. Code 3 asks for data together with field info.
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
     * Declared public, so direct field writes and the setters below change the same value.
     */
    public String m_strDbfieldCryptoFactory;
    public String m_strDbfieldCryptoDecodefield;

    public RequestShowDataXML() {
        super();
        m_nRequestID                  = enumRequestShowDataXML;
        m_strConnectionName           = "";
        m_QueryList                   = new QueryList();
        m_eOutputType                 = enumOutputTypeDataOnly;
        m_strOutputEncrypt            = "";
        m_strRebName                  = "";
        m_strDbfieldCryptoFactory     = "";
        m_strDbfieldCryptoDecodefield = "";
    }

    /**
     * Spelled with a lowercase c, so callers must match this casing.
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
     * No validation is done, and a value other than 1, 2 or 3 is stored as given.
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
