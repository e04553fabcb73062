/*
 * Reads and writes rows of the serverProfileList table, keyed by its unique_id column, through the
 * inherited database helper. Each writer opens the writable database, runs one statement and
 * closes it. On any exception a writer logs it and closes the whole helper instead of throwing.
 * The cursor-returning queries leave the database open and make the caller responsible for closing
 * the cursor. insertOrUpdate tries an update first and falls back to the private insert, which
 * rebuilds the table once through dropAndCreateNewTableWithOldData when a strict insert fails.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_ServerProfileListDatabaseManager extends QCL_SQLiteDatabaseManager
{

    /**
     * Lets a caller pick the database file name, cursor factory and schema version; the
     * one-argument constructor uses the inherited defaults for the context instead.
     */
    public QCL_ServerProfileListDatabaseManager(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, dbName, factory, version);
    }
    
    public QCL_ServerProfileListDatabaseManager(Context context)
    {
        super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
    }
    
    /**
     * Removes every row whose unique_id equals inUniqueID, and matching no row is not an error.
     * Failures are logged and swallowed, so a caller cannot tell a failed delete from a successful
     * one.
     */
    public void delete(String inUniqueID)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("serverProfileList", "unique_id=?", new String[] {inUniqueID});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * insertOrThrow is tried first so that a failure surfaces as SQLException. The table is then
     * rebuilt from its old rows, and the same values are retried once with insert, which reports
     * failure by returning -1 rather than throwing.
     */
    private void insert(ContentValues inValue)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            try
            {
                db.insertOrThrow("serverProfileList", null, inValue);
            }
            catch(SQLException e)
            {
                DebugLog.log(e);
                dropAndCreateNewTableWithOldData(db);
                db.insert("serverProfileList", null, inValue);
            }
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Overwrites the given columns on rows that match inUniqueID; nothing is added when no row
     * matches.
     */
    public void update(ContentValues inValue, String inUniqueID)
    {
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.update("serverProfileList", inValue, "unique_id=?", new String[] {inUniqueID});
            db.close();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
    }

    /**
     * Does nothing for a null or empty id. Example: for id abc with no stored row, update reports
     * 0 rows, so unique_id=abc is put into the caller's ContentValues and insert adds the row; a
     * second call with abc then updates that row.
     */
    public void insertOrUpdate(ContentValues inValue, String inUniqueID)
    {
        if (inUniqueID != null && (inUniqueID.isEmpty() == false))
        {
            SQLiteDatabase db = getWritableDatabase();
            try
            {
                int updateCount = db.update("serverProfileList", inValue, "unique_id=?", new String[] {inUniqueID});
                if (updateCount <= 0)
                {
                    // The update matched only through its where clause, so the key must be added
                    // to the values, or the inserted row could not be found by this id later.
                    inValue.put("unique_id", inUniqueID);
                    insert(inValue);
                }
            }
            catch(Exception e)
            {
                DebugLog.log(e);
                super.close();
            }
            finally
            {
                if (db != null) db.close();
            }
        }
    }

    /**
     * Returns all rows in _id order when inUniqueID is null, otherwise only the matching rows;
     * returns null if the query throws.
     */
    public Cursor query(String inUniqueID)
    {
        Cursor result = null;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            if(inUniqueID == null)
            {
                result = db.query("serverProfileList", null, null, null, null, null, "_id ASC");
            }
            else
            {
                result = db.query("serverProfileList", null, "unique_id=?", new String[] {inUniqueID}, null, null, "_id ASC");
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }

    /**
     * Copies the named columns of the first row matching inUniqueID into a ContentValues, each
     * read as a string. Returns null when no row matches, no names are given, or a failure occurs.
     * Example: query("abc", "unique_id") on a matching row gives {unique_id=abc}.
     */
    public ContentValues query(String inUniqueID, String... inColumn)
    {
        ContentValues result = new ContentValues();
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try
        {
            cursor = db.query("serverProfileList", null, "unique_id=?", new String[] {inUniqueID}, null, null, null);
            if(cursor != null && cursor.moveToFirst())
            {
                for(String columnName : inColumn)
                {
                    result.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }

            if(result.size() > 0)
            {
                return result;
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            // The database and the cursor are closed on every path, including the early return of
            // result.
            if(db != null)
            {
                db.close();
            }
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Reads the view_serverProfileList_serverlist view instead of the table. Only when both ids
     * are null are all rows returned; otherwise both are bound to the nas_uid and NasUserUid
     * filter.
     */
    public Cursor queryByNasUid(String inNasUid, String inNasUserUid)
    {
        Cursor result = null;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            if(inNasUid == null && inNasUserUid == null)
            {
                result = db.query("view_serverProfileList_serverlist", null, null, null, null, null, "_id ASC");
            }
            else
            {
                result = db.query("view_serverProfileList_serverlist", null, "nas_uid=? and NasUserUid=?", new String[] {inNasUid, inNasUserUid}, null, null, "_id ASC");
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }
    
    public Cursor queryByUniqueId(String inUniqueId)
    {
        Cursor result = null;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            if(inUniqueId == null)
            {
                result = db.query("serverProfileList", null, null, null, null, null, "_id ASC");
            }
            else
            {
                result = db.query("serverProfileList", null, "unique_id=?", new String[] {inUniqueId}, null, null, "_id ASC");
            }
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            super.close();
        }
        return result;
    }

    /**
     * Runs query(null) only to read its row count, closes the cursor in finally, and yields 0 when
     * the query fails.
     */
    public int getDataCount()
    {
        int count = 0;
        Cursor db = null;
        try
        {
            db = query(null);
            if (db != null)
                count = db.getCount();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }
        finally
        {
            if (db != null)
                db.close();
        }
        return count;
    }

    /**
     * Appends one map per row, in _id order, holding _id and unique_id as strings where those
     * columns exist. It uses a database the caller opened and leaves that database open. An empty
     * table still returns true with nothing appended.
     */
    public boolean queryAllServerUniqueID(SQLiteDatabase inSQLiteDatabase, ArrayList<HashMap<String, Object>> inArrayData)
    {
        boolean result = false;
        if(inSQLiteDatabase != null && inArrayData != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = inSQLiteDatabase.query("serverProfileList", null, null, null, null, null, "_id ASC");
                if(cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        if(cursor.getColumnIndex("_id") != -1)
                        {
                            String serverListID = cursor.getString(cursor.getColumnIndex("_id"));
                            data.put("_id", serverListID);
                        }
                        if(cursor.getColumnIndex("unique_id") != -1)
                        {
                            String serverUniqueID = cursor.getString(cursor.getColumnIndex("unique_id"));
                            data.put("unique_id", serverUniqueID);
                        }

                        inArrayData.add(data);
                        cursor.moveToNext();
                    } while(!cursor.isAfterLast());
                }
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
     * Fills oldData through QCL_ServerProfileListDatabase.beforeUpgradeVersion with both versions
     * 0. Only when that returns true are the collected rows passed to afterUpgradeVersion on the
     * same open database.
     */
    private void dropAndCreateNewTableWithOldData(SQLiteDatabase db)
    {
        ArrayList<HashMap<String, Object>> oldData = new ArrayList<HashMap<String, Object>>();
        QCL_ServerProfileListDatabase databaseHandler = new QCL_ServerProfileListDatabase();
        if(databaseHandler.beforeUpgradeVersion(db, oldData, 0, 0))
        {
            databaseHandler.afterUpgradeVersion(db, oldData, 0, 0);
        }
    }
}
