package com.zendavel.qdk.util;

/**
 * Text fixes for values put into request URLs.
 */
public class StringTranslator {
    /**
     * URLEncoder writes a blank as '+', which the NAS would read as a plus sign: send it as %20.
     */
    public static String replaceBlank(String str) {
        if (str == null)
            return "";
        return str.replace("+", "%20");
    }
}
