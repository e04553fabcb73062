/*
 * Keeps a second table of server records that holds only group_uid and time_used, using
 * SyncServerInfoDatabaseManager and the same open, query, close pattern as
 * ShareServerInfoController. ServerInfo objects are written as two-column rows and read back by
 * getServerInfo, which fills only id, group UID and last time. Every public method is synchronized
 * on the controller and opens and closes its own database manager. Errors are logged through
 * DebugLog and reported as null or false.
 */
package com.zendavel.shareserverinfo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavel.shareserverinfo.ServerInfo;
import com.zendavel.sqldatabase.SyncServerInfoDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SyncServerInfoController
{
  private Context context;

  public SyncServerInfoController(Context context)
  {
    this.context = context;
  }

  /**
   * Same contract as getShareServerInfo: null for a null or empty groupUID, for no row, for a
   * first row with a different group_uid, or for a read failure.
   */
  public synchronized ServerInfo getSyncServerInfo(String groupUID) {
    ServerInfo serverInfo = null;
    if ((groupUID != null) && (!groupUID.equals(""))) {
      SyncServerInfoDatabaseManager serverInfoDBManager = new SyncServerInfoDatabaseManager(this.context, null);
      Cursor cursor = serverInfoDBManager.query(groupUID);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst()) {
            String uid = "";
            if (cursor.getColumnIndex("group_uid") != -1) {
              uid = cursor.getString(cursor.getColumnIndex("group_uid"));
            }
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
      serverInfoDBManager.close();
    }
    return serverInfo;
  }

  /**
   * Null only when there is no cursor. Otherwise it returns a list with one entry per row, which
   * may be partial if a cursor call throws mid-loop.
   */
  public synchronized ArrayList<ServerInfo> getSyncServerInfoList()
  {
    ArrayList<ServerInfo> serverInfoList = null;

    SyncServerInfoDatabaseManager serverInfoDBManager = new SyncServerInfoDatabaseManager(this.context, null);
    Cursor cursor = serverInfoDBManager.query();
    if (cursor != null) {
      try {
        serverInfoList = new ArrayList<ServerInfo>();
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
   * True reports only that no exception occurred, not that a row with groupUID existed.
   */
  public synchronized boolean deleteSyncServerInfo(String groupUID) {
    boolean result = false;
    try {
      SyncServerInfoDatabaseManager serverInfoDBManager = new SyncServerInfoDatabaseManager(this.context, null);
      serverInfoDBManager.delete(groupUID);
      serverInfoDBManager.close();
      result = true;
    }
    catch (Exception e) {
      DebugLog.log(e);
    }
    return result;
  }

  /**
   * Only group_uid and time_used are written, so this just refreshes a record's last-used time;
   * null input returns false.
   */
  public synchronized boolean updateSyncServerInfo(ServerInfo serverInfo)
  {
    boolean result = false;
    if (serverInfo != null) {
      try {
        ContentValues values = new ContentValues();
        String groupUID = serverInfo.getGroupUID();
        values.put("group_uid", groupUID);
        values.put("time_used", serverInfo.getLastMTime());
        SyncServerInfoDatabaseManager serverInfoDBManager = new SyncServerInfoDatabaseManager(this.context, null);
        serverInfoDBManager.update(values, groupUID, false);
        serverInfoDBManager.close();
        result = true;
      }
      catch (Exception e)
      {
        DebugLog.log(e);
      }
    }return result;
  }

  public synchronized boolean newSyncServerInfo(ServerInfo serverInfo)
  {
    boolean result = false;
    if (serverInfo != null) {
      try {
        ContentValues values = new ContentValues();
        String groupUID = serverInfo.getGroupUID();
        values.put("group_uid", groupUID);
        values.put("time_used", serverInfo.getLastMTime());
        SyncServerInfoDatabaseManager serverInfoDBManager = new SyncServerInfoDatabaseManager(this.context, null);
        // An existing row with the same group_uid makes the method return false without inserting;
        // the finally block still closes the cursor on that return.
        Cursor cursor = serverInfoDBManager.query(groupUID);
        if (cursor != null)
          try {
            if (cursor.moveToFirst()) {
              ServerInfo existedServerInfo = getServerInfo(cursor);
              String existedGroupUID = existedServerInfo.getGroupUID();
              // If the stored group_uid is null this throws, the catch below logs it, and the
              // insert after the block still runs.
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
            DebugLog.log(e); } finally {
            if (cursor != null)
              cursor.close();
          }
        // Reached with no cursor, no row, a row with another group_uid, or after a logged failure
        // in the check above.
        serverInfoDBManager.insert(values);
        serverInfoDBManager.close();
        result = true;
      }
      catch (Exception e)
      {
        DebugLog.log(e);
      }
    }return result;
  }

  /**
   * Reads only _id, group_uid and time_used, each guarded by getColumnIndex. The setters run after
   * all reads, so a failed read returns a ServerInfo with none of them set, never null.
   */
  private ServerInfo getServerInfo(Cursor cursor)
  {
    ServerInfo serverInfo = new ServerInfo();

    String id = "";
    try {
      if (cursor.getColumnIndex("_id") != -1) {
        id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
      }
      String groupUID = "";
      if (cursor.getColumnIndex("group_uid") != -1) {
        groupUID = cursor.getString(cursor.getColumnIndex("group_uid"));
      }
      String lastTime = "";
      if (cursor.getColumnIndex("time_used") != -1) {
        lastTime = cursor.getString(cursor.getColumnIndex("time_used"));
      }
      serverInfo.setId(id);
      serverInfo.setGroupUID(groupUID);
      serverInfo.setLastMTime(lastTime);
    }
    catch (Exception e)
    {
      DebugLog.log(e);
    }
    return serverInfo;
  }
}
