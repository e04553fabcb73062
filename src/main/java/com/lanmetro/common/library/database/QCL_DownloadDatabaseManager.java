/*
 * Reads and writes downloadinfotable for callers. The second constructor uses the app's default
 * database name and version. The table is created in onCreate and on every open. Each write gets a
 * database, runs one statement and closes it; unlike the cloud device list manager, this class
 * catches no exceptions.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Reads and writes downloadinfotable; each write opens and closes the database. */
public class QCL_DownloadDatabaseManager extends QCL_SQLiteDatabaseManager {

    public QCL_DownloadDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public QCL_DownloadDatabaseManager(Context context) {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(QCL_DownloadDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(QCL_DownloadDatabase.CREATE_TABLE_SQL);
        }
    }

    public void insert(ContentValues cvalues) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(QCL_DownloadDatabase.TABLENAME, null, cvalues);
        // Closing after each write means every call opens the database afresh.
        db.close();
    }

    public void delete(String server_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(QCL_DownloadDatabase.TABLENAME, "server_id=?", new String[]{server_id});
        db.close();
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(QCL_DownloadDatabase.TABLENAME, null, null);
        db.close();
    }

    /** The server's rows (every row for a null server_id), newest first. The caller closes the cursor. */
    public Cursor query(String server_id) {
        // The database is left open here because the returned cursor still reads from it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (server_id == null)
            return db.query(QCL_DownloadDatabase.TABLENAME, null, null, null, null, null, "insert_time DESC");
        // insert does not fill insert_time, so the order relies on callers putting it in the
        // values; rows without it sort last.
        return db.query(QCL_DownloadDatabase.TABLENAME, null, "server_id=?", new String[]{server_id}, null, null, "insert_time DESC");
    }
}
