/*
 * Hashes bytes with MD5 and writes the 16-byte digest as hex text.
 */
package com.lanmetro.common.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QCL_MD5 {

	/** The MD5 of the bytes as 32 lowercase hex digits. */
	public static String getMD5(byte[] source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(source);
			StringBuilder hex = new StringBuilder();
			// b & 0xff makes each byte 0–255 and %02x pads it to two digits, so 16 bytes give 32
			// characters.
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
