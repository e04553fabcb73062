package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The OpeninServer table: the server files opened in the app from others are uploaded to. */
public class QCL_OpeninServerDatabaseManager extends QCL_ServerIDTableDatabaseManager {

    public QCL_OpeninServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected String getTableName() {
        return "OpeninServer";
    }

    @Override
    protected String getIDColumnName() {
        return "OpeninServerID";
    }
}
