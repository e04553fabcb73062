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
 * The NAS profiles the apps share (ShareServerInfoController), one row per group UID, in a database of their own.
 * Writes open and close the database; the queries leave it open for their cursor.
 */
public class ShareServerInfoDatabaseManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "share_server_info_db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLENAME = "shareserverinfo";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists shareserverinfo (_id INTEGER primary key autoincrement, " +
            "name text, hostip text, login_id text, remember_password INTEGER default 0, ssl_login INTEGER default 0, " +
            "use_auto_port INTEGER default 0, internal_http_port INTEGER, internal_https_port INTEGER, " +
            "external_http_port INTEGER, external_https_port INTEGER, web_port INTEGER, web_ssl_port INTEGER, " +
            "user_input_port_mode INTEGER default 0, localip text, mycloudnas text, ddns text, internetip text, " +
            "mac0 text, model_name text, display_model_name text, group_uid text not null, time_used DATETIME);";

    private static final Object mDatabaseLock = new Object();

    private final String tableName;
    private final String createTableSql;

    public ShareServerInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
        this(context, factory, DATABASE_NAME, TABLENAME, CREATE_TABLE_SQL);
    }

    /** A database of its own with one table of rows keyed by group UID (SyncServerInfoDatabaseManager). */
    protected ShareServerInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory, String databaseName, String tableName, String createTableSql) {
        super(context, databaseName, factory, DATABASE_VERSION);
        this.tableName = tableName;
        this.createTableSql = createTableSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(createTableSql);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(createTableSql);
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
                return db.query(tableName, null, null, null, null, null, "time_used DESC");
            return db.query(tableName, null, "group_uid=?", new String[]{groupUID}, null, null, "time_used DESC");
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
            db.insert(tableName, null, values);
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
            db.update(tableName, values, "group_uid=?", new String[]{groupUID});
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    public void delete(String groupUID) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(tableName, "group_uid=?", new String[]{groupUID});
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
