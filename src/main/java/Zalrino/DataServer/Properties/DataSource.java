/*
 * Describes one data source from DataSource.properties: a type string used as its lookup key, a
 * class name, and a list of named parameters whose values are defaults. Fields start as empty
 * strings and an empty list, so the getters return non-null until a setter is given null.
 */
package Zalrino.DataServer.Properties;

import Zalrino.DataServer.ETC.NamedValueList;

public class DataSource 
{
	/* 속성파일의 [sample]
	 * - Type : 데이터 소스 타입
	 * - ClassName : Reference Class Name
	 * - Parameter1 ~ Parameterxx : Name + DefaultValue를 갖는다.
	 * 			   (속성파일상 생략할 수 있고, 기본값은 Parameter1 임. 1이상 올라가면서 연속성을 갖는다.)
	*/

	private String       m_strType;
	private String       m_strClassName;
	/**
	 * Created once in the constructor and handed out by reference; callers add parameters by
	 * changing this list directly.
	 */
	private NamedValueList m_ParameterList;

	//====================================================================================================
	public DataSource()
	{
		m_strType = "";
		m_strClassName = "";
		m_ParameterList = new NamedValueList();
	}
	//====================================================================================================
	public String fnGetType()
	{
		return m_strType;
	}
	//====================================================================================================
	public void fnSetType(String strType)
	{
		m_strType = strType;
	}
	//====================================================================================================
	public String fnGetClassName()
	{
		return m_strClassName;
	}
	//====================================================================================================
	public void fnSetClassName(String strClassName)
	{
		m_strClassName = strClassName;
	}
	//====================================================================================================
	public NamedValueList fnGetParameterList()
	{
		return m_ParameterList;
	}
}
