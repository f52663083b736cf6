package Zalrino.DataServer.ETC;

import java.util.Vector;

/**
 * Query 를 관리할 Vector Array를 가지는 클래스
 */
public class QueryList {
	private Vector m_List = new Vector();
	
	public int fnGetSize(){
		return m_List.size();
	}
		
	public Query fnGetQuery(int nIndex){
		return (Query)m_List.elementAt(nIndex);
	}
	
	public void fnAddQuery(Query q){
		m_List.add(q);
	}
}
