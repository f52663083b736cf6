/*
 * Removes a named data connection from the cached connection list and writes the list back to
 * disk, replying "OK" and logging on success. A name that matches no connection throws before
 * anything is changed.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestDeleteConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorDeleteConnection {
	public static void fnProcess(RequestDeleteConnection request,HttpServletResponse res,ServletContext app,HttpSession ses) throws Exception {
		DataConnectionProperties cp=PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
		if(cp==null)
		{
			throw new Exception("can't find Connection Properties");
		}
		
		DataConnection deletingDC=cp.fnGetDataConnectionByName(request.fnGetConnectionName());
		if(deletingDC==null)
		{
			throw new Exception("can't find Data Connection("+request.fnGetConnectionName()+")");
		}
		
		// Removal acts on the cached object, so it takes effect for later requests at once; if the
		// save then throws, the file still lists the connection.
		cp.fnRemoveDataConnection(deletingDC);
		
		PropertiesManager.fnGetInstance().fnSaveConnectionProperties(cp);
		
		res.getWriter().print("OK");
		
				
		String strLog="";
		
		strLog+="    Client IP : "+request.fnGetClientIP()+"\r\n";
		strLog+="    Request   : Delete Connection\r\n";
		strLog+="    CoonectionName : "+request.fnGetConnectionName()+"\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
	}
}
