/*
 * Keeps one row per syncing folder of each server in an SQLite table, with the folder name, path,
 * display name, a local flag and a last-used timestamp. The schema is built in onCreate and
 * migrated step by step in onUpgrade. Each write method opens a writable database, runs one
 * statement and closes it, stamping time_used on insert and on most updates. Queries return
 * cursors ordered newest first that the caller must close, as getDataCount does for its own
 * cursor.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_SyncingFolderDatabaseManager extends QCL_SQLiteOpenHelperManager {
	public static final String DATABASENAME_SYNCING_FOLDER_INFO = "syncing_folder_info_db";
	/**
	 * Version 3 matches the two migration steps in onUpgrade; any other old version falls to the
	 * default branch, which drops the table.
	 */
	public static final int DATABASEVERSION_SYNCING_FOLDER_INFO = 3;
	private static final String TABLE = "SyncingFolderTable";
	private static final String SERVER_UNIQUE_ID = "server_unique_id";
	private static final String FOLDER_NAME = "syncing_folder_name";
	private static final String FOLDER_PATH = "syncing_folder_path";
	private static final String TIME_USED = "time_used";	
	
	/*  For database management */
	public QCL_SyncingFolderDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASENAME_SYNCING_FOLDER_INFO, factory, DATABASEVERSION_SYNCING_FOLDER_INFO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		synchronized (mDatabaseLock) {
			// A fresh install gets the full version 3 schema directly, including the display name
			// and is_local columns that the upgrade steps add to older databases.
			String CREATE_TABLE = "CREATE TABLE if not exists " + 
									TABLE + 
									" (_id INTEGER primary key autoincrement, " +
									SERVER_UNIQUE_ID + " text not null, " +
									FOLDER_NAME + " text not null, " +
									"syncing_folder_display_name text not null, " +									
									FOLDER_PATH + " text not null, " +
									TIME_USED + " DATETIME not null, " + 
									"is_local INTEGER DEFAULT 0);";
			db.execSQL(CREATE_TABLE);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;
		// Case 1 has no break, so a version 1 database runs the version 2 step and then falls into
		// case 2 for the version 3 step, each in its own transaction.
		switch (oldVersion) {
	    case 1:
	    	if(newVersion > 1) {
	    		db.beginTransaction();
	    		try {
	    			upgradeDatabaseToVersion2(db);
	    			db.setTransactionSuccessful();
	    		} catch (Throwable ex) {
	    			DebugLog.log(ex.getMessage());
	    			// Returning here skips the version 3 step when the version 2 step throws.
	    			return;
	    		} finally {
	    			dbEndTransactionWithProtection(db);
	    		}
	    	}
	    	else {
	    		break;
	    	}
	    case 2:
	    	if(newVersion > 2) {
	    		db.beginTransaction();
	    		try {
	    			upgradeDatabaseToVersion3(db);
	    			db.setTransactionSuccessful();
	    		} catch (Throwable ex) {
	    			DebugLog.log(ex.getMessage());
	    		} finally {
	    			dbEndTransactionWithProtection(db);
	    		}
	    	}
	    	break;
	      	// Any other old version, for example 3 when the version rises to 4, drops the table
	      	// and rebuilds it empty, so its rows are lost.
	      	default:
	      		db.execSQL(DROP_TABLE);
	      		onCreate(db);
	    }
	}
	
	private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
		String ADD_COLUMN = "ALTER TABLE " + TABLE + " ADD COLUMN is_local INTEGER DEFAULT 0";
		db.execSQL(ADD_COLUMN);
	}
	
	private void upgradeDatabaseToVersion3(SQLiteDatabase db) {
		// Existing rows start with an empty display name, and the loop below fills it in from each
		// row's folder name.
		String INSERT_NEW_COLUMN = "ALTER TABLE " + TABLE + " ADD COLUMN syncing_folder_display_name TEXT DEFAULT ''";
		db.execSQL(INSERT_NEW_COLUMN);
		Cursor c = null;
		try{
			c = db.query(TABLE, null, null, null, null, null, null);
			if(c != null && c.moveToFirst()) {
				do{
					int id = c.getInt(c.getColumnIndex("_id"));
					String displayname = c.getString(c.getColumnIndex("syncing_folder_name"));
					ContentValues updatevalues = new ContentValues();
					// The display name is the folder name without its leading slash, so "/Photos"
					// becomes "Photos". "/home/.Qsync" is kept as is, and "Docs" has no slash, so
					// it stays unchanged.
					if(displayname.equals("/home/.Qsync"))
						updatevalues.put("syncing_folder_display_name", displayname);
					else if(displayname.startsWith("/"))
						updatevalues.put("syncing_folder_display_name", displayname.substring(1));
					else
						updatevalues.put("syncing_folder_display_name", displayname);
					// The integer id goes straight into the where clause, so no selection
					// arguments are passed.
					String whereClause = String.format("%s = %d", "_id", id);
					db.update(TABLE, updatevalues, whereClause, null);
				}while(c.moveToNext());
			}
		}
		catch(Exception ex){
			DebugLog.log(ex);
		}
		finally{
			if(c != null)
				c.close();
		}
	}
	
	public void delete(String server_unique_id){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = SERVER_UNIQUE_ID + "=?";
		db.delete(TABLE, whereClause, new String[]{server_unique_id});
		db.close();      
	}
	
	public void delete(String server_unique_id, String syncing_folder_name){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = SERVER_UNIQUE_ID + "=? and " +
							 FOLDER_NAME + "=?";
		db.delete(TABLE, whereClause, new String[]{server_unique_id, syncing_folder_name});
		db.close();      
	}
	
	public void deleteLocalItem(String server_unique_id, String syncing_folder_path){
		SQLiteDatabase db = getWritableDatabase();
		// Only rows with is_local set to 1 match, so a server row with the same path is left
		// alone.
		String whereClause = SERVER_UNIQUE_ID + "=? and " + FOLDER_PATH + "=? and is_local=?";
		db.delete(TABLE, whereClause, new String[]{server_unique_id, syncing_folder_path, String.valueOf(1)});
		db.close();
	}
	
	/**
	 * time_used is always replaced with the current time. The caller's values must supply every
	 * other not-null column, or the insert fails.
	 */
	public void insert(ContentValues values){
		String date = getDateTimeNow();
		values.put(TIME_USED,date);
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE,null, values);
		db.close();
	}
	
	public void update(ContentValues values, String server_unique_id){
		String date = getDateTimeNow();
		values.put(TIME_USED,date);
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = SERVER_UNIQUE_ID + "=?";
		db.update(TABLE, values, whereClause, new String[]{server_unique_id});
		db.close();
	}
	
	/**
	 * When dateTimeUpdate is false, time_used keeps its old value, so the row's place in the
	 * newest-first order does not change.
	 */
	public void update(ContentValues values, String server_unique_id, boolean dateTimeUpdate){
		if(dateTimeUpdate == true){
			String date = getDateTimeNow();
			values.put(TIME_USED,date);
		}
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = SERVER_UNIQUE_ID + "=?";
		db.update(TABLE, values, whereClause, new String[]{server_unique_id});
		db.close();
	}

	public Cursor query(){
		return query(null);
	}
	
	/**
	 * Null returns the rows of every server. The database is left open for the cursor, and the
	 * caller must close the cursor.
	 */
	public Cursor query(String server_unique_id){
		SQLiteDatabase db = getReadableDatabase();
		if(server_unique_id == null){
			return db.query(TABLE, null,
					null, 
					null,
                    null, null, TIME_USED+" DESC");
		}
		else{
			return db.query(TABLE, null,
					SERVER_UNIQUE_ID + "=?", 
					new String[] { server_unique_id },
                    null, null, TIME_USED+" DESC");
		}
	}
	
	public Cursor query(String server_unique_id, String syncing_folder_name){
		Cursor result = null;
		SQLiteDatabase db = getReadableDatabase();
		// A null or empty argument returns null instead of a cursor, so callers must check for
		// null.
		if(server_unique_id != null && !server_unique_id.equals("") && 
		   syncing_folder_name != null && !syncing_folder_name.equals("")){
			result = db.query(TABLE, null,
					SERVER_UNIQUE_ID + "=? and " + FOLDER_NAME + "=?", 
					new String[] { server_unique_id, syncing_folder_name },
	                null, null, TIME_USED+" DESC");
		}
		return result;
	}
	
	public int getDataCount(){
		int nReturn = 0;
		Cursor cursor = null;
		try{
			// Counts all rows across every server.
			cursor = query(null);
			if(cursor != null)
				nReturn = cursor.getCount();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return nReturn;
	}

	private String getDateTimeNow(){
		// The zero-padded fields make text order match time order, so ordering by time_used DESC
		// puts the newest rows first. The time is in the device's local zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date today = new Date();
		return df.format(today);
	}
}
