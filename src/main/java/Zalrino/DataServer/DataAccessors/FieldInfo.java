/*
 * Holds one column's name, type name and size as strings, filled from table or recordset metadata;
 * each field starts empty rather than null.
 */
package Zalrino.DataServer.DataAccessors;

public class FieldInfo
{
	private String m_strName="";
	private String m_strType="";
	private String m_strSize="";
	
	public String fnGetName()
	{
		return m_strName;
	}
	public void fnSetName(String strName)
	{
		m_strName = strName;
	}
	public String fnGetType()
	{
		return m_strType;
	}
	public void fnSetType(String strType)
	{
		m_strType = strType;
	}
	public String fnGetSize()
	{
		return m_strSize;
	}	
	public void fnSetSize(String strSize)
	{
		m_strSize = strSize;
	}	
}
