/*
 * Holds one stored-function parameter read from metadata: its name, type name, size as text and
 * its kind word. All start as empty strings, and the kind stays empty when the driver reports a
 * code that has no word.
 */
package Zalrino.DataServer.DataAccessors;

public class ParameterInfo
{
	private String m_strName="";
	private String m_strType="";
	private String m_strSize="";
	private String m_strParameterType=""; //Unknown,In,InOut,Result,Out,Return
	
	public ParameterInfo()
	{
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
	public String fnGetSize()
	{
		return m_strSize;
	}	
	public void fnSetSize(String strSize)
	{
		m_strSize = strSize;
	}		
	public String fnGetParameterType()
	{
		return m_strParameterType;
	}
	public void fnSetParameterType(String strParameterType)
	{
		m_strParameterType = strParameterType;
	}			
}
