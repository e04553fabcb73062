/*
 * Keeps SyncedViewInfoTable in the synced_view_db SQLite database, one row per synced file,
 * identified by server_unique_id, nas_uid and NasUserUid, with a remote location (from_path), a
 * local location (to_path) and file_name. The write methods written here take the inherited
 * mDatabaseLock, open the database, and close the helper in a finally block, so no connection
 * stays open between calls. Exceptions are caught and printed, so callers get 0, -1 or nothing
 * back instead of a throw. Folder-sync rows are told apart by folder_sync_type, which stores the
 * ordinal of QCL_OfflineFileInfoDatabaseManager.SyncType.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.common.library.util.QCL_HelperUtil;

public class QCL_SyncedViewDatabaseManager extends QCL_QsyncBaseDatabase
{
    /**
     * Passes the name synced_view_db, a null cursor factory and version 4 to the base class.
     */
    public QCL_SyncedViewDatabaseManager(Context context)
    {
        super(context, "synced_view_db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            // In the created table only _id is a key, and server_unique_id, file_name and
            // extension must be non-null.
            db.execSQL("CREATE TABLE if not exists SyncedViewInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, time_used DATETIME, folder_sync_type INTEGER default 0);");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
            // The same IF NOT EXISTS statement runs on every open, so the table is present even if
            // the database file existed without it; if the table is already there the statement
            // changes nothing.
            db.execSQL("CREATE TABLE if not exists SyncedViewInfoTable (_id INTEGER primary key autoincrement, server_unique_id text not null, server_name text, file_name text not null, extension text not null, file_size text, from_path text, to_path text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, time_used DATETIME, folder_sync_type INTEGER default 0);");
        }
    }

    public int delete(String server_unique_id, String nas_uid, String NasUserUid, String from_path, String file_name)
    {
        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // All five columns must match exactly. The return value is the number of rows
                // deleted, and it stays 0 when the delete throws.
                result = db.delete("SyncedViewInfoTable", String.format("%s =? and %s =? and %s =? and %s =? and %s =?", "server_unique_id", "nas_uid", "NasUserUid", "from_path", "file_name"), new String[] {server_unique_id, nas_uid, NasUserUid, from_path, file_name});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.close();
            }
        }
        return result;
    }

    public int deleteByLocalPath(boolean isDirectory, String nas_uid, String NasUserUid, String to_path, String file_name)
    {
        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // For a directory, LIKE with to_path + "%" matches every row whose to_path starts
                // with that string. For example, "/a/b" matches "/a/b", "/a/b/c" and also "/a/bc".
                // For a file, to_path and file_name must both match exactly.
                if (isDirectory)
                    result = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and to_path like ?", new String[] {nas_uid, NasUserUid, to_path+"%"});
                else
                    result = db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and to_path=? and file_name=?", new String[] {nas_uid, NasUserUid, to_path, file_name});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.close();
            }
        }
        return result;
    }

    public void delete(String nas_uid, String NasUserUid)
    {
        // If both ids are null, nothing is deleted. Nulls are turned into "" so that the branches
        // below can test each id with equals.
        if (nas_uid != null || NasUserUid != null)
        {
            if (nas_uid == null) nas_uid = "";
            if (NasUserUid == null) NasUserUid = "";
            synchronized (mDatabaseLock)
            {
                SQLiteDatabase db = this.getWritableDatabase();
                try
                {
                    // Each id that is non-empty joins the filter. If both ids are "", none of the
                    // branches runs and no row is deleted.
                    if (!nas_uid.equals("") && !NasUserUid.equals(""))
                    {
                        db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=?", new String[] {nas_uid,NasUserUid});
                    }
                    else if (!nas_uid.equals("") && NasUserUid.equals(""))
                    {
                        db.delete("SyncedViewInfoTable", "nas_uid=?", new String[] {nas_uid});
                    }
                    else if (nas_uid.equals("") && !NasUserUid.equals(""))
                    {
                        db.delete("SyncedViewInfoTable", "NasUserUid=?", new String[] {NasUserUid});
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    this.close();
                }
            }
        }
    }

    public void deleteAll()
    {
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // A null where clause removes every row in the table.
                db.delete("SyncedViewInfoTable", null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.close();
            }
        }
    }

    public void insert(ContentValues values)
    {
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // With CONFLICT_REPLACE a row clashing on a unique column replaces the old one. In
                // the table this class creates, only _id is unique, so this happens only when
                // values carries an existing _id.
                db.insertWithOnConflict("SyncedViewInfoTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                this.close();
            }
        }
    }

    /**
     * Runs only if at least one id is non-null. It updates every row for that nas_uid/NasUserUid
     * pair and returns nothing.
     */
    public void update(ContentValues values, String nas_uid, String NasUserUid, boolean needUpdateCompletedTime)
    {
        if (nas_uid != null || NasUserUid != null)
        {
            if (needUpdateCompletedTime)
                values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());

            synchronized (mDatabaseLock)
            {
                SQLiteDatabase db = this.getWritableDatabase();
                try
                {
                    db.updateWithOnConflict("SyncedViewInfoTable", values, "nas_uid=? and NasUserUid=?", new String[] {nas_uid, NasUserUid}, SQLiteDatabase.CONFLICT_REPLACE);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    this.close();
                }
            }
        }
    }

    public int update(ContentValues values, String nas_uid, String NasUserUid, String from_path, String file_name, boolean needUpdateCompletedTime)
    {
        // The same complete_time stamping as the other update, here limited to one file by
        // file_name and from_path; it returns the count of rows changed, or 0 on an exception.
        if (needUpdateCompletedTime)
            values.put("complete_time", QCL_HelperUtil.getUTCDateTimeNow());

        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                result = db.updateWithOnConflict("SyncedViewInfoTable", values, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[] {nas_uid, NasUserUid, file_name, from_path}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                this.close();
            }
        }
        return result;
    }

    public Cursor queryAll()
    {
        // Hands off to the base-class helper with a new QCL_SyncedViewDatabase instance, without
        // taking mDatabaseLock here.
        return basequeryAll(new QCL_SyncedViewDatabase());
    }

    public int getCount(String nas_uid, String NasUserUid)
    {
        Cursor cursor = null;
        // It stays -1 when the query throws, so -1 tells a failure apart from an empty table (0).
        int count = -1;

        SQLiteDatabase db = this.getReadableDatabase();

        try {

            // If both ids are null, every row is counted; otherwise rows must match both ids. The
            // sort order does not affect the count.
            if (nas_uid == null && NasUserUid == null)
                cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
            else
                cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=?", new String[] {nas_uid,NasUserUid}, null, null, "file_name ASC");

            if (cursor != null)
                count = cursor.getCount();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        // The helper is closed after the cursor, on both the success path and the exception path.
        this.close();
        return count;
    }

    public Cursor query(String nas_uid, String NasUserUid, String path, String file_name)
    {
        synchronized (mDatabaseLock)
        {
            // Unlike queryAll, this delegation runs inside mDatabaseLock.
            return basequery(new QCL_SyncedViewDatabase(), nas_uid, NasUserUid, path, file_name);
        }
    }

    public boolean queryFileExist(String server_uniqueID, String nas_uid, String NasUserUid, String path, String file_name)
    {
        return basequeryFileExist(new QCL_SyncedViewDatabase(), server_uniqueID, nas_uid, NasUserUid, path, file_name);
    }

    public boolean deleteByServerUniqueId(String serverUniqueId)
    {
        synchronized (mDatabaseLock)
        {
            return baseDeleteByServerUnqiueId(new QCL_SyncedViewDatabase(), serverUniqueId);
        }
    }

    public void deleteAllFolderSync()
    {
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // Removes every row whose folder_sync_type is the FOLDER_SYNC ordinal, across all
                // servers and users.
                db.delete("SyncedViewInfoTable", String.format("%s=?", "folder_sync_type"), new String[]{String.valueOf(QCL_OfflineFileInfoDatabaseManager.SyncType.FOLDER_SYNC.ordinal())});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                this.close();
            }
        }
    }

    /**
     * Rows are picked whose to_path is oldDir or lies under it, and the number of rows changed is
     * returned. String.replace then swaps every occurrence. For example, oldDir "/a"
     * and newDir "/b" turn to_path "/a/x/a" into "/b/x/b". from_path is rewritten the same way
     * with the remote pair.
     */
    public int renameDirectory(String serverUniqueId, String oldRemoteDir, String newRemoteDir, String oldDir, String newDir, QCL_OfflineFileInfoDatabaseManager.SyncType offlineItemType)
    {
        Cursor cursor = null;
        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                // The LIKE pattern "%oldDir%" only narrows the rows roughly, because it matches
                // oldDir anywhere in to_path. The exact check is made per row below.
                cursor = db.query("SyncedViewInfoTable", null, "server_unique_id=? and folder_sync_type=? and to_path like ?", new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), "%" + oldDir + "%"}, null, null, "file_name ASC");
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            int idIndex = cursor.getColumnIndex("_id");
                            int id = cursor.getInt(idIndex);

                            String fromPathIndex = cursor.getString(cursor.getColumnIndex("from_path"));
                            String toPathIndex = cursor.getString(cursor.getColumnIndex("to_path"));
                            // Keeps only rows at oldDir or under oldDir followed by "/". For
                            // example, with oldDir "/a" the rows "/a" and "/a/x" pass, while
                            // "/ab/x" matched LIKE but is skipped here. The continue jumps to the
                            // moveToNext test.
                            if (toPathIndex == null || !(toPathIndex.equals(oldDir)
                                    || toPathIndex.startsWith(oldDir.endsWith("/") ? oldDir : oldDir + "/")))
                                continue;

                            String newfromPath = fromPathIndex.replace(oldRemoteDir, newRemoteDir);
                            String newtoPath = toPathIndex.replace(oldDir, newDir);

                            ContentValues values = new ContentValues();
                            values.put("from_path", newfromPath);
                            values.put("to_path", newtoPath);
                            // The row is picked by its _id, so each pass of the loop changes at
                            // most one row, and result adds up the counts.
                            result += db.updateWithOnConflict("SyncedViewInfoTable", values, "server_unique_id=? and folder_sync_type=? and _id=?", new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
                        } while (cursor.moveToNext());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // On any exception the method returns 0, not the running count; the finally block
                // still closes the cursor and the helper.
                return 0;
            }
            finally
            {
                if (cursor != null)
                    cursor.close();

                this.close();
            }
        }
        return result;
    }

    @Deprecated
    public int renameFile(String serverUniqueId, String dir, String oldName, String newName, QCL_OfflineFileInfoDatabaseManager.SyncType offlineItemType)
    {
        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("file_name", newName);
                result = db.updateWithOnConflict("SyncedViewInfoTable", values, "server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?", new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), dir, oldName}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.close();
            }
        }
        return result;
    }

    public int renameFile(String serverUniqueId, String newDirForDb, String oldDir, String newDir, String oldName, String newName, QCL_OfflineFileInfoDatabaseManager.SyncType offlineItemType)
    {
        int result = 0;
        synchronized (mDatabaseLock)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();
                values.put("file_name", newName);
                values.put("from_path", newDirForDb);
                values.put("to_path", newDir);
                // Rows are matched by their old local directory and old name. from_path is set to
                // newDirForDb exactly as given, with no replace on the old value.
                result = db.updateWithOnConflict("SyncedViewInfoTable", values, "server_unique_id=? and folder_sync_type=? and to_path=? and file_name=?", new String[]{serverUniqueId, String.valueOf(offlineItemType.ordinal()), oldDir, oldName}, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                this.close();
            }
        }
        return result;
    }
}
