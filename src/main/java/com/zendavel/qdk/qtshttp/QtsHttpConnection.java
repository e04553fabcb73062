/*
 * Turns a GET, a form POST or a file download into one HttpURLConnection exchange built by open
 * from the session's timeout and agent, with redirects left unfollowed so that send sees a 3xx
 * itself. send and doDownloadFile register the connection with the cancel controller, so cancel()
 * can drop it mid-request. They check the controller again around the read, and the finally
 * disconnects whenever a connection was opened. Any exception is caught and mapped by failure to
 * one of the codes below, so callers branch on getResponseCode instead of catching.
 */
package com.zendavel.qdk.qtshttp;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Sends the station clients' requests over HttpURLConnection with the session's timeout and agent.
 * A failure does not throw: it comes back as a response code the clients turn into exceptions
 * (84 timeout, 96 station not answering, 101 no server, 102 certificate, 105 other, 112 the NAS
 * moved the request to its secure port, content "address:port").
 */
public class QtsHttpConnection {
    public static final int RESPONSE_TIMEOUT = 84;
    public static final int RESPONSE_STATION_NOT_ENABLED = 96;
    public static final int RESPONSE_SERVER_NOT_EXIST = 101;
    public static final int RESPONSE_SSL_CERTIFICATE = 102;
    public static final int RESPONSE_FAILED = 105;
    public static final int RESPONSE_FORCE_SSL_REDIRECT = 112;

    /**
     * A GET: the null body tells send not to switch to POST.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String destUrl, QtsHttpCancelController cancel) {
        return send(session, destUrl, null, cancel);
    }

    /**
     * A null params becomes an empty body, so the request is still a POST, unlike setRequest.
     */
    public static QtsHttpResponse doPost(QtsHttpSession session, String destUrl, String params, QtsHttpCancelController cancel) {
        return send(session, destUrl, params == null ? "" : params, cancel);
    }

    /**
     * Fetches cgi (a path below the session's host, or a full URL) with params into destPath,
     * reporting the bytes written so far to the listener.
     */
    public static QtsHttpResponse doDownloadFile(QtsHttpSession session, String destPath, String cgi, String params,
                                                 QtsHttpCancelController cancel, IQtsHttpTransferedProgressListener listener) {
        String destUrl = cgi;
        if (!cgi.startsWith("http://") && !cgi.startsWith("https://"))
            destUrl = String.format("%s%s:%d/%s", session.isSecureConnection() ? "https://" : "http://", session.getHostName(),
                    session.isSecureConnection() ? session.getSSLPortNum() : session.getPortNum(), cgi);
        // Params go after "&" when the URL already has a query and after "?" otherwise, so "a?b=1"
        // plus "c=2" gives "a?b=1&c=2".
        if (params != null && params.length() > 0)
            destUrl += (destUrl.contains("?") ? "&" : "?") + params;
        HttpURLConnection con = null;
        try {
            con = open(session, destUrl);
            if (cancel != null)
                cancel.setHttpUrlConnection(con);
            // Only 200 is taken as a file: 404 maps to 96 and every other status, redirects
            // included, maps to 105, without reading a body.
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                return new QtsHttpResponse(code == HttpURLConnection.HTTP_NOT_FOUND ? RESPONSE_STATION_NOT_ENABLED : RESPONSE_FAILED, "");
            long total = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(new File(destPath))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked before each write, so a cancel stops the copy within one 8192-byte
                    // chunk; the finally still disconnects.
                    if (isCancelled(cancel))
                        return new QtsHttpResponse(RESPONSE_FAILED, "");
                    out.write(buf, 0, n);
                    total += n;
                    if (listener != null)
                        listener.onProgress(total);
                }
            }
            // On success the content is the local path, not the body.
            return new QtsHttpResponse(code, destPath);
        } catch (Exception e) {
            return failure(e);
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    private static QtsHttpResponse send(QtsHttpSession session, String destUrl, String postData, QtsHttpCancelController cancel) {
        // A request cancelled before it starts opens no connection.
        if (isCancelled(cancel))
            return new QtsHttpResponse(RESPONSE_FAILED, "");
        HttpURLConnection con = null;
        try {
            con = open(session, destUrl);
            if (cancel != null)
                cancel.setHttpUrlConnection(con);
            // Only a non-null body sets POST and the form content type; the body is sent as UTF-8
            // bytes.
            if (postData != null) {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(postData.getBytes("UTF-8"));
                }
            }
            int code = con.getResponseCode();
            if (code >= 300 && code < 400) {
                URL target = new URL(con.getHeaderField("Location"));
                if ("https".equals(target.getProtocol()))
                    return new QtsHttpResponse(RESPONSE_FORCE_SSL_REDIRECT, target.getHost() + ":" + (target.getPort() < 0 ? target.getDefaultPort() : target.getPort()));
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND)
                return new QtsHttpResponse(RESPONSE_STATION_NOT_ENABLED, "");
            // Statuses from 400 up read the error stream, which may be null; in that case the
            // content is empty and the status is kept.
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            String content = in == null ? "" : read(in);
            // A cancel that arrives during the read turns whatever was received into 105.
            if (isCancelled(cancel))
                return new QtsHttpResponse(RESPONSE_FAILED, "");
            return new QtsHttpResponse(code, content);
        } catch (Exception e) {
            return failure(e);
        } finally {
            if (con != null)
                con.disconnect();
        }
    }

    private static HttpURLConnection open(QtsHttpSession session, String destUrl) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(destUrl).openConnection();
        // Redirects are reported rather than followed, so send can spot a move to the secure port.
        con.setInstanceFollowRedirects(false);
        // The one session timeout bounds both connecting and each read.
        con.setConnectTimeout(session.getTimeOutMilliseconds());
        con.setReadTimeout(session.getTimeOutMilliseconds());
        if (session.getAgentName() != null && session.getAgentName().length() > 0)
            con.setRequestProperty("User-Agent", session.getAgentName());
        return con;
    }

    private static boolean isCancelled(QtsHttpCancelController cancel) {
        return cancel != null && cancel.isCancelled();
    }

    private static QtsHttpResponse failure(Exception e) {
        DebugLog.log(e);
        // Timeouts map to 84; an unknown host, a refused connection or no route maps to 101; any
        // SSLException maps to 102; everything else, a malformed URL included, maps to 105.
        if (e instanceof SocketTimeoutException)
            return new QtsHttpResponse(RESPONSE_TIMEOUT, "");
        if (e instanceof UnknownHostException || e instanceof ConnectException || e instanceof NoRouteToHostException)
            return new QtsHttpResponse(RESPONSE_SERVER_NOT_EXIST, "");
        if (e instanceof SSLException)
            return new QtsHttpResponse(RESPONSE_SSL_CERTIFICATE, "");
        return new QtsHttpResponse(RESPONSE_FAILED, "");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads to the end of the stream and decodes the whole buffer as UTF-8 at once, so a
            // multi-byte character split across chunks still decodes; the try closes the stream
            // passed in.
            while ((n = is.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
