/*
 * Stores three booleans in one private preferences file: the auto login choice, whether the left
 * panel shows, and a one-time marker used on TAS devices. Each read returns false for a null
 * context or an absent key, and each write returns the synchronous commit result, or false for a
 * null context. resetTASAutoLogin ties two of these together by writing the marker and then the
 * auto login flag.
 */
package com.zendavel.qmanagerhd.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;

public class NASSettingForm {
	private final static String SHAREDPREFERENCENAME = "NAS_setting_form";
	public final static String KEY_AUTO_LOGIN = "auto_login";
	public final static String DISPLAY_LEFT_PANEL = "display_left_panel";
	public final static String RESET_TAS_AUTO_LOGIN = "reset_tas_auto_login";
	
	public static boolean readAutoLoginInfo(Context context) {
		SharedPreferences autoLoginInfo;
		if (context != null) {
			autoLoginInfo = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
			if (autoLoginInfo != null) {
				return autoLoginInfo.getBoolean(KEY_AUTO_LOGIN, false);
			}
		}
		return false;
	}
	
	public static boolean writeAutoLoginInfo(Context context, boolean autoLogin) {
		if (context != null) {
			return context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
		}
		return false;
	}
	
	public static boolean readDisplayLeftPanel(Context context){
		SharedPreferences displayLeftPanel;
		if(context != null){
			displayLeftPanel = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
			if(displayLeftPanel != null){
				return displayLeftPanel.getBoolean(DISPLAY_LEFT_PANEL, false);
			}
		}
		return false;
	}
	
	public static boolean writeDisplayLeftPanel(Context context, boolean display){
		if(context != null){
			return context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE).edit().putBoolean(DISPLAY_LEFT_PANEL,display).commit();
		}
		return false;
	}
	// On TAS devices auto login is switched off once, the first time this runs
	public static void resetTASAutoLogin(Context context){
		if(context != null){
			if(QCL_BoxServerUtil.isTASDevice()){
				boolean resetTAS = false;
				SharedPreferences prefs = null;
				prefs = context.getSharedPreferences(SHAREDPREFERENCENAME,Context.MODE_PRIVATE);
				if(prefs != null){
					resetTAS = prefs.getBoolean(RESET_TAS_AUTO_LOGIN, false);
					if(!resetTAS){
						// The marker is committed before auto login is cleared. Once the marker is
						// true, later calls leave auto login alone, so a user who turns it back on
						// keeps that choice.
						prefs.edit().putBoolean(RESET_TAS_AUTO_LOGIN, true).commit();
						writeAutoLoginInfo(context, false);
					}
				}
			}
		}
	}
}
