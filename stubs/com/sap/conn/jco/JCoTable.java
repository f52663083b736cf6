// Stand-in for SAP JCo 3: a table, rows of fields with a row cursor.
package com.sap.conn.jco;

public class JCoTable extends JCoRecord {
    public JCoTable() {
        super(0);
    }
}
