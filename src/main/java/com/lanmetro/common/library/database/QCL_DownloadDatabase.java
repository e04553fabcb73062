/*
 * Takes part in database upgrades as a QCL_IDatabaseInterface. beforeUpgradeVersion has
 * QCL_DatabaseUtil copy the table's rows into arrayData and drop the table. afterUpgradeVersion
 * filters that same list and has the table recreated and refilled. The set of saved server ids is
 * built once in the constructor, from serverData as it stands then.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The "downloadinfotable" table: one row per file an app downloads from a NAS (QCL_DownloadDatabaseManager).
 * An upgrade copies the rows out, drops the table and writes back, in its new layout, the rows
 * that belong to a saved server (serverData: the server list's rows with their "unique_id").
 */
public class QCL_DownloadDatabase implements QCL_IDatabaseInterface {

    public static final String TABLENAME = "downloadinfotable";
    /**
     * server_id holds the unique_id of a saved server; this statement is also what the upgrade
     * recreates the table with.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists downloadinfotable (_id INTEGER primary key autoincrement, server_id text, server_name text, server_host text, server_local_ip text, server_mycloudnas_name " +
            "text, server_ddns text, server_external_ip text, server_port text, ssl_login text, user_name text, password text, file_size text, source_file_name text, destination_file_name text, from_path text, " +
            "to_path text, task_status text, task_action text, content_type text, insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, link_id text, " +
            "image_url text, imageloader_filename text, album_id text, album_name text, file_id text, type text, user_policy text, display_target_path text);";

    /**
     * Ids are kept as strings, and each row's server_id is converted with toString too, so an
     * Integer 7 and the text "7" match.
     */
    private final HashSet<String> serverUniqueIds = new HashSet<String>();
    private final String tableName;
    private final String createTableSql;

    public QCL_DownloadDatabase(ArrayList<HashMap<String, Object>> serverData) {
        this(serverData, TABLENAME, CREATE_TABLE_SQL);
    }

    /** The same upgrade for another table of transfers (QCL_UploadDatabase). */
    protected QCL_DownloadDatabase(ArrayList<HashMap<String, Object>> serverData, String tableName, String createTableSql) {
        this.tableName = tableName;
        this.createTableSql = createTableSql;
        // A null serverData leaves the set empty, so afterUpgradeVersion then drops every row.
        if (serverData != null) {
            for (HashMap<String, Object> server : serverData) {
                // Server entries without a unique_id add nothing to the set.
                Object id = server.get("unique_id");
                if (id != null)
                    serverUniqueIds.add(id.toString());
            }
        }
    }

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        return QCL_DatabaseUtil.backupAndDropTable(database, tableName, createTableSql, arrayData);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // With no copied rows it returns false and writes nothing.
        if (arrayData == null)
            return false;
        ArrayList<HashMap<String, Object>> kept = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> row : arrayData) {
            Object serverId = row.get("server_id");
            // A row is kept only when its server_id is non-null and belongs to a saved server; a
            // row whose server was removed is dropped.
            if (serverId != null && serverUniqueIds.contains(serverId.toString()))
                kept.add(row);
        }
        return QCL_DatabaseUtil.createTableAndRestore(database, tableName, createTableSql, kept);
    }
}
