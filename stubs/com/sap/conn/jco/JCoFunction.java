// Stand-in for SAP JCo 3: any function name resolves to a function whose parameters come into
// being as they are set. No SAP system runs here, so execute runs nothing: the tables read back
// what was set into them, from their first row.
package com.sap.conn.jco;

public class JCoFunction {
    private final JCoParameterList importList = new JCoParameterList();
    private final JCoParameterList exportList = new JCoParameterList();
    private final JCoParameterList tableList = new JCoParameterList();

    public JCoParameterList getImportParameterList() {
        return importList;
    }

    public JCoParameterList getExportParameterList() {
        return exportList;
    }

    public JCoParameterList getTableParameterList() {
        return tableList;
    }

    public void execute(JCoDestination destination) {
        tableList.rewindTables();
    }
}
