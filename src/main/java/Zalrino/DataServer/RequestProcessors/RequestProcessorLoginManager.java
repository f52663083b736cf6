/*
 * Checks a manager password sent by the client against the one in the server properties loaded
 * from the servlet context. On a match it marks the session with IsLoginManager set to OK, writes
 * OK straight to the response, then logs the client IP at info level.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.Requests.RequestLoginManager;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorLoginManager {
	public static void fnProcess(RequestLoginManager request, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception{
		ServerProperties sp = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
		if (sp == null) throw new Exception("can't find Server Properties");
		
		if (sp.fnGetManagerPassword().equals(request.fnGetManagerPassword())){
			ses.setAttribute("IsLoginManager", "OK");
			res.getWriter().print("OK");
		}
		else{
			// A mismatch throws before the log step, so only successful logins reach the log here.
			throw new Exception("not match manager password");
		}
		
		
		String strLog = "";
		strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
		strLog += "    Request   : Login Manager" + "\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
		
	}
}
