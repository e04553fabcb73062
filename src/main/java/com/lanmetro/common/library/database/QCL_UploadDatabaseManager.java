/*
 * Keeps upload tasks in one SQLite table, uploadinfotable, through the helper this class extends.
 * onCreate and onOpen run the same CREATE TABLE IF NOT EXISTS, so a database file that lacks the
 * table gains it when opened. The delete, insert and update methods each open a writable
 * connection and close it before returning. queryAll and query return an open Cursor that the
 * caller must close, while getCount closes its own. Rows are matched by server_id, optionally with
 * source_file_name or to_path, and update stamps complete_time when the caller says the task
 * finished.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_UploadDatabaseManager extends QCL_SQLiteDatabaseManager {

    /**
     * Constructor
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public QCL_UploadDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Constructor
     *
     * @param context
     */
    public QCL_UploadDatabaseManager(Context context) {
        // Takes the database name and schema version from the base class defaults for this
        // context, and passes no cursor factory.
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Holds the lock shared with the base class, so table creation does not interleave with
        // other work guarded by the same lock.
        synchronized (mDatabaseLock) {
            // Every column except _id and the three *_time columns is text, so sizes, ports and
            // flags are stored and compared as strings; IF NOT EXISTS makes the statement harmless
            // to repeat.
            db.execSQL("CREATE TABLE if not exists uploadinfotable (_id INTEGER primary key autoincrement, server_id text, server_name text, server_host text, server_local_ip text, server_mycloudnas_name " +
                    "text, server_ddns text, server_external_ip text, server_port text, ssl_login text, user_name text, password text, file_size text, source_file_name text, destination_file_name text, from_path text, " +
                    "to_path text, task_status text, task_action text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, link_id text, " +
                    "image_url text, imageloader_filename text, album_id text, album_name text, file_id text, type text, user_policy text, display_target_path text);");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            // Repeats the onCreate statement on every open, so a database file that already
            // existed without this table gains it; on a file that has the table, nothing changes.
            db.execSQL("CREATE TABLE if not exists uploadinfotable (_id INTEGER primary key autoincrement, server_id text, server_name text, server_host text, server_local_ip text, server_mycloudnas_name " +
                    "text, server_ddns text, server_external_ip text, server_port text, ssl_login text, user_name text, password text, file_size text, source_file_name text, destination_file_name text, from_path text, " +
                    "to_path text, task_status text, task_action text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, link_id text, " +
                    "image_url text, imageloader_filename text, album_id text, album_name text, file_id text, type text, user_policy text, display_target_path text);");
        }
    }

    /**
     * Delete a record from the table.
     *
     * @param server_id
     * @param toPath
     * @param fileName
     */
    public void delete(String server_id, String toPath, String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All three values must match, so a row whose to_path or source_file_name differs is kept.
        db.delete("uploadinfotable", "server_id=? and to_path=? and source_file_name=?", new String[]{server_id, toPath, fileName});
        // The connection is closed after each call, so the next call reopens it.
        db.close();
    }

    /**
     * Delete a record from the table.
     *
     * @param server_id
     */
    public void delete(String server_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every task for this server, whatever its path or file name.
        db.delete("uploadinfotable", "server_id=?", new String[]{server_id});
        db.close();
    }

    /**
     * Delete all records from the databse.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        db.delete("uploadinfotable", null, null);
        db.close();
    }

    /**
     * Insert a record into the table.
     *
     * @param cvalues <br>
     *                <li> Insert Time DATETIME </li> <li> Modify Time
     *                DATETIME </li> <li> Complete Time DATETIME </li>
     */
    public void insert(ContentValues cvalues) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller supplies insert_time and the other time columns, since nothing here stamps
        // them on insert.
        db.insert("uploadinfotable", null, cvalues);
        db.close(); // Closing database connection
    }

    /**
     * Update a record in the table.
     *
     * @param cvalues
     * @param server_id
     * @param isCompleted
     */
    public void update(ContentValues cvalues, String server_id,
                       boolean isCompleted) {
        // complete_time is put into the caller's own ContentValues, so that object still holds the
        // key after the call returns.
        if (isCompleted)
            cvalues.put("complete_time", getDateTimeNow());
        SQLiteDatabase db = this.getWritableDatabase();
        // Applies to every row with this server_id, not to a single task.
        db.update("uploadinfotable", cvalues, "server_id=?",
                new String[]{server_id});
        db.close();
    }

    /**
     * Update a record in the table.
     *
     * @param cvalues
     * @param server_id
     * @param fileName
     * @param isCompleted
     */
    public void update(ContentValues cvalues, String server_id,
                       String fileName, boolean isCompleted) {
        if (isCompleted)
            cvalues.put("complete_time", getDateTimeNow());
        SQLiteDatabase db = this.getWritableDatabase();
        // Narrows the match to one server and source file name; to_path is not matched, so
        // same-named files bound for different folders are updated together.
        db.update("uploadinfotable", cvalues,
                "server_id=? and source_file_name=?",
                new String[]{server_id, fileName});
        db.close();
    }

    /**
     * Get all data from the table.
     *
     * @return
     */
    public Cursor queryAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest first by insert_time; the cursor stays open and the caller must close it.
        Cursor cursor = db.query("uploadinfotable", null, null, null, null,
                null, "insert_time DESC");
        return cursor;
    }

    /**
     * Counts rows under the same four filter cases as query, and returns -1 if the query throws; a
     * null argument drops that filter, e.g. (null, "a.jpg") counts that file's tasks on every
     * server.
     */
    public int getCount(String server_id, String fileName) {
        int count = -1;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            if ((server_id == null && fileName == null))
                cursor = db.query("uploadinfotable", null, null, null, null,
                        null, "insert_time DESC");
            else if (server_id != null && fileName == null)
                cursor = db.query("uploadinfotable", null, "server_id=?",
                        new String[]{server_id}, null, null,
                        "insert_time ASC");
            else if (server_id == null && fileName != null)
                cursor = db.query("uploadinfotable", null,
                        "source_file_name=?", new String[]{fileName}, null,
                        null, "insert_time ASC");
            else
                cursor = db.query("uploadinfotable", null,
                        "server_id=? and source_file_name=?", new String[]{
                                server_id, fileName}, null, null,
                        "insert_time DESC");

            if (cursor != null) {
                // Closing and nulling the cursor here leaves the finally block nothing to do on
                // the normal path; finally still closes it if getCount threw.
                count = cursor.getCount();
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }

    /**
     * Query data from the table.
     *
     * @param server_id
     * @param fileName
     * @return
     */
    public Cursor query(String server_id, String fileName) {
        // Picks the where clause by which arguments are null: filtering by one field sorts oldest
        // first, while no filter or both filters sort newest first; the returned cursor must be
        // closed by the caller.
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        if ((server_id == null && fileName == null))
            cursor = db.query("uploadinfotable", null, null, null, null,
                    null, "insert_time DESC");
        else if (server_id != null && fileName == null)
            cursor = db.query("uploadinfotable", null, "server_id=?",
                    new String[]{server_id}, null, null, "insert_time ASC");
        else if (server_id == null && fileName != null)
            cursor = db.query("uploadinfotable", null, "source_file_name=?",
                    new String[]{fileName}, null, null, "insert_time ASC");
        else
            cursor = db.query("uploadinfotable", null,
                    "server_id=? and source_file_name=?", new String[]{
                            server_id, fileName}, null, null,
                    "insert_time DESC");
        return cursor;
    }

    /**
     * Get the current date and time as a formatted string.
     *
     * @return The current date and time in "yyyy-MM-dd HH:mm:ss" format.
     */
    private String getDateTimeNow() {
        // Builds a new formatter on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        return format.format(today);
    }
}
