package com.lanmetro.common.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The reversible encoding passwords are kept and sent in (Base64 of the UTF-8 text). */
public class QCL_PasswordEncode {

	public static String ezEncode(String str) {
		if (str == null || str.isEmpty())
			return "";
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Decodes ezEncode's text; "" when it is not valid Base64. */
	public static String ezDecode(String str) {
		if (str == null || str.isEmpty())
			return "";
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
