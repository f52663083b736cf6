/*
 * Holds one data connection's settings: a name, a data source type, a code page, a parameter list
 * and three split strings, every string starting empty. The accessors just read and replace
 * fields, with no checks on the values given.
 */
package Zalrino.DataServer.Properties;

import Zalrino.DataServer.ETC.NamedValueList;

public class DataConnection
{

	public String fnGetSplitCol()
	{
		return m_strSplitCol;
	}

	public void fnSetSplitCol(String mStrSplitCol)
	{
		this.m_strSplitCol = mStrSplitCol;
	}

	public String fnGetSplitRow()
	{
		return m_strSplitRow;
	}

	public void fnSetSplitRow(String mStrSplitRow)
	{
		this.m_strSplitRow = mStrSplitRow;
	}

	public String fnGetSplitDataSet()
	{
		return m_strSplitDataset;
	}

	public void fnSetSplitDataSet(String mStrSplitDataSet)
	{
		this.m_strSplitDataset = mStrSplitDataSet;
	}

	private String m_strName = "";

	private String m_strDataSourceType = "";

	private String m_strDataCodePage = "";

	/**
	 * Has no setter: the list is created with the connection and returned by reference, so callers
	 * add parameters to it in place.
	 */
	private NamedValueList m_ParameterList = new NamedValueList();

	private String m_strSplitCol = "";

	private String m_strSplitRow = "";

	private String m_strSplitDataset = "";

	public String fnGetName()
	{
		return m_strName;
	}

	public void fnSetName(String strName)
	{
		m_strName = strName;
	}

	public String fnGetDataSourceType()
	{
		return m_strDataSourceType;
	}

	public void fnSetDataSourceType(String strDataSourceType)
	{
		m_strDataSourceType = strDataSourceType;
	}

	public String fnGetDataCodePage()
	{
		return m_strDataCodePage;
	}

	public void fnSetDataCodePage(String strDataCodePage)
	{
		m_strDataCodePage = strDataCodePage;
	}

	public NamedValueList fnGetParameterList()
	{
		return m_ParameterList;
	}
}
