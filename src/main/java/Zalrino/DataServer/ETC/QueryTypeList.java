/*
 * Keeps QueryType objects in the order WebParameterAnalyzer adds them, Query1 first. An index
 * outside 0 to size minus one makes elementAt throw.
 */
package Zalrino.DataServer.ETC;

import java.util.Vector;

/**
 * QueryType 을 관리할 Vector Array를 가지는 클래스
 */
public class QueryTypeList {
	private Vector m_List = new Vector();
	
	public int fnGetSize(){
		return m_List.size();
	}
		
	public QueryType fnGetQueryType(int nIndex){
		return (QueryType)m_List.elementAt(nIndex);
	}
	
	public void fnAddQueryType(QueryType qt){
		m_List.add(qt);
	}
}
