/*
 * Stand-in for the ksoap2 library, which no registry serves: the base of a SOAP 1.1 envelope, with
 * only what util.EzanSession and util.HazineHelper use. Own code, written from those callers.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request's body element, and the answer's once a transport has called. */
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
