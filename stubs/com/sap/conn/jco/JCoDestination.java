// Stand-in for SAP JCo 3: a destination whose configuration file was found.
package com.sap.conn.jco;

public class JCoDestination {
    JCoDestination() {
    }

    public JCoRepository getRepository() {
        return new JCoRepository();
    }
}
