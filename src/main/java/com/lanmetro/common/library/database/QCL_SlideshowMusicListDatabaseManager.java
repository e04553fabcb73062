/*
 * Gives plain access to the bgmList table: clear it, add a row, open a cursor over every row, or
 * count its rows. Writers open and close the writable database themselves and let exceptions reach
 * the caller. Readers return a cursor that the caller must close.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class QCL_SlideshowMusicListDatabaseManager extends QCL_SQLiteDatabaseManager
{
    public QCL_SlideshowMusicListDatabaseManager(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, dbName, factory, version);
    }
    
    public QCL_SlideshowMusicListDatabaseManager(Context context)
    {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }
    
    public void deleteAll()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, null);
        db.close();
    }
    
    public void insert(ContentValues inValue)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, inValue);
        db.close();
    }
    
    public Cursor queryAll()
    {
        return query();
    }
    
    /**
     * No filter and no sort, so rows come back in the table's natural order; queryAll only
     * delegates here.
     */
    public Cursor query()
    {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(QCL_SlideshowMusicListDatabase.TABLENAME_MUSICTABLE, null, null, null, null, null, null);
    }
    
    /**
     * Opens a cursor over every row only to read its count, closes it in finally, and yields 0 if
     * the query throws.
     */
    public int getAllMusicListDataCount()
    {
        Cursor db = null;
        int count = 0;
        try
        {
            db = query();
            if (db != null)
                count = db.getCount();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (db != null)
                db.close();
        }
        return count;
    }
}
