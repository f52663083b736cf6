/*
 * Writes the column list of one table, read over a named data connection, to the HTTP response.
 * fnProcess gets the accessor and its connection parameters from RequestProcessorUtil, opens the
 * connection, asks for the field metadata of the requested owner and table, and prints each
 * field's name, type and size. The connection is closed in finally. After that the code either
 * writes an escaped error line and an error log entry, or writes an info log entry naming the
 * connection and table.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.FieldInfo;
import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.Requests.RequestShowFieldListInTable;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowFieldListInTable {
	public RequestProcessorShowFieldListInTable() {
	}

	/**
	 * @param request
	 * @param req
	 * @param res
	 * @param app
	 * @param ses
	 * @throws Exception
	 */
	public static void fnProcess(
		RequestShowFieldListInTable request,
		HttpServletRequest req,
		HttpServletResponse res,
		ServletContext app,
		HttpSession ses)
		throws Exception {
		IDataAccessable da = null;

		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		String strLog = "";

		try {
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);

			if (da == null) {
				throw new Exception(
					"can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");
			}

			NamedValueList ParameterList =
				RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(),
					app);

			da.fnOpenDataConnection(ParameterList);
			// Owner and table come from the request and are handed to the accessor as given.
			Vector FieldInfoList =
				da.fnGetFieldInfoListInTable(request.fnGetOwner(), request.fnGetTableName());

			res.setContentType("text/xml;charset=utf-8");

			int nCount = FieldInfoList.size();

			// The body is delimited text: [,] separates name, type and size, and [;] ends each
			// field, so two columns give name[,]type[,]size[;]name[,]type[,]size[;].
			for (int nIndex = 0; nIndex < nCount; nIndex++) {
				FieldInfo fi = (FieldInfo) FieldInfoList.get(nIndex);
				// A null entry in the list is skipped and writes nothing.
				if (fi != null) {
					res.getWriter().print(fi.fnGetName());
					res.getWriter().print("[,]");
					res.getWriter().print(fi.fnGetType());
					res.getWriter().print("[,]");
					res.getWriter().print(fi.fnGetSize());
					res.getWriter().print("[;]");
				}
			}

		} catch (Exception e) {

			// Failures are kept as a flag and message so that finally closes the connection before
			// reporting.
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		} finally {
			if (da != null) {
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}

			// The response gets the escaped message, while the log gets the raw message plus the
			// client IP and the request parameters.
			if (boolIsHappenedError) {

				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog += "    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			} else {
				// A successful request logs the client IP, connection name and table name, but not
				// the owner.
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Request   : " + "Show Field List In Table" + "\r\n";
				strLog += "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				strLog += "    TableName : " + request.fnGetTableName() + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
}
