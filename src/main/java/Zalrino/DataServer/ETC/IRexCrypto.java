package Zalrino.DataServer.ETC;

/**
 * DB field 복호화 모듈의 기반 클래스. Crypto.properties 의 rex.crypto.dbfield.decode.factory 가
 * 이 클래스를 상속한 클래스를 지정한다.
 */
public abstract class IRexCrypto {
  public abstract String decrypt(String sMsg) throws Exception;
}
