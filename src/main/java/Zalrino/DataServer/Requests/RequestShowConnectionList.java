/*
 * A request with no parameters, carrying the enumRequestShowConnectionList ID, built without any
 * login check.
 */
package Zalrino.DataServer.Requests;

public class RequestShowConnectionList extends Request {

    public RequestShowConnectionList() {
        super();
        m_nRequestID = enumRequestShowConnectionList;
    }
}
