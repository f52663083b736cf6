/*
 * Holds an in-memory list of DataConnection entries and moves it to and from
 * DataConnection.properties in a given directory. Loading reads a Count key. Then, for each index
 * from 1, it builds a DataConnection from keys prefixed ConnectionN and its parameters from
 * ConnectionN.ParameterM, and appends each one to the list. Saving writes the same key layout from
 * the current list order, so an entry's list position decides its N. Load and save run inside a
 * lock on a string literal, but the add, remove and get methods do not take that lock.
 */
package Zalrino.DataServer.Properties;

import Zalrino.DataServer.ETC.NamedValue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

public class DataConnectionProperties 
{
	/**
	 * Java interns equal string literals, so this is the same object that the other properties
	 * classes in this package lock on with the same literal; their load and save bodies run one at
	 * a time against these.
	 */
	private static String SynchronizedObject = "Synchronized Object";
	
	//====================================================================================================
	private Vector m_List = new Vector(); // Vector<DataConnection>
	
	//====================================================================================================
	public int fnGetDataConnectionCount()
	{
		return m_List.size();
	}
	//====================================================================================================
	public DataConnection fnGetDataConnection(int nIndex)
	{
		// An index outside 0 to count-1 makes elementAt throw ArrayIndexOutOfBoundsException.
		return (DataConnection)m_List.elementAt(nIndex);
	}
	//====================================================================================================
	public DataConnection fnGetDataConnectionByName(String strName)
	{
		// Linear scan that stops at the first entry whose name matches ignoring case, so with
		// duplicate names the earliest one wins; returns null when nothing matches, and a null
		// strName never matches because equalsIgnoreCase returns false for null.
		DataConnection Ret = null;
		
		boolean boolIsFind = false;
		
		int nCount = fnGetDataConnectionCount();
		for(int nIndex=0;nIndex<nCount && boolIsFind==false;nIndex++)
		{
			DataConnection dc = fnGetDataConnection(nIndex);
			if (dc.fnGetName().equalsIgnoreCase(strName))
			{
				Ret = dc;
				boolIsFind = true;
			}
		}
		
		return Ret;
	}
	//====================================================================================================
	public void fnAddDataConnection(DataConnection dc)
	{
		m_List.add(dc);
	}
	//====================================================================================================
	public void fnRemoveDataConnection(DataConnection dc)
	{
		// Vector.remove(Object) drops only the first element equal to dc, by its equals method.
		m_List.remove(dc);
	}
	//====================================================================================================
	public void fnRemoveAllDataConnection()
	{
		m_List.removeAllElements();
	}
	//====================================================================================================
	public void fnLoadPropertiesFile(String strPropertiesDirectory) throws Exception
	{
		// Entries read here are appended to whatever the list already holds, so loading twice
		// without fnRemoveAllDataConnection in between leaves every connection listed twice.
		synchronized (SynchronizedObject)
		{
			//1. DataConnection.properties 파일을 읽기위해 InputStream을 생성한다.
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(strPropertiesDirectory + "/DataConnection.properties");
			}
			catch (Exception e)
			{
				fis = null;
				// The caught exception is replaced, so only this message reaches the caller.
				throw new Exception("can't find file - DataConnection.properties");
			}

			//2. Properties 클래스를 생성한다.
			Properties prop = new Properties();
			try
			{
				prop.load(fis);
			}
			catch (Exception e)
			{
				// The stream is closed before rethrowing so a failed parse does not leave the file
				// handle open.
				fis.close();
				fis = null;
				prop = null;
				throw new Exception("can't read file - DataConnection.Properties");
			}
			
			//3. Properties 로부터 Connection의 개수를 구한다.
			int nConnectionCount = 0;
			try
			{
				// A missing Count defaults to 0, and the catch below also turns a non-numeric
				// value into 0; either way no connection is added.
				nConnectionCount = Integer.parseInt(prop.getProperty("Count", "0"));
			}
			catch (NumberFormatException e)
			{
				nConnectionCount = 0;
			}

			//4. Properties로 부터 Connection별로 정보를 읽어들여 List에 추가한다.
			if (nConnectionCount>0)
			{
				// Keys are 1-based: with Count=2 this reads Connection1.* and Connection2.*, and a
				// missing key still yields an entry whose field is an empty string.
				for(int nConnectionIndex=1;nConnectionIndex<=nConnectionCount;nConnectionIndex++)
				{
					String strConnectionName = "Connection" + Integer.toString(nConnectionIndex);
					
					DataConnection dc = new DataConnection();
					
					dc.fnSetName(prop.getProperty(strConnectionName + ".Name", ""));
					dc.fnSetDataSourceType(prop.getProperty(strConnectionName + ".SourceType", ""));
					dc.fnSetDataCodePage(prop.getProperty(strConnectionName + ".DataCodePage", ""));
					dc.fnSetSplitDataSet(prop.getProperty(strConnectionName + ".SplitDataSet", ""));
					dc.fnSetSplitRow(prop.getProperty(strConnectionName + ".SplitRow", ""));
					dc.fnSetSplitCol(prop.getProperty(strConnectionName + ".SplitCol", ""));
					
					int nParameterCount = 0;
					try
					{
						// Same rule per connection: a missing or non-numeric ParameterCount gives
						// no parameters.
						nParameterCount = Integer.parseInt(prop.getProperty(strConnectionName + ".ParameterCount", "0"));
					}
					catch (NumberFormatException e)
					{
						nParameterCount = 0;
					}
					
					if (nParameterCount>0)
					{
						for(int nParameterIndex=1;nParameterIndex<=nParameterCount;nParameterIndex++)
						{
							// For example, the second parameter of the first connection comes from
							// Connection1.Parameter2.Name and Connection1.Parameter2.Value.
							String strParameterName = strConnectionName + ".Parameter" + Integer.toString(nParameterIndex);
							
							NamedValue nv = new NamedValue();
							
							nv.fnSetName(prop.getProperty(strParameterName + ".Name", ""));
							nv.fnSetValue(prop.getProperty(strParameterName + ".Value", ""));
							
							dc.fnGetParameterList().fnAddNamedValue(nv);
						}						
					}
					
					fnAddDataConnection(dc);
				}
			}
			
			//5. Inputstream을 닫는다.
			fis.close();
		}
	}
	//====================================================================================================
	public void fnSavePropertiesFile(String strPropertiesDirectory) throws Exception
	{
		synchronized (SynchronizedObject)
		{
			//1. Properties 클래스를 생성한다.
			Properties prop = new Properties();

			//2. List에 있는 정보를 Properties에 복사한다.
			int nConnectionCount = fnGetDataConnectionCount();
			prop.setProperty("Count", Integer.toString(nConnectionCount));

			if (nConnectionCount>0)
			{
				for(int nConnectionIndex=1;nConnectionIndex<=nConnectionCount;nConnectionIndex++)
				{
					String strConnectionName = "Connection" + Integer.toString(nConnectionIndex);
					
					// The 1-based key number N maps to list position N-1.
					DataConnection dc = fnGetDataConnection(nConnectionIndex - 1);
					
					// Properties rejects null values with NullPointerException, so every getter
					// here must return non-null; values set by fnLoadPropertiesFile are never null
					// because each getProperty call there supplies a default.
					prop.setProperty(strConnectionName + ".Name", dc.fnGetName());
					prop.setProperty(strConnectionName + ".SourceType", dc.fnGetDataSourceType());
					prop.setProperty(strConnectionName + ".DataCodePage", dc.fnGetDataCodePage());
					prop.setProperty(strConnectionName + ".SplitDataSet", dc.fnGetSplitDataSet());
					prop.setProperty(strConnectionName + ".SplitRow", dc.fnGetSplitRow());
					prop.setProperty(strConnectionName + ".SplitCol", dc.fnGetSplitCol());
					
					int nParameterCount = dc.fnGetParameterList().fnGetSize();
					prop.setProperty(strConnectionName + ".ParameterCount", Integer.toString(nParameterCount));
					
					if (nParameterCount>0)
					{
						for(int nParameterIndex=1;nParameterIndex<=nParameterCount;nParameterIndex++)
						{
							String strParameterName = strConnectionName + ".Parameter" + Integer.toString(nParameterIndex);
							
							NamedValue nv = dc.fnGetParameterList().fnGetNamedValue(nParameterIndex-1);
							
							prop.setProperty(strParameterName + ".Name", nv.fnGetName());
							prop.setProperty(strParameterName + ".Value", nv.fnGetValue());
						}						
					}
				}
			}
			
			//3. DataConnection.properties 파일을 기록하기 위해 OutputStream을 생성한다.
			FileOutputStream fos = null;
			try
			{
				// Opening with append false truncates the old file, so only the keys built above
				// end up in it.
				fos = new FileOutputStream(strPropertiesDirectory + "/DataConnection.properties", false);
			}
			catch (Exception e)
			{
				fos = null;
				throw new Exception("can't find file - DataConnection.properties");
			}
			
			//4. Properties 정보를 파일에 기록한다.
			try
			{
				// store also writes a timestamp comment line, and the order of keys in the file is
				// not fixed.
				prop.store(fos, "");
			}
			catch (Exception e)
			{
				// The stream is closed before rethrowing so a failed write does not leave the file
				// handle open.
				fos.close();
				fos = null;
				prop = null;
				throw new Exception("can't write file - DataConnection.Properties");
			}
			fos.close();
		}
	}
}
