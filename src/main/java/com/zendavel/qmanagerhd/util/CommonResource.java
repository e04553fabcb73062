package com.zendavel.qmanagerhd.util;

import com.zendavel.qmanagerhd.activity.ServerSetting.Server;

public class CommonResource {
	/**
	 * One Server shared by the whole process; null until setServer runs.
	 */
	private static Server server = null;
	
	
	/**
	 * @return the server
	 */
	public static Server getServer() {
		return server;
	}
	/**
	 * @param server the server to set
	 */
	public static void setServer(Server server) {
		CommonResource.server = server;
	}
}
