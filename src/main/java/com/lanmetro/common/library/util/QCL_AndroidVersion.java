/*
 * Each method compares the device's API level (Build.VERSION.SDK_INT) with one release's version
 * code, so callers can guard code that needs that release or later.
 */
package com.lanmetro.common.library.util;

import android.os.Build;

/** Which Android version the device runs. */
public class QCL_AndroidVersion {

	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isJellyBeanMR1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * M is Android 6.0, API level 23; true there and on every later release.
	 */
	public static boolean isMarshMallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
