package com.zendavel.qdk.qtshttp.videostationpro;

import android.content.Context;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Client for the video station web API.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private final static String TAG = "[QNAP-QDK]---";
    private static final String SSLON = "https://";
    private static final String SSLOFF = "http://";
    private static final String FW4_2_0 = "4.2.0";
    private final static int API_VIEW_MODE_TIMELINE = 0;
    private final static int API_VIEW_MODE_FOLDER = 1;
    private final static int API_VIEW_MODE_LIST = 2;
    private final static int API_COLLECTION_TYPE_PUBLIC = 0;
    private final static int API_COLLECTION_TYPE_PRIVATE = 1;
    private final static int API_COLLECTION_TYPE_QSYNC = 2;
    private final static int API_COLLECTION_TYPE_COLLECTION = 3;
    private final static int API_COLLECTION_TYPE_TRASHCAN = 4;
    private final static int API_COLLECTION_TYPE_CLASSIFICATION = 5;
    private final static int API_COLLECTION_TYPE_TV_VIDEO = 6;
    private final static int MEDIA_TO_COLLECTION_ADD = 0;
    private final static int MEDIA_TO_COLLECTION_REMOVE = 1;
    private final static int TV_SHOW_TO_COLLECTION_ADD = 2;
    private final static int GET_COLLECTION_COUNT = 0;
    private final static int GET_COLLECTION_LIST = 1;

    private final static String GET_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";
    private final static String GET_SECURE_SHARE_FILE_URL = "http://%s:%s/video/play.php?a=%s";

    private QtsHttpSession mSession;
    private String sid;
    private int[] degreeValue = {-1, 90, 180, 270, 360};
    /**
     * These are six single-bit masks, each one bit above the last, matched by position to the six
     * labels in transCodeMaskValue.
     */
    private int[] transCodeBitMask = {0x00000001, 0x00000002, 0x00000004, 0x00000008, 0x00000010, 0x00000020};
    private String[] transCodeMaskValue = {"240P", "360P", "480P", "720P", "1080P", "original"};

    private VSStationInfo stationInfo;
    private boolean isGetListWithoutThumbIndex = false;

    /**
     * The server's secure mode decides which of port and sslport later requests use.
     */
    public VideoStation(QtsHttpServerInfo server, int port, int sslport, String agentName, int timeout, Context context) {
        mSession = new QtsHttpSession();
        mSession.setHostName(server.getHostName());
        mSession.setComputerName(server.getComputerName());
        mSession.setUserName(server.getUserName());
        mSession.setPassword(server.getPassword());
        mSession.setSecureConnection(server.isSecureMode());
        mSession.setPortNum(port);
        mSession.setSSLPortNum(sslport);
        mSession.setAgentName(agentName);
        mSession.setTimeOutMilliseconds(timeout);
        mSession.setContext(context);
        mSession.setServerID(server.getServerID());
        mSession.setIsKeepCertificate(server.shouldKeepCertificate());
    }

    /**
     * This sets only the sid field used in media URLs. isLogin() is unaffected because it reads
     * the session's SID.
     */
    public void setSid(String insid) {
        sid = insid;
    }

    public String getSid() {
        return sid;
    }

    /**
     * A null SID, or one that is only whitespace, counts as not logged in.
     */
    public boolean isLogin() {
        return mSession.getSID() != null && mSession.getSID().trim().length() != 0;
    }

    /**
     * Only the port matching isSSL is replaced, and secure mode is left unchanged. If isSSL
     * differs from the session's mode, the new port is stored but not used until the mode changes.
     */
    @Override
    public void updateHostNameAndPort(String hostName, boolean isSSL, int port) {
        mSession.setHostName(hostName);
        if (isSSL) {
            mSession.setSSLPortNum(port);
        } else {
            mSession.setPortNum(port);
        }
    }

    @Override
    public void login(QtsHttpCancelController cancel) throws Exception {
        // With no session there is nothing to send, so login returns without throwing and the user
        // stays logged out.
        if (mSession == null) {
            DebugLog.log(TAG + "QCL_Session can't be null");
            return;
        }
        // The user name is URL-encoded as UTF-8 before it goes into the query string. This happens
        // outside the try block, so an encoding failure propagates directly.
        String encodedUserName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));
        try {
            QtsHttpResponse retRequest;
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }

            Base64 base64 = new Base64();
            // The password is Base64-encoded from its UTF-8 bytes, then URL-encoded because Base64
            // output can contain '+', '/' and '='. For example, "pw" becomes "cHc=" and is sent as
            // "cHc%3D".
            String passwordBase64 = new String(base64.encode(mSession.getPassword().getBytes("UTF-8")));
            String urlEncodePassword = URLEncoder.encode(passwordBase64, "UTF-8");

            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String loginData = String.format("a=login&u=%s&p=%s",
                    encodedUserName, urlEncodePassword);
            String destUrl = String.format("%s/video/api/user.php?", hostnamePort) + loginData;

            // the password parameter is left out of the log
            DebugLog.log(TAG + "---[QNAP-Video] login destUrl:" + String.format("%s/video/api/user.php?", hostnamePort)
                    + String.format("a=login&u=%s", encodedUserName));
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            // The listed codes are turned into exceptions. Any other code is treated as a reply
            // whose content is the login XML.
            switch (retRequest.getResponseCode()) {
                case 84:
                    QtsHttpException qtse = new QtsHttpNetworkTimeoutException();
                    throw qtse;
                case 96:
                    qtse = new QtsHttpStationNotEnabledException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                case 105:
                    qtse = new QtsHttpException();
                    throw qtse;
                case 112:
                    // content holds the redirect target as "address:port"
                    qtse = new QtsHttpForceSSLRedirectException();
                    // Only a reply of exactly two colon-separated parts sets the redirect address
                    // and port. Anything else, including an IPv6 address that has colons of its
                    // own, still throws, but with the target left unset.
                    String[] datas = retRequest.getContent().split(":");
                    if (datas.length == 2) {
                        ((QtsHttpForceSSLRedirectException) qtse).setRedirectIPAddress(datas[0]);
                        ((QtsHttpForceSSLRedirectException) qtse).setRedirectPort(datas[1]);
                    }
                    throw qtse;
                default: {
                    xmlstring = retRequest.getContent();
                    DebugLog.log(TAG + "---[QNAP-Video] login xmlstring:" + xmlstring);
                    // Values are read by tag name from the reply. A missing tag is taken as an
                    // empty string, which is why numeric fields check for "" first.
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    cf.getTagValue("status");
                    String sid = cf.getTagValue("sid");
                    // An empty sid means authorisation failed. The SID is kept in two places:
                    // isLogin() reads the session copy, and the URL builders read the sid field.
                    if (sid.isEmpty()) {
                        throw new QtsHttpAuthorizationFailedException();
                    } else {
                        mSession.setSID(sid);
                        setSid(sid);
                    }
                    mSession.setFiremwareVersion(cf.getTagValue("builtinFirmwareVersion"));

                    // Each successful login replaces the cached station info, which also drops any
                    // privilege entries added to the earlier object.
                    this.stationInfo = new VSStationInfo();
                    // A tag that is present but not numeric makes parseInt/parseLong throw
                    // NumberFormatException out of login. By then the SID is already stored in the
                    // session and in the sid field.
                    stationInfo.setStatus(!cf.getTagValue("status").equals("") ? Integer.parseInt(cf.getTagValue("status")) : 0);
                    stationInfo.setIsAdmin(!cf.getTagValue("is_admin").equals("") ? Integer.parseInt(cf.getTagValue("is_admin")) : 0);
                    stationInfo.setSid(cf.getTagValue("sid"));
                    stationInfo.setUserId(cf.getTagValue("usr_id"));
                    stationInfo.setUserName(cf.getTagValue("usr_name"));
                    stationInfo.setUserIp(cf.getTagValue("usr_ip"));
                    stationInfo.setUserEmail(cf.getTagValue("usr_email"));
                    stationInfo.setUserHome(cf.getTagValue("usr_home"));
                    stationInfo.setUserRecycle(cf.getTagValue("usr_recycle"));
                    stationInfo.setRtTranscode(cf.getTagValue("rt_transcode"));
                    stationInfo.setQsync(cf.getTagValue("qsync"));
                    stationInfo.setTranscodeServer(cf.getTagValue("transcodeServer"));
                    stationInfo.setNotification(cf.getTagValue("notification"));
                    stationInfo.setLastLogin(!cf.getTagValue("last_login").equals("") ? Long.parseLong(cf.getTagValue("last_login")) : 0);
                    stationInfo.setLoginCount(!cf.getTagValue("login_count").equals("") ? Integer.parseInt(cf.getTagValue("login_count")) : 0);
                    stationInfo.setWritable(cf.getTagValue("writable"));
                    stationInfo.setReadonly(cf.getTagValue("readonly"));
                    stationInfo.setDeny(cf.getTagValue("deny"));
                    stationInfo.setPhotoShares(cf.getTagValue("photoShares"));
                    stationInfo.setVideoShares(cf.getTagValue("videoShares"));
                    stationInfo.setMultimedia(cf.getTagValue("multimedia"));
                    stationInfo.setDoubleConfirm(cf.getTagValue("doubleConfirm"));
                    stationInfo.setQuickGuide(cf.getTagValue("quickGuide"));
                    stationInfo.setXSearch(!cf.getTagValue("x_search").equals("") ? Integer.parseInt(cf.getTagValue("x_search")) : 0);
                    stationInfo.setXDownload(!cf.getTagValue("x_download").equals("") ? Integer.parseInt(cf.getTagValue("x_download")) : 0);
                    stationInfo.setXTranscode(!cf.getTagValue("x_transcode").equals("") ? Integer.parseInt(cf.getTagValue("x_transcode")) : 0);
                    stationInfo.setXRtt(!cf.getTagValue("x_rtt").equals("") ? Integer.parseInt(cf.getTagValue("x_rtt")) : 0);
                    // Unlike the other numeric tags, a missing x_multizone counts as 1, not 0.
                    stationInfo.setXMultizone(!cf.getTagValue("x_multizone").equals("") ? Integer.parseInt(cf.getTagValue("x_multizone")) : 1);
                    stationInfo.setIsMobile(cf.getTagValue("is_mobile"));
                    stationInfo.setStartTime(!cf.getTagValue("s_start_time").equals("") ? Long.parseLong(cf.getTagValue("s_start_time")) : 0);
                    stationInfo.setLastVisit(!cf.getTagValue("s_last_visit").equals("") ? Long.parseLong(cf.getTagValue("s_last_visit")) : 0);
                    stationInfo.setDefaultLat(cf.getTagValue("defaultLat"));
                    stationInfo.setDefaultLon(cf.getTagValue("defaultLon"));
                    stationInfo.setAuthBy(cf.getTagValue("auth_by"));
                    stationInfo.setCredential(cf.getTagValue("credential"));
                    stationInfo.setBuiltinFirmwareVersion(cf.getTagValue("builtinFirmwareVersion"));
                    stationInfo.setAppVersion(cf.getTagValue("appVersion"));
                    stationInfo.setAppBuildNum(!cf.getTagValue("appBuildNum").equals("") ? Long.parseLong(cf.getTagValue("appBuildNum")) : 0);
                    stationInfo.setAuth(!cf.getTagValue("auth").equals("") ? Integer.parseInt(cf.getTagValue("auth")) : 0);
                    stationInfo.setSharedVideosDefaultUpload(cf.getTagValue("defaultUpload"));
                    stationInfo.setFuncBits(!cf.getTagValue("func_bits").equals("") ? Long.parseLong(cf.getTagValue("func_bits")) : 0);
                    stationInfo.setUserHomePath(cf.getTagValue("usr_home_path"));
                    break;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void getPrivilegeSetting(QtsHttpCancelController cancelController) throws Exception {
        try {
            QtsHttpResponse retRequest;
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            // Only one request is made, so at most the first 1000 users are read.
            int page = 1;
            int count = 1000;

            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String paramsData = String.format("a=get_users_mt_setting&sid=%s&type=local&p=%s&c=%s", mSession.getSID(), page, count);
            String destUrl = String.format("%s/video/api/user.php?", hostnamePort) + paramsData;

            DebugLog.log(TAG + "---[QNAP-Video] getPrivilegeSetting destUrl:" + destUrl);
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            // Here codes 84 and 96 both become a plain QtsHttpException, unlike login, which maps
            // them to a timeout and a not-enabled exception.
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default: {
                    xmlstring = retRequest.getContent();
                    DebugLog.log(TAG + "---[QNAP-Video] getPrivilegeSetting xmlstring:" + xmlstring);
                    // getBytes() uses the platform default charset.
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

                    //xml parsing
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    if (xmlR != null) {
                        // external entities resolve to nothing
                        xmlR.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        VSXmlPrivilegeParser xpp = new VSXmlPrivilegeParser();
                        xmlR.setContentHandler(xpp);
                        final InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The result is read through a static accessor on the parser class, not
                        // from the xpp instance just used.
                        VSXmlPrivilegeResult data = VSXmlPrivilegeParser.getXMLData();
                        // If status is not "1", no entries are added and the method returns
                        // without an error.
                        if (data.getStatus().equals("1")) {
                            for (int i = 0; i < data.getItemCount(); i++) {
                                VSPrivilegeEntry entry = new VSPrivilegeEntry();
                                entry.setUserId((String) data.getUserId().get(i));
                                entry.setUserName((String) data.getUserName().get(i));
                                // A right counts as granted only when its value is exactly "1".
                                entry.setHasRealTimeTranscodeRight(data.getHasRTT().get(i).equals("1"));
                                entry.setHasMultizoneRight(data.getHasMultizone().get(i).equals("1"));
                                // stationInfo is assigned only by login(), so calling this before
                                // a successful login throws NullPointerException.
                                stationInfo.setPrivilegeList(entry);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void logout() throws Exception {
        // Logout needs a non-blank session SID.
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            QtsHttpResponse retRequest;
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/user.php?", hostnamePort);

            // The logout URL carries only the action, with no sid parameter.
            destUrl += "a=logout";
            DebugLog.log(TAG + "---[QNAP-Video] logout destUrl:" + destUrl);

            // A new cancel controller is used, so a caller has no way to cancel logout.
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, new QtsHttpCancelController());
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default: {
                    // The reply is only logged. Nothing here clears the SID, so isLogin() keeps
                    // returning true afterwards.
                    xmlstring = retRequest.getContent();
                    DebugLog.log(TAG + "---[QNAP-Video] logout xmlstring:" + xmlstring);
                    break;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns the info cached by the last successful login, or null if there was none.
     */
    @Override
    public VSStationInfo getStationInformation() {
        return this.stationInfo;
    }

    @Override
    public VSStationInfo getStationInformation(QtsHttpCancelController cancel) throws Exception {
        try {
            QtsHttpResponse retRequest;
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);

            // The request carries only the sid, with no action parameter.
            String paramsData = String.format("sid=%s", mSession.getSID());
            String destUrl = String.format("%s/video/api/user.php?", hostnamePort) + paramsData;
            DebugLog.log(TAG + "---[QNAP-Video] getStationInformation destUrl:" + destUrl);

            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            // This local shadows the field, so the fetched info is returned only and the cached
            // login result stays as it was.
            VSStationInfo stationInfo;
            switch (retRequest.getResponseCode()) {
                case 84:
                case 96:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case 102:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default: {
                    xmlstring = retRequest.getContent();
                    DebugLog.log(TAG + "---[QNAP-Video] getStationInformation xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    // Unlike login, a missing or non-numeric status here throws
                    // NumberFormatException instead of defaulting to 0.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    stationInfo = new VSStationInfo();

                    if (status == 1) {
                        stationInfo.setWritable(cf.getTagValue("writable"));
                        stationInfo.setReadonly(cf.getTagValue("readonly"));
                        stationInfo.setSharedVideosDefaultUpload(cf.getTagValue("defaultUpload"));
                    } else {
                        // Any status other than 1 is reported as an invalid parameter.
                        throw new QtsHttpParameterInvalidException();
                    }

                    break;
                }
            }
            return stationInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getMediaFileUrl(VSMediaEntry mediaEntry) {
        String mediaFileUrl = "";
        if (isLogin() || mediaEntry == null || mediaEntry.getMediaId().isEmpty()) {
            return mediaFileUrl;
        }
        // Only media type 2 gets a file URL. Every other type yields an empty string.
        switch (mediaEntry.getMediaType()) {
            case 2:
                String type = "video";
                String httpPrefix;
                if (mSession.isSecureConnection()) {
                    httpPrefix = SSLON;
                } else {
                    httpPrefix = SSLOFF;
                }
                int port;
                if (mSession.isSecureConnection()) {
                    port = mSession.getSSLPortNum();
                } else {
                    port = mSession.getPortNum();
                }
                mediaFileUrl = String.format("%s%s:%s/video/api/%s.php?a=display&sid=%s&f=%s",
                        httpPrefix, mSession.getHostName(), port, type, sid, mediaEntry.getMediaId());
                break;
            default:
                break;
        }
        return mediaFileUrl;
    }

    @Override
    public String getMediaThumbUrl(VSMediaEntry mediaEntry, int thumbnailSize) {
        String mediaThumbUrl = "";
        if (isLogin() || mediaEntry == null || mediaEntry.getMediaId().isEmpty()) {
            return mediaThumbUrl;
        }
        // Type 2 adds "&t=video" to the thumbnail URL; other types leave it off. For example, size
        // 200 and id "abc" end in "thumb.php?s=200&sid=<sid>&m=display&f=abc&t=video".
        if (mediaEntry.getMediaType() == 2) {
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            mediaThumbUrl = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s&t=video",
                    httpPrefix, mSession.getHostName(), port, thumbnailSize, sid, mediaEntry.getMediaId());
        } else {
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = SSLON;
            } else {
                httpPrefix = SSLOFF;
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            mediaThumbUrl = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s",
                    httpPrefix, mSession.getHostName(), port, thumbnailSize, sid, mediaEntry.getMediaId());
        }
        return mediaThumbUrl;

    }
}
