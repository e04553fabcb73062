/*
 * Defines the SyncedViewInfoTable schema and rebuilds that table while keeping its rows. The
 * protected getters hand this table's name and column names to the inherited base type.
 * beforeUpgradeVersion copies whichever known columns each row has into maps, most recently used
 * first, then drops the table. afterUpgradeVersion recreates the table and inserts the maps again,
 * using defaults for missing values. The two calls must run in that order with the same list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_SyncedViewDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface
{
    static public final String TABLENAME_SYNCED_VIEW_TABLE = "SyncedViewInfoTable";

    /**
     * Autoincrement key; a rebuild does not keep its values, so restored rows get new ones.
     */
    final static public String COLUMNNAME_ID = "_id";
    final static public String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    final static public String COLUMNNAME_SERVER_NAME = "server_name";
    final static public String COLUMNNAME_FILE_NAME = "file_name";
    final static public String COLUMNNAME_EXTENSION = "extension";
    final static public String COLUMNNAME_CONTENT_TYPE = "content_type";
    final static public String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    final static public String COLUMNNAME_MODIFY_TIME = "modify_time";
    final static public String COLUMNNAME_INSERT_TIME = "insert_time";
    final static public String COLUMNNAME_COMPLETE_TIME = "complete_time";
    final static public String COLUMNNAME_TO_PATH = "to_path";
    final static public String COLUMNNAME_FROM_PATH = "from_path";
    final static public String COLUMNNAME_NASUID = "nas_uid";
    /**
     * Mixed case, unlike the other column names; the server profile manager filters its view on
     * this same name.
     */
    final static public String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    /**
     * Backups are read in descending order of this column.
     */
    final static public String COLUMNNAME_TIMEUSED = "time_used";
    final static public String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
    /**
     * INTEGER flag with default 0; it is the only column read and restored as a number during a
     * rebuild.
     */
    final static public String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";

    /**
     * Because of if not exists, afterUpgradeVersion can run this unconditionally.
     * server_unique_id, file_name and extension are not null. SQLite does not enforce the DATETIME
     * type, so the empty strings written for missing times are accepted.
     */
    static public final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_SYNCED_VIEW_TABLE +
                                                            " (" +
                                                                COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
                                                                COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
                                                                COLUMNNAME_SERVER_NAME + " text, " +
                                                                COLUMNNAME_FILE_NAME + " text not null, " +
                                                                COLUMNNAME_EXTENSION + " text not null, " +
                                                                COLUMNNAME_FILE_TOTAL_SIZE + " text, " +
                                                                COLUMNNAME_FROM_PATH + " text, " +
                                                                COLUMNNAME_TO_PATH + " text, " +
                                                                COLUMNNAME_CONTENT_TYPE + " text, " +
                                                                COLUMNNAME_INSERT_TIME + " DATETIME, " +
                                                                COLUMNNAME_MODIFY_TIME + " DATETIME, " +
                                                                COLUMNNAME_COMPLETE_TIME + " DATETIME, " +
                                                                COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " +
                                                                COLUMNNAME_NASUID + " text, " +
                                                                COLUMNNAME_NAS_USER_ID + " text, " +
                                                                COLUMNNAME_TIMEUSED + " DATETIME, " +
                                                                COLUMNNAME_FOLDER_SYNC + " INTEGER default 0" +
                                                                ");"; 

    /**
     * These overrides give the inherited base type the table name and the server, NAS, user, file
     * name and source path column names of this schema.
     */
    @Override
    protected String getTableName()
    {
        return TABLENAME_SYNCED_VIEW_TABLE;
    }

    @Override
    protected String getCOLUMNNAME_SERVER_UNIQUEID()
    {
        return COLUMNNAME_SERVER_UNIQUEID;
    }

    @Override
    protected String getCOLUMNNAME_NASUID()
    {
        return COLUMNNAME_NASUID;
    }

    @Override
    protected String getCOLUMNNAME_NAS_USER_ID()
    {
        return COLUMNNAME_NAS_USER_ID;
    }

    @Override
    protected String getCOLUMNNAME_FILE_NAME()
    {
        return COLUMNNAME_FILE_NAME;
    }

    @Override
    protected String getCOLUMNNAME_FROM_PATH()
    {
        return COLUMNNAME_FROM_PATH;
    }
    
    /**
     * Each field is copied only when its column exists, so an older table that lacks some columns
     * still backs up what it has. Values are kept as strings, except folder_sync_type, which is
     * kept as an Integer. The table is dropped only after a full read; any exception is logged,
     * skips the drop and returns false.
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
                cursor = inSQLiteDatabase.query(TABLENAME_SYNCED_VIEW_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
                // Order matters: afterUpgradeVersion reinserts in list order. Example: with rows
                // used at 10 and 20, the row used at 20 is listed first and receives the smaller
                // new _id.
                if(cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        // _id is backed up here, but afterUpgradeVersion does not write it back.
                        if(cursor.getColumnIndex(COLUMNNAME_ID) != -1)
                        {
                            String id = cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID));
                            data.put(COLUMNNAME_ID, id);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1)
                        {
                            String serverUniqueID = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID));
                            data.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueID);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1)
                        {
                            String severName = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME));
                            data.put(COLUMNNAME_SERVER_NAME, severName);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_FILE_NAME) != -1)
                        {
                            String fileName = cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_NAME));
                            data.put(COLUMNNAME_FILE_NAME, fileName);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_EXTENSION) != -1)
                        {
                            String extension = cursor.getString(cursor.getColumnIndex(COLUMNNAME_EXTENSION));
                            data.put(COLUMNNAME_EXTENSION, extension);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1)
                        {
                            String fileSize = cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE));
                            data.put(COLUMNNAME_FILE_TOTAL_SIZE, fileSize);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_FROM_PATH) != -1)
                        {
                            String fromPath = cursor.getString(cursor.getColumnIndex(COLUMNNAME_FROM_PATH));
                            data.put(COLUMNNAME_FROM_PATH, fromPath);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_TO_PATH) != -1)
                        {
                            String toPath = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TO_PATH));
                            data.put(COLUMNNAME_TO_PATH, toPath);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE) != -1)
                        {
                            String contentType = cursor.getString(cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE));
                            data.put(COLUMNNAME_CONTENT_TYPE, contentType);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1)
                        {
                            String insertTime = cursor.getString(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME));
                            data.put(COLUMNNAME_INSERT_TIME, insertTime);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1)
                        {
                            String modifyTime = cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME));
                            data.put(COLUMNNAME_MODIFY_TIME, modifyTime);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1)
                        {
                            String completeTime = cursor.getString(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME));
                            data.put(COLUMNNAME_COMPLETE_TIME, completeTime);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1)
                        {
                            String localFileLastModifyTime = cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME));
                            data.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, localFileLastModifyTime);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_NASUID) != -1)
                        {
                            String nasID = cursor.getString(cursor.getColumnIndex(COLUMNNAME_NASUID));
                            data.put(COLUMNNAME_NASUID, nasID);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1)
                        {
                            String nasUser = cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID));
                            data.put(COLUMNNAME_NAS_USER_ID, nasUser);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
                        {
                            String timeused = cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED));
                            data.put(COLUMNNAME_TIMEUSED, timeused);
                        }
                        if(cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC) != -1)
                        {
                            // getInt makes the map hold an Integer, which is the type the cast in
                            // afterUpgradeVersion expects.
                            int folderSync = cursor.getInt(cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC));
                            data.put(COLUMNNAME_FOLDER_SYNC, folderSync);
                        }

                        // One map per row, appended in cursor order; an empty table adds none and
                        // is still dropped.
                        inArrayData.add(data);
                        cursor.moveToNext();
                    } while(!cursor.isAfterLast());
                }

                // Drop the table
                String sql = "DROP TABLE IF EXISTS " + TABLENAME_SYNCED_VIEW_TABLE;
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
     * The table is created outside the try, so a failure there reaches the caller. Returns true
     * only when the list has rows and the loop finishes without an exception; an empty list leaves
     * a new empty table and returns false.
     */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase inSQLiteDatabase, ArrayList<HashMap<String, Object>> inArrayData, int inOldVersion, int inNewVersion)
    {
        boolean result = false;
        if(inSQLiteDatabase != null && inArrayData != null)
        {
            // Create the table first
            inSQLiteDatabase.execSQL(CREATE_TABLE_SQL);
            
            if(inArrayData != null && inArrayData.size() > 0)
            {
                try
                {
                    for(int i = 0; i < inArrayData.size(); i++)
                    {
                        // A fresh ContentValues for each map keeps one row's values out of the
                        // next.
                        HashMap<String, Object> data = inArrayData.get(i);
                        ContentValues values = new ContentValues();

                        // Each missing value falls back to a default: an empty string for text and
                        // time columns, 0 for folder_sync_type. This keeps not null columns such
                        // as server_unique_id, file_name and extension from rejecting a restored
                        // row.
                        String serverUniqueID = "";
                        if(data.get(COLUMNNAME_SERVER_UNIQUEID) != null)
                        {
                            serverUniqueID = (String) data.get(COLUMNNAME_SERVER_UNIQUEID);
                        }
                        values.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueID);

                        String severName = "";
                        if(data.get(COLUMNNAME_SERVER_NAME) != null)
                        {
                        	severName = (String) data.get(COLUMNNAME_SERVER_NAME);
                        }
                        values.put(COLUMNNAME_SERVER_NAME, severName);

                        String fileName = "";
                        if(data.get(COLUMNNAME_FILE_NAME) != null)
                        {
                            fileName = (String) data.get(COLUMNNAME_FILE_NAME);
                        }
                        values.put(COLUMNNAME_FILE_NAME, fileName);

                        String extension = "";
                        if(data.get(COLUMNNAME_EXTENSION) != null)
                        {
                            extension = (String) data.get(COLUMNNAME_EXTENSION);
                        }
                        values.put(COLUMNNAME_EXTENSION, extension);

                        String fileSize = "";
                        if(data.get(COLUMNNAME_FILE_TOTAL_SIZE) != null)
                        {
                            fileSize = (String) data.get(COLUMNNAME_FILE_TOTAL_SIZE);
                        }
                        // The file size goes back as text, matching its column type.
                        values.put(COLUMNNAME_FILE_TOTAL_SIZE, fileSize);

                        String fromPath = "";
                        if(data.get(COLUMNNAME_FROM_PATH) != null)
                        {
                            fromPath = (String) data.get(COLUMNNAME_FROM_PATH);
                        }
                        values.put(COLUMNNAME_FROM_PATH, fromPath);

                        String toPath = "";
                        if(data.get(COLUMNNAME_TO_PATH) != null)
                        {
                            toPath = (String) data.get(COLUMNNAME_TO_PATH);
                        }
                        values.put(COLUMNNAME_TO_PATH, toPath);

                        String contentType = "";
                        if(data.get(COLUMNNAME_CONTENT_TYPE) != null)
                        {
                            contentType = (String) data.get(COLUMNNAME_CONTENT_TYPE);
                        }
                        values.put(COLUMNNAME_CONTENT_TYPE, contentType);

                        String insertTiem = "";
                        if(data.get(COLUMNNAME_INSERT_TIME) != null)
                        {
                            insertTiem = (String) data.get(COLUMNNAME_INSERT_TIME);
                        }
                        values.put(COLUMNNAME_INSERT_TIME, insertTiem);

                        String modifyTime = "";
                        if(data.get(COLUMNNAME_MODIFY_TIME) != null)
                        {
                            modifyTime = (String) data.get(COLUMNNAME_MODIFY_TIME);
                        }
                        values.put(COLUMNNAME_MODIFY_TIME, modifyTime);

                        String completeTime = "";
                        if(data.get(COLUMNNAME_COMPLETE_TIME) != null)
                        {
                            completeTime = (String) data.get(COLUMNNAME_COMPLETE_TIME);
                        }
                        values.put(COLUMNNAME_COMPLETE_TIME, completeTime);

                        String localFileLastModifyTime = "";
                        if(data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null)
                        {
                            localFileLastModifyTime = (String) data.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
                        }
                        values.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, localFileLastModifyTime);

                        String nasUID = "";
                        if(data.get(COLUMNNAME_NASUID) != null)
                        {
                            nasUID = (String) data.get(COLUMNNAME_NASUID);
                        }
                        values.put(COLUMNNAME_NASUID, nasUID);

                        String nasUserId = "";
                        if(data.get(COLUMNNAME_NAS_USER_ID) != null)
                        {
                            nasUserId = (String) data.get(COLUMNNAME_NAS_USER_ID);
                        }
                        values.put(COLUMNNAME_NAS_USER_ID, nasUserId);

                        String timeUsed = "";
                        if(data.get(COLUMNNAME_TIMEUSED) != null)
                        {
                            timeUsed = (String) data.get(COLUMNNAME_TIMEUSED);
                        }
                        values.put(COLUMNNAME_TIMEUSED, timeUsed);
                        
                        int isFolderSync = 0;
                        if(data.get(COLUMNNAME_FOLDER_SYNC)!=null)
                        {
                            // Unboxing cast: a value that is not an Integer throws
                            // ClassCastException, which ends the loop. Rows already inserted stay,
                            // and the method returns false.
                            isFolderSync = (Integer)data.get(COLUMNNAME_FOLDER_SYNC);
                        }
                        values.put(COLUMNNAME_FOLDER_SYNC, isFolderSync);

                        // The values carry no _id, so SQLite assigns a new one to each row in list
                        // order.
                        inSQLiteDatabase.insert(TABLENAME_SYNCED_VIEW_TABLE, null, values);
                    }
                    result = true;
                }
                catch(Exception e)
                {
                    DebugLog.log(e);
                }
            }
        }
        
        return result;
    }
}
