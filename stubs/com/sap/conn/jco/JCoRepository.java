// Stand-in for SAP JCo 3: resolves every function name.
package com.sap.conn.jco;

public class JCoRepository {
    public JCoFunction getFunction(String name) {
        return new JCoFunction();
    }
}
