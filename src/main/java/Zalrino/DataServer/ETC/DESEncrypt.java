package Zalrino.DataServer.ETC;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 로 암호화하여 Base64 문자열로 반환한다. 실패하면 "" 를 반환하고 예외를 던지지 않는다.
 */
public class DESEncrypt {
	public static String fnEncrypt(byte[] data, byte[] key) {
		try {
			SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, sk);
			return Base64.getEncoder().encodeToString(cipher.doFinal(data));
		} catch (Exception e) {
			return "";
		}
	}
}
