/*
 * Reads and writes rows of the serverlist table through the inherited database helper, one short
 * operation per call. Each write opens the writable database, runs one delete, insert or update
 * keyed by unique_id, cloud_qid or group_uid, then closes it; failures are logged and the helper
 * closed, so callers get no error signal. Inserts and default updates stamp time_used, and most
 * queries sort on it descending so the most recently used server comes first. Methods that return
 * a Cursor leave it and the database open, so the caller must close the cursor. When an insert or
 * group update raises SQLException, the table is passed through QCL_ServerListDatabase's upgrade
 * hooks and the write is tried once more.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class QCL_ServerListDatabaseManager extends QCL_SQLiteDatabaseManager {

	public QCL_ServerListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Takes the database name and version from the parent class's defaults for this context, so
	 * every instance built this way opens the same named database.
	 */
	public QCL_ServerListDatabaseManager(Context context) {
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
	}

	/**
	 * Removes every row whose unique_id matches; an unknown id deletes nothing and is not
	 * reported.
	 */
	public void delete(String deleteID) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("serverlist", "unique_id=?", new String[] { deleteID });
			close();
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
	}

  public void deleteByQid(String deleteQID){
    try{
      SQLiteDatabase db = getWritableDatabase();
      db.delete("serverlist", "cloud_qid=?", new String[]{deleteQID});
      close();
    }catch(Exception ex){
      DebugLog.log(ex);
      super.close();
    }
  }


  /**
   * Every row carrying this group_uid is removed, however many match.
   */
  public void deleteByGroupUID(String deleteID) {
    try {
      SQLiteDatabase db = getWritableDatabase();
      db.delete("serverlist", "group_uid=?", new String[] { deleteID });
      close();
    } catch (Exception e) {
      DebugLog.log(e);
      super.close();
    }
  }

	public void insert(ContentValues values) {
		insert(values, null);
	}

	/**
	 * A caller-supplied timestamp lets several rows share one exact time_used; otherwise the
	 * current time is used. The values object is changed in place, so the caller's ContentValues
	 * keeps the time_used that was written.
	 */
	public void insert(ContentValues values, String dateTimeNow) {
		try {
			if (dateTimeNow != null)
				values.put("time_used", dateTimeNow);
			else
				values.put("time_used", getDateTimeNow());
			
			SQLiteDatabase db = getWritableDatabase();
			try {
				// insertOrThrow is used so that a failure surfaces here as SQLException and can
				// start the recovery below.
				db.insertOrThrow("serverlist", null, values);
			} catch (SQLException ex) {
                DebugLog.log(ex);
				// The table goes through QCL_ServerListDatabase's before and after upgrade hooks
				// with both versions 0, then the row is tried once more with insert, which signals
				// failure by returning -1 rather than throwing.
				dropAndCreateNewTableWithOldData(db);
				db.insert("serverlist", null, values);
			}
			close();
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
	}

	public void update(ContentValues values, String updateTargetID) {
		update(values, updateTargetID, true);
	}

	/**
	 * With updateDateTime false the row keeps its place in the time_used ordering of the queries;
	 * the two-argument overload passes true, which moves the row to the top.
	 */
	public void update(ContentValues values, String updateTargetID, boolean updateDateTime) {
		try {
			if (updateDateTime) {
				values.put("time_used", getDateTimeNow());
			}
			SQLiteDatabase db = getWritableDatabase();
			db.update("serverlist", values, "unique_id=?", new String[] { updateTargetID });
			close();
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
	}

	public void updateByGroupUID(ContentValues values, String updateTargetID, boolean updateDateTime) {
		try {
			if (updateDateTime) {
				values.put("time_used", getDateTimeNow());
			}
			SQLiteDatabase db = getWritableDatabase();

			try {
				db.update("serverlist", values, "group_uid=?", new String[] { updateTargetID });
			} catch (SQLException ex) {
                DebugLog.log(ex);
				// Same recovery as insert: the upgrade hooks run, then the update is retried; a
				// second SQLException escapes to the outer catch and is only logged.
				dropAndCreateNewTableWithOldData(db);
				db.update("serverlist", values, "group_uid=?", new String[] { updateTargetID });
			}
			close();
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
	}

	public Cursor query() {
		return query(null);
	}

	/**
	 * A null id returns every row; otherwise only rows with that unique_id. The database stays
	 * open for the returned cursor, and on error null is returned, so callers must check for null.
	 */
	public Cursor query(String queryTargetID) {
		Cursor result = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (queryTargetID == null) {
				// select *
				result = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			} else {
				// select * where xxx = xxx
				result = db.query("serverlist", null, "unique_id=?", new String[] { queryTargetID }, null, null, "time_used DESC");
			}
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
		return result;
	}

	/**
	 * The filter is dropped only when both ids are null; otherwise both nas_uid and NasUserUid
	 * must match.
	 */
	public Cursor query(String nasUID, String nasUserID) {
		Cursor result = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (nasUID == null && nasUserID == null) {
				// select *
				result = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			} else {
				// select * where xxx = xxx
				result = db.query("serverlist", null, "nas_uid=? and NasUserUid=?", new String[] { nasUID, nasUserID }, null, null, "time_used DESC");
			}
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
		return result;
	}

	/**
	 * Returns the same rows as query(String) for the same argument.
	 */
	public Cursor queryByUniqueId(String uniqueId) {
		Cursor result = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (uniqueId == null ) {
				// select *
				result = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			} else {
				// select * where xxx = xxx
				result = db.query("serverlist", null, "unique_id=?", new String[] { uniqueId }, null, null, "time_used DESC");
			}
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
		return result;
	}

	public Cursor queryByGroupUID(String queryTargetID) {
		Cursor resultCursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (queryTargetID == null) {
				// select *
				resultCursor = db.query("serverlist", null, null, null, null, null, "time_used DESC");
			} else {
				// select * where xxx = xxx
				resultCursor = db.query("serverlist", null, "group_uid=?", new String[] { queryTargetID }, null, null, "time_used DESC");
			}
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
		return resultCursor;
	}

  /**
   * A null qid yields an empty list without opening the database. Ids come back unsorted, the list
   * stays empty if the query fails, and an error while opening the database is not caught here.
   * Unlike the Cursor queries, this method closes both its cursor and the database before
   * returning.
   */
  public ArrayList<String> queryServerUniqueIdListByQid(String qid){
    ArrayList<String> returnList = new ArrayList<String>();
    if(qid==null){
      return returnList;
    }else{
      SQLiteDatabase db = getReadableDatabase();
      Cursor resultDeviceCursor = null;
      try{
        resultDeviceCursor = db.query("serverlist", null, "cloud_qid=?", new String[]{qid}, null, null, null);
        if((resultDeviceCursor!=null)&&(resultDeviceCursor.moveToFirst())){
          do{
            String returnDeviceUniqueID = resultDeviceCursor.getString(resultDeviceCursor.getColumnIndex("unique_id"));
            returnList.add(returnDeviceUniqueID);
          }while(resultDeviceCursor.moveToNext());
        }
      }catch(Exception ex){
        DebugLog.log(ex);
      }finally{
        if(resultDeviceCursor!=null)
          resultDeviceCursor.close();
        if(db!=null)
          close();
      }
      return returnList;
    }
  }

	/**
	 * Only rows flagged tv_remote_devices=1 whose hostip equals QCL_Server.QTS_HOST are returned,
	 * newest first.
	 */
	public Cursor queryTVRemoteServer() {
		Cursor result = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			result = db.query("serverlist", null, "tv_remote_devices=1 and hostip=?", new String[]{QCL_Server.QTS_HOST}, null, null, "time_used DESC");
		} catch (Exception e) {
            DebugLog.log(e);
			super.close();
		}
		return result;
	}

	/**
	 * Reads only the newest row by time_used; an empty table or an error gives the empty string.
	 * The cursor is closed but the database is left open.
	 */
	public String getLastLoginServerUniqueId() {
		String result = "";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String query = String.format("select %s, %s, %s from %s order by %s DESC limit 1", "name", "unique_id", "time_used", "serverlist", "time_used");
			cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(cursor.getColumnIndex("unique_id"));
			}
		} catch (Exception e) {
            DebugLog.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Counts all rows through query(null), then closes both the cursor and the database; a failed
	 * query yields 0.
	 */
	public int getServerListDataCount() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = query(null);
			if (cursor != null) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
            DebugLog.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		return result;
	}
	
	/**
	 * Counts through query(nasUID, nasUserID) under the same null rule; unlike
	 * getServerListDataCount it leaves the database open.
	 */
	public int getCount(String nasUID, String nasUserID) {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = query(nasUID, nasUserID);
			if (cursor != null) {
				cursor.moveToFirst();
				result = cursor.getCount();
			}
		} catch (Exception e) {
            DebugLog.log(e);
			// return 0
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Works on a handle the caller owns and never closes it. Each row appends a map with _id and
	 * unique_id where those columns exist. Returns true once the scan ends, even for an empty
	 * table, and false for null arguments or an error, in which case arrData may already hold the
	 * rows read before it.
	 */
	public boolean queryAllServerUniqueID(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrData) {
		boolean result = false;

		if (db != null && arrData != null) {
			Cursor resultCursor = null;
			try {
				resultCursor = db.query("serverlist", null, null, null, null, null, "time_used DESC");
				if (resultCursor != null && resultCursor.moveToFirst()) {
					do {
						HashMap<String, Object> currentData = new HashMap<String, Object>();
						String _ID = "";
						if (resultCursor.getColumnIndex("_id") != -1) {
							_ID = resultCursor.getString(resultCursor.getColumnIndex("_id"));
							currentData.put("_id", _ID);
						}
						if (resultCursor.getColumnIndex("unique_id") != -1) {
							String serverUniqueID = resultCursor.getString(resultCursor.getColumnIndex("unique_id"));
							currentData.put("unique_id", serverUniqueID);
						}
						arrData.add(currentData);
						// Advancing first and testing isAfterLast afterwards means the loop body
						// only ever runs on a valid row.
						resultCursor.moveToNext();
					} while (!resultCursor.isAfterLast());
				}
				result = true;

			} catch (Exception e) {
                DebugLog.log(e);
			} finally {
				if (resultCursor != null)
					resultCursor.close();
			}
		}
		return result;
	}

	private String getDateTimeNow() {
		// Zero-padded fixed-width fields from year down to milliseconds make these strings sort as
		// text in time order, which the time_used DESC ordering depends on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date();
		return dateFormat.format(date);
	}

	private void dropAndCreateNewTableWithOldData(SQLiteDatabase db) {
		ArrayList<HashMap<String, Object>> arrBackupData = new ArrayList<HashMap<String, Object>>();
		QCL_ServerListDatabase dbi = new QCL_ServerListDatabase();
		// The after hook runs only when the backup hook reports success; both receive 0 for the
		// old and the new version.
		if (dbi.beforeUpgradeVersion(db, arrBackupData, 0, 0)) {
			dbi.afterUpgradeVersion(db, arrBackupData, 0, 0);
		}
	}
}
