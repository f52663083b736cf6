/*
 * Adds a new named data connection built from the request and saves the full connection list. It
 * needs both the connection and the source properties from the context cache. It rejects a name
 * that already exists and a source type with no matching data source, then copies the request's
 * settings and parameters into a fresh DataConnection. The list is saved before "OK" is written,
 * so a failed save sends no OK, and the info log comes last.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.DataSource;
import Zalrino.DataServer.Properties.DataSourceProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestAddConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorAddConnection {
	public static void fnProcess(RequestAddConnection request,HttpServletResponse res,ServletContext app,HttpSession ses) throws Exception {
		DataConnectionProperties cp=PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
		if(cp==null)
		{
			throw new Exception("can't find Connection Properties");
		}
		
		DataSourceProperties sp=PropertiesManager.fnGetInstance().fnLoadSourceProperties(app);
		if(sp==null)
		{
			throw new Exception("can't find Source Properties");
		}
		
		// Duplicates are refused before anything changes, so a rejected request leaves both the
		// cached list and the file as they were.
		DataConnection oldDC=cp.fnGetDataConnectionByName(request.fnGetConnectionName());
		if(oldDC!=null)
		{
			throw new Exception("already belong same named Data Connection");
		}
		
		DataSource ds=sp.fnGetDataSourceByType(request.fnGetSourceType());
		if(ds==null)
		{
			throw new Exception("can't find Data Source("+request.fnGetSourceType()+")");
		}
		
		DataConnection newDC=new DataConnection();
		newDC.fnSetName(request.fnGetConnectionName());
		newDC.fnSetDataSourceType(request.fnGetSourceType());
		newDC.fnSetDataCodePage(request.fnGetDataCodePage());
		newDC.fnSetSplitDataSet(request.fnGetSplitDataSet());
		newDC.fnSetSplitRow(request.fnGetSplitRow());
		newDC.fnSetSplitCol(request.fnGetSplitCol());
		
		// Each name/value pair is copied into a new NamedValue, so the stored connection holds its
		// own entries rather than the request's.
		int nCount=request.fnGetConnectionParameterList().fnGetSize();
		for(int nIndex=0;nIndex<nCount;nIndex++)
		{
			NamedValue nv=request.fnGetConnectionParameterList().fnGetNamedValue(nIndex);
			NamedValue newNV=new NamedValue();
			newNV.fnSetName(nv.fnGetName());
			newNV.fnSetValue(nv.fnGetValue());
			newDC.fnGetParameterList().fnAddNamedValue(newNV);
		}
		
		// The cached list is changed in place, so the new connection is visible to later requests
		// even if the save below throws.
		cp.fnAddDataConnection(newDC);
		
		PropertiesManager.fnGetInstance().fnSaveConnectionProperties(cp);
		
		res.getWriter().print("OK");
		
				
		String strLog="";
		
		strLog+="    Client IP : "+request.fnGetClientIP()+"\r\n";
		strLog+="    Request   : Add Connection\r\n";
		strLog+="    CoonectionName : "+request.fnGetConnectionName()+"\r\n";
		strLog+="    DataSourceType : "+request.fnGetSourceType()+"\r\n";
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
		
		return;
	}
}
