/*
 * Holds the three inputs a cloud link lookup takes: the Android context, the server, and the
 * listener told how the lookup goes. The constructor sets them once and the class has no setters,
 * so they are only read after that.
 */
package com.lanmetro.base.wrapper.loginmanager.datastruct;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

/** What QBW_CloudLinkInfoManager needs to fetch a server's cloud link data. */
public class QBW_VlinkInfoConfiguration {

	private Context context;
	private QCL_Server server;
	private QBW_LoginStatusListener listener;

	/**
	 * Each argument is stored as given, null included, with no check.
	 */
	public QBW_VlinkInfoConfiguration(Context context, QCL_Server server, QBW_LoginStatusListener listener) {
		this.context = context;
		this.server = server;
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	public QCL_Server getServer() {
		return server;
	}

	public QBW_LoginStatusListener getListener() {
		return listener;
	}
}
