// Stand-in for SAP JCo 3: answers getDestination(name) from the file <name>.jcoDestination in the
// working directory, and throws when there is none.
package com.sap.conn.jco;

import java.io.FileInputStream;
import java.util.Properties;

public class JCoDestinationManager {
    public static JCoDestination getDestination(String name) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(name + ".jcoDestination")) {
            properties.load(in);
        }
        return new JCoDestination();
    }
}
