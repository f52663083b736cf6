// Stand-in for SAP JCo 3 (no SAP system runs here): the in-memory record behind JCoParameterList,
// JCoStructure and JCoTable, and behind the JCo 2 stand-in. Fields come into being as they are set,
// in rows with a cursor; a value set into a table reads back from it.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class JCoRecord {
    final List<String> names = new ArrayList<>();
    final List<List<Object>> rows = new ArrayList<>();
    int row = 0;
    private final boolean table;

    /** A structure or parameter list has one row; a table starts with none. */
    protected JCoRecord(int nRows) {
        for (int i = 0; i < nRows; i++) rows.add(new ArrayList<>());
        table = nRows == 0;
    }

    private int fieldIndex(String name) {
        if (!names.contains(name)) names.add(name);
        return names.indexOf(name);
    }

    protected Object value(int index) {
        if (index < 0 || index >= names.size()) throw new IndexOutOfBoundsException("no field " + index);
        List<Object> r = rows.get(row);
        return index < r.size() ? r.get(index) : null;
    }

    private void put(int index, Object value) {
        List<Object> r = rows.get(row);
        while (r.size() <= index) r.add(null);
        r.set(index, value);
    }

    public void setValue(String name, String value) {
        put(fieldIndex(name), value);
    }

    public void setValue(int index, String value) {
        while (names.size() <= index) names.add(Integer.toString(names.size()));
        put(index, value);
    }

    public String getString(int index) {
        Object v = value(index);
        return v == null ? "" : v.toString();
    }

    /** The structure or table held in field name, made empty when it is not there yet. */
    @SuppressWarnings("unchecked")
    protected <T extends JCoRecord> T child(String name, Supplier<T> make) {
        int index = fieldIndex(name);
        if (value(index) == null) put(index, make.get());
        return (T) value(index);
    }

    /** What execute leaves behind: every table of this record read from its first row again. */
    public void rewindTables() {
        for (int i = 0; i < names.size(); i++)
            if (value(i) instanceof JCoRecord) ((JCoRecord) value(i)).row = 0;
    }

    String typeAsString(int index) {
        Object v = value(index);
        return v instanceof JCoRecord ? (((JCoRecord) v).table ? "TABLE" : "STRUCTURE") : "CHAR";
    }

    /** The longest value that the field holds in any row. */
    int length(int index) {
        int n = 0;
        for (List<Object> r : rows)
            if (index < r.size() && r.get(index) != null) n = Math.max(n, r.get(index).toString().length());
        return n;
    }

    public JCoMetaData getMetaData() {
        return new JCoMetaData(this);
    }

    public JCoFieldIterator getFieldIterator() {
        return new JCoFieldIterator(this);
    }

    public void appendRow() {
        rows.add(new ArrayList<>());
        row = rows.size() - 1;
    }

    public void setRow(int index) {
        row = index;
    }

    public int getNumRows() {
        return rows.size();
    }

    public boolean nextRow() {
        row++;
        return row < rows.size();
    }

    public void clear() {
        rows.clear();
        row = 0;
    }
}
