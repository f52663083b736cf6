/*
 * Caches each kind of properties object in the servlet context so that later requests reuse one
 * loaded copy. One shared instance holds the directory that every load and save uses, so
 * fnSetRealPath must be called before any load or save; until then it is an empty string. Each
 * lazy loader checks a per-kind flag attribute for the text "OK" and returns the stored object.
 * Otherwise it calls the matching Force method, which reads the file, stores the object and sets
 * the flag. The save methods here only write the given object to disk and set no context
 * attributes.
 */
package Zalrino.DataServer.Properties;

import javax.servlet.ServletContext;

public class PropertiesManager {
	/**
	 * The holder class is initialised only on first access from fnGetInstance, so the single
	 * instance is created lazily, and JVM class-initialisation locking makes that creation happen
	 * once even across threads.
	 */
	private static final class SingletonHolder {
		static final PropertiesManager _singleton=new PropertiesManager();
	}
	
	private PropertiesManager() {
	}
	
	public static PropertiesManager fnGetInstance() {
		return SingletonHolder._singleton;
	}
	
	/**
	 * Shared by every caller of the single instance, so changing it redirects all later loads and
	 * saves.
	 */
	private String m_strRealPath="";
	
	public String fnGetRealPath() {
		return m_strRealPath;
	}
	public void fnSetRealPath(String strRealPath) {
		m_strRealPath=strRealPath;
	}
	
	/**
	 * A missing flag, or any value other than "OK", triggers a fresh load. A flag of "OK" with no
	 * stored object yields null, which callers such as the request processors check for.
	 */
	public ServerProperties fnLoadServerProperties(ServletContext app) throws Exception
	{
		ServerProperties Ret=null;
		String strIsLoadingServerProperties=(String)app.getAttribute("IsLoadingServerProperties");
		
		if((strIsLoadingServerProperties!=null)&&(strIsLoadingServerProperties.equals("OK"))) {
			Ret=(ServerProperties)app.getAttribute("ServerProperties");
		}
		else {
			Ret=this.fnLoadServerPropertiesForce(app);
		}
		
		return Ret;
	}
	
	/**
	 * Always rereads and replaces the attribute, so a request already holding the old object keeps
	 * using it while later lookups get the new one. If fnLoadPropertiesFile throws, no attribute
	 * is touched and any earlier cached object and flag stay in place.
	 */
	public ServerProperties fnLoadServerPropertiesForce(ServletContext app) throws Exception
	{
		ServerProperties Ret=new ServerProperties();
		Ret.fnLoadPropertiesFile(this.fnGetRealPath());
		app.setAttribute("ServerProperties",Ret);
		app.setAttribute("IsLoadingServerProperties","OK");
		
		
		return Ret;
	}
	
	/**
	 * Same flag-then-load pattern as fnLoadServerProperties, using the DataSourceProperties
	 * attributes.
	 */
	public DataSourceProperties fnLoadSourceProperties(ServletContext app) throws Exception
	{
		DataSourceProperties Ret=null;
		String strIsLoadingDataSourceProperties=(String)app.getAttribute("IsLoadingDataSourceProperties");
		
		if((strIsLoadingDataSourceProperties!=null)&&(strIsLoadingDataSourceProperties.equals("OK"))) {
			Ret=(DataSourceProperties)app.getAttribute("DataSourceProperties");
		}
		else {
			Ret=this.fnLoadSourcePropertiesForce(app);
		}
		
		return Ret;
	}
	
	public DataSourceProperties fnLoadSourcePropertiesForce(ServletContext app) throws Exception
	{
		DataSourceProperties Ret=new DataSourceProperties();
		Ret.fnLoadPropertiesFile(this.fnGetRealPath());
		app.setAttribute("DataSourceProperties",Ret);
		app.setAttribute("IsLoadingDataSourceProperties","OK");
		
		return Ret;
	}
	
	/**
	 * Same flag-then-load pattern, using the DataConnectionProperties attributes; the connection
	 * processors edit the object returned here in place.
	 */
	public DataConnectionProperties fnLoadConnectionProperties(ServletContext app) throws Exception
	{
		DataConnectionProperties Ret=null;
		String strIsLoadingDataConnectionProperties=(String)app.getAttribute("IsLoadingDataConnectionProperties");
		
		if((strIsLoadingDataConnectionProperties!=null)&&(strIsLoadingDataConnectionProperties.equals("OK"))) {
			Ret=(DataConnectionProperties)app.getAttribute("DataConnectionProperties");
		}
		else {
			Ret=this.fnLoadConnectionPropertiesForce(app);
		}
		
		return Ret;
	}
	
	public DataConnectionProperties fnLoadConnectionPropertiesForce(ServletContext app) throws Exception
	{
		DataConnectionProperties Ret=new DataConnectionProperties();
		Ret.fnLoadPropertiesFile(this.fnGetRealPath());
		app.setAttribute("DataConnectionProperties",Ret);
		app.setAttribute("IsLoadingDataConnectionProperties","OK");
		
		
		return Ret;
	}
	
	/**
	 * Same flag-then-load pattern, using the LicenseProperties attributes.
	 */
	public LicenseProperties fnLoadLicenseProperties(ServletContext app) throws Exception
	{
		LicenseProperties Ret=null;
		String strIsLoadingLicenseProperties=(String)app.getAttribute("IsLoadingLicenseProperties");
		
		if((strIsLoadingLicenseProperties!=null)&&(strIsLoadingLicenseProperties.equals("OK"))) {
			Ret=(LicenseProperties)app.getAttribute("LicenseProperties");
		}
		else {
			Ret=this.fnLoadLicensePropertiesForce(app);
		}
		
		return Ret;
	}
	
	public LicenseProperties fnLoadLicensePropertiesForce(ServletContext app) throws Exception
	{
		LicenseProperties Ret=new LicenseProperties();
		Ret.fnLoadPropertiesFile(this.fnGetRealPath());
		app.setAttribute("IsLoadingLicenseProperties","OK");
		app.setAttribute("LicenseProperties",Ret);
		
		return Ret;
	}
	
	/**
	 * When sp came from fnLoadServerProperties it is the cached object itself, so the context
	 * already holds the edited values and only the file needs writing.
	 */
	public void fnSaveServerProperties(ServerProperties sp) throws Exception
	{
		sp.fnSavePropertiesFile(this.fnGetRealPath());
	}
	
	public void fnSaveConnectionProperties(DataConnectionProperties dcp) throws Exception
	{
		dcp.fnSavePropertiesFile(this.fnGetRealPath());
	}
	
	/**
	 * Same flag-then-load pattern, using the CryptoProperties attributes.
	 */
	public CryptoProperties fnLoadCryptoProperties(ServletContext app) throws Exception
	{
		CryptoProperties Ret=null;
		String strIsLoadingCryptoProperties=(String)app.getAttribute("IsLoadingCryptoProperties");
		
		if((strIsLoadingCryptoProperties!=null)&&(strIsLoadingCryptoProperties.equals("OK"))) {
			Ret=(CryptoProperties)app.getAttribute("CryptoProperties");
		}
		else {
			Ret=this.fnLoadCryptoPropertiesForce(app);
		}
		
		return Ret;
	}
	
	public CryptoProperties fnLoadCryptoPropertiesForce(ServletContext app) throws Exception
	{
		CryptoProperties Ret=new CryptoProperties();
		Ret.fnLoadPropertiesFile(this.fnGetRealPath());
		app.setAttribute("CryptoProperties",Ret);
		app.setAttribute("IsLoadingCryptoProperties","OK");
		
		
		return Ret;
	}
	
}
