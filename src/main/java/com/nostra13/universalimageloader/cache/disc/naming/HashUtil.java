/*
 * Hashes a string with SHA-1 or SHA-256 and returns the digest as lowercase hex text, two digits
 * per byte. The input bytes come from the platform default charset.
 */
package com.nostra13.universalimageloader.cache.disc.naming;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class HashUtil {
    public static String computeSha1HexString(final String sha1Input) {
        String sha1OutPutHexString = "";

        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            // A null input throws NullPointerException here, and the same text may hash
            // differently where default charsets differ.
            sha1.update(sha1Input.getBytes());

            // SHA-1 yields 20 bytes, so the result is 40 hex characters.
            byte[] sha1OutputHashByteArray = sha1.digest();
            Formatter hexFormatter = new Formatter();
            for (byte aSha1OutputHashByteArray : sha1OutputHashByteArray) {
                // Two digits per byte: byte 5 gives "05", and a negative byte prints unsigned, so
                // -1 gives "ff".
                hexFormatter.format("%02x", aSha1OutputHashByteArray);
            }

            sha1OutPutHexString = hexFormatter.toString();

            // Runs after toString because a closed Formatter throws on toString.
            hexFormatter.close();

        } catch (NoSuchAlgorithmException e) {
            // The failure is only printed, so the caller receives the initial empty string.
            e.printStackTrace();
        }

        return sha1OutPutHexString;
    }
    public static String computeSha256HexString(final String input) {
        String output = "";

        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-256");
            sha1.update(input.getBytes());

            // SHA-256 yields 32 bytes, so the result is 64 hex characters.
            byte[] sha1OutputHashByteArray = sha1.digest();
            Formatter hexFormatter = new Formatter();
            for (byte aSha1OutputHashByteArray : sha1OutputHashByteArray) {
                hexFormatter.format("%02x", aSha1OutputHashByteArray);
            }

            output = hexFormatter.toString();

            hexFormatter.close();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return output;
    }

}
