/*
 * Keeps an in-memory list of DataSource entries and fills it from DataSource.properties in a given
 * directory; unlike the connection properties, it only loads and never writes. Loading reads
 * Count, then for each index from 1 reads SourceN.Type, SourceN.ClassName and SourceN.ParameterM
 * entries, and appends each DataSource it builds. fnGetDataSourceByType returns the first entry
 * whose type matches ignoring case. The load body runs under a lock on an interned string, but the
 * list accessors do not take it.
 */
package Zalrino.DataServer.Properties;

import Zalrino.DataServer.ETC.NamedValue;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

public class DataSourceProperties 
{
	/**
	 * Same interned literal as the other properties classes, so a load here cannot run alongside
	 * their loads and saves.
	 */
	private static String SynchronizedObject = "Synchronized Object";
	
	//====================================================================================================
	private Vector m_List = new Vector(); // Vector<DataSource>
	
	//====================================================================================================
	public int fnGetDataSourceCount()
	{
		return m_List.size();
	}
	//====================================================================================================
	public DataSource fnGetDataSource(int nIndex)
	{
		return (DataSource)m_List.elementAt(nIndex);
	}
	//====================================================================================================
	public DataSource fnGetDataSourceByType(String strType)
	{
		// Stops at the first type that matches ignoring case, so a repeated type hides later
		// entries; returns null when nothing matches or when strType is null.
		DataSource Ret = null;
		
		boolean boolIsFind = false;
		
		int nCount = fnGetDataSourceCount();
		for(int nIndex=0;nIndex<nCount && boolIsFind==false;nIndex++)
		{
			DataSource ds = fnGetDataSource(nIndex);
			if (ds.fnGetType().equalsIgnoreCase(strType))
			{
				Ret = ds;
				boolIsFind = true;
			}
		}
		
		return Ret;
	}
	//====================================================================================================
	public void fnAddDataSource(DataSource ds)
	{
		m_List.add(ds);
	}
	//====================================================================================================
	public void fnRemoveDataSource(DataSource ds)
	{
		m_List.remove(ds);
	}
	//====================================================================================================
	public void fnRemoveAllDataSource()
	{
		m_List.removeAllElements();
	}
	//====================================================================================================
	public void fnLoadPropertiesFile(String strPropertiesDirectory) throws Exception
	{
		// Results are appended to the existing entries, so loading twice without
		// fnRemoveAllDataSource lists each source twice.
		synchronized (SynchronizedObject)
		{
			//1. DataSource.properties 파일을 읽기위해 InputStream을 생성한다.
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(strPropertiesDirectory + "/DataSource.properties");
			}
			catch (Exception e)
			{
				fis = null;
				throw new Exception("can't find file - DataSource.properties");
			}

			//2. Properties 클래스를 생성한다.
			Properties prop = new Properties();
			try
			{
				prop.load(fis);
			}
			catch (Exception e)
			{
				fis.close();
				fis = null;
				prop = null;
				throw new Exception("can't read file - DataSource.Properties");
			}
			
			//3. Properties 로부터 DataSource의 개수를 구한다.
			int nSourceCount = 0;
			try
			{
				// A missing or non-numeric Count gives 0, and the file is then only opened, parsed
				// and closed.
				nSourceCount = Integer.parseInt(prop.getProperty("Count", "0"));
			}
			catch (NumberFormatException e)
			{
				nSourceCount = 0;
			}

			//4. Properties로 부터 DataSource별로 정보를 읽어들여 List에 추가한다.
			if (nSourceCount>0)
			{
				for(int nSourceIndex=1;nSourceIndex<=nSourceCount;nSourceIndex++)
				{
					String strSourceName = "Source" + Integer.toString(nSourceIndex);
					
					DataSource ds = new DataSource();
					
					ds.fnSetType(prop.getProperty(strSourceName + ".Type", ""));
					ds.fnSetClassName(prop.getProperty(strSourceName + ".ClassName", ""));
					
					int nParameterCount = 0;
					try
					{
						nParameterCount = Integer.parseInt(prop.getProperty(strSourceName + ".ParameterCount", "0"));
					}
					catch (NumberFormatException e)
					{
						nParameterCount = 0;
					}
					
					if (nParameterCount>0)
					{
						for(int nParameterIndex=1;nParameterIndex<=nParameterCount;nParameterIndex++)
						{
							// Parameter keys are nested and 1-based: Source3.Parameter1 holds the
							// first parameter of the third source.
							String strParameterName = strSourceName + ".Parameter" + Integer.toString(nParameterIndex);
							
							NamedValue nv = new NamedValue();
							
							nv.fnSetName(prop.getProperty(strParameterName + ".Name", ""));
							// The value comes from the DefaultValue key, not from Value as in the
							// connection file.
							nv.fnSetValue(prop.getProperty(strParameterName + ".DefaultValue", ""));
							
							ds.fnGetParameterList().fnAddNamedValue(nv);
						}						
					}

					fnAddDataSource(ds);
				}
			}
			
			//5. Inputstream을 닫는다.
			fis.close();
		}
	}
}
