package com.lanmetro.common.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class QCL_CommandHelper {

	/** The app's name as it goes in the User-Agent of its requests, e.g. "NASManager Android". */
	public static String getAPPUserAgentName(Context context) {
		String name = "";
		try {
			ApplicationInfo info = context.getApplicationInfo();
			CharSequence label = context.getPackageManager().getApplicationLabel(info);
			name = label != null ? label.toString() : "";
		} catch (Exception e) {
			name = "";
		}
		if (name.isEmpty())
			name = context.getPackageName();
		return name.replace(" ", "") + " Android";
	}
}
