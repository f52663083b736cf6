/*
 * Handles one web request in three stages. It finds the configuration folder and loads the server
 * properties and log settings, turns the HTTP parameters into a Request, and passes that Request
 * to RequestProcessor. Each stage runs only if none before it threw, so at most one error message
 * is kept. On failure the HTML-escaped message is written to the response, and an error log entry
 * records the client IP, the parameters and the message.
 */
package Zalrino.DataServer;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.RequestProcessors.RequestProcessor;
import Zalrino.DataServer.RequestProcessors.RequestProcessorUtil;
import Zalrino.DataServer.Requests.Request;
import Zalrino.DataServer.Requests.WebParameterAnalyzer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Main {

	public static void fnRun(HttpServletRequest req, HttpServletResponse res, ServletContext app) {
		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		
		ServerProperties sp = null;
		String strRealPath = "";

		try {
			String sProp = "";
			// A non-empty zalrino.properties.dir is used exactly as given. Otherwise the conf
			// folder under the web root is used, e.g. "C:\app" becomes
			// "C:/app/WEB-INF/Zalrino/conf/".
			sProp = System.getProperty("zalrino.properties.dir");
			if (sProp == null) {
				sProp = "";
			}

			if (!sProp.equals("")) {
				strRealPath = sProp;
			} else {
				strRealPath = app.getRealPath("/");
				strRealPath = strRealPath.replaceAll("\\\\", "/");

				if (!strRealPath.substring(strRealPath.length() - 1).equals("/")) {
					strRealPath = strRealPath + "/";
				}
				
				strRealPath = strRealPath + "WEB-INF/Zalrino/conf/";
			}
			PropertiesManager.fnGetInstance().fnSetRealPath(strRealPath);
			
			
			sp = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
			// The log settings are taken from the properties just loaded, before the request is
			// analysed.
			LogWriter.fnGetInstance().fnSetLogPath(sp.fnGetLogPath());
			LogWriter.fnGetInstance().fnSetLogType(sp.fnGetLogType());
		} catch (Exception e) {
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}

		Request request = null;
		try {
			if (boolIsHappenedError == false) {
				request = WebParameterAnalyzer.fnAnalyzeWebParameter(req, app, res);
			}
		} catch (Exception e) {
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}

		try {
			// A null Request with no error skips processing and writes nothing here.
			if (boolIsHappenedError == false && request != null) {
				// getSession(true) creates a session if the client has none.
				RequestProcessor.fnProcess(request, req, res, app, req.getSession(true));
			}
		} catch (Exception e) {
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}

		if (boolIsHappenedError) {
			try {
				// The message is escaped for the page but logged as it is.
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				String strLog = "";
				
				strLog = strLog + "    Client IP : " + req.getRemoteAddr() + "\r\n";
				strLog = strLog + "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog = strLog + "    Error     : " + strErrorMessage + "\r\n";
				// Anything thrown while reporting the error is swallowed, so the error report
				// itself never throws.
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			} catch (Exception e) {
			}
		}
	}

}
