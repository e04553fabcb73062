/*
 * Defines the SyncingFolderTable schema (column names and CREATE_TABLE_SQL) and carries its rows
 * across a database upgrade through the QCL_IDatabaseInterface hooks. beforeUpgradeVersion copies
 * each row into a list of maps keyed by column name and then drops the table. afterUpgradeVersion
 * inserts each map back. That list is the only state the two calls share, so the caller must pass
 * the same instance to both and recreate the table between them for the inserts to land.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SyncingFolderDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_SYNCING_FOLDER_TABLE = "SyncingFolderTable";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SYNCING_FOLDER_NAME = "syncing_folder_name";
    public static final String COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME = "syncing_folder_display_name";
    public static final String COLUMNNAME_SYNCING_FOLDER_PATH = "syncing_folder_path";
    public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_ISLOCAL = "is_local";

    /**
     * Every column except is_local is NOT NULL; is_local defaults to 0.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + QCL_SyncingFolderDatabase.TABLENAME_SYNCING_FOLDER_TABLE + " (" + 
    		QCL_SyncingFolderDatabase.COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
            QCL_SyncingFolderDatabase.COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
    		QCL_SyncingFolderDatabase.COLUMNNAME_SYNCING_FOLDER_NAME + " text not null, " +
            QCL_SyncingFolderDatabase.COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME + " text not null, " +
            QCL_SyncingFolderDatabase.COLUMNNAME_SYNCING_FOLDER_PATH + " text not null, " +
    		QCL_SyncingFolderDatabase.COLUMNNAME_TIMEUSED + " DATETIME not null, " +
    		QCL_SyncingFolderDatabase.COLUMNNAME_ISLOCAL + " INTEGER DEFAULT 0" +
			");";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion)
    {
    	boolean result = false;
    	if(db != null && arrayData != null)
		{
			Cursor cursor = null;
			try
			{
				// Rows come newest time_used first. Because _id is not reinserted later, the
				// restored rows get new autoincrement ids in this order.
				cursor = db.query(TABLENAME_SYNCING_FOLDER_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED+" DESC");
				if(cursor != null && cursor.moveToFirst())
				{
					do {
						HashMap<String, Object> syncedItem = new HashMap<String, Object>();
						String temp = "";
						// Each column is read only if getColumnIndex finds it, so an older table
						// without some columns can still be read. A missing column is simply left
						// out of the map.
						if(cursor.getColumnIndex(COLUMNNAME_ID) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
							syncedItem.put(COLUMNNAME_ID, temp);
						}

						if(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID));
							syncedItem.put(COLUMNNAME_SERVER_UNIQUEID, temp);
						} else {
							// server_unique_id is the one column stored as "" when absent. The
							// other missing columns become "" only later in afterUpgradeVersion.
							syncedItem.put(COLUMNNAME_SERVER_UNIQUEID, "");
						}

						if(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_NAME) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_NAME));
							syncedItem.put(COLUMNNAME_SYNCING_FOLDER_NAME, temp);
						}

						if(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME));
							syncedItem.put(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME, temp);
						}

						if(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_PATH) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SYNCING_FOLDER_PATH));
							syncedItem.put(COLUMNNAME_SYNCING_FOLDER_PATH, temp);
						}

						if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
						{
							temp = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
							syncedItem.put(COLUMNNAME_TIMEUSED, temp);
						}

						if(cursor.getColumnIndex(COLUMNNAME_ISLOCAL) != -1)
						{
							// is_local is stored as an Integer, which afterUpgradeVersion casts
							// back.
							syncedItem.put(COLUMNNAME_ISLOCAL, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_ISLOCAL)));
						}

						arrayData.add(syncedItem);
						// The loop moves forward first and then checks isAfterLast, so it runs
						// once per row and stops after the last one.
						cursor.moveToNext();
					} while(!cursor.isAfterLast());
				}
				// The drop runs only after every row is copied. If the query or any read throws,
				// the table is kept and the result stays false.
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SYNCING_FOLDER_TABLE);
				result = true;
			}
			catch (Exception e) {
				DebugLog.log(e);
			}
			finally {
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
    	
    	return result;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion)
    {
    	boolean result = false;
    	if(db != null && arrayData != null)
		{
			try
			{
				if(arrayData != null && arrayData.size() > 0)
				{
					for(int i=0; i<arrayData.size(); i++)
					{
						HashMap<String, Object> syncedItem = arrayData.get(i);
						ContentValues cv = new ContentValues();

						// Columns missing from the map are written as "" so the NOT NULL
						// constraints of CREATE_TABLE_SQL hold. For example, a map without
						// syncing_folder_path is inserted with syncing_folder_path set to "".
						String serverUniqueId = "";
						if(syncedItem.get(COLUMNNAME_SERVER_UNIQUEID) != null) {
							serverUniqueId = (String) syncedItem.get(COLUMNNAME_SERVER_UNIQUEID);
						}
						cv.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueId);

						String syncingFolderName = "";
						if(syncedItem.get(COLUMNNAME_SYNCING_FOLDER_NAME) != null) {
							syncingFolderName = (String) syncedItem.get(COLUMNNAME_SYNCING_FOLDER_NAME);
						}
						cv.put(COLUMNNAME_SYNCING_FOLDER_NAME, syncingFolderName);

						String folderDisplayName = "";
						if(syncedItem.get(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME) != null) {
							folderDisplayName = (String) syncedItem.get(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME);
						}
						cv.put(COLUMNNAME_SYNCING_FOLDER_DISPLAY_NAME, folderDisplayName);

						String folderPath = "";
						if(syncedItem.get(COLUMNNAME_SYNCING_FOLDER_PATH) != null) {
							folderPath = (String) syncedItem.get(COLUMNNAME_SYNCING_FOLDER_PATH);
						}
						cv.put(COLUMNNAME_SYNCING_FOLDER_PATH, folderPath);

						String timeUsed = "";
						if(syncedItem.get(COLUMNNAME_TIMEUSED) != null) {
							timeUsed = (String) syncedItem.get(COLUMNNAME_TIMEUSED);
						}
						cv.put(COLUMNNAME_TIMEUSED, timeUsed);

						// If is_local is left out, the column default of 0 applies.
						if(syncedItem.get(COLUMNNAME_ISLOCAL) != null) {
							cv.put(COLUMNNAME_ISLOCAL, (Integer) syncedItem.get(COLUMNNAME_ISLOCAL));
						}

						db.insert(TABLENAME_SYNCING_FOLDER_TABLE, null, cv);

					}
					// true is set only when at least one row was handled; an empty list returns
					// false even though there was nothing to restore.
					result = true;
				}
			}
			catch (Exception e) {
				DebugLog.log(e);
			}
		}
    	return result;
    }
}
