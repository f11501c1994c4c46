/*
 * Stands in for ksoap2's org.ksoap2.serialization.SoapObject (only what utils/HttpUtil uses):
 * an operation in a namespace with its properties, in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	public final String namespace;
	public final String name;
	public final List<String> names = new ArrayList<String>();
	public final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Returns void, unlike ksoap2, whose addProperty returns the SoapObject so that calls can be
	 * chained.
	 */
	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}
}
