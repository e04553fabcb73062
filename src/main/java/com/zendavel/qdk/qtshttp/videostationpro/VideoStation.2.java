package com.zendavel.qdk.qtshttp.videostationpro;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.zendavel.qdk.util.StringTranslator;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds Video Station API URLs from the host, scheme and port in mSession; a secure session
 * always uses the SSL port, otherwise the plain port.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {

    private String sid;
    private QtsHttpSession mSession = new QtsHttpSession();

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
        if(isLogin() == false && collectionEntry != null && collectionEntry.getCollecionId().isEmpty() == false) {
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
        if(isLogin() == false && collectionEntry != null && collectionEntry.getCollecionId().isEmpty() == false) {
            result = new VSMediaShareUrlList();
            // nasInfo and each of its address strings must be non-null. Each address kind is
            // filled only when non-empty; the rest stay unset in the result.
            if(nasInfo.getNasLocalIP().isEmpty() == false) {
                result.setNasLocalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasLocalIP(), nasInfo.getInternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasLocalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasLocalIP(), nasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getNasExternalIP().isEmpty() == false) {
                result.setNasExternalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasExternalIP(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasExternalIPUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasExternalIP(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getNasDDNS().isEmpty() == false) {
                // DDNS and cloud-name URLs use the external ports, the same as the external IP.
                result.setNasDDNSUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasDDNS(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureNasDDNSUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getNasDDNS(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
            }
            if(nasInfo.getMyCloudNasName().isEmpty() == false) {
                result.setMyCloudNasNameUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getMyCloudNasName(), nasInfo.getExternalHttpPort(), collectionEntry.getCollecionId()));
                result.setSecureMyCloudNasNameUrl(String.format("http://%s:%s/video/play.php?a=%s", nasInfo.getMyCloudNasName(), nasInfo.getExternalHttpsPort(), collectionEntry.getCollecionId()));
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
                    strSecureLocalIP = String.format("http://%s:%s/video/play.php?a=%s", localIP, nasInfo.getInternalHttpsPort(), collectionEntry.getCollecionId());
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
                case 84:
                case 96:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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

    private boolean isGetListWithoutThumbIndex = false;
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
                case 84:
                case 96:
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
            // The keyword goes into the query unencoded.
            String paramsData = String.format("t=keywords&sid=%s&q=%s",mSession.getSID(),keyword);
            String destUrl =    String.format("%s/video/api/list.php?", hostnamePort) + paramsData;
            DebugLog.log("[QNAP-QDK]------[QNAP-Video] getTagList destUrl:" + destUrl.replace("sid=" + mSession.getSID(), "sid=***"));
            QtsHttpResponse retRequest = QtsHttpConnection.setRequest(mSession,destUrl,cancel);
            switch(retRequest.getResponseCode()){
                case 84:
                case 96:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    QtsHttpException qtse =  new QtsHttpException();
                    throw qtse;
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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

}
