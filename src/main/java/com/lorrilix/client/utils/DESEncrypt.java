package com.lorrilix.client.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password digests sent to the server.
 */
public class DESEncrypt {

	/**
	 * The MD5 digest of the text (UTF-8), as 32 lowercase hex digits.
	 */
	public static String MD5encryptOnce(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				int b = digest[i] & 0xff;
				if (b < 0x10) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
