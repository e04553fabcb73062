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
import com.zendavel.qdk.qtshttp.exception.QtsHttpPermissionDeniedException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpSSLCertificateException;
import com.zendavel.qdk.qtshttp.exception.QtsHttpServerNotExistException;
import com.lanmetro.common.library.util.QCL_CommonFunctions;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;

public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private QtsHttpSession mSession = new QtsHttpSession();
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
                if(operation == 0)
                {
                    destUrl+="&a=addToAlbum";
                }
                else if(operation == 1)
                {
                    destUrl+="&a=removeFromAlbum";
                }
                else if(operation == 2)
                {
                    destUrl+="&a=add_TV_to_album";
                }
                destUrl+="&album="+collectionEntry.getCollecionId();
                String fVaule="";
                if(operation == 2)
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
            return getGeneralMediaList(collectionType, 0, true, false, "", "", yearMonth, "", 7, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(collectionType, 0, true, false, "", "", yearMonth, "", 7, 1, 0, "", 1, 1, cancel);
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

            return getGeneralMediaList(collectionType, 0, true, true, "", "", yearMonth, "", 7, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(collectionType, 0, true, true, "", "", yearMonth, "", 7, 1, filter, filterValue, 1, 1, cancel);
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
            return getGeneralMediaList(collectionType, 1, true, false, "", "", "", folderPath, sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(collectionType, 1, true, false, "", "", "", folderPath, 1, 0, 0, "", 1, 1, cancel);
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
            return getGeneralMediaList(collectionType, 1, true, true, "", "", "", folderPath, sortBy, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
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

            return getGeneralMediaCount(collectionType, 1, true, true, "", "", "", folderPath, 1, 0, filter, filterValue, 1, 1, cancel);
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
            return getGeneralMediaList(collectionType, 2, true, false, "", "", "", "", sortBy, sortDirection, 0, "", "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(collectionType, 2, true, false, "", "", "", "", 1, 0, 0, "", 1, 1, cancel);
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
            return getGeneralMediaList(collectionType, 2, true, true, "", "", "", "", sortBy, sortDirection, filter, filterValue, "", "", "", "", "", pageNumber, count, cancel);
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
            return getGeneralMediaCount(collectionType, 2, true, true, "", "", "", "", 1, 0, filter, filterValue, 1, 1, cancel);
        }
        catch(Exception e){
            throw e;
        }
    }
}
