/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2-android is not served on the
 * registry). Written from the app's calls: only the SOAP 1.1 version constant and the request and
 * answer bodies that HttpTransportSE.call reads and fills.
 */
package org.ksoap2;

/**
 * SoapEnvelope: this stub keeps no envelope namespaces, unlike ksoap2, whose env, enc, xsi and xsd
 * namespaces come from the version.
 */
public class SoapEnvelope {

	/** SOAP 1.1, the only version the app uses. */
	public static final int VER11 = 110;

	/** The request: the SoapObject given to setOutputSoapObject. */
	public Object bodyOut;

	/** The answer: the first value of the answer element, set by HttpTransportSE.call. */
	public Object bodyIn;

	/** Every envelope is written as SOAP 1.1 (VER11), the only version the app asks for. */
	public SoapEnvelope(int version) {
	}
}
