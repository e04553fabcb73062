/*
 * Provides the upgrade hooks for the MonitorFolderServer table, which holds a server id text and a
 * time_used value per row. beforeUpgradeVersion saves each row into the caller's list, newest
 * time_used first, and drops the table; afterUpgradeVersion inserts the saved rows back.
 * afterUpgradeVersion does not create the table, so the table must already exist when it runs.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief monitor folder sync by offline list
 */
public class QCL_MonitorFolderServerDatabase implements QCL_IDatabaseInterface{

	public static final String TABLENAME_MONITORFOLDERSERVERTABLE = "MonitorFolderServer";

    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_MONITORFOLDERSERVERID = "MonitorFolderServerID";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_MONITORFOLDERSERVERTABLE + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_MONITORFOLDERSERVERID + " text not null, "
            + COLUMNNAME_TIMEUSED + " DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) 
    {
        if(db == null || arrayData == null)
            return false;
        
        // Creating the table first makes the query below find an empty table instead of throwing
        // when the table was absent, so the method can still drop it and return true.
        db.execSQL(CREATE_TABLE_SQL);
        Cursor cursor = null;		
        try
        {
        	// Rows are read newest first, so when afterUpgradeVersion inserts them in list order
        	// the newest row gets the lowest new _id.
        	final String orderBy = COLUMNNAME_TIMEUSED + " DESC";  
        	cursor = db.query(TABLENAME_MONITORFOLDERSERVERTABLE, null, null, null, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    String nMonitorFolderServerID = cursor.getString(cursor.getColumnIndex(COLUMNNAME_MONITORFOLDERSERVERID));
                    data.put(COLUMNNAME_MONITORFOLDERSERVERID, nMonitorFolderServerID);
                    
                    String nTimeUsed = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                    data.put(COLUMNNAME_TIMEUSED, nTimeUsed);
                    
                    arrayData.add(data);
                }
                while (cursor.moveToNext() && cursor.isAfterLast() == false);
            }      		                        	 	
        	// Reached only after every row is copied; any exception before this skips the drop,
        	// leaves the table and returns false.
        	db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_MONITORFOLDERSERVERTABLE);
        	
        	return true;
        }
        catch (Exception e)
        {
        	DebugLog.log(e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion)
    {
        if(db == null || arrayData == null || arrayData == null)
            return false;
        
        try
        {
	        // An empty list skips the loop and returns false.
	        if (arrayData != null && arrayData.size() > 0)
	        {
	            for (int i = 0; i < arrayData.size(); ++i)
	            {
	                HashMap<String, Object> data = arrayData.get(i);
	                ContentValues contentValues = new ContentValues();

	                // A key absent from the map gives null; both columns are not null, so SQLite
	                // rejects that row, insert returns -1 and the loop moves on.
	                String monitorFolderServerID = (String) data.get(COLUMNNAME_MONITORFOLDERSERVERID);
	                contentValues.put(COLUMNNAME_MONITORFOLDERSERVERID, monitorFolderServerID);

	                String timeUsed = (String) data.get(COLUMNNAME_TIMEUSED);
	                contentValues.put(COLUMNNAME_TIMEUSED, timeUsed);

	                db.insert(TABLENAME_MONITORFOLDERSERVERTABLE, null, contentValues);
	            }
	            // Returns true once the loop ends, whatever each insert returned.
	            return true;
	        }
        }catch(Exception e)
        {
        	DebugLog.log(e);
        	return false;
        }
        return false;
    }
}
