/*
 * Builds an HTTP Basic authorization value from a numeric user ID and password with the package's
 * Base64 class, and decodes encoded text back.
 */
package com.lorrilix.client.utils;

public class BasicAuthUtils {

	public static String encodeAuth(long userid, String password) {
		String auth_str = userid + ":" + password;
		String encodedAuth = "Basic "
				+ new String(Base64.encode(auth_str.getBytes()));
		return encodedAuth;
	}

	public static String decodeAuth(String encodedAuth) {
		String auth_str = new String(Base64.decode(encodedAuth.getBytes()));
		return auth_str;
	}

}
