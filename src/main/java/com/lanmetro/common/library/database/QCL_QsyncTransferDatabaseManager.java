/*
 * Stores and queries file transfer tasks in a single SQLite table, `transferStatus`, inside the
 * database file whose name comes from `QCL_SQLiteDatabaseManager`. Rows are found by combinations
 * of server id, NAS uid, NAS user uid, source path and file name, or by `_id`. Write methods take
 * `mDatabaseLock`, open a writable database, run one statement or batch, and close the helper in
 * `finally`. Count methods close their cursor and the helper before returning. Methods that return
 * a `Cursor` leave it and the database open, so the caller must close the cursor.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * Database manager for the transferStatus table.
 */
public class QCL_QsyncTransferDatabaseManager extends
		QCL_QsyncBaseDatabase {

	/**
	 * Schema version passed to the base helper together with the default database name.
	 */
	private static final int DATABASEVERSION_QSYNC_TRANSFER = 4;

	/**
	 * The table lives in the shared default database file rather than in a file of its own.
	 */
	public QCL_QsyncTransferDatabaseManager(Context context) {
		super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null,
				DATABASEVERSION_QSYNC_TRANSFER);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
    	// `server_unique_id`, `file_name` and `extension` are NOT NULL, so an insert lacking any
    	// of them fails and lands on the retry list in `insertTransferStatus`. `folder_sync_type`
    	// defaults to 0 when not supplied.
    	synchronized (mDatabaseLock) {
			db.execSQL(
					"CREATE TABLE if not exists transferStatus (_id INTEGER primary key autoincrement, "
							+ "server_unique_id text not null, "
							+ "server_name text, "
							+ "file_name text not null, extension text not null, file_size text,"
							+ " from_path text, to_path text, display_path text, download_dest text, "
							+ "task_status text, task_todo text, action_type INTEGER, content_type text, "
							+ "insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, "
							+ "image_url text, file_id text, type text, local_file_last_modify_time DATETIME, "

							+ "nas_uid text, "
							+ "NasUserUid text, device_wiped text, upload_id text, folder_sync_type INTEGER default 0);");				
    	}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		
		// `onCreate` runs only when the database file is new, so the same statement is repeated
		// here. This makes sure the table exists when the file was already present at this version
		// without it.
		synchronized (mDatabaseLock) {
			db.execSQL("CREATE TABLE if not exists transferStatus (_id INTEGER primary key autoincrement, "
					+ "server_unique_id text not null, "
					+ "server_name text, "
					+ "file_name text not null, extension text not null, file_size text,"
					+ " from_path text, to_path text, display_path text, download_dest text, "
					+ "task_status text, task_todo text, action_type INTEGER, content_type text, "
					+ "insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, "
					+ "image_url text, file_id text, type text, local_file_last_modify_time DATETIME, "

					+ "nas_uid text, "
					+ "NasUserUid text, device_wiped text, upload_id text, folder_sync_type INTEGER default 0);");		
		}			
		
	}
	
	/**
	 * Every write and count method calls this after its work, so the helper is reopened on each
	 * call.
	 */
	@Override
	public synchronized void close() {	
		super.close();
	}
	
	/**
	 * Opening the database triggers `onCreate` or `onOpen`, which creates the table; the helper is
	 * then closed again.
	 */
	public void initDatabase(){
		getReadableDatabase();
		close();
	}
		
	/**
	 * `isDoneStatus` is pasted into the SQL as `IN (...)` items, so callers pass it already
	 * formatted as a list. With `bComplete` true, rows whose status is in that list are returned,
	 * newest completion first. With it false, all other rows are returned, oldest insert first.
	 * `folder_sync_type DESC` always sorts the higher sync types ahead. Returns null if the query
	 * throws; the caller owns and closes the cursor.
	 */
	public Cursor getTransferStatus(String Nas_uid, String NasUserId, int actionType, String isDoneStatus, boolean bComplete){
		SQLiteDatabase db = getReadableDatabase();
	
		String queryCondition = "";
		String inNotIn = "in", orderByCondition = "";
		if(bComplete)
		{
			inNotIn = "in";
			orderByCondition = "folder_sync_type DESC, complete_time DESC";
		}
		else
		{
			inNotIn = "Not in";
			orderByCondition = "folder_sync_type DESC, insert_time ASC";
		}
				
		Cursor cursor = null;
		try {				
			if(Nas_uid==null){
				// Example: `actionType` 2, `isDoneStatus` "7,8", `bComplete` true builds
				// "action_type =? and task_status in (7,8)" with the single argument "2", across
				// every NAS and user.
				queryCondition = String.format("%s =? and %s %s (%s)", "action_type", "task_status", inNotIn, isDoneStatus );
				cursor = db.query("transferStatus", null, queryCondition, new String[] { String.valueOf(actionType) }, null, null, orderByCondition);
			}else{
				// A row matches when it is a folder-sync row for any NAS, or when it belongs to
				// this NAS uid and user uid. The sync type ordinal is inlined into the SQL; the
				// two ids are bound as arguments.
				queryCondition = String.format("%s =? and %s %s (%s) and (%s = %d or (%s =? and %s =?))", "action_type", "task_status", inNotIn, isDoneStatus
						,"folder_sync_type", QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(), "nas_uid", "NasUserUid");
				cursor = db.query("transferStatus", null, queryCondition, new String[] { String.valueOf(actionType), Nas_uid, NasUserId }, null, null, orderByCondition);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}			
		return cursor;
	}
	
	/**
	 * This method synchronizes on the instance rather than on `mDatabaseLock`. A null or empty
	 * `server_name` counts across all servers. Returns 0 when the query fails or yields no row.
	 */
	public synchronized int getTransferStatusCount(String server_name, int actionType){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		
		String itemName = "itemCount";
		int itemCount = 0;
		try {
			String queryCondition = "Select count(%s) as " + itemName + " from "
					+ "transferStatus"
					+ " where " + "action_type"
					+ " =? ";
			// The `%s` placeholder is filled with "action_type" only after the optional server
			// clause is appended, so both branches count that column. Example: server "abc", type
			// 1 gives "...where action_type =? and server_unique_id =? " with arguments
			// ["1","abc"].
			if (server_name == null || server_name.isEmpty()) {
				queryCondition = String.format(queryCondition,
						"action_type");
				cursor = db
						.rawQuery(
								queryCondition,
								new String[] { String.valueOf(actionType) });
			} else {
				queryCondition += "and "
						+ "server_unique_id"
						+ " =? ";
				queryCondition = String.format(queryCondition,
						"action_type");
				cursor = db.rawQuery(queryCondition, new String[] {
						String.valueOf(actionType), server_name });
			}

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					itemCount = cursor.getInt(cursor.getColumnIndex(itemName));
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} finally{
			if(cursor!=null){
				cursor.close();
				cursor=null;
			}
			if(db!=null){
				close();
			}
		}
		return itemCount;
	}
	
	/**
	 * `_id` is the primary key, so the cursor holds at most one row. The caller closes it; null is
	 * returned on failure.
	 */
	public Cursor getTransferStatusItem(int transferStatusId){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			String queryCondition = String.format("%s =?", "_id");
			cursor = db.query("transferStatus", null, queryCondition, new String[] { String.valueOf(transferStatusId) }, null, null, null);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return cursor;
	}
	
	/**
	 * Counts rows whose `task_status` is outside `isDoneStatus`. `count('action_type')` counts a
	 * string literal, so every matching row is counted, whatever its column values are.
	 */
	public int getTransferStatusIncompleteCount(String server_name, int actionType, String isDoneStatus){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		
		String itemName = "itemCount";
		int itemCount = 0;
		try {
			
			// A negative `actionType` drops the action filter entirely.
			if(actionType < 0)
			{
				// With a server given, folder-sync rows are still counted for every server,
				// alongside that server's own rows.
				if (server_name != null && !server_name.isEmpty()) {
					String queryCondition = String.format("Select count('%s') as %s from %s where %s Not in (%s) and (%s = %d or (%s =?))","action_type", 
							itemName,
							"transferStatus",
							"task_status",
							isDoneStatus,
							"folder_sync_type", QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(),
							"server_unique_id");
					cursor = db.rawQuery(queryCondition, new String[]{server_name} );
				} else {
					String queryCondition = String.format("Select count('%s') as %s from %s where %s Not in (%s)","action_type", 
							itemName,
							"transferStatus",
							"task_status",
							isDoneStatus);
					cursor = db.rawQuery(queryCondition, null );
				}				
			}else{
				if (server_name != null && !server_name.isEmpty()) {
					String queryCondition = String.format("Select count('%s') as %s from %s where %s =? and %s Not in (%s) and (%s = %d or (%s =?))","action_type", 
							itemName,
							"transferStatus",
							"action_type",
							"task_status",
							isDoneStatus,
							"folder_sync_type", QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(),
							"server_unique_id");
					cursor = db.rawQuery(queryCondition, new String[]{String.valueOf(actionType), server_name} );
				} else {
					String queryCondition = String.format("Select count('%s') as %s from %s where %s =? and %s Not in (%s)","action_type", 
							itemName,
							"transferStatus",
							"action_type",
							"task_status",
							isDoneStatus);
					cursor = db.rawQuery(queryCondition, new String[]{String.valueOf(actionType)} );
				}
			}			
			
			if(cursor!=null){
				if(cursor.moveToFirst()){
					itemCount = cursor.getInt(cursor.getColumnIndex(itemName));
				}
			}
		}catch (Exception e) {
			DebugLog.log(e);
		}finally{
			if(cursor!=null){
				cursor.close();
				cursor=null;
			}
			if(db!=null){
				close();
			}
		}
		return itemCount;
		
	}
	
	/**
	 * `actionTypes` is pasted into `IN (...)` just like `isDoneStatus`. Example: "1,2" and "3"
	 * count rows whose action is 1 or 2 and whose status is not 3. Folder sync type and server are
	 * not filtered.
	 */
	public int getTransferStatusIncompleteCountOnlyForSyncType(String actionTypes, String isDoneStatus){

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		
		String itemName = "itemCount";
		int itemCount = 0;
		try {
			
			String queryCondition = String.format("select count('%s') as %s from %s where %s in (%s) and %s Not in (%s)","action_type", 
					itemName,
					"transferStatus",
					"action_type",
					actionTypes,
					"task_status",
					isDoneStatus);
			cursor = db.rawQuery(queryCondition, null );
			
			if(cursor!=null){
				if(cursor.moveToFirst()){
					itemCount = cursor.getInt(cursor.getColumnIndex(itemName));
				}
			}
		}catch (Exception e) {
			DebugLog.log(e);
		}finally{
			if(cursor!=null){
				cursor.close();
				cursor=null;
			}
			if(db!=null){
				close();
			}
		}
		return itemCount;
		
	}
	
	/**
	 * Selects by `folder_sync_type` rather than action type, returning rows whose status is
	 * outside `isDoneStatus`. If either id is null, rows for every NAS and user are returned. The
	 * caller closes the cursor; null is returned on failure.
	 */
	public Cursor getItemTransferStatusFail(String Nas_uid, String NasUserId, int sync_type, String isDoneStatus){
		SQLiteDatabase db = getReadableDatabase();
		String queryCondition = "";
		String[] queryArgs = null;
		try {
							
			if(Nas_uid== null || NasUserId== null){
				queryCondition = String.format("Select * from %s where %s = %d and %s Not in (%s)",
						"transferStatus",
						"folder_sync_type", sync_type,
						"task_status", isDoneStatus );
					
			}else{
				
				queryCondition = String.format("Select * from %s where %s = %d and %s Not in (%s) and %s = ? and %s = ?",
						"transferStatus",
						"folder_sync_type", sync_type,
						"task_status", isDoneStatus,
						"nas_uid",
						"NasUserUid");
				queryArgs = new String[] { Nas_uid, NasUserId };
			}
			
			Cursor cursor = db.rawQuery(queryCondition, queryArgs);		
			return cursor;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return null;
	}
	
	@Deprecated
	public Cursor getInCompletedTransferItem(String server_uinque_id, String Nas_uid, String NasUserId, int actionType, String isDoneStatus){
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor cursor = null;
		try {
			// Without a NAS uid, only action and status filter the rows. With one, the server id,
			// NAS uid and user uid must all match too. Results are unordered.
			if(Nas_uid==null){
				cursor = db.query("transferStatus", null,
						String.format("%s =? and %s Not in(%s)", "action_type", "task_status", isDoneStatus),
						new String[] { String.valueOf(actionType) }, null, null, null);
			}else{
				cursor = db.query("transferStatus", null,
						String.format("%s =? and %s =? and %s =? and %s =? and %s Not in(%s)","server_unique_id", "nas_uid", "NasUserUid", "action_type", "task_status", isDoneStatus),
						new String[] { server_uinque_id, Nas_uid, NasUserId, String.valueOf(actionType) }, null, null, null);	
			}			
			return cursor;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return null;
	}
	
	/**
	 * Upserts each entry: it first tries an update on server id, NAS uid, user uid, file name and
	 * `from_path`, and inserts only if no row changed. More than one entry runs inside a
	 * transaction. Returns the result of the last processed update or insert attempt, 0 when that
	 * entry was inserted, or -1 for a null list. `modify_time` is removed from the caller's
	 * `ContentValues`, and restored only when an insert follows.
	 */
	public int insertTransferStatus(ArrayList<ContentValues> contentValuesList) {
		int retCode = -1;
		if (contentValuesList != null) {
			int listSize = contentValuesList.size();
			boolean useTransaction = false;
			ArrayList<ContentValues> failList = new ArrayList<ContentValues>();
			
			synchronized (mDatabaseLock) {
				SQLiteDatabase db = getWritableDatabase();
				try {
					if (listSize > 1) {
						db.beginTransaction();
						useTransaction = true;
					}
					for (ContentValues cv : contentValuesList) {						
						String serverid = cv.getAsString("server_unique_id");
						String uid = cv.getAsString("nas_uid");
						String NasUserUid = cv.getAsString("NasUserUid");
						String filename = cv.getAsString("file_name");
						String fromPath = cv.getAsString("from_path");
						String modifiyTime = cv.getAsString("modify_time");	
						
						cv.remove("modify_time"); // avoid update a new time/date to modify_time column
						
						// A null `from_path` throws here instead of being skipped. The exception
						// goes to the outer catch, and with a transaction open the whole batch
						// rolls back, because `setTransactionSuccessful` is never reached.
						if (fromPath.isEmpty()) {
							DebugLog.log("error: fromPath is empty");
							continue;							
						}									
								
						retCode = db.updateWithOnConflict("transferStatus", cv, "server_unique_id=? and nas_uid=? and " 
								+"NasUserUid=? and "
								+"file_name=? and from_path=?",							    
								                   new String[] {serverid, uid, NasUserUid, filename, fromPath}, SQLiteDatabase.CONFLICT_REPLACE);				
					
	
						// The update found no row for this key, so the original modify_time is put
						// back and a new row is inserted. A constraint failure is caught and
						// leaves -1, and such entries are queued for a
						// second attempt.
						if(retCode<=0){
							cv.put("modify_time", modifiyTime);
							long nId = -1;
							try {
								nId = db.insertWithOnConflict("transferStatus", null, cv, SQLiteDatabase.CONFLICT_ABORT);
							} catch (SQLException e) {
								DebugLog.log(e.getMessage());
							}
							if(nId==-1){
								failList.add(cv);
							}
						}

					}

					// retry the failed inserts
					if (failList.size() > 0) {
						// The rows already written are committed first. After a 100 ms pause, the
						// failed entries are retried in a fresh transaction. If the sleep is
						// interrupted, the catch below ends that new transaction without marking
						// it successful.
						if (useTransaction) {
							db.setTransactionSuccessful();
							db.endTransaction();
							
	                        Thread.sleep(100);
	                        db.beginTransaction();
						}

						for (ContentValues cv : failList) {
							db.insertWithOnConflict("transferStatus",
									null, cv, SQLiteDatabase.CONFLICT_NONE);
						}
					}

					if (useTransaction) {
						db.setTransactionSuccessful();
					}
				} catch (Exception e) {
					DebugLog.log(e);
				} finally {
					// Ending a transaction that was not marked successful discards everything
					// since its `beginTransaction`.
					if (useTransaction) {
						db.endTransaction();
					}
					close();
				}
			}
		}
		return retCode;
	}

	/**
	 * Matches on NAS uid, user uid, file name and `from_path`, but not on server id. When
	 * `setLastComplatedTime` is true, the current UTC time is written into the caller's `cv` as
	 * `complete_time`. Returns the number of rows updated, or 0 on error.
	 */
	public int update(ContentValues cv, String NasUid, String NasUserUid, String fromPath, String fileName, boolean setLastComplatedTime) {
		if(setLastComplatedTime){
			cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
		}
		int retCode = 0;
		
		
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {								
				retCode = db.updateWithOnConflict("transferStatus", cv, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?",							    
	                                                new String[] {NasUid, NasUserUid, fileName, fromPath}, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				
				close();
			}
		}
			
		return retCode;
	}
	
	/**
	 * `queryString` is used as a raw WHERE clause with no bound arguments. A null value updates
	 * every row, as `SQLiteDatabase.update` does with a null clause.
	 */
	public int updateTransferStatus(ContentValues cv, String queryString){		
		
		int retCode = 0;
		
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {				
				retCode = db.updateWithOnConflict("transferStatus", cv, queryString, null, SQLiteDatabase.CONFLICT_REPLACE);			
			} catch (SQLException e) {
				DebugLog.log(e.getMessage());
			} finally{
				close();
			}
		}
			
		return retCode;
	}
	
	public int updateTransferStatusById(ContentValues cv, int id){								
		int retCode = 0;
		
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {				
				retCode = db.updateWithOnConflict("transferStatus", cv, String.format("%s = %d", "_id", id), null, SQLiteDatabase.CONFLICT_REPLACE);			
			} catch (SQLException e) {
				DebugLog.log(e.getMessage());
			} finally{
				close();
			}
		}			
		return retCode;
	}
	
	/**
	 * Builds a SQL list from the ids, e.g. [4, 9] becomes "(4,9)". With `additionalStatus`
	 * "task_status=2", the clause is "task_status=2 and  _id in (4,9)". A null or empty list
	 * leaves `ids` empty, so nothing is updated and 0 is returned.
	 */
	public int updateTransferStatusByIdList(ContentValues cv, String additionalStatus, ArrayList<Integer> idList) {
		int retCode = 0;
		String ids = "";
		if (idList != null && idList.size() > 0) {
			int listSize = idList.size();
			for (int i = 0; i < listSize; i++) {
				if (i == 0)
					ids += "(";
				if (i == listSize - 1) {
					ids += String.valueOf(idList.get(i)) + ")";
				} else {
					ids += String.valueOf(idList.get(i)) + ",";
				}
			}
		}

		if (!ids.isEmpty()) {
			synchronized (mDatabaseLock) {
				SQLiteDatabase db = getWritableDatabase();
				try {
					String queryString;
					if (idList != null) {
						queryString = String.format("%s %s in %s",
								(additionalStatus == null || additionalStatus
										.isEmpty()) ? "" : (additionalStatus + " and "),
								"_id", ids);
					} else {
						queryString = String.format("%s",
								(additionalStatus == null || additionalStatus
										.isEmpty()) ? "" : additionalStatus);
					}
					retCode = db.updateWithOnConflict(
							"transferStatus",
							cv, queryString, null,
							SQLiteDatabase.CONFLICT_REPLACE);
				} catch (SQLException e) {
					DebugLog.log(e.getMessage());
				} finally {
					close();
				}
			}
		}

		return retCode;
	}
	
	public int removeTransferStatusItem(int id){					
		int retCode = 0;
		
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {		
				
				// Returns the number of deleted rows: 0 or 1, since `_id` is unique.
				retCode = db.delete("transferStatus", "_id=?", new String[]{String.valueOf(id)});			
			} catch (SQLException e) {
				DebugLog.log(e.getMessage());
			} finally{
				close();
			}
		}			
		return retCode;
	}
	
	/**
	 * Uses the same "(a,b,c)" list as the update above. `execSQL` gives no row count, so 0 is
	 * always returned. A null or empty list touches nothing.
	 */
	public int removeTransferStatusItem(ArrayList<Integer> idList) {
		if (idList != null && idList.size() > 0) {
			String sSql = "";
			String ids = "";

			int listSize = idList.size();

			for (int i = 0; i < listSize; i++) {
				if (i == 0)
					ids += "(";
				if (i == listSize - 1) {
					ids += String.valueOf(idList.get(i)) + ")";
				} else {
					ids += String.valueOf(idList.get(i)) + ",";
				}
			}
			sSql = String
					.format("Delete from %s where %s in %s", "transferStatus",
							"_id", ids);

			synchronized (mDatabaseLock) {
				SQLiteDatabase db = getWritableDatabase();
				try {

					db.execSQL(sSql);
			
				} catch (SQLException e) {
					DebugLog.log(e.getMessage());
				} finally {
					close();
				}
			}
		}
		return 0;
	}

	
	public int delete(String nasuid, String nasUserId, String paths, String filename) {
		int count = 0;

		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {				
				// Only rows matching all four values exactly are deleted; the count is returned.
				count = db.delete("transferStatus", "nas_uid=? and " +
						"NasUserUid=? and " + "from_path=? and "
						+"file_name=?", new String[] {nasuid, nasUserId, paths, filename});
	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
		
			}
		}
		return count;
	}
	
	/**
	 * A null id is treated as empty. Both ids present delete that pair's rows; only one present
	 * deletes every row for that id. If both are null or empty, nothing is deleted.
	 */
	public void delete(String nasUid, String nasUserId) {
		if(nasUid!=null || nasUserId!=null){
			
			synchronized (mDatabaseLock) {
				SQLiteDatabase db = getWritableDatabase();
					
				try {				
					if (nasUid == null) nasUid = "";
					if (nasUserId == null) nasUserId = "";
					if (!nasUid.equals("") && !nasUserId.equals(""))						
						db.delete("transferStatus", "nas_uid=? and NasUserUid=?", new String[]{nasUid, nasUserId});
					else if (!nasUid.equals("") && nasUserId.equals(""))
						db.delete("transferStatus", "nas_uid=?", new String[]{nasUid});
					else if(nasUid.equals("") && !nasUserId.equals(""))
						db.delete("transferStatus", "NasUserUid=?", new String[]{nasUserId});
				} catch (Exception e) {
					e.printStackTrace();
				}finally{	
					close();	
				}
			}			
		}				
	}

	
	/**
	 * Delegates to the base class under the lock and returns its result.
	 */
	public boolean deleteByServerUniqueId(String serverUniqueId) {
		synchronized (mDatabaseLock) {
			return baseDeleteByServerUnqiueId(
					new QCL_QsyncTransferDatabase(),
					serverUniqueId);
		}
	}
	
	public void deleteAllFolderSync(){
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				// Removes every folder-sync row, for all servers and NAS users.
				db.delete("transferStatus", "folder_sync_type" + "=?" , new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}	
	}
	
	/**
	 * The `LIKE` query only narrows the candidates. The check inside the loop keeps a row only
	 * when `to_path` equals `oldDir` or lies under it. Example: with `oldDir` "/a/b", a row at
	 * "/a/bc/x" is skipped, while "/a/b/x" becomes "/new/x" when `newDir` is "/new".
	 * `String.replace` rewrites every occurrence of `oldDir`, including any inside `from_path`.
	 * Rows are updated one at a time, with no transaction.
	 */
	public int renameDirectory(String serverUniqId, String oldDir, String newDir){
		int retCode = 0;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		
		try {
			// select by the directory, to get all the file name in the directory
			cursor = db.query("transferStatus", null, 
					"server_unique_id=? and " 
					+ "to_path" + " like ?",
					new String[]{serverUniqId, "%"+oldDir+"%"}, null, null, "file_name"+" ASC");
			
			if(cursor!=null){
				if(cursor.moveToFirst()){
					do{	
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						String currentFromPath = cursor.getString(cursor.getColumnIndex("from_path"));
						String currentToPath = cursor.getString(cursor.getColumnIndex("to_path"));
						if (currentToPath == null || !(currentToPath.equals(oldDir)
								|| currentToPath.startsWith(oldDir.endsWith("/") ? oldDir : oldDir + "/")))
							continue;
						String newfromPath = currentFromPath.replace(oldDir, newDir);
						String newtoPath = currentToPath.replace(oldDir, newDir);

						ContentValues cv = new ContentValues();
							
						cv.put("from_path", newfromPath);								
						cv.put("to_path", newtoPath);
							
						retCode += db.updateWithOnConflict("transferStatus", 
								cv, "server_unique_id=? and _id=?", 
								new String[]{serverUniqId, String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
						
					}while(cursor.moveToNext());	

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally{
			if(cursor!=null){
				cursor.close();
				cursor = null;
			}
			close();
		}
		
		// This is the number of rows updated. It is 0 when nothing matched or the loop threw.
		return retCode;
	}
	
	@Deprecated
	public int renameFile(String serverUniqId, String oldDir, String oldName, String newName){
		int retCode = 0;
		SQLiteDatabase db = getWritableDatabase();
				
		try {
			ContentValues cv = new ContentValues();
				
			cv.put("file_name", newName);
			
			retCode = db.updateWithOnConflict("transferStatus", 
					cv, "server_unique_id=? and to_path=? and file_name=?", 
					new String[]{serverUniqId, oldDir, oldName}, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		
		return retCode;
	}
	
	/**
	 * Rows are matched by the old directory in `to_path` and the old name. They receive the new
	 * name, the given `from_path`, and `newDir` as their new `to_path`.
	 */
	public int renameFile(String serverUniqId, String fromPath, String oldDir, String newDir, String oldName, String newName){
		int retCode = 0;
		synchronized (mDatabaseLock) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("file_name", newName);
			cv.put("from_path", fromPath);
			cv.put("to_path", newDir);
			
			retCode = db.updateWithOnConflict("transferStatus", 
					cv, "server_unique_id=? and to_path=? and file_name=?", 
					new String[]{serverUniqId, oldDir, oldName}, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			close();
		}
		}
		return retCode;
	}	
	
	/**
	 * Only updates existing rows. When no row matches all four keys, nothing is stored and 0 is
	 * returned.
	 */
	public int insertOrUpdateUploadId(String uploadId, String serverUniqId, String fromPath, String toPath, String filename){
		int retCode = 0;
		synchronized (mDatabaseLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {

				ContentValues cv = new ContentValues();
				cv.put("upload_id", uploadId);
				retCode = db.updateWithOnConflict(
						"transferStatus",
						cv,
						String.format(
								"%s=? and %s=? and %s=? and %s=?",
								"server_unique_id",
								"from_path",
								"to_path",
								"file_name"),
						new String[] { serverUniqId, fromPath, toPath,
								filename }, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
			}

		}

		return retCode;
	}
	
	/**
	 * Reads the first row matching the four keys. Returns null when no row matches, when the
	 * column is null, or when the query throws.
	 */
	public String getUploadId(String serverUniqId, String fromPath, String toPath, String filename){
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		String uploadId = null;
		try {
			cursor = db.rawQuery(String.format("Select %s from %s where %s=? and %s=? and %s=? and %s=?",
					"upload_id",
					"transferStatus",
					"server_unique_id",
					"from_path",
					"to_path",
					"file_name"), new String[] {serverUniqId, fromPath, toPath, filename});
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					uploadId = cursor.getString(cursor.getColumnIndex("upload_id"));
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				close();
				db = null;
			}
		}
		return uploadId;
	}
	
}
