/*
 * Defines the SQLite layout of the offline file info table and two views over it, and migrates
 * older copies of that table to the current layout. beforeUpgradeVersion is the entry point: it
 * enters at the case for the stored version and falls through every later step up to the target,
 * each step in its own transaction. Databases at version 3 or below are rebuilt wholesale:
 * beforeUpgradeVersionPrev reads each row into the caller's backup list and drops the table, then
 * afterUpgradeVersionPrev recreates it and reinserts the list. Later steps either move the table
 * aside, create the new layout, copy rows across by column name and drop the old copy, or add a
 * view. The column-name constants are shared by the schema strings, the copy statements, the
 * backup map keys and the view definitions, so changing one changes all of them.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state; every method works only on the SQLiteDatabase passed in, and the
 * upgrade hooks come from QCL_IDatabaseInterface, which the caller drives.
 */
public class QCL_OfflineFileInfoDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface
{
	/**
	 * Rebuilds the table with a fixed schema that adds display_path and keeps the autoincrement
	 * _id, using the same rename, create, copy and drop sequence as the later steps.
	 */
	@Deprecated
	private void upgradeDatabaseToVersion4(SQLiteDatabase db)
	{
		String strExec = "";
		// 1. Rename database to other name.
		final String str_offline_temp_table = "offline_temp_table";
		// SQLite's ALTER TABLE cannot change column lists or constraints, so the table is moved
		// aside under a temporary name and the target name is freed for the new layout; if that
		// temporary name is already taken, this throws and the step fails.
		strExec = "ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + str_offline_temp_table;
		db.execSQL(strExec);
		// 2. Create sql table with schemal
		strExec = "CREATE TABLE OfflineFileInfoTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_unique_id text NOT NULL, server_name text, "
				+ "file_name text NOT NULL, extension text NOT NULL, file_size text, from_path text, to_path text, display_path TEXT, old_path text, "
				+ "task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, "
				+ "insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, "
				+ "image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, "
				+ "time_used DATETIME, mark_deleted INTEGER DEFAULT 0, folder_sync_type INTEGER DEFAULT 0)";
		// The literal schema fixes this step's layout, so later edits to CREATE_TABLE_SQL cannot
		// change what a version 4 upgrade produces.
		db.execSQL(strExec);
		// 3. restore data to new database
		strExec = "INSERT INTO %s ("
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s)"
				+ " SELECT "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s FROM %s";
		// The column list appears twice, once as INSERT targets and once as SELECT sources, so
		// values move by name rather than by position; both halves must keep the same order and
		// count as the placeholders, 31 per side here plus the two table names.
		strExec = String.format(strExec, 
				TABLENAME_OFFLINE_FILE_INFO_TABLE, 
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				str_offline_temp_table);
		// Copying _id explicitly keeps each row's id unchanged across the rebuild.
		db.execSQL(strExec);
		
		// 4. drop old table.
		strExec = "DROP TABLE " + str_offline_temp_table;
		// The temporary table is dropped only after the copy succeeds; a throw before this leaves
		// the caller's transaction to roll back the rename too.
		db.execSQL(strExec);
	}
	
	/**
	 * Adds the parent_dir column by rebuilding the table; copied rows keep their _id and get NULL
	 * in parent_dir, since the new column is not in the copy lists.
	 */
	private void upgradeDatabaseToVersion5(SQLiteDatabase db)
	{
		String strExec = "";
		// 1. Rename database to other name.
		final String str_offline_temp_table = "offline_temp_table";
		// Same temporary name as the other rebuild steps, which is safe only because each step
		// drops it before the next step renames again.
		strExec = "ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + str_offline_temp_table;
		db.execSQL(strExec);
		// 2. Create sql table with schemal
		strExec = "CREATE TABLE OfflineFileInfoTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_unique_id text NOT NULL, server_name text, "
				+ "file_name text NOT NULL, extension text NOT NULL, file_size text, from_path text, to_path text, display_path text, parent_dir text, old_path text, "
				+ "task_status text, task_action text, task_todo text, content_type text, link_id text, duration text, "
				+ "insert_time DATETIME, modify_time DATETIME, complete_time DATETIME, network_policy text, overwrite_policy text, conflict_policy text, "
				+ "image_url text, file_id text, type text, local_file_last_modify_time DATETIME, nas_uid text, NasUserUid text, device_wiped text, "
				+ "time_used DATETIME, mark_deleted INTEGER DEFAULT 0, folder_sync_type INTEGER DEFAULT 0)";
		// This literal layout has parent_dir but no setOffline column; setOffline appears only
		// later, through CREATE_TABLE_SQL in the version 7 step.
		db.execSQL(strExec);
		// 3. restore data to new database
		strExec = "INSERT INTO %s ("
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s)"
				+ " SELECT "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s FROM %s";
		// 32 placeholders per side: the version 4 columns plus display_path, which this step now
		// copies; the first argument is the target table and the last is the source.
		strExec = String.format(strExec, 
				TABLENAME_OFFLINE_FILE_INFO_TABLE, 
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_DISPLAY_PATH,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_DISPLAY_PATH,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				str_offline_temp_table);
		// All rows move in one statement, so within the surrounding transaction either every row
		// is copied or none is.
		db.execSQL(strExec);
		
		// 4. drop old table.
		strExec = "DROP TABLE " + str_offline_temp_table;
		db.execSQL(strExec);
	}
	
	/**
	 * The view is created with "if not exists", so this is a no-op when afterUpgradeVersionPrev
	 * already made it during a rebuild from version 3 or below.
	 */
	private void upgradeDatabaseToVersion6(SQLiteDatabase db)
	{
		// Add view for team folder.
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
	}
	
	/**
	 * Rebuilds the table to match CREATE_TABLE_SQL, which adds the setOffline column; that column
	 * is not in the copy lists, so each copied row takes its default of 0.
	 */
	private void upgradeDatabaseToVersion7(SQLiteDatabase db)
	{
		String strExec = "";
		// 1. Rename database to other name.
		final String str_offline_temp_table = "offline_temp_table";
		strExec = "ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + str_offline_temp_table;
		db.execSQL(strExec);
		// 2. Create sql table with schemal
		strExec = CREATE_TABLE_SQL.replace("if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE, TABLENAME_OFFLINE_FILE_INFO_TABLE);
		// The statement comes from CREATE_TABLE_SQL with "if not exists " stripped, so a table
		// still holding the target name makes it throw instead of being silently kept with the old
		// layout.
		db.execSQL(strExec);
		// 3. restore data to new database
		strExec = "INSERT INTO %s ("
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s)"
				+ " SELECT "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, "
				+ "%s, %s, %s FROM %s";
		// 33 placeholders per side: the version 5 columns plus parent_dir, with setOffline left
		// out so it takes its declared default.
		strExec = String.format(strExec, 
				TABLENAME_OFFLINE_FILE_INFO_TABLE, 
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_DISPLAY_PATH,
				COLUMNNAME_PARENT_DIR,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				COLUMNNAME_ID,
				COLUMNNAME_SERVER_UNIQUEID,
				COLUMNNAME_SERVER_NAME,
				COLUMNNAME_FILE_NAME,
				COLUMNNAME_EXTENSION,
				COLUMNNAME_FILE_TOTAL_SIZE,
				COLUMNNAME_FROM_PATH,
				COLUMNNAME_TO_PATH,
				COLUMNNAME_DISPLAY_PATH,
				COLUMNNAME_PARENT_DIR,
				COLUMNNAME_OLD_PATH,
				COLUMNNAME_TASK_STATUS,
				COLUMNNAME_TASK_ACTION,
				COLUMNNAME_TASK_TODO,
				COLUMNNAME_CONTENT_TYPE,
				COLUMNNAME_LINK_ID,
				COLUMNNAME_DURATION,
				COLUMNNAME_INSERT_TIME,
				COLUMNNAME_MODIFY_TIME,
				COLUMNNAME_COMPLETE_TIME,
				COLUMNNAME_NETWORK_POLICY,
				COLUMNNAME_OVERWRITE_POLICY,
				COLUMNNAME_CONFLICT_POLICY,
				COLUMNNAME_IMAGE_URL,
				COLUMNNAME_FILE_ID,
				COLUMNNAME_TYPE,
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME,
				COLUMNNAME_NASUID,
				COLUMNNAME_NAS_USER_ID,
				COLUMNNAME_DEVICE_WIPED,
				COLUMNNAME_TIMEUSED,
				COLUMNNAME_MARK_DELETED,
				COLUMNNAME_FOLDER_SYNC,
				
				str_offline_temp_table);
		// Row ids are preserved here as in the other rebuild steps.
		db.execSQL(strExec);
		
		// 4. drop old table.
		strExec = "DROP TABLE " + str_offline_temp_table;
		// Dropping the moved-aside table frees the temporary name for any later rebuild step.
		db.execSQL(strExec);
	}
	
	/**
	 * Like the team folder view, this uses "if not exists", so running it on a database that
	 * already has the view changes nothing.
	 */
	private void upgradeDatabaseToVersion8(SQLiteDatabase db)
	{
		// Add view for path prefix.
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL);
	}
	
	/**
	 * Shared by the schema strings, the copy statements, both views and getTableName, so the
	 * backup query, the drop and the inserts all hit this name.
	 */
	public static final String TABLENAME_OFFLINE_FILE_INFO_TABLE = "OfflineFileInfoTable";
	
	/**
	 * The copy steps carry this column across, but afterUpgradeVersionPrev does not insert it, so
	 * rows rebuilt from version 3 or below receive new ids.
	 */
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
	public static final String COLUMNNAME_SERVER_NAME = "server_name";
	public static final String COLUMNNAME_FILE_NAME = "file_name";
	public static final String COLUMNNAME_EXTENSION = "extension";
	public static final String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
	public static final String COLUMNNAME_FROM_PATH = "from_path";
	public static final String COLUMNNAME_TO_PATH = "to_path";
	public static final String COLUMNNAME_DISPLAY_PATH = "display_path";
	/**
	 * Added in the version 5 step; the team folder view matches on it as well as on from_path.
	 */
	public static final String COLUMNNAME_PARENT_DIR = "parent_dir";
	public static final String COLUMNNAME_OLD_PATH = "old_path";
	public static final String COLUMNNAME_TASK_STATUS = "task_status";
	public static final String COLUMNNAME_TASK_ACTION = "task_action";
	public static final String COLUMNNAME_TASK_TODO = "task_todo";
	public static final String COLUMNNAME_CONTENT_TYPE = "content_type";
	public static final String COLUMNNAME_LINK_ID = "link_id";
	public static final String COLUMNNAME_DURATION = "duration";
	
	public static final String COLUMNNAME_INSERT_TIME = "insert_time";
	public static final String COLUMNNAME_MODIFY_TIME = "modify_time";
	
	public static final String COLUMNNAME_COMPLETE_TIME = "complete_time";
	public static final String COLUMNNAME_NETWORK_POLICY = "network_policy";
	public static final String COLUMNNAME_OVERWRITE_POLICY = "overwrite_policy";
	public static final String COLUMNNAME_CONFLICT_POLICY = "conflict_policy";
	public static final String COLUMNNAME_IMAGE_URL = "image_url";
	public static final String COLUMNNAME_FILE_ID = "file_id";
	public static final String COLUMNNAME_TYPE = "type";
	public static final String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
	
	public static final String COLUMNNAME_NASUID = "nas_uid";
	/**
	 * Unlike the other column names, this one is mixed case; since it is used both as the column
	 * name and as the backup map key, both uses follow this exact string.
	 */
	public static final String COLUMNNAME_NAS_USER_ID="NasUserUid";
	public static final String COLUMNNAME_DEVICE_WIPED="device_wiped";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	/**
	 * Stored as INTEGER default 0, and backed up and restored as an Integer rather than a String.
	 */
	public static final String COLUMNNAME_MARK_DELETED = "mark_deleted";
	/**
	 * Appears only in CREATE_TABLE_SQL; neither the copy steps nor the backup and restore carry
	 * it, so it starts at 0 for every migrated row.
	 */
	public static final String COLUMNNAME_SET_OFFLINE = "setOffline";
	/**
	 * Both select arms of the path prefix view keep only rows where this column equals 2.
	 */
	public static final String COLUMNNAME_FOLDER_SYNC = "folder_sync_type";
	
	/**
	 * Output column of the team folder view; it holds the from_path or parent_dir value that
	 * matched the team folder pattern.
	 */
	public static final String COLUMNNAME_VIEW_TEAMFOLDER = "teamFolder";
	/**
	 * Output column of the path prefix view, holding the leading segment of from_path that the
	 * view computes.
	 */
	public static final String COLUMNNAME_VIEW_PATHPREFIX = "PathPrefix";
	/**
	 * View name; a later "CREATE VIEW if not exists" with this name does nothing, so changing the
	 * view definition needs the old view dropped first.
	 */
	public static final String VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER = "view_offlineFileInfoTableTeamFolder";
	/**
	 * View name; the same "if not exists" rule applies as for the team folder view.
	 */
	public static final String VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX = "view_offlineFileInfoTable_PathPrefix";
	
	/**
	 * Current full layout, 34 columns from _id to folder_sync_type; "if not exists" lets
	 * afterUpgradeVersionPrev run it safely, and the version 7 step strips that clause so the
	 * statement fails if the table is still present.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " ("
			+ COLUMNNAME_ID +							" INTEGER primary key autoincrement, "
    		+ COLUMNNAME_SERVER_UNIQUEID + 				" text not null, "
    		+ COLUMNNAME_SERVER_NAME + 					" text, "
    		+ COLUMNNAME_FILE_NAME + 					" text not null, "
    		+ COLUMNNAME_EXTENSION + 					" text not null, "
    		+ COLUMNNAME_FILE_TOTAL_SIZE + 				" text, "
    		+ COLUMNNAME_FROM_PATH + 					" text, "
    		+ COLUMNNAME_TO_PATH + 						" text, "
    		+ COLUMNNAME_DISPLAY_PATH + 				" text, "
    		+ COLUMNNAME_PARENT_DIR +					" text, "
    		+ COLUMNNAME_OLD_PATH + 					" text, "
    		+ COLUMNNAME_TASK_STATUS + 					" text, "
    		+ COLUMNNAME_TASK_ACTION + 					" text, "
    		+ COLUMNNAME_TASK_TODO + 					" text, "
    		+ COLUMNNAME_CONTENT_TYPE + 				" text, "
    		+ COLUMNNAME_LINK_ID + 						" text, "
    		+ COLUMNNAME_DURATION + 					" text, "
  
    		+ COLUMNNAME_INSERT_TIME + 					" DATETIME, "
    		+ COLUMNNAME_MODIFY_TIME + 					" DATETIME, "					
    		+ COLUMNNAME_COMPLETE_TIME + 				" DATETIME, "					
    		+ COLUMNNAME_NETWORK_POLICY + 				" text, "
    		
    		+ COLUMNNAME_OVERWRITE_POLICY +				" text, "
    		+ COLUMNNAME_CONFLICT_POLICY +				" text, "
    		+ COLUMNNAME_IMAGE_URL + 					" text, "
    		+ COLUMNNAME_FILE_ID +						" text, "
    		+ COLUMNNAME_TYPE +							" text, "
    		+ COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + 	" DATETIME, "
    		+ COLUMNNAME_NASUID + 						" text, "	
    		+ COLUMNNAME_NAS_USER_ID +					" text, "
    		+ COLUMNNAME_DEVICE_WIPED + 				" text, "
    		+ COLUMNNAME_TIMEUSED + 					" DATETIME, " 
    		+ COLUMNNAME_MARK_DELETED + 					" INTEGER default 0, " 
    		+ COLUMNNAME_SET_OFFLINE + 					" INTEGER default 0, "
    		+ COLUMNNAME_FOLDER_SYNC + 					" INTEGER default 0" + ");"; 
	
	public static final String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL = String.format(
					"CREATE VIEW if not exists %s AS SELECT * FROM\n(\n"
					+"SELECT %s AS %s,%s,%s,%s FROM %s WHERE (from_path LIKE 'qtf://________________________________________/')\n"
					+"UNION ALL\n"
					+"SELECT %s AS %s,%s,%s,%s FROM %s WHERE (parent_dir LIKE 'qtf://________________________________________/')\n"
					+")\nGROUP BY %s",
					VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER,
					COLUMNNAME_FROM_PATH,
					COLUMNNAME_VIEW_TEAMFOLDER,
					COLUMNNAME_SERVER_UNIQUEID,
					COLUMNNAME_NASUID,
					COLUMNNAME_NAS_USER_ID, 
					TABLENAME_OFFLINE_FILE_INFO_TABLE,
					COLUMNNAME_PARENT_DIR,
					COLUMNNAME_VIEW_TEAMFOLDER,
					COLUMNNAME_SERVER_UNIQUEID,
					COLUMNNAME_NASUID,
					COLUMNNAME_NAS_USER_ID, 
					TABLENAME_OFFLINE_FILE_INFO_TABLE, 
					COLUMNNAME_VIEW_TEAMFOLDER
				);
	
	/**
	 * Used both as the literal prefix the view returns and, with "%" appended, as the LIKE pattern
	 * that chooses between the two select arms.
	 */
	private static final String HOMEQSYNC = "/home/.Qsync/";
	/**
	 * Rows under /home/.Qsync/ yield substr(from_path, 1, 13), which is always "/home/.Qsync/".
	 * Other rows yield the first segment with both slashes: for "/Public/docs/a.txt",
	 * substr(from_path, 2) is "Public/docs/a.txt", instr finds "/" at 7, and substr(from_path, 1,
	 * 8) gives "/Public/". With no later slash, instr returns 0 and the prefix is just the first
	 * character. UNION drops duplicate prefixes.
	 */
	public static final String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL = String.format(
			"CREATE VIEW if not exists %s AS SELECT substr(%s, 1, length('%s')) AS %s FROM %s WHERE %s LIKE '%s' and %s = 2\n"
			+ "UNION SELECT substr(%s, 1, instr(substr(%s, 2), '/') + 1) AS %s FROM %s WHERE %s NOT LIKE '%s' and %s = 2",
			VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX,
			COLUMNNAME_FROM_PATH,
			HOMEQSYNC,
			COLUMNNAME_VIEW_PATHPREFIX,
			TABLENAME_OFFLINE_FILE_INFO_TABLE,
			COLUMNNAME_FROM_PATH,
			HOMEQSYNC + "%",
			COLUMNNAME_FOLDER_SYNC,
			
			COLUMNNAME_FROM_PATH,
			COLUMNNAME_FROM_PATH,
			COLUMNNAME_VIEW_PATHPREFIX,
			TABLENAME_OFFLINE_FILE_INFO_TABLE,
			COLUMNNAME_FROM_PATH,
			HOMEQSYNC + "%",
			COLUMNNAME_FOLDER_SYNC			
			);
	
	/**
	 * Runs every step from iUpgradeFromVersion up to iNewVersion in order, because the cases have
	 * no break. Entering at 5 with iNewVersion 8 runs steps 6, 7 and 8. Each step has its own
	 * transaction, so steps finished before a failure stay committed. Returns false when a step
	 * fails and true otherwise. A from-version above 7 does nothing.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> objBackupList, int iUpgradeFromVersion, int iNewVersion)
	{
		// A failed upgrade step stops the remaining steps.
		switch(iUpgradeFromVersion)
		{
			// A from-version outside 0 to 7, including a negative one, matches no case and the
			// method returns true without touching the database.
			case 0:	// fall through
			case 1:
			case 2:
			case 3:
				// Steps 0 to 3 share one full rebuild, which already produces the layout of
				// CREATE_TABLE_SQL; the following steps still run on top of it because of the
				// fall-through.
				if (iNewVersion > 3)		// Databse to force update to next version first.
				{
					// The backup-and-drop and the recreate-and-reinsert share this transaction, so
					// a throw in either rolls back the drop and the old table survives.
					db.beginTransaction();
			        try
			        {
			        	// The rebuild runs only when the backup step reports success; whatever
			        	// either helper returns, the transaction is still marked successful, and
			        	// only a thrown error makes this method return false.
			        	if(beforeUpgradeVersionPrev(db, objBackupList, iUpgradeFromVersion, iNewVersion))
			        	{
			        		afterUpgradeVersionPrev(db, objBackupList, iUpgradeFromVersion, iNewVersion);
			        	}
			        	
			            db.setTransactionSuccessful();
			        }
			        catch (Throwable e)
			        {
			        	// Returning inside the try still runs the finally block, which ends the
			        	// transaction without it being marked successful, so this step's changes
			        	// roll back.
			        	DebugLog.log("onUpgrade, " + e.getMessage());
			        	return false;
			        }
			        finally
			        {
			        	db.endTransaction();
			        }
				}
			// Entry point for a version 4 database; a version 0 to 3 database also arrives here
			// after its rebuild.
			case 4:
				// Each step checks the target separately, so from 0 with iNewVersion 6 the run is
				// rebuild, 5 and 6, and steps 7 and 8 are skipped.
				if(iNewVersion > 4)
				{
					db.beginTransaction();
					try
					{
						// The step renames, creates, copies and drops inside this transaction; a
						// failure in any of those statements undoes all of them, including the
						// rename.
						this.upgradeDatabaseToVersion5(db);
						db.setTransactionSuccessful();
					}
					catch(Throwable e)
					{
						DebugLog.log("onUpgrade, " + e.getMessage());
						return false;
					}
					finally
					{
						db.endTransaction();	
					}
				}	
			// Only adds a view, yet still gets its own transaction so a failure returns false
			// without affecting the steps already committed.
			case 5:
				if(iNewVersion > 5)
				{
					db.beginTransaction();
					try
					{
						this.upgradeDatabaseToVersion6(db);
						db.setTransactionSuccessful();
					}
					catch(Throwable e)
					{
						DebugLog.log("onUpgrade, " + e.getMessage());
						return false;
					}
					finally
					{
						db.endTransaction();	
					}
				}
			// Rebuilds the table to the CREATE_TABLE_SQL layout, the only step that adds
			// setOffline.
			case 6:
				if(iNewVersion > 6)
				{
					db.beginTransaction();
					try
					{
						// Runs after step 6 on the same connection, so the team folder view
						// already exists when the table is moved aside and recreated here.
						this.upgradeDatabaseToVersion7(db);
						db.setTransactionSuccessful();
					}
					catch(Throwable e)
					{
						DebugLog.log("onUpgrade, " + e.getMessage());
						return false;
					}
					finally
					{
						db.endTransaction();	
					}
				}
			// Last step; the break after it ends the fall-through chain.
			case 7:
				if(iNewVersion > 7)
				{
					db.beginTransaction();
					try
					{
						this.upgradeDatabaseToVersion8(db);
						db.setTransactionSuccessful();
					}
					catch(Throwable e)
					{
						DebugLog.log("onUpgrade, " + e.getMessage());
						return false;
					}
					finally
					{
						db.endTransaction();	
					}
				}
				// Without this break the switch would simply end here anyway, since this is the
				// last case.
				break;
		}
		// Reached when every step that ran succeeded, when none was needed, or when the
		// from-version matched no case.
		return true;
	}

	/**
	 * Returns false unconditionally and does no work; all migration happens in
	 * beforeUpgradeVersion.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> objBackupList, int iUpgradeFromVersion, int iNewVersion)
	{
		return false;
	}

	/**
	 * Used by beforeUpgradeVersionPrev for its query and drop and by afterUpgradeVersionPrev for
	 * its inserts.
	 */
	@Override
	public String getTableName()
	{
		return TABLENAME_OFFLINE_FILE_INFO_TABLE;
	}
	
	/*
	 * private variable for upgrade or database leverage only.
	 */
	@Override
	protected String getCOLUMNNAME_FILE_NAME(){return COLUMNNAME_FILE_NAME;}
	/**
	 * These overrides answer the inherited column-name hooks with this table's constants, so the
	 * base column class sees the same names as the schema here.
	 */
	@Override
	protected String getCOLUMNNAME_FROM_PATH(){return COLUMNNAME_FROM_PATH;}
	@Override
	protected String getCOLUMNNAME_NASUID(){return COLUMNNAME_NASUID;}
	@Override
	protected String getCOLUMNNAME_SERVER_UNIQUEID(){return COLUMNNAME_SERVER_UNIQUEID;}
	@Override
	protected String getCOLUMNNAME_NAS_USER_ID(){return COLUMNNAME_NAS_USER_ID;}
	
	/**
	 *  Backs up the rows of the old table into objBackupList and drops the table.
	 */
	public boolean beforeUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> objBackupList, int iUpgradeFromVersion, int iNewVersion)
    {
        // A new map is made for each row, so each entry in objBackupList is independent of the
        // others.
        HashMap<String, Object> data = null;
        boolean bRet = false;
        
        // Null inputs return false before anything is read or dropped, which in turn makes the
        // caller skip the rebuild.
        if((db == null) || (objBackupList == null))return false;
        
        Cursor cur = null;
        try
        {
            // All columns are read, newest time_used first; SQLite sorts NULL below any value, so
            // rows with no time_used come last. The list keeps this order, and
            // afterUpgradeVersionPrev inserts in list order, so new ids follow it.
            cur = db.query(getTableName(), null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
            // An empty table skips the loop and still reaches the drop, so the list stays empty
            // and the method returns true.
            if(cur!=null && cur.moveToFirst())
            {
                do 
                {
                    data = new HashMap<String, Object>();
                    // Every column is looked up before reading because an older table may lack
                    // some of them; a missing column is simply absent from the map, and
                    // afterUpgradeVersionPrev then writes an empty string or 0 for it.
                    if(cur.getColumnIndex(COLUMNNAME_ID)!=-1)
                    {
                        String id = cur.getString(cur.getColumnIndex(COLUMNNAME_ID));
                        data.put(COLUMNNAME_ID, id);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID)!=-1)
                    {
                        String serverUniqueID = cur.getString(cur.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID));
                        data.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueID);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_SERVER_NAME)!=-1)
                    {
                        String serverName = cur.getString(cur.getColumnIndex(COLUMNNAME_SERVER_NAME));
                        data.put(COLUMNNAME_SERVER_NAME, serverName);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_FILE_NAME)!=-1)
                    {
                        String fileName = cur.getString(cur.getColumnIndex(COLUMNNAME_FILE_NAME));
                        data.put(COLUMNNAME_FILE_NAME, fileName);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_EXTENSION)!=-1)
                    {
                        String extension = cur.getString(cur.getColumnIndex(COLUMNNAME_EXTENSION));
                        data.put(COLUMNNAME_EXTENSION, extension);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_LINK_ID)!=-1)
                    {
                        String linkID = cur.getString(cur.getColumnIndex(COLUMNNAME_LINK_ID));
                        data.put(COLUMNNAME_LINK_ID, linkID);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_DURATION)!=-1)
                    {
                        String duration = cur.getString(cur.getColumnIndex(COLUMNNAME_DURATION));
                        data.put(COLUMNNAME_DURATION, duration);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)!=-1)
                    {
                        String totalSize = cur.getString(cur.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE));
                        data.put(COLUMNNAME_FILE_TOTAL_SIZE, totalSize);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_FROM_PATH)!=-1)
                    {
                        String fromPath = cur.getString(cur.getColumnIndex(COLUMNNAME_FROM_PATH));
                        data.put(COLUMNNAME_FROM_PATH, fromPath);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_TO_PATH)!=-1)
                    {
                        String toPath = cur.getString(cur.getColumnIndex(COLUMNNAME_TO_PATH));
                        data.put(COLUMNNAME_TO_PATH, toPath);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_OLD_PATH)!=-1)
                    {
                        String oldPath = cur.getString(cur.getColumnIndex(COLUMNNAME_OLD_PATH));
                        data.put(COLUMNNAME_OLD_PATH, oldPath);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_TASK_STATUS)!=-1)
                    {
                        String taskStatus = cur.getString(cur.getColumnIndex(COLUMNNAME_TASK_STATUS));
                        data.put(COLUMNNAME_TASK_STATUS, taskStatus);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_TASK_ACTION)!=-1)
                    {
                        String taskAction = cur.getString(cur.getColumnIndex(COLUMNNAME_TASK_ACTION));
                        data.put(COLUMNNAME_TASK_ACTION, taskAction);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_CONTENT_TYPE)!=-1)
                    {
                        String contentType = cur.getString(cur.getColumnIndex(COLUMNNAME_CONTENT_TYPE));
                        data.put(COLUMNNAME_CONTENT_TYPE, contentType);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_INSERT_TIME)!=-1)
                    {
                        String insertTime = cur.getString(cur.getColumnIndex(COLUMNNAME_INSERT_TIME));
                        data.put(COLUMNNAME_INSERT_TIME, insertTime);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_MODIFY_TIME)!=-1)
                    {
                        String modifyTime = cur.getString(cur.getColumnIndex(COLUMNNAME_MODIFY_TIME));
                        data.put(COLUMNNAME_MODIFY_TIME, modifyTime);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_COMPLETE_TIME)!=-1)
                    {
                        String completeTime = cur.getString(cur.getColumnIndex(COLUMNNAME_COMPLETE_TIME));
                        data.put(COLUMNNAME_COMPLETE_TIME, completeTime);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_NETWORK_POLICY)!=-1)
                    {
                        String network_policy = cur.getString(cur.getColumnIndex(COLUMNNAME_NETWORK_POLICY));
                        data.put(COLUMNNAME_NETWORK_POLICY, network_policy);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY)!=-1)
                    {
                        String overwrite_policy = cur.getString(cur.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY));
                        data.put(COLUMNNAME_OVERWRITE_POLICY, overwrite_policy);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_CONFLICT_POLICY)!=-1)
                    {
                        String conflict_policy = cur.getString(cur.getColumnIndex(COLUMNNAME_CONFLICT_POLICY));
                        data.put(COLUMNNAME_CONFLICT_POLICY, conflict_policy);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_IMAGE_URL)!=-1)
                    {
                        String image_url = cur.getString(cur.getColumnIndex(COLUMNNAME_IMAGE_URL));
                        data.put(COLUMNNAME_IMAGE_URL, image_url);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_FILE_ID)!=-1)
                    {
                        String file_id = cur.getString(cur.getColumnIndex(COLUMNNAME_FILE_ID));
                        data.put(COLUMNNAME_FILE_ID, file_id);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_TYPE)!=-1)
                    {
                        String type = cur.getString(cur.getColumnIndex(COLUMNNAME_TYPE));
                        data.put(COLUMNNAME_TYPE, type);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)!=-1)
                    {
                        String local_file_last_modify_time = cur.getString(cur.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME));
                        data.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, local_file_last_modify_time);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_NASUID)!=-1)
                    {
                        String nas_uid = cur.getString(cur.getColumnIndex(COLUMNNAME_NASUID));
                        data.put(COLUMNNAME_NASUID, nas_uid);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_NAS_USER_ID)!=-1)
                    {
                        String NasUserUid = cur.getString(cur.getColumnIndex(COLUMNNAME_NAS_USER_ID));
                        data.put(COLUMNNAME_NAS_USER_ID, NasUserUid);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_DEVICE_WIPED)!=-1)
                    {
                        String device_wiped = cur.getString(cur.getColumnIndex(COLUMNNAME_DEVICE_WIPED));
                        data.put(COLUMNNAME_DEVICE_WIPED, device_wiped);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_TIMEUSED)!=-1)
                    {
                        String timeused = cur.getString(cur.getColumnIndex(COLUMNNAME_TIMEUSED));
                        data.put(COLUMNNAME_TIMEUSED, timeused);
                    }
                    // mark_deleted and folder_sync_type are stored as Integer, and
                    // afterUpgradeVersionPrev casts them back to Integer; the other values are
                    // stored as String, and changing either side breaks the casts.
                    if(cur.getColumnIndex(COLUMNNAME_MARK_DELETED)!=-1)
                    {
                        int nDeletedMark = cur.getInt(cur.getColumnIndex(COLUMNNAME_MARK_DELETED));
                        data.put(COLUMNNAME_MARK_DELETED, nDeletedMark);
                    }
                    if(cur.getColumnIndex(COLUMNNAME_FOLDER_SYNC)!=-1)
                    {
                        int folderSyncs = cur.getInt(cur.getColumnIndex(COLUMNNAME_FOLDER_SYNC));
                        data.put(COLUMNNAME_FOLDER_SYNC, folderSyncs);
                    }
                    // display_path, parent_dir, task_todo and setOffline are not read, so after
                    // the rebuild they are NULL or at their default.
                    objBackupList.add(data);
                } while (cur.moveToNext() && !cur.isAfterLast());
            }
            // drop table
            db.execSQL("DROP TABLE IF EXISTS " + getTableName());
            // Reached only after the table has been dropped; a query or read error jumps to the
            // catch before the drop, leaving the table intact.
            bRet = true;
        }
        catch(Exception e)
        {
            // The error is logged and false returned instead of propagating, so the caller's
            // transaction is still committed without the drop.
            DebugLog.log(e);
            bRet = false;
        }
        finally
        {
            // The cursor is closed on both paths, including after an exception.
            if(cur!=null)
            {
                cur.close();
            }
        }
        return bRet;
    }
	
	/**
	 * Recreates the table and the team folder view, then inserts each backed-up map as one row;
	 * returns true only when the list was non-empty and every cast succeeded.
	 */
	public boolean afterUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> objBackupList, int iUpgradeFromVersion, int iNewVersion)
	{
		// Null inputs return false before the table is recreated, so after a drop the database
		// would stay without the table.
		if((db == null) || (objBackupList == null))return false;
		
		// These two statements sit outside the try, so a failure here propagates to
		// beforeUpgradeVersion, which rolls back the whole rebuild including the drop.
		db.execSQL(CREATE_TABLE_SQL);
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
		
		// An empty list skips the inserts and falls through to return false, even though the table
		// and view now exist.
		try
		{
			// insert old data into table.
			if(objBackupList!=null &&(objBackupList.size()>0))
			{
				HashMap<String, Object> hashMap;
				// The do-while needs at least one entry, which the size check above guarantees.
				int i =0;
				do
				{
					hashMap = objBackupList.get(i);
					
					// _id is never put into the values, so SQLite assigns a fresh autoincrement id
					// to each restored row.
					ContentValues values = new ContentValues();
					// Each missing or null text value becomes an empty string; this keeps the NOT
					// NULL constraint on server_unique_id, file_name and extension satisfied for
					// rows backed up without them.
					String serverUniqueID = "";
					if(hashMap.get(COLUMNNAME_SERVER_UNIQUEID)!=null)
						serverUniqueID = (String) hashMap.get(COLUMNNAME_SERVER_UNIQUEID);
					values.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueID);
					
					String serverName = "";
					if(hashMap.get(COLUMNNAME_SERVER_NAME)!=null)
						serverName = (String) hashMap.get(COLUMNNAME_SERVER_NAME);
					values.put(COLUMNNAME_SERVER_NAME, serverName);
					
					String fileName = "";
					if(hashMap.get(COLUMNNAME_FILE_NAME)!=null)
						fileName = (String) hashMap.get(COLUMNNAME_FILE_NAME);
					values.put(COLUMNNAME_FILE_NAME, fileName);
					
					String extension = "";
					if(hashMap.get(COLUMNNAME_EXTENSION)!=null)
						extension = (String) hashMap.get(COLUMNNAME_EXTENSION);
					values.put(COLUMNNAME_EXTENSION, extension);
					
					String linkID = "";
					if(hashMap.get(COLUMNNAME_LINK_ID)!=null)
						linkID = (String) hashMap.get(COLUMNNAME_LINK_ID);
					values.put(COLUMNNAME_LINK_ID, linkID);
					
					String duration = "";
					if(hashMap.get(COLUMNNAME_DURATION)!=null)
						duration = (String) hashMap.get(COLUMNNAME_DURATION);
					values.put(COLUMNNAME_DURATION, duration);
					
					String fileSize = "";
					if(hashMap.get(COLUMNNAME_FILE_TOTAL_SIZE)!=null)
						fileSize = (String) hashMap.get(COLUMNNAME_FILE_TOTAL_SIZE);
					values.put(COLUMNNAME_FILE_TOTAL_SIZE, fileSize);
					
					String fromPath = "";
					if(hashMap.get(COLUMNNAME_FROM_PATH)!=null)
						fromPath = (String) hashMap.get(COLUMNNAME_FROM_PATH);
					values.put(COLUMNNAME_FROM_PATH, fromPath);
					
					String toPath = "";
					if(hashMap.get(COLUMNNAME_TO_PATH)!=null)
						toPath = (String) hashMap.get(COLUMNNAME_TO_PATH);
					values.put(COLUMNNAME_TO_PATH, toPath);
					
					String oldPath = "";
					if(hashMap.get(COLUMNNAME_OLD_PATH)!=null)
						oldPath = (String) hashMap.get(COLUMNNAME_OLD_PATH);
					values.put(COLUMNNAME_OLD_PATH, oldPath);
					
					String taskStatus = "";
					if(hashMap.get(COLUMNNAME_TASK_STATUS)!=null)
						taskStatus = (String) hashMap.get(COLUMNNAME_TASK_STATUS);
					values.put(COLUMNNAME_TASK_STATUS, taskStatus);
					
					String taskAction = "";
					if(hashMap.get(COLUMNNAME_TASK_ACTION)!=null)
						taskAction = (String) hashMap.get(COLUMNNAME_TASK_ACTION);
					values.put(COLUMNNAME_TASK_ACTION, taskAction);
					
					
					String contentType = "";
					if(hashMap.get(COLUMNNAME_CONTENT_TYPE)!=null)
						contentType = (String) hashMap.get(COLUMNNAME_CONTENT_TYPE);
					values.put(COLUMNNAME_CONTENT_TYPE, contentType);
					
					String insertTime = "";
					if(hashMap.get(COLUMNNAME_INSERT_TIME)!=null)
						insertTime = (String) hashMap.get(COLUMNNAME_INSERT_TIME);
					values.put(COLUMNNAME_INSERT_TIME, insertTime);
					
					String modifyTime = "";
					if(hashMap.get(COLUMNNAME_MODIFY_TIME)!=null)
						modifyTime = (String) hashMap.get(COLUMNNAME_MODIFY_TIME);
					values.put(COLUMNNAME_MODIFY_TIME, modifyTime);
										
					String completeTime = "";
					if(hashMap.get(COLUMNNAME_COMPLETE_TIME)!=null)
						completeTime = (String) hashMap.get(COLUMNNAME_COMPLETE_TIME);
					values.put(COLUMNNAME_COMPLETE_TIME, completeTime);
					
					String networkPolicy = "";
					if(hashMap.get(COLUMNNAME_NETWORK_POLICY)!=null)
						networkPolicy = (String) hashMap.get(COLUMNNAME_NETWORK_POLICY);
					values.put(COLUMNNAME_NETWORK_POLICY, networkPolicy);
					
					String overwritePolicy = "";
					if(hashMap.get(COLUMNNAME_OVERWRITE_POLICY)!=null)
						overwritePolicy = (String) hashMap.get(COLUMNNAME_OVERWRITE_POLICY);
					values.put(COLUMNNAME_OVERWRITE_POLICY, overwritePolicy);
					
					String conflictPolicy = "";
					if(hashMap.get(COLUMNNAME_CONFLICT_POLICY)!=null)
						conflictPolicy = (String) hashMap.get(COLUMNNAME_CONFLICT_POLICY);
					values.put(COLUMNNAME_CONFLICT_POLICY, conflictPolicy);
					
					String image_url = "";
					if(hashMap.get(COLUMNNAME_IMAGE_URL)!=null)
						image_url = (String) hashMap.get(COLUMNNAME_IMAGE_URL);
					values.put(COLUMNNAME_IMAGE_URL, image_url);
					
					String file_id = "";
					if(hashMap.get(COLUMNNAME_FILE_ID)!=null)
						file_id = (String) hashMap.get(COLUMNNAME_FILE_ID);
					values.put(COLUMNNAME_FILE_ID, file_id);
					
					String type = "";
					if(hashMap.get(COLUMNNAME_TYPE)!=null)
						type = (String) hashMap.get(COLUMNNAME_TYPE);
					values.put(COLUMNNAME_TYPE, type);
					
					String local_file_last_modify_time = "";
					if(hashMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)!=null)
						local_file_last_modify_time = (String) hashMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
					values.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, local_file_last_modify_time);
					
					String nas_uid = "";
					if(hashMap.get(COLUMNNAME_NASUID)!=null)
					{
						nas_uid = (String) hashMap.get(COLUMNNAME_NASUID);
					}	
					values.put(COLUMNNAME_NASUID, nas_uid);
					
					String NasUserUid = "";
					if(hashMap.get(COLUMNNAME_NAS_USER_ID)!=null)
						NasUserUid = (String) hashMap.get(COLUMNNAME_NAS_USER_ID);
					values.put(COLUMNNAME_NAS_USER_ID, NasUserUid);
					
					String device_wiped = "";
					if(hashMap.get(COLUMNNAME_DEVICE_WIPED)!=null)
						device_wiped = (String) hashMap.get(COLUMNNAME_DEVICE_WIPED);
					values.put(COLUMNNAME_DEVICE_WIPED, device_wiped);
					
					String time_used = "";
					if(hashMap.get(COLUMNNAME_TIMEUSED)!=null)
						time_used = (String) hashMap.get(COLUMNNAME_TIMEUSED);
					values.put(COLUMNNAME_TIMEUSED, time_used);
					
					// Missing or null integer values fall back to 0, matching the column defaults
					// in CREATE_TABLE_SQL.
					int mark_delete = 0;
					if(hashMap.get(COLUMNNAME_MARK_DELETED)!=null)
						mark_delete = (Integer) hashMap.get(COLUMNNAME_MARK_DELETED);
					values.put(COLUMNNAME_MARK_DELETED, mark_delete);
					
					int folderSyncs = 0;
					if(hashMap.get(COLUMNNAME_FOLDER_SYNC)!=null)
						folderSyncs = (Integer) hashMap.get(COLUMNNAME_FOLDER_SYNC);
					values.put(COLUMNNAME_FOLDER_SYNC, folderSyncs);
					
					// SQLiteDatabase.insert reports a failed row by returning -1 rather than
					// throwing, so a rejected row is skipped and the loop continues.
					db.insert(getTableName(), null, values);
					
					i++;
				}while(i < objBackupList.size());
				// Only the path where every entry went through the loop without an exception
				// returns true.
				return true;
			}
		}
		catch(Exception e)
		{
			// A cast failure lands here after earlier rows were already inserted; those rows stay
			// in the caller's transaction, which that caller still commits.
			DebugLog.log(e);
		}
		// Returned for an empty list and after a caught exception alike, so callers cannot tell
		// these two cases apart from the return value.
		return false;
	}
}
