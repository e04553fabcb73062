/*
 * Saves one login server's connection and credential fields into a private preferences file and
 * reads them back as a ContentValues keyed by the same public KEY_ constants. Only one server is
 * held at a time: each write overwrites every key, and a reset clears them all so the next read
 * falls back to its defaults.
 */
package com.zendavel.qmanagerhd.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zendavel.qmanagerhd.activity.ServerSetting.Server;

public class LoginServer {
	private final static String SHAREDPREFERENCENAME="loginserver_info";
	public final static String KEY_ID = "_id";
	public final static String KEY_SERVERNAME = "name";
	public final static String KEY_SERVERHOSTIP = "hostip";
	public final static String KEY_SERVERINTERNETIP = "internetip";
	public final static String KEY_SERVERPORT = "port";
	public final static String KEY_LOGINID = "login_id";
	public final static String KEY_LOGINPASSWORD = "login_password";
	public final static String KEY_AUTOLOGIN = "auto_login";
	public final static String KEY_SSLLOGIN = "ssl_login";
	
	/**
	 * Both context and loginserver must be non-null. The edit is committed synchronously, so a
	 * read straight after this call sees the new values.
	 */
	public static void writeLoginServerInfo(Context context, Server loginserver){
		SharedPreferences.Editor setting = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE).edit();
		Log.i("setting null","result:"+(setting == null));
		setting = setting.putString(KEY_ID, loginserver.getID())
				 .putString(KEY_SERVERNAME, loginserver.getName())
				 .putString(KEY_SERVERHOSTIP, loginserver.getHost())
				 .putString(KEY_SERVERINTERNETIP, loginserver.getInternetIP())
				 .putInt(KEY_SERVERPORT, loginserver.getPort())
				 .putString(KEY_LOGINID, loginserver.getUsername())
				 .putBoolean(KEY_AUTOLOGIN, loginserver.getAutoLogin())
				 .putBoolean(KEY_SSLLOGIN, loginserver.isSSL());
		// The password is only kept when auto login is enabled
		if(loginserver.getAutoLogin()){
			setting.putString(KEY_LOGINPASSWORD, loginserver.getUserPassword());
		}else{
			setting.putString(KEY_LOGINPASSWORD, "");
		}
		setting.commit();
	}
	
	/**
	 * Defaults apply when a key is missing, for example after resetLoginServerInfo: empty strings,
	 * port 8080, auto login true and SSL false. The password reads back as "" whenever it was
	 * written with auto login off.
	 */
	public static ContentValues readLoginServerInfo(Context context){
		SharedPreferences loginserver_info = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
		ContentValues values = new ContentValues();
		values.put(KEY_ID, loginserver_info.getString(KEY_ID,""));
		values.put(KEY_SERVERNAME, loginserver_info.getString(KEY_SERVERNAME,""));
		values.put(KEY_SERVERHOSTIP, loginserver_info.getString(KEY_SERVERHOSTIP,""));
		values.put(KEY_SERVERINTERNETIP, loginserver_info.getString(KEY_SERVERINTERNETIP,""));
		values.put(KEY_SERVERPORT, loginserver_info.getInt(KEY_SERVERPORT,8080));
		values.put(KEY_LOGINID, loginserver_info.getString(KEY_LOGINID,""));
		values.put(KEY_LOGINPASSWORD, loginserver_info.getString(KEY_LOGINPASSWORD,""));
		values.put(KEY_AUTOLOGIN, loginserver_info.getBoolean(KEY_AUTOLOGIN,true));
		values.put(KEY_SSLLOGIN, loginserver_info.getBoolean(KEY_SSLLOGIN,false));
		return values;
	}
	
	/**
	 * Removes every key in the file, not just the password, so every field read afterwards returns
	 * its default.
	 */
	public static void resetLoginServerInfo(Context context){
		SharedPreferences.Editor resetsetting = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE).edit();
		resetsetting.clear().commit();
	}
}
