/*
 * Declares the MonitorServer layout as one CREATE statement. Both upgrade hooks pass it to
 * QCL_DatabaseUtil, which reads every row into maps, drops the table, recreates it from the same
 * statement and inserts the maps back. Only columns that still exist are restored.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "MonitorServer" table: the servers a monitored folder uploads to (same columns as the server list).
 * An upgrade copies the rows out, drops the table and writes them back into its new layout.
 */
public class QCL_MonitorServerDatabase implements QCL_IDatabaseInterface {

    public static final String TABLENAME = "MonitorServer";
    /**
     * Unlike serverlist, the not-null flag and port columns here (remember_password, port,
     * is_monitorfolder_nas and the rest) have no default. A restored row that lacks one, because
     * its old layout had no such column or the backup skipped a NULL, fails to insert. For
     * example, a row saved before is_monitorfolder_nas existed is lost.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists MonitorServer (_id INTEGER primary key autoincrement, " +
            "unique_id text not null, pair_id text, name text not null, hostip text not null, " +
            "internetip text, localip text, mycloudnas text, ddns text, login_id text, " +
            "login_password text, " +
            "remember_password BOOLEAN not null,ssl_login BOOLEAN not null,port INTEGER not null,system_port INTEGER not null,system_ssl_port INTEGER not null,web_port INTEGER not null,web_ssl_port INTEGER not null,time_used DATETIME not null,webdav_port text, " +
            "login_refresh text, song_cache_number text, photo_auto_upload_path text, nas_uid text, " +
            "fw_version text, mac0 text, mac_list text, internal_http_port text, " +
            "internal_https_port text, external_http_port text, external_https_port text, " +
            "last_connect_address text, last_connect_port text, already_try_address_list text, " +
            "connect_list text, last_connect_type text, remember_login_first_priority text, " +
            "use_auto_port BOOLEAN not null,user_input_internal_port text, " +
            "user_input_external_port text, user_input_port_mode INTEGER not null,model_name text, " +
            "internal_model_name text, display_model_name text, " +
            "is_qgenie BOOLEAN not null,is_guest_login BOOLEAN not null,login_first_priority text, " +
            "unknown_domainip BOOLEAN not null, system_cmd_process_failed BOOLEAN not null, " +
            "user_home BOOLEAN not null, qsync BOOLEAN not null, qsync_folder BOOLEAN not null, " +
            "qsync_ver text, ssl_certificate_stored BOOLEAN not null, pair_status INTEGER not null, " +
            "unpair_status INTEGER not null, need_to_update_pair_at_next_login BOOLEAN not null, " +
            "qtoken text, group_uid text,tv_remote_devices BOOLEAN, is_openin_nas BOOLEAN not null, " +
            "openin_upload_path text, has_ssl_login_pass BOOLEAN not null, NasUserUid text, " +
            "is_newserver BOOLEAN not null, is_support_sleep_mode BOOLEAN not null, " +
            "is_monitorfolder_nas BOOLEAN not null, monitorfolder_upload_path text, " +
            "monitorfolder_upload_displaypath text, photo_auto_upload_displaypath text, " +
            "openin_upload_displaypath text ); ";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // The statement runs first with "if not exists", so a missing table gives an empty backup
        // and true instead of a failed query. Booleans and ports are copied as Long, text as
        // String.
        return QCL_DatabaseUtil.backupAndDropTable(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // Returns false if any row is rejected, yet keeps inserting the rest. Rows already written
        // stay in place.
        return QCL_DatabaseUtil.createTableAndRestore(database, TABLENAME, CREATE_TABLE_SQL, arrayData);
    }
}
