package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.FieldInfo;
import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.ETC.DESEncrypt;
import Zalrino.DataServer.ETC.IRexCrypto;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.Query;
import Zalrino.DataServer.Properties.CryptoProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowDataXML;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Class RequestProcesse
 * Request을 처리한다.<br>
 */
public class RequestProcessorShowDataXML {

	/**
	 * DataAccessible을 이용하여 Query를 수행하고, 결과를 반환한다.<br>
	 * -하나의 서비스에서 여러개의 Query를 수행하도록 한다.<br>
	 * -결과는 이름을 rpt1, rpt2, ... 형식으로 한다.<br>
	 * -에러 발생시 메시지를 에러 로그에 기록하고, 실행시도가 성공하면 정상로그에도 기록한다.<br>
	 * @param request RequestShowDataXML
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param app ServletContext
	 * @param ses HttpSession
	 * @exception Exception 각종 오류(Connection 관련 오류, Query수행오류 등)가 발생한 경우
	 */
	public static void fnProcess(
			RequestShowDataXML request,
			HttpServletRequest req,
			HttpServletResponse res,
			ServletContext app,
			HttpSession ses) throws Exception {
		IDataAccessable da = null;
		NamedValueList ParameterList = null;
		int nQueryCount = 0;
	
		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		
		String strLog = "";
		
		Vector DataList = new Vector();		//DB Data list
		Vector FieldInfoList = null;		//DB Field info list
		
		try {			
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);
			if(da == null) {
				throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");
			}
						
			ParameterList = RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);
			da.fnOpenDataConnection(ParameterList);
			
			// dbfield 복호화 처리를 위한 crypto 기능
			CryptoProperties m_oCryptoProperties = null;

			String m_sDbfieldCryptoFactory 	= "";
			String m_sDbfieldCryptoDecode 	= "";

			IRexCrypto m_oRexCrypto	= null;
			HashMap hmDecodeFields 	= new HashMap();	
			
			try {
				//crypto config load 
				m_oCryptoProperties 	= PropertiesManager.fnGetInstance().fnLoadCryptoProperties(app);
				m_sDbfieldCryptoFactory	= m_oCryptoProperties.fnGetDbfieldDecodeFactory();
				m_sDbfieldCryptoDecode 	= m_oCryptoProperties.fnGetDbfieldDecodeField();

				//복호화할 필드 정보가 있는 경우 Parsing을 해서 hash Object에 담아준다.				
				if(!m_sDbfieldCryptoDecode.trim().equals("")) {
					String[] aDecFld = m_sDbfieldCryptoDecode.split(",");
					for(int i=0; i<aDecFld.length; i++) {								
						hmDecodeFields.put(aDecFld[i].trim(), aDecFld[i].trim());
					}

					//복호화 Class를 로딩한다.				
					m_oRexCrypto = (IRexCrypto)Class.forName(m_sDbfieldCryptoFactory).newInstance();
				}
				
				
			} catch (Exception e1) {
				throw new Exception("dbfiled crypto factory class load fail : " + m_sDbfieldCryptoFactory);			
			}
			
			// XML Format
			res.setContentType("text/xml;charset=utf-8");
			res.getWriter().print("<?xml version='1.0' encoding='utf-8'?>");
			res.getWriter().print("<gubun>");
			
			nQueryCount = request.fnGetQueryList().fnGetSize();
			for(int nQueryIndex = 0; nQueryIndex < nQueryCount; nQueryIndex++) {
				Query q = request.fnGetQueryList().fnGetQuery(nQueryIndex);
				
				// 1 : SQL, 2 : Function
				if(q.fnGetQueryType() == Query.enumQueryTypeSQL) {
					da.fnOpenRecordSetBySQL(q.fnGetSQL());	
				} else if(q.fnGetQueryType() == Query.enumQueryTypeFunction) {
					da.fnOpenRecordSetByFunction(q.fnGetFunctionName(), q.fnGetFunctionParameterList(), q.fnGetFunctionResultKey());
				}
				
				DataList = null;
				FieldInfoList = da.fnGetRecordSetFieldInfoList();
				// ###	XML 데이터 출력 시작	###
				res.getWriter().print("<rpt" + (nQueryIndex + 1) + ">");
				res.getWriter().print("<rexdataset>");
				while(true) {
					DataList = da.fnGetNextRowDataList();		//get row data list
					if(DataList == null) {
						break;
					}
					res.getWriter().print("<rexrow>");
					int nDataCount = DataList.size();
					//value 출력
					String sDecodeFld = "";
					if(nDataCount > 0) {
						for(int nDataIndex = 0; nDataIndex < nDataCount; ++nDataIndex) {
							FieldInfo fi = (FieldInfo)FieldInfoList.get(nDataIndex);
							String strData = (String)DataList.get(nDataIndex);
							
							//복호화 대상 필드인 경우 복호화한다.
							String fieldName = fi.fnGetName().trim();

							if(hmDecodeFields.size()>0) {
								sDecodeFld = (String)hmDecodeFields.get(fi.fnGetName().trim());
							}

							if(fieldName.equalsIgnoreCase(sDecodeFld)) {
								strData = m_oRexCrypto.decrypt(strData);
							}							
							res.getWriter().print("<" + fnOutputEncrypt(fi.fnGetName(), request.fnGetOutputEncrypt()) + ">");
							res.getWriter().print("<![CDATA[" + String.valueOf(fnOutputEncrypt(strData, request.fnGetOutputEncrypt())).replace("]]>", "]]]]><![CDATA[>") + "]]>");	// a "]]>" in the value goes on in a new section
							res.getWriter().print("</" + fnOutputEncrypt(fi.fnGetName(), request.fnGetOutputEncrypt()) + ">");
						}
					}
					res.getWriter().print("</rexrow>");
				}
				
				da.fnCloseRecordSet();
				
				da.fnCloseStatement();
				// End DataSet Tag
				res.getWriter().print("</rexdataset>");
				res.getWriter().print("</rpt" + (nQueryIndex + 1) + ">");
				// ###	XML 데이터 출력 끝	###				
			}
			res.getWriter().print("</gubun>");
		} catch (Exception e) {
			// 에러 체크 boolean은 true, 에러 메세지를 받아서
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		} finally {
			if(da != null) {
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}
			// ### 에러 발생시 에러 로그 작성 ###
			if(boolIsHappenedError == true) {
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
				strLog += "    Error     : " + strErrorMessage + "\r\n";
				
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			}
			// ### 에러가 발생하지 않으면 성공 로그 작성 ###
			else {
				//report log write
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Request   : Show Data XML\r\n";
				strLog += "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
				
				for(int nQueryIndex = 0; nQueryIndex < nQueryCount; nQueryIndex++) {
					Query q = request.fnGetQueryList().fnGetQuery(nQueryIndex);
					if(q.fnGetQueryType() == Query.enumQueryTypeSQL) {
						strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "SQL : " + q.fnGetSQL() + "\r\n";
					} else if(q.fnGetQueryType() == Query.enumQueryTypeFunction) {
						strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "FunctionName : " + q.fnGetFunctionName() + "\r\n";
					}
				}
				
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
	
	public static String fnOutputEncrypt(String strOriginal, String strOutputEncrypt) {
		if(strOriginal == null) {
			return null;
		}
		
		String strRet = "";
		
		if(strOutputEncrypt.equalsIgnoreCase("DES")) {
			// DES key (placeholder)
			byte[] Key = {0, 0, 0, 0, 0, 0, 0, 0};
			
			byte[] OriginalByteArray = null;
			
			try {
				OriginalByteArray = strOriginal.getBytes("UTF-16LE");
			} catch(Exception e) {
				OriginalByteArray = null;
			}
			
			if(OriginalByteArray != null) {
				strRet = DESEncrypt.fnEncrypt(OriginalByteArray, Key);
			}
		} else if(strOutputEncrypt.equalsIgnoreCase("None")) {
			strRet = strOriginal;
		}
		
		return strRet;
	}

}
