/*
 * Defines the bgmList table, whose rows need a Name and a Path, and carries its rows across a
 * schema rebuild. beforeUpgradeVersion copies each row's Name and Path into the caller's list and
 * drops the table. afterUpgradeVersion inserts those maps back but does not create the table, so
 * the caller must recreate it between the two calls.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SlideshowMusicListDatabase implements QCL_IDatabaseInterface
{
    static final public String TABLENAME_MUSICTABLE = "bgmList";
    final static public String COLUMNNAME_ID = "_id";
    final static public String COLUMNNAME_NAME = "Name";
    final static public String COLUMNNAME_PATH = "Path";

    /**
     * Because of if not exists, running this against an existing table changes nothing; _id values
     * come from autoincrement.
     */
    static public final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_MUSICTABLE +
            " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_NAME + " text not null, " +
            COLUMNNAME_PATH + " text not null " +
            ");"; 

    /**
     * Backs up Name and Path but not _id, so restored rows get fresh ids. The table is dropped
     * even when it had no rows. If reading throws, the catch logs it, the table is kept, and false
     * is returned.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase inSQLiteDatabase, ArrayList<HashMap<String, Object>> inArrayData, int inOldVersion, int inNewVersion)
    {
        boolean result = false;
        if(inSQLiteDatabase != null && inArrayData != null)
        {
            Cursor cursor = null;
            try
            {
                // Backup the old data.
                cursor = inSQLiteDatabase.query(TABLENAME_MUSICTABLE, null, null, null, null, null, null);
                // The moveToFirst guard ensures at least one row, so the do-while may read before
                // it tests isAfterLast.
                if(cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        String fileName = cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAME));
                        data.put(COLUMNNAME_NAME, fileName);

                        String filePath = cursor.getString(cursor.getColumnIndex(COLUMNNAME_PATH));
                        data.put(COLUMNNAME_PATH, filePath);

                        inArrayData.add(data);
                        cursor.moveToNext();
                    } while(!cursor.isAfterLast());
                }

                // Drop the table
                String sql = "DROP TABLE IF EXISTS " + TABLENAME_MUSICTABLE;
                inSQLiteDatabase.execSQL(sql);
                result = true;
            }
            catch(Exception e)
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

        return result;
    }

    /**
     * Inserts one row per map, in list order. Returns true for an empty list, and also when single
     * inserts fail, since insert returns -1 rather than throwing.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase inSQLiteDatabase, ArrayList<HashMap<String, Object>> inArrayData, int inOldVersion, int inNewVersion)
    {
        boolean result = false;
        if(inSQLiteDatabase != null && inArrayData != null)
        {
            try
            {
                if(inArrayData != null && inArrayData.size() > 0)
                {
                    for(int i = 0; i < inArrayData.size(); i++)
                    {
                        HashMap<String, Object> data = inArrayData.get(i);
                        ContentValues values = new ContentValues();

                        String fileName = (String) data.get(COLUMNNAME_NAME);
                        values.put(COLUMNNAME_NAME, fileName);

                        String filePath = (String) data.get(COLUMNNAME_PATH);
                        values.put(COLUMNNAME_PATH, filePath);

                        inSQLiteDatabase.insert(TABLENAME_MUSICTABLE, null, values);
                    }
                }
                result = true;
            }
            catch(Exception e)
            {
                DebugLog.log(e);
            }
        }
        
        return result;
    }
}
