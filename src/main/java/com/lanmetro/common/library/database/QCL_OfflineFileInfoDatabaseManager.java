/*
 * Stores and queries per-file offline and folder-sync records in one SQLite table,
 * OfflineFileInfoTable, and reads two views tied to it. Rows are scoped by server_unique_id, the
 * nas_uid and NasUserUid user pair, remote and local paths, file name, and a folder_sync_type
 * column that holds a SyncType ordinal. Every method that writes takes mDatabaseLock, opens the
 * writable database, swallows exceptions and calls close() in finally, so each call stands alone
 * and needs no prior setup. The Cursor-returning queries leave the database open and hand the
 * cursor to the caller, who must close it; count and existence queries close their own cursor.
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

import java.util.HashSet;

/**
 * Table-creation SQL is kept in both onCreate and onOpen, so a column change must be made in both
 * strings to stay consistent.
 */
public class QCL_OfflineFileInfoDatabaseManager  extends QCL_QsyncBaseDatabase {

    /**
     * The database name and version come from QCL_SQLiteDatabaseManager rather than from constants
     * in this class.
     */
    public QCL_OfflineFileInfoDatabaseManager(Context context) {
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        synchronized (mDatabaseLock) {
            String CREATE_TABLE_OFFLINE_FILEINFO_TABLE_SQL = "CREATE TABLE if not exists OfflineFileInfoTable (" +
                    "_id INTEGER primary key autoincrement, " +
                    "server_unique_id text not null, " +
                    "server_name text, " +
                    "file_name text not null, " +
                    "extension text not null, " +
                    "file_size text, " +
                    "from_path text, " +
                    "to_path text, " +
                    "display_path text, " +
                    "parent_dir text, " +
                    "old_path text, " +
                    "task_status text, " +
                    "task_action text, " +
                    "task_todo text, " +
                    "content_type text, " +
                    "link_id text, " +
                    "duration text, " +
                    "insert_time DATETIME, " +
                    "modify_time DATETIME, " +
                    "complete_time DATETIME, " +
                    "network_policy text, " +
                    "overwrite_policy text, " +
                    "conflict_policy text, " +
                    "image_url text, " +
                    "file_id text, " +
                    "type text, " +
                    "local_file_last_modify_time DATETIME, " +
                    "nas_uid text, " +
                    "NasUserUid text, " +
                    "device_wiped text, " +
                    "time_used DATETIME, " +
                    "mark_deleted INTEGER default 0, " + // 0 - false, 1 - true
                    "setOffline INTEGER default 0, " + // 0 - false, 1 - true
                    "folder_sync_type INTEGER default 0" +
                    ");";

            // A failure here is not caught, so it propagates out of onCreate, unlike the view
            // creation below.
            db.execSQL(CREATE_TABLE_OFFLINE_FILEINFO_TABLE_SQL);

            // View creation errors are only printed, so the table stays usable even if the
            // team-folder view cannot be built.
            try {
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

        synchronized (mDatabaseLock) {

            String CREATE_TABLE_OFFLINE_FILEINFO_TABLE_SQL = "CREATE TABLE if not exists OfflineFileInfoTable (" +
                    "_id INTEGER primary key autoincrement, " +
                    "server_unique_id text not null, " +
                    "server_name text, " +
                    "file_name text not null, " +
                    "extension text not null, " +
                    "file_size text, " +
                    "from_path text, " +
                    "to_path text, " +
                    "display_path text, " +
                    "parent_dir text, " +
                    "old_path text, " +
                    "task_status text, " +
                    "task_action text, " +
                    "task_todo text, " +
                    "content_type text, " +
                    "link_id text, " +
                    "duration text, " +
                    "insert_time DATETIME, " +
                    "modify_time DATETIME, " +
                    "complete_time DATETIME, " +
                    "network_policy text, " +
                    "overwrite_policy text, " +
                    "conflict_policy text, " +
                    "image_url text, " +
                    "file_id text, " +
                    "type text, " +
                    "local_file_last_modify_time DATETIME, " +
                    "nas_uid text, " +
                    "NasUserUid text, " +
                    "device_wiped text, " +
                    "time_used DATETIME, " +
                    "mark_deleted INTEGER default 0, " + // 0 - false, 1 - true
                    "setOffline INTEGER default 0, " + // 0 - false, 1 - true
                    "folder_sync_type INTEGER default 0" +
                    ");";

            db.execSQL(CREATE_TABLE_OFFLINE_FILEINFO_TABLE_SQL);

            try {
                // Same handling as in onCreate: a failing view statement is printed and ignored.
                db.execSQL(QCL_OfflineFileInfoDatabase.CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Soft delete that sets mark_deleted on rows matching all five columns exactly, and returns
     * the number of rows changed, or 0 if the update threw.
     */
    public int markAsDeleted(String server_unique_id, String userId, String userGlobalId, String from_path, String file_name) {

        int count = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("mark_deleted", 1);
                String whereString = String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        "from_path",
                        "file_name");

                // The where arguments are bound in the same order as the five column names in
                // whereString; reordering one list without the other matches the wrong columns.
                count = database.updateWithOnConflict("OfflineFileInfoTable", cv, whereString, new String[]{server_unique_id, userId, userGlobalId, from_path, file_name}, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally runs whether or not the update succeeded, so the next call
                // reopens the database.
                close();
            }
        }
        return count;
    }

    /**
     * Hard delete of rows matching server, user pair, remote path and file name exactly; returns
     * rows removed, or 0 on error.
     */
    public int delete(String server_unique_id, String userId, String userGlobalId, String from_path, String file_name) {

        int count = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                String whereString = String.format("%s =? and %s =? and %s =? and %s =? and %s =?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        "from_path",
                        "file_name");
                count = database.delete("OfflineFileInfoTable", whereString, new String[]{server_unique_id, userId, userGlobalId, from_path, file_name});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return count;
    }

    /**
     * With boolean_file_folder true, file_name is ignored and every row whose to_path starts with
     * to_path is removed; with false, only exact to_path plus file_name matches go.
     */
    public int deleteByLocalPath(boolean boolean_file_folder, String userId, String userGlobalId, String to_path, String file_name) {

        int count = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                if (boolean_file_folder) {

                    String whereString = String.format("%s=? and %s=? and %s like ?",
                            "nas_uid",
                            "NasUserUid",
                            "to_path");

                    // The appended "%" makes this a prefix match, so to_path "/sd/A/" also removes
                    // rows at "/sd/A/x/y".
                    count = database.delete("OfflineFileInfoTable", whereString, new String[]{userId, userGlobalId, to_path + "%"});
                }
                else {
                    String whereString = String.format("%s=? and %s=? and %s=? and %s=?",
                            "nas_uid",
                            "NasUserUid",
                            "to_path",
                            "file_name");
                    count = database.delete("OfflineFileInfoTable", whereString, new String[]{userId, userGlobalId, to_path, file_name});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return count;
    }

    /**
     * Deletes all rows for a user, matching on whichever of the two ids is non-empty; returns
     * without touching the database when both are null.
     */
    public void delete(String userId, String userGlobalId) {
		
        if(userId == null && userGlobalId == null){
			return;
		}
        // Nulls become "" so the branches below can tell a missing id with equals(""); if both ids
        // end up empty, no branch runs and nothing is deleted.
        if (userId == null) userId = "";
        if (userGlobalId == null) userGlobalId = "";

        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                // Both ids present: only rows matching both columns are removed, not rows matching
                // just one.
                if (!userId.equals("") && !userGlobalId.equals("")) {
                    String whereString = String.format("%s=? and %s=?",
                            "nas_uid",
                            "NasUserUid");
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userId, userGlobalId});
                } else if (!userId.equals("") && userGlobalId.equals("")) {
                    String whereString = String.format("%s=?",
                            "nas_uid");
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userId});
                } else if (userId.equals("") && !userGlobalId.equals("")) {
                    String whereString = String.format("%s=?",
                            "NasUserUid");
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userGlobalId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // The null test only gates close(); getWritableDatabase either returns a database
                // or throws before this point.
                if(database != null){
                    close();
                }
            }
        }
    }

    /**
     * Same id handling as delete(userId, userGlobalId), with the extra condition that
     * folder_sync_type equals the given SyncType's ordinal.
     */
    public void deleteByFolderSyncType(String userId, String userGlobalId, SyncType folder_sync_type) {

        if(userId == null && userGlobalId == null){
            return;
        }
        if (userId == null) userId = "";
        if (userGlobalId == null) userGlobalId = "";

        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                if (!userId.equals("") && !userGlobalId.equals("")) {
                    String whereString = String.format("%s=? and %s=? and %s=?",
                            "nas_uid",
                            "NasUserUid",
                            "folder_sync_type");
                    // The enum is stored by ordinal, so FOLDER_SYNC is bound as "1" and
                    // OFFLINE_BROWSE as "2".
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userId, userGlobalId, String.valueOf(folder_sync_type.ordinal())});
                }
                else if (!userId.equals("") && userGlobalId.equals("")) {
                    String whereString = String.format("%s=? and %s=?",
                            "nas_uid",
                            "folder_sync_type");
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userId, String.valueOf(folder_sync_type.ordinal())});
                }
                else if (userId.equals("") && !userGlobalId.equals("")) {
                    String whereString = String.format("%s=? and %s=?",
                            "NasUserUid",
                            "folder_sync_type");
                    database.delete("OfflineFileInfoTable", whereString, new String[]{userGlobalId, String.valueOf(folder_sync_type.ordinal())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                    close();
            }
        }
    }


    /**
     * A null where clause makes delete remove every row of the table, for all servers and users.
     */
    public void deleteAll() {

        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                database.delete("OfflineFileInfoTable", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * With CONFLICT_REPLACE, a constraint clash such as an existing _id in cv replaces the old row
     * instead of failing; errors are printed and not reported to the caller.
     */
    public void insert(ContentValues cv) {

        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                database.insertWithOnConflict("OfflineFileInfoTable", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Updates every row of the user pair with cv; returns early only when both ids are null.
     */
    public void update(ContentValues cv, String userId, String userGlobalId, boolean isComplete) {
		
		if(userId == null && userGlobalId == null)
			return;

        // cv is the caller's object and gains complete_time here, so the caller sees that key
        // after the call.
        if (isComplete)
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());

        // SQLiteDatabase update throws on empty values, so an empty cv skips the database
        // entirely; with isComplete true cv is never empty.
        if (!cv.keySet().isEmpty()){
            synchronized (mDatabaseLock) {
                SQLiteDatabase database = getWritableDatabase();
                try {
                    database.updateWithOnConflict("OfflineFileInfoTable",
                            cv,
                            "nas_uid=? and NasUserUid=?",
                            new String[]{userId, userGlobalId},
                            SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close();
                }
            }
        }
    }

    /**
     * Narrower update matched by user pair, file_name and from_path; unlike the other overload it
     * has no null or empty-cv guard, and it returns rows changed, or 0 on error.
     */
    public int update(ContentValues cv, String userId, String userGlobalId, String from_path, String file_name, boolean isComplete) {

        if (isComplete)
            cv.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());
        int count = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                count = database.updateWithOnConflict("OfflineFileInfoTable",
                        cv,
                        "nas_uid=? and " +
                        "NasUserUid=? and " +
                        "file_name=? and " +
                        "from_path=?",
                        new String[]{userId, userGlobalId, file_name, from_path},
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return count;
    }

    /**
     * Returns the row count for the user pair, the whole table when both ids are null, or -1 if
     * the query failed.
     */
    public int getCount(String userId, String userGlobalId) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;
        int count = -1;
        try {
            if (database != null) {
                if (userId == null && userGlobalId == null) {
                    // The sort order does not change the count; it only orders the cursor that is
                    // counted and then closed.
                    c = database.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");

                } else
                    c = database.query("OfflineFileInfoTable", null,
                            "nas_uid=? and NasUserUid=?",
                            new String[]{userId, userGlobalId}, null, null, null);
            }
            if (c != null)
                count = c.getCount();
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null) {
                c.close();
            }
            close();
        }
        return count;
    }

    /**
     * Counts OFFLINE_BROWSE rows with SQL count(), for one user pair or for all users when both
     * ids are null; returns -1 on error.
     */
    public int getOfflineCount(String userId, String userGlobalId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;
        int count = -1;
        String query = "";
        String[] selectionArgs = null;
        try {
            if (userId == null && userGlobalId == null) {
                // The SyncType ordinal (2 for OFFLINE_BROWSE) is formatted into the SQL text as a
                // literal, while user ids are bound as arguments.
                query = String.format("select count(%s) as %s from %s where %s = %d",
                        "_id",
                        "_id",
                        "OfflineFileInfoTable",
                        "folder_sync_type",
                        SyncType.OFFLINE_BROWSE.ordinal());
            } else {
                query = String.format("select count(%s) as %s from %s where %s = %d and %s = ? and %s = ?",
                        "_id",
                        "_id",
                        "OfflineFileInfoTable",
                        "folder_sync_type",
                        SyncType.OFFLINE_BROWSE.ordinal(),
                        "nas_uid",
                        "NasUserUid");
                // String.valueOf turns a single null id into the text "null", which is what gets
                // bound and compared.
                selectionArgs = new String[]{String.valueOf(userId), String.valueOf(userGlobalId)};
            }
            c = database.rawQuery(query, selectionArgs);
            if (c != null && c.moveToFirst()) {
                // The count is aliased as "_id", so it is read back through that column name.
                count = c.getInt(c.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null) {
                c.close();
            }
            close();
        }
        return count;
    }

    /**
     * Collects the PathPrefix column of view_offlineFileInfoTable_PathPrefix into a set, so
     * duplicate prefixes collapse to one entry.
     */
    public HashSet<String> getOfflinePathPrefix() {
        HashSet<String> PathPrefixSet = new HashSet<>();
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;
        String query = "";
        String path = "";
        try {
            query = String.format("Select * from %s", "view_offlineFileInfoTable_PathPrefix");
            c = database.rawQuery(query, null);
            // An empty view or an error before the loop leaves the set empty; an error inside the
            // loop returns the prefixes read so far.
            if (c != null && c.moveToFirst()) {
                do{
                    path = c.getString(c.getColumnIndex("PathPrefix"));
                    PathPrefixSet.add(path);
                }while(c.moveToNext());

            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return PathPrefixSet;
    }

    public Cursor queryAll() {
        return basequeryAll(new QCL_OfflineFileInfoDatabase());
    }

    /**
     * Shortcut with no GROUP BY.
     */
    public Cursor queryOfflineList(String serverUniqueId, String userId, String userGlobalId) {
        return queryOfflineList(serverUniqueId, userId, userGlobalId, null);
    }

    /**
     * Always filters to OFFLINE_BROWSE rows; groupBy is passed straight into the SQL GROUP BY
     * clause.
     */
    public Cursor queryOfflineList(String serverUniqueId, String userId, String userGlobalId, String groupBy) {
        return queryList(serverUniqueId, userId, userGlobalId, groupBy, SyncType.OFFLINE_BROWSE);
    }

    /**
     * Has no try block, so query errors propagate to the caller, and the returned cursor must be
     * closed by the caller.
     */
    private Cursor queryList(String serverUniqueId, String userId, String userGlobalId, String groupBy, SyncType offlineItemType) {

        SQLiteDatabase database = getReadableDatabase();
        // With both ids null, serverUniqueId is ignored and OFFLINE_BROWSE rows of every server
        // and user are returned, sorted by file_name.
        if (userId == null && userGlobalId == null)
            return database.query("OfflineFileInfoTable", null, "folder_sync_type=?", new String[]{Integer.toString(offlineItemType.ordinal())}, groupBy, null, "file_name ASC");

        else {
            String whereString = String.format("%s=? and %s=? and %s=? and %s=?",
                    "server_unique_id",
                    "nas_uid",
                    "NasUserUid",
                    "folder_sync_type");
            return database.query("OfflineFileInfoTable", null, whereString, new String[]{serverUniqueId, userId, userGlobalId, Integer.toString(offlineItemType.ordinal())}, groupBy, null, "file_name ASC");
        }
    }

    /**
     * Counts non-folder rows directly in folder whose task_status is not in the given list;
     * returns 0, not -1, on error or when none match.
     */
    public long queryFolderIncompleteCounts(String folder, String statusExcludeInString, String serverUniqueId, String userId, String userAccessId) {
        Cursor c = null;
        long count = 0;
        try {
            SQLiteDatabase database = getReadableDatabase();
            String tempFieldName = "incompleteCount";
            // statusExcludeInString is a ready-made list for the "Not in" clause
            String query = String.format("select count(%s) as %s from %s where %s = ? and %s Not in (%s) and %s != '%s' and %s=? and %s=? and %s=? ",
                    "_id",
                    tempFieldName,
                    "OfflineFileInfoTable",
                    "from_path",
                    "task_status",
                    statusExcludeInString,
                    "content_type",
                    "Folder",
                    "server_unique_id",
                    "nas_uid",
                    "NasUserUid"
            );
            // Bound arguments fill the four "?" in order: folder, server, nas_uid, then
            // NasUserUid; the status list and 'Folder' are already in the SQL text.
            c = database.rawQuery(query, new String[]{String.valueOf(folder), serverUniqueId, userId, userAccessId});
            if (c != null && c.moveToFirst()) {
                count = c.getLong(c.getColumnIndex(tempFieldName));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Delegates to the base-class query using a QCL_OfflineFileInfoDatabase instance.
     */
    public Cursor query(String userId, String userGlobalId, String from_path, String file_name) {
        return basequery(new QCL_OfflineFileInfoDatabase(), userId, userGlobalId, from_path, file_name);
    }

    /**
     * Synchronizes on this instance rather than on mDatabaseLock, so it does not block the write
     * methods; it returns null if the query throws.
     */
    synchronized public Cursor queryOfflineFileInfoTeamFolder(String email_account, String nas_uid, String nas_user_id) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;

        try {
            // With both ids null, email_account is ignored and the whole team-folder view is
            // returned.
            if (nas_uid == null && nas_user_id == null)
                c = database.query("view_offlineFileInfoTableTeamFolder", null, null, null, null, null, null);
            else {

                String whereString = String.format("%s=? and %s=? and %s=?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid");

                // email_account is compared with the server_unique_id column.
                c = database.query("view_offlineFileInfoTableTeamFolder", null,
                        whereString, new String[]{email_account, nas_uid, nas_user_id}, null, null, null);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return c;
    }

    /**
     * @return the items whose from_path or parent_dir is the given folder.
     */
    synchronized public Cursor queryByFolder(String email_account, String nas_uid, String nas_user_id, String from_path) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;

        try {
            // With both ids null, email_account and from_path are ignored and every row of the
            // table is returned.
            if (nas_uid == null && nas_user_id == null)
                c = database.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");

            else {
                String whereString = String.format("%s=? and %s=? and %s=? and (%s=? or %s=?)",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        "from_path",
                        "parent_dir");

                // from_path is bound twice, once for the from_path column and once for parent_dir.
                c = database.query("OfflineFileInfoTable", null,
                        whereString,
                        new String[]{email_account, nas_uid, nas_user_id, from_path, from_path}, null, null, "file_name ASC");
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return c;
    }
    /**
     * @return the items whose path starts with the given folder.
     */
    synchronized public Cursor queryByStartWithFolder(String email_account, String nas_uid, String nas_user_id, String from_path) {

        final String fieldName = "from_path";
        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;

        try {
            // As in queryByFolder, both ids null returns the whole table regardless of the folder.
            if (nas_uid == null && nas_user_id == null)
                c = database.query("OfflineFileInfoTable", null, null, null, null, null, "file_name ASC");

            else {
                String whereString = String.format("%s=? and %s=? and %s=? and %s like ?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        fieldName);

                c = database.query("OfflineFileInfoTable", null,
                        whereString,
                        new String[]{email_account, nas_uid, nas_user_id, from_path + "%"}, null, null, "file_name ASC");
            }

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return c;
    }

    @Deprecated
    synchronized public Cursor queryByNasFolder(String userId, String userGlobalId, String from_path) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;

        try {
            final String fieldName = "from_path";
            String queryString = "";
            String[] selectionArgs;
            // items directly in the folder, or its direct sub folders
            if (userId == null && userGlobalId == null) {
                queryString = "select * from OfflineFileInfoTable where (" + fieldName + " = ?"
                        + " or (content_type = 'Folder'"
                        + " and " + fieldName + " like ?"
                        + " and " + fieldName + " not like ?))";
                // For from_path "/A/": rows at "/A/" match; a Folder at "/A/b/" matches "/A/%/"
                // and not "/A/%/%/", so it is included; "/A/b/c/" matches both patterns, so it is
                // excluded.
                selectionArgs = new String[]{String.valueOf(from_path), from_path + "%/", from_path + "%/%/"};
            }

            else {


                queryString = "select * from OfflineFileInfoTable where "
                        + "nas_uid = ? and "
                        + "NasUserUid = ? and "
                        + "(" + fieldName + " = ?"
                        + " or (content_type = 'Folder'"
                        + " and " + fieldName + " like ? and " + fieldName + " not like ?))";
                // Same patterns as above, preceded by the two user ids; String.valueOf makes a
                // null id bind as "null".
                selectionArgs = new String[]{String.valueOf(userId), String.valueOf(userGlobalId), String.valueOf(from_path), from_path + "%/", from_path + "%/%/"};
            }

            c = database.rawQuery(queryString, selectionArgs);

        } catch (Exception e) {
            DebugLog.log(e);
        }
        return c;
    }

    /**
     * Delegates to the base-class existence check, which does not go through the setOffline filter
     * used by queryFileExist.
     */
    public boolean queryFileExistIgnoreEnable(String serverUniqueId, String nasUid, String nasUserId, String filePath, String fileName) {
        return basequeryFileExist(new QCL_OfflineFileInfoDatabase(), serverUniqueId, nasUid, nasUserId, filePath, fileName);
    }

    /**
     * True only when at least one row matches server, user pair, name and path with setOffline =
     * 1.
     */
    public boolean queryFileExist(String serverUniqueId, String userId, String userGlobalId, String from_path, String file_name) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor c = null;
        int count = -1;
        try {
            // With both ids null, any row counts, so the result is true whenever the table is not
            // empty.
            if (userId == null && userGlobalId == null)
                c = database.query("OfflineFileInfoTable",
                        null, null, null, null, null, "file_name ASC");
            else {
                String whereString = String.format("%s=? and %s=? and %s=? and %s=? and %s=? and %s=?",
                        "server_unique_id",
                        "nas_uid",
                        "NasUserUid",
                        "file_name",
                        "from_path",
                        "setOffline");

                c = database.query("OfflineFileInfoTable",
                        null,
                        whereString,
                        new String[]{serverUniqueId, userId, userGlobalId, file_name, from_path, "1"},
                        null, null, "file_name ASC");
            }
            if (c != null)
                count = c.getCount();
        } catch (Exception e) {
            DebugLog.log(e);
            // The finally block still runs after this return, so the cursor and helper are closed.
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            close();
        }
        return (count > 0);
    }

    /**
     * Runs the base-class delete under mDatabaseLock, so it does not interleave with the other
     * writers here.
     */
    public boolean deleteByServerUniqueId(String server_unique_id) {

        synchronized (mDatabaseLock) {
            return baseDeleteByServerUnqiueId(new QCL_OfflineFileInfoDatabase(), server_unique_id);
        }
    }

    /**
     * Removes FOLDER_SYNC rows (ordinal 1) of every server and user; other sync types stay.
     */
    public void deleteAllFolderSync() {

        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                database.delete("OfflineFileInfoTable",
                        "folder_sync_type=?",
                        new String[]{String.valueOf(SyncType.FOLDER_SYNC.ordinal())});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Renames every row of one server and sync type that lies under a moved directory. Rows are
     * picked by to_path being oldLocalDir or lying under it.
     * String.replace swaps every occurrence. For example, from_path "/Old/a/" with oldRemoteDir
     * "/Old/" and newRemoteDir "/New/" becomes "/New/a/".
     */
    public int renameDirectory(String serverUniqueId, String oldRemoteDir, String newRemoteDir, String oldLocalDir, String newLocalDir, SyncType offlineItemType) {
        int count = 0;
        Cursor cursor = null;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                // LIKE "%dir%" only narrows the candidates; the exact under-directory test is done
                // per row below.
                cursor = database.query("OfflineFileInfoTable", null,
                        String.format("%s=? and %s=? and %s like ?",
                                "server_unique_id",
                                "folder_sync_type",
                                "to_path"),
                        new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), "%"+oldLocalDir+"%"}, null, null, "file_name ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String old_remotePath = cursor.getString(cursor.getColumnIndex("from_path"));
                        String old_localPath = cursor.getString(cursor.getColumnIndex("to_path"));
                        String old_parent = cursor.getString(cursor.getColumnIndex("parent_dir"));
                        // Skips rows that LIKE let through but that are not oldLocalDir itself or
                        // under it: for oldLocalDir "/sd/A", "/sd/A/x" is kept, while "/sd/AB" and
                        // "/x/sd/A/y" are skipped.
                        if (old_localPath == null || !(old_localPath.equals(oldLocalDir)
                                || old_localPath.startsWith(oldLocalDir.endsWith("/") ? oldLocalDir : oldLocalDir + "/")))
                            continue;

                        String new_remotePath = old_remotePath.replace(oldRemoteDir, newRemoteDir);
                        String new_localPath = old_localPath.replace(oldLocalDir, newLocalDir);
                        String new_parent = old_parent;

                        // A null or empty parent_dir is written back unchanged instead of being
                        // run through replace.
                        if (old_parent != null && !old_parent.isEmpty()) {
                            new_parent = old_parent.replace(oldRemoteDir, newRemoteDir);
                        }

                        ContentValues cv = new ContentValues();
                        cv.put("from_path", new_remotePath);
                        cv.put("to_path", new_localPath);
                        cv.put("parent_dir", new_parent);

                        // Updates one row by _id, together with the same server and sync type, and
                        // adds its change count to the total.
                        count += database.updateWithOnConflict("OfflineFileInfoTable",
                                cv,
                                String.format("%s=? and %s=? and %s=?",
                                        "server_unique_id",
                                        "folder_sync_type",
                                        "_id"),
                                new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), String.valueOf(_id)},
                                SQLiteDatabase.CONFLICT_REPLACE);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returns 0 even if some rows were already updated; the loop runs without a
                // transaction, so those earlier updates stay.
                return 0;
            } finally {
                if(cursor != null) cursor.close();
                close();
            }
        }
        return count;
    }

    /**
     * Renames one entry located by its old local directory (to_path) and old name, writing the new
     * name, the new from_path and the new to_path; returns rows changed, or 0 on error.
     */
    public int renameFile(String serverUniqueId, String newDirForDb, String oldDir, String newDir, String oldName, String newName, SyncType syncType) {
        int count = 0;
        synchronized (mDatabaseLock) {
            SQLiteDatabase database = getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put("file_name", newName);
                cv.put("from_path", newDirForDb);
                cv.put("to_path", newDir);

                count = database.updateWithOnConflict("OfflineFileInfoTable",
                        cv,
                        String.format("%s=? and %s=? and %s=? and %s=?",
                                "server_unique_id",
                                "folder_sync_type",
                                "to_path",
                                "file_name"),
                        new String[]{serverUniqueId, String.valueOf(syncType.ordinal()), oldDir, oldName},
                        SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                close();
            }
        }
        return count;
    }

    /**
     * Values are persisted by ordinal (NOT_SYNC 0, FOLDER_SYNC 1, OFFLINE_BROWSE 2), so reordering
     * or inserting constants changes the meaning of stored rows.
     */
    public enum SyncType {
        NOT_SYNC,
        FOLDER_SYNC,
        OFFLINE_BROWSE,
    }

    /**
     * Distinct integer codes 0 through 4; any new code needs its own value so it stays
     * distinguishable from these.
     */
    public static class OfflineTableDef {
        public static final int TODO_AT_CONNECTED_NONE = 0;
        public static final int TODO_AT_CONNECTED_MODIFY = 1;
        public static final int TODO_AT_CONNECTED_RENAME = 2;
        public static final int TODO_AT_CONNECTED_CREATE = 3;
        public static final int TODO_AT_CONNECTED_DELETE = 4;
    }
}
