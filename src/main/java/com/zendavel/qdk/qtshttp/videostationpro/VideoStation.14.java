package com.zendavel.qdk.qtshttp.videostationpro;
import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpParameterInvalidException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {

    private QtsHttpSession mSession = new QtsHttpSession();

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
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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
                case 84:
                case 96:
                    throw new QtsHttpException();
                case 101:
                    throw new QtsHttpServerNotExistException();
                case 102:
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

}
