// Stand-in for SAP JCo 3: the names, types and lengths of a JCoRecord's fields.
package com.sap.conn.jco;

public class JCoMetaData {
    private final JCoRecord record;

    JCoMetaData(JCoRecord record) {
        this.record = record;
    }

    public int getFieldCount() {
        return record.names.size();
    }

    public String getName(int index) {
        return record.names.get(index);
    }

    public String getTypeAsString(int index) {
        return record.typeAsString(index);
    }

    public int getLength(int index) {
        return record.length(index);
    }
}
