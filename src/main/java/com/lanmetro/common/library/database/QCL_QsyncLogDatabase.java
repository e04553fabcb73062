/*
 * Defines the qsynclog table's schema and migrates its rows when the database version rises.
 * beforeUpgradeVersion picks the steps from oldVersion. From version 0 it copies every row into
 * the caller's arrayData list, drops the table, recreates it from CREATE_TABLE_SQL and reinserts
 * the rows. It then falls through to the version 2 rebuild, which renames the table, creates a new
 * one, copies the rows across and drops the old copy. The list of maps is the only state shared
 * between the backup and the restore, so afterUpgradeVersionPrev must run after
 * beforeUpgradeVersionPrev on the same list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QsyncLogDatabase implements QCL_IDatabaseInterface {
    public static final String TABLENAME = "qsynclog";

    /**
     * The version 2 copy keeps these keys, while the version 0 rebuild leaves them out of its
     * inserts, so SQLite assigns new ones.
     */
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_LOGID = "log_id";
    public static final String COLUMNNAME_USER = "user";
	public static final String COLUMNNAME_NASUID = "nas_uid";
	
    public static final String COLUMNNAME_OLD_FILEPATH = "old_filepath";
    public static final String COLUMNNAME_FILEPATH = "filepath";
    public static final String COLUMNNAME_FILE_LOCALPATH = "file_local_path";
    public static final String COLUMNNAME_DISPLAYPATH = "display_path";
    /**
     * Declared as text in both schemas, yet the version 0 backup reads it with getInt and the
     * restore writes it back as an int.
     */
    public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
    public static final String COLUMNNAME_ACTION = "action";
    public static final String COLUMNNAME_IS_FOLDER = "is_folder";
    public static final String COLUMNNAME_DEVICE = "device";
    public static final String COLUMNNAME_SYNC_TYPE = "sync_type";
    public static final String COLUMNNAME_SERVER_UNIQUE_ID = "server_uid";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    
    /**
     * Executed by afterUpgradeVersionPrev after the drop; "if not exists" makes it a no-op when a
     * table of this name is still present.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLENAME + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_LOGID + " INTEGER, "
            + COLUMNNAME_USER + " text, "
            + COLUMNNAME_OLD_FILEPATH + " text, "
            + COLUMNNAME_FILEPATH + " text, "
            + COLUMNNAME_FILE_LOCALPATH + " text, "
            + COLUMNNAME_DISPLAYPATH + " text, "
            + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
            + COLUMNNAME_ACTION + " INTEGER, "
            + COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, "
            + COLUMNNAME_DEVICE + " text, "
            + COLUMNNAME_NASUID + " text, "
            + COLUMNNAME_NAS_USER_ID + " text, "
            + COLUMNNAME_SERVER_UNIQUE_ID + " text, "
            + COLUMNNAME_SYNC_TYPE + " INTEGER );";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // Case 0 rebuilds the table and then falls through to the version 2 step, so an upgrade
        // from 0 to 2 runs both steps in order. A failed step returns false, every other path true.
        switch (oldVersion) {
            case 0:
            	// Example: oldVersion 0 and newVersion 2 run this block, then the case 1 block,
            	// then reach default and return true.
            	if(newVersion>0) {
            		// Drop, recreate and restore share one transaction, so a throwable here rolls
            		// all of them back and leaves the old table as it was.
            		db.beginTransaction();
                    try {
                        // back up the rows, drop the table, then recreate it and restore the rows
                        boolean isSuccess = beforeUpgradeVersionPrev(db, arrayData, oldVersion, newVersion);
                        // The backup reports success only once the drop has run, so a false result
                        // means the old table still exists and nothing needs restoring. The
                        // restore's own result is ignored.
                        if(isSuccess)
                        	afterUpgradeVersionPrev(db, arrayData, oldVersion, newVersion);
                        db.setTransactionSuccessful();
                    } catch (Throwable t) {
                        DebugLog.log("onUpgrade, " + t.getMessage());
                        // a failed rebuild skips the version 2 upgrade
                        return false;
                    } finally {
                        // Commits if setTransactionSuccessful was reached, otherwise rolls back.
                        db.endTransaction();
                    }
            	}
            	// fall through
            case 1:
            	 // Reached directly for oldVersion 1 or by fall-through from case 0. With
            	 // newVersion 1 it is skipped and the method returns true.
            	 if(newVersion>1) {
                 		db.beginTransaction();
                     try {
                         // upgradeDatabaseToVersion2 catches SQLException itself, so only other
                         // throwables reach the catch below and cause a false result.
                         upgradeDatabaseToVersion2(db);
                         db.setTransactionSuccessful();
                     } catch (Throwable t) {
                         DebugLog.log("onUpgrade, " + t.getMessage());
                         return false;
                     } finally {
                         db.endTransaction();
                     }
                 }
            // Reached after case 1 ends without a break, and directly for any oldVersion other
            // than 0 or 1, which therefore need no migration.
            default:
                return true;
        }
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        // Does no work and returns false for any input.
        return false;

    }

    /**
     * Rebuilds the table by rename, create, copy and drop, which keeps every row's _id, unlike the
     * version 0 path.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db){
    	// The old rows wait here while the new table takes the original name. It must not match an
    	// existing table, or the rename fails.
    	String tempTableName = TABLENAME + "_temp_table";
    	String sql;
        try{
        	// 1. rename origin table
             sql = "ALTER TABLE "+TABLENAME+" RENAME TO "+tempTableName;
             // The original name has to be freed before the new table can be created under it.
             db.execSQL(sql);
             // 2. create the new table
             sql = "CREATE TABLE if not exists " + TABLENAME + " ("
                     + COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                     + COLUMNNAME_LOGID + " INTEGER, "
                     + COLUMNNAME_USER + " text, "
                     + COLUMNNAME_OLD_FILEPATH + " text, "
                     + COLUMNNAME_FILEPATH + " text, "
                     + COLUMNNAME_FILE_LOCALPATH + " text, "
                     + COLUMNNAME_DISPLAYPATH + " TEXT, "
                     + COLUMNNAME_FILE_TOTAL_SIZE + " text, "
                     + COLUMNNAME_ACTION + " INTEGER, "
                     + COLUMNNAME_IS_FOLDER + " INTEGER DEFAULT 0, "
                     + COLUMNNAME_DEVICE + " text, "
                     + COLUMNNAME_SERVER_UNIQUE_ID + " text, "
                     + COLUMNNAME_NASUID + " text, "
                     + COLUMNNAME_NAS_USER_ID + " text, "
                     + COLUMNNAME_SYNC_TYPE + " INTEGER)";
                     
             // Column order differs from CREATE_TABLE_SQL. The copy below names its columns on
             // both sides, so position does not matter.
             db.execSQL(sql);
             // 3. copy old data(tempTableName) to new table
             sql = "INSERT INTO " + TABLENAME + " (" +
             		COLUMNNAME_ID + ", " +
             		COLUMNNAME_LOGID +", " +
             		COLUMNNAME_USER + ", " +
                    COLUMNNAME_OLD_FILEPATH + ", " +
                    COLUMNNAME_FILEPATH + ", " +
                    COLUMNNAME_FILE_LOCALPATH + ", "+
                    
                    COLUMNNAME_FILE_TOTAL_SIZE + ", " +
                    COLUMNNAME_ACTION + ", " +
                    COLUMNNAME_IS_FOLDER + ", " +
                    
                    COLUMNNAME_DEVICE +", " +
                    
                    COLUMNNAME_SERVER_UNIQUE_ID +", " +
            		COLUMNNAME_NASUID +", " +
                    COLUMNNAME_NAS_USER_ID +", " +
                    COLUMNNAME_SYNC_TYPE + ")" +
            		
        			" SELECT " +
        			COLUMNNAME_ID + ", " +
        			COLUMNNAME_LOGID +", " +
             		COLUMNNAME_USER +", " +
             		COLUMNNAME_OLD_FILEPATH +", " +
             		
             		COLUMNNAME_FILEPATH +", "+
             		COLUMNNAME_FILE_LOCALPATH +", " +
             		
                    COLUMNNAME_FILE_TOTAL_SIZE + ", " +
                    COLUMNNAME_ACTION +", " +
                    COLUMNNAME_IS_FOLDER + ", " +
                    
                    COLUMNNAME_DEVICE +", " +
                    
                    COLUMNNAME_SERVER_UNIQUE_ID +", " +
             		COLUMNNAME_NASUID +", " +
                    COLUMNNAME_NAS_USER_ID +", " +
                    COLUMNNAME_SYNC_TYPE+
             		
             		" FROM " + tempTableName;
             db.execSQL(sql);
             // 4. delete old data(tempTableName)
             sql = "DROP TABLE "+tempTableName;
             db.execSQL(sql);
         }catch (SQLException e) {
             // An SQLException from any step is printed and not rethrown, so the remaining steps
             // are skipped and the method returns normally.
             e.printStackTrace();
         }
    }
    /**
     * Reads every row of the current table into arrayData as column-name maps, then drops the
     * table. Returns true only if the drop ran.
     */
    public boolean beforeUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            // A null database or list reads nothing and drops nothing, and the method returns
            // false.
            if (db != null && arrayData != null) {
                cursor = db.query(TABLENAME, null, null, null, null, null, null);
                // moveToFirst is false on an empty table, so the loop is skipped, but the table is
                // still dropped and the result is true.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        // getColumnIndex returns -1 when an older table lacks a column. The key is
                        // then left out of the map, and the restore writes its default instead.
                        if (cursor.getColumnIndex(COLUMNNAME_LOGID) != -1) {
                            data.put(COLUMNNAME_LOGID, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_LOGID)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_USER) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_USER));
                            data.put(COLUMNNAME_USER, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_OLD_FILEPATH) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_OLD_FILEPATH));
                            data.put(COLUMNNAME_OLD_FILEPATH, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILEPATH) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILEPATH));
                            data.put(COLUMNNAME_FILEPATH, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_LOCALPATH) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_LOCALPATH));
                            data.put(COLUMNNAME_FILE_LOCALPATH, value);
                        }
                        
                        if (cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1) {
                            // Stored as an Integer, which the restore's cast relies on.
                            data.put(COLUMNNAME_FILE_TOTAL_SIZE, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_ACTION) != -1) {
                            data.put(COLUMNNAME_ACTION, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_ACTION)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_IS_FOLDER) != -1) {
                            data.put(COLUMNNAME_IS_FOLDER, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_IS_FOLDER)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_DEVICE) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE));
                            data.put(COLUMNNAME_DEVICE, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NASUID) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_NASUID));
                            data.put(COLUMNNAME_NASUID, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID));
                            data.put(COLUMNNAME_NAS_USER_ID, value);
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_SYNC_TYPE) != -1) {
                            data.put(COLUMNNAME_SYNC_TYPE, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SYNC_TYPE)));
                        }
                        if (cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID) != -1) {
                            String value = cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUE_ID));
                            data.put(COLUMNNAME_SERVER_UNIQUE_ID, value);
                        }
                        // Rows are appended, so any maps already in the caller's list are also
                        // reinserted by the restore.
                        arrayData.add(data);
                        // Advancing past the last row makes isAfterLast true and ends the loop, so
                        // each row is read once.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
                // Runs only after all rows are held in memory, inside the caller's transaction, so
                // a later rollback restores the table.
                db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
                isSuccess = true;
            }
        } catch (Exception e) {
        	// Any exception, including one from the drop, is logged and leaves the result false.
        	// The finally block closes the cursor on every path.
        	DebugLog.log(e);
        } finally {
        	if(cursor!=null)
        		cursor.close();
        }
        
        return isSuccess;
    }

    /**
     * Recreates the table and inserts one row per map in arrayData, in list order. Returns true
     * unless an exception occurs after creation.
     */
    public boolean afterUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData, int oldVersion, int newVersion) {
        boolean isSuccess = false;
        // The inner null check on arrayData repeats this one and cannot fail.
        if (db != null && arrayData != null) {
            // Runs outside the try, so an error creating the table reaches the caller instead of
            // being logged here.
            db.execSQL(CREATE_TABLE_SQL);
            try {
                // An empty list leaves a fresh empty table and still returns true.
                if (arrayData != null && arrayData.size() > 0) {
                    int i = 0;
                    do {
                        HashMap<String, Object> data = arrayData.get(i);
                        ContentValues values = new ContentValues();
                        // Missing integer keys default to 0 and missing string keys to "", so no
                        // restored column is null. display_path is not carried, so it stays null.
                        int value = 0;
                        if (data.get(COLUMNNAME_LOGID) != null) {
                            // The cast holds because beforeUpgradeVersionPrev stores these values
                            // from getInt. A map of any other shape would throw
                            // ClassCastException, which the catch logs.
                            value = (Integer) data.get(COLUMNNAME_LOGID);
                        }
                        values.put(COLUMNNAME_LOGID, value);

                        String valueString = "";
                        if (data.get(COLUMNNAME_USER) != null) {
                            valueString = (String) data.get(COLUMNNAME_USER);
                        }
                        values.put(COLUMNNAME_USER, valueString);

                        valueString = "";
                        if (data.get(COLUMNNAME_OLD_FILEPATH) != null) {
                            valueString = (String) data.get(COLUMNNAME_OLD_FILEPATH);
                        }
                        values.put(COLUMNNAME_OLD_FILEPATH, valueString);

                        valueString = "";
                        if (data.get(COLUMNNAME_FILEPATH) != null) {
                            valueString = (String) data.get(COLUMNNAME_FILEPATH);
                        }
                        values.put(COLUMNNAME_FILEPATH, valueString);
                        
                        valueString = "";
                        if (data.get(COLUMNNAME_FILE_LOCALPATH) != null) {
                            valueString = (String) data.get(COLUMNNAME_FILE_LOCALPATH);
                        }
                        values.put(COLUMNNAME_FILE_LOCALPATH, valueString);

                        value = 0;
                        if (data.get(COLUMNNAME_FILE_TOTAL_SIZE) != null) {
                            value = (Integer) data.get(COLUMNNAME_FILE_TOTAL_SIZE);
                        }
                        values.put(COLUMNNAME_FILE_TOTAL_SIZE, value);

                        value = 0;
                        if (data.get(COLUMNNAME_ACTION) != null) {
                            value = (Integer) data.get(COLUMNNAME_ACTION);
                        }
                        values.put(COLUMNNAME_ACTION, value);
                        value = 0;
                        
                        if (data.get(COLUMNNAME_IS_FOLDER) != null) {
                            value = (Integer) data.get(COLUMNNAME_IS_FOLDER);
                        }
                        values.put(COLUMNNAME_IS_FOLDER, value);

                        valueString = "";
                        if (data.get(COLUMNNAME_DEVICE) != null) {
                            valueString = (String) data.get(COLUMNNAME_DEVICE);
                        }
                        values.put(COLUMNNAME_DEVICE, valueString);

                        valueString = "";
                        if (data.get(COLUMNNAME_NASUID) != null) {
                            valueString = (String) data.get(COLUMNNAME_NASUID);
                        }
                        values.put(COLUMNNAME_NASUID, valueString);
                        
                        valueString = "";
                        if (data.get(COLUMNNAME_NAS_USER_ID) != null) {
                            valueString = (String) data.get(COLUMNNAME_NAS_USER_ID);
                        }
                        values.put(COLUMNNAME_NAS_USER_ID, valueString);

                        value = 0;
                        if (data.get(COLUMNNAME_SYNC_TYPE) != null) {
                            value = (Integer) data.get(COLUMNNAME_SYNC_TYPE);
                        }
                        values.put(COLUMNNAME_SYNC_TYPE, value);
                        
                        valueString = "";
                        if (data.get(COLUMNNAME_SERVER_UNIQUE_ID) != null) {
                            valueString = (String) data.get(COLUMNNAME_SERVER_UNIQUE_ID);
                        }
                        values.put(COLUMNNAME_SERVER_UNIQUE_ID, valueString);

                        // _id is not supplied, so SQLite assigns a new key. The insert's return
                        // value is ignored, so a rejected row does not stop the loop.
                        db.insert(TABLENAME, null, values);
                        // The do-while is safe because the size check above guarantees at least
                        // one element.
                        i++;
                    } while (i < arrayData.size());
                }
                isSuccess = true;
            } catch (Exception e) {
            	// Logged and not rethrown. Rows inserted before the failure stay in place, to be
            	// committed or rolled back with the caller's transaction.
            	DebugLog.log(e);
            }
        }
        return isSuccess;
    }
}
