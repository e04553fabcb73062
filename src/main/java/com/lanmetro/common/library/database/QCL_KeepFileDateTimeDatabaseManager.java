/*
 * Builds and reads a snapshot table, KeepFileDateTime. insertFileDateTime copies server id, path,
 * name, size and modify time of rows with folder_sync_type = 1 from OfflineFileInfoTable, and
 * clearAllData deletes every row. getFileDateTime returns the stored modify times for one server
 * under one path prefix. The insert adds rows without removing any, so clearAllData must run first
 * for the table to hold only the current snapshot.
 */
package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.Hashtable;

public final class QCL_KeepFileDateTimeDatabaseManager extends QCL_SQLiteDatabaseManager 
{			
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized(mDatabaseLock)
        {
			db.execSQL(QCL_KeepFileDateTimeDatabase.CREATE_TABLE_SQL);
        }
	}	

	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized(mDatabaseLock)
		{
			db.execSQL(QCL_KeepFileDateTimeDatabase.CREATE_TABLE_SQL);
		}
	}
	
	public QCL_KeepFileDateTimeDatabaseManager(Context context)
    {
        // Same name and version as the default constructor of QCL_GlobalValueDatabaseManager, so
        // both open the same database name.
        super(context, getDefaultDatabaseName(context), null, 4);
    }
	
	public void clearAllData(){
		SQLiteDatabase db = getWritableDatabase();
	    String sql = "Delete from KeepFileDateTime";
	    db.execSQL(sql);
	}
	
	public void insertFileDateTime(){
		SQLiteDatabase db = getWritableDatabase();
	    // Copy the entries of sync-type folders from the offline file info table
	    String sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s) SELECT %s, %s, %s, %s, %s FROM %s where %s = 1",
	    		"KeepFileDateTime", "server_unique_id"
	    							,"from_path"
	    							,"file_name"
	    							,"file_size"
	    							,"modify_time"
	    							,"server_unique_id"
	    							,"from_path"
	    							,"file_name"
	    							,"file_size"
	    							,"modify_time"
	    	 						,"OfflineFileInfoTable"
	                                ,"folder_sync_type");
	    db.execSQL(sql);
	}
	
	/**
     * 
     * @param - nServerUniqueID Server Unique ID
     * @param - fromPath from folder path
     */
    public Hashtable<String, String> getFileDateTime(String nServerUniqueID, String fromPath) 
	{
	    SQLiteDatabase db = getReadableDatabase();

	    Cursor c = null;
	    Hashtable<String, String> hashFileDate = new Hashtable<String, String>();
	    try
	    {
	    	// LIKE with fromPath + "%" is a prefix match, so rows in subfolders are included; a %
	    	// or _ inside fromPath also acts as a wildcard.
	    	String sql = "Select * from KeepFileDateTime where server_unique_id = ? and from_path like ?";
		    c = db.rawQuery(sql, new String[]{nServerUniqueID, fromPath + "%"});
		    if (c != null && c.moveToFirst()){
		        do {
		            String fromPathFromDatabase = c.getString(c.getColumnIndex("from_path"));
		            String fileName = c.getString(c.getColumnIndex("file_name"));		            
		            String modifytime = c.getString(c.getColumnIndex("modify_time"));	
		            // Hashtable rejects null values, so rows without a modify time are skipped.
		            // Example: from_path "/A/" and file_name "b.txt" give the key "/A/b.txt"; a
		            // later row with the same key overwrites the earlier value.
		            if(modifytime != null)
		            	hashFileDate.put(fromPathFromDatabase + fileName, modifytime);
		        } while (c.moveToNext());
		    }
	    }catch (Exception e)
        {
		    DebugLog.log(e);
        }
	    finally
        {
			if (c != null)
                c.close();
			// The database is closed after reading, so the next call opens it again.
			if(db != null)
                db.close();
        }
	    return hashFileDate;
	}	
}
