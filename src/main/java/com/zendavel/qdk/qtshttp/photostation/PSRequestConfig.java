/*
 * Builds the request URLs and query strings for Photo Station HTTP, HLS and web-socket endpoints
 * from format patterns and query fragments. The core builders fill a base pattern with scheme,
 * host, port and API name, then append an optional "&sid=" fragment, the caller's data string and
 * an optional "&json=1". Overloads taking a QtsHttpSession or QCL_Session pull the host, port,
 * security flag and session ID from the session and delegate to those builders. The thumbnail,
 * video and HLS helpers first assemble the data string from the "&key=%s" fragments and then call
 * a builder.
 */
package com.zendavel.qdk.qtshttp.photostation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.photostation.PSDefineValue.PS_ThumbMode;
import com.zendavel.qdk.qtshttp.photostation.PSDefineValue.PS_ThumbQuality;
import com.zendavel.qdk.qtshttp.photostation.PSDefineValue.PS_ThumbType;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * Can only use in Qdk Photo Station.
 */

public class PSRequestConfig {
    public static final String HTTP_PREFIX = "http";
    public static final String HTTPS_PREFIX = "https";
    public static final String WEB_SOCKET_PREFIX = "ws";
    public static final String WEB_SOCKET_SSL_PREFIX = "wss";
    /**
     * Four placeholders are filled in order: scheme, host, port and share ID.
     */
    public static final String PS_5_SHARE_LINK_BASE = "%s://%s:%s/photo/share/&sid=%s";

    //User ?a=value
    public static final String PS_USER_ACTION_DISPLAY = "display";
    public static final String PS_USER_ACTION_GET_TOKEN = "getToken";
    public static final String PS_USER_ACTION_GET_ITEM_INFO = "getInfo";
    public static final String PS_USER_SET_ACTION = "&a=%s";

    public static final String PS_SET_ACTION = "&a=%s";
    public static final String PS_THUMB_SET_FIlE_ID = "&f=%s";
    public static final String PS_THUMB_SET_TYPE = "&t=%s";
    public static final String PS_THUMB_SET_PHOTO_QUALITY = "&s=%s";
    public static final String PS_THUMB_SET_MODE = "&m=%s";
    public static final String PS_SET_USE_REALTIME_TRANSCODE = "&rt=%s";
    public static final String PS_SET_REALTIME_VIDEO_RESOLUTION = "&res=%s";

    public static final String PS_SET_VIDEO_RESOLUTION = "&vt=%s";
    public static final String PS_SET_FILE_ID = "&f=%s";
    public static final String PS_SET_SID = "&sid=%s";
    public static final String PS_SET_UPLOAD_TOKEN = "&token=%s";
    public static final String PS_SET_ACCESS_CODE = "&ac=%s";
    public static final String PS_SET_OUTPUT_JSON = "&json=1";
    //API
    public static final String PS_API_USER = "user.php";
    public static final String PS_API_PHOTO = "photo.php";
    public static final String PS_API_THUMB = "thumb.php";
    public static final String PS_API_VIDEO = "video.php";
    public static final String PS_API_STREAM = "stream.php";
    public static final String PS_API_DMC = "dmc.php";

    //PATTERN%s://%s using inorder(HTTP,Hostname,port number,APIName)
    public static final String PS_FW4_BASE = "%s://%s:%s/photo/api/%s?";
    public static final String PS_HOSTNAME_PORT = "%s://%s:%s";
    public static final String PS_VIDEO_BASE = "%s://%s:%s/video/api/%s?";
    public static final String PS_HLS_BASE = "%s://%s:%s/video/%s.m3u8?";
    public static final String PS_FW5_WEBSOCKET = "%s://%s:%s/photo/ws";
    //Media Type Define
    public static final String PS_MEDIA_TYPE_VALUE_PHOTO = "photo";
    public static final String PS_MEDIA_TYPE_VALUE_VIDEO = "video";
    public static final String PS_PHOTO_UID_PREFIX = "f";
    public static final String PS_VIDEO_UID_PREFIX = "v";

    //WEB_SOCKET_API

    public static final String WEB_SOCKET_ACTION_NEW_UPLOAD = "new_upload";
    public static final String WEB_SOCKET_ACTION_GET_STATUS = "get_status";
    public static final String WEB_SOCKET_ACTION_PAUSE_UPLOAD = "pause";
    public static final String WEB_SOCKET_ACTION_END_UPLOAD = "end_upload";

    public static final String WEB_SOCKET_RESPONSE_NEW_TOKEN = "new_token";
    public static final String WEB_SOCKET_RESPONSE_UPLOAD_STATUS = "upload_status";
    public static final String WEB_SOCKET_UPLOAD_STATUS_RESPONSE_VALUE_COMPLETE = "complete";
    public static final String WEB_SOCKET_UPLOAD_STATUS_RESPONSE_VALUE_UPLOADING = "uploading";
    public static final String WEB_SOCKET_UPLOAD_STATUS_RESPONSE_VALUE_MERGING = "merging";
    public static final String PS_SET_HLS_CMD = "&vt=%s";
    public static final String PS_SET_HLS_RESOLUTION = "&s=%s";
    public static final String PS_SET_HLS_TID = "&tid=%s";
    public static final String PS_WEB_SOCKET_STREAM_UPLOAD_CONTENT = "&sid=%s&token=%s";
    //DMC
    public static final String PS_DMC_SET_RENDER_TARGET = "&d=%s";
    /**
     * Uses %d, so the play index must be formatted from an integer; a String argument would make
     * String.format throw IllegalFormatConversionException.
     */
    public static final String PS_DMC_SET_PLAY_INDEX = "&t=%d";
    public static final String PS_DMC_ACTION_PLAY_ITEMS = "playItems";

    public static final int PS_WEB_SOCKET_TEST_PORT = 40740;

    public static final String COMMAND_RESPONSE_KEY_STATUS = "status";

    public static String formatHttpRequestString(String baseString, @NonNull String hostName, boolean isSecureConnection,
                                                  int portNumber, @NonNull String apiName, @Nullable String sid,
                                                  @NonNull String dataStr, boolean isNeedToServerJson) {
        String requestStr = String.format(baseString, isSecureConnection ? HTTPS_PREFIX : HTTP_PREFIX, hostName, portNumber, apiName);
        // A null or empty sid adds nothing, so the data string follows "?" directly.
        requestStr += (null != sid && !sid.isEmpty()) ? String.format(PS_SET_SID, sid) : "";
        requestStr += dataStr;
        return requestStr + (isNeedToServerJson ? PS_SET_OUTPUT_JSON : "");
    }

    /**
     * Splits the same pieces as the GET builder into two parts: element 0 is the URL without a
     * query, and element 1 is the body "&sid=...", then data, then optional "&json=1".
     */
    public static String[] formatHttpPostRequestString(String baseString, String hostName, boolean isSecureConnection, int portNumber, String apiName, String sid, String dataStr, boolean isNeedToServerJson) {
        String[] requestStr = new String[2];
        requestStr[0] = String.format(baseString, isSecureConnection ? HTTPS_PREFIX : HTTP_PREFIX, hostName, portNumber, apiName);
        requestStr[1] = (null != sid && !sid.isEmpty()) ? String.format(PS_SET_SID, sid) : "";
        requestStr[1] += dataStr;
        requestStr[1] = requestStr[1] +  (isNeedToServerJson ? PS_SET_OUTPUT_JSON : "");
        return requestStr;
    }

    public static String formatHLSRequestString(String hostName, boolean isSecureConnection,
                                                 int portNumber, String fileID, @Nullable String sid,
                                                 @NonNull String dataStr) {
        // The file ID becomes the playlist name in the path; for example file "123" gives
        // ".../video/123.m3u8?" before the sid and data are appended. No JSON flag is ever added.
        String requestStr = String.format(PS_HLS_BASE, isSecureConnection ? HTTPS_PREFIX : HTTP_PREFIX, hostName, portNumber, fileID);
        requestStr += (null != sid && !sid.isEmpty()) ? String.format(PS_SET_SID, sid) : "";
        requestStr += dataStr;
        return requestStr;
    }

    public static String formatHttpRequestString(@NonNull QtsHttpSession session, String apiName, String dataString, boolean addSID, boolean needJSON) {
        return  formatHttpRequestString(session, PS_FW4_BASE, apiName, dataString, addSID, needJSON);
    }

    public static String formatHttpRequestString(@NonNull QtsHttpSession session, String baseString, String apiName, String dataString, boolean addSID, boolean needJSON) {
        String hostname = session.getHostName();
        // Secure sessions use the SSL port and plain sessions the normal port; addSID false passes
        // null so no "&sid=" is added.
        int portNumber = session.isSecureConnection() ? session.getSSLPortNum() : session.getPortNum();
        return formatHttpRequestString(baseString, hostname, session.isSecureConnection(), portNumber, apiName, addSID ? session.getSID() : null, dataString, needJSON);
    }

    public static String[] formatHttpPostRequestString(@NonNull QtsHttpSession session, String apiName, String dataString, boolean addSID, boolean needJSON) {
        String hostname = session.getHostName();
        int portNumber = session.isSecureConnection() ? session.getSSLPortNum() : session.getPortNum();
        return formatHttpPostRequestString(PS_FW4_BASE, hostname, session.isSecureConnection(), portNumber, apiName, addSID ? session.getSID() : null, dataString, needJSON);
    }

    public static String formatHttpRequestString(@NonNull QCL_Session session, String apiName, String dataString) {
        boolean isSecureConnection = session.getSSL().equals("https://");
        return formatHttpRequestString(PS_FW4_BASE, session.getServerHost(), isSecureConnection, session.getPortInt(), apiName, session.getSid(), dataString, false);
    }

    /**
     * this is aim for new web-socket api.
     *
     * @param host The host name.
     * @param isSecureConnection Is this connection security.
     */
    @Deprecated
    public static String formatWebSocketRequestString(String host, boolean isSecureConnection) {
        return String.format("%s://%s:%s", isSecureConnection ? WEB_SOCKET_SSL_PREFIX : WEB_SOCKET_PREFIX, host, PS_WEB_SOCKET_TEST_PORT);
    }

    public static String formatWebSocketRequestStringFW5(String host, boolean isSSl, int port) {
        // Unlike the deprecated variant, this takes the port from the caller and adds the
        // "/photo/ws" path.
        return String.format(PS_FW5_WEBSOCKET, isSSl ? WEB_SOCKET_SSL_PREFIX : WEB_SOCKET_PREFIX, host, port);
    }

    public static String formatThumbnailRequestString(@NonNull QCL_Session session,
                                                      String fileID,
                                                      @PS_ThumbType String thumbType,
                                                      @PS_ThumbQuality String thumbQuality,
                                                      @PS_ThumbMode String mode) {
        String valueString = "";
        //hard code here, less mechanism to say good.
        switch (thumbType) {
            case PS_MEDIA_TYPE_VALUE_PHOTO:
                // Photo thumbnails include the quality: file "9", quality "1", mode "display"
                // gives "&f=9&t=photo&s=1&m=display".
                valueString = String.format(PS_THUMB_SET_FIlE_ID, fileID)
                        + String.format(PS_THUMB_SET_TYPE, thumbType)
                        + String.format(PS_THUMB_SET_PHOTO_QUALITY, thumbQuality)
                        + String.format(PS_THUMB_SET_MODE, mode);
                break;
            case PS_MEDIA_TYPE_VALUE_VIDEO:
                // Video thumbnails omit the "&s=" quality fragment.
                valueString = String.format(PS_THUMB_SET_FIlE_ID, fileID)
                        + String.format(PS_THUMB_SET_TYPE, thumbType)
                        + String.format(PS_THUMB_SET_MODE, mode);
                break;
            default:
                break;

        }
        return PSRequestConfig.formatHttpRequestString(session, PS_API_THUMB, valueString);
    }

    public static String formatVideoPlayString(@NonNull QCL_Session session, String fileID, String quality, boolean isRealTimeTranscoding, String accessCode) {
        String valueString;
        if (isRealTimeTranscoding) {
            // Real-time transcoding sends the resolution as "&res=" plus "&rt=1"; for example file
            // "5", quality "720p" gives "&a=display&f=5&res=720p&rt=1".
            valueString = String.format(PS_USER_SET_ACTION, PS_USER_ACTION_DISPLAY) +
                    String.format(PS_SET_FILE_ID, fileID) +
                    String.format(PS_SET_REALTIME_VIDEO_RESOLUTION, quality) +
                    String.format(PS_SET_USE_REALTIME_TRANSCODE, PSDefineValue.PS_TRUE);
        } else {
            // Without transcoding the same resolution is sent as "&vt=" instead, e.g.
            // "&a=display&f=5&vt=720p".
            valueString = String.format(PS_USER_SET_ACTION, PS_USER_ACTION_DISPLAY) +
                    String.format(PS_SET_FILE_ID, fileID) +
                    String.format(PS_SET_VIDEO_RESOLUTION, quality);
        }
        // The access code is appended only when it is non-null and non-empty.
        if (null != accessCode && !accessCode.isEmpty()) {
            valueString += String.format(PS_SET_ACCESS_CODE, accessCode);
        }
        return PSRequestConfig.formatHttpRequestString(session, PS_API_VIDEO, valueString);
    }

    public static String formatHLSPlayString(@NonNull QCL_Session session, String fileID, String tid, String quality) {
        // The thread ID comes before the resolution, e.g. tid "t1" and quality "480p" give
        // "&tid=t1&s=480p" after the sid.
        String valueString = String.format(PS_SET_HLS_TID, tid) +
                String.format(PS_SET_HLS_RESOLUTION, quality);
        boolean isSecureConnection = session.getSSL().equals("https://");
        return formatHLSRequestString(session.getServerHost(), isSecureConnection, session.getPortInt(), fileID, session.getSid(), valueString);
    }
}
