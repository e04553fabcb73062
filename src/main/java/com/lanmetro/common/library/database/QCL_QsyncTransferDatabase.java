/*
 * Defines the SQLite schema for the transferStatus table and migrates that table between schema
 * versions. The column-name constants build both the fresh-install create statement and the
 * version 1 rebuild, so the two stay in step. Overridden getters give the inherited base class the
 * concrete table and column names. On upgrade, beforeUpgradeVersion walks from the stored version
 * upward and runs each pending step in its own transaction. afterUpgradeVersion makes no data
 * changes for any version.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Constants are public and static so other code can name these columns in queries without an
 * instance, and every string used in schema SQL comes from them.
 */
public class QCL_QsyncTransferDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface{
    public static final String TABLENAME = "transferStatus";
    public final static String COLUMNNAME_ID = "_id";
    public final static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public final static String COLUMNNAME_SERVER_NAME = "server_name";

    public final static String COLUMNNAME_FILE_NAME = "file_name";
    public final static String COLUMNNAME_EXTENSION = "extension";
    public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public final static String COLUMNNAME_FROM_PATH = "from_path";
    public final static String COLUMNNAME_TO_PATH = "to_path";
    public final static String COLUMNNAME_DISPLAY_PATH = "display_path";
    public final static String COLUMNNAME_DOWNLOAD_DEST = "download_dest";
    public final static String COLUMNNAME_TASK_STATUS = "task_status";
    public final static String COLUMNNAME_TASK_TODO = "task_todo";
    public final static String COLUMNNAME_ACTION_TYPE = "action_type";
    public final static String COLUMNNAME_CONTENT_TYPE = "content_type";
    public final static String COLUMNNAME_INSERT_TIME = "insert_time";
    public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
    public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";
    public final static String COLUMNNAME_IMAGE_URL = "image_url";
    public final static String COLUMNNAME_FILE_ID = "file_id";
    public final static String COLUMNNAME_TYPE = "type";
    public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    public final static String COLUMNNAME_NASUID = "nas_uid";
    /**
     * Unlike the snake_case names around it, this column's stored name is NasUserUid, so queries
     * must go through the constant rather than a guessed spelling.
     */
    public final static String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public final static String COLUMNNAME_DEVICE_WIPED = "device_wiped";
    public final static String COLUMNNAME_UPLOAD_ID = "upload_id";
    /**
     * Declared INTEGER DEFAULT 0 in both schemas, so any insert that leaves this column out stores
     * 0.
     */
    public final static String COLUMNNAME_FOLDER_SYNC = "folder_sync_type"; //used to detect a folder sync task queue.

    /**
     * Because of "if not exists", running this against a table that already exists changes
     * nothing, so an older layout is only reshaped by the upgrade steps below.
     */
    public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_SERVER_UNIQUEID + " text not null, "
            + COLUMNNAME_SERVER_NAME + " text, "
            + COLUMNNAME_FILE_NAME + " text not null, "
            + COLUMNNAME_EXTENSION + " text not null, "
            + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
            + COLUMNNAME_FROM_PATH + " text, "
            + COLUMNNAME_TO_PATH + " text, "
            + COLUMNNAME_DISPLAY_PATH + " text, "
            + COLUMNNAME_DOWNLOAD_DEST + " text, "
            + COLUMNNAME_TASK_STATUS + " text, "
            + COLUMNNAME_TASK_TODO + " text, "
            + COLUMNNAME_ACTION_TYPE + " INTEGER, "
            + COLUMNNAME_CONTENT_TYPE + " text, "
            + COLUMNNAME_INSERT_TIME + " DATETIME, "
            + COLUMNNAME_MODIFY_TIME + " DATETIME, "
            + COLUMNNAME_COMPLETE_TIME + " DATETIME, "
            + COLUMNNAME_IMAGE_URL + " text, "
            + COLUMNNAME_FILE_ID + " text, "
            + COLUMNNAME_TYPE + " text, "
            + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
            + COLUMNNAME_NASUID + " text, "
            + COLUMNNAME_NAS_USER_ID + " text, "
            + COLUMNNAME_DEVICE_WIPED + " text, "
            + COLUMNNAME_UPLOAD_ID + " text, "
            //used to detect a folder sync task queue.
            + COLUMNNAME_FOLDER_SYNC + " INTEGER default 0);";


    /**
     * Returns true on every path, including when a step throws, so the result does not report
     * whether migration succeeded.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase sqlite, ArrayList<HashMap<String, Object>> oldColumns, int oldVer, int newVer) {
        boolean tableUpdateResult = true;
        // Cases fall through by version: oldVer 0 with newVer 2 runs the version 1 rebuild and
        // then case 1, while oldVer 1 with newVer 2 runs only case 1. Any oldVer of 2 or more, or
        // a negative one, lands in default and does nothing.
        switch(oldVer){
            case 0:
                // The newVer check keeps a call whose target is still 0 from rebuilding the table.
                if(newVer > 0){
                    // The rename, create, copy and drop commit together. If any statement throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back, so the
                    // original table keeps its name and rows.
                    sqlite.beginTransaction();
                    try {
                        upgradeDatabaseToVersion1(sqlite);
                        sqlite.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        // Only the message is logged and the exception is not rethrown, so the
                        // caller never sees the failure.
                        DebugLog.log("onUpgrade, " + ex.getMessage());
                        // stop here, later upgrades need version 1
                        return tableUpdateResult;
                    } finally {
                        // The finally block still runs on the early return above, so the
                        // transaction is closed, and rolled back, before the method exits.
                        sqlite.endTransaction();
                    }
                }
                // fall through to the next version upgrade
            case 1:
                // Reached both by fall-through from case 0 and directly when the stored version is
                // 1.
                if(newVer > 1){
                    sqlite.beginTransaction();
                    try {
                        upgradeDatabaseToVersion2(sqlite);
                        sqlite.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        // The failure is logged and swallowed. There is no later step to protect,
                        // so execution continues to the break.
                        DebugLog.log("onUpgrade, " + ex.getMessage());
                    } finally {
                        sqlite.endTransaction();
                    }
                }
                break;
            default:
                //do nothing
                break;
        }

        return tableUpdateResult;
    }

    /**
     * The switch has only a default branch, so for every version pair oldColumns is ignored and
     * false is returned.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase sqlite, ArrayList<HashMap<String, Object>> oldColumns, int oldVer, int newVer) {
        boolean updateColumnData = false;
        switch(oldVer){
            default:
                //do nothing
                break;
        }
        return updateColumnData;
    }

    /**
     * Lets the inherited base class address this table without hard-coding its name.
     */
    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    /**
     * Together with the four getters below, this hands the base class the exact column names it
     * needs for this table.
     */
    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID() {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_NASUID() {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID() {
        return COLUMNNAME_NAS_USER_ID;
    }

    @Override
    protected String getCOLUMNNAME_FILE_NAME() {
        return COLUMNNAME_FILE_NAME;
    }

    @Override
    protected String getCOLUMNNAME_FROM_PATH() {
        return COLUMNNAME_FROM_PATH;
    }

    /**
     * Rebuilds the table with the column definitions listed here by renaming the old table,
     * creating a new one under the original name, copying rows and dropping the old one. The old
     * table must contain every column named in the SELECT, otherwise the copy throws and the
     * caller's transaction rolls back.
     */
    private void upgradeDatabaseToVersion1(SQLiteDatabase sqlite){
        String sql ="";
        String orginalTableName = TABLENAME;
        String tempTableName = "transfer_temp_table";

        // Renaming first frees the original name for the new table. The rename throws if a table
        // named transfer_temp_table already exists.
        sql= "ALTER TABLE " + orginalTableName + " RENAME TO " + tempTableName;
        sqlite.execSQL(sql);
        // After the rename the name is free, so this statement always creates the table here and
        // its "if not exists" clause has no effect.
        sql = "CREATE TABLE if not exists " + TABLENAME + " (" +
                COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMNNAME_SERVER_UNIQUEID + " text NOT NULL, " +
                COLUMNNAME_SERVER_NAME + " text, " +
                COLUMNNAME_FILE_NAME + " text NOT NULL, " +
                COLUMNNAME_EXTENSION + " text NOT NULL, " +
                COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
                COLUMNNAME_FROM_PATH + " text, " +
                COLUMNNAME_TO_PATH + " text, " +
                COLUMNNAME_DISPLAY_PATH + " TEXT, " +
                COLUMNNAME_DOWNLOAD_DEST + " text, " +
                COLUMNNAME_TASK_STATUS + " text, " +
                COLUMNNAME_TASK_TODO + " text, " +
                COLUMNNAME_ACTION_TYPE + " INTEGER, " +
                COLUMNNAME_CONTENT_TYPE + " text, " +
                COLUMNNAME_INSERT_TIME + " DATETIME, " +
                COLUMNNAME_MODIFY_TIME + " DATETIME, " +
                COLUMNNAME_COMPLETE_TIME + " DATETIME, " +
                COLUMNNAME_IMAGE_URL + " text, " +
                COLUMNNAME_FILE_ID + " text, " +
                COLUMNNAME_TYPE + " text, " +
                COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " +
                COLUMNNAME_NASUID + " text, " +
                COLUMNNAME_NAS_USER_ID + " text, " +
                COLUMNNAME_DEVICE_WIPED + " text, " +
                COLUMNNAME_UPLOAD_ID + " text, " +
                COLUMNNAME_FOLDER_SYNC + " INTEGER DEFAULT 0)";
        sqlite.execSQL(sql);
        // Both column lists are spelled out, so values are matched by name rather than by
        // position. Copying _id keeps every migrated row's id unchanged.
        sql = "INSERT INTO " + TABLENAME +
                " (" + COLUMNNAME_ID +
                ", " + COLUMNNAME_SERVER_UNIQUEID +
                ", " + COLUMNNAME_SERVER_NAME +
                ", " + COLUMNNAME_FILE_NAME +
                ", " + COLUMNNAME_EXTENSION +
                ", " + COLUMNNAME_FILE_TOTAL_SIZE +
                ", " + COLUMNNAME_FROM_PATH +
                ", " + COLUMNNAME_TO_PATH +
                ", " + COLUMNNAME_DOWNLOAD_DEST +
                ", " + COLUMNNAME_TASK_STATUS +
                ", " + COLUMNNAME_TASK_TODO +
                ", " + COLUMNNAME_ACTION_TYPE +
                ", " + COLUMNNAME_CONTENT_TYPE +
                ", " + COLUMNNAME_INSERT_TIME +
                ", " + COLUMNNAME_MODIFY_TIME +
                ", " + COLUMNNAME_COMPLETE_TIME +
                ", " + COLUMNNAME_IMAGE_URL +
                ", " + COLUMNNAME_FILE_ID +
                ", " + COLUMNNAME_TYPE +
                ", " + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME +
                ", " + COLUMNNAME_NASUID +
                ", " + COLUMNNAME_NAS_USER_ID +
                ", " + COLUMNNAME_DEVICE_WIPED +
                ", " + COLUMNNAME_UPLOAD_ID +
                ", " + COLUMNNAME_FOLDER_SYNC + ")" +
                " SELECT " + COLUMNNAME_ID +
                ", " + COLUMNNAME_SERVER_UNIQUEID +
                ", " + COLUMNNAME_SERVER_NAME +
                ", " + COLUMNNAME_FILE_NAME +
                ", " + COLUMNNAME_EXTENSION +
                ", " + COLUMNNAME_FILE_TOTAL_SIZE +
                ", " + COLUMNNAME_FROM_PATH +
                ", " + COLUMNNAME_TO_PATH +
                ", " + COLUMNNAME_DOWNLOAD_DEST +
                ", " + COLUMNNAME_TASK_STATUS +
                ", " + COLUMNNAME_TASK_TODO +
                ", " + COLUMNNAME_ACTION_TYPE +
                ", " + COLUMNNAME_CONTENT_TYPE +
                ", " + COLUMNNAME_INSERT_TIME +
                ", " + COLUMNNAME_MODIFY_TIME +
                ", " + COLUMNNAME_COMPLETE_TIME +
                ", " + COLUMNNAME_IMAGE_URL +
                ", " + COLUMNNAME_FILE_ID +
                ", " + COLUMNNAME_TYPE +
                ", " + COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME +
                ", " + COLUMNNAME_NASUID +
                ", " + COLUMNNAME_NAS_USER_ID +
                ", " + COLUMNNAME_DEVICE_WIPED +
                ", " + COLUMNNAME_UPLOAD_ID +
                ", " + COLUMNNAME_FOLDER_SYNC +
                " FROM " + tempTableName;
        sqlite.execSQL(sql);
        // The old table is dropped only after the copy has succeeded, and inside the same
        // transaction, so a failed copy never loses the original rows.
        sql = "DROP TABLE " + tempTableName;
        sqlite.execSQL(sql);
    }

    /**
     * Called whenever an upgrade goes past version 1, inside its own transaction opened by
     * beforeUpgradeVersion.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase sqlite){
    }
}
