/*
 * Dispatches a generic request by its request ID: only the login-manager-OK ID is handled, by
 * casting and delegating to the returning login processor, and any other ID yields an empty
 * string.
 */
package Zalrino.DataServer.RequestProcessors;

import Zalrino.DataServer.Requests.Request;
import Zalrino.DataServer.Requests.RequestLoginManagerOK;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

 public class RequestProcessorOK { public static String fnProcess(Request request, HttpServletResponse res, ServletContext app, HttpSession ses) throws Exception{
     String strManagerOK = "";
     if ((request.fnGetRequestID() == Request.enumRequestLoginManagerOK)) {
         strManagerOK = RequestProcessorLoginManagerOK.fnProcess((RequestLoginManagerOK)request, res, app, ses);
     }
     return strManagerOK;
   }
 }
