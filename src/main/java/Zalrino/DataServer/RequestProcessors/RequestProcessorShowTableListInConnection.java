/*
 * Opens the named connection, writes every table it reports as schema, name and type fields, and
 * always closes the connection and logs the outcome. Errors from lookup, open or listing are
 * caught rather than thrown, so the caller sees a normal return and the response ends with an
 * "Error :" line. The connection name must resolve through RequestProcessorUtil to both an
 * accessor class and a parameter list; the accessor must be opened before fnGetTableInfoList is
 * called.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.DataAccessors.TableInfo;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.Requests.RequestShowTableListInConnection;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowTableListInConnection {

  public static void fnProcess(RequestShowTableListInConnection request, HttpServletRequest req,
      HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception {
    IDataAccessable da = null;
    String strErrorMessage = "";
    boolean boolIsHappenedError = false;
    try {
      // If this throws, da stays null and the finally block skips the close.
      da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);
      if (da == null) {
        throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName()
                            + ")");
      }
      NamedValueList ParameterList =
          RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);
      da.fnOpenDataConnection(ParameterList);

      Vector TableInfoList = da.fnGetTableInfoList();

      // Set only once the list has been fetched, so an earlier failure leaves the content type to
      // the caller's default.
      res.setContentType("text/xml;charset=utf-8");

      int nCount = TableInfoList.size();
      // Each table becomes fields joined by "[,]" and ended by "[;]", e.g.
      // "dbo[,]Users[,]TABLE[;]"; null entries are skipped.
      for (int nIndex = 0; nIndex < nCount; nIndex++) {
        TableInfo ti = (TableInfo) TableInfoList.get(nIndex);
        if (ti != null) {
          res.getWriter().print(ti.fnGetSchema());
          res.getWriter().print("[,]");
          res.getWriter().print(ti.fnGetName());
          res.getWriter().print("[,]");
          res.getWriter().print(ti.fnGetType());
          res.getWriter().print("[;]");
        }
      }
    }
    catch(Exception e) {
      // An exception with no message leaves null here, and the error line then prints "Error :
      // null".
      strErrorMessage = e.getMessage();
      boolIsHappenedError = true;
    }
    finally{
      if (da != null) {
        // after a failed open there is nothing to close, and the first error is the one answered
        try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
      }
      String strLog = "";
      if (boolIsHappenedError == true) {
        // Rows already written before a failure stay in the body, so the error line can follow
        // partial output.
        res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
        strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
        // The error log records the request's parameters rather than the connection name alone.
        strLog += ("    " + "Parameter : " + LogWriter.fnMakeLog(req) + "\r\n");
        strLog += ("    " + "Error     : " + strErrorMessage + "\r\n");
        LogWriter.fnGetInstance().fnWriteLogForError(strLog);
      }
      else {
        strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
        strLog += ("    " + "Request   : Show Table  List In Connection" + "\r\n");
        // Reached only when listing and closing both succeeded; a close failure after a good
        // listing is rethrown above and skips this log.
        strLog += ("    " + "ConnectionName : " + request.fnGetConnectionName() + "\r\n");
        LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
      }
    }
  }
}
