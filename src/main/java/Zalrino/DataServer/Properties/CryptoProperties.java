/*
 * Loads and saves the nine rex.crypto.* settings in <directory>/Crypto.properties, keeping each
 * value as a string field with a getter and setter. fnLoadPropertiesFile overwrites every field
 * from the file, and fnSavePropertiesFile writes them all back, replacing the file. Both hold one
 * static lock, so loads and saves from any instance in the process run one at a time.
 */
package Zalrino.DataServer.Properties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class CryptoProperties
{
	/**
	 * Static, so the lock is shared by every instance rather than per object.
	 */
	private static String SynchronizedObject = "Synchronized Object";

	/**
	 * These defaults hold only until a load; after fnLoadPropertiesFile each missing key becomes
	 * an empty string, not the default shown here.
	 */
	private String m_WebFactory = "Zalrino.DataServer.ETC.RexWebCrypto";

	private String m_WebDecode = "true";

	private String m_WebEncode = "false";

	private String m_WebEncodeperflush = "true";

	private String m_WebEncodeperflushSeparator = "|!|";

	private String m_DbfieldEncodeFactory = "";

	private String m_DbfieldEncodeField = "";

	private String m_DbfieldDecodeFactory = "";

	private String m_DbfieldDecodeField = "";

	public String fnGetWebFactory()
	{
		return m_WebFactory;
	}

	public void fnSetWebFactory(String strWebFactory)
	{
		m_WebFactory = strWebFactory;
	}

	public String fnGetWebDecode()
	{
		return m_WebDecode;
	}

	public void fnSetWebDecode(String strWebDecode)
	{
		m_WebDecode = strWebDecode;
	}

	public String fnGetWebEncode()
	{
		return m_WebEncode;
	}

	public void fnSetWebEncode(String strWebEncode)
	{
		m_WebEncode = strWebEncode;
	}

	public String fnGetWebEncodeperflush()
	{
		return m_WebEncodeperflush;
	}

	public void fnSetWebEncodeperflush(String strWebEncodeperflush)
	{
		m_WebEncodeperflush = strWebEncodeperflush;
	}

	public String fnGetWebEncodeperflushSeparator()
	{
		return m_WebEncodeperflushSeparator;
	}

	public void fnSetWebEncodeperflushSeparator(
			String strWebEncodeperflushSeparator)
	{
		m_WebEncodeperflushSeparator = strWebEncodeperflushSeparator;
	}

	public String fnGetDbfieldEncodeFactory()
	{
		return m_DbfieldEncodeFactory;
	}

	public void fnSetDbfieldEncodeFactory(String strDbfieldEncodeFactory)
	{
		m_DbfieldEncodeFactory = strDbfieldEncodeFactory;
	}

	public String fnGetDbfieldEncodeField()
	{
		return m_DbfieldEncodeField;
	}

	public void fnSetDbfieldEncodeField(String strDbfieldEncodeField)
	{
		m_DbfieldEncodeField = strDbfieldEncodeField;
	}

	public String fnGetDbfieldDecodeFactory()
	{
		return m_DbfieldDecodeFactory;
	}

	public void fnSetDbfieldDecodeFactory(String strDbfieldDecodeFactory)
	{
		m_DbfieldDecodeFactory = strDbfieldDecodeFactory;
	}

	public String fnGetDbfieldDecodeField()
	{
		return m_DbfieldDecodeField;
	}

	public void fnSetDbfieldDecodeField(String strDbfieldDecodeField)
	{
		m_DbfieldDecodeField = strDbfieldDecodeField;
	}

	public void fnLoadPropertiesFile(String strPropertiesDirectory)
			throws Exception
	{
		synchronized (SynchronizedObject)
		{
			FileInputStream fis = null;
			try
			{
				// A null directory gives "null/Crypto.properties" instead of throwing here.
				fis = new FileInputStream(strPropertiesDirectory + "/Crypto.properties");
			}
			catch (Exception e)
			{
				fis = null;
				// The open failure is rethrown as a plain Exception carrying the full path,
				// without the original cause.
				throw new Exception("can't find file - Crypto.properties =>" + strPropertiesDirectory + "/Crypto.properties");
			}
			Properties prop = new Properties();
			try
			{
				prop.load(fis);
			}
			catch (Exception e)
			{
				// The stream is closed before rethrowing so a failed read does not keep the file
				// handle.
				fis.close();
				fis = null;
				prop = null;
				throw new Exception(
						"can't read file - RexDataServer.Properties");
			}

			fnSetWebFactory(prop.getProperty("rex.crypto.web.factory", ""));
			fnSetWebDecode(prop.getProperty("rex.crypto.web.decode", ""));
			fnSetWebEncode(prop.getProperty("rex.crypto.web.encode", ""));
			fnSetWebEncodeperflush(prop.getProperty("rex.crypto.web.encodeperflush", ""));
			fnSetWebEncodeperflushSeparator(prop.getProperty("rex.crypto.web.encodeperflush.separator", ""));

			fnSetDbfieldEncodeFactory(prop.getProperty(
					"rex.crypto.dbfield.encode.factory", ""));
			fnSetDbfieldEncodeField(prop.getProperty(
					"rex.crypto.dbfield.encode.field", ""));

			fnSetDbfieldDecodeFactory(prop.getProperty(
					"rex.crypto.dbfield.decode.factory", ""));
			fnSetDbfieldDecodeField(prop.getProperty(
					"rex.crypto.dbfield.decode.field", ""));

			fis.close();
		}
	}

	/**
	 * Synchronized on the instance and then on the shared static lock, so a save also waits for
	 * loads and saves on other instances.
	 */
	public synchronized void fnSavePropertiesFile(String strPropertiesDirectory)
			throws Exception
	{
		synchronized (SynchronizedObject)
		{
			Properties prop = new Properties();

			prop.setProperty("rex.crypto.web.factory", fnGetWebFactory());
			prop.setProperty("rex.crypto.web.decode", fnGetWebDecode());
			prop.setProperty("rex.crypto.web.encode", fnGetWebEncode());
			prop.setProperty("rex.crypto.web.encodeperflush", fnGetWebEncodeperflush());
			prop.setProperty("rex.crypto.web.encodeperflush.separator", fnGetWebEncodeperflushSeparator());

			prop.setProperty("rex.crypto.dbfield.encode.factory", fnGetDbfieldEncodeFactory());
			prop.setProperty("rex.crypto.dbfield.encode.field", fnGetDbfieldEncodeField());
			prop.setProperty("rex.crypto.dbfield.decode.factory", fnGetDbfieldDecodeFactory());
			prop.setProperty("rex.crypto.dbfield.decode.field", fnGetDbfieldDecodeField());

			FileOutputStream fos = null;
			try
			{
				// Append is false, so any existing file is truncated and keys not written below
				// are gone from it.
				fos = new FileOutputStream(strPropertiesDirectory + "/Crypto.properties", false);
			}
			catch (Exception e)
			{
				fos = null;
				throw new Exception("can't find file - Crypto.properties");
			}
			try
			{
				// Properties.store writes ISO 8859-1 with escapes, the same form prop.load reads
				// back, after a comment header.
				prop.store(fos, "");
			}
			catch (Exception e)
			{
				fos.close();
				fos = null;
				prop = null;
				throw new Exception("can't write file - Crypto.properties");
			}
			fos.close();
		}
	}
}
