/*
 * Reports the installed license as an XML document. It loads the license properties, asks them for
 * a status string, then writes one status element followed by fixed records for license number,
 * end user, effective date, expiry date and project, and finally logs the client IP. Missing
 * license properties are thrown to the caller rather than written to the response. Two private
 * helpers return the processor count and an encrypted transform of a license key.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.ETC.DESEncrypt;
import Zalrino.DataServer.ETC.LogWriter;
import Zalrino.DataServer.Properties.LicenseProperties;
import Zalrino.DataServer.Properties.PropertiesManager;
import Zalrino.DataServer.Requests.RequestShowLicenseInformation;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessorShowLicenseInformation 
{
	public static void fnProcess(RequestShowLicenseInformation request,
									HttpServletResponse res,
									ServletContext app,
									HttpSession ses) throws Exception
	{
		LicenseProperties lp = PropertiesManager.fnGetInstance().fnLoadLicenseProperties(app);
		if(lp == null)
			throw new Exception("Can't find License Properties.");

		res.setContentType("text/html;charset=utf-8");
		
		// An empty string from fnCheck means the license passed; any other value is taken as the
		// reason it did not.
		String sStatus = lp.fnCheck();
		
		String sOutput = "";
		
		sOutput += "<?xml version='1.0' encoding='utf-8'?>\r\n";
		sOutput += "<license>\r\n";		
		// use='1' pairs a fixed validity message with a passing check; use='0' carries the fnCheck
		// text itself.
		if(sStatus.equals("")) {
			sOutput += "<status use='1'><![CDATA[라이선스가 유효합니다.]]></status>\r\n";
			
		} else {
			sOutput += "<status use='0'><![CDATA[" + sStatus + "]]></status>" + "\r\n";
		}
		sOutput += "<records>\r\n";
		
		// Each record pairs a fixed id attribute and English label with the matching license
		// value, so the set of records is the same whatever the license holds.
		sOutput += "	<record id='licenseno'>\r\n";
		sOutput += "		<text><![CDATA[License Number]]></text>\r\n";
		sOutput += "		<value><![CDATA[" + lp.fnGetLicenseNo() + "]]></value>" + "\r\n";
		sOutput += "	</record>\r\n";
		
		sOutput += "	<record id='customer'>\r\n";
		sOutput += "		<text><![CDATA[End-User Name]]></text>\r\n";
		sOutput += "		<value><![CDATA[" + lp.fnGetCustomer() + "]]></value>" + "\r\n";
		sOutput += "	</record>\r\n";
		
		sOutput += "	<record id='issuedate'>\r\n";
		sOutput += "		<text><![CDATA[Effective Date]]></text>\r\n";
		sOutput += "		<value><![CDATA[" + lp.fnGetIssueDate() + "]]></value>" + "\r\n";
		sOutput += "	</record>\r\n";
		
		sOutput += "	<record id='expiredate'>\r\n";
		sOutput += "		<text><![CDATA[Expire Date]]></text>\r\n";
		sOutput += "		<value><![CDATA[" + lp.fnGetExpireDate() + "]]></value>" + "\r\n";
		sOutput += "	</record>\r\n";
		
		sOutput += "	<record id='project'>\r\n";
		sOutput += "		<text><![CDATA[Project]]></text>\r\n";
		sOutput += "		<value><![CDATA[" + lp.fnGetProject() + "]]></value>" + "\r\n";;
		sOutput += "	</record>\r\n";
		
		sOutput += "</records>\r\n";
		sOutput += "</license>\r\n";
		
		// The whole document is built in memory and written with one print, so if a getter throws,
		// none of it reaches the response.
		res.getWriter().print(sOutput);
		
		String strLog = "";
		strLog = strLog + "    Client IP : " + request.fnGetClientIP() + "\r\n";
		strLog = strLog + "    Request   : Show License Information\r\n";
		
		LogWriter.fnGetInstance().fnWriteLogForInfo(strLog);		
	}
	
	private static int fnGetCPUCount() {
		// Returns the processors the JVM reports at call time, a number that can change while it
		// runs.
		return Runtime.getRuntime().availableProcessors();
	}
	
	private static String fnGetReturnLicenseKey(String strLicenseKey) throws Exception
	{
		String strTemp = "";
		
		int nIndex;
		int nCount = strLicenseKey.length();
		// For the key "AB" this yields something like "A3B7": each character is followed by one
		// random digit from 0 to 9. The text doubles in length, and repeated calls with the same
		// key give different results.
		for(nIndex = 0; nIndex < nCount; nIndex++)
		{
			strTemp += strLicenseKey.charAt(nIndex);
			strTemp += Integer.toString((int)(Math.random() * 10));
		}
		
		// The eight-byte array matches the DES key size. The interleaved text is encoded as
		// UTF-16LE, two bytes per character, before DESEncrypt.fnEncrypt turns it into the
		// returned string.
		byte Key[] = { 'P', 'L', 'A', 'C', 'E', 'H', 'L', 'D' };
		return DESEncrypt.fnEncrypt(strTemp.getBytes("UTF-16LE"), Key);
	}
}
