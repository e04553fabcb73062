package com.lanmetro.cerificate;

import java.util.HashSet;

/**
 * The servers (by unique ID) whose SSL certificate the app accepts although the system does not
 * trust it: each server the user logged in to over SSL, for as long as the app runs.
 */
public class CertificateHelper {

	private static final HashSet<String> whiteList = new HashSet<String>();

	public static synchronized void addWhiteList(String serverId) {
		if (serverId != null && !serverId.isEmpty())
			whiteList.add(serverId);
	}

	public static synchronized boolean isInWhiteList(String serverId) {
		return serverId != null && whiteList.contains(serverId);
	}
}
