package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;

/**
 * Stores QCL_Server records either through QCL_ServerListDatabaseManager or through the XML path,
 * chosen by usingDatabase. Public methods are synchronized, so calls on one controller instance
 * run one at a time. Each database step opens its own manager from context, databaseName and
 * databaseVersion.
 */
public class QBW_ServerController implements ShareServerProfileCallback {
	private boolean usingDatabase;
	
	private Context context;
	private String databaseName;
	private int databaseVersion;
	
	
	/**
	 * Writes the caller's server fields to every row of a group, or to the row whose unique ID
	 * equals groupUID. Returns false on a null or empty groupUID, a null server, or any exception
	 * while building the values. It returns true even when no row matched.
	 */
	private boolean updateCopyServerToDB(String groupUID, QCL_Server server) {
        boolean result = false;

        if (groupUID == null || groupUID.equals("") || server == null) {
            return false;
        }

        try {
            ContentValues args = new ContentValues();

            String name = server.getName();
            args.put("name", name);

            String host = server.getHost();
            args.put("hostip", host);

            String externalIP = server.getExternalIP();
            args.put("internetip", externalIP);

            String localIPstring = server.getLocalIPstring();
            args.put("localip", localIPstring);

            String mycloudnas = server.getMycloudnas();
            args.put("mycloudnas", mycloudnas);

            String ddns = server.getDDNS();
            args.put("ddns", ddns);

            String userName = server.getUsername();
            args.put("login_id", userName);

            String password = server.getPassword();
            // The password is stored encoded only when the remember flag is exactly "1". Any other
            // value stores an empty password, so no plain text is written.
            if (server.getDoRememberPassword().equals("1")) {
                args.put("login_password", QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
            } else {
                args.put("login_password", "");
            }

            boolean doRememberPassword = server.getDoRememberPassword().equals("1");
            args.put("remember_password", doRememberPassword);

            boolean isSSLlogin = server.getSSL().equals("1");
            args.put("ssl_login", isSSLlogin);

            // Integer.parseInt throws on an empty or non-numeric port string. The outer catch then
            // returns false before anything is written.
            args.put("port", Integer.parseInt(server.getPort()));

            args.put("system_port", Integer.parseInt(server.getSystemPort()));
            args.put("system_ssl_port", Integer.parseInt(server.getSystemSSLPort()));

            args.put("web_port", Integer.parseInt(server.getWebPort()));
            args.put("web_ssl_port", Integer.parseInt(server.getWebSSLPort()));

            String webDavPort = server.getWebDavPort();
            args.put("webdav_port", webDavPort);

            String loginRefresh = server.getLoginRefresh();
            args.put("login_refresh", loginRefresh);

            String songCache = String.valueOf(server.getSongCacheNumber());
            args.put("song_cache_number", songCache);

            String autoUploadPath = server.getPhotoAutoUploadPath();
            args.put("photo_auto_upload_path", autoUploadPath);

            String nasUID = server.getNASUid();
            args.put("nas_uid", nasUID);

            String FWversion = server.getFWversion();
            args.put("fw_version", FWversion);

            String mac0 = server.getMAC0();
            args.put("mac0", mac0);

            String maclist = ConverMacListToString(server.getMacList());
            args.put("mac_list", maclist);

            String internal_http_port = String.valueOf(server.getInternalHttpPort());
            args.put("internal_http_port", internal_http_port);

            String internal_https_port = String.valueOf(server.getInternalHttpsPort());
            args.put("internal_https_port", internal_https_port);

            String external_http_port = String.valueOf(server.getExternalHttpPort());
            args.put("external_http_port", external_http_port);

            String external_https_port = String.valueOf(server.getExternalHttpsPort());
            args.put("external_https_port", external_https_port);

            String last_connect_address = server.getLastConnectAddr();
            args.put("last_connect_address", last_connect_address);

            String last_connect_port = server.getLastConnectPort();
            args.put("last_connect_port", last_connect_port);

            String alreadyTryAddressList = server.getAlreadyTryListString();
            args.put("already_try_address_list", alreadyTryAddressList);

            String connectlist = server.getConnectListString();
            args.put("connect_list", connectlist);

            String last_connect_type = String.valueOf(server.getLastConnectType());
            args.put("last_connect_type", last_connect_type);

            String isRememberFirstPriority = server.isRememberLoginFirstPriority() ? "1" : "0";
            args.put("remember_login_first_priority", isRememberFirstPriority);

            String first_priority = String.valueOf(server.getLoginFirstPriority());
            args.put("login_first_priority", first_priority);

            args.put("use_auto_port", server.isUseAutoPort());

            String userInputInternalPort = server.getUserInputInternalPort();
            args.put("user_input_internal_port", userInputInternalPort);

            String userInputExternalPort = server.getUserInputExternalPort();
            args.put("user_input_external_port", userInputExternalPort);

            args.put("user_input_port_mode", server.getHostUseInputPortMode());

            String modelName = server.getModelName();
            args.put("model_name", modelName);

            String InternalModelName = server.getInternalModelName();
            args.put("internal_model_name", InternalModelName);

            String DisplayModelName = server.getDisplayModelName();
            args.put("display_model_name", DisplayModelName);

            args.put("is_qgenie", server.isQGenie());

            args.put("is_guest_login", server.isGuestLogin());

            args.put("unknown_domainip", server.isUnknownDomainIP());

            args.put("system_cmd_process_failed", server.isSystemCmdProcessFailed());

            args.put("user_home", server.isUserHome());

            args.put("qsync", server.isEnableAutoUpload());

            args.put("qsync_folder", server.isQsyncFolderEnable());

            args.put("ssl_certificate_stored", server.isSslCertificatePass());

            args.put("pair_status", server.getPairStatus());

            args.put("unpair_status", server.getUnpairStatus());

            args.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());

            String PairID = server.getPairID();
            args.put("pair_id", PairID);

            String QToken = server.getQtoken();
            args.put("qtoken", QToken);

            args.put("group_uid", groupUID);

            String modifiedTime = server.getModifiedTime();
            args.put("time_used", modifiedTime);

            args.put("tv_remote_devices", server.isTVRemoteServer());
            args.put("is_openin_nas", server.isOpeninServer());
            String openinUploadPath = server.getOpeninUploadPath();
            args.put("openin_upload_path", openinUploadPath);
            boolean hasSSLLoginPass = server.isHasSSLLoginPass();
            args.put("has_ssl_login_pass", hasSSLLoginPass);
            String nasUserID = server.getNasUserId();
            args.put("NasUserUid", nasUserID);

            boolean isNewserver = server.isNewServer();
            args.put("is_newserver", isNewserver);

            boolean isSupportSleepMode = server.isSupportSleepMode();
            args.put("is_support_sleep_mode", isSupportSleepMode);
            args.put("is_monitorfolder_nas", server.isMonitorFolderServer());
            String monitorFolderUploadPath = server.getMonitorFolderUploadPath();
            args.put("monitorfolder_upload_path", monitorFolderUploadPath);

            String monitorFolderUploadDisplayPath = server.getMonitorFolderUploadDisplayPath();
            args.put("monitorfolder_upload_displaypath", monitorFolderUploadDisplayPath);

            String photoAutoUploadDisplayPath = server.getPhotoAutoUploadDisplayPath();
            args.put("photo_auto_upload_displaypath", photoAutoUploadDisplayPath);

            String openInUploadDisplayPath = server.getOpeninUploadDisplayPath();
            args.put("openin_upload_displaypath", openInUploadDisplayPath);


            String qId = server.getQid();
            args.put("cloud_qid", qId);

            String deviceId = server.getDeviceId();
            args.put("cloud_device_id", deviceId);

            args.put("cloud_device_type", server.getCloudDeviceBelongType());

            String accessToken = server.getAccessToken();
            args.put("cloud_access_token", accessToken);

            String refreshToken = server.getRefreshToken();
            args.put("cloud_refresh_token", refreshToken);

            args.put("func_bit", server.getFunctionBit());

            String cuid = server.getCuid();
            args.put("cuid", cuid);

            args.put("recycle", server.isRecycle());


            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            // The group query decides which update is used. A null cursor falls back to a lookup
            // by unique ID. A cursor with no rows updates nothing.
            Cursor cursor = localDBManager.queryByGroupUID(groupUID);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // From here on, server is the row read back from the database, not the
                        // caller's object. The auto-upload, open-in and monitor-folder checks
                        // below read the stored values.
                        server = getServerInfo(cursor);
                        // A stored row with an empty group UID is not part of a group, so it is
                        // updated by its unique ID, and only if that ID exists.
                        if(server.getGroupUID().equals("")){
                            if (localDBManager.queryByUniqueId(groupUID) != null) {
                                localDBManager.update(args, groupUID, false);
                            }
                        }else{
                            // A non-empty group UID updates every row that shares it. The last
                            // argument false leaves the modified time unchanged.
                            localDBManager.updateByGroupUID(args, groupUID, false);
                        }

                    }
                }else {
                    if (localDBManager.queryByUniqueId(groupUID) != null) {
                        localDBManager.update(args, groupUID, false);
                    }
                }
            }
            catch(Exception ex) {
                DebugLog.log(ex);
            }
            finally {
                if (cursor != null) cursor.close();
            }

            // Auto-upload is recorded as a QGenie upload server or as a Qsync server, never both.
            if(server.isEnableAutoUpload()){
                if (server.isQGenie()) {
                    setQGenieAutoUploadServerByServerIDToDB(groupUID);
                } else {
                    setQsyncServerByServerIDToDB(groupUID);
                }
            }

            if(server.isOpeninServer())
                setOpenInUploadServerByServerIDToDB(groupUID);

            if(server.isMonitorFolderServer())
                setMonitorFolderUploadServerByServerID(groupUID);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            result = false;
        }
        return result;
    }
	
	/**
	 * Replaces the XML record by deleting it and adding it again under the same ID. The password
	 * is blanked first unless the remember flag is "1". If the delete fails, nothing is added and
	 * false is returned. If the add fails after the delete, the record is gone.
	 */
	private boolean updateServerToXML(String uniqueID, QCL_Server server) {
        try {
            QCL_Server tmpServer = new QCL_Server(server);
            boolean doRememberPassword = tmpServer.getDoRememberPassword().equals("1");
            if (doRememberPassword == false) {
                tmpServer.setPassword("");
            }

            boolean result = deleteServer(uniqueID);
            if (result == true) {
                return newServerById(uniqueID, tmpServer);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;

	}
	
	/**
	 * Updates only the pairing columns and refreshes the modified time. Returns false when the XML
	 * path is active.
	 */
	public synchronized boolean updateServerPairInfo(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerPairInfoToDB(uniqueID, server, true);
        }
        return false;
    }
	
	/**
	 * Writes pair ID, pair and unpair status and the next-login flag to the row with this unique
	 * ID. isDateTimeUpdate is passed on and controls whether the modified time changes.
	 */
	private boolean updateServerPairInfoToDB(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;
        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }
        try {
            ContentValues args = new ContentValues();
            String pairID = server.getPairID();
            args.put("pair_id", pairID);
            args.put("pair_status", server.getPairStatus());
            args.put("unpair_status", server.getUnpairStatus());
            args.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
		
	/**
	 * Database path only. Returns false when the XML path is active.
	 */
	public synchronized boolean updateServerDomainList(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerDomainListToDB(uniqueID, server, true);
        }
        return false;
    }

    /**
     * Besides the address fields, this also rewrites the stored password. It is encoded when the
     * remember flag is "1" and emptied otherwise, so the password column tracks the caller's
     * current flag.
     */
    private boolean updateServerDomainListToDB(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;
        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }

        try {
            ContentValues args = new ContentValues();
            String password = server.getPassword();

            if (server.getDoRememberPassword().equals("1")) {
                args.put("login_password", QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
            } else {
                args.put("login_password", "");
            }

            args.put("unknown_domainip", server.isUnknownDomainIP());

            String loginRefresh = server.getLoginRefresh();
            args.put("login_refresh", loginRefresh);

            String externalIP = server.getExternalIP();
            args.put("internetip", externalIP);

            String localIPstring = server.getLocalIPstring();
            args.put("localip", localIPstring);

            String mycloudnas = server.getMycloudnas();
            args.put("mycloudnas", mycloudnas);

            String ddns = server.getDDNS();
            args.put("ddns", ddns);

            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	/**
	 * Database path only. It delegates to the private overload with the same name, passing true to
	 * update the modified time.
	 */
	public synchronized boolean updateServerIsSupportSleepMode(String uniqueID, QCL_Server server) {
        if (usingDatabase) {
            return updateServerIsSupportSleepMode(uniqueID, server, true);
        }
        return false;
    }

    private boolean updateServerIsSupportSleepMode(String uniqueID, QCL_Server server, boolean isDateTimeUpdate) {
        boolean result = false;

        if (uniqueID == null || uniqueID.equals("") || server == null) {
            return false;
        }
        try {
            ContentValues args = new ContentValues();
            boolean isSupportSleepMode = server.isSupportSleepMode();
            DebugLog.log("isSupportSleepMode = " + isSupportSleepMode);
            args.put("is_support_sleep_mode", isSupportSleepMode);
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.update(args, uniqueID, isDateTimeUpdate);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	/**
	 * Blanks stored passwords for servers that do not remember them. Shared server info is synced
	 * afterwards whatever the result.
	 */
	public synchronized boolean updateServerList(){
		boolean result = false;
		if(usingDatabase){
			result = updateServerListToDB();
		}else{
			result = updateServerListToXML();
		}
		
		syncSharedServerInfo();
		
		return result;		
	}
	
	/**
	 * Returns false when the list is null or empty. A server whose remember flag is null throws,
	 * and the catch stops the loop, so later servers stay unchanged.
	 */
	private boolean updateServerListToDB() {
        boolean result = false;

        try {
            ArrayList<QCL_Server> serverList = getServerList();
            if (serverList != null && serverList.size() > 0) {
                for (QCL_Server server : serverList) {
                    String serverID = server.getUniqueID();
                    String rememberPassword = server.getDoRememberPassword();
                    // Both "0" and an empty flag count as not remembering the password.
                    if (rememberPassword.equals("0") || rememberPassword.equals("")) {
                        DebugLog.log("QBW_ServerController - rememberPassword = false, ServerID = " + serverID);
                        server.setPassword("");
                        updateServerToDB(serverID, server, false);    // keep the modified time unchanged
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }

	/**
	 * This is the XML variant of the pass above. It deletes each affected record and adds it back
	 * with an empty password. The false argument to newServerById matches the database path, which
	 * keeps the modified time.
	 */
	private boolean updateServerListToXML() {
        boolean result = false;
        try {
            ArrayList<QCL_Server> serverList = getServerList();
            if (serverList != null && serverList.size() > 0) {
                for (QCL_Server server : serverList) {
                    String serverID = server.getUniqueID();
                    String rememberPassword = server.getDoRememberPassword();
                    if (rememberPassword.equals("0") || rememberPassword.equals("")) {
                        DebugLog.log("QBW_ServerController - rememberPassword = false, ServerID = " + serverID);
                        server.setPassword("");
                        boolean bDelete = deleteServer(serverID);
                        if (bDelete == true) {
                            // If the delete fails, the record keeps its password and the loop
                            // continues with the next server.
                            newServerById(serverID, server, false);
                        } else {
                            DebugLog.logE("QBW_ServerController - Delete server failed");
                        }
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }
	
	/**
	 * Database path only. Returns false when the XML path is active.
	 */
	public synchronized boolean deleteServerByQid(String qid) {
        if (usingDatabase) {
            return deleteServerByQidFromDB(qid);
        }

        return false;
    }

    /**
     * This query goes to the database even when usingDatabase is false.
     */
    public synchronized ArrayList<String> queryServerUniqueIdByQid(String qid) {
        QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
        return localDBManager.queryServerUniqueIdListByQid(qid);
    }

	private boolean deleteServerByQidFromDB(String qid) {
        boolean result = false;
        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.deleteByQid(qid);
            localDBManager.close();

            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
	
	public synchronized boolean deleteServer(String serverID) {
        if (usingDatabase){
            return deleteServerFromDB(serverID);
		}

        return deleteServerFromXML(serverID);
    }

    public synchronized boolean deleteMonitorServer(String serverID) {
        boolean result = false;
        try {
            QCL_MonitorServerDatabaseManager localDBManager = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.delete(serverID);
            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

	/**
	 * For the Qsync package, the matching monitor-server row is also deleted, so both tables drop
	 * this server ID.
	 */
	private boolean deleteServerFromDB(String serverID) {
        boolean result = false;

        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            localDBManager.delete(serverID);
            localDBManager.close();
            if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
                deleteMonitorServer(serverID);
            }
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

	/**
	 * Deletes every row that shares this group UID, not only a single server.
	 */
	private boolean deleteCopyServerFromDB(String groupUID) {
        boolean result = false;
        try {
            QCL_ServerListDatabaseManager localDBManager = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);

            localDBManager.deleteByGroupUID(groupUID);

            localDBManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
}
