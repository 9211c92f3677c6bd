/*
 * Renders bytes as lowercase two-digit hex, such as {1, -1} as "01ff", or returns "null" for null.
 */
package com.garteza.smartlamp;

public class Utils {
	
	static String hexString(byte[] value) {
		String out;
		if(value == null)
			out = "null";
		else {
			out = "";
			for (byte b : value)
				out += String.format("%02x", b);
		}
		return out;
	}
}
