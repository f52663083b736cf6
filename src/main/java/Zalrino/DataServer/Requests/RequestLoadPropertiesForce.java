/*
 * A request with no parameters, carrying the enumRequestLoadPropertiesForce ID, built only after
 * the manager login check.
 */
package Zalrino.DataServer.Requests;

public class RequestLoadPropertiesForce extends Request {

    public RequestLoadPropertiesForce() {
        super();
        m_nRequestID = enumRequestLoadPropertiesForce;
    }
}
