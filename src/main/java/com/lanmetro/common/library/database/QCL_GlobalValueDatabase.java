/*
 * Defines the globalvalue table, whose columns are integer version numbers, and carries its rows
 * across a schema upgrade. beforeUpgradeVersion reads every row into arraybuffer, keeping only the
 * columns the old table actually has, and then drops the table. afterUpgradeVersion recreates the
 * table from CREATE_TABLE_SQL and re-inserts each saved map, filling absent columns with 0. Both
 * calls must receive the same arraybuffer, in that order, because between the drop and the
 * recreate the data exists only in that list. _id is never carried over, so the restored rows get
 * fresh ids.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_GlobalValueDatabase implements QCL_IDatabaseInterface {
    //global value table name
    public static final String TABLENAME_GLOBALVALUETABLE = "globalvalue";

    //global value table column name
    public static final String COLUMNNAME_ID = "_id";
    /**
     * Each column here is copied across upgrades by name. A new column needs a matching branch in
     * beforeUpgradeVersion and a put in afterUpgradeVersion; without them its value falls back to
     * 0 after every upgrade.
     */
    public static final String COLUMNNAME_GLOBAL_VERSION = "global_version";
    public static final String COLUMNNAME_SECURITY_VERSION = "security_version";
    public static final String COLUMNNAME_DATABASE_VERSION = "database_version";
    public static final String COLUMNNAME_TRANSFER_STATUS_VERSION = "transfer_status_version";
    public static final String COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION = "offline_file_info_database_version";
    public static final String COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION = "monitor_server_version";
    public static final String COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION = "server_profile_list_version";
    public static final String COLUMNNAME_QSYNC_LOG_DATABASE_VERSION = "qsync_log_version";
    public static final String COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION = "qmail_mailinfo_version";
    public static final String COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION = "qsync_transferStatus_version";
    public static final String COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION = "qsync_keep_file_date_time_version";
    public static final String COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION = "qsync_update_center_version";

    /**
     * Four columns are not null and have no default: security, database, transfer status and
     * offline file info version. Any insert must supply all four. afterUpgradeVersion always puts
     * all twelve value columns, using 0 wherever a map lacks one.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME_GLOBALVALUETABLE + " (" +
                    COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
                    COLUMNNAME_GLOBAL_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_SECURITY_VERSION + " INTEGER not null, " +
                    COLUMNNAME_DATABASE_VERSION + " INTEGER not null, " +
                    COLUMNNAME_TRANSFER_STATUS_VERSION + " INTEGER not null, " +
                    COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION + " INTEGER not null, " +
                    COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_QSYNC_LOG_DATABASE_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION + " INTEGER default 0, " +
                    COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION + " INTEGER default 0" +
                    ");";

    /**
     * Saves the table's rows and then drops the table. Returns true only when both steps finish.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arraybuffer, int oldVersion, int newVersion) {
        // Returns false before reading or dropping anything when either argument is null.
        if(db == null || arraybuffer == null) return false;
        boolean result = false;
        Cursor cursor = null;

        try {
            //copy globalvalue table's value to arraybuffer
            cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    HashMap<String, Object> map = new HashMap<>();
                    // getColumnIndex returns -1 for a column the old schema lacks, so that key is
                    // left out of the map. afterUpgradeVersion later writes 0 for it.
                    if(cursor.getColumnIndex(COLUMNNAME_GLOBAL_VERSION) != -1) {
                        map.put(COLUMNNAME_GLOBAL_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_GLOBAL_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_SECURITY_VERSION) != -1) {
                        map.put(COLUMNNAME_SECURITY_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SECURITY_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_DATABASE_VERSION) != -1) {
                        map.put(COLUMNNAME_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION) != -1){
                        map.put(COLUMNNAME_TRANSFER_STATUS_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_TRANSFER_STATUS_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION) != -1){
                        map.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION) != -1) {
                        map.put(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION) != -1) {
                        map.put(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION) != -1) {
                        map.put(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION) != -1){
                        map.put(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION) != -1){
                        map.put(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION) != -1){
                        map.put(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION)));
                    }
                    if(cursor.getColumnIndex(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION) != -1){
                        map.put(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION)));
                    }
                    // One map per row, holding only the columns found above. A table with no rows
                    // adds nothing, and the drop still runs.
                    arraybuffer.add(map);
                } while(cursor.moveToNext() && !cursor.isAfterLast());
            }
            // Reached only after every row has been buffered. If the query or the copy throws, the
            // catch skips the drop, the old table stays and false is returned, although
            // arraybuffer may already hold the rows read so far.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_GLOBALVALUETABLE);
            result = true;
        } catch(Exception e) {
            DebugLog.log(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Recreates the table with the current schema and restores the buffered rows.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arraybuffer, int oldVersion, int newVersion) {
        if(db == null || arraybuffer == null) return false;
        // result starts as true, so an empty buffer still reports success once the table is
        // created. The create sits outside the try, so a failure there propagates instead of
        // returning false.
        boolean result = true;

        //add Global value table and insert original data
        db.execSQL(CREATE_TABLE_SQL);

        //copy data to Global value table
        if(arraybuffer!=null){
            try{
                if(arraybuffer.size() > 0) {
                    for (int i = 0; i < arraybuffer.size(); i++) {
                        HashMap<String, Object> map = arraybuffer.get(i);
                        ContentValues contentValues = new ContentValues();
                        // Each value is cast back to Integer, and a missing key becomes 0. This
                        // matches the default of the optional columns and satisfies the not-null
                        // ones.
                        contentValues.put(COLUMNNAME_GLOBAL_VERSION, (map.get(COLUMNNAME_GLOBAL_VERSION)!= null)?(Integer)map.get(COLUMNNAME_GLOBAL_VERSION):0);
                        contentValues.put(COLUMNNAME_SECURITY_VERSION, (map.get(COLUMNNAME_SECURITY_VERSION)!= null)?(Integer)map.get(COLUMNNAME_SECURITY_VERSION):0);
                        contentValues.put(COLUMNNAME_DATABASE_VERSION, (map.get(COLUMNNAME_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_TRANSFER_STATUS_VERSION, (map.get(COLUMNNAME_TRANSFER_STATUS_VERSION)!= null)?(Integer)map.get(COLUMNNAME_TRANSFER_STATUS_VERSION):0);
                        contentValues.put(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION, (map.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_OFFLINE_FILE_INFO_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION, (map.get(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_MONITOR_SERVER_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION, (map.get(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_SERVER_PROFILE_LIST_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION, (map.get(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_QSYNC_LOG_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION, (map.get(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION)!= null)?(Integer)map.get(COLUMNNAME_QMAIL_MAILINFO_DATABASE_VERSION):0);
                        contentValues.put(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION, (map.get(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION)!= null)?(Integer)map.get(COLUMNNAME_QSYNC_TRANSFER_STATUS_VERSION):0);
                        contentValues.put(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION, (map.get(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION)!= null)?(Integer)map.get(COLUMNNAME_QSYNC_KEEP_FILE_DATE_TIME_VERSION):0);
                        contentValues.put(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION, (map.get(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION)!= null)?(Integer)map.get(COLUMNNAME_QSYNC_UPDATE_CENTER_VERSION):0);
                        // _id is not set, so autoincrement assigns new ids. result turns false
                        // only when an exception reaches the catch, for example a map value that
                        // is not an Integer. That exception also stops the remaining maps from
                        // being inserted.
                        db.insert(TABLENAME_GLOBALVALUETABLE,null, contentValues);
                    }
                }
            }catch (Exception e){
                DebugLog.log(e);
                result = false;
            }
        }
        return result;
    }
}
