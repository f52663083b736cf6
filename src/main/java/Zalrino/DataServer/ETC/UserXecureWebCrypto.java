/*
 * Wraps the Xecure block cipher as an IRexWebCrypto: init(req, res) builds a session and cipher
 * from the request, and encrypt and decrypt run each message through that pair. Both are kept in
 * fields, so init(req, res) must run first on the same instance.
 */
package Zalrino.DataServer.ETC;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

/**
 * Crypto모듈을 처리하는 클래스
 */

public class UserXecureWebCrypto extends IRexWebCrypto
{
  private XecureConfig m_oXecConfig = null;
  private XecureSession m_oXecureSession = null;
  private Cipher m_oCipher = null;

  private HttpServletRequest m_oRequest;             //Request 객체
	private HttpServletResponse m_oResponse;           //Response 객체

  private String m_sSession;
  
  public UserXecureWebCrypto() throws Exception {

  }
  
  public String setSession(String sSession) throws Exception {
  	return "";
  }
  
  /**
   * The session is keyed by the pSessionKey request parameter and the request URI; the cipher
   * takes the response's character encoding only when the configuration asks for the page charset
   * and a response is present.
   */
  public String init(HttpServletRequest req,HttpServletResponse res) throws Exception {
    m_oRequest=req;
    m_oResponse=res;
    m_sSession = m_oRequest.getParameter("pSessionKey");


    m_oXecConfig = new XecureConfig();
    m_oXecureSession = new XecureSession(m_oXecConfig, m_sSession, m_oRequest.getRequestURI(), "M");
    if(m_oXecConfig.getUsePageCharset() == true && m_oResponse != null)
      m_oCipher = new Cipher(m_oXecConfig, m_oResponse.getCharacterEncoding());
    else
      m_oCipher = new Cipher(m_oXecConfig);
    
  	return "";
  }
  
  public String init(Object[] aParam) throws Exception {
  	return "";
  }
  
  public HttpServletRequest getDecRequest(HttpServletRequest req) throws Exception {
    return null;
  }

  public String encrypt(String sMsg) throws Exception
  {
  	// Empty input returns an empty string without calling the cipher; a null message throws from
  	// equals.
  	if(!sMsg.equals(""))
  		return m_oCipher.BlockEncrypt(m_oXecureSession, sMsg);
  	else return "";
  }

  public String decrypt(String sMsg) throws Exception
  {
  	if(!sMsg.equals(""))
  		return m_oCipher.BlockDecrypt(m_oXecureSession, sMsg);
  	else return "";
  }
}
