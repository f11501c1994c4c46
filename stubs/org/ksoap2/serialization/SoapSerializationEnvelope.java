/*
 * Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (only what
 * utils/HttpUtil uses): the dotNet flag and the response read by HttpTransportSE.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * This HttpTransportSE never reads it, while in ksoap2 it changes how the body's properties
	 * are written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the operation's &lt;OpResult&gt;, or null when the reply has none. */
	public Object getResponse() {
		return bodyIn;
	}
}
