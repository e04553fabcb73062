package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "KeepFileDateTime" table: modify times kept per server, folder and file while a sync folder is rebuilt.
 * An upgrade copies the rows out, drops the table and writes them back into its new layout.
 */
public class QCL_KeepFileDateTimeDatabase implements QCL_IDatabaseInterface {

    public static final String TABLENAME = "KeepFileDateTime";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists KeepFileDateTime (_id INTEGER primary key autoincrement, " +
            "server_unique_id text, from_path text, file_name text, file_size text, " +
            "modify_time DATETIME); ";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return QCL_DatabaseUtil.backupAndDropTable(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return QCL_DatabaseUtil.createTableAndRestore(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }
}
