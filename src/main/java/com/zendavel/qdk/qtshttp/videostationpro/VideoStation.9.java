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
import java.util.ArrayList;

/**
 * Talks to the video API on the host held in mSession. Every request is built from that session's
 * host, port, security flag and session id.
 */
public class VideoStation implements VideoStationInterface, ExtraStationInterface, Parcelable {
    private QtsHttpSession mSession = new QtsHttpSession();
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
            return getGeneralMediaList(3, 2, true, true , "",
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
            return getGeneralMediaCount(3, 2, true, true, "",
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
            return getGeneralMediaList(4, 2,
                    true, false, "", "", "", "", sortBy, sortDir, 0, "",
                    "", "", "", "", "", startIndex, offset, cancelController);
        }catch(Exception e){throw e;}
    }

    @Override
    public VSMediaCount getTrashCanMediaCount(QtsHttpCancelController cancelController) throws Exception {
        try{
            return getGeneralMediaCount(4, 2, true,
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
            return getGeneralMediaList(4, 2, true, true, "",
                    "", "", "", sortBy, sortDir, filterBy, searchStr, "", "", "", "", "", startIndex, offset, cancelController);
        }catch(Exception e){throw e;}
    }

    @Override
    public VSMediaCount getTrashCanSearchMediaCount(int filterBy, String searchStr,
                                                    QtsHttpCancelController cancelController) throws Exception{
        try{
            return getGeneralMediaCount(4, 2, true,
                    true, "", "", "", "", 1, 0, filterBy, searchStr, 1, 1, cancelController);
        }catch(Exception e){throw e;}
    }

    /**
     * Classification counts always use type 5, and season is not taken into account.
     */
    @Override
    public VSMediaCount getClassificationMediaCountByGridListView(String mediaId , QtsHttpCancelController cancelController) throws Exception {
        try {
            return getGeneralMediaCount(5, 2,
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

            int api_type = 5;
            // Any non-null season, even an empty string, switches to the type-6 request and
            // overrides the caller's sortBy with 13. The search variant below switches only for a
            // non-empty season.
            if(season != null)
            {
                api_type = 6;
                sortBy = 13;
            }
            return getGeneralMediaList(api_type, 2, true, false, mediaId, "", "", "",
                    sortBy, sortDir, 0, "", genreIds, yearIds, creatorIds, actorIds, season, startIndex, offset, cancelController);
        }catch (Exception e){ throw e; }
    }
    @Override
    public VSMediaInfo getClassificationSearchMediaListByGridListView(String mediaId , int sortBy , int sortDir , int filter , String searchStr , int startIndex , int offset , String genreIds, String yearIds,
                                                                             String creatorIds,String actorIds, String season,QtsHttpCancelController cancelController) throws Exception{
        try {
            int api_type = 5;
            // Unlike the list variant above, an empty season keeps the type-5 request and the
            // caller's sortBy.
            if(season != null && !season.isEmpty())
            {
                api_type = 6;
                sortBy = 13;
            }
            return getGeneralMediaList(api_type, 2, true, true, mediaId,
                    "", "", "", sortBy, sortDir, filter, searchStr, genreIds, yearIds, creatorIds, actorIds, season, startIndex, offset, cancelController);
        }catch (Exception e){
            throw e;
        }
    }

}
