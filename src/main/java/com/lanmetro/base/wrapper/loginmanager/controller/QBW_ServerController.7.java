package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_FileController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Keeps server profiles either in a database table or in the server.xml file, depending on
 * usingDatabase. Each store gets its own methods, and the count methods pick one store by that
 * flag.
 */
public class QBW_ServerController
  implements ShareServerProfileCallback
{
  private boolean usingDatabase;
  private String databaseName;
  private int databaseVersion;
  private Context context;
  
  /**
   * Stores a copy of the given server as a new database row under a freshly generated unique_id,
   * so the copy never shares an ID with its source. Returns false for a null server, when a row
   * with the same group UID already exists, or when any step throws. Returns true only after the
   * insert call.
   */
  private boolean newCopyServerToDB(QCL_Server server)
  {
    if (server == null) {
      return false;
    }
    try
    {
      ContentValues mContentValues = new ContentValues();
      
      // A new random ID is made on every call. Calling this twice for one server gives two
      // different IDs, unless the group UID check below stops the second call.
      String uniqueID = UUID.randomUUID().toString();
      mContentValues.put("unique_id", uniqueID);
      
      String paireID = server.getPairID();
      mContentValues.put("pair_id", paireID);
      
      String _name = server.getName();
      mContentValues.put("name", _name);
      
      String _hostip = server.getHost();
      mContentValues.put("hostip", _hostip);
      
      String _internetip = server.getExternalIP();
      mContentValues.put("internetip", _internetip);
      
      String _localip = server.getLocalIPstring();
      mContentValues.put("localip", _localip);
      
      String _mycloudnas = server.getMycloudnas();
      mContentValues.put("mycloudnas", _mycloudnas);
      
      String _ddns = server.getDDNS();
      mContentValues.put("ddns", _ddns);
      
      String _login_id = server.getUsername();
      mContentValues.put("login_id", _login_id);
      
      String password = server.getPassword();
      // The password is encoded with the current security version before storage, so whatever
      // reads it back must decode with a matching version.
      mContentValues.put("login_password", 
        QCL_DatabaseUtil.passwordEncode(password, getSecurityVersion()));
      boolean remember_password;
      // Flags held as the string "1" become true. Any other string becomes false.
      if (server.getDoRememberPassword().equals("1")) {
        remember_password = true;
      } else {
        remember_password = false;
      }
      mContentValues.put("remember_password", Boolean.valueOf(remember_password));
      boolean ssl_login;
      if (server.getSSL().equals("1")) {
        ssl_login = true;
      } else {
        ssl_login = false;
      }
      mContentValues.put("ssl_login", Boolean.valueOf(ssl_login));
      
      // The port strings must be decimal integers. For example, "8080" is stored as 8080, but ""
      // or "abc" makes parseInt throw. The outer catch then logs it, nothing is inserted, and the
      // method returns false.
      mContentValues.put("port", Integer.valueOf(Integer.parseInt(server.getPort())));
      
      mContentValues.put("system_port", Integer.valueOf(Integer.parseInt(server.getSystemPort())));
      mContentValues.put("system_ssl_port", Integer.valueOf(Integer.parseInt(server.getSystemSSLPort())));
      mContentValues.put("web_port", Integer.valueOf(Integer.parseInt(server.getWebPort())));
      mContentValues.put("web_ssl_port", Integer.valueOf(Integer.parseInt(server.getWebSSLPort())));
      
      String webdav_port = server.getWebDavPort();
      mContentValues.put("webdav_port", webdav_port);
      
      String login_refresh = server.getLoginRefresh();
      mContentValues.put("login_refresh", login_refresh);
      
      String song_cache_number = String.valueOf(server.getSongCacheNumber());
      mContentValues.put("song_cache_number", song_cache_number);
      
      String photo_auto_upload_path = server.getPhotoAutoUploadPath();
      mContentValues.put("photo_auto_upload_path", photo_auto_upload_path);
      
      String nas_uid = server.getNASUid();
      mContentValues.put("nas_uid", nas_uid);
      
      String fw_version = server.getFWversion();
      mContentValues.put("fw_version", fw_version);
      
      String mac0 = server.getMAC0();
      mContentValues.put("mac0", mac0);
      
      String mac_list = ConverMacListToString(server.getMacList());
      mContentValues.put("mac_list", mac_list);
      
      String local_http_port = String.valueOf(server.getInternalHttpPort());
      mContentValues.put("internal_http_port", local_http_port);
      String local_https_port = String.valueOf(server.getInternalHttpsPort());
      mContentValues.put("internal_https_port", local_https_port);
      String external_http_port = String.valueOf(server.getExternalHttpPort());
      mContentValues.put("external_http_port", external_http_port);
      String external_https_port = String.valueOf(server.getExternalHttpsPort());
      mContentValues.put("external_https_port", external_https_port);
      
      String last_connect_address = server.getLastConnectAddr();
      mContentValues.put("last_connect_address", last_connect_address);
      
      String last_connect_port = server.getLastConnectPort();
      mContentValues.put("last_connect_port", last_connect_port);
      
      String already_try_address_list = server.getAlreadyTryListString();
      mContentValues.put("already_try_address_list", already_try_address_list);
      
      String connect_list = server.getConnectListString();
      mContentValues.put("connect_list", connect_list);
      
      String last_connect_type = String.valueOf(server.getLastConnectType());
      mContentValues.put("last_connect_type", last_connect_type);
      
      String remember_login_first_priority;
      if (server.isRememberLoginFirstPriority()) {
        remember_login_first_priority = "1";
      } else {
        remember_login_first_priority = "0";
      }
      mContentValues.put("remember_login_first_priority", remember_login_first_priority);
      
      String login_first_priority = String.valueOf(server.getLoginFirstPriority());
      mContentValues.put("login_first_priority", login_first_priority);
      
      mContentValues.put("use_auto_port", Boolean.valueOf(server.isUseAutoPort()));
      
      String userInputInternalPort = server.getUserInputInternalPort();
      mContentValues.put("user_input_internal_port", userInputInternalPort);
      String userInputExternalPort = server.getUserInputExternalPort();
      mContentValues.put("user_input_external_port", userInputExternalPort);
      int user_input_port_mode = server.getHostUseInputPortMode();
      mContentValues.put("user_input_port_mode", Integer.valueOf(user_input_port_mode));
      
      String model_name = server.getModelName();
      mContentValues.put("model_name", model_name);
      
      String internal_model_name = server.getInternalModelName();
      mContentValues.put("internal_model_name", internal_model_name);
      
      String display_model_name = server.getDisplayModelName();
      mContentValues.put("display_model_name", display_model_name);
      
      mContentValues.put("is_qgenie", Boolean.valueOf(server.isQGenie()));
      
      mContentValues.put("is_guest_login", Boolean.valueOf(server.isGuestLogin()));
      
      mContentValues.put("unknown_domainip", Boolean.valueOf(server.isUnknownDomainIP()));
      
      mContentValues.put("system_cmd_process_failed", Boolean.valueOf(server.isSystemCmdProcessFailed()));
      
      mContentValues.put("user_home", Boolean.valueOf(server.isUserHome()));
      
      mContentValues.put("qsync", Boolean.valueOf(server.isEnableAutoUpload()));
      mContentValues.put("qsync_folder", Boolean.valueOf(server.isQsyncFolderEnable()));
      
      mContentValues.put("ssl_certificate_stored", Boolean.valueOf(server.isSslCertificatePass()));
      
      mContentValues.put("pair_status", Integer.valueOf(server.getPairStatus()));
      
      mContentValues.put("unpair_status", Integer.valueOf(server.getUnpairStatus()));
      
      mContentValues.put("need_to_update_pair_at_next_login", Boolean.valueOf(server.isNeedToUpdatePairAtNextLogin()));
      
      String qtoken = server.getQtoken();
      mContentValues.put("qtoken", qtoken);
      
      String group_uid = server.getGroupUID();
      mContentValues.put("group_uid", group_uid);
      
      mContentValues.put("tv_remote_devices", Boolean.valueOf(server.isTVRemoteServer()));
      
      // The modified time is not put into the content values. It is passed to insert separately
      // below.
      String last_modify_time = server.getModifiedTime();
      
      mContentValues.put("is_openin_nas", Boolean.valueOf(server.isOpeninServer()));
      String openin_upload_path = server.getOpeninUploadPath();
      mContentValues.put("openin_upload_path", openin_upload_path);
      
      mContentValues.put("has_ssl_login_pass", Boolean.valueOf(server.isHasSSLLoginPass()));
      
      String nasUserUid = server.getNasUserId();
      mContentValues.put("NasUserUid", nasUserUid);
      mContentValues.put("is_newserver", Boolean.valueOf(server.isNewServer()));
      
      mContentValues.put("is_support_sleep_mode", Boolean.valueOf(server.isSupportSleepMode()));
      
      mContentValues.put("is_monitorfolder_nas", Boolean.valueOf(server.isMonitorFolderServer()));
      String monitorfolder_upload_path = server.getMonitorFolderUploadPath();
      mContentValues.put("monitorfolder_upload_path", monitorfolder_upload_path);
      
      String camera_auto_upload_path_displaypath = server.getMonitorFolderUploadDisplayPath();
      mContentValues.put("monitorfolder_upload_displaypath", camera_auto_upload_path_displaypath);
      
      String photo_auto_upload_path_displaypath = server.getPhotoAutoUploadDisplayPath();
      mContentValues.put("photo_auto_upload_displaypath", photo_auto_upload_path_displaypath);
      
      String openin_upload_path_displaypath = server.getOpeninUploadDisplayPath();
      mContentValues.put("openin_upload_displaypath", openin_upload_path_displaypath);
      
      String qid = server.getQid();
      mContentValues.put("cloud_qid", qid);
      
      String cloud_device_id = server.getDeviceId();
      mContentValues.put("cloud_device_id", cloud_device_id);
      
      int cloud_device_type = server.getCloudDeviceBelongType();
      mContentValues.put("cloud_device_type", Integer.valueOf(cloud_device_type));
      
      String cloud_access_token = server.getAccessToken();
      mContentValues.put("cloud_access_token", cloud_access_token);
      
      String cloud_refresh_token = server.getRefreshToken();
      mContentValues.put("cloud_refresh_token", cloud_refresh_token);
      
      mContentValues.put("func_bit", Long.valueOf(server.getFunctionBit()));
      
      String cuid = server.getCuid();
      mContentValues.put("cuid", cuid);
      
      mContentValues.put("recycle", Boolean.valueOf(server.isRecycle()));
      
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      // A server with the same group UID is already stored: do not copy it again
      Cursor cursor = serverListDBManager.queryByGroupUID(group_uid);
      // If the lookup itself throws, the error is only logged and the insert still goes ahead. The
      // finally block closes the cursor on every path, including the early return.
      try {
        if ((cursor != null) && 
          (cursor.moveToFirst()))
        {
          QCL_Server existserver = getServerInfo(cursor);
          if (existserver.getGroupUID().equals(group_uid))
          {
            return false;
          }
        }
      }
      catch (Exception e)
      {
        DebugLog.log(e);
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      // The auto-upload, open-in and monitor-folder assignments below use uniqueID. They run only
      // after this insert, so they refer to the row just added.
      serverListDBManager.insert(mContentValues, last_modify_time);
      
      serverListDBManager.close();
      if (server.isEnableAutoUpload()) {
        // Auto-upload sets either the QGenie slot or the Qsync slot, never both, depending on
        // isQGenie.
        if (server.isQGenie()) {
          setQGenieAutoUploadServerByServerIDToDB(uniqueID);
        } else {
          setQsyncServerByServerIDToDB(uniqueID);
        }
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToDB(uniqueID);
      }
      if (server.isMonitorFolderServer()) {
        setMonitorFolderUploadServerByServerID(uniqueID);
      }
      return true;
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Adds the server to server.xml under a new random ID. If the file content is empty,
   * createServer builds the document from scratch instead.
   */
  private boolean newServerToXML(QCL_Server server)
  {
    try
    {
      Context mContext = this.context;
      String serverXMLInfo = QCL_FileController.read(mContext, "server.xml");
      // A file that is present but empty is treated the same as a missing list.
      if (serverXMLInfo.length() > 0)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        
        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(serverXMLInfo));
        Document document = builder.parse(inStream);
        
        Element serverListNode = document.getDocumentElement();
        
        UUID uuid = UUID.randomUUID();
        Element serverNode = getServerNodeInfo(document, server, uuid.toString());
        
        serverListNode.appendChild(serverNode);
        
        String xmlString = QCL_FileController.xmltoStr(document);
        
        boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
        // When auto-upload is enabled, the result of the upload assignment replaces the write
        // result. A failed write can therefore still return true. The TV remote and open-in
        // results below never affect the return value.
        if (server.isEnableAutoUpload())
        {
          if (server.isQGenie()) {
            newServerOk = setQGenieAutoUploadServerByServerIDToXML(uuid.toString());
          } else {
            newServerOk = setQsyncServerByServerIDToXML(uuid.toString());
          }
        }
        if (server.isTVRemoteByAuto()) {
          setTVRemoteServerByServerIDToXML(uuid.toString());
        }
        if (server.isOpeninServer()) {
          setOpenInUploadServerByServerIDToXML(uuid.toString());
        }
        return newServerOk;
      }
      return createServer(server);
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (SAXException e)
    {
      DebugLog.log(e);
    }
    catch (IOException e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Builds a new document whose root element is ServerList, holding only this server, and
   * overwrites server.xml with it. The post-write steps are the same as in newServerToXML. A
   * parser configuration error returns false without logging.
   */
  private boolean createServer(QCL_Server server)
  {
    try
    {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      
      Element rootElement = document.createElement("ServerList");
      
      document.appendChild(rootElement);
      
      UUID uuid = UUID.randomUUID();
      Element serverNode = getServerNodeInfo(document, server, uuid.toString());
      
      rootElement.appendChild(serverNode);
      
      String xmlString = QCL_FileController.xmltoStr(document);
      
      boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
      if (server.isEnableAutoUpload())
      {
        if (server.isQGenie()) {
          newServerOk = setQGenieAutoUploadServerByServerIDToXML(uuid.toString());
        } else {
          newServerOk = setQsyncServerByServerIDToXML(uuid.toString());
        }
      }
      if (server.isTVRemoteByAuto()) {
        setTVRemoteServerByServerIDToXML(uuid.toString());
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToXML(uuid.toString());
      }
      return newServerOk;
    }
    catch (ParserConfigurationException e) {}
    return false;
  }
  
  /**
   * Public entry point, synchronized so that concurrent calls do not interleave their
   * read-modify-write of server.xml. Returns false for a null or empty uniqueid or a null server.
   * The uniqueid argument is only checked here. The stored node takes its ID from
   * server.getUniqueID(). The modified time is always refreshed before writing.
   */
  public synchronized boolean newServerById(String uniqueid, QCL_Server server)
  {
    boolean result = false;
    if ((uniqueid == null) || (uniqueid.equals("")) || (server == null)) {
      return false;
    }
    server.updateModifiedTime();
    result = newServerById(server);
    return result;
  }
  
  /**
   * Same as the public overload, but the caller decides whether the modified time is refreshed.
   * Callers that pass false keep the server's existing timestamp.
   */
  private boolean newServerById(String uniqueid, QCL_Server server, boolean isUpdateModifyTime)
  {
    boolean result = false;
    if ((uniqueid == null) || (uniqueid.equals("")) || (server == null)) {
      return false;
    }
    if (isUpdateModifyTime) {
      server.updateModifiedTime();
    }
    result = newServerById(server);
    return result;
  }
  
  /**
   * Appends a node for the server under its own unique ID and writes the whole file back. An empty
   * file is handled by createServerById. The return value reflects only the file write, not the
   * slot updates that follow.
   */
  private boolean newServerById(QCL_Server server)
  {
    try
    {
      Context mContext = this.context;
      String serverXMLInfo = QCL_FileController.read(mContext, "server.xml");
      if (serverXMLInfo.length() > 0)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        
        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(serverXMLInfo));
        Document document = builder.parse(inStream);
        
        Element serverListNode = document.getDocumentElement();
        
        Element serverNode = getServerNodeInfo(document, server, server.getUniqueID());
        
        serverListNode.appendChild(serverNode);
        
        String xmlString = QCL_FileController.xmltoStr(document);
        
        boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
        DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
        // With auto-upload on, this server takes the QGenie or Qsync slot. With it off, the slot
        // is cleared only when it currently holds this server's ID. Turning auto-upload off for
        // one server therefore leaves another server's assignment untouched.
        if (server.isEnableAutoUpload())
        {
          if (server.isQGenie()) {
            setQGenieAutoUploadServerByServerIDToXML(server.getUniqueID());
          } else {
            setQsyncServerByServerIDToXML(server.getUniqueID());
          }
        }
        else if (server.isQGenie())
        {
          String qgenieServerId = getQGenieAutoUploadServerIdFromXML();
          // A null ID read from the file counts as "not this server", so nothing is cleared.
          if ((qgenieServerId != null) && (qgenieServerId.equals(server.getUniqueID()))) {
            setQGenieAutoUploadServerByServerIDToXML("");
          }
        }
        else
        {
          String qsyncServerId = getQsyncServerIdFromXML();
          if ((qsyncServerId != null) && (qsyncServerId.equals(server.getUniqueID()))) {
            setQsyncServerByServerIDToXML("");
          }
        }
        // The open-in slot follows the same rule: take it when enabled, and clear it only if this
        // server holds it.
        if (server.isOpeninServer())
        {
          setOpenInUploadServerByServerIDToXML(server.getUniqueID());
        }
        else
        {
          String openinServerId = getOpenInUploadServerIdFromXML();
          if ((openinServerId != null) && (openinServerId.equals(server.getUniqueID()))) {
            setOpenInUploadServerByServerIDToXML("");
          }
        }
        return newServerOk;
      }
      return createServerById(server);
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (SAXException e)
    {
      DebugLog.log(e);
    }
    catch (IOException e)
    {
      DebugLog.log(e);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * Writes a new server.xml containing only this server, keyed by its unique ID. Unlike
   * newServerById, nothing is cleared here, because a new file starts with no existing slot
   * assignments to keep. Any exception is logged and returns false.
   */
  private boolean createServerById(QCL_Server server)
  {
    try
    {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      
      Element rootElement = document.createElement("ServerList");
      
      document.appendChild(rootElement);
      
      Element serverNode = getServerNodeInfo(document, server, server.getUniqueID());
      
      rootElement.appendChild(serverNode);
      
      String xmlString = QCL_FileController.xmltoStr(document);
      
      boolean newServerOk = QCL_FileController.write(this.context, "server.xml", xmlString);
      DebugLog.log("QBW_ServerController - xmlString: " + xmlString);
      if (server.isEnableAutoUpload())
      {
        if (server.isQGenie()) {
          setQGenieAutoUploadServerByServerIDToXML(server.getUniqueID());
        } else {
          setQsyncServerByServerIDToXML(server.getUniqueID());
        }
      }
      if (server.isTVRemoteByAuto()) {
        setTVRemoteServerByServerIDToXML(server.getID());
      }
      if (server.isOpeninServer()) {
        setOpenInUploadServerByServerIDToXML(server.getUniqueID());
      }
      return newServerOk;
    }
    catch (ParserConfigurationException e)
    {
      DebugLog.log(e);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return false;
  }
  
  /**
   * In database mode the count comes from the table. Otherwise it is the size of the parsed list,
   * and a null list counts as 0.
   */
  public int getServerListDataCount()
  {
    if (this.usingDatabase)
    {
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      int dataCount = serverListDBManager.getServerListDataCount();
      serverListDBManager.close();
      
      return dataCount;
    }
    ArrayList<QCL_Server> serverList = getServerList();
    if (serverList != null) {
      return serverList.size();
    }
    return 0;
  }
  
  /**
   * In database mode the count is limited to the given NAS UID and NAS user ID. A new database
   * manager is opened and closed on each call.
   */
  public int getServerListDataCount(String nasUid, String nasUserId)
  {
    if (this.usingDatabase)
    {
      QCL_ServerListDatabaseManager serverListDBManager = new QCL_ServerListDatabaseManager(this.context, this.databaseName, null, this.databaseVersion);
      
      int dataCount = serverListDBManager.getCount(nasUid, nasUserId);
      serverListDBManager.close();
      
      return dataCount;
    }
    ArrayList<QCL_Server> serverList = getServerList();
    if (serverList != null) {
      return serverList.size();
    }
    return 0;
  }
}
