// Stand-in for SAP JCo 3: the import, export or table parameters of a JCoFunction.
package com.sap.conn.jco;

public class JCoParameterList extends JCoRecord {
    JCoParameterList() {
        super(1);
    }

    public JCoStructure getStructure(String name) {
        return child(name, JCoStructure::new);
    }

    public JCoTable getTable(String name) {
        return child(name, JCoTable::new);
    }

    public JCoTable getTable(int index) {
        return (JCoTable) value(index);
    }
}
