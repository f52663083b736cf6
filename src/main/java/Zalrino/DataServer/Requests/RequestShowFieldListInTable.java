/*
 * Identifies one table by connection name, owner and table name, for a request that lists that
 * table's fields; tagged as kind 15. All three strings start as "", so unset parts read back as
 * empty rather than null.
 */
package Zalrino.DataServer.Requests;

public class RequestShowFieldListInTable extends Request {
    private String			m_strConnectionName;
    /**
     * The owner is kept separate from the table name, and no joining or qualification happens
     * here.
     */
    private String			m_strOwner;
    private String			m_strTableName;

    public RequestShowFieldListInTable() {
        super();
        m_nRequestID = enumRequestShowFieldListInTable;
        m_strConnectionName = "";
        m_strOwner = "";
        m_strTableName = "";
    }

    public String fnGetConnectionName() {
        return m_strConnectionName;
    }

    public void fnSetConnectionName(String strConnectionName) {
        this.m_strConnectionName = strConnectionName;
    }

    public String fnGetOwner() {
        return m_strOwner;
    }

    public void fnSetOwner(String strOwner) {
        this.m_strOwner = strOwner;
    }

    public String fnGetTableName() {
        return m_strTableName;
    }

    public void fnSetTableName(String strTableName) {
        this.m_strTableName = strTableName;
    }
    
}
