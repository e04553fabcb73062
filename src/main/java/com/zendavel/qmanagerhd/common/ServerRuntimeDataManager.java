/*
 * Holds one process-wide QBW_ServerController reference that callers set and later read. It is
 * null until set is called.
 */
package com.zendavel.qmanagerhd.common;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;

public class ServerRuntimeDataManager {

	private static QBW_ServerController serverController;
	
	public static void setServerController(QBW_ServerController sc){
		serverController = sc;
	}
	
	public static QBW_ServerController getServerController(){
		return serverController;
	}
	
}
