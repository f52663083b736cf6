/*
 * Lists every configured data connection as delimited text. Connection properties are loaded from
 * the servlet context, each connection's name, data source type, code page and three split strings
 * are written in that order, and the request is then logged at info level.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowConnectionList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowConnectionList {
	public static void fnProcess(RequestShowConnectionList request, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception{
		DataConnectionProperties cp = PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
		if (cp == null) throw new Exception("can't find Connection Properties");
		
		// Set before the first print so the utf-8 charset applies to the writer the loop obtains.
		res.setContentType("text/xml;charset=utf-8");
		
		int nCount = cp.fnGetDataConnectionCount();
		// Fields of one connection are joined by [,] and each record ends with [;], so two
		// connections print name[,]type[,]codepage[,]dataset[,]row[,]col[;] twice, with no line
		// break.
		for (int nIndex  = 0 ; nIndex < nCount ; nIndex ++){
			DataConnection dc = cp.fnGetDataConnection(nIndex);
			// Null entries are skipped silently, so the output can hold fewer records than nCount.
			if (dc != null){
				res.getWriter().print(dc.fnGetName());
				res.getWriter().print("[,]");
				res.getWriter().print(dc.fnGetDataSourceType());
				res.getWriter().print("[,]");
				res.getWriter().print(dc.fnGetDataCodePage());
				res.getWriter().print("[,]");
				res.getWriter().print(dc.fnGetSplitDataSet());
				res.getWriter().print("[,]");
				res.getWriter().print(dc.fnGetSplitRow());
				res.getWriter().print("[,]");
				res.getWriter().print(dc.fnGetSplitCol());
				res.getWriter().print("[;]");
			}
		}
		String strLog = "";
		strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
		strLog += "    Request   : Show Connection List" + "\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
	}
}
