/*
 * Declares the operations one system client offers: reading storage, volume, CPU, bandwidth and
 * hardware data, and managing app packages, power actions, users and groups, shared folders,
 * backup and background tasks, and service switches. Every method takes a QtsHttpCancelController
 * and declares throws Exception, so each call site must catch or rethrow a checked exception.
 * Methods come in three shapes. Some return a typed result, such as a list of SYSCPUUsageInfo or a
 * NASInfo. Some return boolean with no listener. The rest also take a ResultEventListener and
 * return boolean. The interface holds no state and fixes no order of calls; both are left to the
 * implementation.
 */
package com.zendavel.qdk.qtshttp.system;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.SysHealthInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No method here opens or closes a session, so any login, host or connection state an
 * implementation needs has to be set up outside these calls. The QtsHttpCancelController passed to
 * each method is the only per-call control object in the signatures.
 */
public interface IQtsHttpSystem {
    /**
     * Returns one DiskUsageInfoAll aggregate. Volume data comes in two other forms: getVolumeInfo
     * returns a list of SYSVolumeInfo, and getVolumeInfoByVolumeID returns a single
     * SYSXmlVolumeInfo chosen by a String ID.
     */
    DiskUsageInfoAll getAllDiskUsage(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    ArrayList<SYSVolumeInfo> getVolumeInfo(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * The controller comes first and the volume ID second here, the reverse of methods such as
     * getFirmUpdateStatus. Because the two parameters have different types, a swapped order fails
     * to compile rather than misbehaving.
     */
    SYSXmlVolumeInfo getVolumeInfoByVolumeID(QtsHttpCancelController qtsHttpCancelController,String volumeID) throws Exception;
    /**
     * This is the first listener-style method. It takes the listener first and the controller
     * second, the order most of the boolean methods below follow.
     */
    boolean getWebFileManagerStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception ;
    ArrayList<SYSAvailableAppEntry> getAvailableAppsList(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Takes the String before the controller, while getFirmUpdatingInfo takes the controller
     * first. Both have a single String parameter, so check the order when switching between the
     * two calls.
     */
    SYSXmlFirmUpdateInfo getFirmUpdateStatus(String param,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getAndroidStationStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean shutdownSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean restartSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean sleepSystem(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean disableAndroidStation(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    SysHealthInfo getSystemHealth(QtsHttpCancelController qtsHttpCancel) throws Exception;
    /**
     * Answers with a plain boolean return rather than through a ResultEventListener, unlike the
     * similarly named status getters further down.
     */
    boolean isStationEnable(String param,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean restartAndroidStation(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    ArrayList<SYSCPUUsageInfo> getCPUUsage(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    SystemUsage getSystemUsage(QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean sendSystemBuzzer(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    SYSFirmwareUpdatingInfo getFirmUpdatingInfo(QtsHttpCancelController qtsHttpCancelController,String param) throws Exception;
    /**
     * Java method names are case-sensitive, so enableQPKG and enableQpkg are two separate methods
     * rather than overloads. This one takes a whole SYSAppCenterQPKGEntry; the other takes only
     * the package name.
     */
    boolean enableQPKG(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry,QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean enableQpkg(String qpkgName,QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Takes an entry and returns an entry. Callers should read the returned object rather than
     * assume the argument was updated in place, since that choice is left to the implementation.
     */
    SYSAppCenterQPKGEntry getQPKGStatus(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry,QtsHttpCancelController qtsHttpCancelController) throws Exception;
    SYSSystemUptime getSystemUptime(QtsHttpCancelController qtsHttpCancelController) throws  Exception;
    boolean changeSystemConnectionLogStatus( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean getSystemConnectionLogDataCount( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController ) throws Exception;
    /**
     * The only connection-log method with a page-size argument. Note that the int comes last,
     * after the controller.
     */
    boolean getSystemConnectionLogList( ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel , int pageSize) throws Exception;
    boolean getSystemService(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    SYSXmlPrivilegeSettingUserListResult getLocalUserList(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception;
    boolean getApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception;
    /**
     * Has exactly the same parameter list as getApplicationPrivilege. The caller chooses between
     * the two by name only.
     */
    boolean getApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception;
    boolean getLocalUserGroupsList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username)throws Exception;
    /**
     * username, email, oldpassword and newpassword are all Strings. A swapped pair therefore
     * compiles and is sent as given, so keep this exact order at every call site.
     */
    boolean changeUserPassword(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String username, String email, String oldpassword, String newpassword)throws Exception;
    /**
     * The three int flags sit between Strings in the order emailEnable, phoneEnable, then
     * user_disable after description. Mixing up any two ints or any two Strings still compiles.
     */
    boolean setUserAccountProfile(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String tmpDisplayname, String email, String phone, int emailEnable, int phoneEnable, String description, int user_disable, String username)throws Exception;
    boolean getBackupStationExtDriveList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean getBackupStationRTRRList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean getBackupStationNasToNasList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean getBackupStationRsyncList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Each pause method takes a taskId, but the matching resume methods take only the controller.
     * A resume call carries no task identifier of its own.
     */
    boolean pauseBackgroundTaskMedialibTranscode(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean pauseBackgroundTaskMedialibScaning(String taskId, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean resumeBackgroundTaskMedialibTranscode(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean resumeBackgroundTaskMedialibScaning(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * The three typed backup-list getters mirror the listener getters above them, with one
     * difference: NAS-to-NAS and rsync tasks share the single result of
     * getBackupNasToNasAndRsyncTaskList, while the listener side has separate getters for each.
     */
    BackupStationTaskList getBackupExtDriveTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    BackupStationTaskList getBackupRTRRTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    BackupStationTaskList getBackupNasToNasAndRsyncTaskList(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * RTRR and external-drive tasks are identified by a String entityID, while rsync tasks use an
     * int. In all five start/stop and enable/disable methods, the boolean comes before the ID.
     */
    boolean startOrStopRTRRTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean startOrStopExtDriveTask(ResultEventListener resultEventListener, boolean isStart, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean startOrStopRsyncTask(ResultEventListener resultEventListener, boolean isStart, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean enableOrDisableRTRRTask(ResultEventListener resultEventListener, boolean isEnable, String entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean enableOrDisableRsyncTask(ResultEventListener resultEventListener, boolean isEnable, int entityID, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Pairs a package entry with a separate String path. The path is not taken from the entry's
     * installPath field, so the caller supplies both.
     */
    boolean installQPKG(SYSAppCenterQPKGEntry sysAppCenterQPKGEntry, String fileSystemManagerQpkgPath, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    String getFWVersion(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    BackgroundTaskListData getBackgroundTaskList(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * freeSpaceInBytes is passed as a String, not a number, so any numeric formatting is the
     * caller's job. Both trailing parameters are Strings, in the order free space then path.
     */
    boolean setQPKGInstall(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String freeSpaceInBytes, String path) throws Exception;

    ArrayList<DiskInfo>getAllHDDData( QtsHttpCancelController qtsHttpCancelController)throws Exception;

    /**
     * getBandwidthUsage and getBandwidthUsageQSM40 have identical signatures and return types.
     * Only the name selects between them.
     */
    ArrayList<BandwidthInfo>getBandwidthUsage(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    ArrayList<BandwidthInfo>getBandwidthUsageQSM40(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * setShareFolderProperty and setShareFolderPropertyAbove422 share this long parameter list.
     * destinationPath, caseIndex and hidden are ints, dsc and quotaIn are Strings, and the three
     * access flags are ints in the order gusAccess, ftpAccess, winAccess.
     */
    boolean setShareFolderProperty(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden,
                                   String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception;
    boolean setShareFolderPropertyAbove422(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name,int destinationPath,int caseIndex,int hidden,
                                   String dsc,String quotaIn,int gusAccess,int ftpAccess,int winAccess) throws Exception;
    boolean updateFirmwareVersion(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String url)throws Exception;
    boolean getShareFolderList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean getShareFolderProperty(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String shareName)throws Exception;
    boolean getCreateShareFolderDefaultInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean getCreateUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean getEditGroupUserInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String tmpDisplayName, String displayName) throws Exception;
    /**
     * The user's fields travel bundled in one CreateUserCTX object rather than as separate
     * arguments. createUserGroup, getAclList, setShareAccessControl and the share-folder create
     * and delete calls follow the same pattern.
     */
    boolean createUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateUserCTX createUserCTX) throws Exception;
    boolean getHomeFolderInfo(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean getHomeFolderList(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws Exception;
    boolean enableUserHomeFolder(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String userName, int mediaEnable)throws Exception;
    boolean deleteUser(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String displayName, String userName)  throws  Exception;
    /**
     * The user variant takes an explicit list of share names plus an int quota. The group variant
     * on the next line takes no list, only the two Strings and the int.
     */
    boolean getPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String userName,String shareAll,ArrayList<String> shareNameList,int sharedQuotaAll)  throws  Exception;
    boolean getGroupPrivateNetworkShare(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel,String n_username,String sq_all,int sharedQuotaAll) throws Exception;
    boolean getLocalUserGroupsInfo(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception;
    boolean getRemoteRSS(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel)     throws Exception;
    boolean getUpdateFirmwareWithBeta(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getNewFirmwareVersion(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, String version)    throws Exception;
    HardwareInfo getHardwareInfo(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Returns the same HardwareInfo type as getHardwareInfo. Callers should not assume both
     * getters fill the same fields.
     */
    HardwareInfo getHardwareInfoPcieNumFanStatus(QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean createUserGroup(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateNewUserGroupCTX createNewUserGroupCTX) throws Exception;
    boolean getSecurityLevel(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel) throws  Exception;
    boolean deleteUserGroup(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception;
    boolean getSSHStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel)         throws Exception;
    boolean getPPTPServiceStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel)         throws Exception;
    boolean getOpenVPNServiceStatus(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel)      throws Exception;
    boolean getUserGroupDetails(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, String groupName)throws Exception;
    String getNASMac0Info(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean isFirmUpdateDoReboot(QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getBlockList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * Each allow entry is a HashMap with String keys and Object values. The type fixes no key set,
     * so the required keys depend on what the implementation reads.
     */
    boolean setAllowOrDenyConnection(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController, ArrayList<HashMap<String, Object>> allowList)throws Exception;
    boolean getVolumeNumber(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * Returns the NASInfo bean from this package. Its String fields start as "" and its address
     * list starts as null until a setter runs.
     */
    NASInfo getDomainIPList(QtsHttpCancelController qtsHttpCancel)     throws  Exception;
    /**
     * The three ForSMB methods keep exactly the parameter lists of
     * disconnectExtStorageDeviceDiskPartition, removeExtStorageDiskDevice and
     * getExtStorageDeviceList further down. The int groupSID identifies the device in both pairs.
     */
    boolean disconnectExtStorageDeviceDiskPartitionForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception ;
    boolean removeExtStorageDiskDeviceForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception;
    boolean getExtStorageDeviceListForSMB(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean lockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String shareFolderName)throws Exception;
    boolean isSupportSystemSleep(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * In the service toggles the boolean comes before the controller, so their argument order
     * differs from the listener, controller, extra-arguments pattern used by most methods.
     */
    boolean enableOrDisablePPTP(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableOpenVPN(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * Besides the main switch, two more booleans (sFtpOn, ssh2On) follow, and the upload and
     * download speeds are Strings. A swap within either pair compiles.
     */
    boolean enableOrDisableSSH(ResultEventListener resultEventListener,boolean isEnable,boolean sFtpOn,boolean ssh2On,String uploadSpeed,String downloadSpeed,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableWebFileManager(ResultEventListener resultEventListener,boolean isEnable,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * The extra map is declared with Object values, so its entries are not limited to Strings
     * despite the parameter name.
     */
    boolean enableOrDisableDLNAQNAP(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap)    throws Exception;
    boolean enableOrDisableDLNATwonky(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap)    throws Exception;
    boolean getiTunesStatus(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableiTunes(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancel,HashMap<String, Object> stringStringHashMap)    throws Exception;
    boolean getAclList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.GetACLListCTX getACLListCTX)throws Exception;
    boolean getAclControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_name,String username)throws Exception; //sharename
    boolean setShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,HTTPRequestConfigDataStructure.SetShareAccessControlCTX setShareAccessControlCTX)throws Exception;
    boolean unlockSharedFolder(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String n_username,String password)throws Exception;
    boolean getShareInfo(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,String name)throws Exception;
    /**
     * Paging is described by the ints itmes_per_page and startIndex, with root_folder given as a
     * String between them. Four positional arguments follow the controller, and three of them are
     * ints.
     */
    boolean getShareAccessControl(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int privilegeMap,int itmes_per_page,String root_folder,int startIndex)throws Exception;
    boolean deleteShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.DeleteShareFolderCTX deleteShareFolderCTX) throws Exception;
    boolean createShareFolder(ResultEventListener resultEventLis, QtsHttpCancelController qtsHttpCancel, HTTPRequestConfigDataStructure.CreateShareFolderCTX createShareFolderCTX) throws Exception;
    /**
     * This method and the thirteen stop methods after it all take a String taskId and the
     * controller and return boolean. They differ only by name, which decides which kind of
     * background task is targeted.
     */
    boolean stopBackgroundTaskMediaLib(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskMediaLibRTT(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskHDSmart(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskRTRR(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskNasToNas(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskRsync(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskAntivirus(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskVolume(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskLUN(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskBlockScanning(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskAMAZON3(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskExternal(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskHDSmartStorageV2(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    boolean stopBackgroundTaskAppCenter(String taskId, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * Takes eleven int flags, the nine of setApplicationPrivilege in the same order plus
     * ftpStation and vDiskStation at the end. Since all are ints, an argument in the wrong slot
     * still compiles.
     */
    boolean setApplicationPrivilegeAbove420(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation,int ftpStation,int vDiskStation) throws Exception;
    boolean setApplicationPrivilege(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,String userName,int downloadStation,int mediaLibrary,int mailServer,int mailStation,int mailGroup,int multimediaStation, int musicStation, int photoStation, int supportStation) throws Exception;
    boolean getSurveillanceStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * The extra String item comes after the controller, the same shape as
     * enableOrDisableAppCenterItem.
     */
    boolean enableOrDisableSurveillanceStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController,String item)throws Exception;
    boolean getMusicStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getMultimediaStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController) throws Exception;
    /**
     * The only method whose first parameter is a plain int, placed before the listener and the
     * controller.
     */
    boolean getQpkgLocationList(int limit,ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel)    throws Exception;
    boolean enableOrDisableFTP(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableWebServer(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisablePhotoStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableMusicStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableMultimediaStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableMediaLibrary(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getMediaLibraryStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableDownloadStation(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getWebServerStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getPhotoStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getDownloadStationStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel)throws Exception;
    /**
     * rowStart is an int offset for the event-log list. The signature takes no page size.
     */
    boolean getSystemEventLogList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController,int rowStart)throws Exception;
    boolean disconnectExtStorageDeviceDiskPartition(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID) throws Exception ;
    boolean removeExtStorageDiskDevice(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController,int groupSID)throws Exception;
    boolean getExtStorageDeviceList(ResultEventListener resultEventListener,QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean enableOrDisableAppCenterItem(ResultEventListener resultEventListener, boolean isEnable, QtsHttpCancelController qtsHttpCancelController,String item) throws Exception;
    boolean getDLNAMediaStatus(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    boolean getQPKGInstalledList(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancelController)throws Exception;
    /**
     * Has the same parameters as getQPKGInstalledList; the two are selected by name only.
     */
    boolean getQPKGInstalledListIndependentNetwork(ResultEventListener resultEventListener, QtsHttpCancelController qtsHttpCancel) throws Exception;
}
