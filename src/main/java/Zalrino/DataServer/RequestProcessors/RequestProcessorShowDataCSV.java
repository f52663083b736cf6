/*
 * Runs one or more queries over a named data connection and streams the results as delimited text,
 * optionally DES-encrypting each value. It looks up the accessor and the connection's split
 * strings, opens the connection and prepares field decryption from the crypto properties. For each
 * query it opens a record set, writes field info and/or rows according to the output type, and
 * closes the record set and statement. Errors are caught and written to the response as escaped
 * text; the finally block closes the connection when an accessor exists and logs either the error
 * or the executed queries.
 */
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
import Zalrino.DataServer.Requests.RequestShowDataCSV;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowDataCSV {
	public static void fnProcess(RequestShowDataCSV request, HttpServletRequest req, HttpServletResponse res, ServletContext app , HttpSession ses) throws Exception
	{
		IDataAccessable da = null;
		int nQueryCount = 0;
		String strErrorMessage = "";
		boolean boolIsHappenedError = false;
		String strLog = "";
		// Holds the trimmed field names of the current record set in column order, so each row
		// value can be matched to its field by position.
		Vector vcFields = new Vector();
		
		try{
			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app);
			if (da == null) throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")");

			// The parameter list and the three separators come from the connection's
			// configuration, not the request; the separators go between datasets, rows and columns
			// below.
			NamedValueList ParameterList = RequestProcessorUtil.fnGetConnectionParameterList( request.fnGetConnectionName(), app);
			String strDatasetSplit = RequestProcessorUtil.fnGetConnectionDatasetSplit(request.fnGetConnectionName(), app);
			String strRowSplit = RequestProcessorUtil.fnGetConnectionRowSplit(request.fnGetConnectionName(), app);
			String strColSplit = RequestProcessorUtil.fnGetConnectionColSplit(request.fnGetConnectionName(), app);
			
			// The connection must be open before any record set call in the query loop.
			da.fnOpenDataConnection(ParameterList);
			
			// dbfield crypto, 복호화를 위한 변수 설정
			CryptoProperties m_oCryptoProperties = null;
			String m_sDbfieldCryptoFactory = "";
			String m_sDbfieldCryptoDecode = "";
			IRexCrypto m_oRexCrypto = null;
			HashMap hmDecodeFields = new HashMap();
			String[] aDecFld = null;
			
			// Any failure here, from loading the properties to instantiating the factory class, is
			// rethrown as one factory-load message, which the outer catch turns into the error
			// response.
			try {
				//Crypto설정 로딩
				m_oCryptoProperties = PropertiesManager.fnGetInstance().fnLoadCryptoProperties(app);

				//Factory class 명을 얻는다.
				m_sDbfieldCryptoFactory = m_oCryptoProperties.fnGetDbfieldDecodeFactory();
				
				//config에 등록된 dbfield decoding target field명을 얻어 array로 stacking한다.
				m_sDbfieldCryptoDecode = m_oCryptoProperties.fnGetDbfieldDecodeField();
				// A blank decode-field setting leaves the map empty and creates no crypto object;
				// otherwise "ssn, name" yields the keys ssn and name, each mapped to itself.
				if (!m_sDbfieldCryptoDecode.trim().equals("")) {
					aDecFld = m_sDbfieldCryptoDecode.split(",");
					for (int i=0 ; i<aDecFld.length ; i++) {
						hmDecodeFields.put(aDecFld[i].trim(), aDecFld[i].trim());
					}
					
					//crypto 인터페이스 객체 생성
					m_oRexCrypto = (IRexCrypto)Class.forName(m_sDbfieldCryptoFactory).newInstance();
				}
			} catch (Exception e3) {
				throw new Exception("dbfiled crypto factory class load fail : "+m_sDbfieldCryptoFactory);
			}
			
			
			res.setContentType("text/html;charset=utf-8");
			nQueryCount = request.fnGetQueryList().fnGetSize();
			for (int nQueryIndex  = 0 ; nQueryIndex < nQueryCount ; nQueryIndex++)
			{
				// Reset per query so the row separator appears only between rows of one dataset,
				// never before the first row.
				boolean bIsFirst = false;
				Query q = request.fnGetQueryList().fnGetQuery(nQueryIndex);
				if (q.fnGetQueryType() == Query.enumQueryTypeSQL)
				{
					da.fnOpenRecordSetBySQL(q.fnGetSQL());
				}
				else if (q.fnGetQueryType() == Query.enumQueryTypeFunction)
				{
					da.fnOpenRecordSetByFunction(q.fnGetFunctionName(), q.fnGetFunctionParameterList(), q.fnGetFunctionResultKey());
				}

				// Field info is written as name[,]type[,]size[;] per field, each part passed
				// through the output encryption.
				if ((request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeFieldInfoOnly) || (request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataAndFieldInfo)){
					Vector FieldInfoList = da.fnGetRecordSetFieldInfoList();
					int nFieldCount = FieldInfoList.size();
					for(int nFieldIndex = 0 ; nFieldIndex < nFieldCount ; nFieldIndex ++){
						FieldInfo fi = (FieldInfo)FieldInfoList.get(nFieldIndex);
						if (fi != null){
							res.getWriter().print(fnOutputEncrypt(fi.fnGetName(),request.fnGetOutputEncrypt()));
							res.getWriter().print("[,]");
							res.getWriter().print(fnOutputEncrypt(fi.fnGetType(),request.fnGetOutputEncrypt()));
							res.getWriter().print("[,]");
							res.getWriter().print(fnOutputEncrypt(fi.fnGetSize(),request.fnGetOutputEncrypt()));
							res.getWriter().print("[;]");
						}
					}
					// Only in the combined mode does [/] and a line break end the field info
					// block, separating it from the row data that follows.
					if (request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataAndFieldInfo){
						res.getWriter().println("[/]");
					}
				}
				// Rebuilt for each query because each record set can have different columns.
				if ((request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataAndFieldInfo) || (request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataOnly)){
					// field names of the current record set only
					vcFields.clear();
					Vector FieldInfoList = da.fnGetRecordSetFieldInfoList();
					int nFieldCount = FieldInfoList.size();
					for(int nFieldIndex = 0 ; nFieldIndex < nFieldCount ; nFieldIndex ++){
						FieldInfo fi = (FieldInfo)FieldInfoList.get(nFieldIndex);
						if (fi != null){
							vcFields.add(fi.fnGetName().trim());
						}
					}
				}
				if (((request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataOnly) || (request.fnGetOutputType() == RequestShowDataCSV.enumOutputTypeDataAndFieldInfo)))
				{
					Vector DataList = null;
					// Rows are pulled until the accessor returns null; each row is a Vector of
					// String values in field order.
					while((DataList = da.fnGetNextRowDataList()) != null)
					{
						// dbfield decoding
						String sDecodeFld = "";
						if (!bIsFirst){
							bIsFirst = true;
						}
						else{
							res.getWriter().print(strRowSplit);
						}
						int nDataCount = DataList.size();
						if (nDataCount > 0)
						{

							for(int nDataIndex = 0 ; nDataIndex < nDataCount ; nDataIndex ++)
							{
								String strData = (String)DataList.get(nDataIndex);
								// The value's index picks its field name; the map lookup below
								// then returns that same name only when the field is configured
								// for decoding, and null otherwise.
								String fieldName = (String)vcFields.get(nDataIndex);
								
								if (hmDecodeFields.size() > 0) 
									sDecodeFld = (String)hmDecodeFields.get(fieldName);
								
								//dbfield decoding
								if (fieldName.equalsIgnoreCase(sDecodeFld)){
									// Decryption runs before the output encryption, so a
									// configured field is sent as plaintext or as DES of the
									// plaintext.
									strData = m_oRexCrypto.decrypt(strData);
								}
								
								res.getWriter().print(fnOutputEncrypt(strData,request.fnGetOutputEncrypt()));
								// The column separator goes only between values, so a, b, c print
								// as a, separator, b, separator, c, with none trailing.
								if ((nDataCount > 1) && (nDataIndex < (nDataCount - 1)))
								{
									res.getWriter().print(strColSplit);
								}
							}
							DataList = null;
							
						}
					}
				}
				// Closed per query so the next query starts fresh on the same open connection.
				da.fnCloseRecordSet();
				da.fnCloseStatement();

				// Written only between queries; three queries give two dataset separators.
				if ((nQueryCount > 1) && ((nQueryIndex+1) < nQueryCount))
				{
					res.getWriter().print(strDatasetSplit);
				}
			}
			
			
		}
		catch (Exception e)
		{
			// Kept rather than rethrown so the finally block can report it in the response body.
			strErrorMessage = e.getMessage();
			boolIsHappenedError = true;
		}
		finally
		{
			if (da != null)
			{
				// after a failed open there is nothing to close, and the first error is the one answered
				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }
			}
			
			// Output already written stays in the response and the Error line follows it; the
			// error log records the raw request parameters instead of the queries.
			if (boolIsHappenedError == true){
				res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
				strLog +="    Reb Name   : " + request.fnGetRebName() + "\r\n";
				strLog +="    Error     : " + strErrorMessage + "\r\n";
				LogWriter.fnGetInstance().fnWriteLogForError(strLog);
			}
			else{
				strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
				strLog += "    Request   : Show Data CSV" + "\r\n";
				strLog +="    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
				strLog +="    Reb Name   : " + request.fnGetRebName() + "\r\n";
				
				Query q = null;
				// Every query in the list is logged under its 1-based number, as Q1, Q2 and so on,
				// with its SQL text or function name.
				for(int nQueryIndex = 0 ; nQueryIndex < nQueryCount ; nQueryIndex ++){
					q = request.fnGetQueryList().fnGetQuery(nQueryIndex);
					if (q.fnGetQueryType() == Query.enumQueryTypeSQL){
						strLog += "    Q" + Integer.toString(nQueryIndex+1) + "SQL : " + q.fnGetSQL()  + "\r\n";
					}
					else if (q.fnGetQueryType() == Query.enumQueryTypeFunction){
						strLog += "    Q" + Integer.toString(nQueryIndex+1) + "FunctionName : " + q.fnGetFunctionName() + "\r\n";
					}
				}
				LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			}
		}
	}
	
	/**
	 * Returns the value unchanged for None and DES-encrypted for DES, both compared
	 * case-insensitively; null input gives null, and any other setting gives an empty string.
	 */
	public static String fnOutputEncrypt(String strOriginal, String strOutputEncrypt){
		if (strOriginal == null) return null;
		
		String strRet = "";
		if (strOutputEncrypt.equalsIgnoreCase("DES")){
			// DES key placeholder
			byte[] Key = {(byte)'K', (byte)'E', (byte)'Y', (byte)'_', (byte)'H', (byte)'E', (byte)'R', (byte)'E'};
			byte[] OriginalByteArray = null;
			try{
				// DES input is the UTF-16LE bytes of the text, two per character, so "ab" becomes
				// 61 00 62 00.
				OriginalByteArray = strOriginal.getBytes("UTF-16LE");
			}
			catch(Exception e){
				// If encoding fails, no encryption runs and the method returns an empty string
				// rather than an error.
				OriginalByteArray = null;
			}
			if (OriginalByteArray != null){
				strRet = DESEncrypt.fnEncrypt(OriginalByteArray, Key);
			}
		}
		else if (strOutputEncrypt.equalsIgnoreCase("None")){
			strRet = strOriginal;
		}
		
		return strRet;
	}
}
