/*
 * Points the shared server-ID table code at the QsyncServer table and its QsyncServerID column.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The QsyncServer table: the server files are synced with. */
public class QCL_QsyncServerDatabaseManager extends QCL_ServerIDTableDatabaseManager {

    public QCL_QsyncServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getTableName() {
        return "QsyncServer";
    }

    @Override
    protected String getIDColumnName() {
        return "QsyncServerID";
    }

    @Override
    protected String getCreateTableSql() {
        // Replaces the base's default layout, so this one must keep QsyncServerID and time_used
        // for the base's writes and query.
        return QCL_QsyncServerDatabase.CREATE_TABLE_SQL;
    }
}
