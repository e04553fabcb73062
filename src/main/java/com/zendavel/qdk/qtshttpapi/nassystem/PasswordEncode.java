package com.zendavel.qdk.qtshttpapi.nassystem;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The password form authLogin.cgi takes (pwd=) and the server list stores: Base64 of the UTF-8
 * bytes. ezDecode turns it back; text that is not Base64 comes back unchanged.
 */
public class PasswordEncode {
    public static String ezEncode(String str) {
        if (str == null)
            return "";
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String ezDecode(String str) {
        if (str == null)
            return "";
        try {
            return new String(Base64.getDecoder().decode(str.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return str;
        }
    }
}
