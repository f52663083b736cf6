// Stand-in for SAP JCo 3: a structure, one row of fields.
package com.sap.conn.jco;

public class JCoStructure extends JCoRecord {
    public JCoStructure() {
        super(1);
    }
}
