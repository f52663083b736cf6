/*
 * Performs the same manager password check as the response-writing login processor, but returns
 * "OK" to the caller and does not print it to the response. A match sets the session flag
 * IsLoginManager to OK. Missing properties or a mismatch throw, so the info log entry and the
 * return happen only after success.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.Requests.RequestLoginManagerOK;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

 public class RequestProcessorLoginManagerOK {  
   public static String fnProcess(RequestLoginManagerOK request, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception
   {
     String strOK = "";
     ServerProperties sp = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
     if (sp == null) throw new Exception("can't find Server Properties");
     if (sp.fnGetManagerPassword().equals(request.fnGetManagerPassword())) {
       ses.setAttribute("IsLoginManager", "OK");
       strOK = "OK";
     } else {
       throw new Exception("not match manager password");
     }
     String strLog = "";
     strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
     strLog = strLog + "    Request   : Login Manager" + "\r\n";
     LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
     return strOK;
   }
 }
