/*
 * Answers a request for the parameters of one function, chosen by owner and function name, on a
 * named data connection. It creates and opens the connection's accessor with the configured
 * parameters, asks it for that function's parameter list, and streams four fields per parameter as
 * delimited text. Failures are caught and written to the response as an "Error :" line. The
 * finally block closes the accessor and logs either the error or the request.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.DataAccessors.ParameterInfo;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.Requests.RequestShowParameterListInFunction;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowParameterListInFunction 
{
	public static void fnProcess(RequestShowParameterListInFunction request,
									HttpServletRequest req,
									HttpServletResponse res,
									ServletContext app,
									HttpSession ses) throws Exception
	{
		// Declared outside the try so the finally block can tell whether there is an accessor to
		// close; it stays null if creation failed.
		IDataAccessable da = null;
		
		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		
		Vector ParameterInfoList;
		ParameterInfo pi;
		int nCount;
		int nIndex;
		
		String strLog = "";
		
		try
		{
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);			
			if(da == null) 
				throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");

			// retrieve DataConnection Parameters

			NamedValueList ParameterList = RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);;

			// open data source conection
			da.fnOpenDataConnection(ParameterList);

			// get ParameterInfo List

			ParameterInfoList = da.fnGetParameterInfoListInFunction(request.fnGetOwner(), request.fnGetFunctionName());
			res.setContentType("text/xml;charset=utf-8");
			
			nCount = ParameterInfoList.size();

			// Each parameter is written as name, parameter type, type and size, joined by "[,]"
			// and ended by "[;]". For example, values P_ID, IN, NUMBER and 22 give
			// "P_ID[,]IN[,]NUMBER[,]22[;]".
			for(nIndex=0; nIndex < nCount; nIndex++)
			{
				pi = (ParameterInfo)ParameterInfoList.get(nIndex);
				
				// Null entries produce no output, so the number of records can be lower than the
				// list size.
				if(pi == null) continue;

				res.getWriter().print(pi.fnGetName()); res.getWriter().print("[,]");
				res.getWriter().print(pi.fnGetParameterType()); res.getWriter().print("[,]");
				res.getWriter().print(pi.fnGetType()); res.getWriter().print("[,]");
				res.getWriter().print(pi.fnGetSize()); res.getWriter().print("[;]");
			}			
		}
		catch(Exception e)
		{
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}
		finally
		{
			// A close failure is rethrown only when nothing failed before it; in that case it
			// leaves the method here and no info log is written.
			if(da != null)
			{
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}
			
			if(boolIsHappenedError)
			{
				// The client gets the message escaped by fnEscapeHTML, while the log keeps the raw
				// message together with the request parameters.
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog = strLog + "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog = strLog + "    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			}
			else
			{
				strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog = strLog + "    Request   : Show Parameter List In Function\r\n";
				strLog = strLog + "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				// The info log names the function but not its owner.
				strLog = strLog + "    FunctionName : " + request.fnGetFunctionName() + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
}
