/*
 * Answers a request for the functions reachable through one named data connection. It builds that
 * connection's accessor, opens it with the connection's configured parameters, and streams each
 * function's schema and name as delimited text. Any failure along the way is caught and written to
 * the response as an "Error :" line instead of being thrown. The finally block then closes the
 * accessor and writes either an error or an info log entry.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.FunctionInfo;
import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.Requests.RequestShowFunctionListInConnection;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowFunctionListInConnection 
{
	public static void fnProcess(RequestShowFunctionListInConnection request,
									HttpServletRequest req,
									HttpServletResponse res,
									ServletContext app,
									HttpSession ses) throws Exception
	{
		// Declared outside the try so the finally block can tell whether there is an accessor to
		// close; it stays null if creation failed.
		IDataAccessable da = null;
		
		String strErrorMessage = "";
		// Set only by the catch block. The finally block uses it to choose between the error reply
		// and the info log, and to decide whether a close failure is rethrown.
		boolean boolIsHappenedError = false;
		
		Vector FunctionInfoList;
		FunctionInfo fi;
		int nCount;
		int nIndex;
		
		String strLog = "";
		
		try
		{
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);			
			if(da == null) 
				throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");

			// retrieve DataConnection Parameters

			NamedValueList ParameterList = RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);

			// open data source conection
			da.fnOpenDataConnection(ParameterList);

			// get FunctionInfo List

			FunctionInfoList = da.fnGetFunctionInfoList();
			res.setContentType("text/xml;charset=utf-8");
			
			// Each function is written as schema, "[,]", name, "[;]". For example, functions A in
			// schema dbo and B in schema sales give "dbo[,]A[;]sales[,]B[;]". An empty list writes
			// no records.
			nCount = FunctionInfoList.size();

			for(nIndex=0; nIndex < nCount; nIndex++)
			{
				fi = (FunctionInfo)FunctionInfoList.get(nIndex);
				
				// Null entries produce no output, so the number of records can be lower than the
				// list size.
				if(fi == null) continue;

				res.getWriter().print(fi.fnGetSchema()); res.getWriter().print("[,]");
				res.getWriter().print(fi.fnGetName()); res.getWriter().print("[;]");
			}			
		}
		catch(Exception e)
		{
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}
		finally
		{
			// If the close throws on an otherwise successful request, that exception leaves the
			// method here and no info log is written.
			if(da != null)
			{
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}
			
			if(boolIsHappenedError)
			{
				// The client gets the message escaped by fnEscapeHTML, while the log keeps the raw
				// message together with the request parameters from LogWriter.fnMakeLog.
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog = strLog + "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog = strLog + "    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			}
			else
			{
				strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog = strLog + "    Request   : Show Function List In Connection\r\n";
				strLog = strLog + "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
}
