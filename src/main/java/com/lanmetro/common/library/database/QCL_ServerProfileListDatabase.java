/*
 * Defines the serverProfileList table, whose rows point at serverlist through unique_id, and a
 * view that joins each profile row with its server's nas_uid and NasUserUid. Upgrades go through
 * beforeUpgradeVersion, which walks version steps in order by switch fall-through, each step in
 * its own transaction. The step from 0 backs every row up into the caller's list, drops the table
 * and view, recreates them and reinserts the rows. The step from 1 adds the three conflict-policy
 * columns and rebuilds the view.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_ServerProfileListDatabase implements QCL_IDatabaseInterface {

	public static final String TABLENAME = "serverProfileList";
	public static final String VIEW_NAME = "view_serverProfileList_serverlist";
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_SERVERUNIQUEID = "unique_id";
	/**
	 * Makes unique_id a foreign key on serverlist(unique_id), so deleting or changing a server's
	 * unique_id carries over to its profile rows; SQLite enforces this only while foreign keys are
	 * turned on for the connection.
	 */
	private static final String COLUMNNAME_SERVERUNIQUEID_CONSTRAINT = String.format("REFERENCES %s (%s) ON DELETE CASCADE ON UPDATE CASCADE", "serverlist", "unique_id");
	public static final String COLUMNNAME_SHARELINK_DOMAIN_TYPE = "sharelink_domain_type";
	public static final String COLUMNNAME_SHARELINK_DOMAIN_IP = "sharelink_domain_ip";
	public static final String COLUMNNAME_SHARELINK_USESSL = "sharelink_usessl";
	public static final String COLUMNNAME_SHARE_TO_USER_TYPE = "share_to_user_type";
  public static final String COLUMNNAME_SHARE_TO_USER_VALUE = "share_to_user_value";
  public static final String COLUMNNAME_CONFLICT_POLICY = "conflict_policy";
  public static final String COLUMNNAME_CONFLICT_POLICY_USER_SELECT = "conflict_policy_user_select";
  public static final String COLUMNNAME_CONFLICT_POLICY_NAS = "conflict_policy_nas";

	/**
	 * A freshly created table already has the conflict-policy columns, with defaults 5, 5 and 0,
	 * and unique_id may not be NULL.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, " + COLUMNNAME_SERVERUNIQUEID + " text " + COLUMNNAME_SERVERUNIQUEID_CONSTRAINT + " NOT NULL, " +
          "" + COLUMNNAME_SHARELINK_DOMAIN_TYPE +
          " text, " + COLUMNNAME_SHARELINK_DOMAIN_IP + " text, " + COLUMNNAME_SHARELINK_USESSL + " BOOLEAN, " + COLUMNNAME_SHARE_TO_USER_TYPE + " text, "+COLUMNNAME_SHARE_TO_USER_VALUE+" text, "+COLUMNNAME_CONFLICT_POLICY+" integer default 5, "+COLUMNNAME_CONFLICT_POLICY_USER_SELECT+" integer default 5, "+COLUMNNAME_CONFLICT_POLICY_NAS+" integer default 0 );";
	/**
	 * Expands to a view selecting serverProfileList.* plus serverlist.nas_uid and
	 * serverlist.NasUserUid, inner-joined on unique_id, so a profile row with no matching
	 * serverlist row does not appear in the view.
	 */
	public static final String CREATE_VIEW_SQL = String.format("CREATE VIEW if not exists %s AS SELECT %s.*,%s.%s,%s.%s FROM %s INNER JOIN %s ON %s.%s=%s.%s;", VIEW_NAME, TABLENAME, "serverlist",
			"nas_uid", "serverlist", "NasUserUid", TABLENAME, "serverlist", "serverlist", "unique_id", TABLENAME, COLUMNNAME_SERVERUNIQUEID);
	/**
	 * From OldVersion 0 with newVersion 2 both steps run in turn; from 1 only the second. Any
	 * other OldVersion, or a newVersion not above a step's version, skips that work and returns
	 * true. A Throwable in either step ends that step's transaction without commit and returns
	 * false.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrData, int OldVersion, int newVersion) {
		switch (OldVersion) {
		case 0:
			if(newVersion > 0) {
				db.beginTransaction();
				try{
					// Re-creation and reinsertion run only when the backup and drop reported
					// success.
					if (beforeUpgradeVersionPrev(db, arrData, OldVersion, newVersion)) {
						afterUpgradeVersionPrev(db, arrData, OldVersion, newVersion);
					}
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					// setTransactionSuccessful was not reached, so this step rolls back. The
					// method returns false, and the later step is skipped.
					DebugLog.log("onUpgrade, " + e.getMessage());
					return false;
				} finally {
					db.endTransaction();
				}
			}
			// fall through to the version 2 upgrade
		case 1:
			if(newVersion > 1) {
				db.beginTransaction();
				try{
					upgradeDatabaseToVersion2(db);
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					return false;
				} finally {
					db.endTransaction();
				}
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Does no work and returns false; every upgrade step in this class runs inside
	 * beforeUpgradeVersion.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrData, int OldVersion, int newVersion) {

		return false;
	}

	private void upgradeDatabaseToVersion2(SQLiteDatabase db){
    // Adds conflict_policy, conflict_policy_user_select and conflict_policy_nas with defaults 5, 0
    // and 0, which existing rows then read.
    String alterTable = String.format("ALTER TABLE %s ADD "+COLUMNNAME_CONFLICT_POLICY+" INTEGER DEFAULT 5", TABLENAME);
    db.execSQL(alterTable);
    alterTable = String.format("ALTER TABLE %s ADD "+COLUMNNAME_CONFLICT_POLICY_USER_SELECT+" INTEGER DEFAULT 0", TABLENAME);
    db.execSQL(alterTable);
    alterTable = String.format("ALTER TABLE %s ADD "+COLUMNNAME_CONFLICT_POLICY_NAS+" INTEGER DEFAULT 0", TABLENAME);
    db.execSQL(alterTable);
    // DROP VIEW has no IF EXISTS, so a missing view throws and beforeUpgradeVersion rolls the step
    // back; otherwise the view is rebuilt from CREATE_VIEW_SQL.
    alterTable = String.format("DROP VIEW %s", VIEW_NAME);
    db.execSQL(alterTable);

    alterTable = CREATE_VIEW_SQL;
    db.execSQL(alterTable);
  }

	/* Backs up the existing rows into arrData, then drops the table and the view */
	public boolean beforeUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrData, int OldVersion, int newVersion) {
		// Reads rows by ascending _id into one map each. A table lacking a unique_id column stores
		// its _id under unique_id instead, and sharelink_usessl is kept as an int. The table and
		// view are dropped only after every row is read, so a read error leaves them in place and
		// returns false; an empty table still returns true.
		DebugLog.log("[QNAP]---QCL_ServerListDatabase beforeUpgradeVersion");
		boolean result = false;
		if (db != null && arrData != null) {
			Cursor resultCursor = null;
			try {
				resultCursor = db.query(TABLENAME, null, null, null, null, null, COLUMNNAME_ID + " ASC");
				if (resultCursor != null && resultCursor.moveToFirst()) {
					do {
						HashMap<String, Object> currentData = new HashMap<String, Object>();
						String _ID = "";
						if (resultCursor.getColumnIndex(COLUMNNAME_ID) != -1) {
							_ID = resultCursor.getString(resultCursor.getColumnIndex(COLUMNNAME_ID));
							currentData.put(COLUMNNAME_ID, _ID);
						}
						if (resultCursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID) != -1) {
							String serverUniqueID = resultCursor.getString(resultCursor.getColumnIndex(COLUMNNAME_SERVERUNIQUEID));
							currentData.put(COLUMNNAME_SERVERUNIQUEID, serverUniqueID);
						} else {
							currentData.put(COLUMNNAME_SERVERUNIQUEID, _ID);
						}
						if (resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_TYPE) != -1) {
							String domainOption = resultCursor.getString(resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_TYPE));
							currentData.put(COLUMNNAME_SHARELINK_DOMAIN_TYPE, domainOption);
						}
						if (resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_IP) != -1) {
							String domainIP = resultCursor.getString(resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_DOMAIN_IP));
							currentData.put(COLUMNNAME_SHARELINK_DOMAIN_IP, domainIP);
						}
						if (resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_USESSL) != -1) {
							currentData.put(COLUMNNAME_SHARELINK_USESSL, resultCursor.getInt(resultCursor.getColumnIndex(COLUMNNAME_SHARELINK_USESSL)));
						}
						arrData.add(currentData);
						resultCursor.moveToNext();
					} while (resultCursor.isAfterLast() == false);
				}
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
				db.execSQL("DROP VIEW IF EXISTS " + VIEW_NAME);
				result = true;
			} catch (Exception e) {
				DebugLog.log(e);
			} finally {
				if (resultCursor != null)
					resultCursor.close();
			}
		}
		return result;
	}

	public boolean afterUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrData, int OldVersion, int newVersion) {
		// Creates the table and view first, even with nothing to restore, then inserts one row per
		// map. Old _id values are not restored, so new ids are assigned; null strings become empty
		// strings, and sharelink_usessl is true only for a stored 1, so 1 gives true while 0 or
		// null gives false. The conflict-policy columns take their table defaults. Returns true
		// only if at least one map was present and the loop finished without an exception.
		DebugLog.log("[QNAP]---QCL_ServerListDatabase afterUpgradeVersion");
		boolean result = false;

		if (db != null && arrData != null) {

			db.execSQL(CREATE_TABLE_SQL);
			db.execSQL(CREATE_VIEW_SQL);
			if (arrData != null && arrData.size() > 0) {
				try {
					for (int i = 0; i < arrData.size(); i++) {
						HashMap<String, Object> currentData = arrData.get(i);
						ContentValues given = new ContentValues();
						String serverUniqueID = "";
						if (currentData.get(COLUMNNAME_SERVERUNIQUEID) != null) {
							serverUniqueID = (String) currentData.get(COLUMNNAME_SERVERUNIQUEID);
						}
						given.put(COLUMNNAME_SERVERUNIQUEID, serverUniqueID);
						String domainOption = "";
						if (currentData.get(COLUMNNAME_SHARELINK_DOMAIN_TYPE) != null) {
							domainOption = (String) currentData.get(COLUMNNAME_SHARELINK_DOMAIN_TYPE);
						}
						given.put(COLUMNNAME_SHARELINK_DOMAIN_TYPE, domainOption);
						String domainIP = "";
						if (currentData.get(COLUMNNAME_SHARELINK_DOMAIN_IP) != null) {
							domainIP = (String) currentData.get(COLUMNNAME_SHARELINK_DOMAIN_IP);
						}
						given.put(COLUMNNAME_SHARELINK_DOMAIN_IP, domainIP);
						boolean useSslBoolean = false;
						if (currentData.get(COLUMNNAME_SHARELINK_USESSL) != null && (((int) currentData.get(COLUMNNAME_SHARELINK_USESSL)) == 1)) {
							useSslBoolean = true;
						}
						given.put(COLUMNNAME_SHARELINK_USESSL, useSslBoolean);
						db.insert(TABLENAME, null, given);
					}
					result = true;

				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
		return result;
	}
	
	private int getSecurityVersion(SQLiteDatabase db){
		int result = 0;
		Cursor cursor = db.query("globalvalue", null, null, null, null, null, null);
		if(cursor != null){
			try{
				if (cursor.moveToFirst()){
					result = cursor.getInt(cursor.getColumnIndex("security_version"));
				}
				
				if(result == -1)
					result = 0;
				
			}catch(Exception e){
				DebugLog.log(e);
			}finally{
				cursor.close();
			}
		}
		return result;
	}
}
