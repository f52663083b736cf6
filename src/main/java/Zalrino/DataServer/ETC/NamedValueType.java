/*
 * Holds a name, a type and a value as strings, each starting empty and changed only through its
 * setter.
 */
package Zalrino.DataServer.ETC;

/**
 * 문자열 형태로된 Parameter를 처리하는클래스
 */
public class NamedValueType {
	private String m_strName = "";
	private String m_strType = "";
	private String m_strValue = "";
	
	public NamedValueType(){};
	
	public String fnGetName(){
		return m_strName;
	}	
	
	public void fnSetName(String strName){
		m_strName = strName;
	}
	
	public String fnGetType(){
		return m_strType;
	}
	
	public void fnSetType(String strType){
		m_strType = strType;
	}
	
	public String fnGetValue(){
		return m_strValue;
	}
	
	public void fnSetValue(String strValue){
		m_strValue = strValue;
	}
}
