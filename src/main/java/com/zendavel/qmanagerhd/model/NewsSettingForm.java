/*
 * Keeps one news-message flag in a private preferences file, read with a default of true and
 * written with a synchronous commit.
 */
package com.zendavel.qmanagerhd.model;

import android.content.Context;
import android.content.SharedPreferences;

public class NewsSettingForm {
	private final static String SHAREDPREFERENCENAME = "NewsSettingForm";
	public final static String KEY_NEWS_MESSAGE = "news_message";
	
	/**
	 * An absent key yields true, but a null context yields false, so the two cases give different
	 * answers.
	 */
	public static boolean readNewsInfo(Context context) {
		SharedPreferences autoLoginInfo;
		if (context != null) {
			autoLoginInfo = context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
			if (autoLoginInfo != null) {
				return autoLoginInfo.getBoolean(KEY_NEWS_MESSAGE, true);
			}
		}
		return false;
	}
	
	public static boolean writeNewsInfo(Context context, boolean autoLogin) {
		if (context != null) {
			return context.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_NEWS_MESSAGE, autoLogin).commit();
		}
		return false;
	}
}
