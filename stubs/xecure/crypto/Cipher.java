// Stand-in for XecureWeb's block cipher: AES keyed by a hash of the session key, the cipher text
// as Base64. BlockDecrypt of BlockEncrypt gives the text back; another session key does not.
package xecure.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

public class Cipher {
    private final Charset charset;

    public Cipher(XecureConfig config) {
        this.charset = StandardCharsets.UTF_8;
    }

    public Cipher(XecureConfig config, String charset) {
        this.charset = Charset.forName(charset);
    }

    private static javax.crypto.Cipher cipher(XecureSession session, int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(String.valueOf(session.getSessionKey()).getBytes(StandardCharsets.UTF_8));
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        return c;
    }

    public String BlockEncrypt(XecureSession session, String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(session, javax.crypto.Cipher.ENCRYPT_MODE).doFinal(text.getBytes(charset)));
    }

    public String BlockDecrypt(XecureSession session, String text) throws Exception {
        return new String(cipher(session, javax.crypto.Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), charset);
    }
}
