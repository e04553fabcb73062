package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The AutoLoginServer table: the server the app logs in to by itself at start. */
public class QCL_AutoLoginServerDatabaseManager extends QCL_ServerIDTableDatabaseManager {

    public QCL_AutoLoginServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getTableName() {
        return "AutoLoginServer";
    }

    @Override
    protected String getIDColumnName() {
        return "AutoLoginID";
    }
}
