/*
 * Opens the server_extra_info_db database and gives read and write access to its serverextrainfo
 * table, keyed by a server's unique_id. The create statement comes from
 * QCL_QfileServerExtraInfoDatabase. insert and update stamp time_used with the current time, and
 * queries sort on it newest first. Write methods and getCount close the database when they finish.
 * query leaves the database open and returns a live cursor.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QfileServerExtraInfoDatabaseManager extends QCL_SQLiteOpenHelperManager
{
    public static final int    DATABASEVERSION_SERVER_EXTRAINFO   = 1;
    public static final String DATABASENAME_SERVER_EXTRAINFO      = "server_extra_info_db";
    /**
     * These private names must match the table and column constants in
     * QCL_QfileServerExtraInfoDatabase, or queries will address a different table.
     */
    private static final String TABLE = "serverextrainfo";
    private static final String SERVER_UNIQUE_ID        = "unique_id";
    private static final String TIME_USED               = "time_used";
    
        
    public QCL_QfileServerExtraInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory)
    {
        super(context, DATABASENAME_SERVER_EXTRAINFO, factory, DATABASEVERSION_SERVER_EXTRAINFO);
    }

     @Override
     public void onCreate(SQLiteDatabase database)
     {
         super.onCreate(database);
         // mDatabaseLock is inherited from the base class and is held while the create statement
         // runs.
         synchronized (mDatabaseLock)
         {
             database.execSQL(QCL_QfileServerExtraInfoDatabase.CREATE_TABLE_SQL);
         }
     }

     @Override
     public void onOpen(SQLiteDatabase database)
     {
         synchronized (mDatabaseLock)
         {
             // Running the create-if-not-exists statement on every open recreates the table
             // whenever it is missing at open time, and it has no effect when the table already
             // exists.
             database.execSQL(QCL_QfileServerExtraInfoDatabase.CREATE_TABLE_SQL);
         }
     }
     
     @Override
     public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
     {
         super.onUpgrade(database, oldVersion, newVersion);
     }
    
    /**
     * Returns an open cursor, and the database is not closed here because the cursor still reads
     * from it, so the caller must close the cursor. A null id returns every row, newest first.
     */
    public Cursor query(String serverUniqueId)
    {
        SQLiteDatabase db = getReadableDatabase();
        if(serverUniqueId == null)
        {
            return db.query(TABLE, null, null, null, null, null, TIME_USED + " DESC");
        }
        else
        {
            return db.query(TABLE, null, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueId}, null, null, TIME_USED + " DESC");
        }        
    }
    
    public void delete(String serverUniqueId)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueId});
        db.close();
    }
    
    public void insert(ContentValues values)
    {
        // This puts time_used into the caller's ContentValues, so the object passed in is changed.
        values.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db=getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }
    
    private String getDateTimeNow()
    {
        String timeNow="";
        // The fixed-width, zero-padded pattern makes the text order of time_used match time order,
        // which the DESC sorts rely on; SimpleDateFormat formats in the device's default time
        // zone.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=new Date();
        timeNow=dateFormat.format(date);
        return timeNow;
    }   
    
    public void update(ContentValues values, String serverUniqueId)
    {
        values.put(TIME_USED, getDateTimeNow());
        SQLiteDatabase db=this.getWritableDatabase();
        db.update(TABLE, values, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueId});
        db.close();
    }

    /**
     * Returns the number of rows matching the id, which is 0 when none match, or -1 when the id is
     * null or the query throws.
     */
    public int getCount(String serverUniqueId)
    {
        int iCount = -1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor primaryCursor = null;
        try 
        {
            if(serverUniqueId != null)
            {
                primaryCursor = db.query(TABLE, null, SERVER_UNIQUE_ID + "=?", new String[]{serverUniqueId}, null, null, TIME_USED + " DESC");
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
        return iCount;
    }
}
