/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android
 * is not served on the registry). Only what the app calls: the constructor, setOutputSoapObject
 * and getResponse.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first value of the answer element (a SoapPrimitive holding its text), or null when the
	 * answer element is empty. A SOAP fault never gets here: HttpTransportSE.call throws it.
	 */
	public Object getResponse() {
		return bodyIn;
	}
}
