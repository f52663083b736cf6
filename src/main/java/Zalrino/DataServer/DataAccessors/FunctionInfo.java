/*
 * Holds the schema and name of one stored procedure or function read from metadata; both start as
 * empty strings.
 */
package Zalrino.DataServer.DataAccessors;

public class FunctionInfo
{
	private String m_strSchema="";
	private String m_strName="";
	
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
}
