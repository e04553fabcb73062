package com.lanmetro.common.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/** What kind of device the app runs on. */
public class QCL_AndroidDevice {

	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/** A tablet: a large or extra-large screen. */
	public static boolean isTable(Activity activity) {
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Whether the device shows an on-screen navigation bar. */
	public static boolean hasNavigationBar(Activity activity) {
		Resources resources = activity.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0)
			return resources.getBoolean(id);
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}

	/** Whether Google Play services are installed and enabled on the device. */
	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(PLAY_SERVICES_PACKAGE, 0).enabled;
		} catch (Exception e) {
			return false;
		}
	}
}
