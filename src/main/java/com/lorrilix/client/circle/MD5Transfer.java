package com.lorrilix.client.circle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, used for registration passwords and for file names.
 */
public class MD5Transfer {

	/**
	 * The MD5 digest of the text (UTF-8), as 32 lowercase hex digits.
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			char[] result = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				result[i * 2] = hexDigits[(digest[i] >> 4) & 0x0f];
				result[i * 2 + 1] = hexDigits[digest[i] & 0x0f];
			}
			return new String(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
