/*
 * Keeps the qidinfotable rows, which hold a qid with its access_token and refresh_token, across a
 * schema upgrade through the two hooks of QCL_IDatabaseInterface. beforeUpgradeVersion creates the
 * table if it is absent, copies every row's four data columns into maps in the caller's list,
 * newest time_used first, and drops the table. afterUpgradeVersion inserts one row per map in list
 * order. Both hooks log on entry. The shared arrayData list is the only link between the two
 * calls, and the table must exist again before the second one runs.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QidInfoDatabase implements QCL_IDatabaseInterface{

	public static final String TABLENAME_QIDINFOTABLE  = "qidinfotable";
	public static final String COLUMNNAME_ID          = "_id";
	public static final String COLUMNNAME_QID         = "qid";
	public static final String COLUMNNAME_ACCESS_TOKEN   = "access_token";
	public static final String COLUMNNAME_REFRESH_TOKEN  = "refresh_token";
    public static final String COLUMNNAME_TIMEUSED       = "time_used";    
    /**
     * All four data columns are not null, so a reinserted row needs a value for each of them.
     */
    public static final String CREATE_TABLE_SQL          = "CREATE TABLE if not exists " + TABLENAME_QIDINFOTABLE + " ("
                                                                + COLUMNNAME_ID    + " INTEGER primary key autoincrement, "
                                                                + COLUMNNAME_QID            + " text not null, "
                                                                + COLUMNNAME_ACCESS_TOKEN   + " text not null, "        
                                                                + COLUMNNAME_REFRESH_TOKEN  + " text not null, "  
                                                                + COLUMNNAME_TIMEUSED       + " DATETIME not null"
                                                                + ");";
    
    /**
     * Returns true only when the read and the drop both complete; on an exception the table is
     * left in place and arrayData may hold only some of the rows.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database,    ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        DebugLog.log("[QNAP]---QCL_QidInfoDatabase beforeUpgradeVersion");
        boolean bFlag   = false;
        Cursor  cursor  = null;
        if(database  != null && arrayData != null)
        {
            // The table is created with the same schema as CREATE_TABLE_SQL before querying, so a
            // missing table reads as empty instead of making the query throw.
            database.execSQL("CREATE TABLE if not exists " + TABLENAME_QIDINFOTABLE + " ("
                                + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
                                + COLUMNNAME_QID + " text not null, "
                                + COLUMNNAME_ACCESS_TOKEN + " text not null, "
                                + COLUMNNAME_REFRESH_TOKEN + " text not null, "
                                + COLUMNNAME_TIMEUSED       + " DATETIME not null"
                                + ");");
            
            try 
            {
                cursor = database.query(TABLENAME_QIDINFOTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
                // For an empty table the loop is skipped, the table is still dropped, and the
                // result is true.
                if(cursor != null && cursor.moveToFirst())
                {
                    do 
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();                       
                        // Columns are fetched by name without checking for -1, so a table lacking
                        // any of these columns makes getString throw; the exception is logged, the
                        // table is kept, and false is returned.
                        String qid      =cursor.getString(cursor.getColumnIndex(COLUMNNAME_QID));
                        data.put(COLUMNNAME_QID, qid);
                        
                        String access_token = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ACCESS_TOKEN));
                        data.put(COLUMNNAME_ACCESS_TOKEN, access_token);
                        
                        String refresh_token = cursor.getString(cursor.getColumnIndex(COLUMNNAME_REFRESH_TOKEN));
                        data.put(COLUMNNAME_REFRESH_TOKEN, refresh_token);
                        
                        String timeUsed   = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                        data.put(COLUMNNAME_TIMEUSED, timeUsed);
                        
                        arrayData.add(data);                        
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast() == false);
                }
                
                // The drop runs only after every row has been copied into arrayData.
                database.execSQL("DROP TABLE IF EXISTS "+TABLENAME_QIDINFOTABLE);
                bFlag   = true;
            }
            catch (Exception e) 
            {
                DebugLog.log(e);
            }
            finally{
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return bFlag;
    }

    /**
     * Rebuilds the table's rows from the maps that beforeUpgradeVersion filled, without
     * substituting defaults.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database,   ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        DebugLog.log("[QNAP]---QCL_QidInfoDatabase afterUpgradeVersion");
        boolean bFlag   = false;
        if(database  != null && arrayData != null)
        {
            try 
            {
                // An empty list inserts nothing and returns false.
                if(arrayData != null && arrayData.size()>0)
                {
                    for(int i=0; i < arrayData.size(); i++)
                    {
                        HashMap<String, Object> data = arrayData.get(i);
                        ContentValues values        = new ContentValues();
                        // Each value is cast straight from the map, so a missing key becomes a
                        // null column value, which the not null constraint rejects; insert returns
                        // -1 for that row rather than throwing, so the remaining maps are still
                        // written.
                        String qid       =(String)data.get(COLUMNNAME_QID);
                        values.put(COLUMNNAME_QID, qid);
                        
                        String access_token       =(String)data.get(COLUMNNAME_ACCESS_TOKEN);
                        values.put(COLUMNNAME_ACCESS_TOKEN, access_token);
                        
                        String refresh_token       =(String)data.get(COLUMNNAME_REFRESH_TOKEN);
                        values.put(COLUMNNAME_REFRESH_TOKEN, refresh_token);
                        
                        String timeUsed      =(String)data.get(COLUMNNAME_TIMEUSED);
                        values.put(COLUMNNAME_TIMEUSED, timeUsed);
                        
                        // No _id is given, so autoincrement numbers the rows again, with the
                        // newest row in the list receiving the lowest id.
                        database.insert(TABLENAME_QIDINFOTABLE, null, values);
                    }
                    
                    // The insert results are not checked, so true only means the loop finished
                    // without an exception.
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
