/*
 * Replaces a named connection's code page, split strings and full parameter list with the values
 * in the request, saves the connection properties and answers "OK". Lookup failures throw before
 * any field is changed.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestUpdateConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorUpdateConnection {

  public static void fnProcess(RequestUpdateConnection request, HttpServletResponse res,
      ServletContext app, HttpSession ses) throws Exception {
    DataConnectionProperties cp = PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection updatingDC = cp.fnGetDataConnectionByName(request.fnGetConnectionName());
    if (updatingDC == null)
      throw new Exception("can't find Data Connection("
                          + request.fnGetConnectionName() + ")");

    // Every field is overwritten whether or not the request carried a value for it.
    updatingDC.fnSetDataCodePage(request.fnGetDataCodePage());

    updatingDC.fnSetSplitDataSet(request.fnGetSplitDataSet());
    updatingDC.fnSetSplitRow(request.fnGetSplitRow());
    updatingDC.fnSetSplitCol(request.fnGetSplitCol());

    // The old list is emptied first, so parameters missing from the request are dropped; an empty
    // request list leaves the connection with none.
    updatingDC.fnGetParameterList().fnRemoveAll();
    int nCount = request.fnGetConnectionParameterList().fnGetSize();
    for (int nIndex = 0; nIndex < nCount; nIndex++) {
      NamedValue nv = request.fnGetConnectionParameterList().fnGetNamedValue(nIndex);
      // Each entry is copied into a new NamedValue, so the saved list holds no objects taken from
      // the request.
      NamedValue newNV = new NamedValue();
      newNV.fnSetName(nv.fnGetName());
      newNV.fnSetValue(nv.fnGetValue());
      updatingDC.fnGetParameterList().fnAddNamedValue(newNV);
    }
    // "OK" is written only after the save returns; a save that throws leaves the body empty.
    PropertiesManager.fnGetInstance().fnSaveConnectionProperties(cp);
    res.getWriter().print("OK");
    String strLog = "";
    strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
    strLog += ("    " + "Request   : Update Connection" + "\r\n");
    strLog += ("    " + "ConnectionName : " + request.fnGetConnectionName() + "\r\n");
    LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
  }
}
