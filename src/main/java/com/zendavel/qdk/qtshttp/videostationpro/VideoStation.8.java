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
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Video collection calls against album.php, all built on one QtsHttpSession. Every request carries
 * that session's sid and uses its secure flag, host and port.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable{
    private QtsHttpSession mSession = new QtsHttpSession();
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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
            generalAddRemoveMediaToCollection(0, collectionEntry, mediaList, null, cancel);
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
            generalAddRemoveMediaToCollection(2, collectionEntry, null, tvShowList, cancel);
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
            generalAddRemoveMediaToCollection(1, collectionEntry, mediaList, null, cancel);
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
                case 84:
                case 96: {
                    QtsHttpException qtse = new QtsHttpException();
                    throw qtse;
                }
                case 101: {
                    QtsHttpException qtse = new QtsHttpServerNotExistException();
                    throw qtse;
                }
                case 102: {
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

            return getGeneralMediaList(3, 0, true, false, "", collectionId, yearMonth, "", sortType, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(3, 0, true, false, "", collectionId, yearMonth, "", sortType, 1, 0, "", 1, 1, cancel);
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
            return getGeneralTimelineList(3, false, collectionId, sortDirection, 0, "", cancel);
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

            return getGeneralMediaList(3, 0, true, true, "", collectionId, yearMonth, "", sortType, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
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

            return getGeneralMediaCount(3, 0, true, true, "", collectionId, yearMonth, "", sortType, 1, filter, filterValue, 1, 1, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public ArrayList<VSTimeLineEntry> getCollectionSearchTimelineList(String collectionId, int sortDirection, int filter, String filterValue, QtsHttpCancelController cancel) throws  Exception
    {
        try {
            return getGeneralTimelineList(3, true, collectionId, sortDirection, filter, filterValue, cancel);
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
            return getGeneralMediaList(3, 2, true, false, "", collectionId, "", "", sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(3, 2, true, false, "", collectionId, "", "", 1, 0, 0, "", 1, 1, cancel);
        }catch (Exception e)
        {
            throw e;
        }
    }

}
