// Stand-in for SAP JCo 2 (no SAP system runs here): the JCO types that the SAP accessor calls,
// on the in-memory records of the JCo 3 stand-in. Any function name resolves to a function whose
// parameters come into being as they are set; execute runs nothing, so the tables read back what
// was set into them, from their first row.
package com.sap.mw.jco;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoRecord;

public class JCO {
    /**
     * Ignores every logon argument, as does the overload below, while JCo 2 uses them to log on
     * when the client connects.
     */
    public static Client createClient(String client, String user, String password, String language,
                                      String host, String systemNumber) {
        return new Client();
    }

    public static Client createClient(String client, String user, String password, String language,
                                      String host, String systemNumber, String group) {
        return new Client();
    }

    public static class Client {
        /**
         * Does nothing and never throws, unlike JCo 2, whose connect logs on to the SAP system and
         * fails when it can't.
         */
        public void connect() {
        }

        public void disconnect() {
        }

        public void execute(Function function) {
            function.getTableParameterList().rewindTables();
        }
    }

    public static class Repository implements IRepository {
        public Repository(String name, Client client) {
        }

        public FunctionTemplate getFunctionTemplate(String name) {
            return new FunctionTemplate();
        }
    }

    public static class FunctionTemplate {
        public Function getFunction() {
            return new Function();
        }
    }

    public static class Function {
        private final ParameterList importList = new ParameterList();
        private final ParameterList exportList = new ParameterList();
        private final ParameterList tableList = new ParameterList();

        public ParameterList getImportParameterList() {
            return importList;
        }

        public ParameterList getExportParameterList() {
            return exportList;
        }

        public ParameterList getTableParameterList() {
            return tableList;
        }
    }

    public static class Record extends JCoRecord {
        Record(int nRows) {
            super(nRows);
        }

        public FieldIterator fields() {
            return new FieldIterator(this);
        }

        /** JCo 2 takes the value first. */
        @Override
        public void setValue(String value, String name) {
            super.setValue(name, value);
        }

        public void setValue(String value, int index) {
            super.setValue(index, value);
        }
    }

    public static class ParameterList extends Record {
        ParameterList() {
            super(1);
        }

        public Structure getStructure(String name) {
            return child(name, Structure::new);
        }

        public Table getTable(String name) {
            return child(name, Table::new);
        }

        public Table getTable(int index) {
            return (Table) value(index);
        }
    }

    public static class Structure extends Record {
        Structure() {
            super(1);
        }
    }

    public static class Table extends Record {
        Table() {
            super(0);
        }
    }

    public static class Field extends JCoField {
        Field(JCoRecord record, int index) {
            super(record, index);
        }
    }

    public static class FieldIterator extends JCoFieldIterator {
        FieldIterator(JCoRecord record) {
            super(record);
        }

        public boolean hasMoreElements() {
            return hasNextField();
        }

        public Field nextField() {
            return new Field(record, next++);
        }
    }
}
