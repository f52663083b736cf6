/*
 * Holds the schema, name and type of one table-like object listed from database metadata, as
 * strings that start empty.
 */
package Zalrino.DataServer.DataAccessors;

public class TableInfo
{
	private String m_strSchema="";
	private String m_strName="";
	private String m_strType="";
	
	public String fnGetSchema()
	{
		return m_strSchema;
	}
	public void fnSetSchema(String strSchema)
	{
		m_strSchema = strSchema;
	}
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
}
