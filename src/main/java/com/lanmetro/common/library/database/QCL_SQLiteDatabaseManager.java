package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.util.QCL_HelperUtil;

/**
 * The helper every table manager of the app's shared database extends. The database file is named
 * after the app (getDefaultDatabaseName); each manager creates its own table in onCreate and again
 * ("if not exists") in onOpen, so managers may open the file in any order. This base creates the
 * server list table. Table layouts change through the versions kept in the globalvalue table
 * (QBW_ServerController.init), not through the helper's version, so opening with another helper
 * version changes nothing.
 */
public class QCL_SQLiteDatabaseManager extends QCL_SQLiteOpenHelperManager {

	public static final String DEFAULT_DATABASE_NAME = "qcl_db";
	public static final int DEFAULT_DATABASE_VERSION = 4;

	/** Held around statements on the shared database file by every manager. */
	protected static final Object mDatabaseLock = new Object();

	public QCL_SQLiteDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/** The database file of the running app, chosen by its package name. */
	public static String getDefaultDatabaseName(Context context) {
		String packageName = QCL_HelperUtil.getVlinkAppPackageName(context);
		if (packageName.equalsIgnoreCase("com.zendavel.qmusic"))
			return "qmusic_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qphoto"))
			return "qhoto_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qvideo"))
			return "qvideo_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qphotohd"))
			return "qhotohd_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qmanager"))
			return "qmanager_universal_db";
		else if (packageName.equalsIgnoreCase("com.fujitsu.fujitsumanager"))
			return "fujitsunasmanager_universal_db";
		else if (packageName.equalsIgnoreCase("com.mynasapp.genericqmanager"))
			return "nassystemmanager_universal_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qmanagerhd"))
			return "qmanagerhd_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qsync"))
			return "qsync_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qfile"))
			return "qfile_universal_db";
		else if (packageName.equalsIgnoreCase("com.fujitsu.nasexplorer"))
			return "fujitsunasexplorer_universal_db";
		else if (packageName.equalsIgnoreCase("com.mynasapp.genericqfile"))
			return "nasfileexplorer_universal_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qmail"))
			return "qmail_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qmedia"))
			return "qmedia_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.com.qgetpro"))
			return "QG_db";
		else if (packageName.equalsIgnoreCase("com.zendavel.qvrproclient"))
			return "qvr_db";
		return DEFAULT_DATABASE_NAME;
	}

	/** The helper version the app opens its database with. */
	public static int getDefaultDatabaseVersion(Context context) {
		if (QCL_HelperUtil.getVlinkAppPackageName(context).equalsIgnoreCase("com.zendavel.com.qgetpro"))
			return 12;
		return DEFAULT_DATABASE_VERSION;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_ServerListDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized (mDatabaseLock) {
			db.execSQL(QCL_ServerListDatabase.CREATE_TABLE_SQL);
		}
	}
}
