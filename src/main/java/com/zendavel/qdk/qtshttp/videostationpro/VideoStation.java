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
import com.lanmetro.common.library.parser.QCL_JsonParser;
import java.util.ArrayList;
import org.xml.sax.SAXException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpRenderNotFoundException;
import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import java.io.File;
import android.os.Parcel;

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
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                    QtsHttpException qtse = new QtsHttpNetworkTimeoutException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpStationNotEnabledException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_FAILED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_FORCE_SSL_REDIRECT:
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
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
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
                                entry.setUserId(data.getUserId().get(i));
                                entry.setUserName(data.getUserName().get(i));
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
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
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
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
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
        if (!isLogin() || mediaEntry == null || mediaEntry.getMediaId().isEmpty()) {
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
        if (!isLogin() || mediaEntry == null || mediaEntry.getMediaId().isEmpty()) {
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

    @Override
    public String getPosterUrl(VSMediaEntry mediaEntry){
        String result = "";

        // Returns an empty string, not null, when there is no login, no entry, or the entry is not
        // a video.
        if(isLogin() == false || mediaEntry == null) {
            return result;
        }

        // only video entries have a poster
        if(mediaEntry.getMediaType() != 2)
            return result;
        result = String.format("%s%s:%s/video/api/thumb.php?sid=%s&m=display&f=%s&t=poster",
                (mSession.isSecureConnection()? "https://" : "http://"),
                mSession.getHostName(),
                (mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum()),
                sid,
                mediaEntry.getPosterPath());
        return result;
    }

    @Override
    public String getCollectionCoverThumbUrl(VSCollectionEntry collectionEntry, int thumbnailSize){
        String result = "";
        if(isLogin() && collectionEntry != null && collectionEntry.getCollecionId().isEmpty() == false) {
            // The s parameter carries thumbnailSize, and the cover comes from
            // getCollectionCover(). The method returns an empty string whenever the guard above
            // does not pass.
            result = String.format("%s%s:%s/video/api/thumb.php?s=%s&sid=%s&m=display&f=%s&t=video",
                                    (mSession.isSecureConnection()? "https://" : "http://"),
                                    mSession.getHostName(),
                                    (mSession.isSecureConnection() ? String.valueOf(mSession.getSSLPortNum()) : String.valueOf(mSession.getPortNum() )),
                                    String.valueOf( thumbnailSize),
                                    sid,
                                    collectionEntry.getCollectionCover());
        }
        return result;
    }

    @Override
    public String getHlsPlayUrl(VSMediaEntry mediaEntry, String resolution, long tid){
        String result = String.format("%s%s:%s/video/%s.m3u8?sid=%s&tid=%s&s=%s",
                (mSession.isSecureConnection() ? "https://" : "http://"),
                mSession.getHostName(),
                (mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum()),
                mediaEntry.getMediaId(),
                sid,
                tid,
                resolution);
        return result;
    }

    @Override
    public VSMediaShareUrlList getCollectionShareUrl(VSCollectionEntry collectionEntry, VSNasInfo nasInfo){
        VSMediaShareUrlList result = null;
        // Returns null, not an empty list, when the guard does not pass.
        if(isLogin() && collectionEntry != null && collectionEntry.getCollecionId().isEmpty() == false) {
            result = new VSMediaShareUrlList();
            // nasInfo and each of its address strings must be non-null. Each address kind is
            // filled only when non-empty; the rest stay unset in the result.
            if(nasInfo.getNasLocalIP().isEmpty() == false) {
                result.setNasLocalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasLocalIP(), nasInfo.getInternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasLocalIPUrl(String.format("https://%s:%s/video/play.php?a=%s", nasInfo.getNasLocalIP(), nasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getNasExternalIP().isEmpty() == false) {
                result.setNasExternalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasExternalIP(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasExternalIPUrl(String.format("https://%s:%s/video/play.php?a=%s", nasInfo.getNasExternalIP(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getNasDDNS().isEmpty() == false) {
                // DDNS and cloud-name URLs use the external ports, the same as the external IP.
                result.setNasDDNSUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasDDNS(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasDDNSUrl(String.format("https://%s:%s/video/play.php?a=%s", nasInfo.getNasDDNS(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getMyCloudNasName().isEmpty() == false) {
                result.setMyCloudNasNameUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getMyCloudNasName(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureMyCloudNasNameUrl(String.format("https://%s:%s/video/play.php?a=%s", nasInfo.getMyCloudNasName(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            // Both lists are built in the same loop, so index i in each refers to the same local
            // IP.
            if(nasInfo.getNasLocalIPList() != null){
                String strLocalIP = "";
                String strSecureLocalIP = "";
                ArrayList<String> strLoaclIPUrlList = new ArrayList<String>();
                ArrayList<String> strSecureLocalIPUrlList = new ArrayList<String>();
                for(String localIP : nasInfo.getNasLocalIPList()){
                    strLocalIP = String.format("http://%s:%s/video/play.php?a=%s", localIP, nasInfo.getInternalHttpPort(), collectionEntry.getCollecionId());
                    strSecureLocalIP = String.format("https://%s:%s/video/play.php?a=%s", localIP, nasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId());
                    strLoaclIPUrlList.add(strLocalIP);
                    strSecureLocalIPUrlList.add(strSecureLocalIP);
                }
                result.setNasLocalIPUrlList(strLoaclIPUrlList);
                result.setSecureNasLocalIPUrlList(strSecureLocalIPUrlList);
            }

        }
        return result;

    }

    @Override
    public VSMediaEntry getMediaInfo(VSMediaEntry mediaEntry, QtsHttpCancelController cancel) throws Exception{
        int status;
        if(isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            String httpPrefix=  mSession.isSecureConnection()? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(),port);
            // The media id goes into the query unencoded.
            String paramsData = String.format("a=getInfo&sid=%s&f=%s",mSession.getSID(),mediaEntry.getMediaId());
            String destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;
            // The session id is masked before logging so it does not appear in the debug log.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMediaInfo destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl,cancel);
            // Only codes 84, 96, 101 and 102 raise here. Every other code falls through, and the
            // content is parsed as a normal reply.
            switch(retRequest.getResponseCode()){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            };
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMediaInfo xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

            // A non-numeric status throws NumberFormatException out of this method instead of a
            // QtsHttp exception.
            status = Integer.parseInt(cf.getTagValue("status") );
            VSMediaEntry newMediaEntry = new VSMediaEntry();
            if(status == 0) {
                newMediaEntry.setAddToDbTime(cf.getTagValue("AddToDbTime"));
                // An empty numeric tag becomes 0. A non-empty value that is not a number throws
                // NumberFormatException.
                newMediaEntry.setColorLevel( cf.getTagValue("ColorLevel").equals("")?0:Integer.parseInt(cf.getTagValue("ColorLevel")) );
                newMediaEntry.setComment(cf.getTagValue("comment"));
                newMediaEntry.setDateCreated( cf.getTagValue("DateCreated") );
                newMediaEntry.setDateModified( cf.getTagValue("DateModified") );
                newMediaEntry.setDateTime(cf.getTagValue("dateTime"));
                newMediaEntry.setDuration(cf.getTagValue("Duration"));
                newMediaEntry.setFilename(cf.getTagValue("cFilename"));
                newMediaEntry.setFileSize( cf.getTagValue("iFileSize").equals("")?0L:Long.parseLong(cf.getTagValue("iFileSize")) );
                newMediaEntry.setHeight( cf.getTagValue("iHeight").equals("")?0:Integer.parseInt( cf.getTagValue("iHeight") ) );
                newMediaEntry.setMediaId(cf.getTagValue("id"));
                newMediaEntry.setImportYearMonthDay(cf.getTagValue("ImportYearMonthDay"));
                newMediaEntry.setKeywords(cf.getTagValue("keywords"));
                // 1 marks a folder and 2 a video, matching the check in getPosterUrl. Any other
                // MediaType string leaves the entry's type at whatever VSMediaEntry starts with.
                if(cf.getTagValue("MediaType").equals("folder"))
                    newMediaEntry.setMediaType(1);
                else if(cf.getTagValue("MediaType").equals("video"))
                    newMediaEntry.setMediaType(2);
                newMediaEntry.setMime(cf.getTagValue("mime"));
                newMediaEntry.setOrientation(cf.getTagValue("Orientation"));
                newMediaEntry.setMask(cf.getTagValue("mask").equals("")?0:Integer.parseInt( cf.getTagValue("mask") ) );
                // Prefix and filename are joined directly, with no separator added between them.
                newMediaEntry.setPath(cf.getTagValue("prefix") + cf.getTagValue("cFilename"));
                newMediaEntry.setPictureTitle(cf.getTagValue("cPictureTitle"));
                newMediaEntry.setPrefix(cf.getTagValue("prefix"));
                newMediaEntry.setRating( cf.getTagValue("rating").equals("")?0:Integer.parseInt(cf.getTagValue("rating")) );
                newMediaEntry.setUid(cf.getTagValue("uid"));
                newMediaEntry.setWidth( cf.getTagValue("iWidth").equals("")?0:Integer.parseInt( cf.getTagValue("iWidth")) );
                newMediaEntry.setYearMonth(cf.getTagValue("YearMonth"));
                newMediaEntry.setYearMonthDay(cf.getTagValue("YearMonthDay"));
                // a missing flag counts as available, only "0" marks it as not available
                newMediaEntry.setHasV240p( !cf.getTagValue("V240P").equals("") && cf.getTagValue("V240P").equals("0") ? false : true );
                newMediaEntry.setHasV360p( !cf.getTagValue("V360P").equals("") && cf.getTagValue("V360P").equals("0") ? false : true );
                newMediaEntry.setHasV480p( !cf.getTagValue("V480P").equals("") && cf.getTagValue("V480P").equals("0") ? false : true );
                newMediaEntry.setHasV720p( !cf.getTagValue("V720P").equals("") && cf.getTagValue("V720P").equals("0") ? false : true );
                newMediaEntry.setHasV1080p( !cf.getTagValue("V1080P").equals("") && cf.getTagValue("V1080P").equals("0") ? false : true );
                newMediaEntry.setHasVoriginalRTT( !cf.getTagValue("Voriginal").equals("") && cf.getTagValue("Voriginal").equals("0") ? false : true );
                newMediaEntry.setRealPath(cf.getTagValue("realpath"));
                // The projection flag follows the same rule as the resolution flags: only "0"
                // yields false.
                newMediaEntry.setProjectionType( !cf.getTagValue("ProjectionType").equals("") && cf.getTagValue("ProjectionType").equals("0") ? false : true );
            } else
                throw new QtsHttpParameterInvalidException();
            return newMediaEntry;
        } catch (Exception e) {
            throw e;
        }
    }
    @Override
    public boolean isGettingListWithoutThumbIndex(){
        return isGetListWithoutThumbIndex;
    }
    @Override
    public void setIsGettingListWithoutThumbIndex(boolean isSetting){
        isGetListWithoutThumbIndex = isSetting;
    }

    @Override
    public String getMacAddress0(QtsHttpCancelController cancel) throws Exception{
        String result = "";
        QCL_JsonParser jp;
        String jsonString;
        // The user name is URL-encoded, then passed through replaceBlank, before it goes into the
        // query.
        String user = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), "UTF-8"));
        try {
            // The scheme has no "://" here; that separator is added by the format string below.
            String httpPrefix = mSession.isSecureConnection() ? "https" : "http";
            int port = mSession.getPortNum();
            if (mSession.isSecureConnection())
                port = mSession.getSSLPortNum();

            String destUrl = httpPrefix + String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(port), user);

            DebugLog.log("[QNAP-QDK]---getMacAddress0 destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }
            jsonString = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]---getMacAddress0 jsonString:" + jsonString);
            // A null body leaves the result as an empty string.
            if (jsonString != null) {
                jp = new QCL_JsonParser(jsonString);
                // The MAC value is read from the MAC0 key of the JSON reply.
                result = jp.getTagValue("MAC0");
            }
        }catch(Exception e){
            throw e;
        }
        return result;
    }

    @Override
    public ArrayList<String> getTagList(String keyword, QtsHttpCancelController cancel) throws Exception{
        VSXmlTagListResult data;
        try {
            String httpPrefix=  mSession.isSecureConnection()? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(),port);
            // The keyword is URL-encoded as UTF-8 before it goes into the query.
            String paramsData = String.format("t=keywords&sid=%s&q=%s",mSession.getSID(),URLEncoder.encode(keyword, "UTF-8"));
            String destUrl =    String.format("%s/video/api/list.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getTagList destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl,cancel);
            switch(retRequest.getResponseCode()){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            };
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getTagList xmlstring:" + xmlstring);
            // getBytes() uses the platform default charset to turn the reply back into bytes for
            // the parser.
            ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            if(null!=xmlR) {
                // keep external entities out of the parsed response where the parser allows it
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                xmlR.setContentHandler(new VSXmlTagListParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                // The result is read through a static accessor on VSXmlTagListParser, not from the
                // handler instance created above.
                data = VSXmlTagListParser.getXMLData();
                // Status "0" returns the keyword list. Any other status, or a missing XMLReader,
                // returns null.
                if(data.getStatus().equals("0"))
                    return data.getKeyword();
                else
                    return null;
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    @Override
    public void addFolder(String destPath, String folderName, QtsHttpCancelController cancel) throws Exception{
        try {
            String httpPrefix=  mSession.isSecureConnection()? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(),port);
            // Both the destination path and the folder name are URL-encoded, so spaces and
            // non-ASCII names survive.
            String paramsData = String.format("a=create_subfolder&sid=%s&pf=%s&st=%s",mSession.getSID(), URLEncoder.encode(destPath, "UTF-8"), URLEncoder.encode(folderName, "UTF-8"));
            String destUrl = String.format("%s/video/api/utility.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] addFolder destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl,cancel);
            switch(retRequest.getResponseCode()){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            };
            // The reply body is only logged. A failure reported inside it does not raise.
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] addFolder xmlstring:" + xmlstring);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSUserQuota getUserQuota(String rootPath, QtsHttpCancelController cancel) throws Exception{
        int status;
        if(isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            String httpPrefix=  mSession.isSecureConnection()? "https://" : "http://";
            int port = mSession.isSecureConnection() ? mSession.getSSLPortNum() : mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(),port);
            // rootPath goes into the query unencoded.
            String paramsData = String.format("a=query_user_quota&sid=%s&sn=%s",mSession.getSID(),rootPath);
            String destUrl =    String.format("%s/video/api/user.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getUserQuota destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl,cancel);
            switch(retRequest.getResponseCode()){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            };
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getUserQuota xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
            status = Integer.parseInt(cf.getTagValue("status") );
            VSUserQuota userQuota = new VSUserQuota();
            // Success for query_user_quota is status 1, unlike getInfo, which treats 0 as success;
            // any other value throws QtsHttpParameterInvalidException.
            if(status != 1) {
                throw new QtsHttpParameterInvalidException();
            } else {
                // Missing or empty quota values become -1 so they stay distinct from a real quota
                // of 0. A non-numeric value throws NumberFormatException.
                userQuota.setQuotaUsed(cf.getTagValue("quota_used") == null || cf.getTagValue("quota_used").equals("") ? -1 : Integer.parseInt(cf.getTagValue("quota_used")));
                userQuota.setQuotaLimit(cf.getTagValue("quota_limit") == null || cf.getTagValue("quota_limit").equals("")? -1 : Integer.parseInt( cf.getTagValue("quota_limit")));
                return userQuota;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void setTitle(VSMediaEntry mediaEntry, String title, QtsHttpCancelController cancel) throws Exception {
        // This check runs before the URL is built, so no request is sent when there is no login.
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setTitle&sid=%s&f=%s&title=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(title,"UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            // The session ID is masked so the logged URL does not carry it.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            // Only these four codes abort here. Any other response code goes on to have its body
            // parsed as XML.
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setTitle xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            // The reply must hold a numeric status tag. A non-numeric value throws
            // NumberFormatException out of this method.
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            // Exceptions pass through unchanged, so callers see the specific QtsHttp exception
            // types thrown above.
            throw ex;
        }
    }

    @Override
    public void setRating(VSMediaEntry mediaEntry, String rating, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The rating is inserted without URL encoding, so it must hold only characters that
            // are valid in a query string.
            String paramsData = String.format("a=setRatings&sid=%s&f=%s&rating=%s", mSession.getSID(),mediaEntry.getMediaId(),rating);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setRating xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setComment(VSMediaEntry mediaEntry, String comment, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The comment is URL-encoded as UTF-8, so spaces, "&" and "=" in it do not split the
            // query string.
            String paramsData = String.format("a=setComment&sid=%s&f=%s&comment=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(comment, "UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setComment xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setKeyword(VSMediaEntry mediaEntry, String keyword, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setKeyword&sid=%s&f=%s&keyword=%s", mSession.getSID(),mediaEntry.getMediaId(),URLEncoder.encode(keyword, "UTF-8"));

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setKeyword xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setColorLabel(VSMediaEntry mediaEntry, int color, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // The color is sent as its decimal integer value.
            String paramsData = String.format("a=setColorLabel&sid=%s&f=%s&color=%s", mSession.getSID(),mediaEntry.getMediaId(),color);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setColorLabel xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void setClassification(VSMediaEntry mediaEntry, int classification, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=setvideotype&sid=%s&f=%s&vt=%s", mSession.getSID(),mediaEntry.getMediaId(),classification);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setClassification xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException() ;
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void addVideoTranscode(VSMediaEntry mediaEntry,int rotationDegree,int resolutionType, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);

            // An index outside 0..4 throws ArrayIndexOutOfBoundsException.
            int degreev = degreeValue[rotationDegree];

            // Build a "|"-separated list of the resolutions selected in the bit mask
            StringBuilder  maskV = new StringBuilder();
            for (int i=0;i<transCodeBitMask.length ;i++){
                // For example, resolutionType 5 (bits 1 and 4) appends "240P|" and "480P|". Bits
                // above 32 are ignored.
                if ((transCodeBitMask[i] & resolutionType)>0) {
                    maskV.append(transCodeMaskValue[i]+"|");
                }
            }
            // This drops the trailing "|", giving "240P|480P". If no bit matched, the builder is
            // empty and this throws StringIndexOutOfBoundsException, so at least one of the six
            // bits must be set.
            maskV.deleteCharAt(maskV.length()-1);

            String paramsData = String.format("a=transcode&sid=%s&f=%s&degree=%s&mask=%s", mSession.getSID(),mediaEntry.getMediaId(),degreev,maskV.toString());

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {

                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
            }//switch

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] videoTransCode xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if (status != 0) {
                throw new QtsHttpParameterInvalidException();
            }

        } catch (Exception ex) {
            throw ex;
        }
    }


    @Override
    public long getSeekStartTime(VSMediaEntry mediaEntry, long seekTime, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            // seekTime is sent as a plain decimal number.
            String paramsData = String.format("a=get_start_second&sid=%s&f=%s&ss=%s", mSession.getSID(),mediaEntry.getMediaId(),seekTime);

            String destUrl = String.format("%s/video/api/video.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSeekStartTime xmlstring:" + xmlstring);
            QCL_CommonFunctions cf =new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            // Only status 0 carries a usable second value; any other status throws
            // QtsHttpParameterInvalidException.
            if(status == 0){
                String strTime = cf.getTagValue("second");
                // The server may return a fractional second, which is rounded to the nearest
                // whole. For example, "12.5" gives 13 and "12.4" gives 12.
                if(strTime.contains(".")){
                    float floTime = Float.parseFloat(strTime);
                    // Math.round(float) yields an int, which is widened to the long return type.
                    // Float precision limits how exactly very large values survive.
                    return Math.round(floTime);
                }
                // A non-numeric value throws NumberFormatException.
                return Long.parseLong(strTime);

            }else{
                throw new QtsHttpParameterInvalidException() ;
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Unlike the setters, this method does not check isLogin first. It returns null when the
     * status is not "0" or no XMLReader is available, and an empty list when the server reports
     * zero items.
     */
    @Override
    public ArrayList<VSClassificationEntry> getClassificationList(QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix = mSession.isSecureConnection()?"https://":"http://";
            int port = mSession.isSecureConnection()?mSession.getSSLPortNum():mSession.getPortNum();
            String hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(),port);
            String paramsData = String.format("a=get_full_subtype_list&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/video/api/utility.php?", hostnamePort)+paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getClassificationList destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl, cancel);
            switch( retRequest.getResponseCode() ){
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                {
                    QtsHttpException qtse=new QtsHttpException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                {
                    QtsHttpException qtse=new QtsHttpServerNotExistException();
                    throw qtse ;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                {
                    QtsHttpException qtse=new QtsHttpSSLCertificateException();
                    throw qtse ;
                }
            }//switch
            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getClassificationList xmlstring:" + xmlstring);

            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            ByteArrayInputStream result_stream=new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF=SAXParserFactory.newInstance();
            SAXParser saxP=saxPF.newSAXParser();
            XMLReader xmlR=saxP.getXMLReader();
            if( xmlR != null ){
                // Do not resolve external entities; ignore parsers that lack these features
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                xmlR.setContentHandler(new VSXmlClassificationListParser());
                InputSource inputSource= new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                // The result is fetched through a static accessor on the parser class, not from
                // the handler instance set above.
                VSXmlClassificationListResult data = VSXmlClassificationListParser.getXMLData();
                // The status is compared as a string, so "0" is the only success value.
                if( data.getStatus().equals("0") ){
                    ArrayList<VSClassificationEntry> list = new ArrayList<>();
                    int itemCount = data.getItemCount();
                    for( int i=0; i<itemCount; i++ ){
                        VSClassificationEntry entry = new VSClassificationEntry();
                        // An empty list means the field was absent and yields "". A non-empty list
                        // is indexed up to itemCount, so it must hold at least itemCount values or
                        // get(i) throws IndexOutOfBoundsException.
                        entry.setId( data.getId().size() > 0 ? data.getId().get(i) : "" );
                        entry.setName( data.getName().size() > 0 ? data.getName().get(i) : "" );
                        entry.setDbSource( data.getDbSource().size() > 0 ? data.getDbSource().get(i) : "" );
                        entry.setDbLang( data.getDbLang().size() > 0 ? data.getDbLang().get(i) : "" );
                        list.add(entry);
                    }
                    return list;
                }
            }
        }
        catch(Exception ex) {
            throw ex;
        }
        return null;
    }

    /**
     * Returns 1 when nasFW is newer than checkFW, -1 when it is older and 0 when they match. It
     * returns -2 when either side reduces to an empty version or parsing throws. A caller testing
     * ">= 0" therefore means "the NAS is at checkFW or later", and an unreadable firmware string
     * counts as older.
     */
    public static int compareNASFWversion(final String checkFW, final String nasFW) {
        int ret = -2;
        try {
            final String checkVersion = extractNumericNASFirmwareVersion(checkFW);
            final String nasVersion = extractNumericNASFirmwareVersion(nasFW);
            DebugLog.log("extracted Check FW: " + checkVersion);
            DebugLog.log("extracted Nas FW: " + nasVersion);

            if (!(checkVersion.equals("")) && !(nasVersion.equals(""))) {
                // Dots become zeros so the versions compare as plain numbers
                String tempShare = checkVersion.replace(".", "0");
                // For example, "4.2.0" becomes "40200" and parses to 40200, and "4.3.3" becomes
                // 40303. Both sides must keep the same number of parts for the numbers to line up.
                final int greater_index = Integer.valueOf(tempShare);
                tempShare = nasVersion.replace(".", "0");
                final int less_index = Integer.valueOf(tempShare);

                if (less_index < greater_index) {
                    ret = -1;
                } else if (less_index > greater_index) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
        } catch (final Exception e) {
            DebugLog.log(e);
        }
        return ret;
    }

    /**
     * Keeps at most the first three dot-separated parts and puts a dot after the first and second.
     * For example, "4.2.0.1234" gives "4.2.0". Null or empty input gives "". A part that is not an
     * integer throws, and the text gathered before it is returned.
     */
    private static String extractNumericNASFirmwareVersion(final String version) {
        String ret = "";
        if (version != null && !version.equals("")) {
            int i = 0;
            final String[] temp_array = version.split("\\.");

            try {
                while (i < 3) {
                    // Negative parts fail the "> -1" test and are left out. Indexes past the end
                    // of the split array are skipped, not read.
                    if ((i < temp_array.length) && (Integer.valueOf(temp_array[i]).intValue() > -1)) {
                        ret += temp_array[i];
                        if (i < 2) {
                            ret += ".";
                        }
                    }
                    i++;
                }
            } catch (final Exception e) {
                DebugLog.log(e);
            }
        }
        return ret;
    }

    /**
     * Builds a list.php request from the session host, port and sid, sends it and returns the raw
     * XML body. Codes 84 and 96 throw a plain QtsHttpException, and 101 and 102 throw the named
     * subclasses. Every other code returns the response content.
     */
    private String getGeneralMediaListCountResponse(final int apiCollectionType, final int apiViewMode, final boolean isSort, final boolean isSearch,
                                                    final String classificationId, final String collectionId, final String yearMonth, final String folderPath,
                                                    final int sortBy, final int sortDirection, final int filter, final String filterValue, final String genreIds, final String yearIds,
                                                    final String creatorIds, final String actorIds,final String season,final int pageNumber, final int count,
                                                    final QtsHttpCancelController cancel) throws Exception {
        String retValue = null;
        try {
            final String httpHeader;
            // Scheme and port both follow isSecureConnection, so https always pairs with the SSL
            // port.
            if (mSession.isSecureConnection()) httpHeader = "https://";
            else httpHeader = "http://";

            final int port;
            if (mSession.isSecureConnection()) port = mSession.getSSLPortNum();
            else port = mSession.getPortNum();

            String target_uri = String.format("%s%s:%s", httpHeader, mSession.getHostName(), Integer.valueOf(port));
            target_uri = String.format("%s/video/api/list.php?", target_uri);

            // sid comes first, so every later parameter can start with "&".
            target_uri += "sid=" + mSession.getSID();

            // type
            if (apiCollectionType == API_COLLECTION_TYPE_TRASHCAN) {
                target_uri += "&t=" + "trash";
            } else {

                //view mode
                if (apiViewMode == API_VIEW_MODE_FOLDER) {
                    target_uri += "&t=" + "folderItems";
                } else {
                    // Only reached when the type is not 4 and the view mode is not 1. collectionId
                    // must be non-null here. Ids -2 and -3 use albumVideos only on firmware 4.2.0
                    // or later, and an unreadable firmware version falls back to videos.
                    if (collectionId.equals(Integer.toString(-2))
                            || collectionId.equals(Integer.toString(-3))) {
                        if (compareNASFWversion(FW4_2_0, mSession.getFiremwareVersion()) >= 0) {
                            target_uri += "&t=" + "albumVideos";
                        } else {
                            target_uri += "&t=" + "videos";
                        }
                    } else {
                        target_uri += "&t=" + "videos";
                    }
                }

                // Type 4 never reaches this switch. Any type not listed adds no h parameter.
                switch (apiCollectionType) {
                    case API_COLLECTION_TYPE_PUBLIC: {
                        target_uri += "&h=" + "0";
                        break;
                    }
                    case API_COLLECTION_TYPE_PRIVATE: {
                        target_uri += "&h=" + "1";
                        break;
                    }
                    case API_COLLECTION_TYPE_QSYNC: {
                        target_uri += "&h=" + "2";
                        break;
                    }
                    case API_COLLECTION_TYPE_COLLECTION: {
                        // Ids -2 and -3 always send h=0, and they add the album id only on 4.2.0
                        // or later. Any other id sends only a and no h.
                        if (collectionId.equals(Integer.toString(-2))
                                || collectionId.equals(Integer.toString(-3))) {
                            target_uri += "&h=" + "0";
                            if (compareNASFWversion(FW4_2_0, mSession.getFiremwareVersion()) >= 0) {
                                target_uri += "&a=" + collectionId;
                            }
                        } else {
                            target_uri += "&a=" + collectionId;
                        }
                        break;
                    }
                    case API_COLLECTION_TYPE_CLASSIFICATION: {
                        target_uri += "&h=" + "3";
                        target_uri += "&vt=" + classificationId;
                        break;
                    }
                    // Type 6 fixes vt at 2 and sends classificationId as e and season as sn.
                    // Neither value is URL-encoded here, so both must already be URL-safe.
                    case API_COLLECTION_TYPE_TV_VIDEO: {
                        target_uri += "&h=" + "3";
                        target_uri += "&vt=" + "2";
                        target_uri += "&e=" + classificationId;
                        target_uri += "&sn=" + season;
                        break;
                    }
                    default:
                        break;
                }
            }


            //view mode
            switch (apiViewMode) {
                case API_VIEW_MODE_FOLDER: {
                    target_uri += "&dir=" + URLEncoder.encode(folderPath, "UTF-8");
                    break;
                }
                case API_VIEW_MODE_TIMELINE: {
                    target_uri += "&d=" + yearMonth;
                    break;
                }
                default:
                    break;
            }


            //sort
            if (isSort) {
                // An unknown sortBy adds no s parameter, but the direction below can still be
                // sent.
                switch (sortBy) {
                    case 1: {
                        target_uri += "&s=name";
                        break;
                    }
                    case 3: {
                        target_uri += "&s=create";
                        break;
                    }
                    case 4: {
                        target_uri += "&s=modify";
                        break;
                    }
                    case 0: {
                        target_uri += "&s=time";
                        break;
                    }
                    case 2: {
                        target_uri += "&s=dbtime";
                        break;
                    }
                    case 16: {
                        target_uri += "&s=classification";
                        break;
                    }
                    case 13: {
                        target_uri += "&s=tv_episodeOrder";
                        break;
                    }

                    case 5: {
                        target_uri += "&s=color";
                        break;
                    }

                    case 6: {
                        target_uri += "&s=rating";
                        break;
                    }

                    case 14: {
                        target_uri += "&s=watch";
                        break;
                    }
                    case 11: {
                        target_uri += "&s=duration";
                        break;
                    }
                    case 12: {
                        target_uri += "&s=dimensions";
                        break;
                    }
                    case 8: {
                        target_uri += "&s=filesize";
                        break;
                    }
                    case 9: {
                        target_uri += "&s=mime";
                        break;
                    }
                    case 7: {
                        target_uri += "&s=timeline";
                        break;
                    }
                    case 10: {
                        target_uri += "&s=custom";
                        break;
                    }
                    case 15:{
                        target_uri += "&s=air_date";
                        break;
                    }
                    case 17: {
                        target_uri += "&s=path";
                        break;
                    }
                    default:
                        break;
                }

                // Episode order sorting is sent without a direction
                if (sortBy != 13) {
                    switch (sortDirection) {
                        case 0: {
                            target_uri += "&sd=ASC";
                            break;
                        }
                        case 1: {
                            target_uri += "&sd=DESC";
                            break;
                        }
                        default:
                            break;
                    }
                }
            }


            //filter
            if (isSearch) {
                // Only filters 1 and 2 are encoded. Filter values for 3, 4 and 5 are appended as
                // they are and must already be URL-safe.
                switch (filter) {
                    case 1: {
                        target_uri += "&mt=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    }
                    case 2: {
                        target_uri += "&r=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    }
                    case 3: {
                        target_uri += "&k=" + filterValue;
                        break;
                    }
                    case 4: {
                        target_uri += "&m=" + filterValue;
                        break;
                    }
                    case 5: {
                        target_uri += "&l=" + filterValue;
                        break;
                    }
                    default:
                        break;
                }
            }

            // All four id strings must be non-null. An empty string leaves its parameter out.
            if(!genreIds.isEmpty()){
                target_uri += "&genre=" + URLEncoder.encode(genreIds, "UTF-8");
            }

            if(!yearIds.isEmpty()){
                target_uri += "&year=" + URLEncoder.encode(yearIds, "UTF-8");
            }

            if(!creatorIds.isEmpty()){
                target_uri += "&director=" + URLEncoder.encode(creatorIds, "UTF-8");
            }

            if(!actorIds.isEmpty()){
                target_uri += "&actor=" + URLEncoder.encode(actorIds, "UTF-8");
            }


            // Page and count are always sent, whatever the other options.
            target_uri += "&p=" + pageNumber;
            target_uri += "&c=" + count;

            // show_all=1 is added only while isGetListWithoutThumbIndex is true.
            if(isGetListWithoutThumbIndex){
                target_uri += "&show_all=1";
            }

            QtsHttpResponse retRequest = null;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralMediaListCountResponse destUrl:" + target_uri);
            retRequest = QtsHttpConnection.setRequest(mSession, target_uri, cancel);
            // The response code is checked before the content is read. The listed codes never
            // return a body.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT: {
                    final QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    final QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:{
                    final QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }

                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    final QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }

                default: {

                    final String xmlstring = retRequest.getContent();
                    retValue = xmlstring;
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralMediaListCountResponse xmlstring:" + xmlstring);
                }

            }

        } catch (final Exception e) {
            throw e;
        }
        return retValue;
    }

    /**
     * Needs a logged-in session, otherwise it throws before any request. Passes empty genre, year,
     * director, actor and season values, so none of those parameters are sent. A missing or empty
     * count tag leaves that count unset on the result. A non-numeric value throws
     * NumberFormatException.
     */
    private VSMediaCount getGeneralMediaCount(final int apiCollectionType, final int apiViewMode, final boolean isSort, final boolean isSearch,
                                              final String classificationId, final String collectionId, final String yearMonth, final String folderPath,
                                              final int sortBy, final int sortDirection, final int filter, final String filterValue,
                                              final int pageNumber, final int count, final QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            final String xmlResponse = getGeneralMediaListCountResponse(apiCollectionType, apiViewMode, isSort, isSearch,
                    classificationId, collectionId, yearMonth, folderPath,
                    sortBy, sortDirection, filter, filterValue, "","","","", "", pageNumber, count, cancel);

            // parsing
            final QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlResponse);

            VSMediaCount mediaCount = null;
            mediaCount = new VSMediaCount();
            final String videoCount = cf.getTagValue("videoCount");
            final String folderCount = cf.getTagValue("folderCount");

            if (!videoCount.isEmpty()) {
                mediaCount.setVideoCount(Integer.parseInt(cf.getTagValue("videoCount")));
            }

            if (!folderCount.isEmpty()) {
                mediaCount.setFolderCount(Integer.parseInt(cf.getTagValue("folderCount")));
            }
            return mediaCount;
        } catch (final Exception e) {
            throw e;
        }
    }

    /**
     * Needs a logged-in session. The returned VSMediaInfo carries a count and a list only when the
     * reader exists and the status is "0". Otherwise the empty object built here comes back.
     */
    private VSMediaInfo getGeneralMediaList(final int apiCollectionType, final int apiViewMode, final boolean isSort, final boolean isSearch,
                                              final String classificationId, final String collectionId, final String yearMonth, final String folderPath,
                                              final int sortBy, final int sortDirection, final int filter, final String filterValue,
                                              final String genreIds,
                                              final String yearIds,
                                              final String creatorIds,
                                              final String actorIds,
                                              final String season,
                                              final int pageNumber, final int count, final QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            VSMediaInfo mediaInfo = new VSMediaInfo();
            final String xmlResponse = getGeneralMediaListCountResponse(apiCollectionType, apiViewMode, isSort, isSearch,
                    classificationId, collectionId, yearMonth, folderPath,
                    sortBy, sortDirection, filter, filterValue, genreIds, yearIds, creatorIds, actorIds, season, pageNumber, count, cancel);
            // getBytes uses the platform default charset, and the parser reads these bytes without
            // being told the encoding.
            final ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlResponse.getBytes());

            final SAXParserFactory saxPF = SAXParserFactory.newInstance();
            final SAXParser saxP = saxPF.newSAXParser();
            final XMLReader xmlR = saxP.getXMLReader();

            if (xmlR != null) {
                // Do not resolve external entities from the server response
                try {
                    xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (final Exception e) {
                    DebugLog.log(e);
                }

                final VSXmlMediaListParser xmlParser = new VSXmlMediaListParser();

                xmlR.setContentHandler(xmlParser);

                final InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);

                xmlR.parse(inputSource);

                final VSXmlMediaListResult data = xmlParser.getXMLData();

                // The count is set for any status "0" reply, even one with no items. The list is
                // set only when itemCount is positive.
                if (data.getStatus().equals("0")) {
                    final int itemCount = data.getItemCount();


                    final VSMediaCount mediaCount = new VSMediaCount();
                    // Only the first folderCount and videoCount values are used. An absent or
                    // empty value gives 0.
                    mediaCount.setFolderCount(data.getFolderCount().size() > 0 && !data.getFolderCount().get(0).equals("") ? Integer.parseInt(data.getFolderCount().get(0)) : 0);
                    mediaCount.setVideoCount(data.getVideoCount().size() > 0 && !data.getVideoCount().get(0).equals("") ? Integer.parseInt(data.getVideoCount().get(0)) : 0);

                    mediaInfo.setMediaCount(mediaCount);

                    if (itemCount > 0) {
                        final ArrayList<VSMediaEntry> mediaEntryArrayList = new ArrayList<VSMediaEntry>();

                        // Every per-item list is read at index i. An empty list means the field is
                        // absent and gives a default. A non-empty list shorter than itemCount
                        // throws IndexOutOfBoundsException. Resolution flags below are true when
                        // their list is empty or the value is anything but "0", so missing data
                        // reads as available.
                        for (int i = 0; i < itemCount; i++) {
                            final VSMediaEntry mediaEntry = new VSMediaEntry();

                            mediaEntry.setAddToDbTime(data.getAddToDbTime().size() > 0 ? data.getAddToDbTime().get(i) : "");
                            mediaEntry.setColorLevel(data.getColorLevel().size() > 0 && !data.getColorLevel().get(i).equals("") ?
                                    Integer.parseInt(data.getColorLevel().get(i)) : 0);
                            mediaEntry.setComment(data.getComment().size() > 0 ? data.getComment().get(i) : "");
                            mediaEntry.setDateCreated(data.getDateCreated().size() > 0 ? data.getDateCreated().get(i) : "");
                            mediaEntry.setDateModified(data.getDateModified().size() > 0 ? data.getDateModified().get(i) : "");
                            mediaEntry.setDateTime(data.getDateTime().size() > 0 ? data.getDateTime().get(i) : "");
                            mediaEntry.setDuration(data.getDuration().size() > 0 ? data.getDuration().get(i) : "");
                            mediaEntry.setFilename(data.getFileName().size() > 0 ? data.getFileName().get(i) : "");
                            // File size is parsed as a long, so values above the int range still
                            // fit.
                            mediaEntry.setFileSize(data.getFileSize().size() > 0 && !data.getFileSize().get(i).equals("") ?
                                    Long.parseLong(data.getFileSize().get(i)) : 0L);
                            mediaEntry.setHeight(data.getHeight().size() > 0 && !data.getHeight().get(i).equals("") ? Integer.parseInt(data.getHeight().get(i)) : 0);

                            mediaEntry.setMediaId(data.getId().size() > 0 ? data.getId().get(i) : "");
                            mediaEntry.setImportYearMonthDay(data.getImportYearMonthDay().size() > 0 ? data.getImportYearMonthDay().get(i) : "");

                            mediaEntry.setKeywords(data.getKeywords().size() > 0 ? data.getKeywords().get(i) : "");

                            // 1: folder, 2: video
                            if (data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("folder")) {
                                mediaEntry.setMediaType(1);
                            } else if (data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("video")) {
                                mediaEntry.setMediaType(2);
                            }

                            mediaEntry.setMime(data.getMime().size() > 0 ? data.getMime().get(i) : "");
                            mediaEntry.setOrientation(data.getOrientation().size() > 0 ? data.getOrientation().get(i) : "");
                            mediaEntry.setMask(data.getMask().size() > 0 && !data.getMask().get(i).equals("") ? Integer.parseInt(data.getMask().get(i)) : 0);
                            // The path is prefix plus file name, taken only when both lists are
                            // present. Otherwise it is "".
                            mediaEntry.setPath((data.getPrefix().size() > 0 && data.getFileName().size() > 0) ?
                                    data.getPrefix().get(i) + data.getFileName().get(i) : "");
                            mediaEntry.setPictureTitle(data.getPictureTitle().size() > 0 ? data.getPictureTitle().get(i) : "");
                            mediaEntry.setPrefix(data.getPrefix().size() > 0 ? data.getPrefix().get(i) : "");
                            mediaEntry.setRating(data.getRating().size() > 0 && !data.getRating().get(i).equals("") ? Integer.parseInt(data.getRating().get(i)) : 0);
                            mediaEntry.setUid(data.getUid().size() > 0 ? data.getUid().get(i) : "");
                            mediaEntry.setWidth(data.getWidth().size() > 0 && !data.getWidth().get(i).equals("") ? Integer.parseInt(data.getWidth().get(i)) : 0);
                            mediaEntry.setYearMonth(data.getYearMonth().size() > 0 ? data.getYearMonth().get(i) : "");
                            mediaEntry.setYearMonthDay(data.getYearMonthDay().size() > 0 ? data.getYearMonthDay().get(i) : "");

                            // v240p
                            mediaEntry.setHasV240p(data.getV240P().size() <= 0 || !data.getV240P().get(i).equals("0"));
                            // v360p
                            mediaEntry.setHasV360p(data.getV360P().size() <= 0 || !data.getV360P().get(i).equals("0"));
                            // v480p
                            mediaEntry.setHasV480p(data.getV480P().size() <= 0 || !data.getV480P().get(i).equals("0"));
                            // v720p
                            mediaEntry.setHasV720p(data.getV720P().size() <= 0 || !data.getV720P().get(i).equals("0"));
                            // v1080p
                            mediaEntry.setHasV1080p(data.getV1080P().size() <= 0 || !data.getV1080P().get(i).equals("0"));
                            // voriginalRTT
                            mediaEntry.setHasVoriginalRTT(data.getVoriginalRTT().size() <= 0 || !data.getVoriginalRTT().get(i).equals("0"));


                            mediaEntry.setRealPath(data.getRealPath().size() > 0 ? data.getRealPath().get(i) : "");
                            mediaEntry.setPosterPath(data.getPosterPath().size() > 0 ? data.getPosterPath().get(i) : "");
                            mediaEntry.setVideoCodec(data.getVideoCodec().size() > 0 ? data.getVideoCodec().get(i) : "");
                            mediaEntry.setAudioCodec(data.getAudioCodec().size() > 0 ? data.getAudioCodec().get(i) : "");
                            mediaEntry.setEpisodeOrder(data.getEpisodeOrder().size() > 0 && !data.getEpisodeOrder().get(i).equals("")  ? Integer.parseInt(data.getEpisodeOrder().get(i)) : 0);

                            // A missing season gives -1, not 0, so it stays distinct from a real
                            // season 0.
                            mediaEntry.setExtSeason(data.getExtSeason().size() > 0 && !data.getExtSeason().get(i).equals("") ? Integer.parseInt(data.getExtSeason().get(i)) : -1);

                            // Follows the resolution flags: true unless the value is exactly "0",
                            // and true when the list is absent.
                            mediaEntry.setProjectionType(data.getProjectionType().size() <= 0 || !data.getProjectionType().get(i).equals("0"));

                            mediaEntryArrayList.add(mediaEntry);
                        }
                        mediaInfo.setList(mediaEntryArrayList);
                    }
                }
            }

            return mediaInfo;
        } catch (final Exception e) {
            throw e;
        }
    }

    private String getGeneralCollectionResponse(int getCollectionAction, int listCollectionType, boolean isSort ,boolean isSearch, int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {
        String destUrl;
        try {
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = "https://";
            } else {
                httpPrefix = "http://";
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            destUrl = String.format("%s/video/api/list.php?", hostnamePort);

            /*-----*/
/* type                   */
            /*-----*/
            destUrl = destUrl + "sid=" + mSession.getSID();


            switch (listCollectionType) {
                case 0:
                    destUrl = destUrl + "&t=albums";
                    break;
                case 1:
                    destUrl = destUrl + "&t=smartAlbums";
                    break;

                default:
                    break;
            }
            /*-----*/
/* sort                 */
            /*-----*/
            if (isSort) {
                switch (sortBy) {
                    case 0:
                        destUrl = destUrl + "&s=time";
                        break;
                    case 1:
                        destUrl = destUrl + "&s=name";
                        break;
                    case 2:
                        destUrl = destUrl + "&s=dbtime";
                        break;
                    case 3:
                        destUrl = destUrl + "&s=create";
                        break;
                    case 4:
                        destUrl = destUrl + "&s=modify";
                        break;
                    case 5:
                        destUrl = destUrl + "&s=color";
                        break;
                    case 6:
                        destUrl = destUrl + "&s=rating";
                        break;
                    case 7:
                        destUrl = destUrl + "&s=timeline";
                        break;
                    case 8:
                        destUrl = destUrl + "&s=filesize";
                        break;
                    case 9:
                        destUrl = destUrl + "&s=mime";
                        break;
                    case 10:
                        destUrl = destUrl + "&s=custom";
                        break;

                    default:
                        break;
                }
                switch (sortDirection) {
                    case 0:
                        destUrl = destUrl + "&sd=ASC";
                        break;
                    case 1:
                        destUrl = destUrl + "&sd=DESC";
                        break;

                    default:
                        break;
                }
            }
            /*-----*/
/* filter             */
            /*-----*/
            if(isSearch) {
                switch (filter) {
                    case 1:
                        destUrl = destUrl + "&mt=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 2:
                        destUrl = destUrl + "&r=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 3:
                        destUrl = destUrl + "&k=" + filterValue;
                        break;
                    case 4:
                        destUrl = destUrl + "&m=" + filterValue;
                        break;
                    case 5:
                        destUrl = destUrl + "&l=" + filterValue;
                        break;
                    default:
                        break;
                }
            }
            /*-----*/
/* paging        */
            /*-----*/
            if(getCollectionAction != GET_COLLECTION_COUNT) {
                destUrl = destUrl + "&p=" + pageNumber;
                destUrl = destUrl + "&c=" + count;
            }

            if(isGetListWithoutThumbIndex)
                destUrl = destUrl + "&show_all=1";

            // the session id is masked so it does not end up in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralCollectionResponse destUrl:"+destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            final int responseCode = retRequest.getResponseCode();
            switch (responseCode) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;

                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralCollectionResponse xmlstring:"+xmlstring);
                    break;
            }
            return xmlstring;
        } catch (Exception e) {
            throw e;
        }
    }

    private VSMediaCount getGeneralCollectionCount(int listCollectionType, boolean isSort ,boolean isSearch, int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        ByteArrayInputStream result_stream;
        SAXParserFactory saxPF = null;
        SAXParser saxP = null;
        XMLReader xmlR = null;
        try {
            VSMediaCount mediaCount = new VSMediaCount();
            String xmlstring = getGeneralCollectionResponse(GET_COLLECTION_COUNT, listCollectionType, isSort, isSearch,sortBy, sortDirection, filter, filterValue, pageNumber, count, cancel);
            result_stream = new ByteArrayInputStream(xmlstring.getBytes());

            saxPF = SAXParserFactory.newInstance();
            saxP = saxPF.newSAXParser();
            xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlCollectionParser());

                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlCollectionResult data = VSXmlCollectionParser.getXMLData();

                String result_status = data.getStatus();
                if (!result_status.equals("0")) {
                    // function failed
                    throw new QtsHttpParameterInvalidException();
                }
                mediaCount.setCollectionCount(data.getDataCount());
            }
            return mediaCount;
        } catch (Exception e) {
            throw e;
        }
    }

    private ArrayList<VSCollectionEntry> getGeneralCollectionList(int listCollectionType, boolean isSort ,boolean isSearch, int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        ByteArrayInputStream result_stream;
        SAXParserFactory saxPF = null;
        SAXParser saxP = null;
        XMLReader xmlR = null;
        try {
            ArrayList<VSCollectionEntry> collectionEntryArrayList = new ArrayList<VSCollectionEntry>();
            String xmlstring = getGeneralCollectionResponse(GET_COLLECTION_LIST, listCollectionType, isSort, isSearch, sortBy, sortDirection, filter, filterValue, pageNumber, count, cancel);
            result_stream = new ByteArrayInputStream(xmlstring.getBytes());

            saxPF = SAXParserFactory.newInstance();
            saxP = saxPF.newSAXParser();
            xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlCollectionParser());

                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlCollectionResult data = VSXmlCollectionParser.getXMLData();

                String result_status = data.getStatus();
                if (!result_status.equals("0")) {
                    // function failed
                    throw new QtsHttpParameterInvalidException();
                }
                int dataCount = data.getDataCount();
                if (dataCount > 0) {
                    for (int i = 0; i < dataCount; i++) {
                        VSCollectionEntry collectionEntry = new VSCollectionEntry();
                        collectionEntry.setCollecionId(data.getiVideoAlbumId().size() > 0 ? data.getiVideoAlbumId().get(i) : "");
                        collectionEntry.setCollectionTitle(data.getcAlbumTitle().size() > 0 ? data.getcAlbumTitle().get(i) : "");
                        collectionEntry.setDateCreated(data.getDateCreated().size() > 0 ? data.getDateCreated().get(i) : "");
                        collectionEntry.setDateModified(data.getDateModified().size() > 0 ? data.getDateModified().get(i) : "");

                        if (data.getAlbumType().size() > 0 && data.getAlbumType().get(i).equals("album")) {
                            collectionEntry.setCollectionType(0);
                        } else if (data.getAlbumType().size() > 0 && data.getAlbumType().get(i).contains("smart")) {
                            collectionEntry.setCollectionType(1);
                        }

                        collectionEntry.setCollectionCover(data.getiAlbumCover().size() > 0 ? data.getiAlbumCover().get(i) : "");
                        collectionEntry.setInvalidFlag(data.getInvalidFlag().size() > 0 ? data.getInvalidFlag().get(i)  : "");
                        collectionEntry.setProtectionStatus(data.getProtectionStatus().size() > 0 ? data.getProtectionStatus().get(i) : "");
                        collectionEntry.setOwner(data.getOwner().size() > 0 ?  data.getOwner().get(i) : "");
                        collectionEntry.setExpiration(data.getExpiration().size() > 0 ? data.getExpiration().get(i) : "");
                        collectionEntry.setVideoCount(data.getVideoCount().size() > 0 && !data.getVideoCount().get(i).equals("") ? Integer.parseInt(data.getVideoCount().get(i)) : 0);
                        collectionEntry.setCoverWidth(data.getCoverWidth().size() > 0 && !data.getCoverWidth().get(i).equals("") ? Integer.parseInt(data.getCoverWidth().get(i)) : 0);
                        collectionEntry.setCoverHeight(data.getCoverHeight().size() > 0 && !data.getCoverHeight().get(i).equals("") ? Integer.parseInt(data.getCoverHeight().get(i)) : 0);
                        collectionEntry.setCoverCode(data.getCoverCode().size() > 0 ? data.getCoverCode().get(i) : "");
                        collectionEntry.setIsQtsWall(data.getQts().size() > 0 && !data.getQts().get(i).equals("") && !data.getQts().get(i).equals("0") && !data.getQts().get(i).equals("false"));
                        collectionEntry.setIsShared(data.getShared().size() > 0 && !data.getShared().get(i).equals("") && !data.getShared().get(i).equals("0") && !data.getShared().get(i).equals("false"));
                        collectionEntry.setIsOpened(data.getOpened().size() > 0 && !data.getOpened().get(i).equals("") && !data.getOpened().get(i).equals("0") && !data.getOpened().get(i).equals("false"));
                        collectionEntry.setHasEditRightByOwner(data.getEditbyo().size() > 0 && !data.getEditbyo().get(i).equals("") && !data.getEditbyo().get(i).equals("0"));

                        if(data.getConfig().get(i) != null && !data.getConfig().get(i).isEmpty()){
                            QCL_JsonParser jsonParser = new QCL_JsonParser(data.getConfig().get(i));
                            if(jsonParser.hasTagValue("displayMode")){
                                String value = jsonParser.getTagValue("displayMode");
                                if(value.equals("thumb"))
                                    collectionEntry.getConfig().setDisplayMode(0);
                                else if(value.equals("poster"))
                                    collectionEntry.getConfig().setDisplayMode(1);
                                else
                                    collectionEntry.getConfig().setDisplayMode(0);
                            }
                            if(jsonParser.hasTagValue("type")){
                                int value = jsonParser.getTagIntegerValue("type");
                                collectionEntry.getConfig().setVideoClassification(value);
                            }
                            if(jsonParser.hasTagValue("rating")){
                                int value = jsonParser.getTagIntegerValue("rating");
                                collectionEntry.getConfig().setRating(value);
                            }
                            if(jsonParser.hasTagValue("ColorLevel")){
                                int value = jsonParser.getTagIntegerValue("ColorLevel");
                                collectionEntry.getConfig().setColorLabel(value);
                            }
                            if(jsonParser.hasTagValue("keywords")){
                                String value = jsonParser.getTagValue("keywords");
                                collectionEntry.getConfig().setTag(value);
                            }
                            if(jsonParser.hasTagValue("time")){
                                String value = jsonParser.getTagValue("time");
                                collectionEntry.getConfig().setDateTaken(value);
                            }
                            if(jsonParser.hasTagValue("w")){
                                int value = jsonParser.getTagIntegerValue("w");
                                collectionEntry.getConfig().setWatched(value);
                            }
                            if(jsonParser.hasTagValue("fh")){
                                String value = jsonParser.getTagValue("fh");
                                collectionEntry.getConfig().setResolution(value);
                            }
                            if(jsonParser.hasTagValue("dur")){
                                String value = jsonParser.getTagValue("dur");
                                collectionEntry.getConfig().setDuration(value);
                            }
                        }
                        collectionEntryArrayList.add(collectionEntry);
                    }
                }
            }
            return collectionEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    private String getGeneralTimelineListResponse(int apiCollectionType, boolean isSearch, String collectionId, int sortDirection, int filter, String filterValue, QtsHttpCancelController cancel) throws Exception {
        String destUrl;
        try {
            String xmlstring;
            String httpPrefix;
            if (mSession.isSecureConnection()) {
                httpPrefix = "https://";
            } else {
                httpPrefix = "http://";
            }
            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            destUrl = String.format("%s/video/api/list.php?", hostnamePort);

            /*-----*/
/* type                   */
            /*-----*/
            destUrl = destUrl + "sid=" + mSession.getSID();

            if(collectionId.equals(Integer.toString(-2)))
                destUrl = destUrl + "&t=timeline-import-v";
            else
                destUrl = destUrl + "&t=timeline-v";

            switch (apiCollectionType){
                case API_COLLECTION_TYPE_PUBLIC:
                    destUrl = destUrl + "&h=0";
                    break;
                case API_COLLECTION_TYPE_PRIVATE:
                    destUrl = destUrl + "&h=1";
                    break;
                case API_COLLECTION_TYPE_QSYNC:
                    destUrl = destUrl + "&h=2";
                    break;
                case API_COLLECTION_TYPE_COLLECTION:
                    destUrl = destUrl + "&a="+collectionId;
                    break;
            }

            switch (sortDirection) {
                case 0:
                    destUrl = destUrl + "&sd=ASC";
                    break;
                case 1:
                    destUrl = destUrl + "&sd=DESC";
                    break;

                default:
                    break;
            }

            /*-----*/
/* filter             */
            /*-----*/
            if(isSearch){
                switch (filter){
                    case 1:
                        destUrl = destUrl + "&mt=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 2:
                        destUrl = destUrl + "&r="+URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 3:
                        destUrl = destUrl + "&k="+filterValue;
                        break;
                    case 4:
                        destUrl = destUrl + "&m="+filterValue;
                        break;
                    case 5:
                        destUrl = destUrl + "&l="+filterValue;
                        break;
                    default:
                        break;
                }
            }

            if(isGetListWithoutThumbIndex)
                destUrl = destUrl + "&show_all=1";

            // the session id is masked so it does not end up in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTimelineListResponse destUrl:"+destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            final int responseCode = retRequest.getResponseCode();
            switch (responseCode) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;

                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTimelineListResponse xmlstring:"+xmlstring);
                    break;
            }
            return xmlstring;
        } catch (Exception e) {
            throw e;
        }
    }

    private ArrayList<VSTimeLineEntry> getGeneralTimelineList(int apiCollectionType, boolean isSearch,  String collectionId, int sortDirection, int filter, String filterValue, QtsHttpCancelController cancel) throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        ByteArrayInputStream result_stream;
        SAXParserFactory saxPF = null;
        SAXParser saxP = null;
        XMLReader xmlR = null;
        try {
            ArrayList<VSTimeLineEntry> timeLineEntryArrayList = new ArrayList<VSTimeLineEntry>();
            String xmlstring = getGeneralTimelineListResponse(apiCollectionType, isSearch, collectionId,sortDirection, filter, filterValue, cancel);
            result_stream = new ByteArrayInputStream(xmlstring.getBytes());

            saxPF = SAXParserFactory.newInstance();
            saxP = saxPF.newSAXParser();
            xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlTimelineListParser());

                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlTimelineListResult data = VSXmlTimelineListParser.getXMLData();

                String result_status = data.getStatus();
                if (!result_status.equals("0")) {
                    // function failed
                    throw new QtsHttpParameterInvalidException();
                }
                int dataCount = data.getTimelinelist().size();
                if (dataCount > 0) {
                    for (int i = 0; i < dataCount; i++) {
                        VSTimeLineEntry timeLineEntry = new VSTimeLineEntry();
                        timeLineEntry.setCount(data.getTimelinelist().size() > 0 && !data.getTimelinelist().get(i).getCount ().equals("")? Integer.parseInt(data.getTimelinelist().get(i).getCount ()) : 0 );
                        timeLineEntry.setMonth(data.getTimelinelist().size() > 0 && !data.getTimelinelist().get(i).getMonth().equals("")? Integer.parseInt(data.getTimelinelist().get(i).getMonth()) : 0);
                        timeLineEntry.setYear(data.getTimelinelist().size()>0?data.getTimelinelist().get(i).getYear():"");
                        timeLineEntry.setYearMonth(data.getTimelinelist().size()>0?data.getTimelinelist().get(i).getYearMonth():"");

                        ArrayList<VSTimeLineDateEntry> timeLineDateEntryArrayList = new ArrayList<VSTimeLineDateEntry>();
                        for(int j = 0; j < data.getTimelinelist().get(i).getList().size(); j++){
                            VSTimeLineDateEntry timeLineDateEntry = new VSTimeLineDateEntry();
                            timeLineDateEntry.setCount(data.getTimelinelist().get(i).getList().size() > 0 && !data.getTimelinelist().get(i).getList().get(j).getCount().equals("")? Integer.parseInt(data.getTimelinelist().get(i).getList().get(j).getCount()) : 0);
                            timeLineDateEntry.setDate(data.getTimelinelist().get(i).getList().size()>0?data.getTimelinelist().get(i).getList().get(j).getDate():"");
                            timeLineDateEntryArrayList.add(timeLineDateEntry);
                        }
                        timeLineEntry.setDateList(timeLineDateEntryArrayList);
                        timeLineEntryArrayList.add(timeLineEntry);
                    }
                }

            }
            return timeLineEntryArrayList;
        } catch (Exception e) {
            throw e;
        }
    }
    // operation: 0 = add media to album, 1 = remove media from album, 2 = add TV shows to album
    private void generalAddRemoveMediaToCollection(int operation, VSCollectionEntry collectionEntry, ArrayList<VSMediaEntry> mediaList, ArrayList<VSTVshowEntry> tvshowList, QtsHttpCancelController conCancelCtrl)throws Exception{
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();//other exceptions can be thrown too
        }
        else
        {
            try {
                String httpPrefix;
                if (mSession.isSecureConnection()) {
                    httpPrefix = "https://";
                } else {
                    httpPrefix = "http://";
                }
                int port;
                // Scheme and port come from the same isSecureConnection() flag, so an https prefix
                // is always paired with the SSL port.
                if (mSession.isSecureConnection()) {
                    port = mSession.getSSLPortNum();
                } else {
                    port = mSession.getPortNum();
                }

                String hostnamePort;
                hostnamePort = String.format("%s%s:%s",httpPrefix, mSession.getHostName(), port);


                String destUrl;
                destUrl = String.format("%s/video/api/video.php?",hostnamePort);
                destUrl += "sid=" + mSession.getSID();

                // An operation outside 0 to 2 adds no action parameter, but the album and id
                // parameters below are still appended.
                if(operation == MEDIA_TO_COLLECTION_ADD)
                {
                    destUrl+="&a=addToAlbum";
                }
                else if(operation == MEDIA_TO_COLLECTION_REMOVE)
                {
                    destUrl+="&a=removeFromAlbum";
                }
                else if(operation == TV_SHOW_TO_COLLECTION_ADD)
                {
                    destUrl+="&a=add_TV_to_album";
                }
                destUrl+="&album="+collectionEntry.getCollecionId();
                String fVaule="";
                if(operation == TV_SHOW_TO_COLLECTION_ADD)
                {
                    int count = 0;
                    // Joins the ids as repeated e[] parameters with "&" between them but not after
                    // the last. For ids 5 and 9 this gives "e[]=5&e[]=9". count runs as i+1 to
                    // detect the final element.
                    for(int i=0; i < tvshowList.size();i++)
                    {
                        count++;
                        if(count != tvshowList.size())
                        {
                            fVaule += "e[]="+tvshowList.get(i).getTvId()+"&";
                        }
                        else
                        {
                            fVaule += "e[]="+tvshowList.get(i).getTvId();
                        }
                    }
                    // With an empty list fVaule stays "", so the URL ends in a bare "&" with no
                    // ids.
                    destUrl+="&"+fVaule;
                }
                else
                {
                    // Same join as for TV shows but with f[] keys and media ids. For ids 3 and 4
                    // this gives "f[]=3&f[]=4".
                    int count = 0;
                    for(int i=0; i < mediaList.size();i++)
                    {
                        count++;
                        if(count != mediaList.size())
                        {
                            fVaule += "f[]="+mediaList.get(i).getMediaId()+"&";
                        }
                        else
                        {
                            fVaule += "f[]="+mediaList.get(i).getMediaId();
                        }
                    }
                    destUrl+="&"+fVaule;
                }

                DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection destUrl:"+destUrl);

                QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, conCancelCtrl);
                // Codes 84 and 96 both raise a generic QtsHttpException, and 101 and 102 raise
                // specific types. Any other code falls through, and the body is parsed as the
                // reply.
                switch (retRequest.getResponseCode()){
                    case QtsHttpConnection.RESPONSE_TIMEOUT:
                    case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                        QtsHttpException qtse = new QtsHttpException();
                        throw qtse;
                    case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                        qtse = new QtsHttpServerNotExistException();
                        throw qtse;
                    case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                        qtse = new QtsHttpSSLCertificateException();
                        throw qtse;
                }
                String xmlstring = retRequest.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] generalAddRemoveMediaToCollection xmlstring:"+xmlstring);

                QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                // Status 0 is the only success, and -202 maps to permission denied. Every other
                // value, including unknown ones, becomes QtsHttpParameterInvalidException. A
                // status tag that is not a plain integer makes parseInt throw
                // NumberFormatException instead.
                int status = Integer.parseInt(cf.getTagValue("status"));
                switch (status) {
                    case 0:
                        break;
                    case -202:
                        throw new QtsHttpPermissionDeniedException();
                    default:
                        throw new QtsHttpParameterInvalidException();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }
    /**
     * Returns the raw XML body without reading any status tag, so the caller must parse it and
     * decide success. Transport codes are still turned into exceptions the same way as in
     * generalAddRemoveMediaToCollection. It needs a logged-in session.
     */
    private String getPlayerStatusOnDMCPlayerResponse(VSDMCEntry dmcEntry, QtsHttpCancelController conCancelCtrl)throws Exception{
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();//other exceptions can be thrown too
        }
        else
        {
            try {
                String httpPrefix;
                if (mSession.isSecureConnection()) {
                    httpPrefix = "https://";
                } else {
                    httpPrefix = "http://";
                }
                int port;
                if (mSession.isSecureConnection()) {
                    port = mSession.getSSLPortNum();
                } else {
                    port = mSession.getPortNum();
                }

                String hostnamePort;
                hostnamePort = String.format("%s%s:%s",httpPrefix,mSession.getHostName(), port);


                String destUrl;
                destUrl = String.format("%s/video/api/dmc.php?",hostnamePort);
                destUrl += "sid=" + mSession.getSID();

                // The target player is chosen by dmcEntry's device id, sent as d.
                destUrl+="&a=getPlayerStatus&d="+dmcEntry.getDeviceID();

                DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayerStatueOnDMCPlayerResposne destUrl:"+destUrl);

                QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, conCancelCtrl);
                switch (retRequest.getResponseCode()){
                    case QtsHttpConnection.RESPONSE_TIMEOUT:
                    case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                        QtsHttpException qtse = new QtsHttpException();
                        throw qtse;
                    case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                        qtse = new QtsHttpServerNotExistException();
                        throw qtse;
                    case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                        qtse = new QtsHttpSSLCertificateException();
                        throw qtse;
                }
                String xmlstring = retRequest.getContent();
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayerStatueOnDMCPlayerResposne xmlstring:"+xmlstring);
                return xmlstring;
            } catch (Exception e) {
                throw e;
            }
        }
    }
    /**
     * Only system collection types 0, 1 and 2 are accepted. Anything else throws
     * QtsHttpParameterInvalidException before a request is built. The switch only validates, so
     * the value is passed on unchanged.
     */
    @Override
    public VSMediaInfo getSystemCollectionMediaListByTimeline(int systemCollectionType, String yearMonth, int sortDirection, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Timeline calls pass view 0 with yearMonth and a fixed sortBy of 7. The fourth
            // argument is false here and true in the Search variants, which also carry filter and
            // filterValue. Non-search calls pass 0 and "" in those slots.
            return getGeneralMediaList(collectionType, API_VIEW_MODE_TIMELINE, true, false, "", "", yearMonth, "", 7, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    /**
     * Same 0 to 2 type check as the timeline list; other values throw before any request.
     */
    @Override
    public VSMediaCount getSystemCollectionMediaCountByTimeline(int systemCollectionType, String yearMonth, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // The count call sends the list call's view, search flag and yearMonth, but with fixed
            // values 7 and 1 for sort and direction and 1, 1 at the end instead of caller paging.
            return getGeneralMediaCount(collectionType, API_VIEW_MODE_TIMELINE, true, false, "", "", yearMonth, "", 7, 1, 0, "", 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    /**
     * Same 0 to 2 type check. The result is the list of timeline entries for the collection,
     * ordered by sortDirection.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getSystemCollectionTimelineList(int systemCollectionType, int sortDirection, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // The timeline list takes no view, page or count. "" fills the third slot, and 0 with
            // "" is the filter pair used by every non-search call.
            return getGeneralTimelineList(collectionType, false, "", sortDirection, 0,"" ,cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    /**
     * Search variant of the timeline list. It differs only in the true search flag and the
     * caller's filter and filterValue.
     */
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByTimeline(int systemCollectionType, String yearMonth, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            return getGeneralMediaList(collectionType, API_VIEW_MODE_TIMELINE, true, true, "", "", yearMonth, "", 7, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByTimeline(int systemCollectionType, String yearMonth, int filter, String filterValue, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Same fixed sort and trailing 1, 1 as the plain timeline count, with the search flag
            // set and the caller's filter.
            return getGeneralMediaCount(collectionType, API_VIEW_MODE_TIMELINE, true, true, "", "", yearMonth, "", 7, 1, filter, filterValue, 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public ArrayList<VSTimeLineEntry> getSystemCollectionSearchTimelineList(int systemCollectionType, int sortDirection, int filter, String filterValue, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // The search flag is true and the filter pair comes from the caller; the third slot
            // stays "".
            return getGeneralTimelineList(collectionType, true, "", sortDirection, filter,filterValue ,cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    /**
     * Folder view of a system collection, with the same 0 to 2 type check.
     */
    @Override
    public VSMediaInfo getSystemCollectionMediaListByFolderView(int systemCollectionType, String folderPath, int sortBy, int sortDirection, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Folder-view calls pass view 1 with folderPath and leave yearMonth "". The caller's
            // sortBy replaces the fixed 7 used by timeline calls.
            return getGeneralMediaList(collectionType, API_VIEW_MODE_FOLDER, true, false, "", "", "", folderPath, sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaCount getSystemCollectionMediaCountByFolderView(int systemCollectionType, String folderPath, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Folder and grid counts pass 1, 0 for sort and direction, unlike the 7, 1 of timeline
            // counts. The trailing 1, 1 is the same.
            return getGeneralMediaCount(collectionType, API_VIEW_MODE_FOLDER, true, false, "", "", "", folderPath, 1, 0, 0, "", 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByFolderView(int systemCollectionType, String folderPath, int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Same as the folder list, but with the search flag set and the caller's filter pair.
            return getGeneralMediaList(collectionType, API_VIEW_MODE_FOLDER, true, true, "", "", "", folderPath, sortBy, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByFolderView(int systemCollectionType, String folderPath, int filter, String filterValue, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            return getGeneralMediaCount(collectionType, API_VIEW_MODE_FOLDER, true, true, "", "", "", folderPath, 1, 0, filter, filterValue, 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    /**
     * Grid/list view of a system collection, with the same 0 to 2 type check.
     */
    @Override
    public VSMediaInfo getSystemCollectionMediaListByGridListView(int systemCollectionType, int sortBy, int sortDirection, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Grid calls pass view 2 with both yearMonth and folderPath empty, so only type, sort
            // and paging shape the result.
            return getGeneralMediaList(collectionType, API_VIEW_MODE_LIST, true, false, "", "", "", "", sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaCount getSystemCollectionMediaCountByGridListView(int systemCollectionType, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Fixed sort 1, 0 and trailing 1, 1, as in the folder-view count.
            return getGeneralMediaCount(collectionType, API_VIEW_MODE_LIST, true, false, "", "", "", "", 1, 0, 0, "", 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaInfo getSystemCollectionSearchMediaListByGridListView(int systemCollectionType, int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Same as the grid list, but with the search flag set and the caller's filter pair.
            return getGeneralMediaList(collectionType, API_VIEW_MODE_LIST, true, true, "", "", "", "", sortBy, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
    @Override
    public VSMediaCount getSystemCollectionSearchMediaCountByGridListView(int systemCollectionType, int filter, String filterValue, QtsHttpCancelController cancel)throws Exception{
        try
        {
            int collectionType;
            switch (systemCollectionType)
            {
                case 0:
                {
                    collectionType = 0;
                    break;
                }
                case 1:
                {
                    collectionType = 1;
                    break;
                }
                case 2:
                {
                    collectionType = 2;
                    break;
                }
                default:
                    throw new QtsHttpParameterInvalidException();
            }

            // Grid count with the search flag set and the caller's filter pair. Other arguments
            // match the plain grid count.
            return getGeneralMediaCount(collectionType, API_VIEW_MODE_LIST, true, true, "", "", "", "", 1, 0, filter, filterValue, 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }

	@Override
	public VSMediaInfo getAdvancedSearchMediaListByGridListView(final int sortBy, final int sortDirection,
			final int pageNumber, final int count,final VSAdvancedSearchEntry vsAdvancedSearchEntry, QtsHttpCancelController cancelController) throws Exception
	{
		// Checked before any URL is built, so a logged-out caller gets
		// QtsHttpNotAuthorizedException and no request is sent.
		if(!isLogin())
		{
			throw new QtsHttpNotAuthorizedException();
		}
		VSMediaInfo rvObj=null;
		try
		{
			rvObj=new VSMediaInfo();
			String httpPrefix ="";
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
			}else{
				httpPrefix = "http://";
			}
			int port;
			if(mSession.isSecureConnection()){
				port = mSession.getSSLPortNum();
			}else{
				port = mSession.getPortNum();
			}
			String hostnamePort = String.format("%s%s:%s", httpPrefix,mSession.getHostName(),port);
			String destUrl = String.format("%s/video/api/list.php?", hostnamePort);
			destUrl += "sid=" + mSession.getSID();
			destUrl += "&t=videos";
			// Each text filter is added only when non-empty, so an empty string means "no filter"
			// for that field; values are URL-encoded as UTF-8.
			if(!vsAdvancedSearchEntry.getTitle().isEmpty())
			{
				destUrl += "&mt=" + URLEncoder.encode(vsAdvancedSearchEntry.getTitle(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getDescription().isEmpty())
			{
				destUrl += "&md=" + URLEncoder.encode(vsAdvancedSearchEntry.getDescription(), "UTF-8");
			}
			// -1 marks an unset numeric filter. Source is the one filter that is always sent,
			// falling back to 3 when unset.
			if(vsAdvancedSearchEntry.getSource() != -1)
			{
				destUrl += "&h=" + vsAdvancedSearchEntry.getSource();
			}
			else
			{
				destUrl += "&h=" + 3;
			}
			if(vsAdvancedSearchEntry.getClassification() != -1)
			{
				destUrl += "&vt=" + vsAdvancedSearchEntry.getClassification();
			}
			if(!vsAdvancedSearchEntry.getDateTaken().isEmpty())
			{
				destUrl += "&r=" + URLEncoder.encode(vsAdvancedSearchEntry.getDateTaken(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getResolution().isEmpty())
			{
				destUrl += "&fh=" + URLEncoder.encode(vsAdvancedSearchEntry.getResolution(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getDuration().isEmpty())
			{
				destUrl += "&dur=" + URLEncoder.encode(vsAdvancedSearchEntry.getDuration(), "UTF-8");
			}
			if(!vsAdvancedSearchEntry.getFileSize().isEmpty())
			{
				destUrl += "&fs=" + URLEncoder.encode(vsAdvancedSearchEntry.getFileSize(), "UTF-8");
			}
			if(vsAdvancedSearchEntry.getColorLabel() != -1)
			{
				destUrl += "&l=" + vsAdvancedSearchEntry.getColorLabel();
			}
			if(vsAdvancedSearchEntry.getRating() != -1)
			{
				destUrl += "&m=" + vsAdvancedSearchEntry.getRating();
			}
			if(vsAdvancedSearchEntry.getWatched() != -1)
			{
				destUrl += "&w=" + vsAdvancedSearchEntry.getWatched();//watched
			}
			switch (vsAdvancedSearchEntry.getTagType())
			{
				// Tag types 0 and 1 send a fixed keyword instead of user tags.
				case 0:
					destUrl += "&k=" + URLEncoder.encode("//tagged","UTF-8");
					break;
				case 1:
					destUrl += "&k=" + URLEncoder.encode("//untagged","UTF-8");
					break;
				case 2:
					// Tag type 2 needs a match type of 0 (OR) or 1 (AND). If the tag text is
					// empty, km is still sent but k is not.
					if(vsAdvancedSearchEntry.getTagMatchType() == 0)
					{
						destUrl += "&km=OR";
					}
					else if(vsAdvancedSearchEntry.getTagMatchType() == 1)
					{
						destUrl += "&km=AND";
					}
					else
					{
						// unknown match type: no tag filter is sent
						break;
					}
					if(!vsAdvancedSearchEntry.getTags().isEmpty())
					{
						destUrl += "&k="+URLEncoder.encode(vsAdvancedSearchEntry.getTags(), "UTF-8");
					}
					break;
				default:
					break;
			}
			// A sortBy outside 0..17 sends no s parameter, leaving the order to the server.
			switch (sortBy)
			{
				case 0:
					destUrl += "&s=time";
					break;
				case 1:
					destUrl += "&s=name";
					break;
				case 2:
					destUrl += "&s=dbtime";
					break;
				case 3:
					destUrl += "&s=create";
					break;
				case 4:
					destUrl += "&s=modify";
					break;
				case 5:
					destUrl += "&s=color";
					break;
				case 6:
					destUrl += "&s=rating";
					break;
				case 7:
					destUrl += "&s=timeline";
					break;
				case 8:
					destUrl += "&s=filesize";
					break;
				case 9:
					destUrl += "&s=mime";
					break;
				case 10:
					destUrl += "&s=custom";
					break;
				case 11:
					destUrl += "&s=duration";
					break;
				case 12:
					destUrl += "&s=dimensions";
					break;
				case 13:
					destUrl += "&s=tv_episodeOrder";
					break;
				case 14:
					destUrl += "&s=watch";
					break;
				case 15:
					destUrl += "&s=air_date";
					break;
				case 16:
					destUrl += "&s=classification";
					break;
				case 17:
					destUrl += "&s=path";
					break;
				default:
					break;

			}
			// Sort 13 never sends a direction, so sortDirection is ignored for it. Any other
			// direction besides 0 or 1 is also dropped.
			if (sortBy != 13)
			{
				switch (sortDirection)
				{
					case 0:
						destUrl += "&sd=ASC";
						break;
					case 1:
						destUrl += "&sd=DESC";
						break;
					default:
						break;
				}
			}
			destUrl += "&p=" + pageNumber;
			destUrl += "&c=" + count;
			// Only sent when the flag is set; otherwise the parameter is left out entirely.
			if(this.isGetListWithoutThumbIndex){
				destUrl += "&show_all=1";
			}
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getAdvancedSearchMediaListByGridListView destUrl:"+destUrl);
			QtsHttpResponse retRequest= QtsHttpConnection.setRequest(mSession, destUrl,cancelController);
			// Only these codes abort here. Any other code falls through and its body is parsed as
			// XML.
			switch (retRequest.getResponseCode())
			{
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				{
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				}
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
				{
					QtsHttpException qtse = new QtsHttpServerNotExistException();
					throw qtse;
				}
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
				{
					QtsHttpException qtse = new QtsHttpSSLCertificateException();
					throw qtse;
				}
			}
			String xmlstring = retRequest.getContent();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getAdvancedSearchMediaListByGridListView xmlstring:"+xmlstring);
			// getBytes() uses the platform default charset, so the parser decodes with whatever
			// encoding that produces.
			ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xmlR = sp.getXMLReader();
			if(xmlR != null)
			{
				// do not resolve external entities from the server response
				xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				VSXmlMediaListParser xmlParser = new VSXmlMediaListParser();
				xmlR.setContentHandler(xmlParser);
				InputSource inputSource = new InputSource();
				inputSource.setByteStream(result_stream);
				xmlR.parse(inputSource);
				VSXmlMediaListResult data = xmlParser.getXMLData();
				// On a non-"0" status, or a null reader, the method still returns a VSMediaInfo,
				// but with no counts and no list set.
				if(data.getStatus().equals("0"))
				{
					int itemCount=data.getItemCount();
					VSMediaCount mediaCount=new VSMediaCount();
					// An empty list or empty string gives 0. A non-numeric value throws
					// NumberFormatException out of the method.
					mediaCount.setFolderCount(data.getFolderCount().size() > 0 && !data.getFolderCount().get(0).equals("")?Integer.parseInt(data.getFolderCount().get(0)):0);
					mediaCount.setVideoCount(data.getVideoCount().size() > 0 && !data.getVideoCount().get(0).equals("")?Integer.parseInt(data.getVideoCount().get(0)):0);
					rvObj.setMediaCount(mediaCount);
					if(itemCount>0)
					{
						ArrayList<VSMediaEntry> mediaEntryArrayList=new ArrayList<>();
						// Every non-empty list is indexed by i up to itemCount. A list with fewer
						// entries throws IndexOutOfBoundsException, while an empty list falls back
						// to the default.
						for (int i = 0; i < itemCount; i++)
						{
							VSMediaEntry mediaEntry=new VSMediaEntry();
							mediaEntry.setAddToDbTime(data.getAddToDbTime().size() > 0?data.getAddToDbTime().get(i):"");
							mediaEntry.setColorLevel(data.getColorLevel().size() > 0 && !data.getColorLevel().get(i).equals("")?Integer.parseInt(data.getColorLevel().get(i)):0);
							mediaEntry.setComment(data.getComment().size() > 0?data.getComment().get(i):"");
							mediaEntry.setDateCreated(data.getDateCreated().size() > 0?data.getDateCreated().get(i):"");
							mediaEntry.setDateModified(data.getDateModified().size() > 0?data.getDateModified().get(i):"");
							mediaEntry.setDateTime(data.getDateTime().size() > 0?data.getDateTime().get(i):"");
							mediaEntry.setDuration(data.getDuration().size() > 0?data.getDuration().get(i):"");
							mediaEntry.setFilename(data.getFileName().size() > 0?data.getFileName().get(i):"");
							mediaEntry.setFileSize(data.getFileSize().size() > 0 && !data.getFileSize().get(i).equals("")?Long.parseLong(data.getFileSize().get(i)):0);
							mediaEntry.setHeight(data.getHeight().size() > 0 && !data.getHeight().get(i).equals("")?Integer.parseInt(data.getHeight().get(i)):0);
							mediaEntry.setMediaId(data.getId().size() > 0?data.getId().get(i):"");
							mediaEntry.setImportYearMonthDay(data.getImportYearMonthDay().size() > 0?data.getImportYearMonthDay().get(i):"");
							mediaEntry.setKeywords(data.getKeywords().size() > 0?data.getKeywords().get(i):"");
							// Only "folder" (1) and "video" (2) are mapped. Any other value leaves
							// the entry's media type unset.
							if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("folder"))
							{
								mediaEntry.setMediaType(1);
							}
							else if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("video"))
							{
								mediaEntry.setMediaType(2);
							}
							mediaEntry.setMime(data.getMime().size() > 0?data.getMime().get(i):"");
							mediaEntry.setOrientation(data.getOrientation().size() > 0?data.getOrientation().get(i):"");
							mediaEntry.setMask(data.getMask().size() > 0 && !data.getMask().get(i).equals("")?Integer.parseInt(data.getMask().get(i)):0);
							// Path joins prefix and file name with no separator, e.g. "/Videos/" +
							// "a.mp4" gives "/Videos/a.mp4". It is empty unless both lists have
							// entries.
							mediaEntry.setPath(data.getPrefix().size() > 0 && data.getFileName().size() > 0?data.getPrefix().get(i)+data.getFileName().get(i):"");
							mediaEntry.setPictureTitle(data.getPictureTitle().size() > 0?data.getPictureTitle().get(i):"");
							mediaEntry.setPrefix(data.getPrefix().size() > 0?data.getPrefix().get(i):"");
							mediaEntry.setRating(data.getRating().size() > 0 && !data.getRating().get(i).equals("")?Integer.parseInt(data.getRating().get(i)):0);
							mediaEntry.setUid(data.getUid().size() > 0?data.getUid().get(i):"");
							mediaEntry.setWidth(data.getWidth().size() > 0 && !data.getWidth().get(i).equals("")?Integer.parseInt(data.getWidth().get(i)):0);
							mediaEntry.setYearMonth(data.getYearMonth().size() > 0?data.getYearMonth().get(i):"");
							mediaEntry.setYearMonthDay(data.getYearMonthDay().size() > 0?data.getYearMonthDay().get(i):"");
							// These flags are true unless the value is exactly "0", so a missing
							// list reports the resolution as available.
							mediaEntry.setHasV240p(!(data.getV240P().size() > 0 && data.getV240P().get(i).equals("0")));
							mediaEntry.setHasV360p(!(data.getV360P().size() > 0 && data.getV360P().get(i).equals("0")));
							mediaEntry.setHasV480p(!(data.getV480P().size() > 0 && data.getV480P().get(i).equals("0")));
							mediaEntry.setHasV720p(!(data.getV720P().size() > 0 && data.getV720P().get(i).equals("0")));
							mediaEntry.setHasV1080p(!(data.getV1080P().size() > 0 && data.getV1080P().get(i).equals("0")));
							mediaEntry.setHasVoriginalRTT(!(data.getVoriginalRTT().size() > 0 && data.getVoriginalRTT().get(i).equals("0")));
							mediaEntry.setRealPath(data.getRealPath().size() > 0?data.getRealPath().get(i):"");
							mediaEntry.setPosterPath(data.getPosterPath().size() > 0?data.getPosterPath().get(i):"");
							mediaEntry.setVideoCodec(data.getVideoCodec().size() > 0?data.getVideoCodec().get(i):"");
							mediaEntry.setAudioCodec(data.getAudioCodec().size() > 0?data.getAudioCodec().get(i):"");
							mediaEntry.setEpisodeOrder(data.getEpisodeOrder().size() > 0 && !data.getEpisodeOrder().get(i).equals("")?Integer.parseInt(data.getEpisodeOrder().get(i)):0);
							// Unlike the other numeric fields, a missing season defaults to -1,
							// not 0.
							mediaEntry.setExtSeason(data.getExtSeason().size() > 0 && !data.getExtSeason().get(i).equals("")?Integer.parseInt(data.getExtSeason().get(i)):-1);
							// Like the resolution flags, this is false only for an exact "0".
							mediaEntry.setProjectionType(data.getProjectionType().size() > 0 && data.getProjectionType().get(i).equals("0")?false:true);
							mediaEntryArrayList.add(mediaEntry);
						}
						rvObj.setList(mediaEntryArrayList);
					}
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return rvObj;
	}
	@Override
	public ArrayList<VSCollectionEntry> getCollectionList(final int listCollectionType , final int sortBy, final int sortDirection,
			final int pageNumber, final int count, QtsHttpCancelController cancelController) throws Exception
	{
		try
		{
			// Plain listing uses the shared collection query with search off and an empty filter.
			return getGeneralCollectionList(listCollectionType, true, false, sortBy, sortDirection, 0, "",pageNumber, count,cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public VSMediaCount getCollectionCount(final int listCollectionType,QtsHttpCancelController cancelController) throws Exception
	{
		// Unlike the media search, this method has no login check before the request.
		try
		{
			VSMediaCount rvObj=null;
			String httpPrefix ="";
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
			}else{
				httpPrefix = "http://";
			}
			int port;
			if(mSession.isSecureConnection()){
				port = mSession.getSSLPortNum();
			}else{
				port = mSession.getPortNum();
			}
			String hostnamePort = String.format("%s%s:%s", httpPrefix,mSession.getHostName(),port);
			// The summary request carries only the session id; listCollectionType only selects
			// which tag is read from the reply.
			String paramsData = String.format("t=summary&sid=%s", mSession.getSID());
			String destUrl = String.format("%s/video/api/list.php?",hostnamePort) + paramsData;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount destUrl:"+destUrl);
			QtsHttpResponse retRequest= QtsHttpConnection.setRequest(mSession, destUrl,cancelController);
			switch (retRequest.getResponseCode())
			{
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
				{
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				}
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
				{
					QtsHttpException qtse = new QtsHttpServerNotExistException();
					throw qtse;
				}
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
				{
					QtsHttpException qtse = new QtsHttpSSLCertificateException();
					throw qtse;
				}
			}
			String xmlstring = retRequest.getContent();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getCollectionCount xmlstring:"+xmlstring);
			QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
			// When the status is not "0", the method returns null rather than an empty count.
			if(cf.getTagValue("status").equals("0"))
			{
				rvObj=new VSMediaCount();
				switch (listCollectionType)
				{
					// Type 0 reads the album tag and type 1 reads the smart tag. Other types
					// return a VSMediaCount with the collection count unset.
					case 0:
						// Missing or empty tags give 0. Non-numeric text throws
						// NumberFormatException.
						rvObj.setCollectionCount(cf.getTagValue("album") != null && !cf.getTagValue("album").equals("")?Integer.parseInt(cf.getTagValue("album")):0);
						break;
					case 1:
						rvObj.setCollectionCount(cf.getTagValue("smart") != null && !cf.getTagValue("smart").equals("")?Integer.parseInt(cf.getTagValue("smart")):0);
						break;
					default:
						break;
				}
			}
			return rvObj;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public ArrayList<VSCollectionEntry> getSearchCollectionList(final int listCollectionType, final int sortBy, final int sortDirection,final int filter, final String filterValue,
			final int pageNumber, final int count, QtsHttpCancelController cancelController) throws Exception
	{
		try
		{
			// Same query as getCollectionList, but with search on so that filter and filterValue
			// are applied.
			return getGeneralCollectionList(listCollectionType, true, true, sortBy, sortDirection, filter, filterValue, pageNumber, count,cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	@Override
	public VSMediaCount getSearchCollectionCount(final int listCollectionType,final int filter, final String filterValue,final QtsHttpCancelController cancelController)
			throws Exception
	{
		try
		{
			// Only the count is wanted, so sort, page and count are fixed at 1.
			return getGeneralCollectionCount(listCollectionType, false, true,1,1, filter, filterValue, 1, 1, cancelController);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
    /**
     * Creates a default or smart collection and returns an entry that holds only the
     * server-assigned id.
     */
    @Override
    public VSCollectionEntry createCollection(VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws Exception
    {
        // Fails fast, without a network call, when the session is not logged in.
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);

            String paramsData="";
            // collection type 0: default collection, 1: smart collection
            if(collectionConfig.getCollectionType() == 0)
            {
                paramsData = String.format("a=createAlbum&sid=%s&type=%s&name=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", mSession.getSID()
                        , "default", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8")
                        , collectionConfig.isHasEditRightByOwner() ? 1 : 0
                        , collectionConfig.isShared() ? 1 : 0
                        , collectionConfig.isOpened() ? 1 : 0
                        , URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));

            }else if(collectionConfig.getCollectionType() == 1)
            {
                paramsData = String.format("a=createAlbum&sid=%s&type=%s&name=%s&editbyo=%s&shared=%s&opened=%s&expire=%s", mSession.getSID()
                        , "smart", URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8")
                        , collectionConfig.isHasEditRightByOwner() ? 1 : 0
                        , collectionConfig.isShared() ? 1 : 0
                        , collectionConfig.isOpened() ? 1 : 0
                        , URLEncoder.encode(collectionConfig.getExpire(), "UTF-8"));
            }else
            {
                // Any other collection type is rejected before a request is made.
                throw new QtsHttpParameterInvalidException();
            }

            // The config is optional on create. A null or empty config leaves the config parameter
            // out entirely.
            if((collectionConfig.getConfig() != null) && !collectionConfig.getConfig().isEmpty())
            {
                paramsData += "&config="+URLEncoder.encode(collectionConfig.getConfig(), "UTF-8");
            }

            String destUrl = String.format("%s/video/api/album.php?", hostnamePort) + paramsData;

            // The sid is masked in the logged URL so the session id does not reach the log.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createCollection destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            // The response code is checked before the body. 84 and 96 map to a plain
            // QtsHttpException, 101 to server-not-exist and 102 to an SSL certificate failure. Any
            // other code, including success, falls through to parsing the XML body.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] createCollection xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    // A status tag that is not an integer makes parseInt throw
                    // NumberFormatException, which reaches the caller unchanged.
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    VSCollectionEntry collectionEntry = new VSCollectionEntry();
                    // Only status 0 counts as success, and the new collection's id is read from
                    // the output tag. Every non-zero status is reported as an invalid parameter,
                    // whatever the server meant by it.
                    if (status == 0) {
                        collectionEntry.setCollecionId(cf.getTagValue("output"));
                    } else {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }
                    return collectionEntry;
                }
            }

        }catch (Exception e)
        {
            // Rethrows the same exception unchanged, so callers see the original type.
            throw e;
        }
    }

    /**
     * Renames the collection through setAlbumName. The id is appended as given, while the name is
     * percent-encoded and must not be null.
     */
    private void upgradeCollectionName(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws  Exception
    {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/album.php?", hostnamePort);

            destUrl += "sid="+mSession.getSID();
            destUrl += "&a=setAlbumName";
            destUrl += "&f="+collectionId;
            destUrl += "&name="+URLEncoder.encode(collectionConfig.getCollectionName(), "UTF-8");

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionName destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionName xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    // Any non-zero status is reported as an invalid parameter. On success there is
                    // nothing to return.
                    if (status != 0) {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }
                    break;
                }
            }

        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Sends setExpiration. The expire value is percent-encoded and must not be null.
     */
    private void upgradeCollectionExpiration(String collectionId,VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws  Exception
    {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/album.php?", hostnamePort);

            destUrl += "sid="+mSession.getSID();
            destUrl += "&a=setExpiration";
            destUrl += "&f="+collectionId;
            destUrl += "&expire="+URLEncoder.encode(collectionConfig.getExpire(), "UTF-8");

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionExpiration destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionExpiration xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    if (status != 0) {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }

                    break;
                }
            }

        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Sends setAlbumType together with the shared and opened flags, which are always sent as 1 or
     * 0.
     */
    private void upgradeCollectionType(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws  Exception
    {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/album.php?", hostnamePort);

            destUrl += "sid="+mSession.getSID();
            destUrl += "&a=setAlbumType";
            destUrl += "&f="+collectionId;

            // A type other than 0 or 1 adds no type parameter, and the request still goes out.
            // createCollection rejects such a type instead.
            if(collectionConfig.getCollectionType() == 0)
            {
                destUrl += "&type=default";
            }
            else if(collectionConfig.getCollectionType() == 1)
            {
                destUrl += "&type=smart";
            }

            if(collectionConfig.isShared())
            {
                destUrl += "&shared=1";
            }
            else
            {
                destUrl += "&shared=0";
            }

            if(collectionConfig.isOpened())
            {
                destUrl += "&opened=1";
            }
            else
            {
                destUrl += "&opened=0";
            }

            // editbyo is sent only when the collection is shared or opened. For a collection that
            // is neither, the parameter is left out rather than sent as 0.
            if(collectionConfig.isShared() || collectionConfig.isOpened())
            {
                if(collectionConfig.isHasEditRightByOwner())
                    destUrl += "&editbyo=1";
                else
                    destUrl += "&editbyo=0";
            }

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionType destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionType xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    if (status != 0) {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }

                    break;
                }
            }

        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Sends setAlbumConfig. Unlike createCollection, the config is always sent, even when empty. A
     * null config makes URLEncoder.encode throw NullPointerException before any request goes out.
     */
    private void upgradeCollectionConfig(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws  Exception
    {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/album.php?", hostnamePort);

            destUrl += "sid="+mSession.getSID();
            destUrl += "&a=setAlbumConfig";
            destUrl += "&f="+collectionId;
            destUrl += "&config="+URLEncoder.encode(collectionConfig.getConfig(), "UTF-8");

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionConfig destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] upgradeCollectionConfig xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    if (status != 0) {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }

                    break;
                }
            }

        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Applies a config as up to four separate requests in a fixed order: name, expiration, type,
     * then config. They are not atomic. If one throws, the later ones are never sent and the
     * earlier ones are not rolled back here.
     */
    @Override
    public void upgradeCollectionSetting(String collectionId, VSCollectionConfig collectionConfig, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            upgradeCollectionName(collectionId, collectionConfig, cancel);

            // An empty expire skips setExpiration altogether, so this call leaves the collection's
            // expiration untouched.
            if ((collectionConfig != null) && !collectionConfig.getExpire().isEmpty()) {
                upgradeCollectionExpiration(collectionId, collectionConfig, cancel);
            }

            upgradeCollectionType(collectionId, collectionConfig, cancel);
            upgradeCollectionConfig(collectionId, collectionConfig, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Operation 0 adds media. The TV show list is passed as null because only the media list
     * applies.
     */
    @Override
    public void addMediasToCollection(VSCollectionEntry collectionEntry,ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            // 0: add media
            generalAddRemoveMediaToCollection(MEDIA_TO_COLLECTION_ADD, collectionEntry, mediaList, null, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Operation 2 takes the TV show list, and the media list is passed as null.
     */
    @Override
    public void addTVshowToCollection(VSCollectionEntry collectionEntry,ArrayList<VSTVshowEntry> tvShowList, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            // 2: add TV show
            generalAddRemoveMediaToCollection(TV_SHOW_TO_COLLECTION_ADD, collectionEntry, null, tvShowList, cancel);
        }catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Operation 1 removes media through the same helper used for adding. This method takes only a
     * media list, not TV shows.
     */
    @Override
    public void removeMediasFromCollection(VSCollectionEntry collectionEntry,ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            // 1: remove media
            generalAddRemoveMediaToCollection(MEDIA_TO_COLLECTION_REMOVE, collectionEntry, mediaList, null, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Deletes the collection via removeAlbum. A non-zero status becomes an invalid-parameter
     * error.
     */
    @Override
    public void removeCollection(String collectionId, QtsHttpCancelController cancel) throws  Exception
    {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try{
            String httpPrefix="";
            if(mSession.isSecureConnection())
            {
                httpPrefix="https://";
            }
            else
            {
                httpPrefix="http://";
            }

            int port=0;
            if(mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            }
            else
            {
                port = mSession.getPortNum();
            }
            String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String destUrl = String.format("%s/video/api/album.php?", hostnamePort);

            destUrl += "sid="+mSession.getSID();
            destUrl += "&a=removeAlbum";
            destUrl += "&f="+collectionId;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removeCollection destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();

                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] removeCollection xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));

                    if (status != 0) {
                        QtsHttpException qtse = new QtsHttpParameterInvalidException();
                        throw qtse;
                    }

                    break;
                }
            }

        }catch (Exception e)
        {
            throw e;
        }
    }


    /**
     * Lists one collection by timeline. The id "-2" selects unrated media and switches the sort
     * type from 7 to 2. Every other id, including null, uses 7.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByTimeline(String collectionId, String yearMonth, int sortDirection, int pageNumber, int count, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            boolean isUnrated;
            int sortType;

            // collection id -2 stands for the unrated media
            if(Integer.toString(-2).equals(collectionId))
            {
                isUnrated = true;
            }
            else
            {
                isUnrated = false;
            }

            // The match is on the exact string "-2", so forms like "-02" or " -2" are treated as
            // ordinary ids.
            if(isUnrated)
            {
                sortType = 2;
            }
            else
            {
                sortType = 7;
            }

            return getGeneralMediaList(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_TIMELINE, true, false, "", collectionId, yearMonth, "", sortType, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Count counterpart of the timeline list, with the same unrated rule for the sort type. It
     * takes no sort or paging input. Where the list call passes the sort direction, this passes 1,
     * and where the list call passes page and count, this passes 1 and 1.
     */
    @Override
    public VSMediaCount getCollectionMediaCountByTimeline(String collectionId, String yearMonth, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            boolean isUnrated;
            int sortType;

            // collection id -2 stands for the unrated media
            if(Integer.toString(-2).equals(collectionId))
            {
                isUnrated = true;
            }
            else
            {
                isUnrated = false;
            }

            if(isUnrated)
            {
                sortType = 2;
            }
            else
            {
                sortType = 7;
            }
            return getGeneralMediaCount(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_TIMELINE, true, false, "", collectionId, yearMonth, "", sortType, 1, 0, "", 1, 1, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Delegates with false and an empty filter. The search variant below passes true with the
     * caller's filter.
     */
    @Override
    public ArrayList<VSTimeLineEntry> getCollectionTimelineList(String collectionId, int sortDirection, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            return getGeneralTimelineList(API_COLLECTION_TYPE_COLLECTION, false, collectionId, sortDirection, 0, "", cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Same as the timeline list, but it passes true with the caller's filter and filterValue in
     * place of false, 0 and "".
     */
    @Override
    public VSMediaInfo getCollectionSearchMediaListByTimeline(String collectionId, String yearMonth, int sortDirection, int filter, String filterValue, int pageNumber, int count, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            boolean isUnrated;
            int sortType;

            // collection id -2 stands for the unrated media
            if(Integer.toString(-2).equals(collectionId))
            {
                isUnrated = true;
            }
            else
            {
                isUnrated = false;
            }

            if(isUnrated)
            {
                sortType = 2;
            }
            else
            {
                sortType = 7;
            }

            return getGeneralMediaList(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_TIMELINE, true, true, "", collectionId, yearMonth, "", sortType, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Search counterpart of the timeline count. It uses the same unrated rule and the same fixed 1
     * values, plus the caller's filter and filterValue.
     */
    @Override
    public VSMediaCount getCollectionSearchMediaCountByTimeline(String collectionId, String yearMonth, int filter, String filterValue, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            boolean isUnrated;
            int sortType;

            // collection id -2 stands for the unrated media
            if(Integer.toString(-2).equals(collectionId))
            {
                isUnrated = true;
            }
            else
            {
                isUnrated = false;
            }

            if(isUnrated)
            {
                sortType = 2;
            }
            else
            {
                sortType = 7;
            }

            return getGeneralMediaCount(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_TIMELINE, true, true, "", collectionId, yearMonth, "", sortType, 1, filter, filterValue, 1, 1, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public ArrayList<VSTimeLineEntry> getCollectionSearchTimelineList(String collectionId, int sortDirection, int filter, String filterValue, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            return getGeneralTimelineList(API_COLLECTION_TYPE_COLLECTION, true, collectionId, sortDirection, filter, filterValue, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * The grid/list view uses the caller's sortBy directly. There is no unrated special case and
     * no year-month.
     */
    @Override
    public VSMediaInfo getCollectionMediaListByGridListView(String collectionId, int sortBy, int sortDirection, int pageNumber, int count, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            return getGeneralMediaList(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_LIST, true, false, "", collectionId, "", "", sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
        }catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Passes a fixed 1 and 0 in the sort positions. The timeline counts pass 1 for the direction
     * instead.
     */
    @Override
    public VSMediaCount getCollectionMediaCountByGridListView(String collectionId, QtsHttpCancelController cancel) throws  Exception
    {
        try{
            return getGeneralMediaCount(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_LIST, true, false, "", collectionId, "", "", 1, 0, 0, "", 1, 1, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }
    /**
     * Collection search goes through the general list request as type 3, with the search flag set
     * and collectionId in the collection slot.
     */
    @Override
    public VSMediaInfo getCollectionSearchMediaListByGridListView(String collectionId, int sortBy, int sortDir,
                                                                         int searchBy, String searchStr,
                                                                         int startIndex, int offset, QtsHttpCancelController cancelController)throws Exception{
        // Exceptions propagate unchanged. The catch only rethrows.
        try {
            return getGeneralMediaList(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_LIST, true, true , "",
                    collectionId , "", "", sortBy, sortDir, searchBy, searchStr, "", "", "", "", "",
                    startIndex, offset, cancelController);
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Count counterpart of the collection search. The sort and paging slots are filled with fixed
     * values.
     */
    @Override
    public VSMediaCount getCollectionSearchMediaCountByGridListView(String collectionId, int filterBy, String searchStr,
                                                                     QtsHttpCancelController cancelController) throws Exception {
        try {
            return getGeneralMediaCount(API_COLLECTION_TYPE_COLLECTION, API_VIEW_MODE_LIST, true, true, "",
                    collectionId, "", "", 1, 0, filterBy, searchStr, 1, 1, cancelController);
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Moves the given media to the trash can in one request. Throws QtsHttpNotAuthorizedException
     * when not logged in, and QtsHttpParameterInvalidException when the reply status is not 0.
     */
    @Override
    public void deleteMediaToTrashCan(ArrayList<VSMediaEntry> vsMediaList, QtsHttpCancelController cancelController) throws Exception{
        // The login check runs before any URL is built, so no request is sent without a session
        // id.
        if(!isLogin()){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            int srcInfo = 0;
            String http = "http://";
            int port=0;

            // A secure session must pair https with the SSL port. Mixing the scheme of one with
            // the port of the other would address the wrong listener.
            if (mSession.isSecureConnection()) {
                http ="https://";
                port=mSession.getSSLPortNum();
            } else {
                port=mSession.getPortNum();
            }
            String xmlstring;
            String sid;
            String destUrl = "";
            String hostname_port = "";
            hostname_port = String.format("%s%s:%s", http, mSession.getHostName(), port);

            destUrl = String.format("%s/video/api/video.php?", hostname_port);

            sid = mSession.getSID();
            destUrl += "sid=" + sid;

            destUrl += "&a=trash";
            int count=0;
            String id = "";
            // Joins the media ids as f[]=id pairs separated by '&', with no '&' after the last
            // one. For example, ids 7 and 9 give "f[]=7&f[]=9". An empty list leaves id empty, so
            // the URL ends in a bare '&'.
            for (int i = 0; i < vsMediaList.size(); i++) {
                count++;
                if(count!=vsMediaList.size())
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId() +"&";
                }
                else
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId();
                }
            }
            // The id list is appended after the action, so the query reads sid, then a, then the
            // f[] entries.
            destUrl += "&" + id;
            // the session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] deleteMediaToTrashCan destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = null;
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            // Only these four connection codes are turned into exceptions, with 84 and 96 sharing
            // the generic one. Every other code falls through and the body is parsed as the
            // server's XML reply.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
            }

            xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] deleteMediaToTrashCan xmlstring:" + xmlstring);

            QCL_CommonFunctions commfuncs = new QCL_CommonFunctions(xmlstring);
            String statusTag = commfuncs.getTagValue("status");
            // A status tag that is not a plain integer makes parseInt throw NumberFormatException
            // instead of the parameter exception below.
            srcInfo = Integer.parseInt(statusTag);
            // Only status 0 counts as success. Any other value is reported as an invalid
            // parameter, whatever the server meant by it.
            if(srcInfo != 0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Empties the whole trash can, with the same login check and status rule as
     * deleteMediaToTrashCan.
     */
    @Override
    public void cleanTrashCan(QtsHttpCancelController cancelController) throws Exception {
        if(!isLogin()){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            int srcInfo = 0;
            String http = "http://";
            int port=0;

            if (mSession.isSecureConnection()) {
                http ="https://";
                port=mSession.getSSLPortNum();
            } else {
                port=mSession.getPortNum();
            }
            String xmlstring;
            String sid;
            String destUrl = "";
            String hostname_port = "";
            hostname_port = String.format("%s%s:%s", http, mSession.getHostName(), port);

            destUrl = String.format("%s/video/api/video.php?", hostname_port);

            sid = mSession.getSID();
            destUrl += "sid=" + sid;

            // Unlike the other trash calls, this action takes no file list and applies to the
            // whole trash can.
            destUrl += "&a=cleanAll";
            // the session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanTrashCan destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = null;
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
            }

            xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanTrashCan xmlstring:" + xmlstring);

            QCL_CommonFunctions commfuncs = new QCL_CommonFunctions(xmlstring);
            String statusTag = commfuncs.getTagValue("status");
            srcInfo = Integer.parseInt(statusTag);
            if(srcInfo != 0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Removes only the given media from the trash can, with the same login check and status rule
     * as deleteMediaToTrashCan.
     */
    @Override
    public void cleanMediaFromTrashCan(ArrayList<VSMediaEntry> vsMediaList, QtsHttpCancelController cancelController) throws Exception {
        if(!isLogin()){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            int srcInfo = 0;
            String http = "http://";
            int port=0;

            if (mSession.isSecureConnection()) {
                http ="https://";
                port=mSession.getSSLPortNum();
            } else {
                port=mSession.getPortNum();
            }
            String xmlstring;
            String sid;
            String destUrl = "";
            String hostname_port = "";
            hostname_port = String.format("%s%s:%s", http, mSession.getHostName(), port);

            destUrl = String.format("%s/video/api/video.php?", hostname_port);

            sid = mSession.getSID();
            destUrl += "sid=" + sid;

            // Same request shape as deleteMediaToTrashCan, with only the action value changed to
            // cleanFile.
            destUrl += "&a=cleanFile";
            int count=0;
            String id = "";
            for (int i = 0; i < vsMediaList.size(); i++) {
                count++;
                if(count!=vsMediaList.size())
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId() +"&";
                }
                else
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId();
                }
            }
            destUrl += "&" + id;
            // the session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanMediaFromTrashCan destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = null;
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
            }

            xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] cleanMediaFromTrashCan xmlstring:" + xmlstring);

            QCL_CommonFunctions commfuncs = new QCL_CommonFunctions(xmlstring);
            String statusTag = commfuncs.getTagValue("status");
            srcInfo = Integer.parseInt(statusTag);
            if(srcInfo != 0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }
    /**
     * Restores the given media from the trash can, with the same login check and status rule as
     * deleteMediaToTrashCan.
     */
    @Override
    public void recoverMediaFromTrashCan(ArrayList<VSMediaEntry> vsMediaList, QtsHttpCancelController cancelController) throws Exception {
        if(!isLogin()){
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            int srcInfo = 0;
            String http = "http://";
            int port=0;

            if (mSession.isSecureConnection()) {
                http ="https://";
                port=mSession.getSSLPortNum();
            } else {
                port=mSession.getPortNum();
            }
            String xmlstring;
            String sid;
            String destUrl = "";
            String hostname_port = "";
            hostname_port = String.format("%s%s:%s", http, mSession.getHostName(), port);

            destUrl = String.format("%s/video/api/video.php?", hostname_port);

            sid = mSession.getSID();
            destUrl += "sid=" + sid;

            // Same request shape as deleteMediaToTrashCan, with only the action value changed to
            // recover.
            destUrl += "&a=recover";
            int count=0;
            String id = "";
            for (int i = 0; i < vsMediaList.size(); i++) {
                count++;
                if(count!=vsMediaList.size())
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId() +"&";
                }
                else
                {
                    id += "f[]=" + vsMediaList.get(i).getMediaId();
                }
            }
            destUrl += "&" + id;
            // the session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan destUrl:" + destUrl.replaceAll("sid=[^&]*", "sid=***"));

            QtsHttpResponse retRequest = null;
            retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancelController);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
            }

            xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] recoverMediaFromTrashCan xmlstring:" + xmlstring);

            QCL_CommonFunctions commfuncs = new QCL_CommonFunctions(xmlstring);
            String statusTag = commfuncs.getTagValue("status");
            srcInfo = Integer.parseInt(statusTag);
            if(srcInfo != 0)
                throw new QtsHttpParameterInvalidException();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The trash can uses type 4. Here the search flag is off, so filter 0 and an empty search
     * string are passed.
     */
    @Override
    public VSMediaInfo getTrashCanMediaList(int sortBy, int sortDir,
                                            int startIndex, int offset,
                                            QtsHttpCancelController cancelController) throws Exception {
        try{
            return getGeneralMediaList(API_COLLECTION_TYPE_TRASHCAN, API_VIEW_MODE_LIST,
                    true, false, "", "", "", "", sortBy, sortDir, 0, "",
                    "", "", "", "", "", startIndex, offset, cancelController);
        }catch(Exception e){throw e;}
    }

    @Override
    public VSMediaCount getTrashCanMediaCount(QtsHttpCancelController cancelController) throws Exception {
        try{
            return getGeneralMediaCount(API_COLLECTION_TYPE_TRASHCAN, API_VIEW_MODE_LIST, true,
                    false, "", "", "", "", 1, 0, 0, "", 1, 1, cancelController);
        }catch(Exception e){throw e;}
    }

    /**
     * Same type-4 request as getTrashCanMediaList, but with the search flag on and the caller's
     * filter and search string.
     */
    @Override
    public VSMediaInfo getTrashCanSearchMediaList(int sortBy, int sortDir, int filterBy, String searchStr,
                                                                  int startIndex, int offset, QtsHttpCancelController cancelController) throws Exception{
        try{
            return getGeneralMediaList(API_COLLECTION_TYPE_TRASHCAN, API_VIEW_MODE_LIST, true, true, "",
                    "", "", "", sortBy, sortDir, filterBy, searchStr, "", "", "", "", "", startIndex, offset, cancelController);
        }catch(Exception e){throw e;}
    }

    @Override
    public VSMediaCount getTrashCanSearchMediaCount(int filterBy, String searchStr,
                                                    QtsHttpCancelController cancelController) throws Exception{
        try{
            return getGeneralMediaCount(API_COLLECTION_TYPE_TRASHCAN, API_VIEW_MODE_LIST, true,
                    true, "", "", "", "", 1, 0, filterBy, searchStr, 1, 1, cancelController);
        }catch(Exception e){throw e;}
    }

    /**
     * Classification counts always use type 5, and season is not taken into account.
     */
    @Override
    public VSMediaCount getClassificationMediaCountByGridListView(String mediaId , QtsHttpCancelController cancelController) throws Exception {
        try {
            return getGeneralMediaCount(API_COLLECTION_TYPE_CLASSIFICATION, API_VIEW_MODE_LIST,
                    true, false, mediaId, "", "", "", 1, 0, 0, "", 1, 1, cancelController);
        }catch (Exception e){
            throw e;
        }
    }

    @Override
    public VSMediaInfo getClassificationMediaListByGridListView(String mediaId, int sortBy, int sortDir,
                                                                 int startIndex, int offset, String genreIds, String yearIds,
                                                                 String creatorIds,String actorIds,String season, QtsHttpCancelController cancelController) throws Exception {
        try {

            int api_type = API_COLLECTION_TYPE_CLASSIFICATION;
            // A non-empty season switches to the type-6 request and overrides the caller's sortBy
            // with 13, the same as the search variant below.
            if(season != null && !season.isEmpty())
            {
                api_type = API_COLLECTION_TYPE_TV_VIDEO;
                sortBy = 13;
            }
            return getGeneralMediaList(api_type, API_VIEW_MODE_LIST, true, false, mediaId, "", "", "",
                    sortBy, sortDir, 0, "", genreIds, yearIds, creatorIds, actorIds, season, startIndex, offset, cancelController);
        }catch (Exception e){ throw e; }
    }
    @Override
    public VSMediaInfo getClassificationSearchMediaListByGridListView(String mediaId , int sortBy , int sortDir , int filter , String searchStr , int startIndex , int offset , String genreIds, String yearIds,
                                                                             String creatorIds,String actorIds, String season,QtsHttpCancelController cancelController) throws Exception{
        try {
            int api_type = API_COLLECTION_TYPE_CLASSIFICATION;
            // As in the list variant above, an empty season keeps the type-5 request and the
            // caller's sortBy.
            if(season != null && !season.isEmpty())
            {
                api_type = API_COLLECTION_TYPE_TV_VIDEO;
                sortBy = 13;
            }
            return getGeneralMediaList(api_type, API_VIEW_MODE_LIST, true, true, mediaId,
                    "", "", "", sortBy, sortDir, filter, searchStr, genreIds, yearIds, creatorIds, actorIds, season, startIndex, offset, cancelController);
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Builds and sends one list.php request for TV shows, then turns the XML reply into a
     * VSTVshowInfo. isSort adds the sort parameters, and isSearch adds one filter parameter. Does
     * not check the login state itself; the public callers do that first.
     */
    private VSTVshowInfo getGeneralTVshowList(boolean isSort, boolean isSearch, int sortBy, int sortDirection, int filter, String filterValue,
                                              String genreIds, String yearIds, String creatorIds, String actorIds, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {

        try {
            VSTVshowInfo tvShowInfo = new VSTVshowInfo();
            String httpPrefix;
            // Scheme and port both follow isSecureConnection, so https is always paired with the
            // SSL port and http with the plain port.
            if (mSession.isSecureConnection())
                httpPrefix = "https://";
            else
                httpPrefix = "http://";
            int port;
            if (mSession.isSecureConnection())
                port = mSession.getSSLPortNum();
            else
                port = mSession.getPortNum();
            String hostnamePort = httpPrefix + mSession.getHostName() + ":" + port;

            String destUrl = String.format("%s/video/api/list.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&t=TV_shows";

            // A sortBy outside the listed cases adds no s parameter. A sortDirection other than 0
            // or 1 adds no sd parameter, so only the parameters that did match are sent.
            if (isSort) {
                switch (sortBy) {
                    case 1:
                        destUrl += "&s=" + "name";
                        break;
                    case 0:
                        destUrl += "&s=" + "time";
                        break;
                    case 2:
                        destUrl += "&s=" + "dbtime";
                        break;
                    case 3:
                        destUrl += "&s=" + "create";
                        break;
                    case 4:
                        destUrl += "&s=" + "modify";
                        break;
                    case 5:
                        destUrl += "&s=" + "color";
                        break;
                    case 6:
                        destUrl += "&s=" + "rating";
                        break;
                    case 7:
                        destUrl += "&s=" + "timeline";
                        break;
                    case 8:
                        destUrl += "&s=" + "filesize";
                        break;
                    case 9:
                        destUrl += "&s=" + "mime";
                        break;
                    case 14:
                        destUrl += "&s=" + "watch";
                        break;
                    case 15:
                        destUrl += "&s=" + "air_date";
                        break;
                    case 10:
                        destUrl += "&s=" + "custom";
                        break;
                }
                switch (sortDirection) {
                    case 0:
                        destUrl += "&sd=" + "ASC";
                        break;
                    case 1:
                        destUrl += "&sd=" + "DESC";
                        break;
                }
            }
            if (isSearch) {
                switch (filter) {
                    case 1:
                        // filterValue must not be null for filters 1 and 2, since
                        // URLEncoder.encode would throw. Other filter values add no search
                        // parameter.
                        destUrl += "&mt=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 2:
                        destUrl += "&r=" + URLEncoder.encode(filterValue, "UTF-8");
                        break;
                    case 3:
                        // Values for k, m and l are appended without URL encoding, so the caller
                        // must pass text that is already URL-safe. Values for mt and r are encoded
                        // here.
                        destUrl += "&k=" + filterValue;
                        break;
                    case 4:
                        destUrl += "&m=" + filterValue;
                        break;
                    case 5:
                        destUrl += "&l=" + filterValue;
                        break;
                }
            }
            // The id strings must not be null, because isEmpty() would throw. Empty strings leave
            // their parameter out entirely.
            if (!genreIds.isEmpty())
                destUrl += "&genre=" + URLEncoder.encode(genreIds, "UTF-8");

            if (!yearIds.isEmpty())
                destUrl += "&year=" + URLEncoder.encode(yearIds, "UTF-8");

            if (!creatorIds.isEmpty())
                destUrl += "&director=" + URLEncoder.encode(creatorIds, "UTF-8");

            if (!actorIds.isEmpty())
                destUrl += "&actor=" + URLEncoder.encode(actorIds, "UTF-8");


            // Page and count are sent exactly as given, with no range check here.
            destUrl += "&p=" + pageNumber;
            destUrl += "&c=" + count;

            if (isGetListWithoutThumbIndex)
                destUrl += "&show_all=1";
            // The session id is masked in the log
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTVshowList destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            // 84 and 96 become a plain QtsHttpException, 102 an SSL certificate exception and 101
            // a server-not-exist exception. Every other code falls through and its content is
            // parsed as XML.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getGeneralTVshowList xmlstring:" + xmlstring);
                    // getBytes() uses the platform default charset, which is UTF-8 on Android. The
                    // parser then reads those bytes as the XML document.
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    // With no XMLReader the method returns the empty VSTVshowInfo built above
                    // rather than failing.
                    if (xmlR != null) {
                        // Refuse external entities in the server reply where the parser allows it
                        try {
                            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException ignored) {
                        }
                        xmlR.setContentHandler(new VSXmlTVshowListParser());
                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The parsed result is read through the parser class, not from the handler
                        // instance passed to setContentHandler.
                        VSXmlTVshowListResult data = VSXmlTVshowListParser.getXMLData();

                        // A status other than "0" is not an error here. It returns an info with
                        // count 0 and no list, whereas getMovieImdbInfo throws for a non-zero
                        // status.
                        if (data.getStatus().equals("0")) {
                            int itemCount = data.getItemCount();
                            // The total show count comes from the first TVshowCount value. It is 0
                            // when that list is empty or its first value is "". A non-numeric
                            // value throws NumberFormatException out of this method.
                            tvShowInfo.setTvShowCount(data.getTVshowCount().size() > 0 && !data.getTVshowCount().get(0).equals("") ? Integer.parseInt(data.getTVshowCount().get(0)) : 0);
                            if (itemCount > 0) {
                                ArrayList<VSTVshowEntry> tvShowArrayList = new ArrayList<>();
                                // Every non-empty per-field list is read at index i, so it must
                                // hold at least itemCount entries. An empty list means the field
                                // was absent and the entry gets "" or 0.
                                for (int i = 0; i < itemCount; i++) {
                                    VSTVshowEntry tvShowEntry = new VSTVshowEntry();
                                    tvShowEntry.setMediaType(3);
                                    tvShowEntry.setTvName(data.getTVname().size() > 0 ? data.getTVname().get(i) : "");
                                    tvShowEntry.setTvId(data.getId().size() > 0 ? data.getId().get(i) : "");
                                    if (data.getSeasonList().size() > 0) {
                                        // The season field is a comma-separated string added one
                                        // piece at a time. For example, "1,2,5" gives three
                                        // setSeasonList calls. An empty string still gives one
                                        // call with "".
                                        String[] afterSplit = data.getSeasonList().get(i).split(",");
                                        for (int j = 0; j < afterSplit.length; j++) {
                                            tvShowEntry.setSeasonList(afterSplit[j]);
                                        }
                                    }
                                    tvShowEntry.setImdbId(data.getImdbId().size() > 0 ? data.getImdbId().get(i) : "");
                                    tvShowEntry.setOutline(data.getOutline().size() > 0 ? data.getOutline().get(i) : "");
                                    tvShowEntry.setActors(data.getActors().size() > 0 ? data.getActors().get(i) : "");
                                    tvShowEntry.setGenre(data.getGenre().size() > 0 ? data.getGenre().get(i) : "");
                                    tvShowEntry.setCreators(data.getCreators().size() > 0 ? data.getCreators().get(i) : "");
                                    tvShowEntry.setRating(data.getRating().size() > 0 ? data.getRating().get(i) : "");
                                    // Numeric fields are parsed only when the value is non-empty;
                                    // "" becomes 0 (or 0.0f). Any other non-numeric text throws
                                    // and aborts the whole list.
                                    tvShowEntry.setMaxSeason(data.getMaxSeason().size() > 0 && !data.getMaxSeason().get(i).equals("") ? Integer.parseInt(data.getMaxSeason().get(i)) : 0);
                                    tvShowEntry.setFirstVideoMediaId(data.getFirstVideoMediaId().size() > 0 ? data.getFirstVideoMediaId().get(i) : "");
                                    tvShowEntry.setRecentlyPlayMediaId(data.getRecentlyPlayMediaId().size() > 0 ? data.getRecentlyPlayMediaId().get(i) : "");
                                    tvShowEntry.setRecentlyPlaySeason(data.getRecentlyPlaySeason().size() > 0 && !data.getRecentlyPlaySeason().get(i).equals("") ? Integer.parseInt(data.getRecentlyPlaySeason().get(i)) : 0);
                                    tvShowEntry.setRecentlyPlaySeasonOrder(data.getRecentlyPlaySeasonOrder().size() > 0 && !data.getRecentlyPlaySeasonOrder().get(i).equals("") ? Integer.parseInt(data.getRecentlyPlaySeasonOrder().get(i)) : 0);
                                    tvShowEntry.setRecentlyPlayProgress(data.getRecentlyPlayProgress().size() > 0 && !data.getRecentlyPlayProgress().get(i).equals("") ? Float.parseFloat(data.getRecentlyPlayProgress().get(i)) : 0.0f);
                                    tvShowEntry.setRecentlyPlayLastUpdate(data.getRecentlyPlayLastUpdate().size() > 0 ? data.getRecentlyPlayLastUpdate().get(i) : "");
                                    tvShowEntry.setVideoCount(data.getVideoCount().size() > 0 && !data.getVideoCount().get(i).equals("") ? Integer.parseInt(data.getVideoCount().get(i)) : 0);
                                    tvShowEntry.setPosterPath(data.getPosterPath().size() > 0 ? data.getPosterPath().get(i) : "");
                                    tvShowArrayList.add(tvShowEntry);
                                }
                                tvShowInfo.setList(tvShowArrayList);
                            }
                        }
                    }
                }
            }
            return tvShowInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSTVshowInfo getTVshowListByGridListView(int sortBy, int sortDirection, int pageNumber, int count, String genreIds, String yearIds, String creatorIds, String actorIds, QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            // Passing filter 0 with isSearch false means no search parameter is added, only
            // sorting, paging and the id filters.
            return getGeneralTVshowList(true, false, sortBy, sortDirection, 0, "", genreIds, yearIds, creatorIds, actorIds, pageNumber, count, cancel);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSTVshowInfo getTVshowSearchListByGridListView(int sortBy, int sortDirection, int filter, String filterValue, int pageNumber, int count,
                                                          String genreIds, String yearIds, String creatorIds, String actorIds, QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            // Same request as the grid list, but with one search filter applied from filter and
            // filterValue.
            return getGeneralTVshowList(true, true, sortBy, sortDirection, filter, filterValue, genreIds, yearIds, creatorIds, actorIds, pageNumber, count, cancel);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSMovieImdbInfo getMovieImdbInfo(VSMediaEntry mediaEntry, QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            String httpPrefix;
            if (mSession.isSecureConnection())
                httpPrefix = "https://";
            else
                httpPrefix = "http://";
            int port;
            if (mSession.isSecureConnection())
                port = mSession.getSSLPortNum();
            else
                port = mSession.getPortNum();
            String hostnamePort = httpPrefix + mSession.getHostName() + ":" + port;

            // The media id goes into the query without encoding.
            String paramsData = String.format("a=get_imdb_info&sid=%s&v=%s",
                    mSession.getSID(),
                    mediaEntry.getMediaId()
            );
            String destUrl = String.format("%s/video/api/utility.php?", hostnamePort) + paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMovieImdbInfo destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getMovieImdbInfo xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // The status tag must parse as an integer, or NumberFormatException is thrown
                    // before any field is read.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    VSMovieImdbInfo imdbInfo = new VSMovieImdbInfo();
                    if (status == 0) {
                        imdbInfo.setMediaId(cf.getTagValue("id"));
                        imdbInfo.setPrefix(cf.getTagValue("prefix"));
                        imdbInfo.setFilename(cf.getTagValue("cFilename"));
                        imdbInfo.setTitle(cf.getTagValue("Title"));
                        imdbInfo.setRating(cf.getTagValue("Rating"));
                        // An empty Year becomes 0; anything else must be numeric.
                        imdbInfo.setYear(!cf.getTagValue("Year").equals("") ? Integer.parseInt(cf.getTagValue("Year")) : 0);
                        imdbInfo.setImdbId(cf.getTagValue("IDBId"));
                        imdbInfo.setCreators(cf.getTagValue("Director"));
                        imdbInfo.setGenre(cf.getTagValue("Genre"));
                        imdbInfo.setActors(cf.getTagValue("Actor"));
                        imdbInfo.setOutline(cf.getTagValue("Outline"));

                    } else {
                        // Any non-zero status is reported as an invalid parameter rather than
                        // returning a partial result.
                        throw new QtsHttpParameterInvalidException();
                    }
                    return imdbInfo;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSFilterInfo getFilterInfo(int classificationType, QtsHttpCancelController cancel) throws Exception {
        if (!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        try {
            String httpPrefix;
            if (mSession.isSecureConnection())
                httpPrefix = "https://";
            else
                httpPrefix = "http://";
            int port;
            if (mSession.isSecureConnection())
                port = mSession.getSSLPortNum();
            else
                port = mSession.getPortNum();
            String hostnamePort = httpPrefix + mSession.getHostName() + ":" + port;

            // Only 0 (movies) and 1 (TV) are accepted. Any other value throws before a request is
            // sent.
            String type;
            if (classificationType == 0)
                type = "movie-v";
            else if (classificationType == 1)
                type = "TV-v";
            else
                throw new QtsHttpParameterInvalidException();
            String paramsData = String.format("t=%s&sid=%s",
                    type,
                    mSession.getSID()
            );
            String destUrl = String.format("%s/video/api/list.php?", hostnamePort) + paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getFilterInfo destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                default: {
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getFilterInfo xmlstring:" + xmlstring);
                    VSFilterInfo filterInfo = new VSFilterInfo();
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();
                    if (xmlR != null) {
                        // Refuse external entities in the server reply where the parser allows it
                        try {
                            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException ignored) {
                        }
                        xmlR.setContentHandler(new VSXmlFilterParser());
                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        VSXmlFilterResult data = VSXmlFilterParser.getXMLData();

                        // A non-zero status, like a missing XMLReader, returns an empty
                        // VSFilterInfo instead of throwing.
                        if (data.getStatus().equals("0")) {
                            // Each id list sets the count for its loop. The matching name list
                            // must have at least as many entries, because it is read at the same
                            // index.
                            for (int i = 0; i < data.getGenreIdList().size(); i++) {
                                VSFilterEntry entry = new VSFilterEntry();
                                entry.setId(data.getGenreIdList().get(i));
                                entry.setName(data.getGenreNameList().get(i));
                                // Called once per entry, so the order of entries follows the order
                                // in the reply.
                                filterInfo.setGenreList(entry);
                            }
                            for (int i = 0; i < data.getYearIdList().size(); i++) {
                                VSFilterEntry entry = new VSFilterEntry();
                                entry.setId(data.getYearIdList().get(i));
                                entry.setName(data.getYearNameList().get(i));
                                filterInfo.setYearList(entry);
                            }
                            for (int i = 0; i < data.getActorIdList().size(); i++) {
                                VSFilterEntry entry = new VSFilterEntry();
                                entry.setId(data.getActorIdList().get(i));
                                entry.setName(data.getActorNameList().get(i));
                                filterInfo.setActorList(entry);
                            }
                            for (int i = 0; i < data.getDirectorIdList().size(); i++) {
                                VSFilterEntry entry = new VSFilterEntry();
                                entry.setId(data.getDirectorIdList().get(i));
                                entry.setName(data.getDirectorNameList().get(i));
                                filterInfo.setDirectorList(entry);
                            }
                        }
                    }
                    return filterInfo;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public VSNasInfo getDomainIPList(QtsHttpCancelController cancel) throws Exception {
        // The caller must be logged in. Otherwise the call throws before any request is built.
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        // The port follows the same secure flag as the scheme, so https always pairs with the SSL
        // port.
        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }


        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        String paramsData = String.format("a=getAccessList&sid=%s&from=gphone",mSession.getSID());

        try {

            String destUrl;
            destUrl = String.format("%s/video/api/utility.php?", hostnamePort);
            destUrl += paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList destUrl:" + destUrl);

            String xmlstring;
            VSNasInfo nasInfo;
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            // Codes 84 and 96 raise a generic QtsHttpException, 101 a server-not-exist error and
            // 102 an SSL certificate error. Every other code falls through to parsing the content
            // as XML.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDomainIPList xmlstring:" + xmlstring);

                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // A status tag that is not numeric makes parseInt throw NumberFormatException
                    // before any field is filled.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    nasInfo = new VSNasInfo();

                    // Any nonzero status is reported as an invalid parameter, and the partly built
                    // nasInfo is dropped.
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    nasInfo.setNasDDNS(cf.getTagValue("DDNS"));
                    nasInfo.setNasExternalIP(cf.getTagValue("EXTIP"));
                    nasInfo.setNasLocalIP(cf.getTagValue("LANIP"));
                    nasInfo.setMyCloudNasName(cf.getTagValue("MyCloudNAS"));

                    String lanIPList = cf.getTagValue("LANIP_LIST");
                    if(!lanIPList.isEmpty()) {
                        ArrayList<String> lanIPArrayList = new ArrayList<>();
                        String spaceSeparator = ",";
                        String[] lanIPs = lanIPList.split(spaceSeparator);
                        for (String iter : lanIPs) {
                            lanIPArrayList.add(iter);
                        }
                        nasInfo.setNasLocalIPList(lanIPArrayList);
                    }


                    // An empty port tag maps to 0. Any other non-numeric text makes parseInt
                    // throw.
                    nasInfo.setExternalHttpPort(!cf.getTagValue("EXTPORT").equals("") ? Integer.parseInt(cf.getTagValue("EXTPORT")) : 0);
                    nasInfo.setExternalHttpsPort(!cf.getTagValue("EXTPORT_SSL").equals("") ? Integer.parseInt(cf.getTagValue("EXTPORT_SSL")) : 0);
                    nasInfo.setInternalHttpPort(!cf.getTagValue("INNERPORT").equals("") ? Integer.parseInt(cf.getTagValue("INNERPORT")) : 0);
                    nasInfo.setInternalHttpsPort(!cf.getTagValue("INNERPORT_SSL").equals("") ? Integer.parseInt(cf.getTagValue("INNERPORT_SSL")) : 0);

                    break;
            }

            return nasInfo;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public ArrayList<VSDMCEntry> getDMCRemoteDeviceList(QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }


        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);

            destUrl += "sid=" + mSession.getSID();

            destUrl += "&a=listRenderers";
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList destUrl:" + destUrl);

            String xmlstring;
            ArrayList<VSDMCEntry> dmcArrayList;

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] getDMCRemoteDeviceList xmlstring:" + xmlstring);
                    dmcArrayList = new ArrayList<VSDMCEntry>();
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
                    XMLReader xmlR = null;
                    // newSAXParser may throw a parser configuration exception, and it propagates
                    // to the caller unchanged.
                    xmlR = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    // If no reader is obtained, parsing is skipped and an empty list is returned.
                    if (xmlR != null) {
                        // Do not resolve external entities from the server response
                        try {
                            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (SAXException e) {
                            // parser does not support these features; keep its defaults
                        }
                        xmlR.setContentHandler(new VSXmlDmcRenderListParser());
                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The result is read through the parser class's static accessor, not from
                        // the handler instance set on the reader above.
                        VSXmlDmcRenderListResult data = VSXmlDmcRenderListParser.getDeviceList();
                        if (!data.getStatus().equals("0")) {
                            throw new QtsHttpParameterInvalidException();
                        }


                        // The declared count, not the parsed list size, bounds the loop. Entries
                        // past the count are ignored, and a count larger than the list makes
                        // get(i) throw. An empty count yields an empty list.
                        int deviceCount = (!data.getDeviceCount().equals("") ? Integer.parseInt(data.getDeviceCount()) : 0);

                        for (int i = 0; i < deviceCount; i++) {
                            VSDMCEntry dmcEntry = new VSDMCEntry();
                            dmcEntry.setDeviceID(data.getDeviceList().get(i).getDeviceID());
                            dmcEntry.setDeviceName(data.getDeviceList().get(i).getDeviceName());
                            dmcEntry.setDeviceType(data.getDeviceList().get(i).getDeviceType());
                            dmcEntry.setIp(data.getDeviceList().get(i).getIp());
                            dmcEntry.setMac(data.getDeviceList().get(i).getMac());
                            dmcEntry.setMaxVolume(data.getDeviceList().get(i).getMaxVolume());
                            String types = data.getDeviceList().get(i).getType();
                            // The type tag is a comma list. For example, "video,audio" sets the
                            // video and music flags. Unknown tokens are ignored, and flags are
                            // only ever set to true here.
                            if (!types.isEmpty()) {
                                String spaceSeparator = ",";
                                String[] typeList = types.split(spaceSeparator);
                                for (String iter : typeList) {
                                    if (iter.equals("video"))
                                        dmcEntry.setIsVideoSupported(true);
                                    else if (iter.equals("photo"))
                                        dmcEntry.setIsPhotoSupported(true);
                                    else if (iter.equals("audio"))
                                        dmcEntry.setIsMusicSupported(true);
                                }
                            }

                            // Only the exact, case-sensitive text "true" marks a device active.
                            // Any other value, including "TRUE", counts as inactive.
                            if (data.getDeviceList().get(i).getActive().equals("true"))
                                dmcEntry.setIsActive(true);
                            else
                                dmcEntry.setIsActive(false);

                            if (data.getDeviceList().get(i).getInstalled().equals("true"))
                                dmcEntry.setInstalled(true);
                            else
                                dmcEntry.setInstalled(false);

                            // Only active devices get a player status entry. For inactive ones it
                            // is never set here.
                            if (data.getDeviceList().get(i).getActive().equals("true")) {
                                VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
                                playerStatusEntry.setDeviceName(data.getDeviceList().get(i).getDmcPlayerStatus().getDeviceName());
                                playerStatusEntry.setPlayerType(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayerType());
                                // The state is compared case-insensitively. A value outside play,
                                // stop and pause leaves the player state unset.
                                String playerState = data.getDeviceList().get(i).getDmcPlayerStatus().getPlayerState();
                                // player state: 0 = play, 1 = stop, 2 = pause
                                if (playerState.toLowerCase().equals("play"))
                                    playerStatusEntry.setPlayerState(0);
                                else if (playerState.toLowerCase().equals("stop"))
                                    playerStatusEntry.setPlayerState(1);
                                else if (playerState.toLowerCase().equals("pause"))
                                    playerStatusEntry.setPlayerState(2);

                                // Matching is case-insensitive. An unrecognised mode leaves the
                                // play mode unset.
                                String playMode = data.getDeviceList().get(i).getDmcPlayerStatus().getPlayMode();
                                // play mode: 0 = normal, 1 = repeat
                                if (playMode.toLowerCase().equals("normal"))
                                    playerStatusEntry.setPlayMode(0);
                                else if (playMode.toLowerCase().equals("repeat"))
                                    playerStatusEntry.setPlayMode(1);

                                playerStatusEntry.setPlaylistTitle(data.getDeviceList().get(i).getDmcPlayerStatus().getPlaylistTitle());
                                playerStatusEntry.setAppType(data.getDeviceList().get(i).getDmcPlayerStatus().getAppType());
                                playerStatusEntry.setTrackType(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackType());
                                playerStatusEntry.setTrackContent(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackContent());
                                playerStatusEntry.setTrackContentType(data.getDeviceList().get(i).getDmcPlayerStatus().getTrackContentType());
                                playerStatusEntry.setCurrTrack(data.getDeviceList().get(i).getDmcPlayerStatus().getCurrTrack());
                                playerStatusEntry.setTotalTracks(data.getDeviceList().get(i).getDmcPlayerStatus().getTotalTracks());
                                playerStatusEntry.setCurrentTime(data.getDeviceList().get(i).getDmcPlayerStatus().getCurrTime());
                                playerStatusEntry.setTotalTime(data.getDeviceList().get(i).getDmcPlayerStatus().getTotalTime());
                                playerStatusEntry.setPlaylistOwner(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayListOwner());
                                playerStatusEntry.setPlaylistTag(data.getDeviceList().get(i).getDmcPlayerStatus().getPlayListTag());
                                playerStatusEntry.setVolume(data.getDeviceList().get(i).getDmcPlayerStatus().getVolume());
                                // Only "on" and "off", in any case, set the mute flag. Any other
                                // value leaves it untouched.
                                String mute = data.getDeviceList().get(i).getDmcPlayerStatus().getMute();
                                if (mute.toLowerCase().equals("on"))
                                    playerStatusEntry.setIsMute(true);
                                else if (mute.toLowerCase().equals("off"))
                                    playerStatusEntry.setIsMute(false);

                                dmcEntry.setPlayerStatusEntry(playerStatusEntry);
                            }

                            dmcArrayList.add(dmcEntry);
                        }
                    }

                    break;
            }


            return dmcArrayList;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String createPlaylistOnDMCPlayer(VSDMCEntry dmcEntry, ArrayList<VSMediaEntry> mediaList, int playIndex, QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);

            destUrl += "sid=" + mSession.getSID();

            destUrl += "&a=playItems";
            destUrl += "&d=" + dmcEntry.getDeviceID();

            String mediaId = "";
            int mediaCount = 0;
            // mediaCount counts every entry, videos or not, so the "&" is left off only when the
            // list's final entry is a video. For three videos with ids 7, 8 and 9 this builds
            // "f[]=video|7&f[]=video|8&f[]=video|9".
            for (int i = 0; i < mediaList.size(); i++) {
                mediaCount++;
                // only video entries (media type 2) are added to the playlist
                if (mediaList.get(i).getMediaType() == 2) {
                    if (mediaCount != mediaList.size())
                        mediaId += "f[]=video|" + mediaList.get(i).getMediaId() + "&";
                    else
                        mediaId += "f[]=video|" + mediaList.get(i).getMediaId();
                }
            }
            destUrl += "&" + mediaId;

            // A negative playIndex leaves out the t parameter entirely.
            if (playIndex >= 0) {
                destUrl += "&t=" + playIndex;
            }

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer destUrl:" + destUrl);
            String xmlstring;
            String playlistTitle;

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] createPlaylistOnDMCPlayer xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // The playItems reply must carry status 0 before the player status is
                    // requested.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    // After playItems succeeds, a second request reads the player status. The
                    // returned title comes from that status reply, not from the playItems reply,
                    // and both replies must report status 0.
                    xmlstring = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancel);
                    cf = new QCL_CommonFunctions(xmlstring);

                    int playerStatus = Integer.parseInt(cf.getTagValue("status"));

                    if (playerStatus != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    playlistTitle = cf.getTagValue("playlistTitle");
                    break;
            }

            return playlistTitle;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void removePlaylistOnDMCPlayer(String playlistTitle, QtsHttpCancelController cancel) throws Exception {
        if (isLogin() == false) {
            throw new QtsHttpNotAuthorizedException();
        }
        String httpPrefix = "";
        if (mSession.isSecureConnection()) {
            httpPrefix = "https://";
        } else {
            httpPrefix = "http://";
        }

        int port = 0;
        if (mSession.isSecureConnection()) {
            port = mSession.getSSLPortNum();
        } else {
            port = mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
        try {
            String destUrl;
            destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=removePlaylist";
            destUrl += "&t=" + playlistTitle;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer destUrl:" + destUrl);

            String xmlstring;
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();

                default:
                    xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistOnDMCPlayer xmlstring:" + xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0){
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }

        } catch (Exception e) {
            throw e;
        }
    }

	@Override
	public void addPlaylistItemOnDMCPlayer(String playlistTitle, ArrayList<VSMediaEntry> mediaList, QtsHttpCancelController cancel) throws Exception {
		// The request URL carries the session id, so calls fail fast when not logged in.
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=batch_append_video";
			destUrl += "&t="+playlistTitle;

			// Each video becomes an "f[]=video|<id>" parameter, joined by '&'
			String mediaId = "";
			int mediaCount = 0;
			// Only entries of media type 2 (video) are added; others are skipped. For two videos
			// with ids 5 and 7 this gives "f[]=video|5&f[]=video|7".
			for(int i = 0; i < mediaList.size(); i++){
				mediaCount++;
				if(mediaList.get(i).getMediaType() == 2){
					if(mediaCount != mediaList.size())
						mediaId += "f[]=video|"+mediaList.get(i).getMediaId()+"&";
					else
						mediaId += "f[]=video|"+mediaList.get(i).getMediaId();
				}
			}
			destUrl += "&"+mediaId;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] addPlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			// Codes 84, 96, 101 and 102 become exceptions, and any other code falls to default,
			// which reads the body. Java matches case labels regardless of where default is
			// written.
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] addPlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					// The body must carry an integer status tag; a value parseInt cannot read
					// throws NumberFormatException.
					int status = Integer.parseInt(cf.getTagValue("status"));
					// Only status 0 counts as success; any other value becomes
					// QtsHttpParameterInvalidException.
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			// Every exception, including those thrown above for response codes and status, is
			// rethrown unchanged.
			throw e;
		}
	}

	@Override
	public void removePlaylistItemOnDMCPlayer(String playlistTitle, int index, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=removeVideoFromPlaylist";
			destUrl += "&t="+playlistTitle;
			// p is the index of the item to remove from the named playlist.
			destUrl += "&p="+index;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] removePlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void reorderPlaylistItemOnDMCPlayer(String playlistTitle, int oriIndex, int newIndex, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=reOrderContentPos";
			destUrl += "&t="+playlistTitle;
			// op is the item's current position and np the position it moves to.
			destUrl += "&op="+oriIndex;
			destUrl += "&np="+newIndex;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] reorderPlaylistItemOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] reorderPlaylistItemOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public ArrayList<VSMediaEntry> getPlaylistOnDMCPlayer(String playlistTitle, int pageNumber, int count, QtsHttpCancelController cancel) throws Exception {
		String xmlstring = null;
		ArrayList<VSMediaEntry> mediaEntryArrayList = null;
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=list_contents_detail";
			destUrl += "&t="+playlistTitle;
			// p selects the page and c the number of items per page.
			destUrl += "&p="+pageNumber;
			destUrl += "&c="+count;
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlaylistOnDMCPlayer xmlstring:" + xmlstring);

					// getBytes() encodes with the platform default charset, so the parser reads
					// the body in that encoding.
					ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					mediaEntryArrayList = new ArrayList<VSMediaEntry>();
					// If no reader is available, the method returns the empty list created above.
					if(xmlR != null){
						// External entities are never resolved
						xmlR.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
						VSXmlMediaListParser xmlParser = new VSXmlMediaListParser();
						xmlR.setContentHandler(xmlParser);
						InputSource inputSource = new InputSource();
						inputSource.setByteStream(result_stream);

						xmlR.parse(inputSource);

						VSXmlMediaListResult data = xmlParser.getXMLData();
						// A status other than "0" returns an empty list rather than throwing,
						// unlike the other calls in this class, which throw
						// QtsHttpParameterInvalidException.
						if(data.getStatus().equals("0")){
							int itemCount = data.getItemCount();

							if(itemCount > 0){
								for(int i =0 ; i < itemCount; i++){
									VSMediaEntry mediaEntry = new VSMediaEntry();
									// Each field list is read in step with the items: either it is
									// empty and a default is used, or it is indexed by i, so it
									// must hold at least itemCount entries or get(i) throws
									// IndexOutOfBoundsException.
									mediaEntry.setAddToDbTime(data.getAddToDbTime().size() > 0 ? data.getAddToDbTime().get(i) : "");
									mediaEntry.setColorLevel(data.getColorLevel().size() > 0 && !data.getColorLevel().get(i).equals("") ? Integer.parseInt(data.getColorLevel().get(i)) : 0);
									mediaEntry.setComment(data.getComment().size() > 0 ? data.getComment().get(i) : "");
									mediaEntry.setDateCreated(data.getDateCreated().size() > 0 ? data.getDateCreated().get(i) : "");
									mediaEntry.setDateModified(data.getDateModified().size() > 0 ? data.getDateModified().get(i) : "");
									mediaEntry.setDateTime(data.getDateTime().size() > 0 ? data.getDateTime().get(i) : "");
									mediaEntry.setDuration(data.getDuration().size() > 0 ? data.getDuration().get(i) : "");
									mediaEntry.setFilename(data.getFileName().size() > 0 ? data.getFileName().get(i) : "");
									mediaEntry.setFileSize(data.getFileSize().size() > 0 && !data.getFileSize().get(i).equals("") ? Long.parseLong(data.getFileSize().get(i)) : 0);
									mediaEntry.setHeight(data.getHeight().size() > 0 && !data.getHeight().get(i).equals("") ? Integer.parseInt(data.getHeight().get(i)) : 0);
									mediaEntry.setMediaId(data.getId().size() > 0 ? data.getId().get(i) : "");
									mediaEntry.setImportYearMonthDay(data.getImportYearMonthDay().size() > 0 ? data.getImportYearMonthDay().get(i) : "");
									mediaEntry.setKeywords(data.getKeywords().size() > 0 ? data.getKeywords().get(i) : "");
									// Maps the server type to the numeric media type: "folder" is
									// 1 and "video" is 2, the value checked when building
									// batch_append_video. Any other value leaves the type as set
									// by the entry's constructor.
									if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("folder"))
										mediaEntry.setMediaType(1);
									else if(data.getMediaType().size() > 0 && data.getMediaType().get(i).equals("video"))
										mediaEntry.setMediaType(2);
									mediaEntry.setMime(data.getMime().size() > 0 ? data.getMime().get(i) : "");
									mediaEntry.setOrientation(data.getOrientation().size() > 0 ? data.getOrientation().get(i) : "");
									// The path is prefix plus file name, e.g. "/Multimedia/" +
									// "a.mp4" gives "/Multimedia/a.mp4", and is empty unless both
									// lists have entries.
									mediaEntry.setPath(data.getPrefix().size() > 0 && data.getFileName().size() > 0 ? data.getPrefix().get(i) + data.getFileName().get(i) : "");
									mediaEntry.setPictureTitle(data.getPictureTitle().size() > 0 ? data.getPictureTitle().get(i) : "");
									mediaEntry.setPrefix(data.getPrefix().size() > 0 ? data.getPrefix().get(i) : "");
									// An empty rating becomes 0, like the other numeric fields,
									// instead of reaching parseInt or parseLong and throwing
									// NumberFormatException on an empty value.
									mediaEntry.setRating(data.getRating().size() > 0 && !data.getRating().get(i).equals("") ? Integer.parseInt(data.getRating().get(i)) : 0);
									mediaEntry.setUid(data.getUid().size() > 0 ? data.getUid().get(i) : "");
									mediaEntry.setWidth(data.getWidth().size() > 0 && !data.getWidth().get(i).equals("") ? Integer.parseInt(data.getWidth().get(i)) : 0);
									mediaEntry.setYearMonth(data.getYearMonth().size() > 0 ? data.getYearMonth().get(i) : "");
									mediaEntry.setYearMonthDay(data.getYearMonthDay().size() > 0 ? data.getYearMonthDay().get(i) : "");
									// A missing tag counts as available; only an explicit "0"
									// gives false.
									mediaEntry.setHasV240p(data.getV240P().size() <= 0 || data.getV240P().get(i).equals("0") == false);
									mediaEntry.setHasV360p(data.getV360P().size() <= 0 || data.getV360P().get(i).equals("0") == false);
									mediaEntry.setHasV480p(data.getV480P().size() <= 0 || data.getV480P().get(i).equals("0") == false);
									mediaEntry.setHasV720p(data.getV720P().size() <= 0 || data.getV720P().get(i).equals("0") == false);
									mediaEntry.setHasV1080p(data.getV1080P().size() <= 0 || data.getV1080P().get(i).equals("0") == false);
									mediaEntry.setRealPath(data.getRealPath().size() > 0 ? data.getRealPath().get(i) : "");
									// The projection flag follows the same rule: absent means
									// true, and only "0" gives false.
									mediaEntry.setProjectionType(data.getProjectionType().size() <= 0 || data.getProjectionType().get(i).equals("0") == false);
									mediaEntryArrayList.add(mediaEntry);
                       			}
							}
						}
					}
					break;
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
		return mediaEntryArrayList;
	}

	@Override
	public VSDMCPlayerStatusEntry getPlayerStatusOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancel) throws Exception {
		try{
			VSDMCPlayerStatusEntry playerStatusEntry = new VSDMCPlayerStatusEntry();
			String xmlResponse = getPlayerStatusOnDMCPlayerResponse(dmcEntry, cancel);
			QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlResponse);
			int status = Integer.parseInt(cf.getTagValue("status"));
			switch(status){
				case -4:
					throw new QtsHttpRenderNotFoundException();
				case 0:
					playerStatusEntry.setDeviceName(cf.getTagValue("deviceName"));
					playerStatusEntry.setPlayerType(cf.getTagValue("playerType"));
					String playerState = cf.getTagValue("playerState");
					// Player state compares case-insensitively: play is 0, stop is 1, pause is 2.
					// Any other value leaves the state unset.
					if(playerState.toLowerCase().equals("play")){
						playerStatusEntry.setPlayerState(0);
					}else if(playerState.toLowerCase().equals("stop")){
						playerStatusEntry.setPlayerState(1);
					}else if(playerState.toLowerCase().equals("pause")){
						playerStatusEntry.setPlayerState(2);
					}
					String playMode = cf.getTagValue("playMode");
					// Play mode compares case-insensitively: normal is 0 and repeat is 1. Other
					// values leave it unset.
					if(playMode.toLowerCase().equals("normal")){
						playerStatusEntry.setPlayMode(0);
					}else if(playMode.toLowerCase().equals("repeat")){
						playerStatusEntry.setPlayMode(1);
					}
					playerStatusEntry.setPlaylistTitle(cf.getTagValue("playlistTitle"));
					playerStatusEntry.setAppType(cf.getTagValue("appType"));
					playerStatusEntry.setTrackType(cf.getTagValue("trackType"));
					playerStatusEntry.setTrackContent(cf.getTagValue("trackContent"));
					playerStatusEntry.setTrackContentType(cf.getTagValue("trackContentType"));
					playerStatusEntry.setCurrTrack(cf.getTagValue("currTrack"));
					playerStatusEntry.setTotalTracks(cf.getTagValue("totalTracks"));
					playerStatusEntry.setCurrentTime(cf.getTagValue("currTime"));
					playerStatusEntry.setTotalTime(cf.getTagValue("totalTime"));
					playerStatusEntry.setPlaylistOwner(cf.getTagValue("playlistOwner"));
					playerStatusEntry.setPlaylistTag(cf.getTagValue("playlistTag"));
					playerStatusEntry.setVolume(cf.getTagValue("volume"));
					String mute = cf.getTagValue("mute");
					// Only "on" or "off", in any case, set mute; other values leave it as it was.
					if(mute.toLowerCase().equals("on")){
						playerStatusEntry.setIsMute(true);
					}else if(mute.toLowerCase().equals("off")){
						playerStatusEntry.setIsMute(false);
					}
					break;
				default:
					throw new QtsHttpParameterInvalidException();
			}

			return playerStatusEntry;
		}catch(Exception e){
			throw e;
		}
	}

	@Override
	public void stopOnDMCPlayer(VSDMCEntry dmcEntry, QtsHttpCancelController cancel) throws Exception {
		if(isLogin() == false){
			throw new QtsHttpNotAuthorizedException();
		}
		try {
			String retBodyString = null;
			String httpPrefix = "http://";
			int port;
			if(mSession.isSecureConnection()){
				httpPrefix = "https://";
				port = mSession.getSSLPortNum();
			}else
				port = mSession.getPortNum();

			String hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
			String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
			destUrl += "sid="+mSession.getSID();
			destUrl += "&a=stop";
			// d names the renderer device the stop command is sent to.
			destUrl += "&d="+dmcEntry.getDeviceID();
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer destUrl:" + destUrl);
			QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
			switch(retRequest.getResponseCode()){
				default:
					retBodyString = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopOnDMCPlayer xmlstring:" + retBodyString);
					QCL_CommonFunctions cf = new QCL_CommonFunctions(retBodyString);
					int status = Integer.parseInt(cf.getTagValue("status"));
					switch(status){
						case 0:
							break;
						default:
							throw (new QtsHttpParameterInvalidException());
					}
					break;
				case QtsHttpConnection.RESPONSE_TIMEOUT:
				case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
					QtsHttpException qtse = new QtsHttpException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
					qtse = new QtsHttpServerNotExistException();
					throw qtse;
				case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
					qtse = new QtsHttpSSLCertificateException();
					throw qtse;
			}
		} catch (Exception e) {
			throw e;
		}
	}

    //DMC Player Operate
    @Override
    public void pauseOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                 QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        // Checked before any URL is built, so a logged-out object never sends a request and throws
        // QtsHttpNotAuthorizedException instead.
        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            // The trailing "?" is needed because the SID is appended next without a separator.
            // Each remaining parameter starts with "&".
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=pause";
            // A null vsDMCEntry fails here with NullPointerException, after the login check but
            // before any request is sent.
            destUrl += "&d=" +vsDMCEntry.getDeviceID();
            // The SID is masked only in the logged copy; destUrl itself still carries it. The
            // replace searches for the same "sid=" + SID text that was appended above, so the two
            // must stay in step or the SID reaches the log.
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            // Only these four codes are turned into exceptions, and the exception type for each is
            // fixed here. Every other code falls to default and is treated as a reply whose body
            // should be read.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] pauseOnDMCPlayer xmlstring:" + xmlstring);
                    // The reply must carry a "status" tag holding a decimal integer. Anything else
                    // makes Integer.parseInt throw NumberFormatException, which leaves the method
                    // like the other exceptions.
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    // Every nonzero status maps to the same QtsHttpParameterInvalidException, so
                    // the caller cannot tell one server error from another.
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            // Rethrown unchanged, so callers see the original exception type, including
            // NumberFormatException from the status parse.
            throw e;
        }
    }

    /**
     * Sends action "play" for the device. It uses the same steps and exceptions as
     * pauseOnDMCPlayer.
     */
    @Override
    public void playOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=play";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "jump" with the list position in "o".
     */
    @Override
    public void jumpToMediaOnDMCPlayer(VSDMCEntry vsDMCEntry, int index,
                                       QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=jump";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // index is sent as a decimal number with no range check here. A value the server
            // rejects comes back as a nonzero status and becomes QtsHttpParameterInvalidException.
            destUrl += "&o=" + index;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] jumpToMediaOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "seek" with the position in "s".
     */
    @Override
    public void playSeekOnDMCPlayer(VSDMCEntry vsDMCEntry, int position,
                                    QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=seek";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // position is passed through unchecked, so a negative value is sent as well, e.g.
            // "&s=-1".
            destUrl += "&s=" + position;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playSeekOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setVolume" with the volume in "v".
     */
    @Override
    public void setVolumeOnDMCPlayer(VSDMCEntry vsDMCEntry, int volume,
                                     QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setVolume";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // No clamping is done here; a volume of 150 is sent as "&v=150".
            destUrl += "&v=" + volume;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setVolumeOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setMute"; the boolean becomes "m=on" or "m=off".
     */
    @Override
    public void setMuteOnDMCPlayer(VSDMCEntry vsDMCEntry, boolean isMute,
                                   QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setMute";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            if (isMute) {
                destUrl += "&m=on";
            } else {
                destUrl += "&m=off";
            }
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setMuteOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "setPlayMode". Only mode 1 has its own value, so 0, 2 or -1 all send NORMAL.
     */
    @Override
    public void setPlayModeOnDMCPlayer(VSDMCEntry vsDMCEntry, int mode,
                                       QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=setPlayMode";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            // mode 1 repeats the playlist, anything else plays it once
            if (mode == 1) {
                destUrl += "&m=REPEAT";
            } else {
                destUrl += "&m=NORMAL";
            }
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayModeOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    /**
     * Sends action "next" for the device, with no extra parameters.
     */
    @Override
    public void playNextOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                    QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=next";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playNextOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }


    /**
     * Sends action "prev" for the device, with no extra parameters. The action name is shorter
     * than the method name.
     */
    @Override
    public void playPreviousOnDMCPlayer(VSDMCEntry vsDMCEntry,
                                        QtsHttpCancelController qtsHttpCancelController) throws Exception {
        String hostnamePort;
        int responseStatus = 0;

        if(!isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }

        try {
            String httpPrefix = ((mSession.isSecureConnection()) ? "https://" : "http://");
            int portNum = ((mSession.isSecureConnection()) ? mSession.getSSLPortNum() : mSession.getPortNum());
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), portNum);
            String destUrl = String.format("%s/video/api/dmc.php?", hostnamePort);
            destUrl += "sid=" + mSession.getSID();
            destUrl += "&a=prev";
            destUrl += "&d=" + vsDMCEntry.getDeviceID();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));

            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, qtsHttpCancelController);
            QtsHttpException qtse;
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    qtse = new QtsHttpException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                default:
                    String xmlstring = retRequest.getContent();
                    DebugLog.log("[QNAP-QDK]------[QNAP-Video] playPreviousOnDMCPlayer xmlstring:" + xmlstring);
                    responseStatus = Integer.parseInt(new QCL_CommonFunctions(xmlstring).getTagValue("status"));
                    if (responseStatus != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch(Exception e){
            throw e;
        }
    }

    @Override
    public ArrayList<VSSubtitleEntry> getSubtitleInfoList(VSMediaEntry mediaEntry, QtsHttpCancelController cancel) throws Exception{
        try {
            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String paramsData, destUrl;
            paramsData = String.format("a=captionexist&sid=%s&f=%s", mSession.getSID(), mediaEntry.getMediaId());
            destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSubtitleInfoList xmlstring:" + xmlstring);
            ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlSubtitleInfoListParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlSubtitleInfoListResult data = VSXmlSubtitleInfoListParser.getXMLData();
                if(data.getStatus().equals("0")){

                    ArrayList<VSSubtitleEntry> dataArraylist = new ArrayList<>();
                    int itemCount = data.getItemCount();
                    for(int i=0; i<itemCount ; i++){
                        if(data.getFileName().get(i) != null && !data.getFileName().get(i).isEmpty() ){

                            VSSubtitleEntry subtitleEntry = new VSSubtitleEntry();
                            subtitleEntry.setFileName( (data.getFileName()).size() > 0 ? data.getFileName().get(i) : "");
                            subtitleEntry.setSubtitleStatus( (data.getSubtitleStatus()).size() > 0 ? data.getSubtitleStatus().get(i) : "1");
                            subtitleEntry.setTrackId( (data.getTrackId()).size() > 0 ? data.getTrackId().get(i) : 0);
                            subtitleEntry.setTrackLang( (data.getTrackLang()).size() > 0 ? data.getTrackLang().get(i) : "" );
                            subtitleEntry.setTrackCodec( (data.getTrackCodec()).size() > 0 ? data.getTrackCodec().get(i) : "" );

                            // subtitle source: 0 same folder, 1 download, 2 import, 100 embedded, -1 unknown
                            if( (data.getType()).size() > 0){
                                switch(data.getType().get(i)){
                                    case "same_folder":
                                        subtitleEntry.setType(0);
                                        break;
                                    case "download":
                                        subtitleEntry.setType(1);
                                        break;
                                    case "import":
                                        subtitleEntry.setType(2);
                                        break;
                                    case "embedded":
                                        subtitleEntry.setType(100);
                                        break;
                                    default:
                                        subtitleEntry.setType(-1);
                                        break;
                                }
                            }
                            else{
                                subtitleEntry.setType(-1);
                            }
                            dataArraylist.add(subtitleEntry);
                        }
                    }
                    return dataArraylist;
                }
            }
            return null;
        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public String getDownloadSubtitleUrl(VSMediaEntry mediaEntry, VSSubtitleEntry subtitleEntry, long seekTime, String encoding) {
        try {
            if(!isLogin() || mediaEntry==null || subtitleEntry==null) {
                return "";
            }

            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);

            String paramsData, destUrl;
            paramsData = String.format("a=caption&mode=dl&vt=srt&sid=%s&ss=%s&f=%s&filename=%s&from=gphone&e=%s", mSession.getSID(), seekTime, mediaEntry.getMediaId(), URLEncoder.encode(subtitleEntry.getFileName(), "UTF-8"), encoding);
            destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;

            return destUrl;
        }
        catch (Exception e) {
        }
        return "";
    }

    @Override
    public File downloadSubtitle(VSMediaEntry mediaEntry, VSSubtitleEntry subtitleEntry, String destPath, long seekTime, String encoding, QtsHttpCancelController cancel) throws Exception{
        try {
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle destPath:" + destPath);
            int idx = destPath.lastIndexOf(File.separatorChar);
            String tempDestPathName = destPath.substring(0, idx);
            File tempDestFile = new File(destPath);
            File tempDir = new File(tempDestPathName);
            if(tempDestFile.exists()){
                tempDestFile.delete();
            }
            else{
                tempDir.mkdirs();
            }

            if(tempDestFile.createNewFile()) {
                String cgi, paramsData;
                cgi = "video/api/video.php";
                paramsData = String.format("a=caption&mode=dl&vt=srt&sid=%s&ss=%s&f=%s&filename=%s&from=gphone&e=%s", mSession.getSID(), seekTime, mediaEntry.getMediaId(), URLEncoder.encode(subtitleEntry.getFileName(), "UTF-8"), encoding);
                DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSubtitle paramsData:" + paramsData);

                QtsHttpConnection.doDownloadFile(mSession, destPath, cgi, paramsData, cancel, new IQtsHttpTransferedProgressListener() {
                    @Override
                    public void onProgress(long transferedFileLengthInBytes) {
                    }
                });
            }
            return tempDestFile;
        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public ArrayList<VSSearchSubtitleEntry> getSearchSubtitleInfoList(VSMediaEntry mediaEntry, String keyword, QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String paramsData, destUrl;
            paramsData = String.format("a=search_caption&sid=%s&f=%s", mSession.getSID(), mediaEntry.getMediaId());
            destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;

            if (!keyword.equals("")) {
                destUrl = destUrl + "&k=" + URLEncoder.encode(keyword, "UTF-8");
            }
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleInfoList xmlstring:" + xmlstring);
            ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlSearchSubtitleInfoListParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlSearchSubtitleInfoListResult data = VSXmlSearchSubtitleInfoListParser.getXMLData();
                if(data.getStatus().equals("0")){

                    ArrayList<VSSearchSubtitleEntry> dataArraylist = new ArrayList<>();
                    int itemCount = data.getItemCount();
                    for(int i=0; i<itemCount ; i++){
                        VSSearchSubtitleEntry subtitleEntry = new VSSearchSubtitleEntry();
                        subtitleEntry.setFileName( (data.getMovieName()).size() > 0 ? data.getMovieName().get(i) : "");
                        subtitleEntry.setType( (data.getType()).size() > 0 ? data.getType().get(i) : "");
                        subtitleEntry.setLanguage( (data.getLanguage()).size() > 0 ? data.getLanguage().get(i) : "");
                        subtitleEntry.setSites( (data.getSites()).size() > 0 ? data.getSites().get(i) : "");
                        subtitleEntry.setUrl( (data.getUrl()).size() > 0 ? data.getUrl().get(i) : "");
                        dataArraylist.add(subtitleEntry);
                    }
                    return dataArraylist;
                }
            }
            return null;

        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public void downloadSearchSubtitle(VSMediaEntry mediaEntry, VSSearchSubtitleEntry searchSubtitleEntry, QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String paramsData, destUrl;
            paramsData = String.format("a=download_caption&sid=%s&f=%s&url=%s", mSession.getSID(), mediaEntry.getMediaId(), searchSubtitleEntry.getUrl());
            destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] downloadSearchSubtitle xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            if(status != 0){
                throw new QtsHttpParameterInvalidException();
            }
        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public VSSearchSubtitleSetting getSearchSubtitleSettings(QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);
            String paramsData, destUrl;
            paramsData = String.format("a=get_subtitle_config&sid=%s", mSession.getSID());
            destUrl = String.format("%s/video/api/utility.php?", hostnamePort) + paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String xmlstring = retRequest.getContent();
            // the response carries the subtitle site password, so its content is not logged
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getSearchSubtitleSettings xmlstring received");
            ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            if (xmlR != null) {
                xmlR.setContentHandler(new VSXmlSearchSubtitleSettingParser());
                InputSource inputSource = new InputSource();
                inputSource.setByteStream(result_stream);
                xmlR.parse(inputSource);
                VSXmlSearchSubtitleSettingResult data = VSXmlSearchSubtitleSettingParser.getXMLData();
                if(data.getStatus().equals("0")){
                    VSSearchSubtitleSetting searchSubtitleSetting = new VSSearchSubtitleSetting();
                    searchSubtitleSetting.setSearchEnable(data.getEnable().equals("1"));
                    searchSubtitleSetting.setLoginAccount(data.getLogin().equals("1"));
                    searchSubtitleSetting.setLoginId(data.getId());
                    searchSubtitleSetting.setPassword(data.getPw());
                    for(int i = 0; i < data.getLangs().size(); i++) {
                        searchSubtitleSetting.setLangs(data.getLangs().get(i));
                    }
                    return searchSubtitleSetting;
                }
            }
            return null;
        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public VSPlayProgressEntry getPlayProgress(VSMediaEntry mediaEntry, QtsHttpCancelController cancel) throws Exception {
        try {
            String httpPrefix;
            String hostnamePort;
            int port;
            if(mSession.isSecureConnection()){
                httpPrefix = "https://";
            }
            else{
                httpPrefix = "http://";
            }
            if(mSession.isSecureConnection()){
                port = mSession.getSSLPortNum();
            }
            else{
                port = mSession.getPortNum();
            }
            hostnamePort = String.format("%s%s:%s", httpPrefix, mSession.getHostName(), port);

            String paramsData, destUrl;
            paramsData = String.format("a=recall_play_progress&sid=%s&f=%s", mSession.getSID(), mediaEntry.getMediaId());
            destUrl = String.format("%s/video/api/video.php?", hostnamePort) + paramsData;

            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayProgress destUrl:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String xmlstring = retRequest.getContent();
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getPlayProgress xmlstring:" + xmlstring);
            QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);
            int status = Integer.parseInt(cf.getTagValue("status"));
            VSPlayProgressEntry playProgressEntry = new VSPlayProgressEntry();
            if(status != 0){
                throw new QtsHttpParameterInvalidException();
            }
            playProgressEntry.setProgress(!cf.getTagValue("progress").equals("") ? Float.parseFloat(cf.getTagValue("progress")) : 0);
            playProgressEntry.setSubtitle(cf.getTagValue("subtitle"));
            playProgressEntry.setEncoding(cf.getTagValue("encoding"));
            return playProgressEntry;
        }
        catch (Exception e){
            throw e;
        }
    }

    @Override
    public void setPlayProgress(VSMediaEntry entry, VSPlayProgressEntry progressEntry, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            // The scheme and port follow the secure-connection flag: the SSL port with https,
            // otherwise the plain port.
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            String parames = String.format("a=save_play_progress&sid=%s&f=%s&filename=%s&ss=%s&e=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    URLEncoder.encode(progressEntry.getSubtitle(), "UTF-8"),
                    (progressEntry.getProgress() < 0) ? 0 : progressEntry.getProgress(),
                    progressEntry.getEncoding());

            // The URL ends in "?" so the query string can be appended directly.
            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			// The session id is masked in the log. The replace matches the literal "sid=" plus the
			// current SID, so a changed SID would go unmasked.
			DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayProgress destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            // Codes 84, 96, 101 and 102 map to specific exceptions and are never parsed as XML.
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the play progress request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] setPlayProgress xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // A missing or non-numeric tag value makes parseInt throw
                    // NumberFormatException, which reaches the caller unchanged.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    int save_progress = Integer.parseInt(cf.getTagValue("save_progress"));
                    // Saving counts as successful only when status is 0 and save_progress is 1.
                    // Anything else, including a failed save with status 0, is reported as an
                    // invalid parameter.
                    if ((status != 0) || (save_progress != 1)) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void keepHlsAlive(VSMediaEntry entry, long tid, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            // vt=keep_HLS_alive together with tid names the HLS session to keep open. The same tid
            // must be passed to stopHlsAlive.
            String parames = String.format("a=display&sid=%s&vt=keep_HLS_alive&f=%s&tid=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    tid);

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] keepHlsAlive destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the keep-alive request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] keepHlsAlive xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    // Only status 0 counts as success; any other value is reported as an invalid
                    // parameter.
                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void stopHlsAlive(VSMediaEntry entry, long tid, QtsHttpCancelController controller) throws Exception {
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            // vt=INTERRUPT_HLS ends the HLS session named by tid. It uses the same a=display
            // action as the keep-alive call.
            String parames = String.format("a=display&sid=%s&vt=INTERRUPT_HLS&f=%s&tid=%s",
                    mSession.getSID(),
                    entry.getMediaId(),
                    tid);

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopHlsAlive destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the server's reply to the stop request.
                    String xmlstring = retRequest.getContent();
					DebugLog.log("[QNAP-QDK]------[QNAP-Video] stopHlsAlive xmlstring:"+xmlstring);
                    QCL_CommonFunctions cf = new QCL_CommonFunctions(xmlstring);

                    int status = Integer.parseInt(cf.getTagValue("status"));
                    if (status != 0) {
                        throw new QtsHttpParameterInvalidException();
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * No special parcel contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public ArrayList<VSBookmarkEntry> getBookmarkList(VSMediaEntry entry, QtsHttpCancelController controller) throws Exception {
        // Stays null unless the reply parses with status "0", so callers must handle a null
        // result.
        ArrayList<VSBookmarkEntry> list = null;
        try {
            String https = "http://";
            int port;

            if (mSession.isSecureConnection()) {
                https = "https://";
                port = mSession.getSSLPortNum();
            }else {
                port = mSession.getPortNum();
            }
            String nasurl = String.format("%s%s:%s", https, mSession.getHostName(), port);

            String parames = String.format("a=get_bookmark&sid=%s&f=%s",
                    mSession.getSID(),
                    entry.getMediaId());

            String destUrl = String.format("%s/video/api/video.php?", nasurl);
            destUrl += parames;

			DebugLog.log("[QNAP-QDK]------[QNAP-Video] getBookmarkList destUrl:"+destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, controller);

            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
                default:
                    //Any other response carries the bookmark list XML.
                    String xmlstring = retRequest.getContent();

					DebugLog.log("[QNAP-QDK]------[QNAP-Video] getBookmarkList xmlstring:"+xmlstring);
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    ByteArrayInputStream result_stream = new ByteArrayInputStream(xmlstring.getBytes());

                    SAXParserFactory saxPF = SAXParserFactory.newInstance();
                    SAXParser saxP = saxPF.newSAXParser();
                    XMLReader xmlR = saxP.getXMLReader();

                    // With no XML reader, nothing is parsed and null is returned.
                    if (xmlR != null) {
                        // External entities in the server reply resolve to nothing.
                        xmlR.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });
                        VSXmlBookmarkListParser parser = new VSXmlBookmarkListParser();
                        xmlR.setContentHandler(parser);

                        InputSource inputSource = new InputSource();
                        inputSource.setByteStream(result_stream);
                        xmlR.parse(inputSource);

                        // The result is read through a static accessor on the parser class, not
                        // from the parser instance created above.
                        VSXmlBookmarkListResult data = VSXmlBookmarkListParser.getXMLData();

                        // Only status "0" builds a list. Any other status leaves the result null,
                        // while a success with zero items returns an empty list.
                        if (data.getStatus().equals("0")) {
                            list = new ArrayList<VSBookmarkEntry>();
                            for (int i = 0; i < data.getItemCount(); i++) {
                                VSBookmarkEntry bookmarkEntry = new VSBookmarkEntry();
                                // Each field list is either empty, in which case a default is
                                // used, or read at every index below the item count. A non-empty
                                // list must therefore hold at least getItemCount() entries.
                                bookmarkEntry.setBid((data.getBid().size() > 0) ? data.getBid().get(i) : "");
                                bookmarkEntry.setPosition((data.getPosition().size() > 0) ? data.getPosition().get(i) : 0);
                                bookmarkEntry.setMarkName((data.getMarkName().size() > 0) ? data.getMarkName().get(i) : "");
                                list.add(bookmarkEntry);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            throw e;
        }

        return list;
    }
}
