/*
 * Carries the QgenieServer table through a schema upgrade by implementing the two hooks of
 * QCL_IDatabaseInterface. beforeUpgradeVersion makes sure the table exists, reads every row's
 * QgenieServerID and time_used into maps in the caller's list, and then drops the table.
 * afterUpgradeVersion inserts one new row per map in list order. The shared arrayData list carries
 * the rows between the two calls. The table must exist again before the second call, because it
 * only inserts.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QgenieServerDatabase implements QCL_IDatabaseInterface{

    public static final String TABLENAME_QGENIESERVERTABLE  = "QgenieServer";
    public static final String COLUMNNAME_ID                = "_id";
    public static final String COLUMNNAME_QGENIESERVERID    = "QgenieServerID";
    public static final String COLUMNNAME_TIMEUSED          = "time_used";    
    /**
     * Both data columns are not null, so a row can only be inserted when its map supplies both
     * values.
     */
    public static final String CREATE_TABLE_SQL             = "CREATE TABLE if not exists " +TABLENAME_QGENIESERVERTABLE+ " ("
                                                                + COLUMNNAME_ID+ " INTEGER primary key autoincrement, "
                                                                + COLUMNNAME_QGENIESERVERID+ " text not null, "
                                                                + COLUMNNAME_TIMEUSED+" DATETIME not null"
                                                                + ");";
    
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database,    ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        boolean bFlag   = false;
        Cursor  cursor  = null;
        if(database  != null && arrayData != null)
        {
            // The same schema as CREATE_TABLE_SQL is created first so the query below cannot fail
            // on a missing table; a table that did not exist is then read as empty and dropped.
            database.execSQL("CREATE TABLE if not exists " + TABLENAME_QGENIESERVERTABLE + " ("
                    + COLUMNNAME_ID+ " INTEGER primary key autoincrement, "
                    + COLUMNNAME_QGENIESERVERID + " text not null, "
                    + COLUMNNAME_TIMEUSED       + " DATETIME not null"
                    + ");");
            
            try 
            {
                cursor = database.query(TABLENAME_QGENIESERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
                // An empty table skips the loop but is still dropped, and true is returned with
                // nothing added.
                if(cursor != null && cursor.moveToFirst())
                {
                    do 
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();                       
                        // If a column is missing, getColumnIndex returns -1 and getString throws;
                        // the catch logs it, the drop is skipped, and false is returned.
                        String qgnieServerID      =cursor.getString(cursor.getColumnIndex(COLUMNNAME_QGENIESERVERID));
                        data.put(COLUMNNAME_QGENIESERVERID, qgnieServerID);

                        // Rows are read in time_used DESC order, so arrayData lists the most
                        // recently used row first.
                        String timeUsed   = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                        data.put(COLUMNNAME_TIMEUSED, timeUsed);
                        arrayData.add(data);                        
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast() == false);
                }
                
                // The drop runs only after every row has been read into arrayData.
                database.execSQL("DROP TABLE IF EXISTS "+TABLENAME_QGENIESERVERTABLE);
                bFlag   = true;
            }
            catch (Exception e) 
            {
                DebugLog.log(e);
            }
            finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return bFlag;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database,   ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        // Returns true only for a non-empty list processed without an exception; an empty list
        // gives false.
        boolean bFlag   = false;
        if(database  != null && arrayData != null)
        {
            try 
            {
                if(arrayData != null && arrayData.size()>0)
                {
                    for(int i=0; i < arrayData.size(); i++)
                    {
                        HashMap<String, Object> data = arrayData.get(i);
                        ContentValues values        = new ContentValues();
                        // No defaults are applied here, so a key missing from the map puts null
                        // into the column; the not null constraint then rejects that row, and
                        // SQLiteDatabase.insert returns -1 instead of throwing, so the loop goes
                        // on.
                        String qgnieServerID       =(String)data.get(COLUMNNAME_QGENIESERVERID);
                        values.put(COLUMNNAME_QGENIESERVERID, qgnieServerID);
                        String timeUsed      =(String)data.get(COLUMNNAME_TIMEUSED);
                        values.put(COLUMNNAME_TIMEUSED, timeUsed);
                        // _id is not supplied, so autoincrement assigns new ids, and the first map
                        // in the list, the newest row, gets the lowest one.
                        database.insert(TABLENAME_QGENIESERVERTABLE, null, values);
                    }
                    
                    bFlag   = true;
                }
            }
            catch(Exception e)
            {
                DebugLog.log(e);
            }
        }
        
        return bFlag;
    }
}
