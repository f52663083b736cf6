// Stand-in for SAP JCo 3: one field of a JCoRecord's current row.
package com.sap.conn.jco;

public class JCoField {
    protected final JCoRecord record;
    protected final int index;

    protected JCoField(JCoRecord record, int index) {
        this.record = record;
        this.index = index;
    }

    public String getName() {
        return record.names.get(index);
    }

    public String getString() {
        return record.getString(index);
    }

    public String getTypeAsString() {
        return record.typeAsString(index);
    }

    /**
     * The longest value in any row, unlike JCo, which gives the field's declared length.
     */
    public int getLength() {
        return record.length(index);
    }
}
