/*
 * Keeps a table named globalvalue whose one expected row stores an integer version value per
 * column, and offers setters and getters for those columns. initGlobalTableValue prepares that
 * row: it inserts one filled with zeros when the table is empty, or adds the global_version column
 * to an existing table that lacks it. Each update method finds the _id of the first row through
 * getGlobalValueId and writes one column of that row. Each getter opens a cursor through query and
 * reads one column of the first row, falling back to 0. Write methods close the handle they opened
 * after each call, while query hands its still-open cursor to the caller, who must close it.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

public class QCL_GlobalValueDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public static final int DATABASE_VERSION = 16;
    public static final int GLOBAL_VALUE_DATABASE_VERSION = 10;
    public static final int SECURITY_VERSION = 1;
    public static final int TRANSFER_STATUS_VERSION = 1;
    public static final int OFFLINE_FILE_INFO_DATABASE_VERSION = 8;
    public static final int MONITOR_SERVER_DATABASE_VERSION = 3;
    public static final int SERVER_PROFILE_LIST_DATABASE_VERSION = 2;
    public static final int QSYNC_LOG_DATABASE_VERSION = 2;
    public static final int QMAIL_MAILINFO_DATABASE_VERSION = 2;
    public static final int QSYNC_TRANSFER_STATUS_VERSION = 1;
    public static final int QSYNC_KEEP_FILE_DATETIME_VERSION = 1;
    public static final int QSYNC_UPDATE_CENTER_VERSION = 1;
    
	@Override
    public void onCreate(SQLiteDatabase db)
    {
        // Holds the inherited mDatabaseLock while creating the table, so this runs one at a time
        // with any other code that synchronizes on the same lock.
        synchronized(mDatabaseLock)
        {
            // security_version, database_version, transfer_status_version and
            // offline_file_info_database_version are not null and have no default, so any insert
            // must supply them, as initGlobalTableValue does; the other version columns default to
            // 0.
            db.execSQL("CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, global_version INTEGER default 0, security_version INTEGER not null, database_version INTEGER not null, transfer_status_version INTEGER not null, offline_file_info_database_version INTEGER not null, monitor_server_version INTEGER default 0, server_profile_list_version INTEGER default 0, qsync_log_version INTEGER default 0, qmail_mailinfo_version INTEGER default 0, qsync_transferStatus_version INTEGER default 0, qsync_keep_file_date_time_version INTEGER default 0, qsync_update_center_version INTEGER default 0);");
        }
    }

	@Override
    public void onOpen(SQLiteDatabase db) 
    {
        synchronized(mDatabaseLock)
        {
            // Repeats the create statement on every open; IF NOT EXISTS makes it a no-op when
            // globalvalue is already there, and creates it for a database file where onCreate did
            // not run.
            db.execSQL("CREATE TABLE if not exists globalvalue (_id INTEGER primary key autoincrement, global_version INTEGER default 0, security_version INTEGER not null, database_version INTEGER not null, transfer_status_version INTEGER not null, offline_file_info_database_version INTEGER not null, monitor_server_version INTEGER default 0, server_profile_list_version INTEGER default 0, qsync_log_version INTEGER default 0, qmail_mailinfo_version INTEGER default 0, qsync_transferStatus_version INTEGER default 0, qsync_keep_file_date_time_version INTEGER default 0, qsync_update_center_version INTEGER default 0);");
        }
    }
    
    public QCL_GlobalValueDatabaseManager(Context context) 
    {
        // Uses the default database name and version 4, the same arguments
        // QCL_KeepFileDateTimeDatabaseManager passes, so both managers open the same database
        // name.
        super(context, getDefaultDatabaseName(context), null, 4);
    }
    
    /**
     * Lets the caller choose the database name, cursor factory and version instead of the
     * defaults.
     */
    public QCL_GlobalValueDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    } 
    
    /**
     * Call this before the update methods: they change only a row that already exists, so on an
     * empty table they have nothing to write to.
     */
    public void initGlobalTableValue()
	{
    	DebugLog.log("initGlobalTableValue");
		Cursor cursor = null;
		try {
			// query(null) selects every row; only the row count and the column list are used here.
			cursor = this.query(null);
			if (cursor != null && cursor.getCount() != 0) {
				// Tables created before global_version existed need the column added
				if (cursor.getColumnIndex("global_version") == -1) {
					// The column is added as plain INTEGER with no default, so existing rows hold
					// NULL in it until the update below sets 0.
					insertFieldToGlobalValueDatabase("global_version");
					
					ContentValues contentValues = new ContentValues();
					contentValues.put("global_version", 0);
					// The update has no where clause, so every row in globalvalue gets
					// global_version 0.
					update(contentValues);
				}
			}
			else
			{
				// Reached for an empty table and also for a null cursor; the four not-null version
				// columns must be given here, and the columns left out take their default 0.
				ContentValues contentValues = new ContentValues();
				contentValues.put("global_version", 0);
				contentValues.put("security_version", 0);
				contentValues.put("database_version", 0);
				contentValues.put("transfer_status_version", 0);
				contentValues.put("offline_file_info_database_version", 0);
				contentValues.put("monitor_server_version", 0);
				insert(contentValues);
			}
		} catch (Exception e) {
			// Errors, including a failed ALTER TABLE, are printed and swallowed, and the method
			// returns normally.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
    
    public void updateGlobalVersion(int nVersion)
    {
    	DebugLog.log("updateGlobalVersion");
    	try
    	{
    		// The handle is taken before getGlobalValueId, which runs its own query and closes
    		// only its own cursor.
    		SQLiteDatabase db = getWritableDatabase();
            // Targets the first row returned by query(null); if the table holds several rows, only
            // that one changes.
            String nID = getGlobalValueId();
            ContentValues initialValues = new ContentValues();
            initialValues.put("global_version", nVersion);
            db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
            // The handle is closed after each write, so the next call opens the database again.
            db.close();
    	}
    	catch (Exception e)
        {
    		 DebugLog.log(e);
    		 // On any failure the error is logged and the inherited close is called; the caller
    		 // gets no signal that the write did not happen.
    		 super.close();
        }
    }
    
    /**
     * Same steps as updateGlobalVersion, writing security_version of the first row.
     */
    public void updateSecurityVersion(int nVersion)
    {
    	DebugLog.log("updateSecurityVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("security_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    public void updateDatabaseVersion(int nVersion)
    {
    	DebugLog.log("updateDatabaseVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("database_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    public void updateTransferStatusVersion(int nVersion)
    {
    	DebugLog.log("updateTransferStatusVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("transfer_status_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }

    public void updateOfflineFileInfoDatabaseVersion(int nVersion)
    {
    	DebugLog.log("updateOfflineFileInfoDatabaseVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("offline_file_info_database_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    /**
     * monitor_server_version has a default of 0, unlike the four not-null columns, but it is
     * written the same way as the others.
     */
    public void updateMonitorServerDatabaseVersion(int nVersion)
    {
    	DebugLog.log("updateMonitorServerDatabaseVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("monitor_server_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    public void updateServerProfileListDatabaseVersion(int nVersion)
    {
    	DebugLog.log("updateServerProfileListDatabaseVersion");
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
	        String nID = getGlobalValueId();
	        ContentValues initialValues = new ContentValues();
	        initialValues.put("server_profile_list_version", nVersion);
	        db.update("globalvalue", initialValues, "_id=?", new String[]{nID});
	        db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    /**
     * Returns the _id of the first row as a string, or an empty string when the cursor is null,
     * holds no row or the read throws; the cursor is closed in each of these cases.
     */
    public String getGlobalValueId()
    {
    	String nID = "";
    	Cursor cursor = query(null);
    	if(cursor != null)
    	{
        	try
            {
        		if (cursor.moveToFirst())
                {
        			nID = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }
            catch (Exception e)
            {
            	DebugLog.log(e);
            }
            finally
            {
            	cursor.close();
            }
    	}
    	return nID;
    }
    
    /**
     * Removes the row with the given _id; a failure is logged and followed by the inherited close.
     */
    public void delete(String id)
    {
    	try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("globalvalue", "_id=?", new String[]{id});
            db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }
    
    /**
     * Inserts contentValues as a new row; SQLiteDatabase.insert returns -1 instead of throwing
     * when a not-null column is left out, so such a row is dropped without a log entry.
     */
    public void insert(ContentValues contentValues)
    {
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
            db.insert("globalvalue", null, contentValues);
        	db.close();
        }
        catch (Exception e)
        {
        	DebugLog.log(e);
        	super.close();
        }
    }
    
    /**
     * Writes contentValues into every row, since no where clause is given; within this class it is
     * called only from initGlobalTableValue.
     */
    private void update(ContentValues contentValues)
    {
    	try
        {
	    	SQLiteDatabase db = getWritableDatabase();
    		db.update("globalvalue", contentValues, null, null);
        	db.close();
        }
        catch (Exception e)
        {
        	 DebugLog.log(e);
        	 super.close();
        }
    }

    public Cursor query() {
        return query(null);
    }

	/**
	 * A null id selects all rows, any other id the row with that _id; the caller owns the returned
	 * cursor and must close it, and gets null if the query threw.
	 */
	public Cursor query(String id)
	{
        Cursor cursor = null;
        try
        {
            // The database is left open here because the returned cursor still reads from it.
            SQLiteDatabase db = getReadableDatabase();
            if(id == null){
	            cursor = db.query("globalvalue",
	            					null,
	            					null,
	            					null,
	            					null,
	            					null,
	            					null);
            }else{
	            cursor = db.query("globalvalue",
	                               null,
	                               "_id=?",
	                               new String[]{id},
	                               null,
	                               null,
	                               null);
            }
        }
        catch (Exception e)
        {
        	DebugLog.log(e);
        	super.close();
        }
        return cursor;
    }
	
	private void insertFieldToGlobalValueDatabase(String filedName) 
    {
		// Builds and runs, for example, alter table globalvalue add global_version INTEGER;
		// nothing is caught here, so an error goes to the caller.
		SQLiteDatabase db = getReadableDatabase();
	    String sql = String.format("alter table %s add %s %s",
	    		"globalvalue",
	    		filedName,
	            "INTEGER");
	    db.execSQL(sql);
    }
	
	/**
	 * Reads global_version from the first row; returns 0 when the cursor is null, there is no row
	 * or the read throws.
	 */
	public int getGlobalVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("global_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	public int getSecurityVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("security_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	public int getDatabaseVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("database_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	public int getTransferStatusVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("transfer_status_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	public int getOfflineFileInfoDatabaseVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("offline_file_info_database_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	/**
	 * Same pattern as getGlobalVersion, reading monitor_server_version.
	 */
	public int getMonitorServerDatabaseVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("monitor_server_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	public int getServerProfileListDatabaseVersion() 
    {
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			nVersion = cursor.getInt(cursor.getColumnIndex("server_profile_list_version"));
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
    }
	
	/**
	 * Checks that the column exists before reading it, so getDatabaseVersion("qsync_log_version")
	 * returns that column of the first row, while a name that is not a column returns 0 instead of
	 * throwing; the qsync and qmail columns have no dedicated getter and are read this way.
	 */
	public int getDatabaseVersion(String versionName)
	{
		int nVersion = 0;
		Cursor cursor = query(null);
	    if(cursor != null){
	    	try
	        {
	    		if (cursor.moveToFirst())
	            {
	    			if(cursor.getColumnIndex(versionName) != -1)
	    			{
	    				nVersion = cursor.getInt(cursor.getColumnIndex(versionName));
	    			}
	            }
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log(e);
	        }
	    	finally{
	    		cursor.close();
	    	}
	    }
	    return nVersion;
	}
}
