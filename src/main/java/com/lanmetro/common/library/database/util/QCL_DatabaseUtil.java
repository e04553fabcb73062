package com.lanmetro.common.library.database.util;

import com.lanmetro.common.library.util.QCL_PasswordEncode;

/**
 * How saved passwords are kept in the database, by security version: 0 keeps them as typed,
 * 1 and later keep them encoded.
 */
public class QCL_DatabaseUtil {

	public static String passwordEncode(String password, int securityVersion) {
		if (password == null)
			return "";
		if (securityVersion <= 0)
			return password;
		return QCL_PasswordEncode.ezEncode(password);
	}

	public static String passwordDecode(String password, int securityVersion) {
		if (password == null)
			return "";
		if (securityVersion <= 0)
			return password;
		return QCL_PasswordEncode.ezDecode(password);
	}
}
