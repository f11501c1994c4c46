/*
 * Stands in for kobjects' org.kobjects.base64.Base64 (only what utils/HttpUtil uses): plain
 * Base64 of a byte array.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
