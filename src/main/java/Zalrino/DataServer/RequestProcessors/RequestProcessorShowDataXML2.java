/*
 * Streams the rows of one or more queries, run over a named data connection, to the HTTP response
 * as one XML document, decrypting configured columns and passing every field name and value
 * through fnOutputEncrypt on the way out. fnProcess gets the accessor and its connection
 * parameters from RequestProcessorUtil, opens the connection and loads the crypto settings. For
 * each query, in request order, it opens a record set, writes each row as a rexrow element and
 * closes the record set. The connection is closed in finally, and then either an error line and
 * error log entry or an info log entry is written through LogWriter.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.DataAccessors.FieldInfo;
import Zalrino.DataServer.DataAccessors.IDataAccessable;
import Zalrino.DataServer.ETC.DESEncrypt;
import Zalrino.DataServer.ETC.IRexCrypto;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.ETC.NamedValueList;
import Zalrino.DataServer.ETC.QueryType;
import Zalrino.DataServer.Properties.CryptoProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowDataXML2;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowDataXML2 {

	public RequestProcessorShowDataXML2() {

	}

	/**
	 * Process
	 *
	 * @param request
	 * @param req
	 * @param res
	 * @param app
	 * @param ses
	 * @throws Exception
	 */
	public static void fnProcess(RequestShowDataXML2 request, HttpServletRequest req, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception {
		IDataAccessable da = null;

		// Declared outside the try so the success log in finally can list exactly the queries that
		// were counted here.
		int nQueryCount = 0;

		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		String strLog = "";

		try {
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);
			if (da == null) {
				throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");
			}

			NamedValueList ParameterList = RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);
			da.fnOpenDataConnection(ParameterList);
			
			CryptoProperties m_oCryptoProperties = null;
			String m_sDbfieldCryptoFactory = "";
			String m_sDbfieldCryptoDecode = "";
			IRexCrypto m_oRexCrypto = null;
			// Keys are the trimmed column names from the decode setting, and each value repeats
			// its key, so a hit returns the name itself for the comparison in the row loop.
			HashMap hmDecodeFields = new HashMap();
			
			try {
				m_oCryptoProperties = PropertiesManager.fnGetInstance().fnLoadCryptoProperties(app);
				m_sDbfieldCryptoFactory = m_oCryptoProperties.fnGetDbfieldDecodeFactory(); 
				m_sDbfieldCryptoDecode = m_oCryptoProperties.fnGetDbfieldDecodeField();
				if(!m_sDbfieldCryptoDecode.trim().equals("")){
					// A setting of "COL_A, COL_B" splits into "COL_A" and " COL_B", and the trim
					// makes both usable as column names.
					String[] aDecFld = m_sDbfieldCryptoDecode.split(",");
					for(int i=0; i<aDecFld.length;i++){
						hmDecodeFields.put((aDecFld[i]).trim(), (aDecFld[i]).trim());
					}
					
					// The decryptor class is created only when at least one decode column is
					// configured, so otherwise m_oRexCrypto stays null and the map stays empty.
					m_oRexCrypto = (IRexCrypto)Class.forName(m_sDbfieldCryptoFactory).newInstance();
				}
			} catch (Exception e) {
				// Any failure while reading the settings or creating the class is reported with
				// the factory class name in place of the underlying cause.
				throw new Exception("dbfiled crypto factory class load fail : " + m_sDbfieldCryptoFactory);
			}

			res.setContentType("text/xml;charset=utf-8");

			res.getWriter().print("<?xml version='1.0' encoding='UTF-8'?>");

			res.getWriter().print("<gubun>");

			nQueryCount = request.fnGetQueryTypeList().fnGetSize();
			//쿼리 갯수만큼 돌려야 한다.
			for (int nQueryIndex = 0; nQueryIndex < nQueryCount; nQueryIndex++) {
				QueryType q = request.fnGetQueryTypeList().fnGetQueryType(nQueryIndex);

				// An SQL query passes its parameter list only when the list has entries; a
				// function query always passes its name, parameters and result key.
				if (q.fnGetQueryType() == QueryType.enumQueryTypeSQL) {

					int i = q.fnGetFunctionParameterList().fnGetSize();

					if (i > 0) {
						da.fnOpenRecordSetBySQL(q.fnGetSQL(), q.fnGetFunctionParameterList());
					} else {
						da.fnOpenRecordSetBySQL(q.fnGetSQL());
					}
				} else if (q.fnGetQueryType() == QueryType.enumQueryTypeFunction) {
					da.fnOpenRecordSetByFunction(
						q.fnGetFunctionName(),
						q.fnGetFunctionParameterList(),
						q.fnGetFunctionResultKey());
				}

				Vector DataList = null;
				// Field metadata is read once per record set and indexed in step with each row's
				// values, so value n of a row is named by entry n.
				Vector FieldInfoList = da.fnGetRecordSetFieldInfoList();

				// Each query gets its own wrapper numbered from one: the first query is written
				// inside rpt1, the third inside rpt3.
				res.getWriter().print("<rpt" + (nQueryIndex + 1) + ">");

				res.getWriter().print("<rexdataset>");
				
				//레코드 반환 갯수
				while ((DataList = da.fnGetNextRowDataList()) != null) {
					res.getWriter().print("<rexrow>");

					int nDataCount = DataList.size();

					//레코드 Col 데이터 갯수
					if (nDataCount > 0) {
						for (int nDataIndex = 0; nDataIndex < nDataCount; nDataIndex++) {
							FieldInfo fi = (FieldInfo) FieldInfoList.get(nDataIndex);
							String strData = (String) DataList.get(nDataIndex);
							
							String fieldName = fi.fnGetName().trim();
							String sDecodeFld = "";
							// When no decode columns are configured the lookup is skipped;
							// otherwise an unlisted column yields null, which equalsIgnoreCase
							// treats as no match, so its value passes through unchanged.
							if(hmDecodeFields.size() > 0){
								sDecodeFld = (String)hmDecodeFields.get(fi.fnGetName().trim());							
							}
							
							if(fieldName.equalsIgnoreCase(sDecodeFld)){
								strData = m_oRexCrypto.decrypt(strData);
							}
							
							res.getWriter().print("<" + fnOutputEncrypt(fi.fnGetName(), request.fnGetOutputEncrypt()) + ">");
							// For example, the value a]]>b is written as
							// <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser reads back as
							// a]]>b.
							res.getWriter().print("<![CDATA[" + String.valueOf(fnOutputEncrypt(strData, request.fnGetOutputEncrypt())).replace("]]>", "]]]]><![CDATA[>") + "]]>");	// a "]]>" in the value goes on in a new section
							res.getWriter().print("</" + fnOutputEncrypt(fi.fnGetName(), request.fnGetOutputEncrypt()) + ">");
						}
						DataList = null;
					}

					res.getWriter().print("</rexrow>");
				}

				// Each record set is closed before the next query opens its own.
				da.fnCloseRecordSet();

				res.getWriter().print("</rexdataset>");
				
				res.getWriter().print("</rpt" + (nQueryIndex + 1) + ">");

			}

			res.getWriter().print("</gubun>");
		} catch (Exception e) {
			// Any failure, including one while opening the connection, is kept as a flag and
			// message so that finally can close the connection first and then answer and log.
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		} finally {
			if (da != null) {
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}

			// The error text is HTML-escaped for the response but logged raw, together with the
			// request parameters from LogWriter.fnMakeLog.
			if (boolIsHappenedError) {
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
				strLog += "    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			} else {
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Request   : " + "Show Data XML" + "\r\n";
				strLog += "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
				// Only the SQL text or function name of each query is logged, labelled Q1, Q2 and
				// so on.
				for (int nQueryIndex = 0; nQueryIndex < nQueryCount; nQueryIndex++) {
					QueryType q = request.fnGetQueryTypeList().fnGetQueryType(nQueryIndex);
					if (q.fnGetQueryType() == QueryType.enumQueryTypeSQL) {
						strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "SQL : " + q.fnGetSQL() + "\r\n";
					} else if (q.fnGetQueryType() == QueryType.enumQueryTypeFunction) {
						strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "FunctionName : " + q.fnGetFunctionName() + "\r\n";
					}
				}
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
	
	/**
	 * 파라미터 결과 암호화처리
	 * 
	 * @param strOriginal
	 * @param strOutputEncrypt
	 * @return
	 */
	public static String fnOutputEncrypt(String strOriginal, String strOutputEncrypt)
	{
		// A null input comes back as null. With mode None the text is returned as is, and any
		// other mode name leaves strRet at its initial value.
		if(strOriginal == null)
			return null;
		String strRet = "";
		if(strOutputEncrypt.equalsIgnoreCase("DES")){
			// 8-byte DES key
			byte[] Key = new byte[]{0,0,0,0,0,0,0,0};
			
			byte[] OriginalByteArray = null;
			
			try{
				// With mode DES the text becomes UTF-16LE bytes, two per character, so "AB" gives
				// four bytes before DESEncrypt runs with the fixed key.
				OriginalByteArray = strOriginal.getBytes("UTF-16LE");
			}catch(Exception e){
				OriginalByteArray = null;
			}
			
			// If the bytes could not be produced, the DES call is skipped and strRet keeps its
			// initial value.
			if(OriginalByteArray != null){
				strRet = DESEncrypt.fnEncrypt(OriginalByteArray, Key);
			}
		}else if(strOutputEncrypt.equalsIgnoreCase("None")){
			strRet = strOriginal;
		}
		
		return strRet;
	}
}
