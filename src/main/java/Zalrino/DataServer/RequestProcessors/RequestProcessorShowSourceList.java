/*
 * Lists the type of every configured data source as a flat text body, each type followed by the
 * "[;]" separator, then writes an info log entry. It throws before writing anything if the source
 * properties cannot be loaded.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.DataSource;
import Zalrino.DataServer.Properties.DataSourceProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowSourceList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowSourceList {

  public static void fnProcess(RequestShowSourceList request, HttpServletResponse res,
      ServletContext app, HttpSession ses) throws Exception {
    DataSourceProperties sp = PropertiesManager.fnGetInstance().fnLoadSourceProperties(app);
    if (sp == null) {
      throw new Exception("can't find Source Properties");
    }
    res.setContentType("text/xml;charset=utf-8");

    int nCount = sp.fnGetDataSourceCount();
    // Entries that come back null are skipped, so the output can hold fewer types than the count;
    // with a count of zero the body is empty.
    for (int nIndex = 0; nIndex < nCount; nIndex++) {
      DataSource ds = sp.fnGetDataSource(nIndex);
      if (ds != null) {
        res.getWriter().print(ds.fnGetType());
        // The separator also follows the last entry, e.g. types "A" and "B" give "A[;]B[;]".
        res.getWriter().print("[;]");
      }

    }

    String strLog = "";
    strLog += ("    " + "Client IP : " + request.fnGetClientIP() + "\r\n");
    strLog += ("    " + "Request   : Show Source List" + "\r\n");
    LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
  }
}
