package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmetro.debugtools.DebugLog;

/**
 * The helper managers of a database file of their own extend; they create their tables in
 * onCreate/onOpen. A change of helper version keeps the data.
 */
public class QCL_SQLiteOpenHelperManager extends SQLiteOpenHelper {

	protected static final Object mDatabaseLock = new Object();

	public QCL_SQLiteOpenHelperManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.log("onUpgrade " + getDatabaseName() + " " + oldVersion + " -> " + newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLog.log("onDowngrade " + getDatabaseName() + " " + oldVersion + " -> " + newVersion);
	}

	public void dbEndTransactionWithProtection(SQLiteDatabase db) {
		try {
			if (db != null && db.inTransaction())
				db.endTransaction();
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
}
