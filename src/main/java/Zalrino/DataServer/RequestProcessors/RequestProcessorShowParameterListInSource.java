/*
 * Lists the parameters defined for one data source type, read from the source properties rather
 * than from a named connection. Missing properties or an unknown type throw to the caller before
 * anything is written. Each parameter is written as "name[,]value[;]", and only a successful run
 * is logged.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.Properties.DataSource;
import Zalrino.DataServer.Properties.DataSourceProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowParameterListInSource;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowParameterListInSource
{
	public static void fnProcess(	RequestShowParameterListInSource request,
										HttpServletResponse res,
										ServletContext app,
										HttpSession ses) throws Exception
	{	
		DataSourceProperties sp = PropertiesManager.fnGetInstance().fnLoadSourceProperties(app);
		if(sp == null) throw new Exception("can't find Source Properties");
		DataSource ds;
		ds = sp.fnGetDataSourceByType(request.fnGetSourceType());
		if(ds == null) 
			throw new Exception("can't find Data Source(" + request.fnGetSourceType() + ")");
		
		NamedValue nv;
		int nCount;
		int nIndex;
		
		res.setContentType("text/xml;charset=utf-8");
		
		// The size is read once, and the parameter list is fetched again on each pass.
		nCount = ds.fnGetParameterList().fnGetSize();

		for(nIndex=0; nIndex < nCount; nIndex++)
		{
			nv = ds.fnGetParameterList().fnGetNamedValue(nIndex);
			
			// Null entries are skipped without output, so an empty or all-null list leaves the
			// body empty.
			if(nv == null) continue;

			res.getWriter().print(nv.fnGetName()); res.getWriter().print("[,]");
			res.getWriter().print(nv.fnGetValue()); res.getWriter().print("[;]");
		}
		
		String strLog = "";
		strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
		strLog = strLog + "    Request   : Show Parameter List In Source\r\n";
		strLog = strLog + "    SourceType : " + request.fnGetSourceType() + "\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
	}
}
