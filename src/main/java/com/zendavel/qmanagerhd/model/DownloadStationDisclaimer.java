/*
 * Persists a single show-disclaimer flag in its own private preferences file. Reads return the
 * flag in a ContentValues that defaults to true, and writes report whether the commit succeeded.
 */
package com.zendavel.qmanagerhd.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

public class DownloadStationDisclaimer
{
	private static final String SHAREDPREFERENCENAME="download_station_declaim";
	public static final String KEY_SHOW_DISCLAIMER = "show_disclaimer";
	
	/**
	 * With a null context the returned ContentValues has no KEY_SHOW_DISCLAIMER entry at all,
	 * rather than holding the default true.
	 */
	public static ContentValues readShowDisclaimerInfo(Context context){
		SharedPreferences showDisclaimerInfo;
		ContentValues values = new ContentValues();
		if(context != null)
		{
			showDisclaimerInfo = context.getSharedPreferences(SHAREDPREFERENCENAME,Context.MODE_PRIVATE);
			if(showDisclaimerInfo != null)
			{
				values.put(KEY_SHOW_DISCLAIMER, showDisclaimerInfo.getBoolean(KEY_SHOW_DISCLAIMER, true));
			}
		}
		return values;
	}
	
	/**
	 * Returns false for a null context or when the synchronous commit fails.
	 */
	public static boolean writeShowDisclaimerInfo(Context context, boolean doShowDisclaimer){
		boolean writeResult = false;
		if(context != null)
		{
			writeResult = context.getSharedPreferences(SHAREDPREFERENCENAME,Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_DISCLAIMER, doShowDisclaimer).commit();
		}
		return writeResult;
	}
}
