/*
 * Describes one query either as SQL text or as a named function with a result key and parameters,
 * chosen by the query type constants. The parameter list is created once and returned by
 * reference, so callers fill it in place; the result key starts null while the other strings start
 * empty.
 */
package Zalrino.DataServer.ETC;

/**
 * SQL 쿼리문을 가지고 있는 클래스
 */

public class QueryType {
	public static final int enumQueryTypeSQL = 1; 					//SQL 쿼리형태로된 상수
	public static final int enumQueryTypeFunction = 2;  	//Function형태로된 상수

	private int m_eQueryType = enumQueryTypeSQL;
	private String m_strSQL = "";
	private String m_strFunctionName = "";
	private String m_strFunctionResultKey;
	private NamedValueTypeList m_FunctionParameterList = new NamedValueTypeList();
	
	public int fnGetQueryType(){
		return m_eQueryType;
	}
	
	public void fnSetQueryType(int eQueryType){
		m_eQueryType = eQueryType;
	}
	
	public String fnGetSQL(){
		return m_strSQL;
	}
	
	public void fnSetSQL(String strSQL){
		m_strSQL = strSQL;
	}

	public String fnGetFunctionName(){
		return m_strFunctionName;
	}
	
	public void fnSetFunctionName(String strFunctionName){
		m_strFunctionName = strFunctionName;
	}
	
	public String fnGetFunctionResultKey(){
		return m_strFunctionResultKey;
	}
	
	public void fnSetFunctionResultKey(String strFunctionResultKey){
		m_strFunctionResultKey = strFunctionResultKey;
	}
	
	public NamedValueTypeList fnGetFunctionParameterList(){
		return m_FunctionParameterList;
	}
}
