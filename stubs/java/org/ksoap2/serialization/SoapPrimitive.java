/*
 * Stand-in for ksoap2's SoapPrimitive (ksoap2-android, not served): an element of a SOAP reply that
 * holds text only.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String namespace;
	final String name;
	final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
