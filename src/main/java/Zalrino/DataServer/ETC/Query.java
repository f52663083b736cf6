/*
 * Holds one query read from the web parameters: SQL text, or a function name with a result key and
 * a list of name and value parameters. The query type says which of the two applies.
 */
package Zalrino.DataServer.ETC;

/**
 * SQL 쿼리문을 가지고 있는 클래스. QueryType 과 같으나 Function 파라메터가 NamedValueList 이다.
 */
public class Query {
	/**
	 * The values 1 and 2 are what a client sends as Query<n>.Type, and WebParameterAnalyzer falls
	 * back to 1 when the type is absent.
	 */
	public static final int enumQueryTypeSQL = 1; 					//SQL 쿼리형태로된 상수
	public static final int enumQueryTypeFunction = 2;  	//Function형태로된 상수

	private int m_eQueryType = enumQueryTypeSQL;
	private String m_strSQL = "";
	private String m_strFunctionName = "";
	/**
	 * Unlike the other strings this starts as null, though WebParameterAnalyzer always sets it, to
	 * "" when the parameter is absent.
	 */
	private String m_strFunctionResultKey;
	/**
	 * Created once and handed out by reference, so callers fill it in place.
	 */
	private NamedValueList m_FunctionParameterList = new NamedValueList();
	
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
	
	public NamedValueList fnGetFunctionParameterList(){
		return m_FunctionParameterList;
	}
}
