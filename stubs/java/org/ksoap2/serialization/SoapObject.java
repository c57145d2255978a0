/*
 * Stand-in for ksoap2's SoapObject (ksoap2-android, not served): a named element in a namespace with
 * ordered, named properties (strings, primitives or nested SoapObjects).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> nomes = new ArrayList<String>();
	final List<Object> valores = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		nomes.add(name);
		valores.add(value);
		return this;
	}

	public Object getProperty(String name) {
		int i = nomes.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return valores.get(i);
	}

	public Object getProperty(int index) {
		return valores.get(index);
	}

	public int getPropertyCount() {
		return valores.size();
	}
}
