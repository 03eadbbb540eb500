package com.lorrilix.client.utils;

/**
 * Base64 of bytes to bytes, for BasicAuthUtils' "Basic" authorization value (one line, on
 * every Android version the app runs on).
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}
}
