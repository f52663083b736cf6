/*
 * Holds the server-wide settings read from and written to RexDataServer.properties in a given
 * directory. fnLoadPropertiesFile overwrites every field from the file, using a fallback for each
 * absent key, and fnSavePropertiesFile writes all six fields back over the whole file. Both lock
 * on one static object, so loads and saves from any instance run one at a time.
 */
package Zalrino.DataServer.Properties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ServerProperties {
	/**
	 * Static lock shared by every instance, so file access is serialized across instances, not
	 * just per object.
	 */
	static private String SynchronizedObject="Synchronized Object";
	
	/**
	 * These defaults hold only until a load; after fnLoadPropertiesFile a missing LogType becomes
	 * an empty string, not "NoLog".
	 */
	private String m_strVersion="0.0.0.0";
	private String m_strManagerPassword="0000";
	private String m_strLogType="NoLog";
	private String m_strLogPath="";
	private String m_strClientCodePage="";
	private String m_strServerCodePage="";
	
	public ServerProperties() {
	}
	
	public String fnGetVersion() {
		return m_strVersion;
	}
	public void fnSetVersion(String strVersion) {
		m_strVersion=strVersion;
	}
	
	public String fnGetManagerPassword() {
		return m_strManagerPassword;
	}
	public void fnSetManagerPassword(String strManagerPassword) {
		m_strManagerPassword=strManagerPassword;
	}
	
	public String fnGetLogType() {
		return m_strLogType;
	}
	public void fnSetLogType(String strLogType) {
		m_strLogType=strLogType;
	}
	
	public String fnGetLogPath() {
		return m_strLogPath;
	}
	public void fnSetLogPath(String strLogPath) {
		m_strLogPath=strLogPath;
	}
	
	public String fnGetClientCodePage() {
		return m_strClientCodePage;
	}
	public void fnSetClientCodePage(String strClientCodePage) {
		m_strClientCodePage=strClientCodePage;
	}
	
	public String fnGetServerCodePage() {
		return m_strServerCodePage;
	}
	public void fnSetServerCodePage(String strServerCodePage) {
		m_strServerCodePage=strServerCodePage;
	}
	
	public void fnLoadPropertiesFile(String strPropertiesDirectory) throws Exception
    {
		synchronized(SynchronizedObject) {
			FileInputStream fis=null;
			
			try {
				// Any open failure, such as a missing file or directory, is replaced by an
				// exception naming the full path tried; the original cause is dropped.
				fis=new FileInputStream(strPropertiesDirectory+"/RexDataServer.properties");
			} catch (Exception e) {
				fis=null;
				throw new Exception("can't find file - RexDataServer.properties =>"+strPropertiesDirectory+"/RexDataServer.properties");
			}	
			
			Properties prop=new Properties();
			
			try {
				// On a read error the stream is closed before rethrowing, and no field has changed
				// yet because all assignments come after a complete load.
				prop.load(fis);
				
			} catch (Exception e) {
				fis.close();
				fis=null;
				prop=null;
				throw new Exception("can't read file - RexDataServer.Properties");
			}
			
			// Every key gets a fallback, so a load always overwrites all six fields, including
			// values set earlier through setters.
			this.fnSetVersion(prop.getProperty("Version","0.0.0.0"));
			this.fnSetManagerPassword(prop.getProperty("ManagerPassword","0000"));
			this.fnSetLogType(prop.getProperty("LogType",""));
			this.fnSetLogPath(prop.getProperty("LogPath",""));
			this.fnSetClientCodePage(prop.getProperty("ClientCodePage",""));
			this.fnSetServerCodePage(prop.getProperty("ServerCodePage",""));
			
			fis.close();
		}
    }
	
	/**
	 * Locks the instance and then the static object, so a save waits for any load or save in
	 * progress on any instance.
	 */
	public synchronized void fnSavePropertiesFile(String strPropertiesDirectory) throws Exception
	{
		
		synchronized(SynchronizedObject) {
			Properties prop=new Properties();
			
			// Properties rejects null values, so each getter must return non-null here; a setter
			// called earlier with null would make this line throw.
			prop.setProperty("Version",this.fnGetVersion());
			prop.setProperty("ManagerPassword",this.fnGetManagerPassword());
			prop.setProperty("LogType",this.fnGetLogType());
			prop.setProperty("LogPath",this.fnGetLogPath());
			prop.setProperty("ClientCodePage",this.fnGetClientCodePage());
			prop.setProperty("ServerCodePage",this.fnGetServerCodePage());
			
			FileOutputStream fos=null;		
			
			try {
				// Passing false truncates the file, so after the write it holds only these six
				// keys and any other keys it had are gone.
				fos=new FileOutputStream(strPropertiesDirectory+"/RexDataServer.properties",false);
			} catch (Exception e) {
				fos=null;
				throw new Exception("can't find file - DataConnection.properties");
			}
			
			try {
				// With an empty comment, store still writes a "#" comment line and a timestamp
				// line before the entries.
				prop.store(fos,"");
			} catch (Exception e) {
				fos.close();
				fos=null;
				prop=null;
				throw new Exception("can't write file - DataConnection.Properties");
			}
			
			fos.close();
		}
	}
}
