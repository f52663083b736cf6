/*
 * Declares what a data source accessor offers: opening and closing a connection, and listing
 * tables, a table's fields, functions and a function's parameters. It also covers opening a record
 * set from SQL or from a function call, reading that record set's field info and rows, and closing
 * the record set and its statement.
 */
package Zalrino.DataServer.DataAccessors;

import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.NamedValueTypeList;

import java.util.Vector;

/**
 * 데이터 소스 하나에 접근하는 인터페이스. RequestProcessorUtil.fnGetDataAccessor 가 DataSource.properties
 * 의 ClassName 으로 구현 클래스를 생성한다.
 */
public interface IDataAccessable {
	public void fnOpenDataConnection(NamedValueList ParameterList) throws Exception;

	public void fnCloseDataConnection() throws Exception;

	public Vector fnGetTableInfoList() throws Exception;

	public Vector fnGetFieldInfoListInTable(String strOwner, String strTableName) throws Exception;

	public Vector fnGetFunctionInfoList() throws Exception;

	public Vector fnGetParameterInfoListInFunction(String strOwner, String strFunctionName) throws Exception;

	public void fnOpenRecordSetBySQL(String strSQL) throws Exception;

	/**
	 * This overload takes parameters that also carry a type name, in the form the CSV2 and XML2
	 * requests build them.
	 */
	public void fnOpenRecordSetBySQL(String strSQL, NamedValueTypeList ParameterList) throws Exception;

	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueList ParameterList, String strFunctionResultKey) throws Exception;

	public void fnOpenRecordSetByFunction(String strFunctionName, NamedValueTypeList ParameterList, String strFunctionResultKey) throws Exception;

	public Vector fnGetRecordSetFieldInfoList() throws Exception;

	public void fnCloseRecordSet() throws Exception;

	public void fnCloseStatement() throws Exception;

	public Vector fnGetNextRowDataList() throws Exception;
}
