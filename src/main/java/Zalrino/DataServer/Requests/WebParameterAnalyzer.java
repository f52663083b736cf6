/*
 * Turns one HTTP request into a filled Request object. fnAnalyzeWebParameter loads the server and
 * crypto properties and builds the web decryptor when it is enabled. It then reads RequestID and
 * lets fnMakeRequest run the manager login check for protected IDs before filling the matching
 * Request from named parameters. Every value, including RequestID and the counts that drive the
 * indexed Parameter and Query loops, goes through fnGetParameter. A new instance is made per call,
 * and its fields are set once and then shared by the private readers.
 */
package Zalrino.DataServer.Requests;

import Zalrino.DataServer.ETC.IRexWebCrypto;
import Zalrino.DataServer.ETC.NamedValue;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.NamedValueType;
import Zalrino.DataServer.ETC.Query;
import Zalrino.DataServer.ETC.QueryList;
import Zalrino.DataServer.ETC.QueryType;
import Zalrino.DataServer.ETC.QueryTypeList;
import Zalrino.DataServer.ETC.StringEncoding;
import Zalrino.DataServer.Properties.CryptoProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Properties.ServerProperties;
import Zalrino.DataServer.RequestProcessors.RequestProcessorUtil;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web parameter 를 읽어 RequestID 에 맞는 Request 를 만든다.<br>
 * 각 값은 rex.crypto.web.decode 가 true 이면 rex.crypto.web.factory 로 복호화하고, ClientCodePage 에서
 * ServerCodePage 로 변환한다. 없는 값은 "" 이다.
 */
public class WebParameterAnalyzer {
	/**
	 * These fields are set by fnAnalyzeWebParameter before any value is read. m_WebCrypto stays
	 * null when web decoding is off.
	 */
	private HttpServletRequest m_Request;
	private ServerProperties m_ServerProperties;
	private IRexWebCrypto m_WebCrypto = null;

	public static Request fnAnalyzeWebParameter(HttpServletRequest req, ServletContext app, HttpServletResponse res) throws Exception {
		WebParameterAnalyzer wpa = new WebParameterAnalyzer();
		wpa.m_Request = req;
		// The server properties supply the client and server code pages that fnGetParameter
		// converts between.
		wpa.m_ServerProperties = PropertiesManager.fnGetInstance().fnLoadServerProperties(app);

		CryptoProperties cp = PropertiesManager.fnGetInstance().fnLoadCryptoProperties(app);
		// Decoding is on only when WebDecode equals "true" in any letter case and a factory class
		// name is set. Otherwise values are only converted between code pages.
		if (cp.fnGetWebDecode().equalsIgnoreCase("true") && cp.fnGetWebFactory().length() != 0) {
			try {
				// Any failure here becomes one exception naming the factory: a class that cannot
				// be found, cannot be instantiated through a no-argument constructor, or is not an
				// IRexWebCrypto.
				wpa.m_WebCrypto = (IRexWebCrypto)Class.forName(cp.fnGetWebFactory()).newInstance();
			} catch (Exception e) {
				throw new Exception("web crypto factory class load fail : " + cp.fnGetWebFactory());
			}
			// init runs before any parameter is read, because every fnGetParameter call decrypts
			// with this object. Its returned string is not used.
			wpa.m_WebCrypto.init(req, res);
		}

		// A missing RequestID falls back to server info. A non-numeric one fails in fnGetInt, and
		// a number with no case fails in fnMakeRequest's default branch; both report "invalid
		// parameter(RequestID)".
		Request request = wpa.fnMakeRequest(wpa.fnGetInt("RequestID", Request.enumRequestServerInfo));
		// Setting the IP here, after construction, gives every request type the client's address.
		request.fnSetClientIP(req.getRemoteAddr());
		return request;
	}

	/**
	 * Two switches run in turn. The first only runs the login check, with its six protected IDs
	 * falling through to one call, so the check happens before any parameter is read. The second
	 * builds the Request. Verify, metadata and data requests are not among the checked IDs.
	 */
	private Request fnMakeRequest(int nRequestID) throws Exception {
		switch (nRequestID) {
			// requests that change the server's settings or show a connection's parameters
			case Request.enumRequestChangeManagerPassword:
			case Request.enumRequestShowParameterListInConnection:
			case Request.enumRequestAddConnection:
			case Request.enumRequestDeleteConnection:
			case Request.enumRequestUpdateConnection:
			case Request.enumRequestLoadPropertiesForce:
				// getSession(true) creates a session when none exists, so the check always gets a
				// session object.
				RequestProcessorUtil.fnCheckLoginManager(m_Request.getSession(true));
		}

		switch (nRequestID) {
			case Request.enumRequestServerInfo:
				return new RequestShowServerInfo();
			case Request.enumRequestShowVersion:
				return new RequestShowVersion();
			case Request.enumRequestLoginManager: {
				RequestLoginManager r = new RequestLoginManager();
				r.fnSetManagerPassword(fnGetParameter("ManagerPassword"));
				return r;
			}
			case Request.enumRequestChangeManagerPassword: {
				RequestChangeManagerPassword r = new RequestChangeManagerPassword();
				r.fnSetOldManagerPassword(fnGetParameter("OldManagerPassword"));
				r.fnSetNewManagerPassword(fnGetParameter("NewManagerPassword"));
				return r;
			}
			case Request.enumRequestShowLicenseInformation: {
				RequestShowLicenseInformation r = new RequestShowLicenseInformation();
				r.fnSetLicenseKey(fnGetParameter("LicenseKey"));
				return r;
			}
			case Request.enumRequestShowSourceList:
				return new RequestShowSourceList();
			case Request.enumRequestShowParameterListInSource: {
				RequestShowParameterListInSource r = new RequestShowParameterListInSource();
				r.fnSetSourceType(fnGetParameter("SourceType"));
				return r;
			}
			case Request.enumRequestShowConnectionList:
				return new RequestShowConnectionList();
			case Request.enumRequestShowParameterListInConnection: {
				RequestShowParameterListInConnection r = new RequestShowParameterListInConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				return r;
			}
			case Request.enumRequestAddConnection: {
				RequestAddConnection r = new RequestAddConnection();
				r.fnSetSourceType(fnGetParameter("SourceType"));
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetDataCodePage(fnGetParameter("DataCodePage"));
				r.fnSetSplitDataSet(fnGetParameter("SplitDataSet"));
				r.fnSetSplitRow(fnGetParameter("SplitRow"));
				r.fnSetSplitCol(fnGetParameter("SplitCol"));
				// Connection parameters use an empty prefix: ParameterCount, then Parameter1.Name,
				// Parameter1.Value and so on, the layout the tests' fnAddConnection builds.
				fnFillNamedValueList(r.fnGetConnectionParameterList(), "");
				return r;
			}
			case Request.enumRequestDeleteConnection: {
				RequestDeleteConnection r = new RequestDeleteConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				return r;
			}
			case Request.enumRequestUpdateConnection: {
				RequestUpdateConnection r = new RequestUpdateConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetDataCodePage(fnGetParameter("DataCodePage"));
				r.fnSetSplitDataSet(fnGetParameter("SplitDataSet"));
				r.fnSetSplitRow(fnGetParameter("SplitRow"));
				r.fnSetSplitCol(fnGetParameter("SplitCol"));
				fnFillNamedValueList(r.fnGetConnectionParameterList(), "");
				return r;
			}
			case Request.enumRequestVerifyConnection: {
				RequestVerifyConnection r = new RequestVerifyConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				return r;
			}
			case Request.enumRequestLoadPropertiesForce:
				return new RequestLoadPropertiesForce();
			case Request.enumRequestShowTableListInConnection: {
				RequestShowTableListInConnection r = new RequestShowTableListInConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				return r;
			}
			case Request.enumRequestShowFieldListInTable: {
				RequestShowFieldListInTable r = new RequestShowFieldListInTable();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetOwner(fnGetParameter("Owner"));
				r.fnSetTableName(fnGetParameter("TableName"));
				return r;
			}
			case Request.enumRequestShowFunctionListInConnection: {
				RequestShowFunctionListInConnection r = new RequestShowFunctionListInConnection();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				return r;
			}
			case Request.enumRequestShowParameterListInFunction: {
				RequestShowParameterListInFunction r = new RequestShowParameterListInFunction();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetOwner(fnGetParameter("Owner"));
				r.fnSetFunctionName(fnGetParameter("FunctionName"));
				return r;
			}
			case Request.enumRequestShowDataCSV: {
				RequestShowDataCSV r = new RequestShowDataCSV();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				// An absent OutputType gives each class's enumOutputTypeDataOnly, and a
				// non-numeric one throws "invalid parameter(OutputType)".
				r.fnSetOutputType(fnGetInt("OutputType", RequestShowDataCSV.enumOutputTypeDataOnly));
				r.fnSetOutputEncrypt(fnGetOutputEncrypt());
				r.fnSetRebName(fnGetParameter("RebName"));
				// The CSV and XML requests take untyped query parameters. The CSV2 and XML2 cases
				// below use fnFillQueryTypeList, whose parameters also carry a .Type.
				fnFillQueryList(r.fnGetQueryList());
				return r;
			}
			case Request.enumRequestShowDataCSV2: {
				RequestShowDataCSV2 r = new RequestShowDataCSV2();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetOutputType(fnGetInt("OutputType", RequestShowDataCSV2.enumOutputTypeDataOnly));
				r.fnSetOutputEncrypt(fnGetOutputEncrypt());
				r.fnSetRebName(fnGetParameter("RebName"));
				fnFillQueryTypeList(r.fnGetQueryTypeList());
				return r;
			}
			case Request.enumRequestShowDataXML: {
				RequestShowDataXML r = new RequestShowDataXML();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetOutputType(fnGetInt("OutputType", RequestShowDataXML.enumOutputTypeDataOnly));
				r.fnSetOutputEncrypt(fnGetOutputEncrypt());
				r.fnSetRebName(fnGetParameter("RebName"));
				fnFillQueryList(r.fnGetQueryList());
				return r;
			}
			case Request.enumRequestShowDataXML2: {
				RequestShowDataXML2 r = new RequestShowDataXML2();
				r.fnSetConnectionName(fnGetParameter("ConnectionName"));
				r.fnSetOutputType(fnGetInt("OutputType", RequestShowDataXML2.enumOutputTypeDataOnly));
				r.fnSetOutputEncrypt(fnGetOutputEncrypt());
				r.fnSetRebName(fnGetParameter("RebName"));
				fnFillQueryTypeList(r.fnGetQueryTypeList());
				return r;
			}
			case Request.enumRequestLoginManagerOK: {
				RequestLoginManagerOK r = new RequestLoginManagerOK();
				r.fnSetManagerPassword(fnGetParameter("ManagerPassword"));
				return r;
			}
			default:
				// Any RequestID with no case above ends here, after the login switch has already
				// run for it.
				throw new Exception("invalid parameter(RequestID)");
		}
	}

	/** 값을 복호화하고 ClientCodePage 에서 ServerCodePage 로 바꾼다. 없으면 "". */
	private String fnGetParameter(String strName) throws Exception {
		// An absent parameter and an empty one both become "", so callers cannot tell them apart,
		// and an absent value is never passed to the decryptor.
		String strValue = m_Request.getParameter(strName);
		if (strValue == null)
			return "";
		// Decryption comes before the code-page change, so the decryptor gets the value as the
		// container read it.
		if (m_WebCrypto != null)
			strValue = m_WebCrypto.decrypt(strValue);
		// The conversion goes from the configured ClientCodePage to ServerCodePage.
		return StringEncoding.fnChangeCodePage(strValue, m_ServerProperties.fnGetClientCodePage(), m_ServerProperties.fnGetServerCodePage());
	}

	/**
	 * The value is decrypted and converted first, then trimmed: " 12 " gives 12, and "" gives
	 * nDefault. "abc", or a number too large for int such as 99999999999, throws an exception
	 * naming the parameter. A negative count is accepted and makes the callers' loops add nothing.
	 */
	private int fnGetInt(String strName, int nDefault) throws Exception {
		String strValue = fnGetParameter(strName);
		if (strValue.length() == 0)
			return nDefault;
		try {
			return Integer.parseInt(strValue.trim());
		} catch (NumberFormatException e) {
			throw new Exception("invalid parameter(" + strName + ")");
		}
	}

	/** 없으면 None (fnOutputEncrypt 는 None, DES 외의 값이면 모든 값을 비운다). */
	private String fnGetOutputEncrypt() throws Exception {
		String strValue = fnGetParameter("OutputEncrypt");
		return strValue.length() == 0 ? "None" : strValue;
	}

	/** <prefix>ParameterCount, <prefix>Parameter1.Name, <prefix>Parameter1.Value, ... */
	private void fnFillNamedValueList(NamedValueList list, String strPrefix) throws Exception {
		// With prefix "Query1." and a count of 2, this reads Query1.ParameterCount, then
		// Query1.Parameter1.Name and Query1.Parameter1.Value, then Query1.Parameter2.Name and
		// Query1.Parameter2.Value. A missing name or value is added as "".
		int nCount = fnGetInt(strPrefix + "ParameterCount", 0);
		// Indexes are 1-based and run up to and including the count.
		for (int nIndex = 1; nIndex <= nCount; nIndex++) {
			String strParameter = strPrefix + "Parameter" + nIndex;
			NamedValue nv = new NamedValue();
			nv.fnSetName(fnGetParameter(strParameter + ".Name"));
			nv.fnSetValue(fnGetParameter(strParameter + ".Value"));
			list.fnAddNamedValue(nv);
		}
	}

	/** QueryCount, Query1.Type, Query1.SQL, Query1.FunctionName, Query1.FunctionResultKey, ... */
	private void fnFillQueryList(QueryList list) throws Exception {
		int nCount = fnGetInt("QueryCount", 0);
		for (int nIndex = 1; nIndex <= nCount; nIndex++) {
			// The prefix ends with a dot, so fnFillNamedValueList builds names such as
			// Query1.ParameterCount and Query1.Parameter1.Name from it.
			String strQuery = "Query" + nIndex + ".";
			Query q = new Query();
			// The type defaults to SQL (1). SQL, FunctionName and FunctionResultKey are all read
			// whatever the type is.
			q.fnSetQueryType(fnGetInt(strQuery + "Type", Query.enumQueryTypeSQL));
			q.fnSetSQL(fnGetParameter(strQuery + "SQL"));
			q.fnSetFunctionName(fnGetParameter(strQuery + "FunctionName"));
			q.fnSetFunctionResultKey(fnGetParameter(strQuery + "FunctionResultKey"));
			fnFillNamedValueList(q.fnGetFunctionParameterList(), strQuery);
			list.fnAddQuery(q);
		}
	}

	/** fnFillQueryList 와 같으나 파라메터마다 .Type 이 있다. */
	private void fnFillQueryTypeList(QueryTypeList list) throws Exception {
		int nCount = fnGetInt("QueryCount", 0);
		for (int nIndex = 1; nIndex <= nCount; nIndex++) {
			String strQuery = "Query" + nIndex + ".";
			QueryType q = new QueryType();
			q.fnSetQueryType(fnGetInt(strQuery + "Type", QueryType.enumQueryTypeSQL));
			q.fnSetSQL(fnGetParameter(strQuery + "SQL"));
			q.fnSetFunctionName(fnGetParameter(strQuery + "FunctionName"));
			q.fnSetFunctionResultKey(fnGetParameter(strQuery + "FunctionResultKey"));
			// This loop is written out here rather than sharing fnFillNamedValueList, because a
			// NamedValueType also reads .Type. For example, Query1.Parameter2.Type set to "STRING"
			// is stored alongside that parameter's name and value.
			int nParameterCount = fnGetInt(strQuery + "ParameterCount", 0);
			for (int nParameterIndex = 1; nParameterIndex <= nParameterCount; nParameterIndex++) {
				String strParameter = strQuery + "Parameter" + nParameterIndex;
				NamedValueType nvt = new NamedValueType();
				nvt.fnSetName(fnGetParameter(strParameter + ".Name"));
				nvt.fnSetType(fnGetParameter(strParameter + ".Type"));
				nvt.fnSetValue(fnGetParameter(strParameter + ".Value"));
				q.fnGetFunctionParameterList().fnAddNamedValueType(nvt);
			}
			list.fnAddQueryType(q);
		}
	}
}
