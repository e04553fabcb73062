/*
 * Probes a server's authLogin.cgi endpoint with a timed GET and reports whether it answered, its
 * firmware version and whether its cuid matches the stored one. checkUrlIsExist builds the URL
 * from the server's SSL flag, host and port, and passes it to setUrlRequest. setUrlRequest records
 * an outcome code, and any redirect address, on the shared QBW_CommandResultController, and
 * returns the response body or an empty string. checkUrlIsExist then parses that body (firmware
 * through parseFirmwareVersion, cuid through a tag lookup) into a QBW_QuickLoginInfo, or copies
 * redirect details when the body is empty.
 */
package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanmetro.base.wrapper.loginmanager.QBW_NASLoginHandler;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_QuickLoginInfo;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_CommandHelper;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QBW_LoginHelper {
    /**
     * Marker stored as the firmware when the server answered but its reply has no "firmware" text,
     * which keeps it apart from the empty string used for failure or a cuid mismatch.
     */
    static public String NO_FIRMWARE_RETURN = "no firmware info";

    /**
     * 檢查url是否存在
     * 1. 透過timeout(秒)檢查是否存在
     * 2. 如果存在需要檢查server的cuid
     *
     * @param host      (IP address)
     * @param timeout   請輸入秒
     */
    public static QBW_QuickLoginInfo checkUrlIsExist(Context context, String host, String port, final QCL_Server appServer, int timeout, QBW_CommandResultController ctx) {
        // The result is returned even after an exception; nasFirmware then stays empty and the
        // cuid status stays at its initial value.
        QBW_QuickLoginInfo responseInfo = new QBW_QuickLoginInfo();
        boolean ssl;
        String uuid;
        boolean sslCertificatePass;
        int result = -1;
        String nasFirmware = "";
        String destUrl = "";

        try {
            ssl = appServer.getSSL().equals("1");
            uuid = appServer.getUniqueID();
            sslCertificatePass = appServer.isSslCertificatePass();
            // Cuid status starts at 2 and becomes 1 only when both the returned and the stored
            // cuid are non-empty and equal ignoring case.
            responseInfo.setCheckCuidStatus(2);
            // Preset error code 66, which stays in place if setUrlRequest ends without recording
            // another code, for example when ctx is cancelled during the read.
            ctx.setErrorCode(66);
            // 1. 透過timeout(秒)檢查是否存在
            Date start = new Date();
            String xmlstring = "";
            destUrl = (ssl ? "https://" : "http://");
            // The host "cloudlink" is replaced by the loopback address, so it is probed on this
            // device at the given port.
            host = (host.equalsIgnoreCase("cloudlink") ? "127.0.0.1" : host);
            DebugLog.log("0824 checkUrlIsExist => timeout:" + timeout);
            destUrl += (host + ":" + port + "/cgi-bin/authLogin.cgi?");
            xmlstring = setUrlRequest(context, destUrl, ssl, ctx, uuid, sslCertificatePass, timeout);
            DebugLog.log("0824 checkUrlIsExist => " + destUrl + " , xmlstring: " + xmlstring);

            // An empty string means no usable reply: a failure, a cancellation or a plain-HTTP
            // redirect, and ctx's error code tells these apart.
            if (xmlstring != null && !xmlstring.isEmpty()) {
                // 2. 如果存在需要檢查server的cuid
                if (xmlstring.contains("firmware")) {
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    nasFirmware = parseFirmwareVersion(cf.getDoc());
                    DebugLog.log("0824 putValidAddressToQueue. ping success => " + destUrl + " , firmware: " + nasFirmware + ",processTime : " + result);
                } else {
                    nasFirmware = NO_FIRMWARE_RETURN;
                }
                Date stop = new Date();
                int diffAsInt = (int) (stop.getTime() - start.getTime());
                //for get cuid
                if (xmlstring.contains("cuid")) {
                    String cuid = null;
                    // The body is parsed again here because the firmware branch's parser exists
                    // only inside that branch and may not have run.
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring.toString());
                    cuid = cf.getTagValue("cuid");
                    if (cuid != null && !cuid.isEmpty()) {
                        responseInfo.setCuid(cuid);
                        // When no cuid is stored there is nothing to compare, so the status stays
                        // 2 and the firmware is kept.
                        if (appServer.getCuid() != null && !appServer.getCuid().isEmpty()) {
                            if (cuid.equalsIgnoreCase(appServer.getCuid())) {
                                responseInfo.setCheckCuidStatus(1);
                            } else {
                                // On a cuid mismatch the firmware is cleared, so the caller
                                // receives an empty firmware even though the server answered.
                                nasFirmware = "";
                            }
                        }
                    }
                }
            } else {
                if(ctx.getErrorCode() == 65){
                    DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_INVALID_CERTIFICATE=> " + destUrl);
                }else if(ctx.getErrorCode() == QBW_NASLoginHandler.ERROR_SSL_REDIRECT){
                    DebugLog.log("0824 putValidAddressToQueue. ping fail ctx.getErrorCode() == ErrorCode.URL_STATUS_FAIL_SSL_REDIRECT_ERROR=> " + destUrl);
                    responseInfo.setRedirectIpAddress(ctx.getRedirectIpAddress());
                    responseInfo.setRedirectPort(ctx.getRedirectPort());
                }
                DebugLog.log("0824 putValidAddressToQueue. ping fail => " + destUrl);
            }
        } catch (IllegalArgumentException e){
            DebugLog.log("0824 putValidAddressToQueue. ping fail => " + destUrl);
            System.out.println("Problem, timeout was invalid:");
            e.printStackTrace();
            ctx.setErrorCode(67);
        } catch (Exception e) {
            DebugLog.log("putValidAddressToQueue. Exception" + e.getMessage());
        }
        responseInfo.setNasFirmware(nasFirmware);
        return responseInfo;
    }

    /**
     * Sends a GET to url with timeouts of timeout seconds each and returns the whole body, one
     * "\n" after each line. The outcome goes into ctx's error code: 64 after a full read, 66 on
     * socket timeout, 65 on a failed SSL handshake or an IOException whose message says "not
     * verified", 70 on connection refusal, and 67 otherwise. A cancelled ctx keeps its code
     * unchanged and gets "" back.
     */
    private static String setUrlRequest(Context context, String url, boolean ssl, QBW_CommandResultController ctx, final String uuid, boolean sslCertificatePass, int timeout) {
        HttpURLConnection connection = null;
        HttpsURLConnection sslconnection = null;
        HttpRequestSSLUtil mHttpRequestSSLUtil;
        BufferedReader reader = null;

        String string = "";
        StringBuilder buff = new StringBuilder();
        // The User-Agent is the app's agent name, a space and the package versionName; the version
        // part is empty if the package lookup fails.
        String appUserAgentName = QCL_CommandHelper.getAPPUserAgentName(context);
        String appVerName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVerName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (ssl) {
                sslconnection = (HttpsURLConnection) new URL(url).openConnection();
                // The HTTPS connection is handed to HttpRequestSSLUtil with the server's unique ID
                // and certificate-pass flag before any request property is set or the stream is
                // opened.
                mHttpRequestSSLUtil = new HttpRequestSSLUtil(context, uuid, sslCertificatePass);
                mHttpRequestSSLUtil.setConnectionInfo(sslconnection);
                sslconnection.setUseCaches(false);
                sslconnection.setDoOutput(false);
                sslconnection.setDoInput(true);
                sslconnection.setRequestMethod("GET");
                sslconnection.setRequestProperty("User-Agent", appUserAgentName + " " + appVerName);
                // Timeouts are given in seconds and converted to milliseconds, so a timeout of 5
                // gives 5000 ms for both connect and read.
                sslconnection.setConnectTimeout(timeout * 1000);
                sslconnection.setReadTimeout(timeout * 1000);
                if (ctx != null) {
                    // The live connection is published on ctx for the duration of the request, and
                    // the finally block clears it to null.
                    ctx.setHttpUrlConnection(sslconnection);
                }
                reader = new BufferedReader(new InputStreamReader(sslconnection.getInputStream()));
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", appUserAgentName + " " + appVerName);
                connection.setConnectTimeout(timeout * 1000);
                connection.setReadTimeout(timeout * 1000);
                if (ctx != null) {
                    ctx.setHttpUrlConnection(connection);
                }
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
             // Only plain-HTTP requests are checked for a redirect, after the response stream is
             // open and before the body is read. A redirect returns an empty string without
             // reading, and the finally block still disconnects.
             if (connection != null && !ssl && url != null && url.startsWith("http:") && !ctx.isCancelled()) {
                  QCL_RedirectInfo redirectInfo = QCL_HelperUtil.getRedirectAddress(connection, url);
                  if(redirectInfo!=null){
                      ctx.setErrorCode(QBW_NASLoginHandler.ERROR_SSL_REDIRECT);
                      ctx.setRedirectIpAddress(redirectInfo.getRedirectIp());
                      ctx.setRedirectPort(redirectInfo.getRedirectPort());
                      return string;
                  }
              }
            String line = "";
            while ((line = reader.readLine()) != null) {
                buff.append(line + "\n");
                // Cancellation is checked after each line. The connection is dropped and the
                // buffer discarded, so the method returns "" instead of a partial body.
                if (ctx != null && ctx.isCancelled()) {
                    if (!ssl) {
                        connection.disconnect();
                    } else {
                        sslconnection.disconnect();
                    }
                    buff = null;
                    break;
                }
            }
            if (ctx != null) {
                // Code 64 is recorded only when the loop ran to completion without cancellation.
                if (!ctx.isCancelled()) ctx.setErrorCode(64);
            }
            reader.close();
        } catch (SocketTimeoutException e) {
            if (ctx != null) {
                if (!ctx.isCancelled())
                    ctx.setErrorCode(66);
            }
            DebugLog.log(e);
        } catch (EOFException e) {
            if (ctx != null) {
                if (!ctx.isCancelled())
                    ctx.setErrorCode(67);
            }
            DebugLog.log(e);
        } catch (SSLHandshakeException e) {
            if (ctx != null) {
                if (!ctx.isCancelled())
                    ctx.setErrorCode(65);
            }
            DebugLog.log(e);
        } catch (ConnectException e) {
            if (ctx != null) {
                if (!ctx.isCancelled())
                    ctx.setErrorCode(70);
            }
            DebugLog.log(e);
        } catch (IOException e) {
            if (ctx != null) {
                // An IOException whose message contains "not verified" is treated like a handshake
                // failure and given code 65, and other IOExceptions get 67.
                if (e.getMessage() != null && e.getMessage().contains("not verified")) {
                    if (!ctx.isCancelled())
                        ctx.setErrorCode(65);
                } else {
                    if (!ctx.isCancelled())
                        ctx.setErrorCode(67);
                }
            }
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
            if (!ctx.isCancelled())
                ctx.setErrorCode(67);
        } finally {
            // Cleanup runs on every path, including the early redirect return: ctx drops its
            // connection reference, and the reader and both connection types are closed.
            if (ctx != null) {
                ctx.setHttpUrlConnection(null);
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (sslconnection != null) {
                sslconnection.disconnect();
            }
        }
        // buff is null only after a cancelled read, which makes the result an empty string.
        return buff != null ? buff.toString() : "";
    }

    /**
     * @param doc input xml doc
     * @return firmware version or empty string
     */
    public static String parseFirmwareVersion(Document doc) {
        if (null == doc) {
            DebugLog.log("doc is null! wth!?");
            return "";
        }
        String firmwareVersion = "";

        // Normalizing merges adjacent text nodes, so the version's first child holds its whole
        // text rather than a fragment.
        doc.getDocumentElement().normalize();
        // get firmware node list
        NodeList firmwareList = doc.getElementsByTagName("firmware");
        if (null == firmwareList) {
            return "";
        }
        Node firmwareNode = firmwareList.item(0);
        if (null == firmwareNode) {
            return "";
        }
        // A firmware element with no children cannot contain a version element, so this returns
        // early before the cast and the version lookup.
        if (!firmwareNode.hasChildNodes()) {
            // no child nodes means no version info
            return "";
        }
        // get firmware version node list
        NodeList versionList = ((Element) firmwareNode).getElementsByTagName("version");

        if (null == versionList) {
            DebugLog.log("versionNodeList is null! wth!?");
            return "";
        }
        Node versionNode = versionList.item(0);
        if (null == versionNode) {
            DebugLog.log("versionNode is null! wth!?");
            return "";
        }
        NodeList childNodeList = versionNode.getChildNodes();

        if (null == childNodeList || null == childNodeList.item(0)) {
            DebugLog.log("versionNodeList or versionNodeList.item(0) is null! wth!?");
            return "";
        }
        firmwareVersion = childNodeList.item(0).getNodeValue();
        DebugLog.log("Firmware Version: " + firmwareVersion);

        // getNodeValue is null for element nodes, so a version whose first child is an element
        // yields an empty string.
        return firmwareVersion != null ? firmwareVersion.trim() : "";
    }

}
