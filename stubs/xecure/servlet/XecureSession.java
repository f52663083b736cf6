// Stand-in for XecureWeb's session: holds the session key that the cipher is keyed by.
package xecure.servlet;

public class XecureSession {
    private final String sessionKey;

    public XecureSession(XecureConfig config, String sessionKey, String uri, String mode) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
