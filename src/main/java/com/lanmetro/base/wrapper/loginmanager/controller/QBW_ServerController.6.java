package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_MonitorServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_OfflineFileInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_MD5;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps the server list either in a database or in "server.xml", chosen by usingDatabase, using
 * databaseName, databaseVersion and context for storage access.
 */
public class QBW_ServerController implements ShareServerProfileCallback {
    private boolean usingDatabase;
    private String databaseName;
    private int databaseVersion;
    private Context context;

    /**
     * Delete one server from xml.
     * When the server is found, the updated xml is written and its result returned.
     *
     * @param serverID the server id
     * @return true, if successful
     */
    private boolean deleteServerFromXML(String serverID) {
        // A null or empty ID is rejected here, so Server elements with no ID, which are read as
        // "", can never match below.
        if (serverID == null || serverID.equals("")) {
            return false;
        }
        try {
            String strXML = "";
            DocumentBuilderFactory dbf = null;
            DocumentBuilder builder = null;
            Document doc = null;
            NodeList serverNodeList = null;
            NodeList dataNodeList = null;
            Node aServer;
            Node aNode;
            int s;
            int d;
            String ID;
            // The XML path is skipped when the file is empty, but the method still goes on to the
            // checks after the parse block.
            strXML = QCL_FileController.read(context, "server.xml");
            if (strXML.length() > 0) {
                dbf = DocumentBuilderFactory.newInstance();
                builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(strXML));
                doc = builder.parse(is);
                serverNodeList = doc.getElementsByTagName("Server");
                if (serverNodeList.getLength() > 0) {
                    for (s = 0; s < serverNodeList.getLength(); s++) {
                        ID = "";
                        aServer = serverNodeList.item(s);
                        if (aServer.getNodeType() == Node.ELEMENT_NODE) {
                            dataNodeList = aServer.getChildNodes();
                            for (d = 0; d < dataNodeList.getLength(); d++) {
                                aNode = dataNodeList.item(d);
                                // Only an ID child with non-empty text counts, and its value is
                                // trimmed. If a Server has several ID children, the last one wins.
                                if (aNode.getNodeName().equals("ID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    ID = aNode.getFirstChild().getNodeValue().trim();
                                }
                            }
                            // Only the first Server with this ID is removed. The method returns
                            // the write result at once, so any later duplicates stay in the file.
                            if (ID.equals(serverID)) {
                                aServer.getParentNode().removeChild(aServer);
                                strXML = QCL_FileController.xmltoStr(doc);
                                return QCL_FileController.write(context, "server.xml", strXML);
                            }
                        }

                    }
                }
            }

            String autoLoginServerId  = getAutoLoginServerIdFromXML();
			if (autoLoginServerId!=null && serverID.equals(autoLoginServerId))
            {
				setAutoLoginServerByServerIDToXML("");
            }
            String qsyncServerId  = getQsyncServerId();
			if (qsyncServerId!=null && serverID.equals(qsyncServerId))
            {
				setQsyncServerByServerIDToXML("");
            }
            String qgenieAutoUploadServerId  = getQGenieAutoUploadServerIdFromXML();
			if (qgenieAutoUploadServerId!=null && serverID.equals(qgenieAutoUploadServerId))
            {
				setQGenieAutoUploadServerByServerIDToXML("");
            }

            String tvRemoteServerId  = getTVRemoteServerIdFromXML();
			if (tvRemoteServerId!=null && serverID.equals(tvRemoteServerId))
            {
				setTVRemoteServerByServerIDToXML("");
            }

            String openinUploadServerId  = getOpenInUploadServerIdFromXML();
			if (openinUploadServerId!=null && serverID.equals(openinUploadServerId))
            {
				setOpenInUploadServerByServerIDToXML("");
            }

            return true;
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Removes the first Server element whose trimmed groupUID equals groupUID from "server.xml",
     * and remembers that element's uniqueID.
     */
    private boolean deleteCopyServerFromXML(String groupUID) {
        if (groupUID == null || groupUID.equals("")) {
            return false;
        }
        try {
            String strXML = "";
            DocumentBuilderFactory dbf = null;
            DocumentBuilder builder = null;
            Document doc = null;
            NodeList serverNodeList = null;
            NodeList dataNodeList = null;
            Node aServer;
            Node aNode;
            int s;
            int d;
            String ID, uniqueID, tempUniqueID;
            strXML = QCL_FileController.read(context, "server.xml");
            if (strXML.length() > 0) {
                dbf = DocumentBuilderFactory.newInstance();
                builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(strXML));
                doc = builder.parse(is);
                uniqueID = "";
                serverNodeList = doc.getElementsByTagName("Server");
                if (serverNodeList.getLength() > 0) {
                    for (s = 0; s < serverNodeList.getLength(); s++) {
                        ID = "";
                        tempUniqueID = "";
                        aServer = serverNodeList.item(s);
                        if (aServer.getNodeType() == Node.ELEMENT_NODE) {
                            dataNodeList = aServer.getChildNodes();
                            for (d = 0; d < dataNodeList.getLength(); d++) {
                                aNode = dataNodeList.item(d);
                                // groupUID and uniqueID are read the same way as ID in
                                // deleteServerFromXML: non-empty text only, trimmed, last child
                                // wins.
                                if (aNode.getNodeName().equals("groupUID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    ID = aNode.getFirstChild().getNodeValue().trim();
                                } else if (aNode.getNodeName().equals("uniqueID")
                                        && aNode.hasChildNodes()
                                        && aNode.getFirstChild().getNodeValue().length() != 0) {
                                    tempUniqueID = aNode.getFirstChild().getNodeValue().trim();
                                }
                            }
                            // The break stops the search at the first match, so uniqueID belongs
                            // to the removed element.
                            if (ID.equals(groupUID)) {
                                uniqueID = tempUniqueID;
                                aServer.getParentNode().removeChild(aServer);
                                strXML = QCL_FileController.xmltoStr(doc);
                                QCL_FileController.write(context, "server.xml", strXML);
                                break;
                            }
                        }
                    }
                }
                // The auto-login setting is cleared only when it points at the uniqueID of the
                // removed element.
                String autoLoginServeID  = getAutoLoginServerIdFromXML();
                if (autoLoginServeID!=null && uniqueID.equals(autoLoginServeID))
                {
                    setAutoLoginServerByServerID("");
                }
            }
            // Returns true whenever the file was read and parsed, including when no element
            // matched.
            return true;
        } catch (SAXException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        } catch (ParserConfigurationException e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * This function create a new server.
     *
     * @param server the server
     * @return true, if successful
     */
    public synchronized boolean newServer(QCL_Server server) {
        boolean result = false;
        if (usingDatabase)
            result = newServerToDB(server);
        else
            result = newServerToXML(server);
        return result;
    }

    /**
     * Stores a server in the monitor-server table under the server's own unique ID. No new ID is
     * generated here.
     */
    public synchronized boolean newMonitorServer(QCL_Server server) {
        boolean result = false;
        // Any existing FOLDER_SYNC monitor entry with the same unique ID is deleted first, so one
        // unique ID maps to at most one monitor entry after the insert.
        QCL_Server oldMonitorServer = getMonitorServer(server.getUniqueID(), QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal());
        if (oldMonitorServer!=null)
        {
            deleteMonitorServer(server.getUniqueID());
        }
        result = newServerToDB(server, server.getUniqueID(), QCL_MonitorServerDatabaseManager.class);
        return result;
    }

    /**
     * This function create a new server and insert into database.
     *
     * @param server the server
     * @return true, if successful
     */
    private boolean newServerToDB(QCL_Server server) {
        // An empty ID makes the overload generate a random UUID for the new server-list row.
        return newServerToDB(server, "", QCL_ServerListDatabaseManager.class);
    }

    /**
     * This function create a new server and insert into database.
     * if uniqueid is valid(not empty and not null), set uniqueid to new server.
     * Otherwise, create a new uniqueid randomly.
     *
     * @param server the server
     * @param uniqueid the unique id to use, or null/empty to generate one
     * @param class_name the database manager class to insert with
     * @return true, if successful
     */
    private boolean newServerToDB(QCL_Server server, String uniqueid, Class class_name) {
        if (server == null) {
            return false;
        }
        boolean result = false;
        try {
            ContentValues content_values = new ContentValues();
            String uniqueID = "";
            // Null or empty uniqueid gets a fresh random UUID string. Otherwise the caller's ID is
            // stored as given.
            if(uniqueid == null || uniqueid.isEmpty()){
                uniqueID = UUID.randomUUID().toString();
            }else{
                uniqueID = uniqueid;
            }
            content_values.put("unique_id", uniqueID);
            String pairID = server.getPairID();
            content_values.put("pair_id", pairID);
            String name = server.getName();
            content_values.put("name", name);
            String hostip = server.getHost();
            content_values.put("hostip", hostip);
            String internetip = server.getExternalIP();
            content_values.put("internetip", internetip);
            String localip = server.getLocalIPstring();
            content_values.put("localip", localip);
            String mycloudnas = server.getMycloudnas();
            content_values.put("mycloudnas", mycloudnas);
            String ddns = server.getDDNS();
            content_values.put("ddns", ddns);
            String login_id = server.getUsername();
            content_values.put("login_id", login_id);
            String login_password = server.getPassword();
            // The password is encoded with the current security version before it is stored, so
            // reading it back must decode with a matching version.
            login_password = QCL_DatabaseUtil.passwordEncode(login_password, getSecurityVersion());
            content_values.put("login_password", login_password);
            boolean remember_password = false;
            // The flag strings count as true only when exactly "1". A null flag throws, and the
            // catch turns that into false with no row inserted.
            if (server.getDoRememberPassword().equals("1"))
                remember_password = true;
            content_values.put("remember_password", remember_password);
            boolean ssl_login = false;
            if (server.getSSL().equals("1"))
                ssl_login = true;
            content_values.put("ssl_login", ssl_login);
            // Port strings must parse as decimal ints. Something like "" or "80a" throws
            // NumberFormatException, and then nothing is inserted and false is returned.
            content_values.put("port", Integer.parseInt(server.getPort()));
            content_values.put("system_port", Integer
                    .parseInt(server.getSystemPort()));
            content_values.put("system_ssl_port", Integer
                    .parseInt(server.getSystemSSLPort()));
            content_values.put("web_port", Integer.parseInt(server.getWebPort()));
            content_values.put("web_ssl_port", Integer.parseInt(server.getWebSSLPort()));
            String webdav_port = server.getWebDavPort();
            content_values.put("webdav_port", webdav_port);
            String login_refresh = server.getLoginRefresh();
            content_values.put("login_refresh", login_refresh);
            String song_cache_number = String.valueOf(server.getSongCacheNumber());
            content_values.put("song_cache_number", song_cache_number);
            String photo_auto_upload_path = server.getPhotoAutoUploadPath();
            content_values.put("photo_auto_upload_path", photo_auto_upload_path);
            String nas_uid = server.getNASUid();
            content_values.put("nas_uid", nas_uid);
            String fw_version = server.getFWversion();
            content_values.put("fw_version", fw_version);
            String mac0 = server.getMAC0();
            content_values.put("mac0", mac0);
            String mac_list_str = ConverMacListToString(server.getMacList());
            content_values.put("mac_list", mac_list_str);
            String internal_http_port = String.valueOf(server.getInternalHttpPort());
            content_values.put("internal_http_port", internal_http_port);
            String internal_https_port = String.valueOf(server.getInternalHttpsPort());
            content_values.put("internal_https_port", internal_https_port);
            String external_http_port = String.valueOf(server.getExternalHttpPort());
            content_values.put("external_http_port", external_http_port);
            String external_https_port = String.valueOf(server.getExternalHttpsPort());
            content_values.put("external_https_port", external_https_port);
            String last_connect_address = server.getLastConnectAddr();
            content_values.put("last_connect_address", last_connect_address);
            String last_connect_port = server.getLastConnectPort();
            content_values.put("last_connect_port", last_connect_port);
            String already_try_address_list = server.getAlreadyTryListString();
            content_values.put("already_try_address_list", already_try_address_list);
            String connect_list = server.getConnectListString();
            content_values.put("connect_list", connect_list);
            String last_connect_type = String.valueOf(server.getLastConnectType());
            content_values.put("last_connect_type", last_connect_type);
            String remember_login_first_priority = "0";
            if (server.isRememberLoginFirstPriority())
                remember_login_first_priority = "1";
            content_values.put("remember_login_first_priority", remember_login_first_priority);
            String login_first_priority = String.valueOf(server.getLoginFirstPriority());
            content_values.put("login_first_priority", login_first_priority);
            boolean useAutoPort = server.isUseAutoPort();
            content_values.put("use_auto_port", useAutoPort);
            String userInputInternalPort = server.getUserInputInternalPort();
            content_values.put("user_input_internal_port", userInputInternalPort);
            String userInputExternalPort = server.getUserInputExternalPort();
            content_values.put("user_input_external_port", userInputExternalPort);
            content_values.put("user_input_port_mode", server.getHostUseInputPortMode());
            String model_name = server.getModelName();
            content_values.put("model_name", model_name);
            String internal_model_name = server.getInternalModelName();
            content_values.put("internal_model_name", internal_model_name);
            String display_model_name = server.getDisplayModelName();
            content_values.put("display_model_name", display_model_name);
            content_values.put("is_qgenie", server.isQGenie());
            content_values.put("is_guest_login", server.isGuestLogin());
            content_values.put("unknown_domainip", server.isUnknownDomainIP());
            content_values.put("system_cmd_process_failed", server.isSystemCmdProcessFailed());
            content_values.put("user_home", server.isUserHome());
            content_values.put("qsync", server.isEnableAutoUpload());
            content_values.put("qsync_folder", server.isQsyncFolderEnable());
            content_values.put("ssl_certificate_stored", server.isSslCertificatePass());
            content_values.put("pair_status", server.getPairStatus());
            content_values.put("unpair_status", server.getUnpairStatus());
            content_values.put("need_to_update_pair_at_next_login", server.isNeedToUpdatePairAtNextLogin());
            String user_qtoken = server.getQtoken();
            content_values.put("qtoken", user_qtoken);
            // getTimeInMillis is epoch milliseconds whatever the zone, so GMT does not change the
            // value used.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Every insert gets a new group UID: the MD5 of mac0 followed by the current
            // milliseconds. For example, mac0 "ab" at 5000 ms hashes "ab5000". A null mac0 is
            // concatenated as "null".
            String groupUID = mac0 + Long.toString(cal.getTimeInMillis());
            groupUID = QCL_MD5.getMD5(groupUID.getBytes());
            content_values.put("group_uid", groupUID);
            content_values.put("tv_remote_devices", server.isTVRemoteServer());
            content_values.put("is_openin_nas", server.isOpeninServer());
            String openinUploadPath = server.getOpeninUploadPath();
            content_values.put("openin_upload_path", openinUploadPath);
            content_values.put("has_ssl_login_pass", server.isHasSSLLoginPass());
            String NasUserId = server.getNasUserId();
            content_values.put("NasUserUid", NasUserId);
            content_values.put("is_newserver", server.isNewServer());
            content_values.put("is_support_sleep_mode", server.isSupportSleepMode());
            content_values.put("is_monitorfolder_nas", server.isMonitorFolderServer());
            String monitorFolderUploadPath = server.getMonitorFolderUploadPath();
            content_values.put("monitorfolder_upload_path", monitorFolderUploadPath);
            String monitorFolderUploadDisplayPath = server.getMonitorFolderUploadDisplayPath();
            content_values.put("monitorfolder_upload_displaypath", monitorFolderUploadDisplayPath);
            String photo_auto_upload_displaypath  = server.getPhotoAutoUploadDisplayPath();
            content_values.put("photo_auto_upload_displaypath", photo_auto_upload_displaypath);
            String openin_upload_displaypath  = server.getOpeninUploadDisplayPath();
            content_values.put("openin_upload_displaypath", openin_upload_displaypath);
            String qid  = server.getQid();
            content_values.put("cloud_qid", qid);
            String deviceId  = server.getDeviceId();
            content_values.put("cloud_device_id", deviceId);
            content_values.put("cloud_device_type", server.getCloudDeviceBelongType());
            String access_token  = server.getAccessToken();
            content_values.put("cloud_access_token", access_token);
            String refresh_token  = server.getRefreshToken();
            content_values.put("cloud_refresh_token", refresh_token);
            content_values.put("func_bit", server.getFunctionBit());
            String cuid  = server.getCuid();
            content_values.put("cuid", cuid);
            content_values.put("recycle", server.isRecycle());
            // The monitor manager is used through this variable type, so both managers share the
            // insert/close calls below.
            QCL_ServerListDatabaseManager db_manager = null;
            if (class_name == QCL_ServerListDatabaseManager.class)
            {
                db_manager = new QCL_ServerListDatabaseManager(context, databaseName,null, databaseVersion);
            }
            else if (class_name == QCL_MonitorServerDatabaseManager.class)
            {

                // Only monitor-server rows carry the Qsync version column.
                String monitorServerQsyncVer = server.getQsyncVersion();
                content_values.put("qsync_ver", monitorServerQsyncVer);
                db_manager = new QCL_MonitorServerDatabaseManager(context, databaseName,null, databaseVersion);
            }

            // The row must exist before the selections below are set, since they refer to it by
            // uniqueID.
            db_manager.insert(content_values);
            db_manager.close();

            // An auto-upload server becomes either the QGenie auto-upload server or the Qsync
            // server, depending on isQGenie, and never both.
            if (server.isEnableAutoUpload())
            {
                if (server.isQGenie())
                    setQGenieAutoUploadServerByServerIDToDB(uniqueID);
                else
                    setQsyncServerByServerIDToDB(uniqueID);
            }

            if (server.isOpeninServer())
            {
                setOpenInUploadServerByServerIDToDB(uniqueID);
            }

            // A monitor-folder server is also marked as the monitor-folder upload target by the
            // same uniqueID.
            if (server.isMonitorFolderServer())
            {
                setMonitorFolderUploadServerByServerID(uniqueID);
            }

            // True is returned once the insert and the follow-up selections ran without throwing.
            // result stays false and is only returned after an exception.
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }
}
