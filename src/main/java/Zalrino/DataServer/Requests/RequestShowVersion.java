/*
 * A request with no parameters, carrying the enumRequestShowVersion ID, built without any login
 * check.
 */
package Zalrino.DataServer.Requests;

public class RequestShowVersion extends Request {

    public RequestShowVersion() {
        super();
        m_nRequestID = enumRequestShowVersion;
    }
}
