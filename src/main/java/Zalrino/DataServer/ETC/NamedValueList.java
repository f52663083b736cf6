package Zalrino.DataServer.ETC;

import java.util.Vector;

/**
 * NamedValue를 관리할 Vector Array를 가지는 클래스
 */
public class NamedValueList {
	/** NamedValue 개체들을 관리할 Vector Array */
	private Vector m_List = new Vector();
	
	/** Vector Array 의 크기를 반환한다. */
	public int fnGetSize(){
		return m_List.size();
	}
		
	/** Vector Array에 index번째 NamedValue 개체를 반환한다.*/
	public NamedValue fnGetNamedValue(int nIndex){
		return (NamedValue)m_List.elementAt(nIndex);
	}
	
	/**Vector Array 에 NamedValue 개체를 추가한다. */
	public void fnAddNamedValue(NamedValue nv){
		m_List.add(nv);
	}
	
	/**Vector Array 의 모든 NamedValue 개체를 삭제한다.*/
	public void fnRemoveAll(){
		m_List.removeAllElements();
	}

	/** 이름(대소문자 무시)으로 찾은 첫 NamedValue 의 값을 반환한다. 없으면 null.*/
	public String fnGetValueByName(String strName){
		int nCount = m_List.size();
		for(int nIndex = 0 ; nIndex < nCount ; nIndex ++){
			NamedValue NV = (NamedValue)m_List.elementAt(nIndex);
			if(NV.fnGetName().equalsIgnoreCase(strName))
				return NV.fnGetValue();
		}
		return null;
	}
}
