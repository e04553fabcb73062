/*
 * Stores saved server entries (host addresses, login, ports, MAC addresses, last-used time) in an
 * SQLite table, and keeps a one-row settings table whose security version and encode fields
 * control how the login password is stored. insert and the two update methods look up the encode
 * value and, when it equals METHOD_ENCODE_BASE64, replace a non-empty password with
 * PasswordEncode.ezEncode before writing. On a schema version bump, onUpgrade copies every server
 * row into memory and drops the table (beforeUpgradeVersion), then rebuilds the table and writes
 * the rows back (afterUpgradeVersion). During the rewrite it encodes passwords only when the
 * stored security version is 0, and after that it makes sure the settings row exists.
 */
package com.zendavel.qmanagerhd.activity.ServerSetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendavel.qdk.qtshttpapi.nassystem.PasswordEncode;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Callers pass ContentValues keyed by the COLUMNNAME_ constants, and they read cursors using the
 * same names, so renaming a constant's value changes the schema.
 */
public class SQLite_ServerList extends SQLiteOpenHelper {	
		public static final String COLUMNNAME_ID = "_id";
		public static final String COLUMNNAME_SERVERNAME = "name";
		public static final String COLUMNNAME_SERVERHOSTIP = "hostip";
		public static final String COLUMNNAME_SERVERINTERNETIP = "internetip";
		public static final String COLUMNNAME_SERVERLOCALIP = "localip";
		public static final String COLUMNNAME_SERVERMYCLOUDNAS = "mycloudnas";
		public static final String COLUMNNAME_SERVERDDNS = "ddns";
		public static final String COLUMNNAME_LOGINID = "login_id";
		public static final String COLUMNNAME_LOGINPASSWORD = "login_password";
		public static final String COLUMNNAME_AUTOLOGIN = "auto_login";
		public static final String COLUMNNAME_SSLLOGIN = "ssl_login";
		public static final String COLUMNNAME_SERVERPORT = "port";
		public static final String COLUMNNAME_SERVERSYSTEMPORT = "system_port";
		public static final String COLUMNNAME_SERVERSYSTEMSSLPORT = "system_ssl_port";
		public static final String COLUMNNAME_MACADDRESS1 = "mac_address1";
		public static final String COLUMNNAME_MACADDRESS2 = "mac_address2";
		public static final String COLUMNNAME_MACADDRESS3 = "mac_address3";
		public static final String COLUMNNAME_MACADDRESS4 = "mac_address4";
		public static final String COLUMNNAME_TIMEUSED = "time_used";
		public static final String COLUMNNAME_DATABASE_SECURITY_VERSION = "db_security_version";
		public static final String COLUMNNAME_ENCODE = "encode";
		public static final String COLUMNNAME_USEAUTOPORT = "use_auto_port";
		public static final String COLUMNNAME_USERINPUTINTERNALPORT = "user_input_internal_port";
		public static final String COLUMNNAME_USERINPUTEXTERNALPORT = "user_input_external_port";
		public static final String COLUMNNAME_USERINPUTPORTMODE = "user_input_port_mode";
		public static final String COLUMNNAME_IS_CONFIGURED = "nas_initialized";
		
		/**
		 * A pattern for building the four MAC column names with String.format. For example, an
		 * index of 3 gives "mac_address3", which matches COLUMNNAME_MACADDRESS3.
		 */
		public static final String COLUMNNAME_MACADDRESS = "mac_address%d";
		
		/**
		 * A settings table. insert, update, getSecurityVersion and initGlobalValueTable use only
		 * its first row.
		 */
		public static final String TABLENAME_GLOBALVALUETABLE = "globalvalue";
		
		/**
		 * SQLiteOpenHelper calls onUpgrade when the database on disk has a lower version than
		 * this. Raising it runs the full copy-drop-rebuild cycle.
		 */
		public static final int DATABASE_VERSION = 3;
		private static final String TABLENAME_SERVERTABLE = "serverlist";
		
		/**
		 * These codes are stored in the encode column. In insert and update, only
		 * METHOD_ENCODE_BASE64 changes the password. METHOD_ENCODE_NOT and METHOD_ENCODE_MD5 store
		 * it as given.
		 */
		public static final int METHOD_ENCODE_NOT = 0;
		public static final int METHOD_ENCODE_BASE64 = 1;
		public static final int METHOD_ENCODE_MD5 = 2;
		
		/**
		 * DATABASENAME_GENERIC and DATABASENAME_FUJITSU hold the same file name string.
		 */
		public static final String DATABASENAME_GENERIC = "fujitsumanager_db";
		public static final String DATABASENAME_QNAP = "qmanager_db";
		/**
		 * This field is mutable and read when the constructor runs. Assigning it before a helper
		 * is built selects which database file that helper opens, and helpers built earlier keep
		 * their file. It defaults to DATABASENAME_QNAP.
		 */
		public static String databasename = DATABASENAME_QNAP;
		public static final String DATABASENAME_FUJITSU = "fujitsumanager_db";
		
	/**
	 * The cursor factory is null, so the default cursor is used.
	 */
	public SQLite_ServerList(Context context) {
		super(context, databasename, null, DATABASE_VERSION);
	}

	/**
	 * Both statements use "if not exists", so afterUpgradeVersion can call this again after
	 * dropping only the server table, and the settings table and its row stay in place. The
	 * not-null columns (auto_login, ssl_login, port, system_port, system_ssl_port, use_auto_port,
	 * user_input_port_mode, time_used) must be present in every inserted row. insert supplies
	 * time_used itself, and callers supply the rest.
	 */
	@Override	
	public void onCreate(SQLiteDatabase db) {
		//create server list table
		db.execSQL("CREATE TABLE if not exists " + TABLENAME_SERVERTABLE + " (" + 				       
		           COLUMNNAME_ID+" INTEGER primary key autoincrement, " +
		           COLUMNNAME_SERVERNAME+" text not null, " + 
		           COLUMNNAME_SERVERHOSTIP+" text not null, "+
		           COLUMNNAME_SERVERINTERNETIP + " text, "+
		           COLUMNNAME_SERVERLOCALIP + " text, "+
		           COLUMNNAME_SERVERMYCLOUDNAS + " text, "+
		           COLUMNNAME_SERVERDDNS + " text, "+
		           COLUMNNAME_LOGINID+" text, " + 
		           COLUMNNAME_LOGINPASSWORD+" text, " + 
		           COLUMNNAME_AUTOLOGIN+" BOOLEAN not null," + 	
		           COLUMNNAME_SSLLOGIN+" BOOLEAN not null," +
		           COLUMNNAME_SERVERPORT+" INTEGER not null," +	
		           COLUMNNAME_MACADDRESS1+" text, " + 
		           COLUMNNAME_MACADDRESS2+" text, " + 
		           COLUMNNAME_MACADDRESS3+" text, " + 
		           COLUMNNAME_MACADDRESS4+" text, " +
		           COLUMNNAME_SERVERSYSTEMPORT+" INTEGER not null," +
		           COLUMNNAME_SERVERSYSTEMSSLPORT+" INTEGER not null," +
				   COLUMNNAME_USEAUTOPORT+" BOOLEAN not null,"+
				   COLUMNNAME_USERINPUTINTERNALPORT+" text, "+
				   COLUMNNAME_USERINPUTEXTERNALPORT+" text, "+
				   COLUMNNAME_USERINPUTPORTMODE+" INTEGER not null,"+
				   COLUMNNAME_TIMEUSED+" DATETIME not null);");
		createGlobalValueTable(db);
		
	}
	
	/**
	 * On upgrade the server rows are carried across into the new schema rather than lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		DebugLog.log("onUpgrade() called");		
		// Downgrades (old version above new) fall through and do nothing here.
		if(oldversion < newversion)
		{
			// This list is the only place the old rows live between the drop and the reinsert. If
			// the process stops between the two calls, the saved entries are gone.
			ArrayList<HashMap<String, Object>> arrayServerData = new ArrayList<HashMap<String, Object>>();
			
			beforeUpgradeVersion(db,arrayServerData);
			
			afterUpgradeVersion(db,arrayServerData);			
			// The settings row marks the passwords as encoded, so Splash does not encode them again.
			initGlobalValueTable(db);
		}
	}
	/**
	 * sql_id is bound as the _id value. An id that matches no row deletes nothing.
	 */
	public void delete(String sql_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLENAME_SERVERTABLE, COLUMNNAME_ID+"=?", new String[] { sql_id });
	}

	/**
	 * Stamps time_used with the current time first, so a caller's own time_used value is
	 * overwritten. The encode value comes from the first settings row. If there is no row or no
	 * encode column, the password is stored unchanged. This method closes the database after the
	 * insert.
	 */
	public void insert(ContentValues cv) {
		cv.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
		DebugLog.log("cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE) = " + cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE));
		if(cursor != null){
			if(cursor.moveToFirst()){
				if(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE) != -1){
					Integer encode = cursor.getInt(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE));
					switch (encode) {
					case SQLite_ServerList.METHOD_ENCODE_NOT:
						break;
					case SQLite_ServerList.METHOD_ENCODE_BASE64:
						// Null or empty passwords are left as they are, so an empty password stays
						// empty and is not encoded.
						if(cv != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD) != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD).length() > 0){
							String word = PasswordEncode.ezEncode(cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD));
							cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, word);
						}
						break;
					case SQLite_ServerList.METHOD_ENCODE_MD5:
						break;
					}
				}
								
			}
		}
		
		
		
		if(cursor != null) cursor.close();
		db.insert(TABLENAME_SERVERTABLE, null, cv);
		db.close();
	}

	/**
	 * Encoding runs first, and the auto_login check runs after it. When auto_login is present and
	 * false, the stored password becomes "" no matter what was passed or encoded. If auto_login is
	 * absent from cv, the password is left as prepared. time_used is always set to now.
	 */
	public void update(ContentValues cv, String sql_id) {
		DebugLog.log("update values.getAsBoolean(COLUMNNAME_AUTOLOGIN) = " + cv.getAsBoolean(COLUMNNAME_AUTOLOGIN));
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				if(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE) != -1){
					Integer encode = cursor.getInt(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE));
					switch (encode) {
					case SQLite_ServerList.METHOD_ENCODE_NOT:
						break;
					case SQLite_ServerList.METHOD_ENCODE_BASE64:
						if(cv != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD) != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD).length() > 0){
							String word = PasswordEncode.ezEncode(cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD));
							
							cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, word);
						}
						break;
					case SQLite_ServerList.METHOD_ENCODE_MD5:
						break;
					}
				}
								
			}
		}
		if(cursor != null) cursor.close();
		// getAsBoolean returns null when the key is missing, so this branch only applies when the
		// caller explicitly passes auto_login as false.
		if( cv != null && cv.getAsBoolean(SQLite_ServerList.COLUMNNAME_AUTOLOGIN)!= null && 
			cv.getAsBoolean(SQLite_ServerList.COLUMNNAME_AUTOLOGIN) == false){
			//set remember password is false, clean password value of db.	
			cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, "");
		}
		cv.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
		db.update(TABLENAME_SERVERTABLE, cv, COLUMNNAME_ID + "=?", new String[] { sql_id });
	}
	
	/**
	 * Same as the two-argument update, except that time_used is refreshed only when
	 * isUpdateDateTime is true. Passing false lets a row be edited without moving it in the
	 * most-recent-first order of query().
	 */
	public void update(ContentValues cv, String sql_id , boolean isUpdateDateTime) {
		if(isUpdateDateTime){
			cv.put(COLUMNNAME_TIMEUSED, getDateTimeNow());
		}
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
		if(cursor != null){
			if(cursor.moveToFirst()){
				if(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE) != -1){
					Integer encode = cursor.getInt(cursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_ENCODE));
					switch (encode) {
					case SQLite_ServerList.METHOD_ENCODE_NOT:
						break;
					case SQLite_ServerList.METHOD_ENCODE_BASE64:
						if(cv != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD) != null && cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD).length() > 0){
							String word = PasswordEncode.ezEncode(cv.getAsString(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD));
							
							cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, word);
						}
						break;
					case SQLite_ServerList.METHOD_ENCODE_MD5:
						break;
					}
				}
								
			}
		}
		if(cursor != null) cursor.close();
		if( cv != null && cv.getAsBoolean(SQLite_ServerList.COLUMNNAME_AUTOLOGIN)!= null && 
			cv.getAsBoolean(SQLite_ServerList.COLUMNNAME_AUTOLOGIN) == false){
			//set remember password is false, clean password value of db.	
			cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, "");
		}
		
		db.update(TABLENAME_SERVERTABLE, cv, COLUMNNAME_ID + "=?", new String[] { sql_id });
	}

	public Cursor query() {
		return query(null);
	}
	/**
	 * The argument is bound as an _id value, not used as a SQL clause. null returns every row.
	 * Rows are ordered by time_used descending. The text format from getDateTimeNow pads each
	 * field from year down to second, so text order matches time order and the most recently used
	 * server comes first. The caller owns and must close the returned cursor.
	 */
	public Cursor query(String whereClause) {		
		SQLiteDatabase db = this.getReadableDatabase();
		if (whereClause == null)
			return db.query(TABLENAME_SERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED+" DESC");
		else
			return db.query(TABLENAME_SERVERTABLE, null, COLUMNNAME_ID + "=?", new String[] { whereClause }, null, null, COLUMNNAME_TIMEUSED+" DESC");

	}	
	
	/**
	 * Counts every server row through the unfiltered query and closes the cursor before returning.
	 * An empty table gives 0.
	 */
	public int getServerListDataCount(){
		Cursor serverListCursor = query(null);
		int count = serverListCursor.getCount();
		serverListCursor.close();
		return count;
	}
	
	/**
	 * Produces text such as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. The DATETIME
	 * column stores it as text, which is what the ordering in query() relies on.
	 */
	private String getDateTimeNow(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date();
		return sdf.format(nowDate);
	}
	
	
	/**
	 * If arrayServerData is null, nothing is read and the table is not dropped. Otherwise each row
	 * is copied into a map keyed by column name, newest first, and then the table is dropped. The
	 * copy keeps only the columns listed here. The port, system port, auto-port and user-input
	 * columns are not saved, and afterUpgradeVersion recomputes them.
	 */
	public void beforeUpgradeVersion(SQLiteDatabase db,ArrayList<HashMap<String, Object>> arrayServerData){
		if (arrayServerData != null) {
			// store server data and remember password to update finish.					
			Cursor serverListCursor = db.query(TABLENAME_SERVERTABLE, null, null, null, null, null, SQLite_ServerList.COLUMNNAME_TIMEUSED + " DESC");
			// to get value of each server from DB
						
			if (serverListCursor.moveToFirst()) {
				// The loop runs only after moveToFirst succeeded, so an empty table adds nothing.
				// It then still drops the table.
				do {
					HashMap<String, Object> tmpServerData = new HashMap<String, Object>();
					String servername = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERNAME));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERNAME, servername);
					String serverhostip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP, serverhostip);
					String serverinternetip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP, serverinternetip);
					String serverlocalip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP, serverlocalip);
					String servermycloudnas = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS, servermycloudnas);
					String serverddns = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERDDNS));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERDDNS, serverddns);
					Integer intport = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERPORT));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERPORT, intport);
					String loginid = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_LOGINID));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_LOGINID, loginid);
					// SQLite keeps BOOLEAN values as integers, so any value above 0 reads as true.
					boolean rememberpassword = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_AUTOLOGIN)) > 0;
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_AUTOLOGIN, rememberpassword);
					String loginpwd = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, loginpwd);
					serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SSLLOGIN);
					boolean serverSSLlogin = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SSLLOGIN)) > 0;
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_SSLLOGIN, serverSSLlogin);		
					// A MAC column is read only when getColumnIndex returns a value above 0.
					// Otherwise the map keeps an empty string, so an old schema without these
					// columns still yields four entries.
					String mactemp = "";
					if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS1) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS1));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS1, mactemp);
					mactemp = "";
					if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS2) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS2));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS2, mactemp);
					mactemp = "";
					if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS3) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS3));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS3, mactemp);
					mactemp = "";
					if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS4) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS4));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS4, mactemp);
					String timeused = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_TIMEUSED));
					tmpServerData.put(SQLite_ServerList.COLUMNNAME_TIMEUSED, timeused);
					arrayServerData.add(tmpServerData);
					
					serverListCursor.moveToNext();
				} while (!serverListCursor.isAfterLast());
			}
			serverListCursor.close();

			// The drop comes after the cursor is closed. The rebuild with the current column list
			// happens in afterUpgradeVersion through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + SQLite_ServerList.TABLENAME_SERVERTABLE);
		}		
	}
	
	/**
	 * onCreate runs before any row is inserted, so the new table exists. The rows go back in
	 * stored order with their original time_used, so query() keeps the same most-recent-first
	 * order. An empty or null list leaves a new empty table.
	 */
	public void afterUpgradeVersion(SQLiteDatabase db,ArrayList<HashMap<String, Object>> arrayServerData){
		//recreate the tables, then restore the stored servers with the password encoded per security version
		onCreate(db);
				
		// store value of each server
		if (arrayServerData != null) {
			// The size check is needed because the do-while body runs at least once and would
			// otherwise call get(0) on an empty list.
			if(arrayServerData.size() > 0){
				int i = 0;
				do{
					HashMap<String, Object> tmpServerData =arrayServerData.get(i);
					ContentValues cv = new ContentValues();
					String servername = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERNAME);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERNAME, servername);
					String serverhostip = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP, serverhostip);
					String serverinternetip = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP, serverinternetip);
					String serverlocalip = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP, serverlocalip);
					String servermycloudnas = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS, servermycloudnas);
					String serverddns = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERDDNS);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERDDNS, serverddns);
					Integer serverport = (Integer) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SERVERPORT);
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERPORT, serverport);
					String loginid = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_LOGINID);
					cv.put(SQLite_ServerList.COLUMNNAME_LOGINID, loginid);
					Boolean rememberpassword = (Boolean) tmpServerData.get(SQLite_ServerList.COLUMNNAME_AUTOLOGIN);
					cv.put(SQLite_ServerList.COLUMNNAME_AUTOLOGIN, rememberpassword);
					String loginpassword = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD);
					// The security version is read from the settings table for each row. Nothing
					// in this loop changes that table, so every row takes the same branch.
					// initGlobalValueTable runs only after this method returns.
					int upgradeFrom = getSecurityVersion(db);
					switch (upgradeFrom) {
					// Version 0 means there is no settings row, or the stored value was -1 or
					// could not be read. In that case the stored password is passed through
					// PasswordEncode.ezEncode. Versions 1, 2 and any other value keep the password
					// exactly as stored.
					case 0:
						cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, PasswordEncode.ezEncode(loginpassword));
						break;
					case 1:
						cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, loginpassword);
						break;
					case 2:
						DebugLog.log("getSecurityVersion = " + upgradeFrom);
						cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, loginpassword);
						break;
					default:
						DebugLog.log("getSecurityVersion = " + upgradeFrom);
						cv.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, loginpassword);
						break;
				}
					
					Boolean sslLogin = (Boolean) tmpServerData.get(SQLite_ServerList.COLUMNNAME_SSLLOGIN);
					cv.put(SQLite_ServerList.COLUMNNAME_SSLLOGIN, sslLogin);
					String macaddress = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_MACADDRESS1);
					cv.put(SQLite_ServerList.COLUMNNAME_MACADDRESS1, macaddress);
					macaddress = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_MACADDRESS2);
					cv.put(SQLite_ServerList.COLUMNNAME_MACADDRESS2, macaddress);
					macaddress = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_MACADDRESS3);
					cv.put(SQLite_ServerList.COLUMNNAME_MACADDRESS3, macaddress);
					macaddress = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_MACADDRESS4);
					cv.put(SQLite_ServerList.COLUMNNAME_MACADDRESS4, macaddress);
					
					// The single old port is placed according to the SSL flag, and the other port
					// gets its default. For example, with ssl_login true and port 443,
					// system_ssl_port becomes 443 and system_port becomes Server.DEFAULT_PORT.
					// With ssl_login false and port 8080, system_port becomes 8080 and
					// system_ssl_port becomes Server.DEFAULT_PORT_FOR_SSL.
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMPORT, ((sslLogin == false) ? serverport : Server.DEFAULT_PORT));
					cv.put(SQLite_ServerList.COLUMNNAME_SERVERSYSTEMSSLPORT, ((sslLogin == true) ? serverport : Server.DEFAULT_PORT_FOR_SSL));
					// The automatic-port and user-input-port columns did not exist in the old
					// rows. They get fixed starting values: auto port off, both user ports "-1"
					// and mode 0. The not-null columns among them must be set or the insert fails.
					cv.put(SQLite_ServerList.COLUMNNAME_USEAUTOPORT, false);
					cv.put(SQLite_ServerList.COLUMNNAME_USERINPUTINTERNALPORT, "-1");
					cv.put(SQLite_ServerList.COLUMNNAME_USERINPUTEXTERNALPORT, "-1");
					cv.put(SQLite_ServerList.COLUMNNAME_USERINPUTPORTMODE, 0);
					
					String time = (String) tmpServerData.get(SQLite_ServerList.COLUMNNAME_TIMEUSED);
					cv.put(SQLite_ServerList.COLUMNNAME_TIMEUSED, time);
					// keep the password out of the log
					HashMap<String, Object> loggedServerData = new HashMap<String, Object>(tmpServerData);
					loggedServerData.remove(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD);
					ContentValues loggedCv = new ContentValues(cv);
					loggedCv.remove(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD);
					DebugLog.log("before upgrade serverData = " + loggedServerData);
					DebugLog.log("after upgrade values = " + loggedCv);
					db.insert(TABLENAME_SERVERTABLE, null, cv);
					i++;
				}while (i < arrayServerData.size());			
			}
			
		}
	}
	
	/**
	 * The table holds only a security version and an encode method. The same statement appears in
	 * downgradeGlobalValueTable and updateGlobalValueTable, so a change to its columns must be
	 * made in all three places.
	 */
	public void createGlobalValueTable(SQLiteDatabase db){
		//create Global Setting table
		db.execSQL("CREATE TABLE if not exists " + TABLENAME_GLOBALVALUETABLE + " (" + 
						COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
						COLUMNNAME_DATABASE_SECURITY_VERSION + " INTEGER not null, " + 
						COLUMNNAME_ENCODE + " INTEGER not null " +
					");");
	}
	/**
	 * Inserts the default row (security version 1, encode METHOD_ENCODE_BASE64) only when the
	 * table is empty. An existing row, whatever its values, is kept. From then on, insert and
	 * update encode new passwords.
	 */
	public void initGlobalValueTable(SQLiteDatabase db){
		Cursor cursor = db.query(TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
		if(cursor.getCount() == 0){
			ContentValues cv = new ContentValues();
			cv.put(SQLite_ServerList.COLUMNNAME_DATABASE_SECURITY_VERSION, 1);
			cv.put(SQLite_ServerList.COLUMNNAME_ENCODE, SQLite_ServerList.METHOD_ENCODE_BASE64);
			db.insert(TABLENAME_GLOBALVALUETABLE, null, cv);
		}
		DebugLog.log("db = " + db + "\n table " + cursor.getCount());
		cursor.close();
	}
	
	/**
	 * Replaces the settings table with a single row set to security version 1 and
	 * METHOD_ENCODE_BASE64. The caller's cv is modified in place and inserted as is, so any other
	 * keys it holds must be columns of this table.
	 */
	public void downgradeGlobalValueTable(SQLiteDatabase db, ContentValues cv){
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_GLOBALVALUETABLE);
		//create Global Setting table
		db.execSQL("CREATE TABLE if not exists " + TABLENAME_GLOBALVALUETABLE + " (" + 
						COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
						COLUMNNAME_DATABASE_SECURITY_VERSION + " INTEGER not null, " + 
						COLUMNNAME_ENCODE + " INTEGER not null " +
						");");
		cv.put(SQLite_ServerList.COLUMNNAME_DATABASE_SECURITY_VERSION, 1);
		cv.put(SQLite_ServerList.COLUMNNAME_ENCODE, SQLite_ServerList.METHOD_ENCODE_BASE64);
		db.insert(TABLENAME_GLOBALVALUETABLE, null, cv);
		DebugLog.log("db = " + db);
	}
	
	/**
	 * Like downgradeGlobalValueTable, but the new row has security version 2 and
	 * METHOD_ENCODE_NOT, so insert and update stop encoding passwords afterward. The caller's cv
	 * also receives these two values.
	 */
	public void updateGlobalValueTable(SQLiteDatabase db, ContentValues cv){
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_GLOBALVALUETABLE);
		//create Global Setting table
		db.execSQL("CREATE TABLE if not exists " + TABLENAME_GLOBALVALUETABLE + " (" + 
					COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
					COLUMNNAME_DATABASE_SECURITY_VERSION + " INTEGER not null, " + 
					COLUMNNAME_ENCODE + " INTEGER not null " +
				");");
		cv.put(SQLite_ServerList.COLUMNNAME_DATABASE_SECURITY_VERSION, 2);
		cv.put(SQLite_ServerList.COLUMNNAME_ENCODE, SQLite_ServerList.METHOD_ENCODE_NOT);
		db.insert(TABLENAME_GLOBALVALUETABLE, null, cv);
		DebugLog.log("db = " + db);
	}
	
	//query the security value of the Server DB
	public int getSecurityVersion(SQLiteDatabase db){
		// Defaults to 0 when the table has no row, the stored value is -1, or reading the column
		// throws. afterUpgradeVersion treats 0 as meaning passwords still need encoding. The query
		// runs outside the try block.
		int securityVersion = 0;
		Cursor cursorGlobalValue = db.query(SQLite_ServerList.TABLENAME_GLOBALVALUETABLE, null, null, null, null, null, null);
		if(cursorGlobalValue != null){
			try {
				if(cursorGlobalValue.moveToFirst()){
					securityVersion = cursorGlobalValue.getInt(cursorGlobalValue.getColumnIndex(SQLite_ServerList.COLUMNNAME_DATABASE_SECURITY_VERSION));
				}
				if(securityVersion == -1)securityVersion = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(cursorGlobalValue != null) cursorGlobalValue.close();
		return securityVersion;
	}
	/**
	 * Reads the server rows into the given list the same way beforeUpgradeVersion does, but
	 * without dropping the table. Maps are appended after any entries already in the list, newest
	 * first. The list must be non-null whenever the table has rows, because each row is added to
	 * it.
	 */
	public void getServerListFromDB(SQLiteDatabase db,ArrayList<HashMap<String, Object>> arrayServerData){
		// to get value of each server from DB
		Cursor serverListCursor = db.query(TABLENAME_SERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");		
		if (serverListCursor.moveToFirst()) {
			do {
				HashMap<String, Object> tmpServerData = new HashMap<String, Object>();
				String servername = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERNAME));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERNAME, servername);
				String serverhostip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERHOSTIP, serverhostip);
				String serverinternetip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERINTERNETIP, serverinternetip);
				String serverlocalip = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERLOCALIP, serverlocalip);
				String servermycloudnas = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERMYCLOUDNAS, servermycloudnas);
				String serverddns = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERDDNS));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERDDNS, serverddns);
				Integer intport = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SERVERPORT));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SERVERPORT, intport);
				String loginid = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_LOGINID));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_LOGINID, loginid);
				boolean rememberpassword = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_AUTOLOGIN)) > 0;
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_AUTOLOGIN, rememberpassword);
				String loginpwd = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_LOGINPASSWORD, loginpwd);
				serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SSLLOGIN);
				boolean serverSSLlogin = serverListCursor.getInt(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_SSLLOGIN)) > 0;
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_SSLLOGIN, serverSSLlogin);	
				String mactemp = "";
				// As in beforeUpgradeVersion, a MAC value is read only when its column index is
				// above 0, otherwise an empty string is kept.
				if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS1) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS1));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS1, mactemp);
				mactemp = "";
				if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS2) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS2));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS2, mactemp);
				mactemp = "";
				if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS3) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS3));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS3, mactemp);
				mactemp = "";
				if(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS4) > 0)mactemp = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_MACADDRESS4));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_MACADDRESS4, mactemp);
				String timeused = serverListCursor.getString(serverListCursor.getColumnIndex(SQLite_ServerList.COLUMNNAME_TIMEUSED));
				tmpServerData.put(SQLite_ServerList.COLUMNNAME_TIMEUSED, timeused);
				arrayServerData.add(tmpServerData);
				
				// The cursor is closed after the loop, including when the table is empty and
				// moveToFirst returned false.
				serverListCursor.moveToNext();
			} while (!serverListCursor.isAfterLast());
		}
		serverListCursor.close();
	}
}
