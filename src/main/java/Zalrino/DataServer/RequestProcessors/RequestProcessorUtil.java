/*
 * Shared helpers for the request processors: a session check for the manager login, HTML escaping
 * for error text, and lookups that resolve a connection name through the connection properties.
 * fnGetDataAccessor follows the connection's data-source type into the source properties and
 * builds the accessor class by reflection, while the other lookups return a single setting of the
 * connection. Every lookup loads the properties through PropertiesManager on each call and throws
 * when they or the named connection cannot be found.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.Properties.DataConnection;
import Zalrino.DataServer.Properties.DataConnectionProperties;
import Zalrino.DataServer.Properties.DataSource;
import Zalrino.DataServer.Properties.DataSourceProperties;
import Zalrino.DataServer.Properties.PropertiesManager;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

public class RequestProcessorUtil {

  public static void fnCheckLoginManager(HttpSession ses) throws Exception {
    // The attribute must be a String equal to "OK"; a missing attribute or any other value throws,
    // and a non-String value fails the cast.
    String strIsLoginManager = (String)ses.getAttribute("IsLoginManager");
    if (strIsLoginManager != null && strIsLoginManager.equals("OK") == true)
      return;
    throw new Exception("not login manager");
  }

  /** The text with &, < and > as entities, so that an error line shows request input as text. */
  public static String fnEscapeHTML(String str) {
    // "&" is replaced first so the entities added by the later steps are not escaped again, e.g.
    // "<" gives "&lt;" rather than "&amp;lt;".
    return str == null ? null : str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }


  public static IDataAccessable fnGetDataAccessor(String strConnectionName, ServletContext app)
      throws Exception {
    IDataAccessable Ret = null;

    DataConnectionProperties cp =
        PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataSourceProperties sp = PropertiesManager.fnGetInstance().fnLoadSourceProperties(app);
    if (sp == null)
      throw new Exception("can't find Source Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(strConnectionName);
    if (dc == null)
      throw new Exception("can't find Data Connection("
                          + strConnectionName + ")");

    // A type with no matching source leaves ds null; the resulting NullPointerException falls
    // inside the try below and is reported as a creation failure.
    DataSource ds = sp.fnGetDataSourceByType(dc.fnGetDataSourceType());

    try {
      // The class needs a public no-argument constructor and must implement IDataAccessable, or
      // the cast fails; either failure becomes the same message naming the data-source type.
      Ret = (IDataAccessable)Class.forName(ds.fnGetClassName()).newInstance();
    }
    catch (Exception e) {
      Ret = null;
      throw new Exception("can't create DataAccessor Class(" + dc.fnGetDataSourceType() + ")");
    }
    return Ret;
  }

  public static NamedValueList fnGetConnectionParameterList(String strConnectionName,
      ServletContext app) throws Exception {
    NamedValueList Ret = null;

    DataConnectionProperties cp =
        PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(strConnectionName);
    if (dc == null)
      throw new Exception("can't find Data Connection(" + strConnectionName + ")");

    // The connection's own list is returned, as fnGetParameterList gives it, for the caller to
    // pass to fnOpenDataConnection.
    Ret = dc.fnGetParameterList();

    return Ret;
  }

  /**
   * Returns the connection's data-set split string; this and the row and column variants below
   * repeat the same lookup and differ only in the field read.
   */
  public static String fnGetConnectionDatasetSplit(String strConnectionName, ServletContext app)
      throws Exception {
    String strDataSetSplit = "";

    DataConnectionProperties cp =
        PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(strConnectionName);
    if (dc == null)
      throw new Exception("can't find Data Connection(" + strConnectionName + ")");

    strDataSetSplit = dc.fnGetSplitDataSet();

    return strDataSetSplit;
  }

  public static String fnGetConnectionRowSplit(String strConnectionName, ServletContext app)
      throws Exception {
    String strRowSplit = "";

    DataConnectionProperties cp =
        PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(strConnectionName);
    if (dc == null)
      throw new Exception("can't find Data Connection(" + strConnectionName + ")");

    strRowSplit = dc.fnGetSplitRow();

    return strRowSplit;
  }

  public static String fnGetConnectionColSplit(String strConnectionName, ServletContext app)
      throws Exception {
    String strColSplit = "";

    DataConnectionProperties cp =
        PropertiesManager.fnGetInstance().fnLoadConnectionProperties(app);
    if (cp == null)
      throw new Exception("can't find Connection Properties");

    DataConnection dc = cp.fnGetDataConnectionByName(strConnectionName);
    if (dc == null)
      throw new Exception("can't find Data Connection(" + strConnectionName + ")");

    strColSplit = dc.fnGetSplitCol();

    return strColSplit;
  }
}
