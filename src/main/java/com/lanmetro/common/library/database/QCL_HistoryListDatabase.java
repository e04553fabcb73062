/*
 * Provides the upgrade hooks for the historylist table. beforeUpgradeVersion copies every row into
 * the caller's list as maps keyed by column name and then drops the table, and afterUpgradeVersion
 * recreates the table from CREATE_TABLE_SQL and inserts the saved rows back. Both calls must get
 * the same list, and the first must succeed before the second runs, because between them the rows
 * exist only in that list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief History list database have to provide IDatabaseInterface
 *        beforeUpgradeVersion function to allow developer move/merge old user
 *        data to new database, when database version up.
 *        If time_used column not null, please give a value when insert a new
 *        row.
 * @see QCL_SQLiteDatabaseManager
 */
public class QCL_HistoryListDatabase implements QCL_IDatabaseInterface {
    /**
     * History table name
     */
    public static final String TABLENAME_HISTORYTABLE = "historylist";

    /**
     * Column name
     */
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVER_ID = "server_id";
    public static final String COLUMNNAME_HISTORYLIST = "historyItem";
    public static final String COLUMNNAME_TIMEUSED = "time_used";

    /**
     * All three data columns are not null. On restore, server id, history and time_used fall back
     * to "".
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_HISTORYTABLE + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_SERVER_ID + " text not null, "
            + COLUMNNAME_HISTORYLIST + " text not null, " + COLUMNNAME_TIMEUSED + " DATETIME not null);";

    /**
     * @see QCL_IDatabaseInterface
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData,
            int nOldVersion, int nNewVersion) {
        // Returns false without touching the table when either argument is null; the list is
        // filled in place, so the caller must keep it for afterUpgradeVersion.
        if (db == null || arrayData == null)
            return false;

        Cursor cursor = null;
        try {
            // If the table does not exist the query throws, so false is returned and the drop
            // never runs.
            cursor = db.query(TABLENAME_HISTORYTABLE, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    // Each column is read only when present, so a table with an older set of
                    // columns still yields one map per row, with the missing keys left out.
                    if (cursor.getColumnIndex(COLUMNNAME_SERVER_ID) != -1) {
                        String nServerTableID = cursor
                                .getString(cursor.getColumnIndex(COLUMNNAME_SERVER_ID));
                        data.put(COLUMNNAME_SERVER_ID, nServerTableID);
                    }

                    if (cursor.getColumnIndex(COLUMNNAME_HISTORYLIST) != -1) {
                        String history = cursor.getString(cursor.getColumnIndex(COLUMNNAME_HISTORYLIST));
                        data.put(COLUMNNAME_HISTORYLIST, history);
                    }

                    if (cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1) {
                        String timeUsed = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                        data.put(COLUMNNAME_TIMEUSED, timeUsed);
                    }

                    arrayData.add(data);
                } while (cursor.moveToNext() && cursor.isAfterLast() == false);
            }

            // Runs only after all rows are copied; an exception in the loop skips the drop,
            // returns false and leaves the rows read so far in arrayData.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_HISTORYTABLE);
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * @see QCL_IDatabaseInterface
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData,
            int nOldVersion, int nNewVersion) {
        if (db == null || arrayData == null)
            return false;

        // Runs outside the try, so a failure to create the table is thrown to the caller instead
        // of returning false.
        db.execSQL(CREATE_TABLE_SQL);

        try {
            // An empty list inserts nothing and still returns true after the table is created.
            if (arrayData != null && arrayData.size() > 0) {
                for (int i = 0; i < arrayData.size(); i++) {
                    HashMap<String, Object> data = arrayData.get(i);
                    ContentValues contentValues = new ContentValues();

                    String nServerTableID = "";
                    // A saved value that is not a String makes the cast throw; the catch then
                    // returns false, with the earlier rows already inserted.
                    if (data.get(COLUMNNAME_SERVER_ID) != null)
                        nServerTableID = (String) data.get(COLUMNNAME_SERVER_ID);
                    contentValues.put(COLUMNNAME_SERVER_ID, nServerTableID);

                    String history = "";
                    if (data.get(COLUMNNAME_HISTORYLIST) != null)
                        history = (String) data.get(COLUMNNAME_HISTORYLIST);
                    contentValues.put(COLUMNNAME_HISTORYLIST, history);

                    // time_used is not null, so carry the saved value over
                    String timeUsed = "";
                    if (data.get(COLUMNNAME_TIMEUSED) != null)
                        timeUsed = (String) data.get(COLUMNNAME_TIMEUSED);
                    contentValues.put(COLUMNNAME_TIMEUSED, timeUsed);

                    // If insert still fails it returns -1 and the loop goes on with the next row.
                    db.insert(TABLENAME_HISTORYTABLE, null, contentValues);
                }
            }
            // Returns true even when some inserts returned -1, since their results are not
            // checked.
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

}
