package com.zendavel.qmanagerhd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import com.zendavel.qmanager.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

/**
 * What the login screens share after a login: the session picked last, storing the NAS's domain
 * list (ListController.getDomainList) on its saved record, the wrong-NAS confirmation, and the
 * IP octet filter of the address fields.
 */
public class CommonResource {

	private static QCL_Session mSelectedSession = null;

	public static void setSelectedSession(QCL_Session session) {
		mSelectedSession = session;
	}

	/**
	 * True when the host is a bare device name (no dots, not an address), such as the name a NAS
	 * announces on the LAN.
	 */
	public static boolean checkHostIsDeviceName(QCL_Server server) {
		if (server == null || server.getHost() == null) {
			return false;
		}
		String host = server.getHost().trim();
		return !host.isEmpty() && !host.contains(".") && !host.contains(":");
	}

	/**
	 * Stores the domain list on the saved record: [0] local IPs, [1] cloud name, [2] DDNS,
	 * [3] external IP, [4..7] LAN HTTP, LAN HTTPS, Internet HTTP and Internet HTTPS ports.
	 */
	public static class updateServerList implements Runnable {
		private final Context mContext;
		private final QCL_Server mServer;
		private final QCL_Server mNewServer;
		private final QCL_Session mSession;
		private final String mServerID;
		private final String[] mDomainList;

		public updateServerList(Context context, QCL_Server server, QCL_Server newServer, QCL_Session session,
				String serverID, String[] domainList) {
			mContext = context;
			mServer = server;
			mNewServer = newServer;
			mSession = session;
			mServerID = serverID;
			mDomainList = domainList;
		}

		@Override
		public void run() {
			try {
				QCL_Server server = mNewServer != null ? mNewServer : mServer;
				if (server == null || mDomainList == null || mDomainList.length < 4) {
					return;
				}
				if (!mDomainList[0].isEmpty())
					server.setLocalIPstring(mDomainList[0]);
				if (!mDomainList[1].isEmpty())
					server.setMycloudnas(mDomainList[1]);
				if (!mDomainList[2].isEmpty())
					server.setDDNS(mDomainList[2]);
				if (!mDomainList[3].isEmpty())
					server.setExternalIP(mDomainList[3]);
				if (mDomainList.length >= 8) {
					int port = parsePort(mDomainList[4]);
					if (port > 0) server.setInternalHttpPort(port);
					port = parsePort(mDomainList[5]);
					if (port > 0) server.setInternalHttpsPort(port);
					port = parsePort(mDomainList[6]);
					if (port > 0) server.setExternalHttpPort(port);
					port = parsePort(mDomainList[7]);
					if (port > 0) server.setExternalHttpsPort(port);
				}
				if (mSession != null && mSession.getServer() != null) {
					mSession.getServer().setSameNasConfirmSuccess(true);
				}
				QBW_ServerController serverController = new QBW_ServerController(mContext);
				serverController.updateServer(mServerID, server);
				SystemConfig.UPDATE_SERVERLIST = true;
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}

		private static int parsePort(String value) {
			try {
				return Integer.parseInt(value.trim());
			} catch (Exception e) {
				return -1;
			}
		}
	}

	/**
	 * Asks whether the NAS reached is the one saved. OK stores the domain list on the record;
	 * Cancel drops the pending commands.
	 */
	public static void showConfirmDialog(final Context context, final String title, final String message,
			final QCL_Server server, final QCL_Server newServer, final QCL_Session session, final String serverID,
			final String[] domainList, final QBW_CommandResultController commandResultController) {
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new Thread(new updateServerList(context, server, newServer, session, serverID, domainList)).start();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (commandResultController != null) {
									commandResultController.cancel();
								}
							}
						})
						.show();
			}
		});
	}

	/**
	 * Keeps an IP octet field at 0..255: a larger number is cut back to 255.
	 */
	public static TextWatcher ipFilter = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				return;
			}
			try {
				if (Integer.parseInt(s.toString()) > 255) {
					s.replace(0, s.length(), "255");
				}
			} catch (NumberFormatException e) {
				s.clear();
			}
		}
	};
}
