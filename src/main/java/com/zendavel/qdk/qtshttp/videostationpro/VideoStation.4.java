package com.zendavel.qdk.qtshttp.videostationpro;

import android.os.Parcelable;

import com.zendavel.qdk.qtshttp.ExtraStationInterface;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpNotAuthorizedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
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
            if (apiCollectionType == 4) {
                target_uri += "&t=" + "trash";
            } else {

                //view mode
                if (apiViewMode == 1) {
                    target_uri += "&t=" + "folderItems";
                } else {
                    // Only reached when the type is not 4 and the view mode is not 1. collectionId
                    // must be non-null here. Ids -2 and -3 use albumVideos only on firmware 4.2.0
                    // or later, and an unreadable firmware version falls back to videos.
                    if (collectionId.equals(Integer.toString(-2))
                            || collectionId.equals(Integer.toString(-3))) {
                        if (compareNASFWversion("4.2.0", mSession.getFiremwareVersion()) >= 0) {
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
                    case 0: {
                        target_uri += "&h=" + "0";
                        break;
                    }
                    case 1: {
                        target_uri += "&h=" + "1";
                        break;
                    }
                    case 2: {
                        target_uri += "&h=" + "2";
                        break;
                    }
                    case 3: {
                        // Ids -2 and -3 always send h=0, and they add the album id only on 4.2.0
                        // or later. Any other id sends only a and no h.
                        if (collectionId.equals(Integer.toString(-2))
                                || collectionId.equals(Integer.toString(-3))) {
                            target_uri += "&h=" + "0";
                            if (compareNASFWversion("4.2.0", mSession.getFiremwareVersion()) >= 0) {
                                target_uri += "&a=" + collectionId;
                            }
                        } else {
                            target_uri += "&a=" + collectionId;
                        }
                        break;
                    }
                    case 5: {
                        target_uri += "&h=" + "3";
                        target_uri += "&vt=" + classificationId;
                        break;
                    }
                    // Type 6 fixes vt at 2 and sends classificationId as e and season as sn.
                    // Neither value is URL-encoded here, so both must already be URL-safe.
                    case 6: {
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
                case 1: {
                    target_uri += "&dir=" + URLEncoder.encode(folderPath, "UTF-8");
                    break;
                }
                case 0: {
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
                case 84: {
                    final QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 96: {
                    final QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101:{
                    final QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }

                case 102: {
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

}
