/*
 * Stores server connection records in a database table through ShareServerInfoDatabaseManager,
 * converting between ServerInfo objects and rows keyed by group_uid. Writes build a ContentValues
 * map from the ServerInfo getters. Reads turn each cursor row back into a ServerInfo through
 * getServerInfo, which uses the same column names, so a column renamed on one side must be renamed
 * on the other. Every public method opens its own database manager, closes it on its normal path,
 * and is synchronized on the controller, so calls through one instance run one at a time. Failures
 * are logged with DebugLog rather than thrown, and show up as a null result or false.
 */
package com.zendavel.shareserverinfo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavel.shareserverinfo.ServerInfo;
import com.zendavel.sqldatabase.ShareServerInfoDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class ShareServerInfoController
{
  /**
   * Used only to build a database manager on each call; no connection is held between calls.
   */
  private Context context;

  public ShareServerInfoController(Context context)
  {
    this.context = context;
  }

  /**
   * Returns the row for groupUID, or null when groupUID is null or empty, when no row comes back,
   * when the first row's group_uid differs from groupUID, or when reading fails. Only the first
   * cursor row is examined.
   */
  public synchronized ServerInfo getShareServerInfo(String groupUID) {
    ServerInfo serverInfo = null;
    if ((groupUID != null) && (!groupUID.equals(""))) {
      ShareServerInfoDatabaseManager serverInfoDBManager = new ShareServerInfoDatabaseManager(this.context, null);
      Cursor cursor = serverInfoDBManager.query(groupUID);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            String uid = "";
            if (cursor.getColumnIndex("group_uid") != -1) {
              uid = cursor.getString(cursor.getColumnIndex("group_uid"));
            }
            // The row's group_uid is checked against the argument again; a row whose group_uid
            // differs yields null.
            if (uid.equals(groupUID)) {
              serverInfo = getServerInfo(cursor);
            }
          }
        }
        catch (Exception e) {
          DebugLog.log(e); } finally {
          if (cursor != null)
            cursor.close();
        }
      }
      // Closed after the cursor, which the finally block above has already released.
      serverInfoDBManager.close();
    }
    return serverInfo;
  }

  /**
   * Returns null only when the query gives no cursor. With a cursor it returns a list, which is
   * empty when there are no rows. If a cursor call throws partway through, the exception is logged
   * and the rows already added are returned.
   */
  public synchronized ArrayList<ServerInfo> getShareServerInfoList()
  {
    ArrayList<ServerInfo> serverInfoList = null;

    ShareServerInfoDatabaseManager serverInfoDBManager = new ShareServerInfoDatabaseManager(this.context, null);
    Cursor cursor = serverInfoDBManager.query();
    if (cursor != null) {
      try {
        serverInfoList = new ArrayList<ServerInfo>();
        // The loop adds the current row before advancing, then stops once the cursor is past the
        // last row; with three rows it adds rows 0, 1 and 2 and breaks after the third moveToNext.
        if (cursor.moveToFirst())
          while (true) {
            ServerInfo serverInfo = getServerInfo(cursor);
            serverInfoList.add(serverInfo);
            cursor.moveToNext();
            if (cursor.isAfterLast())
              break;
          }
      }
      catch (Exception e)
      {
        DebugLog.log(e); } finally {
        if (cursor != null)
          cursor.close();
      }
    }
    serverInfoDBManager.close();
    return serverInfoList;
  }

  /**
   * True means delete and close did not throw; it does not report whether any row matched
   * groupUID. The groupUID is passed on unchecked, including null or empty.
   */
  public synchronized boolean deleteShareServerInfo(String groupUID) {
    boolean result = false;
    try {
      ShareServerInfoDatabaseManager serverInfoDBManager = new ShareServerInfoDatabaseManager(this.context, null);
      serverInfoDBManager.delete(groupUID);
      serverInfoDBManager.close();
      result = true;
    }
    catch (Exception e) {
      DebugLog.log(e);
    }
    return result;
  }

  public synchronized boolean updateShareServerInfo(ServerInfo serverInfo)
  {
    // Null input returns false without opening the database.
    if (serverInfo == null) {
      return false;
    }
    boolean result = false;
    try {
      // Writes the same 22 columns that getServerInfo reads back and does not set _id. The int
      // getters are boxed because ContentValues takes objects.
      ContentValues values = new ContentValues();
      values.put("name", serverInfo.getHostName());
      values.put("hostip", serverInfo.getHostAddress());
      values.put("login_id", serverInfo.getUserName());
      values.put("remember_password", Integer.valueOf(serverInfo.getRememberPassword()));
      values.put("ssl_login", Integer.valueOf(serverInfo.getUseSSL()));
      values.put("use_auto_port", Integer.valueOf(serverInfo.getUseAutoPort()));
      values.put("internal_http_port", Integer.valueOf(serverInfo.getLanPort()));
      values.put("internal_https_port", Integer.valueOf(serverInfo.getLanSSLPort()));
      values.put("external_http_port", Integer.valueOf(serverInfo.getInternetPort()));
      values.put("external_https_port", Integer.valueOf(serverInfo.getInternetSSLPort()));
      values.put("web_port", Integer.valueOf(serverInfo.getWebPort()));
      values.put("web_ssl_port", Integer.valueOf(serverInfo.getWebSSLPort()));
      values.put("user_input_port_mode", Integer.valueOf(serverInfo.getPortPolicy()));
      values.put("localip", serverInfo.getLanIP());
      values.put("mycloudnas", serverInfo.getMyQNAPcloud());
      values.put("ddns", serverInfo.getDDNS());
      values.put("internetip", serverInfo.getExternalIP());
      values.put("mac0", serverInfo.getMac0());
      values.put("model_name", serverInfo.getModelName());
      values.put("display_model_name", serverInfo.getDisplayModelName());
      // groupUID is stored as a column and is also passed to update as the key that picks the row
      // to change.
      String groupUID = serverInfo.getGroupUID();
      values.put("group_uid", groupUID);
      values.put("time_used", serverInfo.getLastMTime());
      ShareServerInfoDatabaseManager serverInfoDBManager = new ShareServerInfoDatabaseManager(this.context, null);
      serverInfoDBManager.update(values, groupUID, false);
      serverInfoDBManager.close();
      // True only when building the values, the update and the close all completed without an
      // exception.
      result = true; } catch (Exception e) {
      DebugLog.log(e);
    }
    return result;
  }

  /**
   * Inserts a new row unless one with the same group_uid already exists. Returns false for null
   * input, for an existing match, or for an exception outside the cursor block, and true once
   * insert and close succeed.
   */
  public synchronized boolean newShareServerInfo(ServerInfo serverInfo)
  {
    if (serverInfo == null) {
      return false;
    }
    boolean result = false;
    try {
      // Same 22 columns as updateShareServerInfo; the two lists must be kept in step with each
      // other and with getServerInfo.
      ContentValues values = new ContentValues();
      values.put("name", serverInfo.getHostName());
      values.put("hostip", serverInfo.getHostAddress());
      values.put("login_id", serverInfo.getUserName());

      values.put("remember_password", Integer.valueOf(serverInfo.getRememberPassword()));
      values.put("ssl_login", Integer.valueOf(serverInfo.getUseSSL()));
      values.put("use_auto_port", Integer.valueOf(serverInfo.getUseAutoPort()));
      values.put("internal_http_port", Integer.valueOf(serverInfo.getLanPort()));
      values.put("internal_https_port", Integer.valueOf(serverInfo.getLanSSLPort()));
      values.put("external_http_port", Integer.valueOf(serverInfo.getInternetPort()));
      values.put("external_https_port", Integer.valueOf(serverInfo.getInternetSSLPort()));
      values.put("web_port", Integer.valueOf(serverInfo.getWebPort()));
      values.put("web_ssl_port", Integer.valueOf(serverInfo.getWebSSLPort()));
      values.put("user_input_port_mode", Integer.valueOf(serverInfo.getPortPolicy()));
      values.put("localip", serverInfo.getLanIP());
      values.put("mycloudnas", serverInfo.getMyQNAPcloud());
      values.put("ddns", serverInfo.getDDNS());
      values.put("internetip", serverInfo.getExternalIP());
      values.put("mac0", serverInfo.getMac0());
      values.put("model_name", serverInfo.getModelName());
      values.put("display_model_name", serverInfo.getDisplayModelName());
      String groupUID = serverInfo.getGroupUID();
      values.put("group_uid", groupUID);
      values.put("time_used", serverInfo.getLastMTime());
      ShareServerInfoDatabaseManager serverInfoDBManager = new ShareServerInfoDatabaseManager(this.context, null);
      // Looks up any existing record first, so a duplicate group_uid is refused instead of
      // inserted.
      Cursor cursor = serverInfoDBManager.query(groupUID);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            ServerInfo existedServerInfo = getServerInfo(cursor);
            String existedGroupUID = existedServerInfo.getGroupUID();
            // If the stored group_uid is null, this throws. The catch below logs it and the insert
            // below still runs.
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // on this path too.
            if (existedGroupUID.equals(groupUID))
            {
              // Already stored, nothing to insert
              serverInfoDBManager.close();
              return false;
            }
          }
        }
        catch (Exception e)
        {
          // A failure while checking for an existing row is only logged, so control falls through
          // to the insert.
          DebugLog.log(e); } finally {
          if (cursor != null)
            cursor.close();
        }
      }
      // Reached when there is no cursor, no row, or a row whose group_uid differs from the new
      // one.
      serverInfoDBManager.insert(values);
      serverInfoDBManager.close();
      result = true; } catch (Exception e) {
      DebugLog.log(e);
    }
    return result;
  }

  /**
   * Converts the cursor's current row into a ServerInfo. Each column is read only when
   * getColumnIndex finds it, so a projection that lacks a column leaves that field at its default,
   * an empty string or 0. The caller must have moved the cursor onto a row first.
   */
  private ServerInfo getServerInfo(Cursor cursor)
  {
    ServerInfo serverInfo = new ServerInfo();

    try
    {
      String id = "";
      if (cursor.getColumnIndex("_id") != -1) {
        // The integer key is stored as text; a row with _id 7 becomes "7".
        id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
      }
      String hostName = "";
      if (cursor.getColumnIndex("name") != -1) {
        hostName = cursor.getString(cursor.getColumnIndex("name"));
      }
      String hostAddress = "";
      if (cursor.getColumnIndex("hostip") != -1) {
        hostAddress = cursor.getString(cursor.getColumnIndex("hostip"));
      }
      String loginID = "";
      if (cursor.getColumnIndex("login_id") != -1) {
        loginID = cursor.getString(cursor.getColumnIndex("login_id"));
      }
      int rememberPassword = 0;
      if (cursor.getColumnIndex("remember_password") != -1) {
        rememberPassword = cursor.getInt(cursor.getColumnIndex("remember_password"));
      }
      int sslLogin = 0;
      if (cursor.getColumnIndex("ssl_login") != -1) {
        sslLogin = cursor.getInt(cursor.getColumnIndex("ssl_login"));
      }
      int autoPort = 0;
      if (cursor.getColumnIndex("use_auto_port") != -1) {
        autoPort = cursor.getInt(cursor.getColumnIndex("use_auto_port"));
      }
      int httpPort = 0;
      if (cursor.getColumnIndex("internal_http_port") != -1) {
        httpPort = cursor.getInt(cursor.getColumnIndex("internal_http_port"));
      }
      int httpsPort = 0;
      if (cursor.getColumnIndex("internal_https_port") != -1) {
        httpsPort = cursor.getInt(cursor.getColumnIndex("internal_https_port"));
      }
      int internetHttpPort = 0;
      if (cursor.getColumnIndex("external_http_port") != -1) {
        internetHttpPort = cursor.getInt(cursor.getColumnIndex("external_http_port"));
      }
      int internetHttpsPort = 0;
      if (cursor.getColumnIndex("external_https_port") != -1) {
        internetHttpsPort = cursor.getInt(cursor.getColumnIndex("external_https_port"));
      }
      int webPort = 0;
      if (cursor.getColumnIndex("web_port") != -1) {
        webPort = cursor.getInt(cursor.getColumnIndex("web_port"));
      }
      int webSSLPort = 0;
      if (cursor.getColumnIndex("web_ssl_port") != -1) {
        webSSLPort = cursor.getInt(cursor.getColumnIndex("web_ssl_port"));
      }
      int userInputPortMode = 0;
      if (cursor.getColumnIndex("user_input_port_mode") != -1) {
        userInputPortMode = cursor.getInt(cursor.getColumnIndex("user_input_port_mode"));
      }
      String localip = "";
      if (cursor.getColumnIndex("localip") != -1) {
        localip = cursor.getString(cursor.getColumnIndex("localip"));
      }
      String mycloudnas = "";
      if (cursor.getColumnIndex("mycloudnas") != -1) {
        mycloudnas = cursor.getString(cursor.getColumnIndex("mycloudnas"));
      }
      String ddns = "";
      if (cursor.getColumnIndex("ddns") != -1) {
        ddns = cursor.getString(cursor.getColumnIndex("ddns"));
      }
      String internetIP = "";
      if (cursor.getColumnIndex("internetip") != -1) {
        internetIP = cursor.getString(cursor.getColumnIndex("internetip"));
      }
      String mac0 = "";
      if (cursor.getColumnIndex("mac0") != -1) {
        mac0 = cursor.getString(cursor.getColumnIndex("mac0"));
      }
      String modelName = "";
      if (cursor.getColumnIndex("model_name") != -1) {
        modelName = cursor.getString(cursor.getColumnIndex("model_name"));
      }
      String displayModelName = "";
      if (cursor.getColumnIndex("display_model_name") != -1) {
        displayModelName = cursor.getString(cursor.getColumnIndex("display_model_name"));
      }
      String groupID = "";
      if (cursor.getColumnIndex("group_uid") != -1) {
        groupID = cursor.getString(cursor.getColumnIndex("group_uid"));
      }
      String lastTime = "";
      if (cursor.getColumnIndex("time_used") != -1) {
        lastTime = cursor.getString(cursor.getColumnIndex("time_used"));
      }


      // The setters run only after every column has been read. If any read throws, the catch logs
      // it and the returned ServerInfo has none of this row's values set.
      serverInfo.setId(id);
      serverInfo.setHostName(hostName);
      serverInfo.setHostAddress(hostAddress);
      serverInfo.setUserName(loginID);
      serverInfo.setRememberPassword(rememberPassword);
      serverInfo.setUseSSL(sslLogin);
      serverInfo.setUseAutoPort(autoPort);
      serverInfo.setLanPort(httpPort);
      serverInfo.setLanSSLPort(httpsPort);
      serverInfo.setInternetPort(internetHttpPort);
      serverInfo.setInternetSSLPort(internetHttpsPort);
      serverInfo.setWebPort(webPort);
      serverInfo.setWebSSLPort(webSSLPort);
      serverInfo.setPortPolicy(userInputPortMode);
      serverInfo.setLanIP(localip);
      serverInfo.setMyQNAPcloud(mycloudnas);
      serverInfo.setDDNS(ddns);
      serverInfo.setExternalIP(internetIP);
      serverInfo.setMac0(mac0);
      serverInfo.setModelName(modelName);
      serverInfo.setDisplayModelName(displayModelName);
      serverInfo.setGroupUID(groupID);
      serverInfo.setLastMTime(lastTime);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    // Never returns null; on failure the caller gets the freshly constructed ServerInfo.
    return serverInfo;
  }
}
