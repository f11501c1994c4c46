/*
 * Stands in for ksoap2's org.ksoap2.SoapEnvelope (only what utils/HttpUtil uses): the version
 * constant and the body sent out; bodyIn holds what HttpTransportSE read back.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is written, so the version is not kept. */
	public SoapEnvelope(int version) {
	}
}
