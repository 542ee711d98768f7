/*
 * Returns the lowercase 32-char hex MD5 of a string's default-charset bytes, or null for null
 * input.
 */
package com.evrovan.toptennews.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String md5Hex(String str) {
		String md5 = null;
		if (str != null) {
			byte[] buff = str.getBytes();
			byte[] digest = null;
			try {
				digest = MessageDigest.getInstance("MD5").digest(buff);
			} catch (NoSuchAlgorithmException e) {
				System.err.println("no MD5 support in this VM");
			}
			StringBuilder buf = new StringBuilder();

			for (int i = 0; i < digest.length; i++) {
				// toHexString sign-extends negative bytes, so only the last two chars are kept:
				// -100 gives ffffff9c, written 9c; 10 gives a, padded to 0a.
				String hex = Integer.toHexString(digest[i]);
				if (hex.length() == 1) {
					buf.append('0').append(hex.charAt(hex.length() - 1));
				} else {
					buf.append(hex.substring(hex.length() - 2));
				}
			}
			md5 = buf.toString();
		}
		return md5;
	}
}
