package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_MonitorFolderServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_OpeninServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_QgenieServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_QsyncServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Keeps each server's settings and its single QSync, QGenie, Open-in and monitor-folder upload
 * roles, either in the database or in XML files. Which one is chosen by usingDatabase.
 */
public class QBW_ServerController implements ShareServerProfileCallback {

    private Context context;
    private int databaseVersion;
    private String databaseName;
    private boolean usingDatabase;

    /**
     * The public entry points are synchronized, so a role change and the row update it triggers
     * run as one step per instance.
     */
    public synchronized boolean setQsyncServerByServerID(String serverID) {
        if (usingDatabase) {
            return setQsyncServerByServerIDToDB(serverID);
        } else {
            return setQsyncServerByServerIDToXML(serverID);
        }
    }

    private boolean setQsyncServerByServerIDToDB(String serverID) {
        // A null or empty ID clears the current QSync assignment without setting a new one and
        // reports false.
        if(serverID==null||serverID.equals("")){
            deleteQsyncTableFromDB();
            return false;
        }
        try {
            // The table is emptied before the insert, so at most one QSync server ID is stored.
            deleteQsyncTableFromDB(); // we only have one qsync server.
            ContentValues valueSet = new ContentValues();
            valueSet.put("QsyncServerID", serverID);
            QCL_QsyncServerDatabaseManager db = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
            db.insert(valueSet);
            db.close();
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return true;
    }

    /**
     * Turns off auto upload on the server currently assigned to QSync and then empties the QSync
     * table. Returns false if any step throws.
     */
    private boolean deleteQsyncTableFromDB() {
        boolean result = false;
        try {
            String oldQsyncServerID = getQsyncServerIdFromDB();
            if (oldQsyncServerID != null && !oldQsyncServerID.isEmpty()) {
                // The old server's flag is cleared before it is written back. Because its auto
                // upload is now false, updateServerToDB does not call back into
                // setQsyncServerByServerIDToDB, which would otherwise loop through this method
                // again.
                QCL_Server qsyncServer = getServerFromDB(oldQsyncServerID, QCL_ServerListDatabaseManager.class);
                if (qsyncServer != null) {
                    qsyncServer.setEnableAutoUpload(false);
                    // False keeps the server's position in the list, since only the auto upload
                    // flag changed.
                    updateServerToDB(oldQsyncServerID, qsyncServer,false);
                }
            }
            QCL_QsyncServerDatabaseManager qsyncServerDatabaseManager = new QCL_QsyncServerDatabaseManager(context, databaseName, null, databaseVersion);
            qsyncServerDatabaseManager.deleteAll();
            qsyncServerDatabaseManager.close();
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Returns the result of the file write, or false if reading, parsing or writing throws.
     */
    private boolean setQsyncServerByServerIDToXML(String serverID) {
        boolean result = false;
        try {
            String qsyncPath = "qsync.xml";
            String qsyncFileString = QCL_FileController.read(context, qsyncPath);
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = domFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            Document document = null;
            // An empty file means there is no document yet, so a new one is built with a
            // qsyncValue root. Otherwise existing QsyncServer elements are removed before one new
            // element is appended under the root.
            if (qsyncFileString.length() > 0) {
                is = new InputSource();
                is.setCharacterStream(new StringReader(qsyncFileString));
                document = documentBuilder.parse(is);
                Element documentElement = document.getDocumentElement();
                NodeList qsyncServerNodeList = document.getElementsByTagName("QsyncServer");
                if (qsyncServerNodeList.getLength() > 0) {
                    for (int i = 0; i < qsyncServerNodeList.getLength(); i++)
                        qsyncServerNodeList.item(i).getParentNode().removeChild(qsyncServerNodeList.item(i));
                }
                Element qsyncServerNode = document.createElement("QsyncServer");
                Element qsyncServerIDNode = document.createElement("QsyncServerID");
                qsyncServerIDNode.appendChild(document.createTextNode(serverID));
                qsyncServerNode.appendChild(qsyncServerIDNode);
                documentElement.appendChild(qsyncServerNode);
                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, qsyncPath, xmlString);
            } else
            // new file.
            {
                document = documentBuilder.newDocument();
                Element qsyncValue = document.createElement("qsyncValue");
                document.appendChild(qsyncValue);
                Element qsyncServerNode = document.createElement("QsyncServer");
                Element qsyncServerIDNode = document.createElement("QsyncServerID");
                qsyncServerIDNode.appendChild(document.createTextNode(serverID));
                qsyncServerNode.appendChild(qsyncServerIDNode);
                qsyncValue.appendChild(qsyncServerNode);
                String xmlString = QCL_FileController.xmltoStr(document);
                DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
                result = QCL_FileController.write(context, qsyncPath, xmlString);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    public synchronized QCL_Server getQGenieAutoUploadServer() {
        if (usingDatabase) {
            return getQGenieAutoUploadServerFromDB();
        } else {
            return getQGenieAutoUploadServerFromXML();
        }
    }

    /**
     * Only the first row of the QGenie table is read. If there are no rows, or the cursor is null,
     * the result is null.
     */
    private QCL_Server getQGenieAutoUploadServerFromDB() {
        QCL_Server qGenieAutoUploadServer = null;
        QCL_QgenieServerDatabaseManager db = new QCL_QgenieServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String qGenieServerID = cursor.getString(cursor.getColumnIndex("QgenieServerID"));
                    qGenieAutoUploadServer = getServer(qGenieServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return qGenieAutoUploadServer;
    }

    private QCL_Server getQGenieAutoUploadServerFromXML() {
        String qGenieAutoUploadServerID = getQGenieAutoUploadServerIdFromXML();
        QCL_Server qGenieAutoUploadServer = null;
        // An empty stored ID means no QGenie server is assigned, and the result is null.
        if (!qGenieAutoUploadServerID.equals("")) {
            qGenieAutoUploadServer = getServerFromXML(qGenieAutoUploadServerID);
            // The auto upload flag is set only on the returned object, because the server was
            // found through the QGenie assignment.
            if (qGenieAutoUploadServer != null) qGenieAutoUploadServer.setEnableAutoUpload(true);
        }
        return qGenieAutoUploadServer;
    }
    /**
     * Only the database keeps a monitor-folder server. In XML mode the result is always null.
     */
    public synchronized QCL_Server getMonitorFolderAutoUploadServer() {
        if (usingDatabase) {
            return getMonitorFolderAutoUploadServerFromDB();
        } else {
            return null;
        }
    }
    /**
     * Reads the first row of the monitor-folder table only. If there is none, the result is null.
     */
    private QCL_Server getMonitorFolderAutoUploadServerFromDB() {
        QCL_Server monitorFolderServer = null;
        QCL_MonitorFolderServerDatabaseManager db = new QCL_MonitorFolderServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String monitorFolderServerID = cursor.getString(cursor.getColumnIndex("MonitorFolderServerID"));
                    monitorFolderServer = getServer(monitorFolderServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return monitorFolderServer;
    }
    public synchronized QCL_Server getOpenInUploadServer() {
        if (usingDatabase) {
            return getOpenInUploadServerFromDB();
        } else {
            return getOpenInUploadServerFromXML();
        }
    }

    /**
     * Reads the first row of the Open-in table only. If there is none, the result is null.
     */
    private QCL_Server getOpenInUploadServerFromDB() {
        QCL_Server openInServer = null;
        QCL_OpeninServerDatabaseManager db = new QCL_OpeninServerDatabaseManager(context, databaseName, null, databaseVersion);
        Cursor cursor = db.query();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String openInServerID = cursor.getString(cursor.getColumnIndex("OpeninServerID"));
                    openInServer = getServer(openInServerID);
                }
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        db.close();
        return openInServer;
    }

    private QCL_Server getOpenInUploadServerFromXML() {
        String openInServerID = getOpenInUploadServerIdFromXML();
        QCL_Server openInServer = null;
        // An empty stored ID means no Open-in server is assigned, and the result is null.
        if (!openInServerID.equals("")) {
            openInServer = getServerFromXML(openInServerID);
            // Marks the returned object as the Open-in server, because it was found through that
            // assignment.
            if (openInServer != null) openInServer.setOpeninServer(true);
        }
        return openInServer;
    }

    /**
     * Writes the server without moving it in the list order. In XML mode nothing is written and
     * the result is false, but shared server info is still synced.
     */
    public synchronized boolean updateServerNoChangeOrderToDB(String serverID, QCL_Server server) {
        boolean result = false;
        if (usingDatabase) {
            result = updateServerToDB(serverID, server,false);
        }
        syncSharedServerInfo();
        return result;
    }
    /**
     * Unlike updateServerNoChangeOrderToDB, this passes true, so the server's list order time is
     * changed as well. Shared info is synced in both storage modes, whatever the result.
     */
    public synchronized boolean updateServer(String serverID, QCL_Server server) {
        boolean result = false;
        if (usingDatabase) {
            result = updateServerToDB(serverID, server,true);
        } else {
            result = updateServerToXML(serverID, server);
        }
        syncSharedServerInfo();
        return result;
    }

    /**
     * Only updates an existing row. A null or empty ID, a null server, or an ID with no stored
     * server returns false and writes nothing. Any exception while building the values also
     * returns false.
     */
    private boolean updateServerToDB(String uniqueID, QCL_Server person,boolean isChangeListOrderTime) {
        boolean result = false;
        if(uniqueID==null||uniqueID.equals(""))return false;
        if(person == null)return false;
        if(getServerByUniqueID(uniqueID)==null)return false;
        try {
            ContentValues valueSet = new ContentValues();
            String qsyncVersion = person.getQsyncVersion();
            // The version is written only when it is non-empty, so an empty value does not
            // overwrite the stored one.
            if(qsyncVersion!=null && !qsyncVersion.isEmpty()) {
                valueSet.put("qsync_ver", qsyncVersion);
            }
            String name = person.getName();
            valueSet.put("name", name);

            String hostip = person.getHost();
            valueSet.put("hostip", hostip);

            String internetip = person.getExternalIP();
            valueSet.put("internetip", internetip);

            String localip = person.getLocalIPstring();
            valueSet.put("localip", localip);

            String mycloudnas = person.getMycloudnas();
            valueSet.put("mycloudnas", mycloudnas);

            String ddns = person.getDDNS();
            valueSet.put("ddns", ddns);

            String login_id = person.getUsername();
            valueSet.put("login_id", login_id);

            String login_password = person.getPassword();
            // The password is stored encoded only when remember password is "1". Otherwise an
            // empty string replaces any stored password.
            boolean rememberPwd = person.getDoRememberPassword().equals("1");
            if(rememberPwd) {
                valueSet.put("login_password", QCL_DatabaseUtil.passwordEncode(login_password, getSecurityVersion()));
            } else {
                valueSet.put("login_password", "");
            }

            rememberPwd = person.getDoRememberPassword().equals("1") ? true : false;
            valueSet.put("remember_password", rememberPwd);

            boolean sslEnable = person.getSSL().equals("1") ? true : false;
            valueSet.put("ssl_login", sslEnable);

            // A non-numeric port makes parseInt throw. All values are built before the first
            // database write, so a bad port returns false and leaves every table unchanged.
            int port = Integer.parseInt(person.getPort());
            valueSet.put("port", port);

            valueSet.put("system_port", Integer.parseInt(person.getSystemPort()));
            valueSet.put("system_ssl_port", Integer.parseInt(person.getSystemSSLPort()));
            valueSet.put("web_port", Integer.parseInt(person.getWebPort()));
            valueSet.put("web_ssl_port", Integer.parseInt(person.getWebSSLPort()));

            String webdav_port = person.getWebDavPort();
            valueSet.put("webdav_port", webdav_port);

            String login_refresh = person.getLoginRefresh();
            valueSet.put("login_refresh", login_refresh);

            // The counter and the port numbers below are stored as their string forms. For
            // example, a port of 8080 is stored as "8080".
            String song_counter = String.valueOf(person.getSongCacheNumber());
            valueSet.put("song_cache_number", song_counter);

            String photo_auto_upload_path = person.getPhotoAutoUploadPath();
            valueSet.put("photo_auto_upload_path", photo_auto_upload_path);

            String nas_uid = person.getNASUid();
            valueSet.put("nas_uid", nas_uid);

            String fw_version = person.getFWversion();
            valueSet.put("fw_version", fw_version);

            String mac0 = person.getMAC0();
            valueSet.put("mac0", mac0);

            String mac_list = ConverMacListToString(person.getMacList());
            valueSet.put("mac_list", mac_list);

            String internalHttpPort = String.valueOf(person.getInternalHttpPort());
            valueSet.put("internal_http_port", internalHttpPort);

            String internalHttpsPort = String.valueOf(person.getInternalHttpsPort());
            valueSet.put("internal_https_port", internalHttpsPort);

            String externalHttpPort = String.valueOf(person.getExternalHttpPort());
            valueSet.put("external_http_port", externalHttpPort);

            String externalHttpsPort = String.valueOf( person.getExternalHttpsPort());
            valueSet.put("external_https_port", externalHttpsPort);

            String lastConnectAddr = person.getLastConnectAddr();
            valueSet.put("last_connect_address", lastConnectAddr);

            String lastConnectPort = person.getLastConnectPort();
            valueSet.put("last_connect_port", lastConnectPort);

            String already_try_address_list = person.getAlreadyTryListString();
            valueSet.put("already_try_address_list", already_try_address_list);

            String connect_list = person.getConnectListString();
            valueSet.put("connect_list", connect_list);

            String last_connect_type = String.valueOf(person.getLastConnectType());
            valueSet.put("last_connect_type", last_connect_type);

            // Stored as "1" or "0" rather than as a boolean.
            String remember_login_first_priority = person.isRememberLoginFirstPriority()?"1":"0";
            valueSet.put("remember_login_first_priority", remember_login_first_priority);

            String login_first_priority =String.valueOf(person.getLoginFirstPriority());
            valueSet.put("login_first_priority", login_first_priority);

            boolean useAutoPort = person.isUseAutoPort();
            valueSet.put("use_auto_port", useAutoPort);

            String user_input_internal_port = person.getUserInputInternalPort();
            valueSet.put("user_input_internal_port", user_input_internal_port);

            String user_input_external_port = person.getUserInputExternalPort();
            valueSet.put("user_input_external_port", user_input_external_port);

            valueSet.put("user_input_port_mode", person.getHostUseInputPortMode());

            String model_name = person.getModelName();
            valueSet.put("model_name", model_name);

            String internal_model_name = person.getInternalModelName();
            valueSet.put("internal_model_name", internal_model_name);

            String display_model_name = person.getDisplayModelName();
            valueSet.put("display_model_name", display_model_name);

            boolean is_qgenie =  person.isQGenie();
            valueSet.put("is_qgenie", is_qgenie);

            boolean is_guest_login = person.isGuestLogin();
            valueSet.put("is_guest_login", is_guest_login);

            boolean unknown_domainip = person.isUnknownDomainIP();
            valueSet.put("unknown_domainip", unknown_domainip);

            boolean system_cmd_process_failed = person.isSystemCmdProcessFailed();
            valueSet.put("system_cmd_process_failed", system_cmd_process_failed);

            boolean user_home = person.isUserHome();
            valueSet.put("user_home", user_home);

            boolean qsync = person.isEnableAutoUpload();
            valueSet.put("qsync", qsync);

            boolean qsync_folder = person.isQsyncFolderEnable();
            valueSet.put("qsync_folder", qsync_folder);

            boolean ssl_certificate_stored = person.isSslCertificatePass();
            valueSet.put("ssl_certificate_stored", ssl_certificate_stored);

            String pair_id = person.getPairID();
            valueSet.put("pair_id", pair_id);

            valueSet.put("pair_status", person.getPairStatus());

            valueSet.put("unpair_status", person.getUnpairStatus());

            boolean need_to_update_pair_at_next_login = person.isNeedToUpdatePairAtNextLogin();
            valueSet.put("need_to_update_pair_at_next_login", need_to_update_pair_at_next_login);

            String qtoken = person.getQtoken();
            valueSet.put("qtoken", qtoken);

            String group_uid =person.getGroupUID();
            valueSet.put("group_uid", group_uid);

            boolean tv_remote_devices = person.isTVRemoteServer();
            valueSet.put("tv_remote_devices", tv_remote_devices);

            boolean is_openin_nas = person.isOpeninServer();
            valueSet.put("is_openin_nas", is_openin_nas);

            String openin_upload_path = person.getOpeninUploadPath();
            valueSet.put("openin_upload_path", openin_upload_path);

            boolean has_ssl_login_pass = person.isHasSSLLoginPass();
            valueSet.put("has_ssl_login_pass", has_ssl_login_pass);

            String NasUserUid = person.getNasUserId();
            valueSet.put("NasUserUid", NasUserUid);

            boolean is_newserver = person.isNewServer();
            valueSet.put("is_newserver", is_newserver);

            valueSet.put("is_support_sleep_mode", person.isSupportSleepMode());

            valueSet.put("is_monitorfolder_nas", person.isMonitorFolderServer());
            String monitorfolder_upload_path = person.getMonitorFolderUploadPath();
            valueSet.put("monitorfolder_upload_path", monitorfolder_upload_path);

            String monitorfolder_upload_displaypath = person.getMonitorFolderUploadDisplayPath();
            valueSet.put("monitorfolder_upload_displaypath", monitorfolder_upload_displaypath);

            String photo_auto_upload_displaypath  = person.getPhotoAutoUploadDisplayPath();
            valueSet.put("photo_auto_upload_displaypath", photo_auto_upload_displaypath);

            String openin_upload_displaypath  = person.getOpeninUploadDisplayPath();
            valueSet.put("openin_upload_displaypath", openin_upload_displaypath);

            String qid = person.getQid();
            valueSet.put("cloud_qid", qid);

            String cloud_device_id = person.getDeviceId();
            valueSet.put("cloud_device_id", cloud_device_id);

            valueSet.put("cloud_device_type", person.getCloudDeviceBelongType());

            String cloud_access_token = person.getAccessToken();
            valueSet.put("cloud_access_token", cloud_access_token);

            String cloud_refresh_token = person.getRefreshToken();
            valueSet.put("cloud_refresh_token", cloud_refresh_token);

            valueSet.put("func_bit", person.getFunctionBit());

            valueSet.put("cuid", person.getCuid());

            valueSet.put("recycle", person.isRecycle());

            QCL_ServerListDatabaseManager db = new QCL_ServerListDatabaseManager(context, databaseName, null, databaseVersion);
            // The main row is written first. The role tables updated below then point at a row
            // that already holds these values.
            db.update(valueSet, uniqueID,isChangeListOrderTime);
            db.close();

            // The monitor server table is kept in step only when the app's package name is
            // "com.zendavel.qsync", matched case-insensitively.
            if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.qsync")) {
                QCL_MonitorServerDatabaseManager monitorServerDatabaseManager
                        = new QCL_MonitorServerDatabaseManager(context, databaseName, null, databaseVersion);
                monitorServerDatabaseManager.update(valueSet, person.getUniqueID(), person.getNASUid(), person.getNasUserId());
                monitorServerDatabaseManager.close();
            }

            // An auto upload server goes to the QGenie table if it is a QGenie device, otherwise
            // to the QSync table. The QSync path first disables auto upload on the previously
            // assigned server.
            if (person.isEnableAutoUpload()) {
                if (person.isQGenie()) {
                    setQGenieAutoUploadServerByServerIDToDB(uniqueID);
                } else {
                    setQsyncServerByServerIDToDB(uniqueID);
                }
            }

            // The Open-in and monitor-folder roles are only set here, never cleared. A false flag
            // leaves any existing assignment in place.
            if (person.isOpeninServer()) {
                setOpenInUploadServerByServerIDToDB(uniqueID);
            }

            if (person.isMonitorFolderServer()) {
                setMonitorFolderUploadServerByServerID(uniqueID);
            }

            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return result;
    }

}
