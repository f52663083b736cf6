/*
 * Rereads the server, source, connection and license properties from disk, replacing each cached
 * copy in the servlet context, then replies "OK" and logs the request. Crypto properties are not
 * reloaded here and keep any cached copy.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestLoadPropertiesForce;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorLoadPropertiesForce {
	public static void fnProcess(RequestLoadPropertiesForce request,HttpServletResponse res,ServletContext app,HttpSession ses) throws Exception {
		// Reloads run in this order; if one throws, the kinds before it are already replaced, the
		// rest keep their old cached copies, and no OK is written.
		PropertiesManager.fnGetInstance().fnLoadServerPropertiesForce(app);
		PropertiesManager.fnGetInstance().fnLoadSourcePropertiesForce(app);
		PropertiesManager.fnGetInstance().fnLoadConnectionPropertiesForce(app);
		PropertiesManager.fnGetInstance().fnLoadLicensePropertiesForce(app);
		
		res.getWriter().print("OK");
				
		String strLog="";
		
		strLog+="    Client IP : "+request.fnGetClientIP()+"\r\n";
		strLog+="    Request   : Load Properties Force\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
		
	}
}
