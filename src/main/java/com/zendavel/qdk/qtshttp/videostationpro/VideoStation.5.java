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
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private boolean isGetListWithoutThumbIndex = false;
    private QtsHttpSession mSession = new QtsHttpSession();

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
            if(getCollectionAction != 0) {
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
            String xmlstring = getGeneralCollectionResponse(0, listCollectionType, isSort, isSearch,sortBy, sortDirection, filter, filterValue, pageNumber, count, cancel);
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
            String xmlstring = getGeneralCollectionResponse(1, listCollectionType, isSort, isSearch, sortBy, sortDirection, filter, filterValue, pageNumber, count, cancel);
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
                case 0:
                    destUrl = destUrl + "&h=0";
                    break;
                case 1:
                    destUrl = destUrl + "&h=1";
                    break;
                case 2:
                    destUrl = destUrl + "&h=2";
                    break;
                case 3:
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

}
