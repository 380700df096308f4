/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (ksoap2-android is not
 * served on the registry). A simple value of an answer: toString gives its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private String value;

	/**
	 * ksoap2's constructor also takes a namespace and a name, but this one keeps only the text.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
