/*
 * Points the shared server-ID table code at the QgenieServer table and its QgenieServerID column.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The QgenieServer table: the server photos are auto-uploaded to. */
public class QCL_QgenieServerDatabaseManager extends QCL_ServerIDTableDatabaseManager {

    public QCL_QgenieServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getTableName() {
        return "QgenieServer";
    }

    @Override
    protected String getIDColumnName() {
        return "QgenieServerID";
    }

    @Override
    protected String getCreateTableSql() {
        // Replaces the base's default layout, so this one must keep QgenieServerID and time_used,
        // which the base's writes and query use.
        return QCL_QgenieServerDatabase.CREATE_TABLE_SQL;
    }
}
