// Stand-in for SAP JCo 3: walks the fields of a JCoRecord in the order they came into being.
package com.sap.conn.jco;

public class JCoFieldIterator {
    protected final JCoRecord record;
    protected int next = 0;

    protected JCoFieldIterator(JCoRecord record) {
        this.record = record;
    }

    public boolean hasNextField() {
        return next < record.names.size();
    }

    public JCoField nextField() {
        return new JCoField(record, next++);
    }
}
