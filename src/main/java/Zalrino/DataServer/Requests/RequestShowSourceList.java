/*
 * A request with no parameters, carrying the enumRequestShowSourceList ID, built without any login
 * check.
 */
package Zalrino.DataServer.Requests;

public class RequestShowSourceList extends Request {

    public RequestShowSourceList() {
        super();
        m_nRequestID = enumRequestShowSourceList;
    }
}
