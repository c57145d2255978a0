/*
 * Stand-in for ksoap2's SoapPrimitive (ksoap2-android, not served): an element of a SOAP reply that
 * holds text only.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
