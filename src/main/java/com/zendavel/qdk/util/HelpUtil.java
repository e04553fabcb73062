package com.zendavel.qdk.util;

/**
 * Helpers shared by the station clients.
 */
public class HelpUtil {
    /**
     * Compares dotted version strings part by part as numbers: above 0 when version is newer than
     * baseVersion, 0 when equal, below 0 when older. A missing part counts as 0, letters in a part
     * are ignored.
     */
    public static int compareAPPversion(String baseVersion, String version) {
        String[] base = baseVersion.trim().split("\\.");
        String[] other = version.trim().split("\\.");
        for (int i = 0; i < Math.max(base.length, other.length); i++) {
            long b = i < base.length ? number(base[i]) : 0;
            long o = i < other.length ? number(other[i]) : 0;
            if (o != b)
                return o > b ? 1 : -1;
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
