/*
 * Preserves the rows of the serverextrainfo table across a schema upgrade by implementing the two
 * upgrade hooks of QCL_IDatabaseInterface. beforeUpgradeVersion reads every row into one map per
 * row, keyed by column name, and then drops the table. afterUpgradeVersion writes those maps back
 * as new rows and fills in a default for any column the old table lacked. The caller's arrayData
 * list is the only state the two calls share, so the same list must be passed to both. The table
 * must exist again before afterUpgradeVersion runs, because that method only inserts.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QfileServerExtraInfoDatabase implements QCL_IDatabaseInterface
{
    public static final String TABLENAME_SERVER_EXTRAINFO_TABLE = "serverextrainfo";
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_SERVERUNIQUEID = "unique_id";
    public static final String COLUMNNAME_COPYMOVE_POLICY = "copymove_policy";
    public static final String COLUMNNAME_UPLOAD_POLICY   = "upload_policy";
    public static final String COLUMNNAME_DOWNLOAD_POLICY   = "download_policy";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    /**
     * Every column except _id is not null, so each insert must supply all five remaining values;
     * this is why afterUpgradeVersion substitutes defaults instead of leaving a column out.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " +TABLENAME_SERVER_EXTRAINFO_TABLE+ " (" +COLUMNNAME_ID+ " INTEGER primary key autoincrement, " +COLUMNNAME_SERVERUNIQUEID+ " text not null, " +COLUMNNAME_COPYMOVE_POLICY+ "  INTEGER not null, "+COLUMNNAME_UPLOAD_POLICY+ "  INTEGER not null, " +COLUMNNAME_DOWNLOAD_POLICY+ "  INTEGER not null, " +COLUMNNAME_TIMEUSED+" DATETIME not null);";
    
    /**
     * Returns true only when the read and the drop both complete; if an exception occurs, the
     * table is kept and arrayData may already hold some of the rows.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase database, ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        boolean bFlag   = false;
        Cursor  cursor  = null;
        // With a null database or list nothing is read or dropped and the result is false.
        if(database  != null && arrayData != null)
        {
            try 
            {
                // Sorting by time_used DESC puts the most recently used row first in arrayData,
                // and afterUpgradeVersion inserts in list order, so the newest rows receive the
                // lowest new ids.
                cursor = database.query(TABLENAME_SERVER_EXTRAINFO_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
                // An empty table makes moveToFirst return false, so the loop is skipped, the table
                // is still dropped and true is returned with nothing added.
                if(cursor != null && cursor.moveToFirst())
                {
                    do 
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        String serverUniqueID   = "";
                        // Each column is looked up by name and copied only if present, so a table
                        // from an older schema with fewer columns can still be read; any missing
                        // key is left out of the map and defaulted on reinsert.
                        if(cursor.getColumnIndex(COLUMNNAME_ID) != -1)
                        {
                            // getString returns the integer id as text, for example row id 7
                            // becomes "7"; the value stays in serverUniqueID so the fallback
                            // branch below can use it.
                            serverUniqueID      =cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
                            data.put(COLUMNNAME_ID, serverUniqueID);
                        }
                        
                        if(cursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID) != -1)
                        {
                            serverUniqueID      =cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID));
                            data.put(COLUMNNAME_SERVERUNIQUEID, serverUniqueID);
                        }
                        else
                        {
                            // Older tables without a unique id column fall back to the row id
                            data.put(COLUMNNAME_SERVERUNIQUEID, serverUniqueID);
                        }

                        if(cursor.getColumnIndex(COLUMNNAME_COPYMOVE_POLICY) != -1)
                        {
                            int copyMovePolicy      = cursor.getInt(cursor.getColumnIndex(COLUMNNAME_COPYMOVE_POLICY));
                            data.put(COLUMNNAME_COPYMOVE_POLICY, copyMovePolicy);
                        }
                        
                        if(cursor.getColumnIndex(COLUMNNAME_UPLOAD_POLICY) != -1)
                        {
                            int uploadPolicy        = cursor.getInt(cursor.getColumnIndex(COLUMNNAME_UPLOAD_POLICY));
                            data.put(COLUMNNAME_UPLOAD_POLICY, uploadPolicy);
                        }
                        
                        if(cursor.getColumnIndex(COLUMNNAME_DOWNLOAD_POLICY) != -1)
                        {
                            int downloadPolicy      = cursor.getInt(cursor.getColumnIndex(COLUMNNAME_DOWNLOAD_POLICY));
                            data.put(COLUMNNAME_DOWNLOAD_POLICY, downloadPolicy);
                        }
                        
                        if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                        {
                            String timeUsed   = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                            data.put(COLUMNNAME_TIMEUSED, timeUsed);
                        }
                        
                        arrayData.add(data);
                        cursor.moveToNext();
                    }
                    while(cursor.isAfterLast() == false);
                }
                
                // The drop sits inside the try after the read, so a failure while reading leaves
                // the old table and its data in place.
                database.execSQL("DROP TABLE IF EXISTS "+TABLENAME_SERVER_EXTRAINFO_TABLE);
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

    /**
     * Rebuilds rows from the maps that beforeUpgradeVersion collected, inserting one row per map
     * in list order.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase database,ArrayList<HashMap<String, Object>> arrayData, int iOldVersion, int iNewVersion) 
    {
        boolean bFlag   = false;
        if(database  != null && arrayData != null)
        {
            try 
            {
                // An empty list inserts nothing and returns false even though no error occurred.
                if(arrayData != null && arrayData.size()>0)
                {
                    for(int i=0; i < arrayData.size(); i++)
                    {
                        HashMap<String, Object> data = arrayData.get(i);
                        ContentValues values        = new ContentValues();
                        String serverUniqueID       ="";
                        if(data.get(COLUMNNAME_SERVERUNIQUEID) != null)
                        {
                            serverUniqueID          = (String)data.get(COLUMNNAME_SERVERUNIQUEID);
                        }
                        values.put(COLUMNNAME_SERVERUNIQUEID, serverUniqueID);
                    
                        // When a policy is missing from the map, a fixed default is used so the
                        // not null constraint holds: copy-move 999, upload 1, download 0, and an
                        // empty string for time_used.
                        int iCopyMovePolicy     = 999;
                        if(data.get(COLUMNNAME_COPYMOVE_POLICY) != null)
                        {
                            // A map value that is not an Integer throws ClassCastException, which
                            // is caught below; rows inserted before it stay, and the rows after it
                            // are skipped.
                            iCopyMovePolicy     = (Integer)data.get(COLUMNNAME_COPYMOVE_POLICY);
                        }
                        values.put(COLUMNNAME_COPYMOVE_POLICY, iCopyMovePolicy);
                    
                        int iUploadPolicy       = 1;
                        if(data.get(COLUMNNAME_UPLOAD_POLICY) != null)
                        {
                            iUploadPolicy       = (Integer)data.get(COLUMNNAME_UPLOAD_POLICY);
                        }
                        values.put(COLUMNNAME_UPLOAD_POLICY, iUploadPolicy);
                    
                        int iDownloadPolicy     = 0;
                        if(data.get(COLUMNNAME_DOWNLOAD_POLICY) != null)
                        {
                            iDownloadPolicy     = (Integer)data.get(COLUMNNAME_DOWNLOAD_POLICY);
                        }
                        values.put(COLUMNNAME_DOWNLOAD_POLICY, iDownloadPolicy);
                    
                        String timeUsed         = "";
                        if(data.get(COLUMNNAME_TIMEUSED) != null)
                        {
                            timeUsed            = (String)data.get(COLUMNNAME_TIMEUSED);
                        }
                        values.put(COLUMNNAME_TIMEUSED, timeUsed);
    
                        // _id is not put into values, so autoincrement assigns fresh ids and the
                        // old ids stored in the maps are not reused.
                        database.insert(TABLENAME_SERVER_EXTRAINFO_TABLE, null, values);
                    }
                    
                    // The insert return values are not checked, so true means every map was
                    // processed, not that every row was written.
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
