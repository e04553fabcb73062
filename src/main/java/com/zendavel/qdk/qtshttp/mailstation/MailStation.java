/*
 * Wraps one QtsHttpSession built from a QtsHttpServerInfo and turns mail-account actions into HTTP
 * requests against the server's api.php and filemanager.php scripts. Most methods choose http or
 * https and the plain or SSL port from the session's secure flag, then append the session SID and
 * their own fields. They send through QtsHttpConnection (doPost for the bulk mail actions,
 * setRequest for most others) and map transport codes and the JSON status field to results or
 * exceptions. login() has to succeed first: it stores the SID and builds stationInfo, whose app
 * version selects the UID layout for the bulk actions. Some calls temporarily raise the shared
 * session timeout.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.Qmail.QtsMailAccountNotFoundException;
import com.zendavel.qdk.qtshttp.exception.Qmail.QtsMailFolderNotFoundException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpForceSSLRedirectException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNetworkTimeoutException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpStationNotEnabledException;
import com.zendavel.qdk.qtshttp.exception.QtsSendMailException;
import com.zendavel.qdk.util.HelpUtil;
import com.zendavel.qdk.util.JsonParser;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both station interfaces on top of one session, so an instance serves one set of
 * credentials and keeps login state in mSid and stationInfo; logout leaves both fields as they
 * were. Because the timeout swaps write to the shared session, a request started on another thread
 * while a swap is in effect runs with whatever timeout is current at that moment.
 */
public class MailStation implements MailStationInterface, ExtraStationInterface {
    /**
     * Prefix for debug log lines written by several methods; it appears only in log text and is
     * never part of a request URL.
     */
    private static final String TAG = "[QNAP]---";
    private static final String SSLOFF = "http://";
    private static final String SSLON = "https://";
    /**
     * Charset name given to every URLEncoder.encode call in this class and to the password bytes
     * encoded at login.
     */
    private static final String ENC = "UTF-8";
    /**
     * Five minutes, 5 * 60 * 1000 = 300000 ms. It is swapped into the session for forwardMail and
     * saveMailToDraft unconditionally, and for composeMail and sendDraftMail only when an
     * attachment id list splits into at least one element.
     */
    private static final int WITH_ATTACHMENT_TIMEOUT = 5 * 60 * 1000;

    /**
     * The one session every request goes through: host, both ports, credentials, secure flag,
     * timeout, context and the SID that login stores. Methods read it on each call, so
     * updateHostNameAndPort and the timeout swaps affect every later request made by this
     * instance.
     */
    private QtsHttpSession mSession = null;

    /**
     * Two minutes, 2 * 60 * 1000 = 120000 ms, installed only while getGeneralMailList waits for a
     * mail list or search reply and then replaced by the previous value.
     */
    private int longTimeout = 2 * 60 * 1000; //2 min
    private boolean isGetListWithoutThumbIndex = false;

    /**
     * SID copy written by login and setmSid. Request URLs and isLogin read the session's SID
     * instead, so changing this field alone does not change what is sent to the server.
     */
    private String mSid;
    /**
     * Created by a login that returns status 1 with a usable SID, holding the SID, model names
     * and, when the reply has it, the server app version. It is null until then, and deleteMail,
     * archiveMail, moveMail, copyMail, restoreMail and markMail call getAppVersion on it before
     * sending, so using them before login throws NullPointerException.
     */
    private MMSStationInfo stationInfo;

    /**
     * Copies host, computer name, credentials, secure flag, both port numbers, agent name,
     * timeout, context, server id and the certificate-keeping choice into a new session. No
     * request is made here, and which of the two ports is used is decided per request from the
     * secure flag.
     */
    public MailStation(QtsHttpServerInfo serverInfo, int portNum, int sslPortNum, String agentName, int timeOutMilliseconds, Context context) {
        mSession = new QtsHttpSession();

        mSession.setHostName(serverInfo.getHostName());
        mSession.setComputerName(serverInfo.getComputerName());

        mSession.setUserName(serverInfo.getUserName());
        mSession.setPassword(serverInfo.getPassword());

        mSession.setSecureConnection(serverInfo.isSecureMode());

        mSession.setPortNum(portNum);
        mSession.setSSLPortNum(sslPortNum);

        mSession.setAgentName(agentName);
        mSession.setTimeOutMilliseconds(timeOutMilliseconds);
        mSession.setContext(context);
        mSession.setServerID(serverInfo.getServerID());
        mSession.setIsKeepCertificate(serverInfo.shouldKeepCertificate());
    }

    /**
     * Logs in with the user name and an encoded password, then parses the JSON reply. Status 1
     * with a usable SID stores it in mSid and the session and builds stationInfo; status 3 or an
     * unusable SID raises QtsHttpAuthorizationFailedException; any other status or an empty body
     * raises QtsHttpException. Transport codes are checked before parsing, and a forced-SSL
     * redirect is reported through QtsHttpForceSSLRedirectException carrying the target host and
     * port when they can be split out.
     */
    @Override
    public void login(QtsHttpCancelController cancel) throws Exception {
        // The user name is URL-encoded before going into the query so that characters such as & or
        // = inside it cannot end the user field early.
        String accountName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), MailStation.ENC));
        Base64 base64 = new Base64();
        // The password is Base64-encoded from its UTF-8 bytes and then URL-encoded, because Base64
        // output may contain +, / and =, which are reserved in a query. Traced: abc becomes YWJj
        // and needs no escaping, while ab becomes YWI= and is sent as YWI%3D.
        String accountPass = new String(base64.encode(mSession.getPassword().getBytes(MailStation.ENC)));
        String encAccountPass = URLEncoder.encode(accountPass, MailStation.ENC);
        String protocol;
        // Secure mode selects both the https scheme and the SSL port; the same two-step choice is
        // repeated at the start of each request method below.
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String destUrl = String.format("%s/qmail/mailapi/api.php?func=login&user=%s&pwd=%s", hostnamePort, accountName, encAccountPass);
        // the logged URL hides the password
        String logUrl = String.format("%s/qmail/mailapi/api.php?func=login&user=%s&pwd=%s", hostnamePort, accountName, "******");
        DebugLog.log("destUrl: " + logUrl);
        String logMessage = TAG + "login destUrl:" + logUrl;
        DebugLog.log(logMessage);
        // setRequest returns a response whose code carries transport-level failures; these codes
        // are examined before the body is touched, so a failed connection never reaches the JSON
        // parsing.
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

        // Timeout and station-not-enabled both become a plain QtsHttpException here, unlike the
        // list and mail methods, which raise the specific timeout and not-enabled exceptions. Any
        // response code not named in this switch falls through to JSON parsing.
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
            case QtsHttpConnection.RESPONSE_FORCE_SSL_REDIRECT:
                qtse = new QtsHttpForceSSLRedirectException();
                // The redirect target arrives in the content as host and port separated by a
                // colon: content h:443 sets address h and port 443. Any other number of
                // colon-separated parts leaves both unset, and the exception is thrown either way.
                String[] datas = retRequest.getContent().split(":");
                if (datas.length == 2) {
                    ((QtsHttpForceSSLRedirectException) qtse).setRedirectIPAddress(datas[0]);
                    ((QtsHttpForceSSLRedirectException) qtse).setRedirectPort(datas[1]);
                }
                throw qtse;
        }


        String jsonString = retRequest.getContent();
        logMessage = TAG + "login JsonString:" + jsonString;
        DebugLog.log(logMessage);

        // A null or empty body counts as a failed login, not as success, and raises
        // QtsHttpException from the else branch.
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JsonParser jsonParser = new JsonParser(jsonString);
                // A missing or non-numeric status makes parseInt throw; the catch below prints
                // that exception and rethrows it unchanged, as it does for the authorization
                // exceptions thrown inside this block.
                int status = Integer.parseInt(jsonParser.getTagValue("status"));

                switch (status) {
                    case 1:
                        mSid = jsonParser.getTagValue("sid");
                        // The text null is rejected along with a null reference and the empty
                        // string, so a SID with that spelling is treated the same as no SID at
                        // all.
                        if (mSid == null || mSid.equals("null") || mSid.isEmpty()) {
                            throw new QtsHttpAuthorizationFailedException();
                        }
                        // The model field is itself a JSON object and is parsed a second time to
                        // pull out the two model names stored in stationInfo.
                        JsonParser modelParser = new JsonParser(jsonParser.getTagValue("model"));
                        mSession.setSID(mSid);
                        stationInfo = new MMSStationInfo();
                        stationInfo.setSid(mSid);
                        stationInfo.setModelName(modelParser.getTagValue("modelName"));
                        stationInfo.setDisplayModelName(modelParser.getTagValue("displayModelName"));
                        // This is a substring test on the whole reply, so the word version
                        // anywhere in it triggers the lookup. When it is absent the version is
                        // never set, and if getAppVersion then returns null or empty the bulk mail
                        // methods use the comma-separated UID layout.
                        if (jsonString.contains("version")) {
                            stationInfo.setAppVersion(jsonParser.getTagValue("version"));
                        }
                        break;
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }


            } catch (Exception e) {
                // Every failure inside the parsing block, including the authorization and generic
                // exceptions raised just above, is printed and then rethrown unchanged to the
                // caller.
                e.printStackTrace();
                throw e;
            }
        } else {
            throw new QtsHttpException();
        }

    }

    /**
     * Ends the server session for the current SID. When isLogin() is false nothing is sent and
     * QtsHttpNotAuthorizedException is raised. A reply with status 0 raises
     * QtsHttpAuthorizationFailedException; any other status, and an empty body, return normally.
     */
    @Override
    public void logout() throws Exception {
        if (!this.isLogin()) {
            throw new QtsHttpNotAuthorizedException();
        }
        String protocol;

        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String destUrl = String.format("%s/qmail/mailapi/api.php?func=logout&sid=%s", hostnamePort, mSession.getSID());
        DebugLog.log(TAG + "---[QNAP-Mail] logout destUrl:" + destUrl);
        // This method takes no cancel argument, so the request is given a fresh controller that
        // nothing else holds.
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, new QtsHttpCancelController());
        // Unlike login, the forced-SSL redirect code is not listed here and falls through to JSON
        // parsing like any other unlisted code.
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
        }

        String jsonString = retRequest.getContent();
        String logMessage = TAG + "---[QNAP-Mail] logout jsonString:" + jsonString;
        DebugLog.log(logMessage);
        if (jsonString != null && !jsonString.isEmpty()) {
            try {
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                if (status == 0) {
                    throw new QtsHttpAuthorizationFailedException();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    // Servers from 1.3.2 on take one "uid[]" parameter per mail, older ones a comma separated list
    private String composeMailId(ArrayList<MMSMailEntry> mailList) {
        // Joins each entry's uid and folder with a dash. In the newer layout, entries (5, INBOX)
        // and (7, Sent) give &uid[]=5-INBOX&uid[]=7-Sent with each value URL-encoded; in the older
        // layout they give 5-INBOX,7-Sent, which callers URL-encode to 5-INBOX%2C7-Sent. An empty
        // list yields the empty string in both layouts, and so does any exception, including one
        // from a null stationInfo.
        String uidList = "";
        try {
            int itemCountOfPage = 0;
            // The same version test is applied by every caller when it decides whether to wrap
            // this string as &uid=, so the string built here matches the parameter layout placed
            // around it.
            if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                    && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
                for (int i = 0; i < mailList.size(); i++) {
                    itemCountOfPage++;
                    // Only the first item gets the opening &uid[]=; each later item receives its
                    // prefix from the separator appended after the item before it, so nothing
                    // dangles after the last one.
                    if (i == 0) {
                        uidList += "&uid[]=";
                    }
                    if (itemCountOfPage != mailList.size()) {
                        uidList += URLEncoder.encode(mailList.get(i).getUid() + "-" + mailList.get(i).getFolder(), MailStation.ENC) + "&uid[]=";
                    } else {
                        uidList += URLEncoder.encode(mailList.get(i).getUid() + "-" + mailList.get(i).getFolder(), MailStation.ENC);
                    }
                }
            } else {
                for (int i = 0; i < mailList.size(); i++) {
                    itemCountOfPage++;
                    // itemCountOfPage always equals i + 1, so comparing it with the list size is
                    // what suppresses the comma after the final entry.
                    if (itemCountOfPage != mailList.size()) {
                        uidList += mailList.get(i).getUid() + "-" + mailList.get(i).getFolder() + ",";
                    } else {
                        uidList += mailList.get(i).getUid() + "-" + mailList.get(i).getFolder();
                    }
                }
            }

        } catch (Exception e) {
            uidList = "";
        }
        return uidList;
    }

    /**
     * Shared worker for getMailList and searchMail: it builds one get_mail_list or search_mail
     * query, sends it under the long timeout and turns the JSON reply into an MMSMailInfo. Status
     * 1 fills total, optional validation fields and the entries from datas and then backups;
     * status 5 returns an empty result; statuses 0, 3, 4 and 16 raise exceptions; an empty body or
     * any other status returns null. filterEntry is dereferenced only when isSearch is true.
     */
    private MMSMailInfo getGeneralMailList(boolean isSearch, int accountID, String folderName, int filterType, String filterString, MMSSearchFilterEntry filterEntry, int days, int folderType, int page, int pageSize, int zone, QtsHttpCancelController cancel) throws Exception {
        MMSMailInfo mailInfo = new MMSMailInfo();

        try {
            String protocol;
            if (mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (mSession.isSecureConnection()) {
                port = mSession.getSSLPortNum();
            } else {
                port = mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            // The query starts right after the question mark and the SID field below is appended
            // with a leading ampersand, so the URL reads api.php?&sid= followed by the session
            // SID.
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort);
            //add sid to destUrl
            destUrl = destUrl + "&sid=" + mSession.getSID();

            if (isSearch) {
                destUrl = destUrl + "&func=search_mail";
            } else {
                destUrl = destUrl + "&func=get_mail_list";
            }

            // A null folder is sent as an empty folder value, because URLEncoder.encode would
            // throw NullPointerException on null.
            if (folderName == null) {
                folderName = "";
            }
            destUrl = destUrl + "&account_id=" + accountID;
            destUrl = destUrl + "&page=" + page;
            destUrl = destUrl + "&page_size=" + pageSize;
            // page and pageSize are appended as plain decimal integers, while the folder goes
            // through URLEncoder and then replaceBlank.
            destUrl = destUrl + "&folder=" + StringTranslator.replaceBlank(URLEncoder.encode(folderName, MailStation.ENC));

            //add filter to destUrl
            switch (filterType) {
                // filterType 0 to 11 each add one filter keyword, for example 2 adds
                // &filter=UNSEEN and 11 adds &filter=With_Attachment; any value outside that range
                // adds no filter field at all.
                case 0:
                    destUrl = destUrl + "&filter=ALL";
                    break;
                case 1:
                    destUrl = destUrl + "&filter=FLAGGED";
                    break;
                case 2:
                    destUrl = destUrl + "&filter=UNSEEN";
                    break;
                case 3:
                    destUrl = destUrl + "&filter=UNANSWERED";
                    break;
                case 4:
                    destUrl = destUrl + "&filter=DELETED";
                    break;
                case 5:
                    destUrl = destUrl + "&filter=UNDELETED";
                    break;
                case 6:
                    destUrl = destUrl + "&filter=Hightest_Priority";
                    break;
                case 7:
                    destUrl = destUrl + "&filter=Hight_Priority";
                    break;
                case 8:
                    destUrl = destUrl + "&filter=Normal_Priority";
                    break;
                case 9:
                    destUrl = destUrl + "&filter=Low_Priority";
                    break;
                case 10:
                    destUrl = destUrl + "&filter=Lowest_Priority";
                    break;
                case 11:
                    destUrl = destUrl + "&filter=With_Attachment";
                    break;
            }


            if (isSearch) {
                // The search text is URL-encoded without the replaceBlank step applied to folder
                // names, and a null filterString makes URLEncoder throw, so a search needs a
                // non-null string, possibly empty.
                destUrl = destUrl + "&str=" + URLEncoder.encode(filterString, MailStation.ENC);

                // Searching everything sends header=text. Otherwise the selected fields are joined
                // with commas in a fixed order, subject, body, from, to, cc, bcc: subject and from
                // selected gives &header=subject,from, and no field selected falls back to
                // header=text.
                if (filterEntry.isSearchAll()) {
                    destUrl = destUrl + "&header=text";
                } else {
                    int searchCount = 0;
                    String searchStr = "";

                    if (filterEntry.isSearchSubject()) {
                        searchStr = searchStr + "subject";
                        searchCount++;
                    }
                    if (filterEntry.isSearchContent()) {
                        if (searchCount > 0) {
                            searchStr = searchStr + "," + "body";
                        } else {
                            searchStr = searchStr + "body";
                        }
                        searchCount++;
                    }
                    if (filterEntry.isSearchFrom()) {
                        if (searchCount > 0) {
                            searchStr = searchStr + "," + "from";
                        } else {
                            searchStr = searchStr + "from";
                        }
                        searchCount++;
                    }
                    if (filterEntry.isSearchTo()) {
                        if (searchCount > 0) {
                            searchStr = searchStr + "," + "to";
                        } else {
                            searchStr = searchStr + "to";
                        }
                        searchCount++;
                    }
                    if (filterEntry.isSearchCc()) {
                        if (searchCount > 0) {
                            searchStr = searchStr + "," + "cc";
                        } else {
                            searchStr = searchStr + "cc";
                        }
                        searchCount++;
                    }
                    if (filterEntry.isSearchBcc()) {
                        if (searchCount > 0) {
                            searchStr = searchStr + "," + "bcc";
                        } else {
                            searchStr = searchStr + "bcc";
                        }
                        searchCount++;
                    }
                    if (searchCount == 0) {
                        destUrl = destUrl + "&header=text";
                    } else {
                        destUrl = destUrl + "&header=" + searchStr;
                    }
                }
            }

            // Only a positive day count adds the since field, so days 7 adds &since=7 while 0 or a
            // negative value sends nothing.
            if (days > 0) {
                destUrl = destUrl + "&since=" + days;
            }

            // folderType 0 sends scope=all and 2 sends scope=sub; any other value, including the 1
            // that getMailList always passes, sends no scope field.
            if (folderType == 0) {
                destUrl = destUrl + "&scope=all";
            } else if (folderType == 2) {
                destUrl = destUrl + "&scope=sub";
            }

            // Zone 0 or below sends no zone field, and a listing sends a positive zone unchanged.
            // Traced for a search: zone 1 gives &zone=1 and zone 2 gives &zone=0, so every
            // positive input still produces a zone field.
            if (zone > 0) {
                if (isSearch) {
                    if (zone > 1) {
                        zone = 0; // searching falls back to zone 0 for zones above 1
                    }
                }

                destUrl += String.format("&zone=%d", zone);
            }

            DebugLog.log("0217 getmail : " + destUrl);
            // The long timeout is installed only for this request and the previous value is
            // restored in finally, even when setRequest throws; skipping the restore would leave
            // the two-minute limit on every later request of this instance.
            int previousTimeout = mSession.getTimeOutMilliseconds();
            mSession.setTimeOutMilliseconds(longTimeout);
            QtsHttpResponse retRequest;
            try {
                retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            } finally {
                mSession.setTimeOutMilliseconds(previousTimeout);
            }

            // Here timeout and station-not-enabled raise their specific exceptions, and any
            // unlisted response code continues to body parsing.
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
            }

            String jsonString = retRequest.getContent();

            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jsonParser = new JsonParser(jsonString);
                // The status decides the outcome: 0 raises QtsHttpException, 1 parses data, 3
                // raises an authorization failure, 4 account-not-found, 5 gives an empty result,
                // 16 folder-not-found; any other value leaves the switch and the method returns
                // null.
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        // total is the server's count for the whole query and is stored apart from
                        // the page of entries parsed below, so it can exceed the number of entries
                        // returned.
                        mailInfo.setTotal(Integer.parseInt(jsonParser.getTagValue("total")));
                        DebugLog.log("0217 getmail Total : " + mailInfo.getTotal());

                        // Validation data is optional and found by substring tests on the raw
                        // text, so each of the three fields is copied only when its key appears
                        // somewhere in the reply, nested or not.
                        if (jsonString.contains(Constants.VALIDATE_KEY)) {

                            String validateString = jsonParser.getTagValue(Constants.VALIDATE_KEY);
                            if (validateString != null && !validateString.isEmpty()) {
                                JsonParser validator = new JsonParser(validateString);
                                if (validateString.contains(Constants.VALIDATE_VALID)) {
                                    mailInfo.setValidateValid(Boolean.parseBoolean(validator.getTagValue(Constants.VALIDATE_VALID)));
                                }
                                if (validateString.contains(Constants.VALIDATE_USERNAME)) {
                                    mailInfo.setValidateUsername(validator.getTagValue(Constants.VALIDATE_USERNAME));
                                }
                                if (validateString.contains(Constants.VALIDATE_URL)) {
                                    mailInfo.setValidateUrl(validator.getTagValue(Constants.VALIDATE_URL));
                                }
                            }
                        }

                        // A null datas array is skipped, but inside each object the org.json
                        // getters throw JSONException for any missing required key, which aborts
                        // the whole call rather than skipping that one entry.
                        JSONArray dataArray = jsonParser.getJsonArray("datas");
                        ArrayList<MMSMailEntry> emailList = new ArrayList<>();

                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                MMSMailEntry mailEntry = new MMSMailEntry();
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                // Entries from datas get zone type 0. In the flags object only the
                                // attachment flag is required; seen and flagged are copied only
                                // when present, and every entry starts unselected.
                                mailEntry.setZoneType(0);
                                mailEntry.setId(dataObject.getInt(Constants.ID));
                                mailEntry.setUid(dataObject.getInt(Constants.UID));
                                mailEntry.setSubject(dataObject.getString(Constants.SUBJECT));
                                mailEntry.setFrom(dataObject.getString(Constants.FROM));
                                mailEntry.setTo(dataObject.getString(Constants.TO));
                                mailEntry.setCc(dataObject.getString(Constants.CC));
                                mailEntry.setBcc(dataObject.getString(Constants.BCC));
                                mailEntry.setReplyTo(dataObject.getString(Constants.REPLY_TO));
                                mailEntry.setDate(dataObject.getString(Constants.DATE));
                                mailEntry.setSize(dataObject.getLong(Constants.SIZE));
                                mailEntry.setEncoding(dataObject.getString(Constants.ENCODING));
                                mailEntry.setCharset(dataObject.getString(Constants.CHARSET));
                                mailEntry.setContentType(dataObject.getString(Constants.CONTENT_TYPE));
                                mailEntry.setTimeStamp(dataObject.getLong(Constants.TIMESTAMP));
                                mailEntry.setPriority(dataObject.getString(Constants.PRIORITY));
                                mailEntry.setFolder(dataObject.getString(Constants.FOLDER));

                                JSONObject flagObject = dataObject.getJSONObject("flags");
                                mailEntry.setHasAttachment(flagObject.getBoolean(Constants.HAS_ATTACHMENT));

                                if (flagObject.has(Constants.IS_SEEN)) {
                                    mailEntry.setIsSeen(flagObject.getBoolean(Constants.IS_SEEN));
                                }
                                if (flagObject.has(Constants.IS_FLAGGED)) {
                                    mailEntry.setIsFlagged(flagObject.getBoolean(Constants.IS_FLAGGED));
                                }
                                mailEntry.setIsSelected(false);
                                emailList.add(mailEntry);
                            }
                        }
                        DebugLog.log("0217 getmail datas list : " + emailList.size());

                        // Backup entries are appended after all online entries with zone type 1
                        // and additionally copy the deleted flag, so the final list holds every
                        // datas entry first and then every backups entry.
                        JSONArray dataArrayBackup = jsonParser.getJsonArray("backups");
                        if (dataArrayBackup != null) {
                            for (int i = 0; i < dataArrayBackup.length(); i++) {
                                MMSMailEntry mailEntry = new MMSMailEntry();
                                JSONObject dataObject = dataArrayBackup.getJSONObject(i);
                                mailEntry.setZoneType(1);
                                mailEntry.setId(dataObject.getInt(Constants.ID));
                                mailEntry.setUid(dataObject.getInt(Constants.UID));
                                mailEntry.setSubject(dataObject.getString(Constants.SUBJECT));
                                mailEntry.setFrom(dataObject.getString(Constants.FROM));
                                mailEntry.setTo(dataObject.getString(Constants.TO));
                                mailEntry.setCc(dataObject.getString(Constants.CC));
                                mailEntry.setBcc(dataObject.getString(Constants.BCC));
                                mailEntry.setReplyTo(dataObject.getString(Constants.REPLY_TO));
                                mailEntry.setDate(dataObject.getString(Constants.DATE));
                                mailEntry.setSize(dataObject.getLong(Constants.SIZE));
                                mailEntry.setEncoding(dataObject.getString(Constants.ENCODING));
                                mailEntry.setCharset(dataObject.getString(Constants.CHARSET));
                                mailEntry.setContentType(dataObject.getString(Constants.CONTENT_TYPE));
                                mailEntry.setTimeStamp(dataObject.getLong(Constants.TIMESTAMP));
                                mailEntry.setPriority(dataObject.getString(Constants.PRIORITY));
                                mailEntry.setFolder(dataObject.getString(Constants.FOLDER));

                                JSONObject flagObject = dataObject.getJSONObject("flags");
                                mailEntry.setHasAttachment(flagObject.getBoolean(Constants.HAS_ATTACHMENT));

                                if (flagObject.has(Constants.IS_SEEN)) {
                                    mailEntry.setIsSeen(flagObject.getBoolean(Constants.IS_SEEN));
                                }
                                if (flagObject.has(Constants.IS_FLAGGED)) {
                                    mailEntry.setIsFlagged(flagObject.getBoolean(Constants.IS_FLAGGED));
                                }
                                if (flagObject.has(Constants.IS_DELETED)) {
                                    mailEntry.setIsDeleted(flagObject.getBoolean(Constants.IS_DELETED));
                                }
                                mailEntry.setIsSelected(false);
                                emailList.add(mailEntry);
                            }
                        }
                        DebugLog.log("0217 getmail list Total : " + emailList.size());

                        mailInfo.setMailList(emailList);
                        return mailInfo;
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsMailAccountNotFoundException();
                    case 5:
                        // Status 5 is treated as an empty result rather than as an error, so
                        // callers receive total 0 and a non-null, empty list.
                        mailInfo.setTotal(0);
                        ArrayList<MMSMailEntry> emptyList = new ArrayList<>();
                        mailInfo.setMailList(emptyList);
                        return mailInfo;
                    case 16:
                        throw new QtsMailFolderNotFoundException();
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    /**
     * Fetches the user's mail accounts. Status 1 reads total, the default account id and, for each
     * account, its id, names and four special-folder values. Status 0 with total 0, or status 1
     * with total 0, returns an empty list; status 0 with any other total raises QtsHttpException;
     * status 3 raises QtsHttpAuthorizationFailedException; an empty body or any other status
     * returns null.
     */
    @Override
    public MMSMailAccountInfo getAccountInfoList(QtsHttpCancelController cancel) throws Exception {
        MMSMailAccountInfo acntInfo = new MMSMailAccountInfo();
        String protocol;

        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String requestParmas = String.format("func=get_account_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        // Account listing runs with the caller's cancel controller and the session's normal
        // timeout, unlike the mail list, which raises it.
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0: {
                    // Status 0 is accepted as an empty listing only when total is also 0; the same
                    // status with any other total is reported as a failure.
                    int total = Integer.parseInt(jsonParser.getTagValue("total"));
                    if (total != 0) {
                        throw new QtsHttpException();
                    } else {
                        acntInfo.setTotal(total);
                        ArrayList<MMSMailAccountEntry> acntList = new ArrayList<>();
                        acntInfo.setAccountList(acntList);
                        return acntInfo;
                    }
                }
                case 1: {
                    int total = Integer.parseInt(jsonParser.getTagValue("total"));
                    acntInfo.setTotal(total);
                    ArrayList<MMSMailAccountEntry> acntList = new ArrayList<>();
                    if (total == 0) {
                        acntInfo.setAccountList(acntList);
                        return acntInfo;
                    }

                    // default_account_id is read only when total is non-zero, since the zero case
                    // has already returned with an empty list.
                    acntInfo.setDefaultAccountID(Integer.parseInt(jsonParser.getTagValue("default_account_id")));

                    JSONArray dataArray = jsonParser.getJsonArray("datas");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MMSMailAccountEntry acntEntry = new MMSMailAccountEntry();
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        acntEntry.setAccountID(dataObject.getInt("account_id"));
                        acntEntry.setAccountName(dataObject.getString("account_name"));
                        acntEntry.setDisplayName(dataObject.getString("display_name"));

                        // special_folders is itself a JSON object; the drafts, sent, junk and
                        // trash mailbox values are stored on the entry under their JSON key names.
                        String specialFolders = dataObject.getString("special_folders");

                        try {
                            JsonParser jsonParserTemp = new JsonParser(specialFolders);

                            String specKey = "drafts_mbox";
                            String specVal = jsonParserTemp.getTagValue(specKey);
                            acntEntry.addSpecialInfo(specKey, specVal);

                            specKey = "sent_mbox";
                            specVal = jsonParserTemp.getTagValue(specKey);
                            acntEntry.addSpecialInfo(specKey, specVal);

                            specKey = "junk_mbox";
                            specVal = jsonParserTemp.getTagValue(specKey);
                            acntEntry.addSpecialInfo(specKey, specVal);

                            specKey = "trash_mbox";
                            specVal = jsonParserTemp.getTagValue(specKey);
                            acntEntry.addSpecialInfo(specKey, specVal);
                        } catch (Exception e) {
                            // A malformed special_folders value is printed and ignored, and the
                            // account is still added with whichever special entries were stored
                            // before the failure.
                            e.printStackTrace();
                        }

                        acntList.add(acntEntry);
                    }


                    acntInfo.setAccountList(acntList);

                    return acntInfo;
                }
                case 3: {
                    throw new QtsHttpAuthorizationFailedException();
                }
            }
        }
        return null;
    }

    /**
     * Reads the server's address and port settings from get_domain_ip and returns them in a map
     * under nine fixed keys, the same names as in the nested reply object. Status 1 fills the map;
     * 0, 4 and 6 raise QtsHttpException, 2 an invalid-parameter exception and 3 an authorization
     * failure; any other status returns the empty map.
     */
    @Override
    public Map<String, String> getDomainList(QtsHttpCancelController cancel) throws Exception {
        HashMap<String, String> questMap = new HashMap<>();

        String protocol;

        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String requestParmas = String.format("func=get_domain_ip&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        DebugLog.log("destUrl: " + destUrl);
        // The caller's cancel controller is not passed on; the request gets a new controller, so
        // cancelling through the argument has no effect on it.
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, new QtsHttpCancelController());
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
        }

        String jsonString = retRequest.getContent();


        // An empty body raises QtsHttpException instead of returning an empty map.
        if (jsonString.isEmpty()) {
            throw new QtsHttpException();
        } else {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    // domain_ip is a nested JSON object; each of the nine keys is put into the map
                    // with whatever getTagValue returns for it, so the map always receives all
                    // nine keys on status 1.
                    String domain_ip = jsonParser.getTagValue("domain_ip");
                    jsonParser = new JsonParser(domain_ip);

                    String key = "LANIP";
                    String value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "LANIP_LIST";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "MyCloudNAS";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "DDNS";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "EXTIP";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "INNERPORT";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "INNERPORT_SSL";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "EXTPORT";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    key = "EXTPORT_SSL";
                    value = jsonParser.getTagValue(key);
                    questMap.put(key, value);

                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                case 6:
                    throw new QtsHttpException();
            }
        }
        return questMap;
    }

    /**
     * Lists one folder page through getGeneralMailList with isSearch false, an empty search
     * string, no filter entry and folderType 1, which sends no scope field; the result is returned
     * as is, including null for unhandled statuses.
     */
    @Override
    public MMSMailInfo getMailList(int accountID, int page, int pageSize, int days, int filterType, String folderName, int zone, QtsHttpCancelController cancel) throws Exception {
        MMSMailInfo mailInfo = null;

        try {
            mailInfo = getGeneralMailList(false, accountID, folderName, filterType, "", null, days, 1, page, pageSize, zone, cancel);
        } catch (Exception e) {

            throw e;
        }

        return mailInfo;
    }

    /**
     * Lists one page of a NAS folder through filemanager.php get_list and turns each returned item
     * into a QCL_FileItem. total decides the result: 0 returns an empty list, otherwise datas is
     * parsed, and a reply without total returns an MMSNASFileInfo with nothing set. Every
     * exception is printed and rethrown.
     */
    @Override
    public MMSNASFileInfo getNASFileListInFolder(String folder, int page, int pageSize, int order, int orderBy, boolean showHiddenFile, QtsHttpCancelController cancel) throws Exception {
        MMSNASFileInfo nasFileInfo = new MMSNASFileInfo();
        try {
            String encodedFolder = StringTranslator.replaceBlank(URLEncoder.encode(folder, ENC));
            String protocol;

            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            // page is sent as start and pageSize as limit, while is_iso=0 and list_mode=all are
            // fixed; the folder was URL-encoded and passed through replaceBlank above.
            String requestParmas = String.format("func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d", mSession.getSID(), encodedFolder, pageSize, page);
            String destUrl = String.format("%s/qmail/mailapi/filemanager.php?", hostnamePort) + requestParmas;
            if (showHiddenFile) {
                destUrl = destUrl + "&hidden_file=1";
            } else {
                destUrl = destUrl + "&hidden_file=0";
            }

            // order 0 to 3 picks natural, modification-time, size or type sorting, and other
            // values send no sort field; orderBy 0 sends ascending and any other value descending.
            switch (order) {
                case 0:
                    destUrl = destUrl + "&sort=natural";
                    break;
                case 1:
                    destUrl = destUrl + "&sort=mt";
                    break;
                case 2:
                    destUrl = destUrl + "&sort=filesize";
                    break;
                case 3:
                    destUrl = destUrl + "&sort=filetype";
                    break;
            }
            if (orderBy == 0) {
                destUrl = destUrl + "&dir=ASC";
            } else {
                destUrl = destUrl + "&dir=DESC";
            }
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                    throw new QtsHttpNetworkTimeoutException();
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpStationNotEnabledException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                ArrayList<QCL_FileItem> fileItemList = new ArrayList<>();
                // This reply is parsed with org.json directly rather than JsonParser, and no
                // status field is consulted; the presence and value of total alone decide what is
                // returned.
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null && jsonObject.has("total")) {
                    int total = jsonObject.getInt("total");
                    nasFileInfo.setTotal(total);
                    if (total == 0) {
                        nasFileInfo.setNasFileList(fileItemList);
                        return nasFileInfo;
                    }
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("datas").toString());
                    String album = "";
                    String artist = "";
                    String title = "";
                    String trackNumber = "";
                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                        JSONObject fileObject = jsonArray.getJSONObject(idx);
                        String fileName = fileObject.getString("filename");
                        String path = "";
                        String time = fileObject.getString("mt");

                        // When epochmt is present it replaces mt: the seconds value is multiplied
                        // by 1000 to get milliseconds, so epochmt 90 becomes 90000 ms, and
                        // formatted as yyyy/MM/dd HH:mm:ss in the device's default time zone.
                        if (fileObject.has("epochmt")) {
                            long epoch = Long.valueOf(fileObject.getLong("epochmt")) * 1000;
                            Date date = new Date(epoch);
                            Format format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            time = format.format(date).toString();
                        }

                        String size = fileObject.getString("filesize");
                        boolean isSubfolder = false;
                        String extentionName = "";
                        String image = "";
                        String fileType = "";

                        // Folders get the type Folder and empty extension and path. Files take the
                        // text after the last dot as both extension and image name, so a.tar.gz
                        // gives gz, and README, having no dot, gives README because lastIndexOf
                        // returns -1.
                        if (fileObject.getString("isfolder").equals("1")) //folder
                        {
                            isSubfolder = true;
                            fileType = "Folder";
                            extentionName = "";
                            path = "";
                        } else //file
                        {
                            extentionName = fileName.substring(fileName.lastIndexOf(".") + 1);
                            image = extentionName;
                            // A file's path is the requested folder, the platform separator and
                            // the name, so folder /Public and name a.txt give /Public/a.txt.
                            path = folder + File.separator + fileName;
                        }
                        QCL_FileItem item = new QCL_FileItem(fileName, extentionName, image, path, "", time, isSubfolder, fileType, album, artist, title, trackNumber, size, null);
                        fileItemList.add(item);
                    }
                    nasFileInfo.setNasFileList(fileItemList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return nasFileInfo;
    }

    /**
     * Lists the NAS share roots through filemanager.php get_tree with node share_root. An entry is
     * kept only if its icon class is folder, external or iso; each kept entry becomes a folder
     * item, and total is set to the number kept rather than the length of the reply array.
     * Exceptions are rethrown.
     */
    @Override
    public MMSNASFileInfo getNASShareRootFolderList(QtsHttpCancelController cancel) throws Exception {
        MMSNASFileInfo nasSharedFoldersList = new MMSNASFileInfo();
        try {
            String protocol;

            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
            String requestParmas = String.format("func=get_tree&sid=%s&is_iso=0&node=share_root", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/filemanager.php?", hostnamePort) + requestParmas;
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            switch (retRequest.getResponseCode()) {
                case QtsHttpConnection.RESPONSE_TIMEOUT:
                    throw new QtsHttpNetworkTimeoutException();
                case QtsHttpConnection.RESPONSE_STATION_NOT_ENABLED:
                    throw new QtsHttpStationNotEnabledException();
                case QtsHttpConnection.RESPONSE_SERVER_NOT_EXIST:
                    throw new QtsHttpServerNotExistException();
                case QtsHttpConnection.RESPONSE_SSL_CERTIFICATE:
                    throw new QtsHttpSSLCertificateException();
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                ArrayList<QCL_FileItem> fileItemList = new ArrayList<QCL_FileItem>();
                // This reply is parsed as a top-level JSON array with no status field; a reply
                // that is a JSON object instead throws JSONException, which is rethrown to the
                // caller.
                JSONArray jsonArray = new JSONArray(jsonString);
                String album = "";
                String artist = "";
                String title = "";
                String trackNumber = "";

                if (jsonArray != null) {
                    for (int idx = 0; idx < jsonArray.length(); idx++) {
                        JSONObject fileObject = jsonArray.getJSONObject(idx);
                        String fileName = fileObject.getString("text");
                        String originalPath = "";
                        boolean readable = true;
                        if (fileObject.has("realpath")) {
                            originalPath = fileObject.getString("realpath");
                        }
                        if (fileObject.has("cls")) {
                            // cls equal to x in either case marks the entry unreadable; a missing
                            // cls or any other value leaves it readable.
                            if (fileObject.getString("cls").equalsIgnoreCase("x")) {
                                readable = false;
                            } else {
                                readable = true;
                            }
                        }

                        String iconCls = fileObject.getString("iconCls");
                        boolean isSubfolder = iconCls.equals("folder") || iconCls.equals("external") || iconCls.equals("iso");

                        if (!readable || !isSubfolder) { // only readable folders are listed
                            continue;
                        }

                        // The id field replaces realpath as the item's original path, and the
                        // item's path is a get_tree URL on the same host with node set to that id.
                        originalPath = fileObject.getString("id");
                        String server_path = hostnamePort + "/qmail/mailapi/filemanager.php?func=get_tree&sid=" + mSession.getSID() + "&is_iso=0&node=" + originalPath;

                        QCL_FileItem item = new QCL_FileItem(fileName, "", "", server_path, originalPath, "", isSubfolder, "Folder", album, artist, title, trackNumber);
                        fileItemList.add(item);
                    }
                    nasSharedFoldersList.setNasFileList(fileItemList);
                    nasSharedFoldersList.setTotal(fileItemList.size());
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return nasSharedFoldersList;
    }

    /**
     * Builds the get_mail_content URL for one message without sending anything; the cancel
     * controller is not used. mimeID is inserted as given while the folder is URL-encoded, and uid
     * is formatted with %s so the long appears in decimal. The returned URL can be passed to
     * fetchMailContent, which performs the request.
     */
    @Override
    public String getMailContent(long uid, int accountID, String mimeID, int unread, String folder, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port = this.mSession.isSecureConnection() ? this.mSession.getSSLPortNum() : this.mSession.getPortNum();

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String requestParmas = String.format("func=get_mail_content&sid=%s", mSession.getSID());
        String paramsData = String.format("&uid=%s&account_id=%d&mimetype=%s&unread=%d&folder=%s", uid, accountID, mimeID, unread, StringTranslator.replaceBlank(URLEncoder.encode(folder, MailStation.ENC)));
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;

        return destUrl;
    }

    /**
     * Fetches a message's attachment metadata. Status 1 returns total plus one entry per datas
     * element; 0, 4 and 6 raise QtsHttpException, 2 an invalid-parameter exception and 3 an
     * authorization failure; any other status or an empty body returns null.
     */
    @Override
    public MMSMailAttachmentInfo getMailAttachmentList(long uid, int accountID, String folder, QtsHttpCancelController cancel) throws Exception {
        MMSMailAttachmentInfo attInfo = new MMSMailAttachmentInfo();
        // The folder argument is URL-encoded and passed through replaceBlank in place, so only the
        // encoded form goes into the query below.
        folder = StringTranslator.replaceBlank(URLEncoder.encode(folder, MailStation.ENC));
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String paramsData = String.format("&uid=%s&account_id=%d&folder=%s", uid, accountID, folder);
        String requestParmas = String.format("func=get_attachment_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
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
        }

        String jsonString = retRequest.getContent();


        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    // Attachment fields are read with org.json getters that throw JSONException
                    // for a missing key, so one malformed entry aborts the whole call rather than
                    // being skipped.
                    attInfo.setTotal(Integer.parseInt(jsonParser.getTagValue(Constants.TOTAL)));
                    JSONArray dataArray = jsonParser.getJsonArray("datas");
                    ArrayList<MMSMailAttachmentEntry> attEntryList = new ArrayList<MMSMailAttachmentEntry>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        MMSMailAttachmentEntry ma = new MMSMailAttachmentEntry();
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        ma.setFileName(dataObject.getString(Constants.FILE_NAME));
                        ma.setAttachmentID(dataObject.getInt(Constants.MIME_ID));
                        ma.setMimeType(dataObject.getString(Constants.MIME_TYPE));
                        ma.setCharset(dataObject.getString(Constants.CHARSET));
                        ma.setSize(dataObject.getLong(Constants.SIZE));
                        ma.setEncoding(dataObject.getString(Constants.ENCODING));
                        attEntryList.add(ma);
                    }
                    attInfo.setMailList(attEntryList);

                    return attInfo;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpException();
                case 6:
                    throw new QtsHttpException();
            }
        }
        return null;
    }

    /**
     * Returns the stationInfo object created by login, or null if no login has yet produced status
     * 1 with a usable SID.
     */
    @Override
    public MMSStationInfo getStationInformation() {
        return this.stationInfo;
    }

    /**
     * Requests qsyncPrepare.cgi under cgi-bin/filemanager with the URL-encoded user name and
     * returns the MAC0 value from the reply. It uses the same scheme and port choice as the mail
     * calls but sends no sid field, and transport codes map as in login apart from the redirect
     * case.
     */
    @Override
    public String getMacAddress0(QtsHttpCancelController cancel) throws Exception {
        String mac0 = "";
        String accountName = StringTranslator.replaceBlank(URLEncoder.encode(mSession.getUserName(), MailStation.ENC));

        try {
            String protocol;

            // The scheme is chosen here without ://, which the format string below supplies
            // between scheme and host.
            if (this.mSession.isSecureConnection()) protocol = "https";
            else protocol = "http";
            int port = mSession.getPortNum();
            if (this.mSession.isSecureConnection())
                port = mSession.getSSLPortNum();

            String destUrl = protocol + String.format("://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?user=%s", mSession.getHostName(), String.valueOf(port), accountName);
            String logMessage = TAG + "getMacAddress0 destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            logMessage = TAG + "getMacAddress0 jsonString:" + jsonString;
            DebugLog.log(logMessage);
            // A null body returns the empty string set at the start; an empty body is handed to
            // JsonParser like any other content.
            if (jsonString != null) {
                JsonParser jsonParser = new JsonParser(jsonString);
                mac0 = jsonParser.getTagValue("MAC0");
            }
        } catch (Exception e) {

            throw e;
        }
        return mac0;
    }

    /**
     * Builds a save_attachment URL without sending it: mimeID goes into part and downloadID into
     * download, and the folder is URL-encoded first. The cancel controller is not used; the URL
     * can be passed to downloadFile, which saves it to a local path.
     */
    @Override
    public String getDownloadFileURL(long uid, int accountID, int mimeID, int downloadID, String folder, QtsHttpCancelController cancel) throws Exception {
        folder = StringTranslator.replaceBlank(URLEncoder.encode(folder, MailStation.ENC));
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port = this.mSession.isSecureConnection() ? this.mSession.getSSLPortNum() : this.mSession.getPortNum();

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String requestParmas = String.format("func=save_attachment&sid=%s", mSession.getSID());
        String paramsData = String.format("&uid=%s&account_id=%d&part=%d&download=%d&folder=%s", uid, accountID, mimeID, downloadID, folder);
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;

        return destUrl;
    }

    /**
     * Sends a reply to bmInfo, or saves it when draft is true, through reply_mail as one GET
     * request. all is inserted unencoded and includeSource becomes take_source 1 or 0. Status 0
     * raises QtsHttpException, 3, 4, 6, 8 and 9 an authorization failure and 10
     * QtsSendMailException; any other status, success included, and an empty body return without
     * error.
     */
    @Override
    public void replyMail(MMSMailEntry bmInfo, int accountID, String all, boolean includeSource, MMSBasicMailEntry be, String composeId, String attachmentId, boolean draft, QtsHttpCancelController cancel) throws Exception {
        int rTakeSourceCardValue = 0;
        if (includeSource) {
            rTakeSourceCardValue = 1;
        }
        String rSubjectValue = StringTranslator.replaceBlank(URLEncoder.encode(be.getSubject(), MailStation.ENC));
        String rContentValue = StringTranslator.replaceBlank(URLEncoder.encode(be.getContent(), MailStation.ENC));

        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String sourceUidFolder = bmInfo.getUid() + "-" + bmInfo.getFolder();
        // reply_uid carries the numeric uid alone while the source folder travels separately as
        // folder, URL-encoded but without replaceBlank.
        String paramsData = String.format("&reply_uid=%d&account_id=%d&all=%s&take_source=%d&subject=%s&content=%s&folder=%s", bmInfo.getUid(), accountID, all, rTakeSourceCardValue, rSubjectValue, rContentValue, URLEncoder.encode(bmInfo.getFolder(), MailStation.ENC));


        String paramsRecv = String.format("&to=%s&cc=%s&bcc=%s", URLEncoder.encode(be.getToEmailId(), MailStation.ENC), URLEncoder.encode(be.getCcEamilId(), MailStation.ENC), URLEncoder.encode(be.getBccEmailId(), MailStation.ENC));
        String requestParmas = String.format("func=reply_mail&sid=%s", mSession.getSID());

        String attchParms = null;
        String tempAttachmentId = null;
        // A non-empty attachment id list is URL-encoded; null or empty is passed through, and
        // String.format prints null as the text null, so compose_id and attachment_id fields are
        // present in every reply URL.
        if (attachmentId != null && !attachmentId.isEmpty()) {
            tempAttachmentId = StringTranslator.replaceBlank(URLEncoder.encode(attachmentId, MailStation.ENC));
        } else {
            tempAttachmentId = attachmentId;
        }
        attchParms = String.format("&compose_id=%s&attachment_id=%s", composeId, tempAttachmentId);

        String paramsDraft = "";
        if (draft) {
            paramsDraft = "&draft=1";
        }

        // Parts are joined in a fixed order: function and SID, message fields, attachment fields,
        // recipients, then the optional draft flag.
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms + paramsRecv + paramsDraft;
        DebugLog.log("destUrl Reply mail :" + destUrl);
        DebugLog.log("recipientParams :" + paramsRecv);

        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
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
        }

        String jsonString = retRequest.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int rStatus = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (rStatus) {
                case 0:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsSendMailException();
            }
        }
    }

    /**
     * Lists the folders of one account via get_folder_list, with exclude sent unencoded as
     * subscribed. Status 1 stores total and reads datas followed by backups into one list; 0
     * raises QtsHttpException, 2 and 3 an invalid-parameter exception, 4 an authorization failure;
     * any other status or an empty body returns null.
     */
    @Override
    public MMSAccountFolderInfo getAccountFolderList(int accountID, String exclude, QtsHttpCancelController cancel) throws Exception {
        MMSAccountFolderInfo acntfInfo = new MMSAccountFolderInfo();
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = String.format("&account_id=%d&subscribed=%s", accountID, exclude);
        String requestParmas = String.format("func=get_folder_list&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;
        DebugLog.log("0214 folder list: " + destUrl);
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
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
        }


        String jsonString = retRequest.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            DebugLog.log("0214 folder list: " + jsonString);
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    acntfInfo.setTotal(Integer.parseInt(jsonParser.getTagValue(Constants.TOTAL)));
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpParameterInvalidException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    return null;
            }

            JSONArray dataArray = jsonParser.getJsonArray("datas");
            ArrayList<MMSAccountFolderEntry> acntfList = new ArrayList<MMSAccountFolderEntry>();
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    MMSAccountFolderEntry acntEntry = new MMSAccountFolderEntry();
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    // Folders from datas are tagged zone 0 and those from backups zone 1, which is
                    // the only field that separates the two groups in the merged list.
                    acntEntry.setZone(0);
                    acntEntry.setDisplayNam(dataObject.getString(Constants.DISPLAY_NAME));
                    acntEntry.setSize(dataObject.getInt(Constants.SIZE));
                    acntEntry.setFolderName(dataObject.getString(Constants.FOLDER_NAME));
                    acntEntry.setUnReadSize(dataObject.getInt(Constants.UN_READ_COUNT));
                    acntfList.add(acntEntry);
                }
            }
            if (acntfList != null) {
                DebugLog.log("0214 online list size : " + acntfList.size());
            }

            JSONArray dataArrayBackup = jsonParser.getJsonArray("backups");
            if (dataArrayBackup != null) {
                for (int i = 0; i < dataArrayBackup.length(); i++) {
                    MMSAccountFolderEntry acntEntry = new MMSAccountFolderEntry();
                    JSONObject dataObject = dataArrayBackup.getJSONObject(i);
                    acntEntry.setZone(1);
                    acntEntry.setDisplayNam(dataObject.getString(Constants.DISPLAY_NAME));
                    acntEntry.setSize(dataObject.getInt(Constants.SIZE));
                    acntEntry.setFolderName(dataObject.getString(Constants.FOLDER_NAME));
                    acntEntry.setUnReadSize(dataObject.getInt(Constants.UN_READ_COUNT));
                    acntfList.add(acntEntry);
                }
            }
            if (acntfList != null) {
                DebugLog.log("0214 online+backup list size : " + acntfList.size());
            }


            acntfInfo.setFolderList(acntfList);
            return acntfInfo;
        }
        return null;
    }

    /**
     * Deletes messages with a POST to delete_mail: function and SID stay in the URL while UIDs,
     * account id and an optional zone travel in the body. Status 2 raises QtsHttpException and 3,
     * 4, 13 and 16 an authorization failure; every other status and an empty body count as
     * success. stationInfo must exist, since its version is read before anything is sent.
     */
    @Override
    public void deleteMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, int zone, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = "";
        // On the newer layout the repeated uid[] fields from composeMailId are used as they are;
        // otherwise the comma list is wrapped as &uid= and URL-encoded again, so 5-INBOX,7-Sent
        // becomes &uid=5-INBOX%2C7-Sent. An empty list yields just &account_id=3 in the first case
        // and &uid=&account_id=3 in the second, for account 3.
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            paramsData = String.format("%s&account_id=%d", composeMailId(mailEntryList), accountID);
        } else {
            paramsData = String.format("&uid=%s&account_id=%d", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID);
        }

        String requestParmas = String.format("func=delete_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        // The zone is appended to the body only when positive: zone 1 adds &zone=1, zone 0 adds
        // nothing.
        if (zone > 0) {
            paramsData += String.format("&zone=%d", zone);
        }

        DebugLog.log("0214 deleteMail destUrl: " + destUrl);
        DebugLog.log("0214 deleteMail requestParams: " + paramsData);
        // doPost sends paramsData as the body to destUrl, which holds only the function name and
        // SID.
        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);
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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 13:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Archives messages with the same body layout and version switch as deleteMail, posting to
     * archive_mail. Status 2 raises QtsHttpException and 3, 4, 14 and 16 an authorization failure;
     * other statuses and an empty body return normally.
     */
    @Override
    public void archiveMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, int zone, QtsHttpCancelController cancel) throws Exception {
        String protocol;

        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = "";
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            paramsData = String.format("%s&account_id=%d", composeMailId(mailEntryList), accountID);
        } else {
            paramsData = String.format("&uid=%s&account_id=%d", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID);
        }

        String requestParams = String.format("func=archive_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParams;
        if (zone > 0) {
            paramsData += String.format("&zone=%d", zone);
        }
        DebugLog.log("0214 archiveMail destUrl: " + destUrl);
        DebugLog.log("0214 archiveMail requestParams: " + paramsData);
        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);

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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Moves messages to targetFolder with a POST to move_mail; the body carries the UID list in
     * the version-dependent layout, the account id, the target folder and an optional positive
     * zone. Status 2 raises QtsHttpException and 3, 4, 14 and 16 an authorization failure;
     * anything else returns normally.
     */
    @Override
    public void moveMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String targetFolder, int zone, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = "";
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            // target_folder is encoded once, with replaceBlank, in both branches; only the older
            // UID layout gets a second URL-encoding pass.
            paramsData = String.format("%s&account_id=%d&target_folder=%s", composeMailId(mailEntryList), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, MailStation.ENC)));

        } else {
            paramsData = String.format("&uid=%s&account_id=%d&target_folder=%s", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, MailStation.ENC)));
        }

        String requestParmas = String.format("func=move_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        if (zone > 0) {
            paramsData += String.format("&zone=%d", zone);
        }

        DebugLog.log("0214 moveMail destUrl: " + destUrl);
        DebugLog.log("0214 moveMail requestParams: " + paramsData);
        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);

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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Copies messages to targetFolder through copy_mail; request building and status handling
     * match moveMail, except that nothing is logged before the POST.
     */
    @Override
    public void copyMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String targetFolder, int zone, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String paramsData = "";
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            paramsData = String.format("%s&account_id=%d&target_folder=%s", composeMailId(mailEntryList), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, MailStation.ENC)));

        } else {
            paramsData = String.format("&uid=%s&account_id=%d&target_folder=%s", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID, StringTranslator.replaceBlank(URLEncoder.encode(targetFolder, MailStation.ENC)));
        }

        String requestParmas = String.format("func=copy_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        if (zone > 0) {
            paramsData += String.format("&zone=%d", zone);
        }

        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);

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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {

            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Forwards bmInfo to the recipients in be through forward_mail as one GET request, optionally
     * as a draft, under the five-minute timeout. New uploads are attached only when composeId and
     * attachmentId are both non-empty, and a non-empty xAttachmentId adds a mime-id field. Status
     * 0 raises QtsHttpException, 2 an invalid-parameter exception, 3, 4, 6, 8, 9 and 16 an
     * authorization failure and 10 QtsSendMailException; other statuses return normally.
     */
    @Override
    public void forwardMail(MMSMailEntry bmInfo, int accountID, boolean includeSource, MMSBasicMailEntry be, String composeId, String attachmentId, String xAttachmentId, boolean draft, QtsHttpCancelController cancel) throws Exception {
        int rTakeSourceCardValue = 0;
        if (includeSource) {
            rTakeSourceCardValue = 1;
        }
        boolean hasNewAttachments = false;
        boolean hasXAttachments = false;
        try {
            // The two ids are required together: a compose id without attachment ids, or the
            // reverse, leaves both compose_id and attachment_id out of the URL.
            if (composeId != null && attachmentId != null && (!composeId.isEmpty())
                    && (!attachmentId.isEmpty())) {
                hasNewAttachments = true;
            } else {
                hasNewAttachments = false;
            }
        } catch (NullPointerException e) {
        }

        try {

            if (xAttachmentId != null && (!xAttachmentId.isEmpty())) {
                hasXAttachments = true;
            } else {
                hasXAttachments = false;
            }
        } catch (NullPointerException e) {
        }

        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        //concate UID & folder name
        String uidForServer = "" + bmInfo.getUid() + "-" + bmInfo.getFolder();
        // forward_uid is the numeric uid alone. Folder, subject and content pass through
        // URLEncoder and replaceBlank, while the three recipient fields go through URLEncoder
        // only.
        String paramsData = String.format("&forward_uid=%d&account_id=%d&take_source=%d&to=%s&cc=%s&bcc=%s&folder=%s&subject=%s&content=%s",
                bmInfo.getUid(), accountID, rTakeSourceCardValue,
                URLEncoder.encode(be.getToEmailId(), MailStation.ENC),
                URLEncoder.encode(be.getCcEamilId(), MailStation.ENC),
                URLEncoder.encode(be.getBccEmailId(), MailStation.ENC),
                StringTranslator.replaceBlank(URLEncoder.encode(bmInfo.getFolder(), MailStation.ENC)),
                StringTranslator.replaceBlank(URLEncoder.encode(be.getSubject(), MailStation.ENC)),
                StringTranslator.replaceBlank(URLEncoder.encode(be.getContent(), MailStation.ENC)));

        String requestParmas = String.format("func=forward_mail&sid=%s", mSession.getSID());


        String attchParms = null;
        String tempAttachmentId = null;
        String xAttachParms = null;
        if (attachmentId != null && !attachmentId.isEmpty()) {
            tempAttachmentId = StringTranslator.replaceBlank(URLEncoder.encode(attachmentId, MailStation.ENC));
        } else {
            tempAttachmentId = attachmentId;
        }
        attchParms = String.format("&compose_id=%s&attachment_id=%s", composeId, tempAttachmentId);


        // xAttachmentId is inserted unencoded, and this field is only used when hasXAttachments is
        // true.
        xAttachParms = String.format("&mime-id=%s", xAttachmentId);

        String destUrl = null;

        // Four URL shapes follow from the two flags: both sets of attachment fields, only the new
        // uploads, only mime-id, or neither; the draft flag is then appended to whichever was
        // chosen.
        if (hasNewAttachments && hasXAttachments) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms + xAttachParms;
        } else if (hasNewAttachments) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms;
        } else if (hasXAttachments) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + xAttachParms;
        } else {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;
        }

        String paramsDraft = "";
        if (draft) {
            paramsDraft = "&draft=1";
        }

        destUrl += paramsDraft;

        DebugLog.log("forwardMail : destUrl > " + destUrl);

        // The five-minute timeout is installed for this request alone, and the previous value is
        // set again once setRequest returns.
        int previousTimeOut = mSession.getTimeOutMilliseconds();
        mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);

        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

        mSession.setTimeOutMilliseconds(previousTimeOut);

        DebugLog.log("retRequest:" + retRequest);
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
        }

        String jsonString = retRequest.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {

            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsSendMailException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
            }
        }
    }

    /**
     * Restores messages into folder through restore_mail with a POST, using the version-dependent
     * UID layout; unlike the other bulk actions it sends no zone. Status 2 raises QtsHttpException
     * and 3, 4, 14 and 16 an authorization failure; other statuses return normally.
     */
    @Override
    public void restoreMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String folder, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = "";
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            paramsData = String.format("%s&account_id=%d&folder=%s", composeMailId(mailEntryList), accountID, StringTranslator.replaceBlank(URLEncoder.encode(folder, MailStation.ENC)));

        } else {
            paramsData = String.format("&uid=%s&account_id=%d&folder=%s", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID, StringTranslator.replaceBlank(URLEncoder.encode(folder, MailStation.ENC)));
        }

        String requestParmas = String.format("func=restore_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        DebugLog.log("0214 restoreMail destUrl: " + destUrl);
        DebugLog.log("0214 restoreMail requestParams: " + paramsData);
        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);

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
        }

        String jsonString = retRequest.getContent();

        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 2:
                    throw new QtsHttpException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 14:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Sets a flag on messages via mark_mail with a POST whose body holds the UID list, the account
     * id and actionName as flag. Status 0 raises QtsHttpException, 2 an invalid-parameter
     * exception and 3, 4, 6, 8, 9, 10 and 16 an authorization failure; other statuses return
     * normally.
     */
    @Override
    public void markMail(ArrayList<MMSMailEntry> mailEntryList, int accountID, String actionName, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String paramsData = "";
        if (stationInfo.getAppVersion() != null && !stationInfo.getAppVersion().isEmpty()
                && HelpUtil.compareAPPversion("1.3.2", stationInfo.getAppVersion()) >= 0) {
            // The flag value from actionName is URL-encoded in both branches, but without
            // replaceBlank.
            paramsData = String.format("%s&account_id=%d&flag=%s", composeMailId(mailEntryList), accountID, URLEncoder.encode(actionName, MailStation.ENC));

        } else {
            paramsData = String.format("&uid=%s&account_id=%d&flag=%s", URLEncoder.encode(composeMailId(mailEntryList), MailStation.ENC), accountID, URLEncoder.encode(actionName, MailStation.ENC));
        }

        String requestParmas = String.format("func=mark_mail&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;

        QtsHttpResponse retRequest = QtsHttpConnection.doPost(mSession, destUrl, paramsData, cancel);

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
        }

        String jsonString = retRequest.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));
            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    break;
            }
        }
    }

    /**
     * Sends a new message, or saves it when draft is true, through compose_mail as one GET
     * request. A null subject or content becomes empty text. Status 1 is the only success; 0 and
     * unknown statuses raise QtsHttpException, 2 an invalid-parameter exception, 10
     * QtsSendMailException and 3, 4, 6, 8, 9 and 16 an authorization failure. An empty body
     * returns without error.
     */
    @Override
    public void composeMail(int accountID, MMSBasicMailEntry be, String compose_id, String attachment_id, boolean draft, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String cSubjectValue = be.getSubject() == null ? "" : be.getSubject();
        String cContentValue = be.getContent() == null ? "" : be.getContent();
        cSubjectValue = StringTranslator.replaceBlank(URLEncoder.encode(cSubjectValue, MailStation.ENC));
        cContentValue = StringTranslator.replaceBlank(URLEncoder.encode(cContentValue, MailStation.ENC));
        // to, cc and bcc get no null check like subject and content do, so a null address makes
        // URLEncoder throw before any request is made.
        String paramsData = String.format("&account_id=%d&to=%s&cc=%s&bcc=%s"
                        + "&subject=%s&content=%s",
                accountID
                , URLEncoder.encode(be.getToEmailId(), MailStation.ENC)
                , URLEncoder.encode(be.getCcEamilId(), MailStation.ENC)
                , URLEncoder.encode(be.getBccEmailId(), MailStation.ENC)
                , cSubjectValue
                , cContentValue);
        String requestParmas = String.format("func=compose_mail&sid=%s", mSession.getSID());

        String attchParms = null;
        String tempAttachmentId = null;
        if (attachment_id != null && !attachment_id.isEmpty()) {
            tempAttachmentId = StringTranslator.replaceBlank(URLEncoder.encode(attachment_id, MailStation.ENC));
        } else {
            tempAttachmentId = attachment_id;
        }
        attchParms = String.format("&compose_id=%s&attachment_id=%s", compose_id, tempAttachmentId);

        String paramsDraft = "";
        if (draft) {
            paramsDraft = "&draft=1";
        }

        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms + paramsDraft;
        DebugLog.log("[QNAP]------[QDK-Qmail] composeMail destUrl:" + destUrl);

        int previousTimeout = mSession.getTimeOutMilliseconds();
        // The longer timeout applies only when an attachment id list is present: null keeps the
        // session value, an empty string splits into no elements and also keeps it, and a,b splits
        // into two elements and switches to 300000 ms.
        if (tempAttachmentId != null) {
            String[] attachmentIdList = TextUtils.split(tempAttachmentId, ",");
            if (attachmentIdList.length > 0) {
                mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);
            }
        }

        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
        // The finally block sets the previous timeout back once the response has been read and
        // mapped, whether mapping ends normally or by an exception.
        try {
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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsSendMailException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } finally {
            mSession.setTimeOutMilliseconds(previousTimeout);
        }
    }

    /**
     * Saves a message as a draft through draft_mail, building subject, content, recipients and
     * attachment fields the same way composeMail does. The request always runs under the
     * five-minute timeout. Status 1 succeeds; 0 and unknown statuses raise QtsHttpException, 2 an
     * invalid-parameter exception, and 3, 4, 6, 8, 9, 10 and 16 an authorization failure, so
     * status 10 is not reported as QtsSendMailException here.
     */
    @Override
    public void saveMailToDraft(int accountID, MMSBasicMailEntry be, String compose_id, String attachment_id, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String cSubjectValue = be.getSubject() == null ? "" : be.getSubject();
        String cContentValue = be.getContent() == null ? "" : be.getContent();
        cSubjectValue = StringTranslator.replaceBlank(URLEncoder.encode(cSubjectValue, MailStation.ENC));
        cContentValue = StringTranslator.replaceBlank(URLEncoder.encode(cContentValue, MailStation.ENC));
        String paramsData = String.format("&account_id=%d&to=%s&cc=%s&bcc=%s"
                        + "&subject=%s&content=%s",
                accountID
                , URLEncoder.encode(be.getToEmailId(), MailStation.ENC)
                , URLEncoder.encode(be.getCcEamilId(), MailStation.ENC)
                , URLEncoder.encode(be.getBccEmailId(), MailStation.ENC)
                , cSubjectValue
                , cContentValue);
        String paramsDraft = String.format("&draft=%d", 1);
        String requestParmas = String.format("func=draft_mail&sid=%s", mSession.getSID());

        String attchParms = null;
        String tempAttachmentId = null;
        if (attachment_id != null && !attachment_id.isEmpty()) {
            tempAttachmentId = StringTranslator.replaceBlank(URLEncoder.encode(attachment_id, MailStation.ENC));
        } else {
            tempAttachmentId = attachment_id;
        }
        attchParms = String.format("&compose_id=%s&attachment_id=%s", compose_id, tempAttachmentId);

        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms;

        int previousTimeout = mSession.getTimeOutMilliseconds();
        mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);
        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
        mSession.setTimeOutMilliseconds(previousTimeout);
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
        }

        String jsonString = retRequest.getContent();
        if (jsonString != null && !jsonString.isEmpty()) {
            JsonParser jsonParser = new JsonParser(jsonString);
            int status = Integer.parseInt(jsonParser.getTagValue("status"));


            switch (status) {
                case 0:
                    throw new QtsHttpException();
                case 1:
                    break;
                case 2:
                    throw new QtsHttpParameterInvalidException();
                case 3:
                    throw new QtsHttpAuthorizationFailedException();
                case 4:
                    throw new QtsHttpAuthorizationFailedException();
                case 6:
                    throw new QtsHttpAuthorizationFailedException();
                case 8:
                    throw new QtsHttpAuthorizationFailedException();
                case 9:
                    throw new QtsHttpAuthorizationFailedException();
                case 10:
                    throw new QtsHttpAuthorizationFailedException();
                case 16:
                    throw new QtsHttpAuthorizationFailedException();
                default:
                    throw new QtsHttpException();
            }
        }
    }

    /**
     * Runs a search through getGeneralMailList with isSearch true; folderType, filterString and
     * sFEntry take effect only on this path, and filterString must not be null.
     */
    @Override
    public MMSMailInfo searchMail(int accountID, String folder, int days, int filterType, String filterString,
                                  MMSSearchFilterEntry sFEntry, int folderType, int page, int pageSize, int zone, QtsHttpCancelController cancel) throws Exception {
        MMSMailInfo mailInfo = null;

        try {
            mailInfo = getGeneralMailList(true, accountID, folder, filterType, filterString, sFEntry, days, folderType, page, pageSize, zone, cancel);
        } catch (Exception e) {

            throw e;
        }
        return mailInfo;
    }

    /**
     * Asks the server to create cloud-link attachments for files already on the NAS via
     * gen_cloudlink, sending their paths as one comma-separated list. A null or empty cloudService
     * gives attachment type 0 and no link fields; ByGoogleDrive gives type 2 with link_type=1; any
     * other value gives type 1, link_type=0 and link_host set to that value unencoded.
     * progressListener is not used.
     */
    @Override
    public ArrayList<MMSMailAttachmentEntry> attachNasFile(int accountID, String composeID, ArrayList<QCL_FileItem> fileItemList, String cloudService, QtsHttpCancelController cancel, IQtsHttpTransferedProgressListener progressListener) throws Exception {
        ArrayList<MMSMailAttachmentEntry> attachmentList = new ArrayList<MMSMailAttachmentEntry>();

        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String cloudUrl = "";

        int attchType = 0;
        if (cloudService != null && !cloudService.isEmpty()) {
            if (cloudService.equals("ByGoogleDrive")) {
                attchType = 2;
                cloudUrl += String.format("&link_type=%s", "1");
            } else {
                attchType = 1;
                cloudUrl += String.format("&link_type=%s", "0");
                cloudUrl += String.format("&link_host=%s", cloudService);
            }
        }

        String composeData = "";
        if (composeID != null && !composeID.isEmpty()) {
            composeData = String.format("&compose_id=%s", composeID);
        }


        String composeAttr = String.format("&account_id=%d", accountID);

        String requestParmas = String.format("func=gen_cloudlink&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
        String paramsData = composeAttr + composeData + cloudUrl;
        try {
            // Each path is URL-encoded and followed by a comma, then the substring drops the last
            // character: paths a and b give &path=a,b. With an empty fileItemList the dropped
            // character is the equals sign itself, leaving just &path.
            paramsData += "&path=";
            for (QCL_FileItem item : fileItemList) {
                String path = item.getPath();
                path = StringTranslator.replaceBlank(URLEncoder.encode(path, MailStation.ENC));
                paramsData += path;
                paramsData += ",";
            }
            paramsData = paramsData.substring(0, paramsData.length() - 1);
            // Spaces left after encoding, for example in a compose id or link host inserted
            // without encoding, are replaced with %20.
            paramsData = paramsData.replaceAll(" ", "%20");
            int previousTimeout = mSession.getTimeOutMilliseconds();
            // 240000 ms is a four-minute limit for this request; the previous timeout is set back
            // once setRequest returns.
            mSession.setTimeOutMilliseconds(240000);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl + paramsData, cancel);
            mSession.setTimeOutMilliseconds(previousTimeout);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        String compose = "";
                        String attchid = "";

                        // compose_id and attachment_id are looked up only when their key text
                        // occurs in the reply, so either may stay empty.
                        if (jsonString.contains("compose_id")) {
                            compose = jsonParser.getTagValue("compose_id");
                        }

                        if (jsonString.contains("attachment_id")) {
                            attchid = jsonParser.getTagValue("attachment_id");
                        }

                        if (attchid != null && !attchid.isEmpty()) {
                            JSONArray dataArray = jsonParser.getJsonArray("attachment_id");
                            // Element i of the attachment_id array is paired with element i of
                            // fileItemList, so the reply has to list ids in request order, and an
                            // array longer than the list throws IndexOutOfBoundsException. The
                            // item's size string must parse as a decimal long.
                            for (int i = 0; i < dataArray.length(); i++) {
                                QCL_FileItem item = fileItemList.get(i);
                                MMSMailAttachmentEntry ma = new MMSMailAttachmentEntry();
                                String strAttchId = dataArray.get(i).toString();

                                ma.setUploadAttachmentId(strAttchId);
                                ma.setComposeID(compose);
                                ma.setIsUploaded(true);
                                ma.setFileName(item.getName());
                                ma.setSize(Long.parseLong(item.getSize()));
                                ma.setAttachmentType(attchType);
                                attachmentList.add(ma);
                            }
                        }
                        // Status 1 without any attachment ids still returns the list, which is
                        // then empty but not null.
                        return attachmentList;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                }
            }
        } catch (Exception ee) {
            // Every failure, including the status-based exceptions above, is logged by its message
            // and rethrown unchanged.
            DebugLog.log("UploadError : " + ee.getMessage());
            throw ee;
        }

        return null;
    }

    /**
     * Sends an account_save request storing encedToken as the pass of accountID and returns the
     * server's verdict in an MMValidateResult. Statuses 1 to 4 and 30 to 35 are recorded together
     * with any error text; any other status, transport failure or parse error is caught and
     * printed, and the result is returned with whatever it held, so exceptions are not passed on
     * to the caller.
     */
    @Override
    public MMValidateResult saveTokenToAccount(int accountID, String encedToken, QtsHttpCancelController cancel) throws Exception {
        MMValidateResult vResult = new MMValidateResult();
        try {
            // A null token is sent as an empty pass value.
            if (encedToken == null) {
                encedToken = "";
            }
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=account_save&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;


            // Without a positive accountID neither account_id nor pass is added, leaving only
            // function and SID in the query.
            if (accountID > 0) {
                // encedToken is inserted without URL encoding here, so any encoding the value
                // needs must already be done by the caller.
                String paramsData = String.format("&account_id=%d&pass=%s", accountID, encedToken);
                destUrl += paramsData;
            }
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            // A reply that lacks the text status is not parsed at all, and the empty result object
            // is returned.
            if (jsonString != null && !jsonString.isEmpty() && jsonString.contains("status")) {
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        vResult.setStatusCode(status);
                        String error = "";
                        // error is read only when the reply contains the exact text "error": with
                        // the colon right after the quote; a null value leaves the result's error
                        // string unset.
                        if (jsonString.contains("\"error\":")) {
                            error = jsonParser.getTagValue("error");
                        }
                        if (error != null) {
                            vResult.setErrorString(error);
                        }
                        break;
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vResult;
    }

    /**
     * Reads the cloud-link settings through get_cloudlink_status, adding account_id only for a
     * positive accountID. Status 1 returns the enabled flag, maximum file size, host list and,
     * when present, the support_google_drive flag, defaulting to disabled, 10 and an empty list
     * for missing keys. Any other status, an empty body and any exception end in a new
     * MMSCloudLinkInfo built by the no-argument constructor.
     */
    @Override
    public MMSCloudLinkInfo getCloudLinkStatus(int accountID, QtsHttpCancelController cancel) throws Exception {
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=get_cloudlink_status&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;


            if (accountID > 0) {
                String paramsData = String.format("&account_id=%d", accountID);
                destUrl += paramsData;
            }
            DebugLog.log("getCloudLinkStatus:" + destUrl);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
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
            }

            String jsonString = retRequest.getContent();

            if (jsonString != null && !jsonString.isEmpty()) {
                DebugLog.log("getCloudLinkStatus  jsonString:" + jsonString);
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:

                        boolean cloudlinkEnabled = false;
                        // 10 is the value handed to setMaxFileSizeMB when the reply has no
                        // max_filesize key.
                        int maxFile_size = 10;
                        ArrayList<String> list = new ArrayList<String>();
                        boolean has_google = false;

                        if (jsonString.contains("cloudlink_enabled")) {
                            cloudlinkEnabled = Boolean.parseBoolean(jsonParser.getTagValue("cloudlink_enabled"));
                        }

                        if (jsonString.contains("max_filesize")) {
                            maxFile_size = Integer.parseInt(jsonParser.getTagValue("max_filesize"));
                        }


                        String host = "";


                        if (jsonString.contains("host_list")) {
                            host = jsonParser.getTagValue("host_list");
                        }

                        // host_list is parsed as an array only if its raw value is non-empty and
                        // not the text null; otherwise the host list stays empty.
                        if (host != null && !host.isEmpty() && !host.equals("null")) {
                            JSONArray hostArray = jsonParser.getJsonArray("host_list");
                            if (hostArray != null) {
                                for (int i = 0; i < hostArray.length(); i++) {
                                    list.add(hostArray.getString(i));
                                }
                            }
                        }


                        MMSCloudLinkInfo cloudlinkInfo = new MMSCloudLinkInfo();
                        cloudlinkInfo.setCloudlinkEnabled(cloudlinkEnabled);
                        cloudlinkInfo.setMaxFileSizeMB(maxFile_size);
                        cloudlinkInfo.setHostList(list);

                        if (jsonString.contains("support_google_drive")) {
                            has_google = Boolean.parseBoolean(jsonParser.getTagValue("support_google_drive"));

                            cloudlinkInfo.setHasGoogleAccout(has_google);
                        }

                        return cloudlinkInfo;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        MMSCloudLinkInfo cloudlinkInfo = new MMSCloudLinkInfo();
        return cloudlinkInfo;
    }

    /**
     * Uploads one local file as an attachment via upload_attachment and MMSHTTTPHelper.uploadFile,
     * with account, optional compose id, optional cloud-link fields and optional temp_dir in the
     * URL. A missing local file returns null before any request. Status 1 returns one entry; 0
     * raises QtsHttpException, 2 an invalid-parameter exception, 3, 4, 6, 8, 9, 10 and 16 an
     * authorization failure; any other status or an empty body returns null. progressListener is
     * not passed on.
     */
    @Override
    public MMSMailAttachmentEntry uploadAttachment(int accountID, String composeID, String cloudService, String tmpPath,
                                                   String attachmentPath, QtsHttpCancelController cancel, IQtsHttpTransferedProgressListener progressListener) throws Exception {

        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

        String cloudUrl = "";
        int attchType = 0;
        // Same cloudService mapping as attachNasFile: none gives type 0, ByGoogleDrive type 2 with
        // link_type=1, any other value type 1 with link_type=0 and that value as host.
        if (cloudService != null && !cloudService.isEmpty()) {
            if (cloudService.equals("ByGoogleDrive")) {
                attchType = 2;
                cloudUrl += String.format("&link_type=%s", "1");
            } else {
                attchType = 1;
                cloudUrl += String.format("&link_type=%s", "0");
                cloudUrl += String.format("&link_host=%s", cloudService);
            }
        }

        String composeData = "";
        if (composeID != null && !composeID.isEmpty()) {
            composeData = String.format("&compose_id=%s", composeID);
        }

        String composeAttr = String.format("&account_id=%d", accountID);

        String tmpPathData = "";
        // tmpPath is added unencoded; null omits temp_dir, while an empty string sends temp_dir
        // with no value.
        if (tmpPath != null) {
            tmpPathData = String.format("&temp_dir=%s", tmpPath);
        }

        String requestParmas = String.format("func=upload_attachment&sid=%s", mSession.getSID());
        String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort)
                + requestParmas + composeAttr + composeData + cloudUrl + tmpPathData;

        try {
            File file = new File(attachmentPath);

            if (!file.exists()) {
                //file not exist
                return null;
            }

            // Only File.separatorChar is searched, so /a/b/c.txt gives c.txt, and a path without a
            // separator is used whole because lastIndexOf returns -1 and the substring starts at
            // 0.
            int index = attachmentPath.lastIndexOf(File.separatorChar);
            String fileName = attachmentPath.substring(index + 1, attachmentPath.length());

            // The upload response goes through the same transport-code mapping as the other calls
            // before its body is parsed.
            QtsHttpResponse retRequest = MMSHTTTPHelper.uploadFile(mSession, destUrl, attachmentPath, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        DebugLog.log("Response : " + jsonString);
                        MMSMailAttachmentEntry ma = new MMSMailAttachmentEntry();
                        ma.setIsUploaded(true);
                        JSONArray dataArray = jsonParser.getJsonArray("attachment_id");
                        if (dataArray != null) {
                            // Only element 0 of the attachment_id array is read; a null array
                            // leaves the upload id unset while the entry is still returned.
                            String strAttchId = dataArray.getString(0);
                            ma.setUploadAttachmentId(strAttchId);
                        }
                        ma.setAttachmentType(attchType);
                        ma.setComposeID(jsonParser.getTagValue("compose_id"));
                        ma.setFileName(fileName);
                        // The size comes from the local file's length, not from any value in the
                        // server reply.
                        ma.setSize(file.length());

                        return ma;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                }
            }
        } catch (Exception ee) {
            DebugLog.log("UploadError : " + ee.getMessage());
            throw ee;
        }

        return null;
    }

    /**
     * Sends an existing draft, identified by draftId, through send_draft_mail with updated
     * recipients, subject and content. New uploads are included only when compose_id and
     * attachment_id are both non-empty, a non-empty mime_id adds a mime-id field, and isReSave
     * appends draft=1. Status 1 succeeds; 0 and unknown statuses raise QtsHttpException, 2 an
     * invalid-parameter exception, 10 QtsSendMailException and 3, 4, 6, 8, 9 and 16 an
     * authorization failure.
     */
    @Override
    public void sendDraftMail(String draftId, int accountID, MMSBasicMailEntry be, String compose_id, String attachment_id, String mime_id, boolean isReSave, QtsHttpCancelController cancel) throws Exception {
        String protocol;
        if (this.mSession.isSecureConnection()) {
            protocol = MailStation.SSLON;
        } else {
            protocol = MailStation.SSLOFF;
        }

        int port;
        if (this.mSession.isSecureConnection()) {
            port = this.mSession.getSSLPortNum();
        } else {
            port = this.mSession.getPortNum();
        }

        String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);
        String cSubjectValue = be.getSubject() == null ? "" : be.getSubject();
        String cContentValue = be.getContent() == null ? "" : be.getContent();
        boolean needAttachment = false;
        try {
            // TextUtils.isEmpty treats null and empty alike, so a missing compose id or attachment
            // id drops both attachment fields from the URL.
            if (TextUtils.isEmpty(compose_id) || TextUtils.isEmpty(attachment_id)) {
                needAttachment = false;
            } else {
                needAttachment = true;
            }
        } catch (NullPointerException e) {
        }

        boolean needXAttachment = false;
        try {
            if (TextUtils.isEmpty(mime_id)) {
                needXAttachment = false;
            } else {
                needXAttachment = true;
            }
        } catch (NullPointerException e) {
        }

        // draftId is inserted unencoded as draft_uid; subject and content pass through URLEncoder
        // and replaceBlank, recipients through URLEncoder only.
        String paramsData = String.format("&draft_uid=%s&account_id=%d&to=%s&cc=%s&bcc=%s"
                        + "&subject=%s&content=%s",
                draftId,
                accountID
                , URLEncoder.encode(be.getToEmailId(), MailStation.ENC)
                , URLEncoder.encode(be.getCcEamilId(), MailStation.ENC)
                , URLEncoder.encode(be.getBccEmailId(), MailStation.ENC)
                , StringTranslator.replaceBlank(URLEncoder.encode(cSubjectValue, MailStation.ENC))
                , StringTranslator.replaceBlank(URLEncoder.encode(cContentValue, MailStation.ENC)));

        String paramsDraft = String.format("&draft=%d", 1);

        String requestParmas = String.format("func=send_draft_mail&sid=%s", mSession.getSID());

        String attchParms = null;
        String tempAttachmentId = null;
        String xAttachParms = null;
        if (attachment_id != null && !attachment_id.isEmpty()) {
            tempAttachmentId = StringTranslator.replaceBlank(URLEncoder.encode(attachment_id, MailStation.ENC));
        } else {
            tempAttachmentId = attachment_id;
        }
        attchParms = String.format("&compose_id=%s&attachment_id=%s", compose_id, tempAttachmentId);


        xAttachParms = String.format("&mime-id=%s", mime_id);

        String destUrl = null;

        if (needAttachment && needXAttachment) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms + xAttachParms;
        } else if (needAttachment) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + attchParms;
        } else if (needXAttachment) {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData + xAttachParms;
        } else {
            destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas + paramsData;
        }

        if (isReSave) {
            destUrl += paramsDraft;
        }

        // A non-empty attachment_id raises the timeout to 300000 ms even when the attachment
        // fields are left out because compose_id is empty; the finally block below restores the
        // previous value.
        int previousTimeout = mSession.getTimeOutMilliseconds();
        if (tempAttachmentId != null) {
            String[] attachmentIdList = TextUtils.split(tempAttachmentId, ",");
            if (attachmentIdList.length > 0) {
                mSession.setTimeOutMilliseconds(WITH_ATTACHMENT_TIMEOUT);
            }
        }

        QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
        try {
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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsSendMailException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } finally {
            mSession.setTimeOutMilliseconds(previousTimeout);
        }
    }


    /**
     * Asks get_push_notification_status whether push service is on; the URL carries no sid field.
     * Status 1 returns the push_service_enabled value as text, any other status returns that
     * status number as text, and an empty body or any exception, which is printed, returns null.
     */
    @Override
    public String getPushServiceStatus(QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        String result = null;
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=get_push_notification_status");
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            logMessage = TAG + "getPushServiceStatus:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "getPushServiceStatus  jsonString:" + jsonString;
                DebugLog.log(logMessage);
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                switch (status) {
                    case 1:
                        result = jsonParser.getTagValue("push_service_enabled");
                        break;
                    default:
                        result = String.valueOf(status);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Registers this device for push notifications and returns the pair_id the server assigns, or
     * null on failure. Six fields are URL-encoded, while appID and pushServiceEnabled go in
     * unencoded. Status 1 yields the pair id; every other status throws inside the try and, like
     * transport errors, is caught and printed, so the method returns null instead of throwing.
     */
    @Override
    public String createDevice(String deviceAndAppID, String deviceName, String osType
            , String appID, String appVer, String deviceType
            , String osVer, String pushServiceEnabled, QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        String result = null;
        try {
            // Each field is encoded in its own try, so an encoding error leaves that field as
            // given and the rest continue; a null field instead throws NullPointerException, which
            // only the outer catch handles, ending with null.
            try {
                deviceAndAppID = URLEncoder.encode(deviceAndAppID, MailStation.ENC);
                deviceAndAppID = StringTranslator.replaceBlank(deviceAndAppID);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            try {
                deviceName = URLEncoder.encode(deviceName, MailStation.ENC);
                deviceName = StringTranslator.replaceBlank(deviceName);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            try {
                osType = URLEncoder.encode(osType, MailStation.ENC);
                osType = StringTranslator.replaceBlank(osType);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            try {
                appVer = URLEncoder.encode(appVer, MailStation.ENC);
                appVer = StringTranslator.replaceBlank(appVer);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            try {
                deviceType = URLEncoder.encode(deviceType, MailStation.ENC);
                deviceType = StringTranslator.replaceBlank(deviceType);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            try {
                osVer = URLEncoder.encode(osVer, MailStation.ENC);
                osVer = StringTranslator.replaceBlank(osVer);
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }

            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=create_push_notification_device");
            // sid is appended last here, after the seven device fields and the enabled flag.
            String requestParams = requestParmas
                    + "&device_and_app_id=" + deviceAndAppID
                    + "&device_name=" + deviceName
                    + "&os_type=" + osType
                    + "&app_id=" + appID
                    + "&app_version=" + appVer
                    + "&device_type=" + deviceType
                    + "&os_version=" + osVer
                    + "&enabled=" + pushServiceEnabled
                    + "&sid=" + mSession.getSID();
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParams;
            logMessage = TAG + "createDevice destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "createDevice  jsonString:" + jsonString;
                DebugLog.log(logMessage);
                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        result = jsonParser.getTagValue("pair_id");
                        break;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unregisters a push device by pairID. It returns true only for status 1; every error status
     * throws inside the try and is caught together with transport errors, so every failure ends as
     * false.
     */
    @Override
    public boolean deleteDevice(String pairID, QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            // pairID is inserted unencoded into the query.
            String requestParmas = String.format("func=delete_push_notification_device&pair_id=%s&sid=%s", pairID, mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            logMessage = TAG + "deleteDevice destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "deleteDevice  jsonString:" + jsonString;
                DebugLog.log(logMessage);

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        return true;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads a paired device's push status. Status 1 returns device_status as text, other statuses
     * return the status number as text, and an empty body or any caught exception returns null.
     */
    @Override
    public String getDeviceStatus(String pairID, QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        String result = null;
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=get_push_notification_device_status&pair_id=%s&sid=%s", pairID, mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            logMessage = TAG + "getDeviceStatus destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "getDeviceStatus  jsonString:" + jsonString;
                DebugLog.log(logMessage);

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                switch (status) {
                    case 1:
                        result = jsonParser.getTagValue("device_status");
                        break;
                    default:
                        result = String.valueOf(status);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Turns push for a paired device on or off, sending enabled as 1 or 0, and returns the reply's
     * status as text. It starts from "0", which is also what an empty body or any caught exception
     * returns, so "0" is returned both for server status 0 and for a failed request.
     */
    @Override
    public String setDeviceStatus(String pairID, boolean enabled, QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        String result = "0";
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=set_push_notification_device_status&pair_id=%s&enabled=%s&sid=%s", pairID, enabled ? "1" : "0", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            logMessage = TAG + "setDeviceStatus destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "setDeviceStatus  jsonString:" + jsonString;
                DebugLog.log(logMessage);

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));
                // Any parsed status, success or not, is returned as its decimal text, so status 1
                // gives "1".
                result = String.valueOf(status);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads per-account push settings. Status 1 returns one entry per datas element with account
     * id, name and the enabled, new_mail and invalid_account values; every other status throws
     * inside the try and, like transport failures, is caught and printed, returning null.
     */
    @Override
    public MMSPushNotificationInfo getAccountConfig(QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=get_push_notification_config&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            logMessage = TAG + "getAccountConfig destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "getAccountConfig  jsonString:" + jsonString;
                DebugLog.log(logMessage);

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        MMSPushNotificationInfo pnInfo = new MMSPushNotificationInfo();

                        ArrayList<MMSPushNotificationEntry> entryList = new ArrayList<MMSPushNotificationEntry>();
                        JSONArray array = jsonParser.getJsonArray("datas");
                        for (int i = 0; i < array.length(); i++) {
                            MMSPushNotificationEntry entry = new MMSPushNotificationEntry();
                            // The cast expects each datas element to be a JSON object; anything
                            // else throws ClassCastException, which the outer catch turns into a
                            // null result.
                            JSONObject obj = (JSONObject) array.get(i);
                            entry.setAccountID(obj.getString("account_id"));
                            entry.setAccountName(obj.getString("account_name"));
                            entry.setEnabled(obj.getInt("enabled"));
                            entry.setNewMail(obj.getInt("new_mail"));
                            entry.setInvalidAccount(obj.getInt("invalid_account"));
                            entryList.add(entry);
                        }
                        pnInfo.setEntryList(entryList);
                        return pnInfo;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes per-account push settings by sending the entries as a JSON array in the datas query
     * field. It returns true only for status 1; status 25 logs a database message and then, having
     * no break, reaches the default case and throws; every thrown or caught error ends as false.
     */
    @Override
    public boolean setAccountConfig(MMSPushNotificationInfo pnInfo, QtsHttpCancelController cancel) throws Exception {
        String logMessage = "";
        String datas = "";
        try {
            ArrayList<MMSPushNotificationEntry> entryList = pnInfo.getEntryList();
            for (int i = 0; i < entryList.size(); i++) {
                // The JSON is assembled by hand and not URL-encoded: one entry with account id 3,
                // enabled 1, new_mail 0 and invalid_account 1 gives
                // &datas=[{"account_id":"3","enabled":1,"new_mail":0,"invalid_account":1}].
                // Entries are comma-separated, an empty list gives &datas=[], and only account_id
                // is quoted.
                datas = datas + "{\"account_id\":\"" + entryList.get(i).getAccountID() + "\","
                        + "\"enabled\":" + entryList.get(i).getEnabled() + ","
                        + "\"new_mail\":" + entryList.get(i).getNewMail() + ","
                        + "\"invalid_account\":" + entryList.get(i).getInvalidAccount()
                        + "}";
                if (i < entryList.size() - 1)
                    datas = datas + ",";
            }

            datas = String.format("&datas=[%s]", datas);
        } catch (Exception e) {
            // If building fails, for example because pnInfo is null, datas stays empty and the
            // request is still sent without a datas field.
            DebugLog.log(e);
        }
        DebugLog.log("datas = " + datas);
        try {
            String protocol;
            if (this.mSession.isSecureConnection()) {
                protocol = MailStation.SSLON;
            } else {
                protocol = MailStation.SSLOFF;
            }

            int port;
            if (this.mSession.isSecureConnection()) {
                port = this.mSession.getSSLPortNum();
            } else {
                port = this.mSession.getPortNum();
            }

            String hostnamePort = String.format("%s%s:%s", protocol, mSession.getHostName(), port);

            String requestParmas = String.format("func=set_push_notification_config&sid=%s", mSession.getSID());
            String destUrl = String.format("%s/qmail/mailapi/api.php?", hostnamePort) + requestParmas;
            destUrl += datas;
            logMessage = TAG + "setAccountConfig destUrl:" + destUrl;
            DebugLog.log(logMessage);
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession, destUrl, cancel);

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
            }

            String jsonString = retRequest.getContent();
            if (jsonString != null && !jsonString.isEmpty()) {
                logMessage = TAG + "setAccountConfig  jsonString:" + jsonString;
                DebugLog.log(logMessage);

                JsonParser jsonParser = new JsonParser(jsonString);
                int status = Integer.parseInt(jsonParser.getTagValue("status"));


                switch (status) {
                    case 0:
                        throw new QtsHttpException();
                    case 1:
                        return true;
                    case 2:
                        throw new QtsHttpParameterInvalidException();
                    case 3:
                        throw new QtsHttpAuthorizationFailedException();
                    case 4:
                        throw new QtsHttpAuthorizationFailedException();
                    case 6:
                        throw new QtsHttpAuthorizationFailedException();
                    case 8:
                        throw new QtsHttpAuthorizationFailedException();
                    case 9:
                        throw new QtsHttpAuthorizationFailedException();
                    case 10:
                        throw new QtsHttpAuthorizationFailedException();
                    case 16:
                        throw new QtsHttpAuthorizationFailedException();
                    case 25:
                        DebugLog.log(TAG + "DB error");
                    default:
                        throw new QtsHttpException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Downloads destUrl, such as one built by getDownloadFileURL, to fileFullPath through
     * MMSHTTTPHelper.doDownloadFile with the shared session, passing an empty string as its fourth
     * argument and forwarding cancel and the progress listener.
     */
    @Override
    public void downloadFile(String destUrl, String fileFullPath, QtsHttpCancelController cancel, IQtsHttpTransferedProgressListener progressListener) throws Exception {
        MMSHTTTPHelper.doDownloadFile(mSession, fileFullPath, destUrl, "", cancel, progressListener);
    }

    /**
     * Requests destUrl, such as one from getMailContent, and stores the reply body passed through
     * AESHelper.encrypt in the app's external files directory under saveFileName. The response
     * code is not examined; only the body decides. It returns false for a null argument, an empty
     * body or any exception, which is printed; a null body throws on equals and is caught the same
     * way.
     */
    public boolean fetchMailContent(Context context, String destUrl, String saveFileName, QtsHttpCancelController cancel) {

        if (context == null || destUrl == null || saveFileName == null) {
            return false;
        }

        boolean isSuccess = false;
        try {
            QtsHttpResponse response = QtsHttpConnection.setRequest(mSession, destUrl, cancel);
            String jsonString = response.getContent();
            if (jsonString.equals("")) {
                isSuccess = false;
            } else {
                String encJsonString = AESHelper.encrypt(jsonString);
                isSuccess = writeStringAsFile(context, encJsonString, saveFileName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return isSuccess;
    }

    /**
     * Writes fileContents to fileName inside context.getExternalFilesDir(null), replacing any
     * existing file because FileWriter opens without append. The writer is closed in finally, and
     * an IOException from opening, writing or closing is logged and reported as false.
     */
    public boolean writeStringAsFile(Context context, final String fileContents, String fileName) {
        try {
            FileWriter out = new FileWriter(new File(context.getExternalFilesDir(null), fileName));
            try {
                out.write(fileContents);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            DebugLog.log(e);
            return false;
        }
    }

    /**
     * Points later requests at a new host and replaces only the port for the given mode. The
     * secure flag is left as it is, so calling with isSSL true while secure mode is off stores the
     * new SSL port, but requests keep using the plain port.
     */
    @Override
    public void updateHostNameAndPort(String hostName, boolean isSSL, int portNum) {
        mSession.setHostName(hostName);
        if (isSSL) {
            mSession.setSSLPortNum(portNum);
        } else {
            mSession.setPortNum(portNum);
        }
    }

    /**
     * Sets only the mSid copy; the session SID used by requests and by isLogin is left unchanged.
     */
    public void setmSid(String mSid) {
        this.mSid = mSid;
    }

    /**
     * Returns the mSid copy written by login or setmSid, which can differ from the SID the session
     * actually sends.
     */
    public String getmSid() {
        return mSid;
    }

    /**
     * Logged in means the session holds a SID that is not blank after trimming, so a SID of only
     * spaces counts as logged out. No request is made, so a SID the server no longer accepts still
     * reports true.
     */
    public boolean isLogin() {
        String s = mSession.getSID();
        return !(s == null || s.trim().length() == 0);

    }


}
