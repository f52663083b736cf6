// Stand-in for XecureWeb's configuration: this stand-in does not take the page charset.
package xecure.servlet;

public class XecureConfig {
    public boolean getUsePageCharset() {
        return false;
    }
}
