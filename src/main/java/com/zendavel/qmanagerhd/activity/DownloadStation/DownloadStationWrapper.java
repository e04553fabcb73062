/*
 * Runs each remote download-station request by looking up the DownloadStation object kept under
 * the "DownloadStation" key in the shared Dashboard.mSession extra info, calling the matching
 * method with the caller's cancel controller, and turning any exception into a status value. login
 * opens a station from a QtsHttpServer and returns it without storing it, so something must place
 * it in the session under that key before the other methods can do anything. Query methods write
 * their result into a caller-supplied DownloadStationWrapperData and return 0 or -1. Action
 * methods return true only when the station call finished without throwing. List methods return a
 * list that stays empty on failure.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServer;
import com.zendavel.qdk.qtshttp.QtsHttpStationType;
import com.zendavel.qdk.qtshttp.downloadstation.DSAddonEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSConfig;
import com.zendavel.qdk.qtshttp.downloadstation.DSFolderListInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSNasInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSFeedEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSJobEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSSearchBTResultEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSServerInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTargetAccountEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSTaskEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSTaskInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTotalTaskStatus;
import com.zendavel.qdk.qtshttp.downloadstation.DownloadStation;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class DownloadStationWrapper {
    private final static String TAG = "[QNAP]---";
    /**
     * Session extra-info key that every operation method uses to fetch the logged-in
     * DownloadStation. The object stored under this key must really be a DownloadStation, because
     * each lookup casts it directly.
     */
    private final static String QGET_QDK = "DownloadStation";
    private final static String CLASS_NAME = "DownloadStationWrapper";

    /**
     * Status of the most recent int-returning call, kept on the instance rather than locally. Each
     * such method resets it to 0 on entry and sets it to -1 only when the station call throws, so
     * its value reflects whichever call on this wrapper ran last.
     */
    private int mRet = 0;

    private Context mContext = null;
    /**
     * Read only by getTargetAccountList, which dereferences it without a null check, so that
     * method needs a wrapper built with the three-argument constructor and not yet reset.
     */
    private QCL_Server mServer = null;
    private QBW_CommandResultController mCommandResultController = new QBW_CommandResultController();

    public DownloadStationWrapper() {

    }
    public DownloadStationWrapper(Context context) {
        mContext = context;
    }

    /**
     * The only constructor that sets mServer, which makes it the one to use when
     * getTargetAccountList will be called.
     */
    public DownloadStationWrapper(Context context, QCL_Server server) {
        mContext = context;
        mServer = server;
    }

    /**
     * Clears only the context and server held by this wrapper. The station in Dashboard.mSession
     * is untouched, so the other operations keep working afterwards, but getTargetAccountList will
     * then throw a NullPointerException at its first logging line.
     */
    public void reset() {
        DebugLog.log (TAG + CLASS_NAME + "reset()" );
        mContext = null;
        mServer = null;
    }

    /**
     * Logs the server in as a download-station client, then opens the station and casts it to
     * DownloadStation. If login throws, openDownloadStation is never reached. The returned station
     * is not saved anywhere by this method, so the caller owns putting it into the session.
     */
    public DownloadStation login(QtsHttpServer server) throws Exception {
        DownloadStation station = null;
        try {
            DebugLog.log (TAG + CLASS_NAME + "login()" );
            server.login(QtsHttpStationType.QTS_HTTP_STATION_TYPE_DOWNLOAD_STATION, null);
            station = (DownloadStation)server.openDownloadStation();
        } catch (Exception e) {
            // Rethrows the same exception unchanged, so any failure from login, from opening the
            // station or from the cast reaches the caller exactly as thrown.
            throw e;
        }
        return station;
    }

    /**
     * Returns the string the station reports through getMACAddress0, or an empty string both when
     * no station is in the session and when the call throws. A caller therefore cannot tell those
     * two failure cases from each other by the return value alone.
     */
    public String getNasMacAddress0(QtsHttpCancelController cancellableController){
        DebugLog.log (TAG + CLASS_NAME + "getNasMacAddress0()" );

        String nas_mac_address0 = "";
        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                nas_mac_address0 = downloadStation.getMACAddress0(cancellableController);
            }catch(Exception e){
                // Unlike the other methods, this one prints the stack trace instead of passing the
                // exception to DebugLog.
                e.printStackTrace();
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }
        return nas_mac_address0;
    }

    //get Download Station server information
    public int getDownloadStationInfo(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getDownloadStationInfo()" );
        // Reset is needed because mRet outlives each call. Without it, a -1 left by an earlier
        // failed call would be returned even after this call succeeds.
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                DSServerInfo serverInfo = downloadStation.getDownloadStationInfo(cancellableController);
                // data is written only after the station call returns. On an exception it keeps
                // whatever value it held before, so callers should check the returned code before
                // reading it.
                data.setServerInfo(serverInfo);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Same pattern as getDownloadStationInfo: the result lands in data through setNasInfo, with 0
     * or -1 as the status.
     */
    public int getDomainIPList(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getDomainIPList()" );
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                DSNasInfo nasInfo = downloadStation.getDomainIPList(cancellableController);
                data.setNasInfo(nasInfo);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Passes srcPath to the station unchanged and stores the DSFolderListInfo it returns in data.
     * No check is made on the path here.
     */
    public int getFolderList(DownloadStationWrapperData data, String srcPath, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getFolderList()" );
        DSFolderListInfo folderListInfo;
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                folderListInfo = downloadStation.getFolderList(srcPath, cancellableController);
                data.setFolderListInfo(folderListInfo);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Fetches the station's current DSConfig into data. The object can be edited and sent back
     * through setDownloadStationConfig.
     */
    public int getDownloadStationConfig(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getDownloadStationConfig()" );
        DSConfig config;
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                config = downloadStation.getDownloadStationConfig(cancellableController);
                data.setConfig(config);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Returns true only if the station accepted the config without throwing. Unlike the
     * int-returning queries, a missing station gives false here, because the flag starts false and
     * only a completed call sets it.
     */
    public boolean setDownloadStationConfig(DSConfig config, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getFolderList()" );
        boolean isSetConfigSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.setDownloadStationConfig(config, cancellableController);
                isSetConfigSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isSetConfigSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isSetConfigSuccess;
    }

    /**
     * Forwards state and type unchanged as filters and stores the resulting count in data. When a
     * call fails, the count held by data is left as it was.
     */
    public int getTaskCount(DownloadStationWrapperData data, int state, int type, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getTaskCount()" );
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                int count = downloadStation.getTaskCount(state, type, cancellableController);
                data.setTaskCount(count);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Fetches all tasks matching state and type without paging. The result goes into the same
     * setTaksInfo slot that getTaskList uses, so whichever of the two runs later overwrites the
     * other.
     */
    public int getAllTaskList(DownloadStationWrapperData data, int state, int type, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getAllTaskList()" );
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                DSTaskInfo taskInfo = downloadStation.getAllTaskList(state, type, cancellableController);
                data.setTaksInfo(taskInfo);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * The paged form of getAllTaskList. page, state and type are forwarded as given, and the
     * page's DSTaskInfo replaces any task info already in data.
     */
    public int getTaskList(DownloadStationWrapperData data, int page, int state, int type, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getTaskList()" );
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                DSTaskInfo taskInfo = downloadStation.getTaskList(page, state, type, cancellableController);
                data.setTaksInfo(taskInfo);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Sends every URL in taskURLs in one station call, together with the folders and host
     * credentials. The boolean therefore covers the batch as a whole: there is no per-URL result,
     * and any exception gives false for all of them.
     */
    public boolean addURLTask(ArrayList<String> taskURLs, String tempFolder, String destFolder, String hostAccount, String hostPassword, String hostConfig, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "addURLTask()" );
        boolean isAddURLTaskSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.addURLTask(taskURLs, tempFolder, destFolder, hostAccount, hostPassword, hostConfig, cancellableController);
                isAddURLTaskSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isAddURLTaskSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isAddURLTaskSuccess;
    }

    /**
     * Stores the station's DSTotalTaskStatus in data and reports 0 or -1.
     */
    public int getTotalTaskStatus(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getTotalTaskStatus()" );
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                DSTotalTaskStatus totalTaskStatus = downloadStation.getTotalTaskStatus(cancellableController);
                data.setTotalTaskStatus(totalTaskStatus);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Forwards isStartAll and list together to the station. True means only that the request
     * completed without an exception.
     */
    public boolean startTask(boolean isStartAll, ArrayList<DSTaskEntry> list, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "startTask()" );
        boolean isStartTaskSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.startTask(isStartAll, list, cancellableController);
                isStartTaskSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isStartTaskSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isStartTaskSuccess;
    }

    /**
     * Mirrors startTask, with the same meaning for its flag, list and boolean result.
     */
    public boolean stopTask(boolean isStopAll, ArrayList<DSTaskEntry> list, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "stopTask()" );
        boolean isStopTaskSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.stopTask(isStopAll, list, cancellableController);
                isStopTaskSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isStopTaskSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isStopTaskSuccess;
    }

    /**
     * Like stopTask, but also forwards pauseTime unchanged to the station.
     */
    public boolean pauseTask(boolean isPauseAll, ArrayList<DSTaskEntry> list, int pauseTime, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "pauseTask()" );
        boolean isPauseTaskSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.pauseTask(isPauseAll, list, pauseTime, cancellableController);
                isPauseTaskSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isPauseTaskSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isPauseTaskSuccess;
    }

    /**
     * Sends one task entry and the new priority value. The value is passed through with no range
     * check here.
     */
    public boolean setTaskPriority(DSTaskEntry entry, int priority, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "setTaskPriority()" );
        boolean isSetTaskPrioritySuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.setTaskPriority(entry, priority, cancellableController);
                isSetTaskPrioritySuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isSetTaskPrioritySuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isSetTaskPrioritySuccess;
    }

    /**
     * Forwards all four selectors (remove-all flag, task list, completed-only flag, delete-files
     * flag) in a single call, so whatever the station removes happens in one request. A single
     * boolean reports the outcome.
     */
    public boolean removeTask(boolean isRemoveAll, ArrayList<DSTaskEntry> list, boolean isRemoveCompleted, boolean isRemoveFiles, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "removeTask()" );
        boolean isRemoveTaskSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.removeTask(isRemoveAll, list, isRemoveCompleted, isRemoveFiles, cancellableController);
                isRemoveTaskSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isRemoveTaskSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isRemoveTaskSuccess;
    }

    /**
     * Adds one RSS subscription and returns true when the station call does not throw.
     */
    public boolean addRSS (DSRSSEntry rssEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "addRSS()" );
        boolean isAddRSSSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.addRSS(rssEntry, cancellableController);
                isAddRSSSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isAddRSSSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isAddRSSSuccess;
    }

    /**
     * Replaces data's RSS list with the station's list on success. On failure data keeps its
     * previous list and -1 is returned.
     */
    public int getRSSList(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getRSSList()" );
        ArrayList<DSRSSEntry> rssList;
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                rssList = downloadStation.getRSSList(cancellableController);
                data.setRssList(rssList);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Sends the changed DSRSSEntry to the station's updateRSS.
     */
    public boolean updateRSS (DSRSSEntry rssEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "updateRSS()" );
        boolean isUpdateRSSSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.updateRSS(rssEntry, cancellableController);
                isUpdateRSSSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isUpdateRSSSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isUpdateRSSSuccess;
    }

    /**
     * Removes the given RSS entry and returns whether the request completed without an exception.
     */
    public boolean removeRSS (DSRSSEntry rssEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "removeRSS()" );
        boolean isRemoveRSSSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.removeRSS(rssEntry, cancellableController);
                isRemoveRSSSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isRemoveRSSSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isRemoveRSSSuccess;
    }

    /**
     * Stores the station's DSRSSFeedEntry list in data, so the feed items sit next to, not inside,
     * the RSS list filled by getRSSList.
     */
    public int getRSSFeedList(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getRSSFeedList()" );
        ArrayList<DSRSSFeedEntry> rssFeedList;
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                rssFeedList = downloadStation.getRSSFeedList(cancellableController);
                data.setRssFeedList(rssFeedList);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Calls the station's updateRSS with the same DSRSSEntry that updateRSS above sends. Apart
     * from its log text, it therefore does the same request as updateRSS.
     */
    public boolean updateRSSFeed (DSRSSEntry rssEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "updateRSSFeed()" );
        boolean isUpdateRSSFeedSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.updateRSS(rssEntry, cancellableController);
                isUpdateRSSFeedSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isUpdateRSSFeedSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isUpdateRSSFeedSuccess;
    }

    /**
     * Adds one RSS job entry through the station, with a true or false outcome like the other
     * actions.
     */
    public boolean addRSSJob (DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "addRSSJob()" );
        boolean isAddRSSJobSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.addRSSJob(rssJobEntry, cancellableController);
                isAddRSSJobSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isAddRSSJobSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isAddRSSJobSuccess;
    }

    /**
     * Stores the station's RSS job list in data, with the same 0 or -1 rules as getRSSList.
     */
    public int getRSSJobList(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getRSSJobList()" );
        ArrayList<DSRSSJobEntry> rssJobList;
        mRet = 0;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                rssJobList = downloadStation.getRSSJobList(cancellableController);
                data.setRssJobList(rssJobList);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Sends the edited job entry to the station's updateRSSJob.
     */
    public boolean updateRSSJob (DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "updateRSSJob()" );
        boolean isUpdateRSSJobSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.updateRSSJob(rssJobEntry, cancellableController);
                isUpdateRSSJobSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isUpdateRSSJobSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isUpdateRSSJobSuccess;
    }

    /**
     * Removes the given job entry and reports success only if no exception was thrown.
     */
    public boolean removeRSSJob (DSRSSJobEntry rssJobEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "removeRSSJob()" );
        boolean isRemoveRSSJobSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.removeRSSJob(rssJobEntry, cancellableController);
                isRemoveRSSJobSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isRemoveRSSJobSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isRemoveRSSJobSuccess;
    }

    public int getTargetAccountList(DownloadStationWrapperData data, QtsHttpCancelController cancellableController ){
        DebugLog.log (TAG + CLASS_NAME + "getTargetAccountList()");
        // This runs before any station check, so a null mServer (the one- or no-argument
        // constructors, or after reset) throws here, and this method does not catch it.
        DebugLog.log("serverID = " + mServer.getUniqueID());
        mRet = 0;
        DownloadStation downloadStation = null;
        ArrayList<DSTargetAccountEntry> targetAccountEntryList;

        // Reads the session entry once just for logging. The read on the next line is the one
        // actually used.
        DebugLog.log("session extra info = " + Dashboard.mSession.getExtraInfo(QGET_QDK));
        downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                targetAccountEntryList = downloadStation.getTargetAccountList(cancellableController);
                // On success data's target-account list is replaced. On failure it is left as it
                // was and -1 is returned.
                data.setTargetAccountList(targetAccountEntryList);
            }catch(Exception e){
                DebugLog.log(e);
                mRet = -1;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return mRet;
    }

    /**
     * Adds the given target account through the station and returns true when no exception occurs.
     */
    public boolean addTargetAccount (DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "DSTargetAccountEntry()" );
        boolean isAddTargetAccountSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.addTargetAccount(targetAccountEntry, cancellableController);
                isAddTargetAccountSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isAddTargetAccountSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isAddTargetAccountSuccess;
    }

    /**
     * Sends the edited account entry to the station's updateTargetAccount.
     */
    public boolean updateTargetAccount (DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "updateTargetAccount()" );
        boolean isUpdateTargetAccountSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.updateTargetAccount(targetAccountEntry, cancellableController);
                isUpdateTargetAccountSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isUpdateTargetAccountSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isUpdateTargetAccountSuccess;
    }

    /**
     * Removes the given account entry, with the same boolean rule as the other actions.
     */
    public boolean removeTargetAccount (DSTargetAccountEntry targetAccountEntry, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "removeTargetAccount()" );
        boolean isRemoveTargetAccountSuccess = false;

        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                downloadStation.removeTargetAccount(targetAccountEntry, cancellableController);
                isRemoveTargetAccountSuccess = true;
            }catch(Exception e){
                DebugLog.log(e);
                isRemoveTargetAccountSuccess = false;
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return isRemoveTargetAccountSuccess;
    }

    public ArrayList<DSAddonEntry> getAddonList(QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getAddonList()" );
        // Always passes false for the force-init argument, so callers of this wrapper have no way
        // to request it.
        boolean isForceInit = false;

        // Starts from an empty list, so a missing station or a thrown exception both give the
        // caller an empty list rather than an error value.
        ArrayList<DSAddonEntry> addonEntryList = new ArrayList<DSAddonEntry>();
        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                addonEntryList = downloadStation.getAddonList(isForceInit, cancellableController);
            }catch(Exception e){
                DebugLog.log(e);
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return addonEntryList;
    }


    /**
     * Searches through the given add-on with the caller's keyword. On a missing station or an
     * exception the pre-made empty list is returned, so "no results" and "request failed" look the
     * same to the caller.
     */
    public ArrayList<DSSearchBTResultEntry> getSearchBTList (DSAddonEntry dsAddonEntry, String keyword, QtsHttpCancelController cancellableController ) {
        DebugLog.log (TAG + CLASS_NAME + "getSearchBTList()" );

        // Category and result limit are fixed here: every search asks for category "all" with at
        // most 50 results, and callers cannot change either value.
        String category = "all";
        int limit = 50;

        ArrayList<DSSearchBTResultEntry> searchBTEntryList = new ArrayList<DSSearchBTResultEntry>();
        DownloadStation downloadStation = (DownloadStation) Dashboard.mSession.getExtraInfo(QGET_QDK);
        if ( downloadStation != null) {
            try{
                searchBTEntryList = downloadStation.getSearchBTList(dsAddonEntry, keyword, category, limit, cancellableController);
            }catch(Exception e){
                DebugLog.log(e);
            }
        }else{
            DebugLog.log (TAG + CLASS_NAME + "downloadStation is null, should downloadStation login.");
        }

        return searchBTEntryList;
    }

}
