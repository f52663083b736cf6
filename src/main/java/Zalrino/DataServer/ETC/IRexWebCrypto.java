package Zalrino.DataServer.ETC;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web parameter 복호화 모듈의 기반 클래스. Crypto.properties 의 rex.crypto.web.factory 가 이
 * 클래스를 상속한 클래스를 지정한다.
 */
public abstract class IRexWebCrypto {
  public abstract String init(HttpServletRequest req, HttpServletResponse res) throws Exception;

  public abstract String decrypt(String sMsg) throws Exception;
}
