package Zalrino.DataServer.ETC;

/**
 * 문자열 형태로된 이름과 값을 가지는 클래스 (NamedValueType without the type)
 */
public class NamedValue {
	private String m_strName = "";
	private String m_strValue = "";
	
	public NamedValue(){};
	
	public String fnGetName(){
		return m_strName;
	}	
	
	public void fnSetName(String strName){
		m_strName = strName;
	}
	
	public String fnGetValue(){
		return m_strValue;
	}
	
	public void fnSetValue(String strValue){
		m_strValue = strValue;
	}
}
