/*
 * Points the shared server-ID table code at the MonitorFolderServer table and its
 * MonitorFolderServerID column.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The MonitorFolderServer table: the server monitored folders upload to. */
public class QCL_MonitorFolderServerDatabaseManager extends QCL_ServerIDTableDatabaseManager {

    public QCL_MonitorFolderServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getTableName() {
        return "MonitorFolderServer";
    }

    @Override
    protected String getIDColumnName() {
        return "MonitorFolderServerID";
    }

    @Override
    protected String getCreateTableSql() {
        // Replaces the base's three-column default, so this layout must keep MonitorFolderServerID
        // and time_used for the base's updates and newest-first query.
        return QCL_MonitorFolderServerDatabase.CREATE_TABLE_SQL;
    }
}
