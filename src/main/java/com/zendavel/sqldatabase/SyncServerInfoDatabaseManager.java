package com.zendavel.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Per group UID, the change time of a shared NAS profile this app last agreed on (SyncServerInfoController).
 * Writes open and close the database; the queries leave it open for their cursor.
 */
public class SyncServerInfoDatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "sync_server_info_db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLENAME = "syncserverinfo";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists syncserverinfo (_id INTEGER primary key autoincrement, " +
            "group_uid text not null, time_used DATETIME);";

    private static final Object mDatabaseLock = new Object();

    public SyncServerInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every row, newest first. */
    public Cursor query() {
        return query(null);
    }

    /** The rows of one group UID (every row for null), newest first; null when the query fails. */
    public Cursor query(String groupUID) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (groupUID == null)
                return db.query(TABLENAME, null, null, null, null, null, "time_used DESC");
            return db.query(TABLENAME, null, "group_uid=?", new String[]{groupUID}, null, null, "time_used DESC");
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    /** Adds a row; a row without time_used gets the current time. */
    public void insert(ContentValues values) {
        if (values.getAsString("time_used") == null || values.getAsString("time_used").isEmpty())
            values.put("time_used", getDateTimeNow());
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insert(TABLENAME, null, values);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    /** Rewrites the rows of one group UID; updateDateTime stamps them with the current time. */
    public void update(ContentValues values, String groupUID, boolean updateDateTime) {
        if (updateDateTime)
            values.put("time_used", getDateTimeNow());
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.update(TABLENAME, values, "group_uid=?", new String[]{groupUID});
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    public void delete(String groupUID) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLENAME, "group_uid=?", new String[]{groupUID});
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    private String getDateTimeNow() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
