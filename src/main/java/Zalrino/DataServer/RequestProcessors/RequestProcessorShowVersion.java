/*
 * Writes the configured server version as the entire response body and logs the request; it throws
 * if the server properties cannot be loaded.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.Requests.RequestShowVersion;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowVersion {

  public static void fnProcess(RequestShowVersion request, HttpServletResponse res,
      ServletContext app, HttpSession ses) throws Exception {
    ServerProperties sp = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
    if (sp == null)
      throw new Exception("can't find Server Properties");

    res.setContentType("text/xml;charset=utf-8");
    // print rather than println, so the body is exactly the version string with no line ending.
    res.getWriter().print(sp.fnGetVersion());

    String strLog = "";
    strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
    strLog += ("    " + "Request   : Show Version" + "\r\n");
    LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
  }
}
