/*
 * Keeps the clouddevicelist table through the shared SQLite helper. The table is created in
 * onCreate and again in every onOpen with "if not exists", so any database file this helper opens
 * has it. Insert stamps each row with the write time and queries read newest first; each write
 * logs its exceptions and closes the helper in finally.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The cloud devices of each signed-in cloud account (qid): one row per device with its id, its
 * cloud name and how it belongs to the account. Each write opens and closes the database.
 */
public class QCL_CloudDeviceListDatabaseManager extends QCL_SQLiteDatabaseManager {

    public static final String TABLENAME_CLOUDDEVICELIST = "clouddevicelist";
    public static final String COLUMNNAME_QID = "qid";
    public static final String COLUMNNAME_DEVICE_ID = "device_id";
    public static final String COLUMNNAME_DEVICE_NAME = "device_name";
    public static final String COLUMNNAME_DEVICE_TYPE = "device_type";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    /**
     * qid and device_id are required; device_type defaults to -1; time_used must be present, and
     * insert always sets it.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_CLOUDDEVICELIST + " ("
            + "_id INTEGER primary key autoincrement, "
            + COLUMNNAME_QID + " text not null, "
            + COLUMNNAME_DEVICE_ID + " text not null, "
            + COLUMNNAME_DEVICE_NAME + " text, "
            + COLUMNNAME_DEVICE_TYPE + " INTEGER default -1, "
            + COLUMNNAME_TIMEUSED + " DATETIME not null);";

    public QCL_CloudDeviceListDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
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
            // Running the create again on open adds the table to a database that was first created
            // without it.
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    /** The account's devices (every device for a null qid). The caller closes the cursor. */
    public Cursor query(String qid) {
        // On any exception the error is logged, the helper closed and null returned, so callers
        // must check for null as getCount does.
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (qid == null)
                return db.query(TABLENAME_CLOUDDEVICELIST, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
            return db.query(TABLENAME_CLOUDDEVICELIST, null, COLUMNNAME_QID + "=?", new String[]{qid}, null, null, COLUMNNAME_TIMEUSED + " DESC");
        } catch (Exception e) {
            DebugLog.log(e);
            close();
        }
        return null;
    }

    public int getCount() {
        int count = 0;
        Cursor cursor = query(null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        // The helper is closed even when query returned null; the count is then 0.
        close();
        return count;
    }

    public void insert(ContentValues values) {
        // Overwrites any time_used the caller set, and changes the caller's ContentValues.
        values.put(COLUMNNAME_TIMEUSED, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        try {
            getWritableDatabase().insert(TABLENAME_CLOUDDEVICELIST, null, values);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    /** Removes every device of the account. */
    public void delete(String qid) {
        try {
            // A delete runs per account; rows of other accounts stay.
            getWritableDatabase().delete(TABLENAME_CLOUDDEVICELIST, COLUMNNAME_QID + "=?", new String[]{qid});
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }

    /**
     * Clears the devices of every account at once.
     */
    public void deleteAll() {
        try {
            getWritableDatabase().delete(TABLENAME_CLOUDDEVICELIST, null, null);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            close();
        }
    }
}
