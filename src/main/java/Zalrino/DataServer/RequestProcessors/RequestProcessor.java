/*
 * Routes a parsed request to the processor for its kind by switching on the request's ID and
 * casting it to the matching request subtype. Each processor writes its own response body and
 * throws on failure, and those exceptions pass straight up to the caller. The ID and the object's
 * class must agree, because a mismatch makes the cast throw ClassCastException. Only the table,
 * field, function, function-parameter and data-output processors receive the HttpServletRequest.
 * The login-OK case is the only one whose processor returns text that the dispatcher prints
 * itself.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.Requests.Request;
import Zalrino.DataServer.Requests.RequestAddConnection;
import Zalrino.DataServer.Requests.RequestChangeManagerPassword;
import Zalrino.DataServer.Requests.RequestDeleteConnection;
import Zalrino.DataServer.Requests.RequestLoadPropertiesForce;
import Zalrino.DataServer.Requests.RequestLoginManager;
import Zalrino.DataServer.Requests.RequestLoginManagerOK;
import Zalrino.DataServer.Requests.RequestShowConnectionList;
import Zalrino.DataServer.Requests.RequestShowDataCSV;
import Zalrino.DataServer.Requests.RequestShowDataCSV2;
import Zalrino.DataServer.Requests.RequestShowDataXML;
import Zalrino.DataServer.Requests.RequestShowDataXML2;
import Zalrino.DataServer.Requests.RequestShowFieldListInTable;
import Zalrino.DataServer.Requests.RequestShowFunctionListInConnection;
import Zalrino.DataServer.Requests.RequestShowLicenseInformation;
import Zalrino.DataServer.Requests.RequestShowParameterListInConnection;
import Zalrino.DataServer.Requests.RequestShowParameterListInFunction;
import Zalrino.DataServer.Requests.RequestShowParameterListInSource;
import Zalrino.DataServer.Requests.RequestShowServerInfo;
import Zalrino.DataServer.Requests.RequestShowSourceList;
import Zalrino.DataServer.Requests.RequestShowTableListInConnection;
import Zalrino.DataServer.Requests.RequestShowVersion;
import Zalrino.DataServer.Requests.RequestUpdateConnection;
import Zalrino.DataServer.Requests.RequestVerifyConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RequestProcessor {
	/**
	 * Keeps no state of its own; all shared state lives in the servlet context and the session
	 * that are passed through unchanged.
	 */
	public static void fnProcess(Request request,HttpServletRequest req,HttpServletResponse res,ServletContext app,HttpSession ses) throws Exception {
		switch(request.fnGetRequestID())
		{
			case Request.enumRequestServerInfo:
				RequestProcessorShowServerInfo.fnProcess((RequestShowServerInfo)request,res,app,ses);
				break;
			case Request.enumRequestShowVersion:
				RequestProcessorShowVersion.fnProcess((RequestShowVersion)request,res,app,ses);
				break;
			// The manager cases from here through the forced reload pass only res, app and ses;
			// the request object carries whatever input they need.
			case Request.enumRequestLoginManager:
				RequestProcessorLoginManager.fnProcess((RequestLoginManager)request,res,app,ses);
				break;
			case Request.enumRequestChangeManagerPassword:
				RequestProcessorChangeManagerPassword.fnProcess((RequestChangeManagerPassword)request,res,app,ses);
				break;
			case Request.enumRequestShowLicenseInformation:
				RequestProcessorShowLicenseInformation.fnProcess((RequestShowLicenseInformation)request,res,app,ses);
				break;
			case Request.enumRequestShowSourceList:
				RequestProcessorShowSourceList.fnProcess((RequestShowSourceList)request,res,app,ses);
				break;
			case Request.enumRequestShowParameterListInSource:
				RequestProcessorShowParameterListInSource.fnProcess((RequestShowParameterListInSource)request,res,app,ses);
				break;
			case Request.enumRequestShowConnectionList:
				RequestProcessorShowConnectionList.fnProcess((RequestShowConnectionList)request,res,app,ses);
				break;
			case Request.enumRequestShowParameterListInConnection:
				RequestProcessorShowParameterListInConnection.fnProcess((RequestShowParameterListInConnection)request,res,app,ses);
				break;
			case Request.enumRequestAddConnection:
				RequestProcessorAddConnection.fnProcess((RequestAddConnection)request,res,app,ses);
				break;
			case Request.enumRequestDeleteConnection:
				RequestProcessorDeleteConnection.fnProcess((RequestDeleteConnection)request,res,app,ses);
				break;
			case Request.enumRequestUpdateConnection:
				RequestProcessorUpdateConnection.fnProcess((RequestUpdateConnection)request,res,app,ses);
				break;
			case Request.enumRequestVerifyConnection:
				RequestProcessorVerifyConnection.fnProcess((RequestVerifyConnection)request,res,app,ses);
				break;
			// Rereads properties files from disk and replaces the cached copies that every later
			// request looks up in app.
			case Request.enumRequestLoadPropertiesForce:
				RequestProcessorLoadPropertiesForce.fnProcess((RequestLoadPropertiesForce) request,res,app,ses);
				break;
			// From here on, each case also passes req alongside res, unlike the cases above.
			case Request.enumRequestShowTableListInConnection:
				RequestProcessorShowTableListInConnection.fnProcess((RequestShowTableListInConnection) request,req,res,app,ses);
				break;
			case Request.enumRequestShowFieldListInTable:
				RequestProcessorShowFieldListInTable.fnProcess((RequestShowFieldListInTable)request,req,res,app,ses);
				break;
			case Request.enumRequestShowFunctionListInConnection:
				RequestProcessorShowFunctionListInConnection.fnProcess((RequestShowFunctionListInConnection) request,req,res,app,ses);
				break;
			case Request.enumRequestShowParameterListInFunction:
				RequestProcessorShowParameterListInFunction.fnProcess((RequestShowParameterListInFunction)request,req,res,app,ses);
				break;
			// CSV and XML each have two variants with separate IDs and processors; each ID picks
			// exactly one, with no fallback between them.
			case Request.enumRequestShowDataCSV:
				RequestProcessorShowDataCSV.fnProcess((RequestShowDataCSV) request,req,res,app,ses);
				break;
			case Request.enumRequestShowDataCSV2:
				RequestProcessorShowDataCSV2.fnProcess((RequestShowDataCSV2) request,req,res,app,ses);
				break;
			case Request.enumRequestShowDataXML:
				RequestProcessorShowDataXML.fnProcess((RequestShowDataXML) request,req,res,app,ses);	
				break;
			case Request.enumRequestShowDataXML2:
				RequestProcessorShowDataXML2.fnProcess((RequestShowDataXML2) request,req,res,app,ses);	
				break;
			// This processor returns its output instead of writing it, and print turns a null
			// result into the text "null".
			case Request.enumRequestLoginManagerOK:
				res.getWriter().print(RequestProcessorLoginManagerOK.fnProcess((RequestLoginManagerOK)request,res,app,ses));
				break;
			// An ID with no case is ignored: nothing is written and no exception is thrown.
			default:
				break;
		}
	}
}
