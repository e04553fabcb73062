/*
 * Each public method turns its arguments into a query string of &key=value pairs and passes it to
 * one of five handlers, chosen by the shape of the answer: list, timeline, albums, other or
 * change. The handler calls send, which builds an HTTP session from the logged-in session, sends
 * the request through QtsHttpConnection and parses the XML into an Answer, a generic map of values
 * and items. Only when the answer's status is "0" does the handler copy those maps into a typed
 * result. finish then reports to the listener exactly once, synchronously, before the public
 * method returns. The Context is the only state that every request reads.
 */
package com.zendavel.qdk.qtshttpapi.photostation;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpResponse;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.photostation.PSRequestConfig;
import com.zendavel.qdk.qtshttpapi.util.ResultEventObjectListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_MediaEntry;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_PhotoPlayListItem;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.debugtools.DebugLog;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The photo station API behind PhotoStation. Each call sends one request on the logged-in
 * session (photo/api/*.php), parses the XML answer and hands the listener, before it returns,
 * event 1 with the parsed object when the station answered status 0, event 11 when it refused the
 * parameters, and event 0 with no object when there was no answer or the call was cancelled.
 */
public class ResultController {
    /**
     * Event codes that finish derives: 0 when send returned null, 1 when the status was "0", and
     * 11 for any other status.
     */
    public static final int EVENT_FAILED = 0;
    public static final int EVENT_DONE = 1;
    public static final int EVENT_PARAMETER_INVALID = 11;
    /** Items per page of the listings that only give a page number. */
    public static final int PAGE_ITEM_COUNT = 100;

    /**
     * Handed to every QtsHttpSession that send builds.
     */
    private final Context context;
    private boolean isTVRemoteServer = false;

    public ResultController(Context context) {
        this.context = context;
    }

    public void setTVRemoteServer(boolean isTVRemoteServer) {
        this.isTVRemoteServer = isTVRemoteServer;
    }

    // ==== media listings (XMLGetListData) ====

    public void getAllPhotoListXML(QCL_Session session, ResultEventObjectListener listener, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, QBW_CommandResultController ctrl) {
        // Example: sortItem "name", sortOrder "ASC", page 0 and a null search give
        // &t=photos&s=name&sd=ASC&p=1&c=100.
        list(session, listener, "&t=photos" + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    public void getAllPhotoListXML_V2(QCL_Session session, ResultEventObjectListener listener, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, QBW_CommandResultController ctrl) {
        // Sends exactly the same request as getAllPhotoListXML.
        getAllPhotoListXML(session, listener, sortItem, sortOrder, searchAction, licenseType, currentPage, ctrl);
    }

    public void getAllVideoListXML(QCL_Session session, ResultEventObjectListener listener, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=videos" + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    /**
     * The media kind covers photos and videos together; mediaList picks the same kind for any
     * fileType other than 0 and 1.
     */
    public void getAllMediaListXML(QCL_Session session, ResultEventObjectListener listener, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=media" + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    public void getTrashListXML(QCL_Session session, ResultEventObjectListener listener, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=trash" + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    /**
     * Unlike the other listings, the page size comes from the caller; a pageItemCount of 0 or less
     * drops paging from the query altogether.
     */
    public void getAllRecentlyListXML(QCL_Session session, ResultEventObjectListener listener, int fileType, String albumId, String sortItem, String sortOrder, String searchAction, String licenseType, int currentPage, int pageItemCount, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=" + mediaList(fileType) + "&a=" + encode(albumId) + sort(sortItem, sortOrder) + page(currentPage, pageItemCount) + text(searchAction), ctrl);
    }

    /**
     * A non-empty nameId narrows the listing to one face through &face=.
     */
    public void getAlbumPhotoVideoListXML(QCL_Session session, ResultEventObjectListener listener, int currentPage, int fileType, String albumId, String nameId, String sortItem, String sortOrder, String searchAction, String licenseType, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=" + mediaList(fileType) + "&a=" + encode(albumId) + face(nameId) + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    public void getFolderViewListXML(QCL_Session session, ResultEventObjectListener listener, String strDir, String sortItem, String sortOrder, String licenseType, int currentPage, String searchAction, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=folder&dir=" + encode(strDir) + sort(sortItem, sortOrder) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    public void getFileListXML(QCL_Session session, ResultEventObjectListener listener, String sortItm, String sortOrder, String folderName, String licenseType, QBW_CommandResultController ctrl) {
        // The same folder listing as getFolderViewListXML, but sent without the p and c paging
        // parameters and without a search fragment.
        list(session, listener, "&t=folder&dir=" + encode(folderName) + sort(sortItm, sortOrder), ctrl);
    }

    /** Finds the items whose title, tags or description hold keyword; sortType limits it to photos or videos. */
    public void searchFile(QCL_Session session, ResultEventObjectListener listener, String sortType, String sortItm, String sortOrder, int currentPage, String keyword, String licenseType, QBW_CommandResultController ctrl) {
        // sortType and keyword are URL-encoded here, and no ready-made condition string is
        // appended.
        list(session, listener, "&t=search&type=" + encode(sortType) + "&q=" + encode(keyword) + sort(sortItm, sortOrder) + page(currentPage, PAGE_ITEM_COUNT), ctrl);
    }

    public void getTimelineItemListXML(QCL_Session session, ResultEventObjectListener listener, int currentPage, int fileType, String albumId, String nameId, String byMonth, String licenseType, QBW_CommandResultController ctrl) {
        // byMonth is always sent as &d=, with an empty value when it is null or empty.
        list(session, listener, "&t=" + mediaList(fileType) + "&a=" + encode(albumId) + face(nameId) + "&d=" + encode(byMonth) + page(currentPage, PAGE_ITEM_COUNT), ctrl);
    }

    public void searchTimelineItemListXML(QCL_Session session, ResultEventObjectListener listener, int currentPage, int fileType, String searchAction, String albumId, String nameId, String byMonth, String licenseType, QBW_CommandResultController ctrl) {
        list(session, listener, "&t=" + mediaList(fileType) + "&a=" + encode(albumId) + face(nameId) + "&d=" + encode(byMonth) + page(currentPage, PAGE_ITEM_COUNT) + text(searchAction), ctrl);
    }

    // ==== timeline (XMLGetTimelineListData) ====

    public void getTimelineCountListXML(QCL_Session session, ResultEventObjectListener listener, int fileType, String albumId, String nameId, String licenseType, QBW_CommandResultController ctrl) {
        // Uses the same filters as the media listings, but with t=timeline and the media kind in
        // type; the answer is read for month elements, not file items.
        timeline(session, listener, "&t=timeline&type=" + mediaList(fileType) + "&a=" + encode(albumId) + face(nameId), ctrl);
    }

    public void searchTimelineCountListXML(QCL_Session session, ResultEventObjectListener listener, int fileType, String searchAction, String albumId, String nameId, String licenseType, QBW_CommandResultController ctrl) {
        timeline(session, listener, "&t=timeline&type=" + mediaList(fileType) + "&a=" + encode(albumId) + face(nameId) + text(searchAction), ctrl);
    }

    // ==== albums (XMLGetAlbumData) ====

    public void getAlbumListXML(QCL_Session session, ResultEventObjectListener listener, String licenseType, int page, int pageItemCount, boolean isSmartAlbum, boolean isFaceAlbum, QBW_CommandResultController ctrl) {
        // Passes an empty sortOrder, so only &s=name is sent and no &sd.
        getAlbumListXML(session, listener, "", licenseType, page, pageItemCount, isSmartAlbum, isFaceAlbum, ctrl);
    }

    public void getAlbumListXML(QCL_Session session, ResultEventObjectListener listener, String sortOrder, String licenseType, int page, int pageItemCount, boolean isSmartAlbum, boolean isFaceAlbum, QBW_CommandResultController ctrl) {
        // Face albums win over smart albums when both flags are set, and both false asks for plain
        // albums. Example: page 2, count 50 and smart only give &t=smartAlbums&s=name&p=2&c=50,
        // plus &sd when sortOrder is non-empty.
        albums(session, listener, "list.php", "&t=" + (isFaceAlbum ? "faceAlbums" : isSmartAlbum ? "smartAlbums" : "albums")
                + sort("name", sortOrder) + page(page, pageItemCount), ctrl);
    }

    public void searchAlbumListXML(QCL_Session session, ResultEventObjectListener listener, String sortType, String sortItm, String sortOrder, int currentPage, int pageItemCount, String keyword, Boolean isSmartAlbum, String licenseType, QBW_CommandResultController ctrl) {
        // A null isSmartAlbum counts as false; keyword goes into &mt= URL-encoded, unlike the
        // ready-made &mt that searchAction carries elsewhere.
        albums(session, listener, "list.php", "&t=" + (Boolean.TRUE.equals(isSmartAlbum) ? "smartAlbums" : "albums") + "&mt=" + encode(keyword)
                + sort(sortItm, sortOrder) + page(currentPage, pageItemCount), ctrl);
    }

    public void createAlbum(QCL_Session session, ResultEventObjectListener listener, AlbumConfig cfg, QBW_CommandResultController ctrl) {
        // createAlbum takes the shared flag from the config while createShareLinkAlbum forces
        // shared=1; both read the answer as album data.
        albums(session, listener, "album.php", "&a=createAlbum" + albumParams(cfg, cfg.isShared()), ctrl);
    }

    public void createShareLinkAlbum(QCL_Session session, ResultEventObjectListener listener, AlbumConfig cfg, QBW_CommandResultController ctrl) {
        albums(session, listener, "album.php", "&a=createAlbum" + albumParams(cfg, true), ctrl);
    }

    // ==== changes (no object: event only) ====

    public void removeAlbum(QCL_Session session, ResultEventObjectListener listener, String albumId, String licenseType, QBW_CommandResultController ctrl) {
        // The change handler reports only the event, so the listener receives a null object even
        // on success.
        change(session, listener, "album.php", "&a=removeAlbum&f=" + encode(albumId), ctrl);
    }

    public void addPhotosToAlbum(QCL_Session session, ResultEventObjectListener listener, AddMediaToAlbumConfig cfg, String licenseType, QBW_CommandResultController ctrl) {
        // Every id in the list becomes one &f[]= pair; an empty list sends the action with no
        // files at all.
        change(session, listener, "photo.php", "&a=addToAlbum&album=" + encode(cfg.getAlbumId()) + files(cfg.getFileIdList()), ctrl);
    }

    public void addVideosToAlbum(QCL_Session session, ResultEventObjectListener listener, AddMediaToAlbumConfig cfg, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "video.php", "&a=addToAlbum&album=" + encode(cfg.getAlbumId()) + files(cfg.getFileIdList()), ctrl);
    }

    public void deletePhotosFromAlbum(QCL_Session session, ResultEventObjectListener listener, AddMediaToAlbumConfig cfg, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "photo.php", "&a=removeFromAlbum&album=" + encode(cfg.getAlbumId()) + files(cfg.getFileIdList()), ctrl);
    }

    public void deleteVideosFromAlbum(QCL_Session session, ResultEventObjectListener listener, AddMediaToAlbumConfig cfg, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "video.php", "&a=removeFromAlbum&album=" + encode(cfg.getAlbumId()) + files(cfg.getFileIdList()), ctrl);
    }

    public void removeFileFromAlbum(QCL_Session session, ResultEventObjectListener listener, String fileId, String albumId, String licenseType, QBW_CommandResultController ctrl) {
        // The single-file form of the same removeFromAlbum action.
        change(session, listener, "photo.php", "&a=removeFromAlbum&album=" + encode(albumId) + "&f[]=" + encode(fileId), ctrl);
    }

    public void removeVideoFromAlbum(QCL_Session session, ResultEventObjectListener listener, String fileId, String albumId, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "video.php", "&a=removeFromAlbum&album=" + encode(albumId) + "&f[]=" + encode(fileId), ctrl);
    }

    public void deleteFile(QCL_Session session, ResultEventObjectListener listener, String fileId, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "photo.php", "&a=trash&f[]=" + encode(fileId), ctrl);
    }

    public void deleteVideo(QCL_Session session, ResultEventObjectListener listener, String fileId, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, "video.php", "&a=trash&f[]=" + encode(fileId), ctrl);
    }

    public void recoverFile(QCL_Session session, ResultEventObjectListener listener, int fileType, String fileId, QBW_CommandResultController ctrl) {
        // fileType 1 goes to the video API, and any other value goes to the photo API.
        change(session, listener, mediaApi(fileType), "&a=recover&f[]=" + encode(fileId), ctrl);
    }

    public void cleanFile(QCL_Session session, ResultEventObjectListener listener, int fileType, String fileId, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(fileType), "&a=cleanFile&f[]=" + encode(fileId), ctrl);
    }

    public void cleanAllFile(QCL_Session session, ResultEventObjectListener listener, int fileType, QBW_CommandResultController ctrl) {
        // Sent with no file list, selecting by kind only.
        change(session, listener, mediaApi(fileType), "&a=cleanAll", ctrl);
    }

    /**
     * Each edit method sends one setter action for one file to the API chosen by type, with the
     * new value URL-encoded; for example, the title "Beach day" goes out as &title=Beach+day.
     */
    public void editTitle(QCL_Session session, ResultEventObjectListener listener, String fileId, String title, int type, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(type), "&a=setTitle&f=" + encode(fileId) + "&title=" + encode(title), ctrl);
    }

    public void editRating(QCL_Session session, ResultEventObjectListener listener, String fileId, String rating, int type, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(type), "&a=setRatings&f=" + encode(fileId) + "&rating=" + encode(rating), ctrl);
    }

    public void editDescription(QCL_Session session, ResultEventObjectListener listener, String fileId, String description, int type, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(type), "&a=setComment&f=" + encode(fileId) + "&comment=" + encode(description), ctrl);
    }

    public void editTag(QCL_Session session, ResultEventObjectListener listener, String fileId, String tags, int type, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(type), "&a=setKeyword&f=" + encode(fileId) + "&keyword=" + encode(tags), ctrl);
    }

    public void editColorLabel(QCL_Session session, ResultEventObjectListener listener, String fileId, String color, int type, String licenseType, QBW_CommandResultController ctrl) {
        change(session, listener, mediaApi(type), "&a=setColorLabel&f=" + encode(fileId) + "&color=" + encode(color), ctrl);
    }

    // ==== other lists (QTSHttpQphotoAPIResult) ====

    public void getTagList(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        // These four methods share the other handler, so the result fills only the lists whose
        // elements the answer holds: keyword texts for tags, maker texts for camera brands, folder
        // texts for folder settings and face items for faces.
        other(session, listener, "list.php", "&t=keywords", ctrl);
    }

    public void getCameraBrand(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        other(session, listener, "list.php", "&t=cameraMakers", ctrl);
    }

    public void getFolderSetting(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        other(session, listener, "list.php", "&t=folderSetting", ctrl);
    }

    public void getFaceInPhoto(QCL_Session session, ResultEventObjectListener listener, String fileId, QBW_CommandResultController ctrl) {
        other(session, listener, "photo.php", "&a=getFaces&f=" + encode(fileId), ctrl);
    }

    // ==== media renderers (dmc.php) ====

    public void getDmcRenderList(QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        Answer answer = send(session, "dmc.php", "&a=listRenderers", ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        // Each device element that has child elements becomes one QCL_RenderDeviceInfo; children
        // missing from it arrive as empty strings through get.
        RenderDevicelist devices = new RenderDevicelist();
        devices.setStatus(answer.value("status"));
        for (Map<String, String> d : answer.items("device")) {
            QCL_RenderDeviceInfo device = new QCL_RenderDeviceInfo();
            device.setDeviceID(get(d, "deviceId"));
            device.setDeviceName(get(d, "deviceName"));
            device.setDeviceType(get(d, "deviceType"));
            device.setIp(get(d, "ip"));
            device.setMac(get(d, "mac"));
            device.setType(get(d, "type"));
            device.setMaxVolume(get(d, "maxVolume"));
            device.setActive(get(d, "active"));
            device.setInstalled(get(d, "installed"));
            devices.getDeviceList().add(device);
        }
        // The count reflects the devices parsed, not any count element in the answer.
        devices.setDeviceCount(devices.getDeviceList().size());
        finish(listener, answer, devices);
    }

    public void getDmcPlaybackStatus(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        Answer answer = send(session, "dmc.php", "&a=getPlayerStatus&d=" + encode(renderId), ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        // The same XML is parsed a second time, now by a handler for player status, and that
        // handler's status object goes to the listener.
        XMLHandlerDmcPlayerStatus handler = new XMLHandlerDmcPlayerStatus();
        parse(answer.xml, handler);
        finish(listener, answer, handler.getPlayerStatus());
    }

    public void getDmcPlayList(String playlistTitle, int currentPage, int count, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        // Play list contents come back as item elements, so the other handler puts them in the DMC
        // list content; a count of 0 or less sends no paging.
        other(session, listener, "dmc.php", "&a=list_contents_detail&t=" + encode(playlistTitle) + page(currentPage, count), ctrl);
    }

    public void dmcPlay(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=play&d=" + encode(renderId), ctrl);
    }

    public void dmcPause(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=pause&d=" + encode(renderId), ctrl);
    }

    public void dmcStop(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=stop&d=" + encode(renderId), ctrl);
    }

    public void dmcNext(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=next&d=" + encode(renderId), ctrl);
    }

    public void dmcPrevious(String renderId, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=prev&d=" + encode(renderId), ctrl);
    }

    public void dmcSeek(String renderId, long position, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        // position, like the other numeric DMC arguments, is appended as a plain decimal number
        // without encoding.
        change(session, listener, "dmc.php", "&a=seek&d=" + encode(renderId) + "&s=" + position, ctrl);
    }

    public void dmcJump(String renderId, int playIndex, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=jump&d=" + encode(renderId) + "&o=" + playIndex, ctrl);
    }

    public void dmcPlayMode(String renderId, int playMode, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=setPlayMode&d=" + encode(renderId) + "&m=" + playMode, ctrl);
    }

    public void dmcVolume(String renderId, int volume, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=setVolume&d=" + encode(renderId) + "&v=" + volume, ctrl);
    }

    public void dmcRemovePlayList(String playListTitle, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=removePlaylist&t=" + encode(playListTitle), ctrl);
    }

    public void dmcSetSlideShowInterval(String renderId, long interval, QCL_Session session, ResultEventObjectListener listener, QBW_CommandResultController ctrl) {
        change(session, listener, "dmc.php", "&a=setSlideshowInterval&d=" + encode(renderId) + "&i=" + interval, ctrl);
    }

    // ==== plumbing ====

    private void list(QCL_Session session, ResultEventObjectListener listener, String data, QBW_CommandResultController ctrl) {
        // Every media listing goes to list.php; a null or refused answer reaches the listener with
        // no object.
        Answer answer = send(session, "list.php", data, ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        XMLGetListData list = new XMLGetListData();
        list.setStatus(answer.value("status"));
        // Counts that are missing from the answer or not numeric become 0 through number.
        list.setPhotoCount(answer.number("photoCount"));
        list.setVideoCount(answer.number("videoCount"));
        list.setFolderCount(answer.number("folderCount"));
        list.setDataCount(answer.number("DataCount"));
        // Each FileItem element becomes one XMLFileItem, handed to setList in answer order; child
        // names are matched case-sensitively, so DateCreated and dateTime must arrive spelled
        // exactly so.
        for (Map<String, String> f : answer.items("FileItem")) {
            XMLFileItem item = new XMLFileItem();
            item.setId(get(f, "id"));
            item.setMediaType(get(f, "MediaType"));
            item.setcFileName(get(f, "cFileName"));
            item.setcPictureTitle(get(f, "cPictureTitle"));
            item.setPrefix(get(f, "prefix"));
            item.setMime(get(f, "mime"));
            item.setiFileSize(get(f, "iFileSize"));
            item.setiWidth(get(f, "iWidth"));
            item.setiHeight(get(f, "iHeight"));
            item.setDuration(get(f, "duration"));
            item.setDateTime(get(f, "dateTime"));
            item.setDateCreated(get(f, "DateCreated"));
            item.setYearMonth(get(f, "YearMonth"));
            item.setRating(get(f, "rating"));
            item.setColorLevel(get(f, "ColorLevel"));
            item.setKeywords(get(f, "keywords"));
            item.setComment(get(f, "comment"));
            list.setList(item);
        }
        finish(listener, answer, list);
    }

    private void timeline(QCL_Session session, ResultEventObjectListener listener, String data, QBW_CommandResultController ctrl) {
        Answer answer = send(session, "list.php", data, ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        XMLGetTimelineListData timeline = new XMLGetTimelineListData();
        timeline.setStatus(answer.value("status"));
        // A month element must have at least one child element to count as an item; its yearMonth
        // and count stay strings.
        for (Map<String, String> m : answer.items("month")) {
            XMLTimelineItem item = new XMLTimelineItem();
            item.setYearMonth(get(m, "yearMonth"));
            item.setCount(get(m, "count"));
            timeline.setTimelineList(item);
        }
        finish(listener, answer, timeline);
    }

    private void albums(QCL_Session session, ResultEventObjectListener listener, String api, String data, QBW_CommandResultController ctrl) {
        Answer answer = send(session, api, data, ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        XMLGetAlbumData albums = new XMLGetAlbumData();
        albums.setStatus(answer.value("status"));
        // The four album kinds are read in this fixed order and each goes to its own list; any
        // element name outside these four is ignored.
        for (String kind : new String[] {"album", "palbum", "publicAlbum", "slideshow"}) {
            for (Map<String, String> a : answer.items(kind)) {
                XMLAlbumItem item = new XMLAlbumItem();
                item.setiPhotoAlbumId(get(a, "iPhotoAlbumId"));
                item.setcAlbumTitle(get(a, "cAlbumTitle"));
                item.setAlbumType(get(a, "albumType"));
                item.setOwner(get(a, "owner"));
                item.setCover(get(a, "cover"));
                item.setPhotoCount(get(a, "photoCount"));
                item.setVideoCount(get(a, "videoCount"));
                item.setDateCreated(get(a, "DateCreated"));
                item.setDateModified(get(a, "DateModified"));
                item.setShared(get(a, "shared"));
                item.setOpened(get(a, "opened"));
                if (kind.equals("album"))
                    albums.setAlbumList(item);
                else if (kind.equals("palbum"))
                    albums.setPalbumList(item);
                else if (kind.equals("publicAlbum"))
                    albums.setPublicList(item);
                else
                    albums.setSlideshowList(item);
            }
        }
        finish(listener, answer, albums);
    }

    private void other(QCL_Session session, ResultEventObjectListener listener, String api, String data, QBW_CommandResultController ctrl) {
        Answer answer = send(session, api, data, ctrl);
        if (answer == null || !answer.ok()) {
            finish(listener, answer, null);
            return;
        }
        // One object serves several answer shapes: each list is filled only from elements of its
        // own name, so the others stay empty.
        QTSHttpQphotoAPIResult result = new QTSHttpQphotoAPIResult();
        // keyword, maker and folder are read as repeated text-only elements; an element of one of
        // those names that has children would land among the items instead.
        result.getXmlTagList().addAll(answer.texts("keyword"));
        result.getXmlCameraBrandList().addAll(answer.texts("maker"));
        result.getXmlFodlerSettingList().addAll(answer.texts("folder"));
        for (Map<String, String> f : answer.items("face")) {
            FaceItem face = new FaceItem();
            face.setFaceId(get(f, "faceId"));
            face.setName(get(f, "name"));
            face.setLeft(number(get(f, "left")));
            face.setTop(number(get(f, "top")));
            face.setWidth(number(get(f, "width")));
            face.setHeight(number(get(f, "height")));
            result.getXmlFaceItemList().add(face);
        }
        for (Map<String, String> i : answer.items("item")) {
            QCL_PhotoPlayListItem item = new QCL_PhotoPlayListItem();
            QCL_MediaEntry entry = new QCL_MediaEntry();
            entry.setId(get(i, "id"));
            entry.setTitle(get(i, "cPictureTitle"));
            entry.setMediaType(get(i, "MediaType"));
            // The path joins prefix and cFileName with nothing between them; for example,
            // "/Photos/" and "a.jpg" give "/Photos/a.jpg".
            entry.setFilePath(get(i, "prefix") + get(i, "cFileName"));
            item.setMediaEntry(entry);
            item.setPlayListTitle(get(i, "playlistTitle"));
            result.getDMCListContent().add(item);
        }
        finish(listener, answer, result);
    }

    private void change(QCL_Session session, ResultEventObjectListener listener, String api, String data, QBW_CommandResultController ctrl) {
        Answer answer = send(session, api, data, ctrl);
        // The answer, or its absence, only picks the event.
        finish(listener, answer, null);
    }

    private static void finish(ResultEventObjectListener listener, Answer answer, Object result) {
        // Example: status "0" gives 1; status "3" gives 11 even though the request got through; a
        // cancelled call, a non-200 response or unparsable XML gives 0.
        int event = answer == null ? EVENT_FAILED : answer.ok() ? EVENT_DONE : EVENT_PARAMETER_INVALID;
        // With a null listener the result is dropped.
        if (listener != null)
            listener.executeFinished(event, result);
    }

    /** Sends one request on the session; null when cancelled or when no answer came. */
    private Answer send(QCL_Session session, String api, String data, QBW_CommandResultController ctrl) {
        // Cancellation is checked only here, before anything is sent.
        if (session == null || (ctrl != null && ctrl.isCancelled()))
            return null;
        // A fresh HTTP session is built for each request from the host and port of the logged-in
        // session.
        QtsHttpSession httpSession = new QtsHttpSession();
        httpSession.setHostName(session.getServerHost());
        httpSession.setPortNum(session.getPortInt());
        httpSession.setContext(context);
        // PSRequestConfig turns the session, the API file and the query into the full request URL.
        String url = PSRequestConfig.formatHttpRequestString(session, api, data);
        QtsHttpResponse response = QtsHttpConnection.setRequest(httpSession, url, null);
        // Any status other than 200 is logged and handed to ctrl as its error code, and the
        // listener will then see event 0.
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            DebugLog.log("photo api " + api + " failed: " + response.getResponseCode());
            if (ctrl != null)
                ctrl.setErrorCode(response.getResponseCode());
            return null;
        }
        // The Answer is also the SAX handler that fills itself; a parse failure discards it, so
        // the caller sees the same null as a failed request.
        Answer answer = new Answer(response.getContent());
        return parse(answer.xml, answer) ? answer : null;
    }

    private static boolean parse(String xml, DefaultHandler handler) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX supply localName, which Answer prefers for element
            // names.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }

    private static String sort(String sortItem, String sortOrder) {
        // Null or empty parts are left out. Example: ("name", "DESC") gives &s=name&sd=DESC, while
        // ("", "DESC") gives only &sd=DESC.
        return (sortItem == null || sortItem.isEmpty() ? "" : "&s=" + encode(sortItem))
                + (sortOrder == null || sortOrder.isEmpty() ? "" : "&sd=" + encode(sortOrder));
    }

    private static String page(int page, int count) {
        // Pages start at 1, so a page of 0 or below is sent as 1, and a count of 0 or less turns
        // paging off. Example: page(0, 100) gives &p=1&c=100.
        return count > 0 ? "&p=" + Math.max(page, 1) + "&c=" + count : "";
    }

    /** Search conditions come ready made ("&mt=...&k=..."), as PSDefineValue's FILTER_BY_* build them. */
    private static String text(String searchAction) {
        // Appended without encoding, so the string must already be a valid query fragment; null
        // adds nothing.
        return searchAction == null ? "" : searchAction;
    }

    private static String face(String nameId) {
        // A null or empty id adds nothing, leaving the listing unfiltered by face.
        return nameId == null || nameId.isEmpty() ? "" : "&face=" + encode(nameId);
    }

    private static String files(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids)
            sb.append("&f[]=").append(encode(id));
        return sb.toString();
    }

    private static String albumParams(AlbumConfig cfg, boolean shared) {
        // Example: name "Trip", smart, empty filter, shared, not opened and empty expire give
        // &name=Trip&type=smart&shared=1&opened=0&expire=.
        return "&name=" + encode(cfg.getAlbumName()) + "&type=" + (cfg.isSmartAlbum() ? "smart" : "default")
                + (cfg.getFilter() == null || cfg.getFilter().isEmpty() ? "" : "&config=" + encode(cfg.getFilter()))
                + "&shared=" + (shared ? 1 : 0) + "&opened=" + (cfg.isOpened() ? 1 : 0) + "&expire=" + encode(cfg.getExpire());
    }

    /** 0 photos, 1 videos, anything else both. */
    private static String mediaList(int fileType) {
        // Example: both 2 and -1 give media.
        return fileType == 0 ? "photos" : fileType == 1 ? "videos" : "media";
    }

    private static String mediaApi(int fileType) {
        // Only 1 selects the video API; 0, 2 and every other value go to the photo API, even
        // though mediaList reads 2 as both kinds.
        return fileType == 1 ? PSRequestConfig.PS_API_VIDEO : PSRequestConfig.PS_API_PHOTO;
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value; URLEncoder turns spaces into +, so "My Album"
            // becomes My+Album.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            return "";
        }
    }

    private static String get(Map<String, String> map, String key) {
        // Missing keys read as empty strings, so the typed setters never receive null.
        String value = map.get(key);
        return value == null ? "" : value;
    }

    private static int number(String value) {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42; null, empty or
            // non-numeric text gives 0 through the caught exception.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * One answer below QDocRoot: elements holding text are values (a repeated one is kept as a
     * list too), elements holding elements are items, kept by element name.
     */
    private static final class Answer extends DefaultHandler {
        /**
         * The raw answer text, kept so that other handlers can parse it again; never null.
         */
        final String xml;
        /**
         * The text of each text-only element at depth 2; when a name repeats, only its last text
         * is kept here.
         */
        private final Map<String, String> values = new HashMap<>();
        /**
         * Every text of each text-only element at depth 2, in document order.
         */
        private final Map<String, List<String>> texts = new HashMap<>();
        /**
         * Each depth-2 element that has child elements, stored as a map of child name to text and
         * grouped under its own name in document order.
         */
        private final Map<String, List<Map<String, String>>> items = new HashMap<>();
        /**
         * Text gathered since the last start or end of an element.
         */
        private final StringBuilder text = new StringBuilder();
        /**
         * Map of the depth-2 element currently being read; null between such elements.
         */
        private Map<String, String> item = null;
        private boolean itemHasChildren = false;
        /**
         * Nesting level of the element being read: the root is 1, its children 2 and their
         * children 3.
         */
        private int depth = 0;

        Answer(String xml) {
            this.xml = xml == null ? "" : xml;
        }

        boolean ok() {
            // The status must be exactly "0": whitespace around it, or a missing status element,
            // makes the answer count as refused.
            return "0".equals(values.get("status"));
        }

        String value(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }

        int number(String name) {
            return ResultController.number(value(name));
        }

        List<String> texts(String name) {
            List<String> list = texts.get(name);
            // A missing name gives a new empty list, so callers can loop or call addAll without
            // null checks.
            return list == null ? new ArrayList<String>() : list;
        }

        List<Map<String, String>> items(String name) {
            List<Map<String, String>> list = items.get(name);
            return list == null ? new ArrayList<Map<String, String>>() : list;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            depth++;
            // Clearing here and at every end means an element's text is only what follows its last
            // child; for a text-only element that is its whole text.
            text.setLength(0);
            // A new depth-2 element is treated as a text value until a child shows up.
            if (depth == 2) {
                item = new LinkedHashMap<>();
                itemHasChildren = false;
            } else if (depth == 3) {
                // Any child turns the enclosing depth-2 element into an item; elements below depth
                // 3 are not stored.
                itemHasChildren = true;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may split one text into several calls, so the pieces are appended.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // localName is empty when the parser is not namespace aware, and qName covers that
            // case.
            String name = localName == null || localName.isEmpty() ? qName : localName;
            if (depth == 3 && item != null) {
                // Text is kept untrimmed, and a child repeated within one item overwrites its
                // earlier text.
                item.put(name, text.toString());
            } else if (depth == 2) {
                // Example: <status>0</status> becomes the value status, while
                // <FileItem><id>7</id></FileItem> becomes an item map {id=7} under FileItem.
                if (itemHasChildren) {
                    if (!items.containsKey(name))
                        items.put(name, new ArrayList<Map<String, String>>());
                    items.get(name).add(item);
                } else {
                    values.put(name, text.toString());
                    if (!texts.containsKey(name))
                        texts.put(name, new ArrayList<String>());
                    texts.get(name).add(text.toString());
                }
                // Dropped once stored, so the next depth-2 element starts its own map.
                item = null;
            }
            text.setLength(0);
            depth--;
        }
    }
}
