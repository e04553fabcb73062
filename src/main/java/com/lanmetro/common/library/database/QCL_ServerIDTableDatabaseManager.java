package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the managers of the small tables that name one saved server for a job (the file sync
 * server, the auto-upload server, the auto-login server …): rows of a server ID and the time it
 * was set. Each write opens and closes the database; query() leaves it open for its cursor.
 */
public abstract class QCL_ServerIDTableDatabaseManager extends QCL_SQLiteDatabaseManager {

    public QCL_ServerIDTableDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected abstract String getTableName();

    protected abstract String getIDColumnName();

    protected String getCreateTableSql() {
        return "CREATE TABLE if not exists " + getTableName() + " (_id INTEGER primary key autoincrement, "
                + getIDColumnName() + " text not null, time_used DATETIME not null);";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(getCreateTableSql());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized (mDatabaseLock) {
            db.execSQL(getCreateTableSql());
        }
    }

    /** Every row, newest first; null when the query fails. The caller closes the cursor. */
    public Cursor query() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.query(getTableName(), null, null, null, null, null, "time_used DESC");
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    /** Adds a row; time_used is set to now in the caller's values. */
    public void insert(ContentValues values) {
        values.put("time_used", getDateTimeNow());
        synchronized (mDatabaseLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.insert(getTableName(), null, values);
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                close();
            }
        }
    }

    /** Rewrites the rows of one server ID and marks them as just used. */
    public void update(ContentValues values, String serverID) {
        values.put("time_used", getDateTimeNow());
        synchronized (mDatabaseLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.update(getTableName(), values, getIDColumnName() + "=?", new String[]{serverID});
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                close();
            }
        }
    }

    public void delete(String serverID) {
        synchronized (mDatabaseLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete(getTableName(), getIDColumnName() + "=?", new String[]{serverID});
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                close();
            }
        }
    }

    public void deleteAll() {
        synchronized (mDatabaseLock) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.delete(getTableName(), null, null);
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                close();
            }
        }
    }

    private String getDateTimeNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }
}
