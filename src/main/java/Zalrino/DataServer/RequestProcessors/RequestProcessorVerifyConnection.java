/*
 * Confirms that a named connection exists in the connection properties and answers with its
 * data-source type and code page, each on its own line. No data connection is opened, so a
 * reachable database is not checked; a missing entry throws before any output.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestVerifyConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorVerifyConnection {

  public static void fnProcess(RequestVerifyConnection request, HttpServletResponse res,
                               ServletContext app, HttpSession ses) throws Exception {
    DataConnectionProperties cp = PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(request.fnGetConnectionName());
    if (dc == null)
      throw new Exception("can't find Data Connection("
                          + request.fnGetConnectionName() + ")");

    // Line order is fixed: type first, code page second; no content type is set here.
    res.getWriter().println(dc.fnGetDataSourceType());
    res.getWriter().println(dc.fnGetDataCodePage());

    String strLog = "";
    strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
    strLog += ("    " + "Request   : Verify Connection" + "\r\n");
    strLog += ("    " + "ConnectionName : " + request.fnGetConnectionName() + "\r\n");
    LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
  }
}
