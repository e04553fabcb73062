/*
 * Checks online state through ConnectivityManager and keeps the active network type in a static
 * field that getConnectiveType reads, so that value is only as fresh as the last
 * networkIsAvailable or isNetworkAvailable call; getIPAddress walks the network interfaces for the
 * device's own address.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.debugtools.DebugLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Whether the device is online, how, and its own address. */
public class QCL_NetworkCheck {

	public static final int TYPE_NONE = -1;

	/** The connection type the last check saw (ConnectivityManager.TYPE_*), or TYPE_NONE. */
	private static int connectiveType = TYPE_NONE;

	public static boolean networkIsAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			if (info != null && info.isConnected()) {
				connectiveType = info.getType();
				return true;
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		// Reached when there is no service, no active network, no connection or the lookup threw;
		// each case resets the kept type.
		connectiveType = TYPE_NONE;
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		return networkIsAvailable(context);
	}

	public static int getConnectiveType() {
		return connectiveType;
	}

	/** This device's first non-loopback address, IPv4 or IPv6; "" when it has none. */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					if (useIPv4 && addr instanceof Inet4Address)
						return addr.getHostAddress();
					if (!useIPv4 && addr instanceof Inet6Address) {
						String text = addr.getHostAddress();
						// IPv6 text may carry a zone suffix after '%'; it is cut off and the rest
						// upper-cased, e.g. "fe80::1%wlan0" gives "FE80::1".
						int zone = text.indexOf('%');
						return zone < 0 ? text.toUpperCase() : text.substring(0, zone).toUpperCase();
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return "";
	}
}
