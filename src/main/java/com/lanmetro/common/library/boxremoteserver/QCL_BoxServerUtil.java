package com.lanmetro.common.library.boxremoteserver;

import android.os.Build;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Box devices: Android devices built into a NAS (their model names start with TAS_DEVICE). On
 * such a device the NAS system is reached by the host name QCL_Server.QTS_HOST, shown as
 * QTS_HOSTIP.
 */
public class QCL_BoxServerUtil {

	public static final String TAS_DEVICE = "TAS-";
	public static final String TAS_DEFAULT_MODULENAME = "TAS";
	public static final String QTS_HOSTIP = "127.0.0.1";

	public static boolean isTASDevice() {
		String model = Build.MODEL;
		return model != null && model.toUpperCase().startsWith(TAS_DEVICE);
	}

	/** The host name of the NAS system on a box device becomes its address; other hosts stay. */
	public static String transferHostNameToIP(String host) {
		if (host != null && host.equalsIgnoreCase(QCL_Server.QTS_HOST))
			return QTS_HOSTIP;
		return host;
	}
}
