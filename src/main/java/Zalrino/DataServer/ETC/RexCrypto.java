/*
 * Supplies the IRexCrypto encrypt and decrypt overloads; the one-argument encrypt returns its
 * message unchanged, and none of the four methods applies a cipher or uses the key.
 */
package Zalrino.DataServer.ETC;

/**
 * Crypto모듈을 처리하는 클래스
 */

public class RexCrypto extends IRexCrypto {
  public RexCrypto() throws Exception
	{	}
  
  public String encrypt(String sMsg) throws Exception
  {
  	return sMsg;
  }

  public String encrypt(String sKey, String sMsg) throws Exception
  {
    return "test encrypto data";
  }

  public String decrypt(String sMsg) throws Exception
  {
  	return "decryptotest:" + sMsg;
  }
  
  public String decrypt(String sKey, String sMsg) throws Exception
  {
    return "test decrypto data";
  }
}
