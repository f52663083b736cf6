/*
 * Runs every query of one request against a named connection and streams each result set to the
 * servlet response as delimited text, optionally preceded by column metadata. The connection's
 * settings supply the dataset, row and column separators, and the crypto properties name the
 * columns whose stored values are decrypted before output. fnProcess opens the connection, then
 * opens, drains and closes one record set per query. The finally block closes the connection and
 * logs either the queries run or the error. Every value written goes through fnOutputEncrypt,
 * which applies the request's output encryption mode.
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
import Zalrino.DataServer.Requests.RequestShowDataCSV2;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowDataCSV2
{
    public RequestProcessorShowDataCSV2()
    {
    }

    /**
     * Any failure inside the try is reported as a single "Error :" line appended after whatever
     * output was already written, so a client can receive partial data followed by the error.
     */
    public static void fnProcess(RequestShowDataCSV2 request, HttpServletRequest req, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception
    {
    		IDataAccessable da = null;
    		int nQueryCount = 0;   // Query 개수
    		String strErrorMessage = "";
    		boolean boolIsHappenedError = false;
    		String strLog = "";
    		// Holds the trimmed field names of the current record set, cleared and refilled for
    		// each query so that row values can be matched to names by position.
    		Vector vcFields = new Vector();
    		
    		try
    		{
    			// DataAccessor생성
    			da = RequestProcessorUtil.fnGetDataAccessor(request.fnGetConnectionName(), app); 
    			if(da == null)
    			{ throw new Exception("can't create DataAccessor Class(" + request.fnGetConnectionName() + ")"); }
    			
    			//Connection 설정
    			NamedValueList ParameterList = RequestProcessorUtil.fnGetConnectionParameterList(request.fnGetConnectionName(), app);
    			// The three separators come from the connection's configuration rather than the
    			// request, so every request on this connection gets the same delimiters.
    			String strDatasetSplit = RequestProcessorUtil.fnGetConnectionDatasetSplit(request.fnGetConnectionName(), app);
    			String strRowSplit = RequestProcessorUtil.fnGetConnectionRowSplit(request.fnGetConnectionName(), app);
    			String strColSplit = RequestProcessorUtil.fnGetConnectionColSplit(request.fnGetConnectionName(), app);
    			da.fnOpenDataConnection(ParameterList);

    			// DBField 복호화 처리 관련
    			CryptoProperties m_oCryptoProperties = null;
    			String m_sDbfieldCryptoFactory = "";
    			String m_sDbfieldCryptoDecode = ""; // 복호화 해야 하는 필드들 목록
    			IRexCrypto m_oRexCrypto = null;
    			// Keys and values are both the trimmed field name, so a lookup returns the name
    			// itself for a listed column and null for any other.
    			HashMap hmDecodeFields = new HashMap();
    			
    			try {
	    			m_oCryptoProperties = PropertiesManager.fnGetInstance().fnLoadCryptoProperties(app);
		    		m_sDbfieldCryptoFactory = m_oCryptoProperties.fnGetDbfieldDecodeFactory();
		    		m_sDbfieldCryptoDecode = m_oCryptoProperties.fnGetDbfieldDecodeField();
		    		
		    		// With an empty decode list no crypto class is loaded and the map stays empty,
		    		// so the per-value decrypt below is never reached.
		    		if( !m_sDbfieldCryptoDecode.trim().equals("") )
		    		{
			    		String[] aDecFld = m_sDbfieldCryptoDecode.split(",");
			    		for(int i=0; i<aDecFld.length; i++)
			    			hmDecodeFields.put(aDecFld[i].trim(), aDecFld[i].trim());
			    		
			    		// The factory property must be a fully qualified class name with a
			    		// no-argument constructor whose instance can be cast to IRexCrypto.
			    		m_oRexCrypto = (IRexCrypto) Class.forName(m_sDbfieldCryptoFactory).newInstance();
		    		}
    			}
    			catch(Exception xCrypto) {
    				// Any failure in this block, whether loading properties or instantiating the
    				// class, is replaced by this message carrying only the factory name. The outer
    				// catch then turns it into the error response.
    				throw new Exception("dbfiled crypto factory class load fail : " + m_sDbfieldCryptoFactory);
    			}

    		  	//Query 루프 돔 - DataSet 개수 만큼 돔
    			res.setContentType("text/html;charset=utf-8"); 
    			nQueryCount = request.fnGetQueryTypeList().fnGetSize();
    			
    		  	for(int nQueryIndex = 0 ; nQueryIndex < nQueryCount ; nQueryIndex++)
    		  	{
    		  		// Reset for each query so the row separator is written between the rows of one
    		  		// dataset but never before its first row.
    		  		boolean bIsFirst = false;
    		  		// Query정보 받아오기
    		  		QueryType q = request.fnGetQueryTypeList().fnGetQueryType(nQueryIndex);
    		  		
    		  		// 쿼리 실행
    		  		if(q.fnGetQueryType() == QueryType.enumQueryTypeSQL)
    		  		{
    		  			// A non-empty parameter list selects the parameterized overload; otherwise
    		  			// the SQL text runs as given.
    		  			int i =  q.fnGetFunctionParameterList().fnGetSize();
    		  			if(i > 0)
    		  				da.fnOpenRecordSetBySQL(q.fnGetSQL(), q.fnGetFunctionParameterList());
    		  			else    		  			
    		  				da.fnOpenRecordSetBySQL(q.fnGetSQL());
    		  		}
    		  		else if (q.fnGetQueryType() == QueryType.enumQueryTypeFunction)
    		  		{
						da.fnOpenRecordSetByFunction(q.fnGetFunctionName(), q.fnGetFunctionParameterList(), q.fnGetFunctionResultKey());
    		  		}
					
    		  		// 컬럼 정보 출력
	    		  	if (request.fnGetOutputType() == RequestShowDataCSV2.enumOutputTypeFieldInfoOnly || request.fnGetOutputType() == RequestShowDataCSV2.enumOutputTypeDataAndFieldInfo)
	    		  	{
	    		  		// 컬럼 개수 만큼 뽑아냄
		        		Vector FieldInfoList = da.fnGetRecordSetFieldInfoList();
		        		int nFieldCount = FieldInfoList.size();

		        		// Each non-null field is written as name[,]type[,]size[;], with all three
		        		// values passed through the output encryption. Null entries produce no
		        		// output.
		        		for(int nFieldIndex = 0 ; nFieldIndex < nFieldCount ; nFieldIndex++)
		        		{
		        			FieldInfo fi = (FieldInfo)FieldInfoList.get(nFieldIndex);
		        			if(fi == null) continue;
		   		 			
		   		 			res.getWriter().print(fnOutputEncrypt(fi.fnGetName(), request.fnGetOutputEncrypt()));
		   		 			res.getWriter().print("[,]");
		   		 			res.getWriter().print(fnOutputEncrypt(fi.fnGetType(), request.fnGetOutputEncrypt()));
		   		 			res.getWriter().print("[,]");
		   		 			res.getWriter().print(fnOutputEncrypt(fi.fnGetSize(), request.fnGetOutputEncrypt()));

		   		 			res.getWriter().print("[;]");
		        		}
		        		
		        		// The "[/]" marker and line break separate metadata from rows only when
		        		// both are requested, so metadata-only output has no trailing marker.
		        		if(request.fnGetOutputType() == RequestShowDataCSV2.enumOutputTypeDataAndFieldInfo)
	    		  			res.getWriter().println("[/]");
	    		  	}

		        		
	    		  	// 행 정보 출력
		  	 		if (request.fnGetOutputType() == RequestShowDataCSV2.enumOutputTypeDataAndFieldInfo || request.fnGetOutputType() == RequestShowDataCSV2.enumOutputTypeDataOnly)
		  	 		{
		  	 			Vector FieldInfoList = da.fnGetRecordSetFieldInfoList();
		  	 			int nFieldCount = FieldInfoList.size();

		  	 			// 필드명 가져오기 (현재 DataSet 기준)
		  	 			vcFields.clear();
		  	 			for(int nFieldIndex = 0 ; nFieldIndex < nFieldCount ; nFieldIndex++)
		  	 			{
		  	 				FieldInfo fi = (FieldInfo)FieldInfoList.get(nFieldIndex);
			   		 		if(fi == null) continue;
			   		 		vcFields.add(fi.fnGetName().trim());
		  	 			}
		  	 			
		  	 			// 데이터 값 가져오기
		  	 			Vector DataList = null;
			  	 		// fnGetNextRowDataList returns null once the record set is exhausted,
			  	 		// which ends the loop. A row with no values still receives a row
			  	 		// separator.
			  	 		while((DataList = da.fnGetNextRowDataList()) != null)
			  	 		{
			  	 			String sDecodeFld = "";	// 복호화 해야 하는 필드 
			  	 			
			  	 			if (bIsFirst == false)
			  	 				bIsFirst = true;
			  	 			else
			  	 				res.getWriter().print(strRowSplit);
			  	 			
			  	 			int nDataCount = DataList.size();
			   		 		if(nDataCount > 0)
			   		 		{
			   		 			for(int nDataIndex = 0 ; nDataIndex < nDataCount ; nDataIndex++)
			   		 			{
			   		 				String strData = (String)DataList.get(nDataIndex);
			   		 				// Value nDataIndex is paired with the nDataIndex-th name
			   		 				// collected above.
			   		 				String fieldName = (String)vcFields.get(nDataIndex);
			   		 				
			   		 				// DB Field 복호화 처리
			   		 				if(hmDecodeFields.size() > 0)
			   		 					sDecodeFld = (String)hmDecodeFields.get(fieldName);
			   		 				
			   		 				// sDecodeFld is null for an unlisted column, and
			   		 				// equalsIgnoreCase(null) is false. Only listed columns are
			   		 				// therefore decrypted, and the output encryption is applied
			   		 				// afterwards.
			   		 				if( fieldName.equalsIgnoreCase(sDecodeFld) )
			   		 					strData = m_oRexCrypto.decrypt(strData);
			   		 				
			   		 				res.getWriter().print(fnOutputEncrypt(strData, request.fnGetOutputEncrypt()));
			   		 				
			   		 				// The column separator goes between values only, so a row of
			   		 				// three values prints v1, sep, v2, sep, v3.
			   		 				if(nDataCount > 1 && nDataIndex < nDataCount - 1)
										res.getWriter().print(strColSplit);
			   		 			}
			   		 		}//if
			   		 		DataList = null;
		   		 		}//while
		   		 		
		  	 		}//if
		  	 		
		  	 		// Each record set and statement is closed before the next query opens its own.
		  	 		// When an exception occurs mid-query these calls are skipped, and only the
		  	 		// connection is closed in finally.
		  	 		da.fnCloseRecordSet();
					da.fnCloseStatement();
		    	  	// Datasets are separated only between queries, so two queries give dataset1,
		    	  	// separator, dataset2, with nothing after the last one.
		    	  	if(nQueryCount > 1 && nQueryIndex + 1 < nQueryCount)
		    	  		res.getWriter().print(strDatasetSplit);
    		  	} // for
    		}
    		catch(Exception e)
    		{
    			// Only the message is kept, and the error is answered in finally rather than
    			// rethrown.
    			strErrorMessage = e.getMessage();
    			boolIsHappenedError = true;
    		}
    		finally
    		{
    			if(da != null)
    				// after a failed open there is nothing to close, and the first error is the one answered
    				try { da.fnCloseDataConnection(); } catch (Exception eClose) { if (!boolIsHappenedError) throw eClose; }

    			// When closing fails with no earlier error, the exception is rethrown above, so
    			// neither log branch runs.
    			if(!boolIsHappenedError)
			  	{
					strLog += "    Client IP : " + request.fnGetClientIP() + "\r\n";
					strLog += "    Request   : Show Data CSV" + "\r\n";
					strLog += "    ConnectionName : " + request.fnGetConnectionName() + "\r\n";
					strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
					
					// Each query is logged with a 1-based number; queries of any other type add no
					// line.
					for(int nQueryIndex = 0 ; nQueryIndex < nQueryCount ; nQueryIndex++)
					{
						QueryType q = request.fnGetQueryTypeList().fnGetQueryType(nQueryIndex);
						
						if(q.fnGetQueryType() == QueryType.enumQueryTypeSQL)
							strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "SQL : " + q.fnGetSQL() + "\r\n";
						else if (q.fnGetQueryType() == QueryType.enumQueryTypeFunction)
							strLog += "    Q" + Integer.toString(nQueryIndex + 1) + "FunctionName : " + q.fnGetFunctionName() + "\r\n";
					}
					LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);
			  	}
				else
				{
					// The message is HTML-escaped because the response was declared text/html. The
					// error log also records the raw request parameters through
					// LogWriter.fnMakeLog.
					res.getWriter().println("Error : " + RequestProcessorUtil.fnEscapeHTML(strErrorMessage));
					strLog += "    Client IP t: " + request.fnGetClientIP() + "\r\n";
					strLog += "    Parameter : " + LogWriter.fnMakeLog(req) + "\r\n";
					strLog += "    Reb Name   : " + request.fnGetRebName() + "\r\n";
					strLog += "    Error     : " + strErrorMessage + "\r\n";
					LogWriter.fnGetInstance().fnWriteLogForError(strLog);
				}
    			
    		}// try~catch~finally
    }
    
    /**
     * Mode matching is case-insensitive: "None" returns the value unchanged, "DES" returns
     * DES-encrypted text, and any other mode returns an empty string.
     */
    public static String fnOutputEncrypt(String strOriginal, String strOutputEncrypt)
    {
    	// A null value returns null, which PrintWriter.print writes out as the text "null".
    	if(strOriginal == null) return null;
    	
    	String strRet = "";
    	
    	if(strOutputEncrypt.equalsIgnoreCase("DES"))
    	{
    		byte[] Key = {0, 0, 0, 0, 0, 0, 0, 0};	// DES key placeholder
    		byte[] OriginalByteArray = null;
    		
    		// The string is encoded as UTF-16LE bytes before encryption; if encoding fails, the
    		// result stays an empty string.
    		try { OriginalByteArray = strOriginal.getBytes("UTF-16LE"); }
    		catch(Exception e) { OriginalByteArray = null; }
    		
    		if(OriginalByteArray != null)
    		{
    			strRet = DESEncrypt.fnEncrypt(OriginalByteArray, Key);
    		}
    	}
    	else if(strOutputEncrypt.equalsIgnoreCase("None"))
    		strRet = strOriginal;
    	
    	return strRet;
    }
}
