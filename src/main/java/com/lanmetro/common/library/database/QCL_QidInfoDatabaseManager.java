/*
 * Provides reads and writes on qidinfotable, keyed by qid, on top of QCL_SQLiteDatabaseManager,
 * with the database name and version supplied by the caller. The create statement comes from
 * QCL_QidInfoDatabase and runs both on create and on every open. insert and update stamp time_used
 * with the current time unless the update is told not to. Queries sort newest first. Write methods
 * and getCount close the database when they finish. The query methods return live cursors that the
 * caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QidInfoDatabaseManager extends QCL_SQLiteDatabaseManager {
	
    /**
     * super.onCreate is not called here; only the table creation runs, under the inherited
     * mDatabaseLock.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock) 
        {
            db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        synchronized (mDatabaseLock)
        {
        	// The create-if-not-exists statement recreates the table whenever it is missing at
        	// open time, and it has no effect otherwise.
        	db.execSQL(QCL_QidInfoDatabase.CREATE_TABLE_SQL);
        }
    }
    
	public QCL_QidInfoDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	//Delete All Data
	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, null, null);
		db.close();
	}
		
	//Delete Single Data by qid
	public void delete( String qid )
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete( 	QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
					QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", 
					new String[] {qid});		
		db.close();
	}	
	
	//Insert Data
	public void insert(ContentValues values) {
		// Adds time_used to the caller's ContentValues, so that object is changed by this call.
		values.put( QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, 
					getDateTimeNow() );
		
		SQLiteDatabase db = getWritableDatabase();
		db.insert( 	QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
					null, 
					values );
		
		db.close();
	}
		
	//Update Data
	public void update(ContentValues values, String qid)
	{
		values.put( QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED, 
					getDateTimeNow() );
		
		SQLiteDatabase db = getWritableDatabase();
		db.update( 	QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
					values, 
					QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", 
					new String[]{qid} );
		
		db.close();
	}
	
	//Update Data with choice
	public void update(ContentValues values, String qid, boolean isUpdateTime)
	{
		// Passing false keeps the row's stored time_used, so its position in the newest-first
		// query order stays the same.
		if( isUpdateTime ){            
            values.put( QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED,  
                            getDateTimeNow() );
        }
                
        SQLiteDatabase db = getWritableDatabase();
        db.update(  QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
                    values, 
                    QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", 
                    new String[]{qid} );
        
        db.close();
	}
	
	//Query All Data 
	public Cursor query()
	{
		// Passes null, which makes the single-argument query return every row.
		return query( null );
	}
	//Query Single data by qid
	public Cursor query(String qid)
	{
		// The database stays open so the returned cursor can read from it, and the caller must
		// close the cursor.
		SQLiteDatabase db = getReadableDatabase();
		
		if(qid == null){
			return db.query( 	QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
								null, 
								null, 
								null, 
								null, 
								null, 
								QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		else{
			return db.query( 	QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
								null, 
								QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", 
								new String[]{qid}, 
								null, 
								null, 
								QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
	}
	
	/**
	 * Returns the number of rows with this qid, which is 0 when none match, or -1 when qid is null
	 * or the query throws.
	 */
	public int getCount(String qid)
	{	    
	    int iCount = -1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor primaryCursor = null;
        try 
        {
            if(qid != null)
            {
                primaryCursor = db.query(   QCL_QidInfoDatabase.TABLENAME_QIDINFOTABLE, 
                                                                    null, 
                                                                    QCL_QidInfoDatabase.COLUMNNAME_QID + "=?", 
                                                                    new String[]{qid}, 
                                                                    null, 
                                                                    null, 
                                                                    QCL_QidInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
            }

            if(primaryCursor != null)
            {
                iCount = primaryCursor.getCount();
            }
            
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        finally
        {
            if(primaryCursor != null)
            {
                primaryCursor.close();                
            }
        }
        
        db.close();        
        return   iCount;
	}
	
	//Get Now Time
	private String getDateTimeNow(){
		String timeNow="";
		// The zero-padded, fixed-width pattern makes the text order of time_used match time order,
		// which the DESC sorts depend on; the time is formatted in the device's default time zone.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=new Date();
		timeNow=dateFormat.format(date); 
		return timeNow;
	}	
}
