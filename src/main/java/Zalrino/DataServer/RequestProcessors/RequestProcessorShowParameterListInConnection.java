/*
 * Lists the configured parameters of one named data connection, read straight from the connection
 * properties without opening the connection. Missing properties or an unknown connection name
 * throw to the caller before anything is written. Only a successful run is logged.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowParameterListInConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowParameterListInConnection
{
	public static void fnProcess(	RequestShowParameterListInConnection request,
										HttpServletResponse res,
										ServletContext app,
										HttpSession ses) throws Exception
	{	
		DataConnectionProperties cp = PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
		if(cp == null) throw new Exception("can't find Connection Properties");
		DataConnection dc;
		dc = cp.fnGetDataConnectionByName(request.fnGetConnectionName());
		if(dc == null) 
			throw new Exception("can't find Data Connection(" + request.fnGetConnectionName() + ")");
		
		NamedValue nv;
		int nCount;
		int nIndex;
		
		res.setContentType("text/xml;charset=utf-8");
		
		// The size is read once. Parameters are written in list order as name, "[,]", value,
		// "[;]", so host=db1 and port=1521 give "host[,]db1[;]port[,]1521[;]".
		nCount = dc.fnGetParameterList().fnGetSize();

		for(nIndex=0; nIndex < nCount; nIndex++)
		{
			nv = dc.fnGetParameterList().fnGetNamedValue(nIndex);
			
			// Null entries are skipped, so an entry at that index produces no output.
			if(nv == null) continue;

			res.getWriter().print(nv.fnGetName()); res.getWriter().print("[,]");
			res.getWriter().print(nv.fnGetValue()); res.getWriter().print("[;]");
		}
		
		String strLog = "";
		strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
		strLog = strLog + "    Request   : Show Parameter List In Connection\r\n";
		strLog = strLog + "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
	}
}
