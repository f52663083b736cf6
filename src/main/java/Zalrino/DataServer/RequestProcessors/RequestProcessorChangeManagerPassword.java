/*
 * Replaces the manager password only when the request's old password equals the stored one. It
 * then saves the server properties, writes "OK" and logs the change; on a mismatch it throws and
 * changes nothing.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.Requests.RequestChangeManagerPassword;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorChangeManagerPassword {
	public static void fnProcess(RequestChangeManagerPassword request,HttpServletResponse res,ServletContext app,HttpSession ses) throws Exception {
		ServerProperties sp=PropertiesManager.fnGetInstance().fnLoadServerProperties(app);
		if(sp==null)
		{
			throw new Exception("can't find Server Properties");
		}
		
		// equals is called on the stored value, so a null old password from the request fails the
		// match instead of throwing.
		if(sp.fnGetManagerPassword().equals(request.fnGetOldManagerPassword()))
		{
			// The cached object changes before the save, so if saving throws, later requests
			// already check against the new password while the file keeps the old one.
			sp.fnSetManagerPassword(request.fnGetNewManagerPassword());
			PropertiesManager.fnGetInstance().fnSaveServerProperties(sp);
			
			res.getWriter().print("OK");
			
			String strLog="";
			
			strLog+="    Client IP : "+request.fnGetClientIP()+"\r\n";
			strLog+="    Request   : Change Manager Password\r\n";
			LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			
			return;
		}
		
		throw new Exception("Not Match Manager Password");
	}
}
