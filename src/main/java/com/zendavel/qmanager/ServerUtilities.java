/*
 * Registers the device's push registration ID by POSTing a form-encoded body to the push server's
 * register URL, and returns whether the server answered 200.
 */
package com.zendavel.qmanager;

import android.content.Context;

import com.lanmetro.debugtools.DebugLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers this device's push registration ID with the app's push server
 * (CommonUtilities.SERVER_URL + "register").
 */
public final class ServerUtilities {

    /**
     * Posts name, email and regId to the server. True when the server answers 200.
     */
    public static boolean registerEx(final Context context, String name, String email, final String regId) {
        String serverUrl = CommonUtilities.SERVER_URL + "register";
        HttpURLConnection conn = null;
        try {
            // Each value is URL-encoded as UTF-8 and null is sent as an empty value, so the body
            // is plain ASCII.
            String body = "regId=" + URLEncoder.encode(regId == null ? "" : regId, "UTF-8")
                    + "&name=" + URLEncoder.encode(name == null ? "" : name, "UTF-8")
                    + "&email=" + URLEncoder.encode(email == null ? "" : email, "UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Must be the byte count of the body, not its character count; a fixed-length stream
            // fails when a different number of bytes is written.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Reading the response code completes the request and waits for the answer.
            int status = conn.getResponseCode();
            DebugLog.log("register status = " + status);
            // Only 200 counts as success; a 201 or 204 still returns false.
            return status == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any failure, from encoding to network errors, is logged and reported as false.
            DebugLog.log(e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
