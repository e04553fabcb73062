package com.lanmetro.common.library.util;

/** Compares NAS firmware versions such as "4.1.1" or "4.3.4.0150". */
public class QCL_FirmwareParserUtil {

	/**
	 * True when the NAS firmware is at least the required version. Parts are compared as numbers
	 * from the left; a missing part counts as 0; an empty or unreadable firmware is not valid.
	 */
	public static boolean validNASFWversion(String requiredVersion, String nasVersion) {
		if (nasVersion == null || nasVersion.trim().isEmpty())
			return false;
		if (requiredVersion == null || requiredVersion.trim().isEmpty())
			return true;
		String[] required = requiredVersion.trim().split("\\.");
		String[] current = nasVersion.trim().split("\\.");
		int count = Math.max(required.length, current.length);
		for (int i = 0; i < count; i++) {
			long r = i < required.length ? number(required[i]) : 0;
			long c = i < current.length ? number(current[i]) : 0;
			if (r < 0 || c < 0)
				return false;
			if (c != r)
				return c > r;
		}
		return true;
	}

	/** The leading digits of a part ("4b" gives 4); -1 when it has none. */
	private static long number(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
			end++;
		if (end == 0)
			return -1;
		try {
			return Long.parseLong(part.substring(0, Math.min(end, 18)));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
