package com.lorrilix.client.utils;

/**
 * Base64 of bytes to bytes, for BasicAuthUtils' "Basic" authorization value.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
