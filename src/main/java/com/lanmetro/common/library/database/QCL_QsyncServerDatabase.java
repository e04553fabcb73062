/*
 * Saves and restores the QsyncServer table across a schema upgrade through the two
 * QCL_IDatabaseInterface hooks. beforeUpgradeVersion copies each row's server id and time used
 * into the caller's list of maps, newest first, and then drops the table. afterUpgradeVersion
 * inserts those maps again. The caller's list carries the rows between the two calls, and the
 * table has to exist again before the second call runs.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QsyncServerDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME_QSYNCSERVERTABLE = "QsyncServer";
    public static final String COLUMNNAME_QSYNCSERVERID = "QsyncServerID";
    public static final String COLUMNNAME_TIMEUSED = "time_used";
    public static final String COLUMNNAME_ID = "_id";

    /**
     * time_used is declared DATETIME but is read and written back as a string.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists "+ TABLENAME_QSYNCSERVERTABLE +" ("+
            COLUMNNAME_ID+" INTEGER primary key autoincrement, "+
    COLUMNNAME_QSYNCSERVERID+" text not null, "+
            COLUMNNAME_TIMEUSED+" DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
        // Creating the table first lets the query succeed on a file that never had it. An empty
        // table is simply dropped and the method still returns true.
        if (db != null && data!= null) {
            db.execSQL(CREATE_TABLE_SQL);
            Cursor cursor = null;
            try{
                // Ordering by time_used descending puts the most recently used server first in
                // data.
                cursor = db.query(TABLENAME_QSYNCSERVERTABLE,null,null,null,null,null,COLUMNNAME_TIMEUSED+" DESC");
                if (cursor != null && cursor.moveToFirst())
                    do{
                        HashMap<String, Object> item_data = new HashMap<String, Object>();
                        String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_QSYNCSERVERID));
                        item_data.put(COLUMNNAME_QSYNCSERVERID, value);
                        value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                        item_data.put(COLUMNNAME_TIMEUSED, value);
                        data.add(item_data);
                        cursor.moveToNext();
                    }while(!cursor.isAfterLast());
                // The drop happens only after every row is copied; an exception skips it and the
                // method returns false.
                db.execSQL("DROP TABLE IF EXISTS "+TABLENAME_QSYNCSERVERTABLE);
                return true;
            }catch(Exception e){
                DebugLog.log(e);
            }finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> data, int oldVersion, int newVersion) {
        // Returns true only when at least one row was handed over; an empty or null list returns
        // false.
        if (db != null && data!= null) {
            if (data != null) {
                try {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            HashMap<String, Object> item_data = data.get(i);
                            ContentValues mContentVlues = new ContentValues();
                            String value = (String) item_data.get(COLUMNNAME_QSYNCSERVERID);
                            mContentVlues.put(COLUMNNAME_QSYNCSERVERID, value);
                            value = (String) data.get(i).get(COLUMNNAME_TIMEUSED);
                            mContentVlues.put(COLUMNNAME_TIMEUSED, value);
                            // Rows go in in list order, so the newest server gets the lowest new
                            // _id; the old _id values are not kept.
                            db.insert(TABLENAME_QSYNCSERVERTABLE, null, mContentVlues);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
        return false;
    }

}
