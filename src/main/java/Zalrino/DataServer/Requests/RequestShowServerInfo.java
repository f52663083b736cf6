/*
 * A request with no parameters, carrying the enumRequestServerInfo ID; it is also what an absent
 * RequestID produces.
 */
package Zalrino.DataServer.Requests;

public class RequestShowServerInfo extends Request {

    public RequestShowServerInfo() {
        super();
        m_nRequestID = enumRequestServerInfo;
    }
}
