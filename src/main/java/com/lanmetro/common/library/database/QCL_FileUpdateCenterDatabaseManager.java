/*
 * Keeps a capped log table, FileUpdateCenter, in the shared default database and serves paged,
 * filtered reads of it. Every open re-runs the table DDL. insert trims the rows with the lowest
 * _id before adding new ones, so the row count stays near MAX_KEEP_LOGS. query builds a count
 * statement and a page statement from the same filters. Writes and schema setup hold mDatabaseLock
 * from the base class, while getCount and query read without it, so the count used for trimming
 * may be stale by the time the lock is taken.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public final class QCL_FileUpdateCenterDatabaseManager  extends QCL_QsyncBaseDatabase {
    /**
     * Row cap for FileUpdateCenter. insert compares getCount() against it and deletes the rows
     * with the lowest _id, which under autoincrement are the oldest inserted.
     */
    private long MAX_KEEP_LOGS = 50000;

    public QCL_FileUpdateCenterDatabaseManager(Context context){
        // Opens the database file named by QCL_SQLiteDatabaseManager.getDefaultDatabaseName and
        // hands 4 to the base class as the schema version.
        super(context, QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context), null, 4);
    }

    /**
     * The if not exists clause lets this run without error when the table already exists. The
     * column list must stay identical to the copy in onOpen, since either one may be the statement
     * that creates the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized(mDatabaseLock){
            db.execSQL( new StringBuilder()
                    .append("CREATE TABLE if not exists FileUpdateCenter (")
                    .append("_id INTEGER primary key autoincrement, ")
                    .append("server_unique_id text not null, ")
                    .append("server_name text, ")
                    .append("file_name text not null, ")
                    .append("extension text not null, ")
                    .append("file_size text, ")
                    .append("from_path text, ")
                    .append("to_path text, ")
                    .append("display_path text, ")
                    .append("task_todo text, ")
                    .append("action_type INTEGER, ")
                    .append("action_display INTEGER, ")
                    .append("content_type text, ")
                    .append("complete_time DATETIME, ")
                    .append("update_at INTEGER default 0, ")
                    .append("nas_uid text, ")
                    .append("NasUserUid text, ")
                    .append("folder_sync_type INTEGER default 0);")
                    .toString()
            );
        }
    }

    /**
     * Runs the same DDL on every open, so the table exists even when the shared file was created
     * without it. Once the table exists this has no effect, so it never adds columns to an older
     * table.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        synchronized(mDatabaseLock){
            db.execSQL( new StringBuilder()
                    .append("CREATE TABLE if not exists FileUpdateCenter (")
                    .append("_id INTEGER primary key autoincrement, ")
                    .append("server_unique_id text not null, ")
                    .append("server_name text, ")
                    .append("file_name text not null, ")
                    .append("extension text not null, ")
                    .append("file_size text, ")
                    .append("from_path text, ")
                    .append("to_path text, ")
                    .append("display_path text, ")
                    .append("task_todo text, ")
                    .append("action_type INTEGER, ")
                    .append("action_display INTEGER, ")
                    .append("content_type text, ")
                    .append("complete_time DATETIME, ")
                    .append("update_at INTEGER default 0, ")
                    .append("nas_uid text, ")
                    .append("NasUserUid text, ")
                    .append("folder_sync_type INTEGER default 0);")
                    .toString()
            );
        }
    }

    /**
     * Synchronized on this object rather than on mDatabaseLock. Each insert calls it inside its
     * mDatabaseLock block, after ending the transaction.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Counts every row in the table, across all servers. It returns 0 both when the query throws
     * and when it yields no row, so a caller cannot tell an empty table from a failed read.
     */
    public long getCount(){
        long result = 0;
        SQLiteDatabase dbInstance  = getReadableDatabase();
        String sql;
        Cursor cursor = null;
        try {
            sql = String.format("SELECT count(_id) AS totalCount FROM %s", "FileUpdateCenter");
            cursor = dbInstance.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("totalCount"));
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes at most one row before inserting. At 50000 rows nothing is deleted and the table
     * grows to 50001; from then on each call deletes one row and adds one. Returns the new row id,
     * or 0 for null input or when an exception is caught.
     */
    public long insert(ContentValues contetnvalues)
    {
        if(contetnvalues == null) return 0;
        long result = 0;

        // Read before mDatabaseLock is taken, so another writer can change the table between this
        // count and the trim.
        long count = getCount();

        String sql;
        synchronized(mDatabaseLock){
            SQLiteDatabase dbInstance = getWritableDatabase();
            try{
                dbInstance.beginTransaction();

                // The subquery picks the single lowest _id. Because the delete and the insert
                // share one transaction, a failed insert also restores the deleted row.
                if(count > MAX_KEEP_LOGS) {
                    sql = String.format("Delete FROM %s where %s = (select (%s) from %s order by %s ASC limit 1)",
                            "FileUpdateCenter",
                            "_id",
                            "_id",
                            "FileUpdateCenter",
                            "_id"
                    );
                    dbInstance.execSQL(sql);
                    DebugLog.log("171129 - One log was deleted from File update center");
                }

                result = dbInstance.insertWithOnConflict("FileUpdateCenter", null, contetnvalues, SQLiteDatabase.CONFLICT_ABORT);
                // Without this mark, endTransaction in finally rolls back both the trim and the
                // insert.
                dbInstance.setTransactionSuccessful();
            } catch(Exception e){
                DebugLog.log(e);
            }finally{
                dbInstance.endTransaction();
                // Runs after every write, whether it succeeded or failed, and still inside the
                // lock.
                close();
            }
        }
        return result;
    }

    /**
     * arrayCValues must not be null. The returned id is the one from the last insert, or 0 if
     * none ran or one failed (then the whole batch, trim included, is rolled back).
     */
    public long insert(ArrayList<ContentValues> arrayCValues){
        long result = 0;

        long count = getCount();
        long addCount = arrayCValues.size();

        String sql;

        synchronized(mDatabaseLock){
            SQLiteDatabase dbInstance = getWritableDatabase();
            try{
                dbInstance.beginTransaction();

                // Deletes exactly the overflow. With 49990 rows and 20 new ones, addRemoveCount is
                // 49990 + 20 - 50000 = 10, so the 10 lowest ids go and the table ends at 50000. If
                // the batch alone is larger than the cap, every existing row is deleted and the
                // table still ends above the cap.
                if(count + addCount > MAX_KEEP_LOGS) {
                    long addRemoveCount = (count + addCount) - MAX_KEEP_LOGS;
                    sql = String.format("Delete FROM %s where %s in (select (%s) from %s order by %s ASC limit %s)",
                            "FileUpdateCenter",
                            "_id",
                            "_id",
                            "FileUpdateCenter",
                            "_id",
                            addRemoveCount
                    );
                    dbInstance.execSQL(sql);
                    DebugLog.log(String.format("171129 - %s log was deleted from File update center",addRemoveCount));
                }

                // An empty list inserts nothing and returns 0, but it still trims when the table
                // is already over the cap: for example, 50001 rows lose one.
                for(ContentValues cv : arrayCValues){
                    result = dbInstance.insertWithOnConflict("FileUpdateCenter", null, cv, SQLiteDatabase.CONFLICT_ABORT);
                }
                dbInstance.setTransactionSuccessful();
            } catch(Exception e){
                DebugLog.log(e);
                result = 0;
            }finally{
                dbInstance.endTransaction();
                close();
            }
        }
        return result;
    }

    /**
     * Delegates to the base helper under mDatabaseLock, passing a new QCL_FileUpdateCenterDatabase
     * instance on each call, and returns whatever flag that helper gives back.
     */
    public boolean deleteByServerUniqueId(String serverUniqueId) {
        boolean result;
        synchronized(mDatabaseLock){
            result = baseDeleteByServerUnqiueId(new QCL_FileUpdateCenterDatabase(), serverUniqueId);
        }
        return result;
    }

    /**
     * Writes the number of matching rows into totalCount[0] and returns a cursor over one page of
     * them, highest _id first; the caller must close that cursor. If the count query fails,
     * totalCount[0] keeps its old value. A failure in the page query propagates to the caller.
     */
    public Cursor query(String serverUniqueId, long start, long end, String targetPath, int[] actions, String keyword, int[] totalCount){
        Cursor cursor = null;
        SQLiteDatabase dbInstance = getReadableDatabase();
        long startPosition;
        // The page size comes from the raw bounds, before start is clamped. start 20 and end 40
        // give limit 20 offset 20; start -5 and end 10 give limit 15 offset 0.
        long count = end - start;
        String sqlActionArray = "";
        String sqlCountSelect;
        String sqlServerFilter;
        String sqlPathFilter;
        String sqlCountValue;
        ArrayList<String> selectionArgs = new ArrayList<>();

        // prepare action array string format
        if(actions != null){
            // Each action is quoted, so the text column task_todo is compared as text: {1, 3}
            // becomes '1','3' once the trailing comma is cut. An empty array leaves the list blank
            // and produces in (), which SQLite accepts and which matches no row.
            for(int i : actions){
                sqlActionArray += "'" + i + "',";
            }
            if(!sqlActionArray.isEmpty()){
                sqlActionArray = sqlActionArray.substring(0, sqlActionArray.length()-1);
            }
        }

        //start to query total count by condition
        startPosition = (start < 0) ? 0 : start;

        sqlCountSelect = String.format("Select count(%s) as totalCount from %s", "_id", "FileUpdateCenter");
        sqlServerFilter = " where %s = ?"; //used to query server unique id
        sqlPathFilter = " and %s like ?"; //used to query rootFolder
        String sqlSearch = " and (%s like ? or %s like ?)";
        String sqlActionFilter = " and %s in (%s)";

        sqlCountValue = sqlCountSelect + String.format(sqlServerFilter,
                "server_unique_id"
        );
        // String.valueOf turns a null id into the text "null" rather than SQL NULL, so the filter
        // then matches only rows that store that text.
        selectionArgs.add(String.valueOf(serverUniqueId));
        if(targetPath != null && !targetPath.isEmpty()){
            sqlCountValue += String.format(sqlPathFilter,
                    "from_path"
            );
            // Prefix match on from_path. A % or _ inside targetPath still acts as a LIKE wildcard.
            selectionArgs.add(targetPath + "%");
        }
        if(keyword != null && !keyword.isEmpty()){
            sqlCountValue += String.format(sqlSearch,
                    "file_name",
                    "from_path"
            );
            // Added twice because the search clause has two placeholders, one for file_name and
            // one for from_path. The keyword may match anywhere in either column.
            selectionArgs.add("%" + keyword + "%");
            selectionArgs.add("%" + keyword + "%");
        }
        if(actions != null){
            sqlCountValue += String.format(sqlActionFilter,
                    "task_todo",
                    sqlActionArray
            );
        }
        // Both statements use the same args, so the page query must append its clauses in the same
        // order as the count query for the placeholders to line up.
        String[] args = selectionArgs.toArray(new String[0]);
        try{
            cursor = dbInstance.rawQuery(sqlCountValue, args);
            if(cursor != null && cursor.moveToFirst()){
                totalCount[0] = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }
        }catch (Exception e){
            DebugLog.log(e);
        }finally{
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }

        //start to query result by condition
        String sqlRowSelect = "Select * from %s";
        String sqlOrder = " order by %s DESC";
        String sqlLimit = " limit %s offset %s";

        String sqlResultValue;
        sqlResultValue = String.format(sqlRowSelect, "FileUpdateCenter");
        sqlResultValue += String.format(sqlServerFilter, "server_unique_id");
        if(targetPath != null && !targetPath.isEmpty()){
            sqlResultValue += String.format(sqlPathFilter,
                    "from_path"
            );
        }
        if(keyword != null && !keyword.isEmpty()){
            sqlResultValue += String.format(sqlSearch,
                    "file_name",
                    "from_path"
            );
        }
        if(actions != null){
            sqlResultValue += String.format(sqlActionFilter,
                    "task_todo",
                    sqlActionArray
            );
        }
        sqlResultValue += String.format(sqlOrder, "_id");
        // The long values are formatted straight into the SQL. When end is less than start the
        // limit is negative, which SQLite treats as no upper bound.
        sqlResultValue += String.format(sqlLimit, count, startPosition);
        // Sits outside any try, so errors here reach the caller. The returned cursor stays open.
        cursor = dbInstance.rawQuery(sqlResultValue, args);
        return cursor;
    }
}
