/*
 * Stands in for ksoap2's org.ksoap2.serialization.SoapPrimitive (only what utils/HttpUtil uses):
 * the text of a reply element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	/**
	 * Takes only the value, while ksoap2's constructor also takes a namespace and a name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
