// Stand-in for SAP JCo 3: the listener handed to a DestinationDataProvider.
package com.sap.conn.jco.ext;

public interface DestinationDataEventListener {
}
