package Zalrino.DataServer.ETC;

import java.util.Vector;

/**
 * NameValueType를 관리할 Vector Array를 가지는 클래스
 */

public class NamedValueTypeList {
	/** NameValueType 개체들을 관리할 Vector Array */
	private Vector m_List = new Vector();
	
	/** Vector Array 의 크기를 반환한다. */
	public int fnGetSize(){
		return m_List.size();
	}
		
	/** Vector Array에 index번째 NameValueType 개체를 반환한다.*/
	public NamedValueType fnGetNamedValueType(int nIndex){
		// An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
		return (NamedValueType)m_List.elementAt(nIndex);
	}
	
	/**Vector Array 에 NamedValueType 개체를 추가한다. */
	public void fnAddNamedValueType(NamedValueType nvt){
		m_List.add(nvt);
	}
	
	/**Vector Array 에 NamedValueType 개체를 삭제한다.*/
	public void fnRemoveNamedValueType(NamedValueType nvt){
		// NamedValueType does not override equals, so this removes only the first entry that is
		// this same object.
		m_List.remove(nvt);
	}
	
	/**Vector Array 의 모든 NamedValueType 개체를 삭제한다.*/
	public void fnRemoveAll(){
		m_List.removeAllElements();
	}

	/** 이름(대소문자 무시)으로 NamedValueType 개체를 찾아 반환한다. 없으면 null.*/
	public NamedValueType fnGetNamedValueTypeByName(String strName){
		NamedValueType Ret = null;
		int nCount = m_List.size();
	
		// The first match wins when names repeat. A null strName matches nothing, and an entry
		// whose name is null throws NullPointerException.
		for(int nIndex = 0 ; nIndex < nCount && Ret == null ; nIndex ++){
			NamedValueType NVT = (NamedValueType)m_List.elementAt(nIndex);			
			if(NVT.fnGetName().equalsIgnoreCase(strName))
					Ret = NVT;
		}
		return Ret;
	}
	
	/** NamedValueType 에 저장된 key 이름으로 부터 값을 반환시킨다.*/
	public String fnGetValueByName(String strName){
		NamedValueType TempNamedValueType =  fnGetNamedValueTypeByName(strName);
		
		// null means the name is absent, which differs from a stored empty value.
		if(TempNamedValueType == null)
			return null;
		return TempNamedValueType.fnGetValue();
	}
}
