package com.lanmetro.common.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Locale;

/** Helpers shared by the apps: view backgrounds, NAS model kinds, cloud names, same-NAS checks. */
public class QCL_QNAPCommonResource {

	/** Drops a view's background so its drawable can be freed with the screen. */
	public static void recycleBackground(View view) {
		if (view == null)
			return;
		try {
			Drawable background = view.getBackground();
			view.setBackground(null);
			if (background != null)
				background.setCallback(null);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/** Drops a view's old background and sets a resource (drawable or colour) as the new one. */
	public static void setAndRecycleBackground(View view, int resId) {
		if (view == null)
			return;
		recycleBackground(view);
		try {
			view.setBackgroundResource(resId);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	/** A boat-shaped NAS model ("QB…"). */
	public static boolean isQboat(String modelName) {
		return modelName != null && modelName.toLowerCase(Locale.US).startsWith("qb");
	}

	/** An enterprise-storage NAS model ("ES…"). */
	public static boolean isESNAS(String modelName) {
		return modelName != null && modelName.toLowerCase(Locale.US).startsWith("es");
	}

	/** The server's full cloud name, or "" when it has none. */
	public static String getVlinkHostName(QCL_Server server) {
		if (server == null || server.getMycloudnas() == null)
			return "";
		return server.getMycloudnas().trim();
	}

	/** The device part of the server's cloud name (before the cloud domain), or "". */
	public static String getVlinkHostNameWithoutMyQnapCloud(QCL_Server server) {
		String name = getVlinkHostName(server);
		int dot = name.indexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * For a server whose host changed: forgets what identified the NAS at the old host (its uid,
	 * firmware, MACs, cuid, model and the ports it reported), so the next login learns them anew.
	 */
	public static QCL_Server cleanSever(QCL_Server server, Context context) {
		if (server == null)
			return null;
		server.setNASUid("");
		server.setFWversoin("");
		server.setMAC0("");
		server.setMacList(new ArrayList<String>());
		server.setCuid("");
		server.setModelName("");
		server.setInternalModelName("");
		server.setDisplayModelName("");
		server.setInternalHttpPort(-1);
		server.setInternalHttpsPort(-1);
		server.setExternalHttpPort(-1);
		server.setExternalHttpsPort(-1);
		server.setSameNasConfirmSuccess(false);
		return server;
	}

	/**
	 * Checks the addresses the NAS reports (domainList) against the ones saved for the server.
	 * Gives "" when they share one or nothing can be compared, else a message naming the host.
	 */
	public static String checkIsSameNAS(Context context, QCL_Server server, String[] domainList) {
		if (server == null || domainList == null || domainList.length == 0)
			return "";
		ArrayList<String> known = new ArrayList<String>();
		if (server.getLocalIP() != null)
			known.addAll(server.getLocalIP().values());
		known.add(server.getExternalIP());
		known.add(server.getMycloudnas());
		known.add(server.getDDNS());
		boolean anyKnown = false;
		for (String address : known) {
			if (address == null || address.trim().isEmpty())
				continue;
			anyKnown = true;
			for (String domain : domainList) {
				if (domain != null && domain.trim().equalsIgnoreCase(address.trim()))
					return "";
			}
		}
		if (!anyKnown)
			return "";
		return "The NAS at " + server.getHost() + " is not the NAS saved as " + server.getName();
	}
}
