/*
 * Shared query, delete and time-migration helpers for sync tables whose column names vary per
 * subclass. A subclass supplies a QCL_QsyncBaseDatabaseColumn that maps each role (nasuid, nas
 * user id, file name, from path, server unique id, table name) to its own column names, and the
 * protected base* methods build their SQL from it. transferDataTimeToTimestamp rewrites the time
 * columns of a named table from date-time text to numeric timestamps in two passes. It first reads
 * every row into memory and closes the helper, then reopens the helper for writing and updates
 * each row by _id.
 */
package com.lanmetro.common.library.database.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class QCL_QsyncBaseDatabase extends QCL_SQLiteDatabaseManager {

    /**
     * Each getter returns a column or table name that is pasted into SQL text unquoted, so it must
     * name a real column in the subclass's table.
     */
    public static abstract class QCL_QsyncBaseDatabaseColumn {
        protected abstract String getCOLUMNNAME_NASUID();

        protected abstract String getCOLUMNNAME_NAS_USER_ID();

        protected abstract String getCOLUMNNAME_FILE_NAME();

        protected abstract String getCOLUMNNAME_FROM_PATH();

        protected abstract String getCOLUMNNAME_SERVER_UNIQUEID();

        protected abstract String getTableName();
    }

    /**
     * Fixed column names used by transferDataTimeToTimestamp for any table; unlike the role
     * columns, they are not looked up through the column mapping.
     */
    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_INSERT_TIME = "insert_time";
    public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
    public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";

    /**
     * Converted alongside the three task time columns.
     */
    public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";

    public QCL_QsyncBaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected Cursor basequeryAll(QCL_QsyncBaseDatabaseColumn column) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an open cursor ordered by file name ascending; the caller closes it.
        return db.query(column.getTableName(), null, null, null, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");
    }

    protected Cursor basequery(QCL_QsyncBaseDatabaseColumn column, String nasuid, String nasUserId, String fromPath, String fileName) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            // Only when both nasuid and nasUserId are null is the filter dropped; otherwise all
            // four values are bound, and any exception is logged and leaves the cursor null.
            if (nasuid == null && nasUserId == null)
                cursor = db.query(column.getTableName(), null, null, null, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");
            else
                cursor = db.query(column.getTableName(), null, String.format("%s=? and %s=? and %s=? and %s=?", column.getCOLUMNNAME_NASUID(), column.getCOLUMNNAME_NAS_USER_ID(), column.getCOLUMNNAME_FILE_NAME(), column.getCOLUMNNAME_FROM_PATH()), new String[]{nasuid, nasUserId, fileName, fromPath}, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");

        } catch (Exception e) {
            DebugLog.log(e);
        }
        // Null if the query threw; otherwise an open cursor for the caller to close.
        return cursor;
    }

    /**
     * True when at least one row matches all five values; with nasuid and nasUserId both null, it
     * instead reports whether the table has any rows; an exception gives false.
     */
    protected boolean basequeryFileExist(QCL_QsyncBaseDatabaseColumn column,
                                         String serverId, String nasuid, String nasUserId, String fromPath, String fileName) {
        int count = -1;
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            if (nasuid == null && nasUserId == null)
                cursor = db.query(column.getTableName(), null, null, null, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");
            else
                cursor = db.query(column.getTableName(), null, String.format("%s=? and %s=? and %s=? and %s=? and %s=?", column.getCOLUMNNAME_SERVER_UNIQUEID(), column.getCOLUMNNAME_NASUID(), column.getCOLUMNNAME_NAS_USER_ID(), column.getCOLUMNNAME_FILE_NAME(), column.getCOLUMNNAME_FROM_PATH()), new String[]{serverId, nasuid, nasUserId, fileName, fromPath}, null, null, column.getCOLUMNNAME_FILE_NAME() + " ASC");

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Closes the whole helper, not just the cursor, so a database another caller obtained
            // from this helper is closed as well.
            this.close();
            db = null;
        }
        return (count > 0);
    }

    /**
     * Returns true once delete runs without throwing, whether or not any row matched; a null id
     * skips the database and returns false.
     */
    protected final boolean baseDeleteByServerUnqiueId(QCL_QsyncBaseDatabaseColumn column, String id) {
        boolean ret = false;
        if (id != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.delete(column.getTableName(), column.getCOLUMNNAME_SERVER_UNIQUEID() + "=?", new String[]{id});
                ret = true;
            } catch (Exception e) {
                DebugLog.log(e);
            } finally {
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
        }
        return ret;
    }

    /**
     * Returns "" for null or empty input. Text where digits, a colon and digits are followed by
     * any character is parsed with timeFormat and replaced by the decimal string of the returned
     * long. For example, a value holding "12:30:45" matches because "12:30" is followed by ":",
     * while a plain number has no colon and comes back unchanged. Text whose parse throws is also
     * returned unchanged.
     */
    private String checkAndParseDateTime(String REGEX, SimpleDateFormat timeFormat, String strData) {
        if (strData != null && !strData.isEmpty()) {
            try {
                Pattern p = Pattern.compile(REGEX);
                Matcher matcher = p.matcher(strData);
                if (matcher.find()) {
                    long landingTime = QCL_HelperUtil.transferDataTimeToTimestamp(timeFormat, strData);
                    strData = String.valueOf(landingTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return strData;
    }

    /**
     * Returns true only if both passes finish; a read failure returns false before any row is
     * written.
     */
    public boolean transferDataTimeToTimestamp(String tablename) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // Holds every row's id and converted times between the read and write passes, so memory
        // grows with the table size.
        ArrayList<HashMap<String, Object>> arrayData = new ArrayList<HashMap<String, Object>>();
        try {
            cursor = db.query(tablename, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Chosen per value: text containing "/" is parsed as yyyy/MM/dd HH:mm:ss and
                    // anything else as yyyy-MM-dd HH:mm:ss, both in the default locale.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    do {
                        HashMap<String, Object> data = new HashMap<String, Object>();

                        // Each column is copied only if the table has it, because getColumnIndex
                        // returns -1 for an absent column.
                        int index = cursor.getColumnIndex(COLUMNNAME_ID);
                        if (index != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
                            data.put(COLUMNNAME_ID, value);
                        }

                        index = cursor.getColumnIndex(COLUMNNAME_INSERT_TIME);
                        if (index != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME));
                            value = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", value != null && value.contains("/") ? format : format2, value);
                            data.put(COLUMNNAME_INSERT_TIME, value);
                        }

                        index = cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME);
                        if (index != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME));
                            value = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", value != null && value.contains("/") ? format : format2, value);
                            data.put(COLUMNNAME_MODIFY_TIME, value);
                        }

                        index = cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME);
                        if (index != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME));
                            value = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", value != null && value.contains("/") ? format : format2, value);
                            data.put(COLUMNNAME_COMPLETE_TIME, value);
                        }

                        index = cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
                        if (index != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME));
                            value = checkAndParseDateTime("(\\d{1,}:\\d{1,}).", value != null && value.contains("/") ? format : format2, value);
                            data.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, value);
                        }

                        arrayData.add(data);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // The read connection is closed before the write pass reopens the helper below.
            this.close();
        }

        db = this.getWritableDatabase();
        try {
            if (arrayData != null && arrayData.size() > 0) {
                for (int index = 0; index < arrayData.size(); index++) {
                    HashMap<String, Object> data = arrayData.get(index);

                    ContentValues values = new ContentValues();
                    String id = "";
                    if (data.get(COLUMNNAME_ID) != null) {
                        id = (String) data.get(COLUMNNAME_ID);
                    }

                    String insert_time = "";
                    if (data.get(COLUMNNAME_INSERT_TIME) != null) {
                        insert_time = (String) data.get(COLUMNNAME_INSERT_TIME);
                    }
                    // Every time column is written for every row, with "" wherever the read value
                    // was null or empty.
                    values.put(COLUMNNAME_INSERT_TIME, insert_time);

                    String modify_time = "";
                    if (data.get(COLUMNNAME_MODIFY_TIME) != null) {
                        modify_time = (String) data.get(COLUMNNAME_MODIFY_TIME);
                    }
                    values.put(COLUMNNAME_MODIFY_TIME, modify_time);

                    String complete_time = "";
                    if (data.get(COLUMNNAME_COMPLETE_TIME) != null) {
                        complete_time = (String) data.get(COLUMNNAME_COMPLETE_TIME);
                    }
                    values.put(COLUMNNAME_COMPLETE_TIME, complete_time);

                    String local_file_last_modify_time = "";
                    if (data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null) {
                        local_file_last_modify_time = (String) data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
                    }
                    values.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, local_file_last_modify_time);

                    // Each row is matched by the _id read in the first pass.
                    db.update(tablename, values, String.format("%s =?", COLUMNNAME_ID), new String[]{id});
                }
            }
            // Set only after the loop. An exception on any row stops the remaining updates, is
            // logged and leaves result false, while rows already updated keep their new values.
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            if (arrayData != null) {
                // Cleared in finally, so the copied rows are released whether or not the writes
                // succeeded.
                arrayData.clear();
            }
            // Closes the helper again, so the next access reopens it.
            this.close();
        }
        return result;
    }
}
