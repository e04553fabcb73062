/*
 * Declares the FileUpdateCenter layout as one CREATE statement and gives its table and column
 * names through overrides of the inherited QCL_QsyncBaseDatabaseColumn getters. Both upgrade hooks
 * pass that same statement to QCL_DatabaseUtil, so the rows saved before the upgrade are written
 * back into exactly the layout declared here.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "FileUpdateCenter" table (QCL_FileUpdateCenterDatabaseManager): files waiting to be synced,
 * per server and folder. An upgrade copies the rows out, drops the table and writes them back.
 */
public class QCL_FileUpdateCenterDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {

    public static final String TABLENAME = "FileUpdateCenter";
    /**
     * These names must match CREATE_TABLE_SQL exactly, including the mixed-case NasUserUid,
     * because the getters below return them as this table's columns.
     */
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    public static final String COLUMNNAME_FILE_NAME = "file_name";
    public static final String COLUMNNAME_FROM_PATH = "from_path";
    public static final String COLUMNNAME_NASUID = "nas_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    /**
     * Running this when the table exists changes nothing, and backupAndDropTable relies on that
     * when it runs it first. server_unique_id, file_name and extension are not null and have no
     * default, so an old row with no extension fails to insert on restore.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists FileUpdateCenter (" +
            "_id INTEGER primary key autoincrement, " +
            "server_unique_id text not null, " +
            "server_name text, " +
            "file_name text not null, " +
            "extension text not null, " +
            "file_size text, " +
            "from_path text, " +
            "to_path text, " +
            "display_path text, " +
            "task_todo text, " +
            "action_type INTEGER, " +
            "action_display INTEGER, " +
            "content_type text, " +
            "complete_time DATETIME, " +
            "update_at INTEGER default 0, " +
            "nas_uid text, " +
            "NasUserUid text, " +
            "folder_sync_type INTEGER default 0);";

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

    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID() {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // NULL fields are not copied, so on restore they take the column default: a row whose
        // update_at was NULL comes back with 0.
        return QCL_DatabaseUtil.backupAndDropTable(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // A failed row makes this return false, but the rows after it are still inserted.
        return QCL_DatabaseUtil.createTableAndRestore(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }
}
