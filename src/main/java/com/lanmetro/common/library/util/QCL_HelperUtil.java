package com.lanmetro.common.library.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.debugtools.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class QCL_HelperUtil {

	/** The package name of the running app; the library picks its database and behaviour by it. */
	public static String getVlinkAppPackageName(Context context) {
		if (context == null)
			return "";
		return context.getPackageName();
	}

	/** Now, in UTC, as "yyyy-MM-dd HH:mm:ss". */
	public static String getUTCDateTimeNow() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** The device language as web pages take it, e.g. "en", "de", "zh-tw". */
	public static String getLanguageString() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage().toLowerCase(Locale.US);
		if (language.equals("zh")) {
			String country = locale.getCountry().toLowerCase(Locale.US);
			return (country.equals("tw") || country.equals("hk")) ? "zh-tw" : "zh-cn";
		}
		return language.isEmpty() ? "en" : language;
	}

	/** Compares two strings, null first, ignoring case first and then by case. */
	public static int compareString(String s1, String s2) {
		if (s1 == null && s2 == null)
			return 0;
		if (s1 == null)
			return -1;
		if (s2 == null)
			return 1;
		int result = s1.compareToIgnoreCase(s2);
		return result != 0 ? result : s1.compareTo(s2);
	}

	public static boolean isNumeric(String str) {
		if (str == null || str.isEmpty())
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * When the answer on conn is a redirect to another address (a NAS that forces HTTPS), gives
	 * the host and port it points to; otherwise null.
	 */
	public static QCL_RedirectInfo getRedirectAddress(HttpURLConnection conn, String url) {
		try {
			int code = conn.getResponseCode();
			if (code < 300 || code > 399)
				return null;
			String location = conn.getHeaderField("Location");
			if (location == null || location.isEmpty())
				return null;
			URL from = new URL(url);
			URL to = new URL(from, location);
			int port = to.getPort() != -1 ? to.getPort() : to.getDefaultPort();
			int fromPort = from.getPort() != -1 ? from.getPort() : from.getDefaultPort();
			if (to.getHost().equalsIgnoreCase(from.getHost()) && port == fromPort && to.getProtocol().equals(from.getProtocol()))
				return null;
			return new QCL_RedirectInfo(to.getHost(), String.valueOf(port));
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return null;
	}

	/** Parses a date-time text with the given format into milliseconds since the epoch; 0 on failure. */
	public static long transferDataTimeToTimestamp(SimpleDateFormat format, String dateTime) {
		try {
			Date date = format.parse(dateTime);
			return date != null ? date.getTime() : 0;
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return 0;
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the app store page of an app; false when no store can open it. */
	public static boolean downloadApplication(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			DebugLog.log(e);
		}
		return false;
	}
}
