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
 * Video API client over one QtsHttpSession. Each public call checks the login state, builds the
 * URL from the session's scheme, host and port, and maps the transport response codes to
 * exceptions before parsing.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private boolean isGetListWithoutThumbIndex = false;
    private QtsHttpSession mSession = new QtsHttpSession();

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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 102: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case 101: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 102: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case 101: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 102: {
                    QtsHttpException qtse = new QtsHttpSSLCertificateException();
                    throw qtse;
                }
                case 101: {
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
}
