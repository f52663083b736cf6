/*
 * Handles a request in three stages and returns what the last one produces. It locates the
 * configuration folder and loads the properties and log settings, analyses the web parameters into
 * a Request, and hands that Request to RequestProcessorOK. A stage runs only while none before it
 * has failed. On failure the HTML-escaped message is written to the response and logged with the
 * client IP and the parameters.
 */
package Zalrino.DataServer;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.RequestProcessors.RequestProcessorOK;
import Zalrino.DataServer.RequestProcessors.RequestProcessorUtil;
import Zalrino.DataServer.Requests.Request;
import Zalrino.DataServer.Requests.WebParameterAnalyzer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainLoginCheck {
	public static String fnRun(HttpServletRequest req, HttpServletResponse res, ServletContext app) {
		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		
		String strOK = "";

		ServerProperties sp = null;
		String strRealPath = "";


		try {
			String sProp = "";
			// A non-empty zalrino.properties.dir is taken as-is, with no slash added. Otherwise
			// WEB-INF/Zalrino/conf/ under the web root is used, with backslashes turned into
			// slashes.
			sProp = System.getProperty("zalrino.properties.dir");
			if (sProp == null) {
				sProp = "";
			}

			if (!sProp.equals("")) {
				strRealPath = sProp;
			} else {
				strRealPath = app.getRealPath("/");
				strRealPath = strRealPath.replaceAll("\\\\", "/");

				if (!strRealPath.substring(strRealPath.length() - 1).equals("/"))
					strRealPath = strRealPath + "/";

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
			if (boolIsHappenedError == false && request != null) {
				// The processor gets the response, the context and a session, created if missing,
				// but not the request object itself.
				strOK = RequestProcessorOK.fnProcess(request, res, app, req.getSession(true));
			}
		} catch (Exception e) {
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}
		if (boolIsHappenedError) {
			try {
				// The message is escaped for the page but logged as it is. Anything thrown while
				// reporting is swallowed.
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				
				String strLog = "";
				strLog = strLog + "    Client IP : " + req.getRemoteAddr() + "\r\n";
				strLog = strLog + "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog = strLog + "    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
				
			} catch (Exception e) {
			}
		}
		// strOK stays "" when any stage fails or no Request was built, so callers get an empty
		// string rather than an exception.
		return strOK;
	}

}
