/*
 * Answers a server-info request with a short HTML page of version, container, install path,
 * properties folder and log settings, then writes an info log entry. The server properties must
 * load first; without them the method throws before anything is written. The properties folder
 * shown is the zalrino.properties.dir system property when it is set and non-empty; otherwise it
 * is derived from the web application's root on disk.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.Requests.RequestShowServerInfo;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowServerInfo {

  public static void fnProcess(RequestShowServerInfo request, HttpServletResponse res,
      ServletContext app, HttpSession ses) throws Exception {

    ServerProperties sp = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
    if (sp == null)
      throw new Exception("can't find Server Properties");

    res.setContentType("text/html;charset=utf-8");

    String strRealPath = "";

    String sProp = "";
    // An unset property and an empty one are treated alike, so both fall through to the derived
    // path.
    sProp = System.getProperty("zalrino.properties.dir");
    if (sProp == null)
      sProp = "";

    if (!sProp.equals(""))
      strRealPath = sProp;
    else {
      strRealPath = app.getRealPath("/");
      // Backslashes become forward slashes so the trailing-slash check and the appended suffix
      // work on Windows paths, e.g. "C:\app" turns into "C:/app" and then
      // "C:/app/WEB-INF/Zalrino/conf/".
      strRealPath = strRealPath.replaceAll("\\\\", "/");

      // Assumes a non-empty root path; an empty string from getRealPath would make substring
      // throw.
      if (strRealPath.substring(strRealPath.length()-1).equals("/") == false)
        strRealPath = strRealPath + "/";
      strRealPath = strRealPath + "WEB-INF/Zalrino/conf/";
    }
    res.getWriter().println("version: " + sp.fnGetVersion() + "<BR>");
    String strLicense = "license: " + "<BR>";
    res.getWriter().println(strLicense);
    res.getWriter().println("WAS Info: " + app.getServerInfo() + "<BR>");
    // Recomputed from getRealPath, so it shows the root without the conf suffix or an added
    // trailing slash.
    res.getWriter().println("Install Path: " + app.getRealPath("/").replace('\\', '/')
                            + "<BR>");
    // The replace matters for the system-property branch, whose value was never normalized above.
    res.getWriter().println("Properties Path: " + strRealPath.replace('\\', '/') + "<BR>" );
    res.getWriter().println("Log Type: " + sp.fnGetLogType() + "<BR>");
    res.getWriter().println("Log Path: " + sp.fnGetLogPath());

    String strLog = "";
    strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
    strLog += ("    " + "Request   : Show Version" + "\r\n");
    LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
  }
}
