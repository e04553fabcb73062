/*
 * Keeps a log of file sync actions in the qsynclog table of the app's default SQLite database and
 * hands it back in row-id order. Each writer takes mDatabaseLock, opens the writable database,
 * does its work and closes the helper in finally, so every call stands on its own. insertQsyncLog
 * updates a matching row or inserts a new one. For folder-sync entries it also trims older rows
 * for the same file and clears mark_deleted in OfflineFileInfoTable. Readers fetch the newest _id
 * or a page of up to 50 rows from a start id, and the delete methods drop rows by log id, account,
 * path, server id or sync type.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * Builds on QCL_SQLiteDatabaseManager, whose mDatabaseLock serializes the writers here. The two
 * read methods run without that lock.
 */
public class QCL_QsyncLogDatabaseManager extends QCL_SQLiteDatabaseManager {
    /**
     * Schema version handed to the helper; the create statement below holds the full column list
     * for this version.
     */
    private static final int DATABASEVERSION = 4;
    private static final String QSYNCLOG_TABLENAME = "qsynclog";
    /**
     * Static, so shared by every instance. It holds a copy of the last row this class inserted,
     * with that row's id under _id, and is used to spot an insert that returns the same row id
     * twice in a row.
     */
    private static ContentValues mLastInsertItem = null;

    public QCL_QsyncLogDatabaseManager(Context context) {
        // Opens this context's default database name, the same file whose OfflineFileInfoTable
        // unMarkAsDeleted updates.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // sync_type stores a SyncType ordinal, is_folder defaults to 0 and file_size is kept
            // as text.
            db.execSQL("CREATE TABLE if not exists " + QSYNCLOG_TABLENAME + " (" +
                    "_id INTEGER primary key autoincrement, " +
                    "log_id INTEGER, " +
                    "user text, " +
                    "old_filepath text, " +
                    "filepath text, " +
                    "file_local_path text, " +
                    "display_path text, " +
                    "file_size text, " +
                    "action INTEGER, " +
                    "is_folder INTEGER DEFAULT 0, " +
                    "device text, " +
                    "nas_uid text, " +
                    "NasUserUid text, " +
                    "server_uid text, " +
                    "sync_type INTEGER " +
                    ");");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // Same statement as onCreate. The helper calls onCreate only for a new file, so
            // running it on every open adds the table to a file that already exists at this
            // version without it.
            db.execSQL("CREATE TABLE if not exists " + QSYNCLOG_TABLENAME + " (" +
                    "_id INTEGER primary key autoincrement, " +
                    "log_id INTEGER, " +
                    "user text, " +
                    "old_filepath text, " +
                    "filepath text, " +
                    "file_local_path text, " +
                    "display_path text, " +
                    "file_size text, " +
                    "action INTEGER, " +
                    "is_folder INTEGER DEFAULT 0, " +
                    "device text, " +
                    "nas_uid text, " +
                    "NasUserUid text, " +
                    "server_uid text, " +
                    "sync_type INTEGER "+
                    ");");
        }
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Opening once makes the helper create or upgrade the file, and the connection is then closed
     * again.
     */
    public void initDatabase() {
        getReadableDatabase();
        close();
    }

    public void insertQsyncLog(String flagAt, ArrayList<ContentValues> list) {

        // flagAt only goes into log lines. A null list does nothing, while an empty list opens the
        // database and closes it again.
        if (list != null) {
            ArrayList<ContentValues> failedList = new ArrayList<>();
            int itemCount = list.size();
            boolean inTransaction = false;
            SQLiteDatabase db = null;
            synchronized (mDatabaseLock) {
                db = getWritableDatabase();
                try {
                    // A single item runs without an explicit transaction; two or more are batched
                    // in one.
                    if (itemCount > 1) {
                        db.beginTransaction();
                        inTransaction = true;
                    }
                    for (ContentValues values : list) {
                        // getAsLong and getAsInteger return boxed values, so a missing log_id,
                        // action, is_folder or sync_type throws on unboxing. The outer catch logs
                        // it, and the remaining items are skipped.
                        long log_id = values.getAsLong("log_id");
                        String user = values.getAsString("user");
                        String old_filepath = values.getAsString("old_filepath");
                        String filepath = values.getAsString("filepath");
                        String file_local_path = values.getAsString("file_local_path");
                        String display_path = values.getAsString("display_path");
                        int action = values.getAsInteger("action");
                        int is_folder = values.getAsInteger("is_folder");
                        String device = values.getAsString("device");
                        String nas_uid = values.getAsString("nas_uid");
                        String NasUserUid = values.getAsString("NasUserUid");
                        String server_uid = values.getAsString("server_uid");
                        int sync_type = values.getAsInteger("sync_type");

                        // A row counts as the same log when these ten columns match.
                        // file_local_path, file_size, server_uid and sync_type are not part of the
                        // key and are overwritten by the update.
                        String selection = "log_id=? and user=? and old_filepath=? and filepath=? and display_path=? and action=? and is_folder=? and device=? and nas_uid=? and NasUserUid=?";
                        String[] selectionArgs = {String.valueOf(log_id), user, old_filepath, filepath, display_path, String.valueOf(action), String.valueOf(is_folder), device, nas_uid, NasUserUid};
                        // Rewrites every matching row with the new values. Only when nothing
                        // matched does the code fall through to an insert.
                        int updatedCount = db.updateWithOnConflict(QSYNCLOG_TABLENAME, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                        if (updatedCount <= 0) {
                            // Returns the new row id, or -1 when the insert fails.
                            long ret = db.insertWithOnConflict(QSYNCLOG_TABLENAME, null, values, SQLiteDatabase.CONFLICT_ABORT);
                            DebugLog.log(String.format("[SYNC] - insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", flagAt, ret, log_id, filepath, file_local_path, action, is_folder, sync_type, server_uid));
                            if (ret > 0) {
                                int id = -1;
                                // id stays -1 before anything has been inserted, so the first
                                // successful insert always takes the first branch.
                                if (mLastInsertItem != null) {
                                    id = mLastInsertItem.getAsInteger("_id");
                                }
                                // Example: the previous insert got row 41 and this one gets 42, so
                                // 42 and these values are remembered. If this one also came back
                                // as 41, the remembered values are inserted again under a fresh
                                // row id instead.
                                if (id != ret) {
                                    mLastInsertItem = new ContentValues(values);
                                    mLastInsertItem.put("_id", ret);
                                } else {
                                    // Same row id as the previous insert: insert the previous item again
                                    ContentValues lastInsertItem = new ContentValues(mLastInsertItem);
                                    lastInsertItem.remove("_id");
                                    long reInsertRet = db.insert(QSYNCLOG_TABLENAME, null, lastInsertItem);
                                    DebugLog.log(String.format("[SYNC] - re.insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", flagAt, reInsertRet, log_id, filepath, file_local_path, action, is_folder, sync_type, server_uid));
                                }
                            }
                            // Failed inserts are collected and retried after the loop.
                            if (ret <= 0) {
                                failedList.add(values);
                            }
                            // Only folder-sync entries are trimmed; other types keep every log row
                            // for the file.
                            if (sync_type != QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal()) {
                                DebugLog.log("Want to check multiple qsync logs for the same files but type is not FOLDER SYNC, filePath:" + filepath);
                                continue;
                            }
                            // Keep only the newest log of this file and remove the older ones
                            boolean isLocalFile = (file_local_path != null && file_local_path.isEmpty() == false);
                            // A non-empty local path is used as the match key; otherwise the
                            // server filepath is.
                            String colmeFilePath = isLocalFile ? "file_local_path" : "filepath";

                            String qsyncLogCond = String.format("SELECT %s, %s, %s FROM %s WHERE %s = ? ORDER BY _id DESC", "_id", "file_local_path", "action", QSYNCLOG_TABLENAME, colmeFilePath);
                            Cursor qsyncLogCursor = null;
                            try {
                                qsyncLogCursor = db.rawQuery(qsyncLogCond, new String[]{String.valueOf(isLocalFile ? file_local_path : filepath)});
                                // Nothing is trimmed unless at least two rows share the path.
                                if (qsyncLogCursor != null && qsyncLogCursor.getCount() > 1) {
                                    String removeItems = "";
                                    if (qsyncLogCursor.moveToFirst()) {
                                        int last_act = qsyncLogCursor.getInt(qsyncLogCursor.getColumnIndex("action"));
                                        // The first row is the newest by _id. When its action is
                                        // not 10, the file's OfflineFileInfoTable row is flagged
                                        // as not deleted.
                                        if (last_act != 10) {
                                            // Example: filepath /Share/a/b.txt splits into
                                            // /Share/a/ and b.txt.
                                            String fullPath = FilenameUtils.getFullPath(filepath);
                                            String fileName = FilenameUtils.getName(filepath);
                                            unMarkAsDeleted(db, server_uid, nas_uid, NasUserUid, fullPath, fileName);
                                        }
                                        // Skips the newest row. Because the count is above 1 a
                                        // second row exists, so the do-while reads at least one
                                        // id.
                                        qsyncLogCursor.moveToNext();
                                        do {
                                            long id = qsyncLogCursor.getLong(qsyncLogCursor.getColumnIndex("_id"));
                                            removeItems += String.valueOf(id)+",";
                                        }while(qsyncLogCursor.moveToNext());
                                        // Drops the trailing comma. For example, rows 12, 7 and 3
                                        // give 7,3, and the DELETE removes 7 and 3 while keeping
                                        // 12.
                                        removeItems = removeItems.substring(0, removeItems.length()-1);
                                    }
                                    if (qsyncLogCursor.getCount() > 1) {
                                        qsyncLogCond = String.format("DELETE FROM %s WHERE %s in (%s)", QSYNCLOG_TABLENAME, "_id", removeItems);
                                        db.execSQL(qsyncLogCond);
                                    }
                                }
                            }catch (Exception e) {
                                // A failure while trimming is logged, and the loop goes on to the
                                // next item.
                                DebugLog.log(e);
                            }finally {
                                if (qsyncLogCursor != null) {
                                    qsyncLogCursor.close();
                                }
                            }
                        }
                    }
                    // Retry pass. Inside a batch, the work so far is committed and a new
                    // transaction begins after a 100 ms pause, all while mDatabaseLock is still
                    // held.
                    if (failedList.size() > 0) {
                        if (inTransaction) {
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            Thread.sleep(100L);
                            db.beginTransaction();
                        }
                        for (ContentValues values : failedList) {
                            long log_id = values.getAsLong("log_id");
                            String filepath = values.getAsString("filepath");
                            String file_local_path = values.getAsString("file_local_path");
                            int action = values.getAsInteger("action");
                            int is_folder = values.getAsInteger("is_folder");
                            String server_uid = values.getAsString("server_uid");
                            int sync_type = values.getAsInteger("sync_type");
                            // CONFLICT_NONE gives a plain insert. A second failure is only logged,
                            // and the item is not tried again.
                            long ret = db.insertWithOnConflict(QSYNCLOG_TABLENAME, null, values, SQLiteDatabase.CONFLICT_NONE);
                            DebugLog.log(String.format("[SYNC] - retry.insertQsyncLog, from:%s, Rlt:%s, logId:%s, fP:%s, fLP:%s, act:%d, isF:%d, typ:%s, sUid:%s", flagAt, ret, log_id, filepath, file_local_path, action, is_folder, sync_type, server_uid));
                        }
                    }
                    // Also marks the reopened retry transaction successful, so the endTransaction
                    // in finally commits it.
                    if (inTransaction) {
                        db.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                } finally {
                    if (inTransaction) {
                        db.endTransaction();
                    }
                    // Every call ends by closing the helper, so the next caller reopens the
                    // database.
                    close();
                }
            }
        }
    }

    /**
     * Sets mark_deleted to 0 on OfflineFileInfoTable rows that match the server, NAS and user ids
     * plus folder path and file name, using the caller's open database. It returns the number of
     * rows changed, or 0 on error. Java monitors are re-entrant, so taking mDatabaseLock again
     * while insertQsyncLog holds it does not block.
     */
    private int unMarkAsDeleted(SQLiteDatabase db, String server_uid, String nas_uid, String NasUserUid, String from_path, String file_name) {
        int count = 0;
        synchronized (mDatabaseLock) {
            try {
                ContentValues values = new ContentValues();
                values.put("mark_deleted", 0);
                String whereClause = String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name");
                String[] whereArgs = {server_uid,nas_uid,NasUserUid,from_path,file_name};
                count = db.updateWithOnConflict("OfflineFileInfoTable", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public long getLastQsyncLogdbId(@NonNull String nas_uid, @Nullable String qsync_nas_uid) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Returns the highest _id among the selected rows, or -1 when nas_uid is null, nothing
        // matches or the query fails.
        long dbID = -1;
        if (nas_uid == null) {
            return dbID;
        }
        db = getReadableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        // Example: nas_uid A with qsync_nas_uid B selects rows of either A or B, and equal ids
        // select only A. With no qsync id, nas_uid is not used and rows are picked by sync type
        // alone.
        if (qsync_nas_uid != null) {
            if (qsync_nas_uid.equals(nas_uid)) {
                selection = "nas_uid=?";
                selectionArgs = new String[]{nas_uid};
            } else {
                selection = String.format("%s in (?, ?)", "nas_uid");
                selectionArgs = new String[]{nas_uid, qsync_nas_uid};
            }
        } else {
            selection = String.format("%s in (%d, %d, %d)", "sync_type",
                    QCL_OfflineFileInfoDatabaseManager.SyncType.NOT_SYNC.ordinal(),
                    QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal(),
                    QCL_OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal()
                    );
        }
        try {
            // Sorting by _id descending with a limit of 1 returns just the newest row.
            cursor = db.query(QSYNCLOG_TABLENAME, null, selection, selectionArgs, null, null, "_id DESC", "1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dbID = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                close();
            }
        }
        return dbID;
    }

    // return Cursor if success / null for false.
    public Cursor getQsyncLog(@NonNull String nas_uid, @Nullable String qsync_nas_uid, long start_db_id) {
        // Reads a page of at most 50 rows with _id at or above start_db_id, higher sync_type
        // values first and then ascending _id. It returns null for a null nas_uid or a failed
        // query. The database is not closed here, so the cursor stays usable and the caller has to
        // close it.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (nas_uid == null) {
            return cursor;
        }
        db = getReadableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        if (qsync_nas_uid != null) {
            if (qsync_nas_uid.equals(nas_uid)) {
                selection = "nas_uid=? and _id>=?";
                selectionArgs = new String[]{nas_uid, String.valueOf(start_db_id)};
            } else {
                selection = String.format("%s in (?, ?) and %s >=?", "nas_uid", "_id");
                selectionArgs = new String[]{nas_uid, qsync_nas_uid, String.valueOf(start_db_id)};
            }
        } else {
            // Without a qsync id, every row from start_db_id on qualifies, whatever its account.
            selection = String.format("%s >=?", "_id");
            selectionArgs = new String[]{String.valueOf(start_db_id)};
        }
        try {
            String order = String.format("%s DESC, %s ASC", "sync_type", "_id");
            cursor = db.query(QSYNCLOG_TABLENAME, null, selection, selectionArgs, null, null, order, "50");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return cursor;
    }

    public int deleteQsyncLog(long logId) {
        // Removes every row with this log_id, which can be more than one, and returns how many
        // went, or 0 on error.
        int deletedCount = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                deletedCount = db.delete(QSYNCLOG_TABLENAME, "log_id=?", new String[]{String.valueOf(logId)});
                DebugLog.log("deleteQsyncLog, logId:" + logId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return deletedCount;
    }

    public void delete(String nas_uid, String NasUserUid) {
        // Null ids become empty strings. With both empty nothing is deleted; with one empty, the
        // delete matches on the other id alone.
        if (nas_uid == null && NasUserUid == null) {
            return;
        }
        if (nas_uid == null) nas_uid = "";
        if (NasUserUid == null) NasUserUid = "";
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                if (!nas_uid.equals("") && !NasUserUid.equals("")) {
                    db.delete(QSYNCLOG_TABLENAME, "nas_uid=? and NasUserUid=?", new String[]{nas_uid, NasUserUid});
                } else if (!nas_uid.equals("") && NasUserUid.equals("")) {
                    db.delete(QSYNCLOG_TABLENAME, "nas_uid=?", new String[]{nas_uid});
                } else if (nas_uid.equals("") && !NasUserUid.equals("")) {
                    db.delete(QSYNCLOG_TABLENAME, "NasUserUid=?", new String[]{NasUserUid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    public void deleteByFilePath(String filepath, QCL_OfflineFileInfoDatabaseManager.SyncType syncType) {
        // Deletes rows for this server path within one sync type; a null argument does nothing.
        if (filepath == null || syncType == null) {
            return;
        }
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(QSYNCLOG_TABLENAME, String.format("%s =? and %s =?", "filepath", "sync_type"), new String[]{filepath, String.valueOf(syncType.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    public boolean deleteByServerUniqueId(String server_uid) {
        // Returns true once the delete runs without an exception, even if no row matched.
        if (server_uid == null) {
            return false;
        }
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete(QSYNCLOG_TABLENAME, "server_uid" + "=?", new String[]{server_uid});
                return true;
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (db != null) {
                    // Closes the SQLiteDatabase object directly rather than going through close().
                    db.close();
                }
            }
        }
        return false;
    }

    public void deleteAllFolderSync() {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Removes folder-sync rows for every account at once.
                db.delete(QSYNCLOG_TABLENAME, "sync_type"+"=?", new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    public void deleteAllOfflineBrowse() {
        synchronized (mDatabaseLock) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Removes offline-browse rows for every account at once.
                db.delete(QSYNCLOG_TABLENAME, "sync_type" + "=?", new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.OFFLINE_BROWSE.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }
}
