/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 uppercase hex digits.
 */
package com.evlelio.bst.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.evlelio.bst.constants.CommonConst;

/**
 * MD5摘要
 */
public class MD5Util {

	/**
	 * 字符串的MD5值，32位大写十六进制
	 */
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(CommonConst.ENCODE_UTF8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking turns each byte into 0–255, so every byte gives exactly two digits; for
				// example -1 becomes 255 and then "FF".
				builder.append(String.format("%02X", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// wrapped rather than declared.
			throw new IllegalStateException(e);
		}
	}
}
