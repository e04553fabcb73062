package com.zendavel.sqldatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per group UID, the change time of a shared NAS profile this app last agreed on (SyncServerInfoController).
 * Reads and writes as ShareServerInfoDatabaseManager does, in a database and table of its own.
 */
public class SyncServerInfoDatabaseManager extends ShareServerInfoDatabaseManager {

    public static final String DATABASE_NAME = "sync_server_info_db";
    public static final String TABLENAME = "syncserverinfo";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists syncserverinfo (_id INTEGER primary key autoincrement, " +
            "group_uid text not null, time_used DATETIME);";

    public SyncServerInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory, DATABASE_NAME, TABLENAME, CREATE_TABLE_SQL);
    }
}
