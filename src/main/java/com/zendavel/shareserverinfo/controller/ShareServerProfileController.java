package com.zendavel.shareserverinfo.controller;

import com.zendavel.shareserverinfo.ProcessListenerInterface;
import com.zendavel.shareserverinfo.ServerInfo;
import com.zendavel.shareserverinfo.ShareServerProfileCallback;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps an app's NAS profiles and the shared ones in step. The shared profiles live in the share
 * store (ShareServerInfoController); the sync store (SyncServerInfoController) remembers, per
 * groupUID, the change time this app last agreed on. sync() compares the three:
 * <ul>
 * <li>a profile only the app has is shared, unless the app shared it before (then another app
 *     deleted it, and the app is asked to delete its copy);</li>
 * <li>a shared profile the app lacks is added to the app, unless the app had it before (then the
 *     app deleted it, and it leaves the share store);</li>
 * <li>of a profile both have, the newer side (by change time) overwrites the other.</li>
 * </ul>
 */
public class ShareServerProfileController {

	private static ShareServerProfileController instance = null;

	private ShareServerProfileConfiguration configuration = null;

	private ShareServerProfileController() {
	}

	public static synchronized ShareServerProfileController getInstance() {
		if (instance == null)
			instance = new ShareServerProfileController();
		return instance;
	}

	public synchronized void init(ShareServerProfileConfiguration configuration) {
		this.configuration = configuration;
	}

	public synchronized void sync(ArrayList<ServerInfo> appServerList) {
		if (configuration == null || configuration.getContext() == null || appServerList == null)
			return;
		final ShareServerInfoController shareStore = new ShareServerInfoController(configuration.getContext());
		final SyncServerInfoController syncStore = new SyncServerInfoController(configuration.getContext());
		ShareServerProfileCallback callback = configuration.getCallback();

		HashMap<String, ServerInfo> shared = new HashMap<String, ServerInfo>();
		ArrayList<ServerInfo> sharedList = shareStore.getShareServerInfoList();
		if (sharedList != null) {
			for (ServerInfo info : sharedList)
				shared.put(info.getGroupUID(), info);
		}

		HashMap<String, ServerInfo> app = new HashMap<String, ServerInfo>();
		for (ServerInfo appInfo : appServerList) {
			final String groupUID = appInfo.getGroupUID();
			if (groupUID == null || groupUID.isEmpty())
				continue;
			app.put(groupUID, appInfo);
			ServerInfo sharedInfo = shared.get(groupUID);
			ServerInfo synced = syncStore.getSyncServerInfo(groupUID);
			if (sharedInfo == null) {
				if (synced == null) {
					shareStore.newShareServerInfo(appInfo);
					syncStore.newSyncServerInfo(appInfo);
				} else if (callback != null) {
					callback.deleteAppServerInfo(groupUID, new ProcessListenerInterface() {
						@Override
						public void onCancelled() {
							DebugLog.log("ShareServerProfileController - keep " + groupUID);
						}
					});
					syncStore.deleteSyncServerInfo(groupUID);
				}
			} else {
				int order = compareTime(appInfo.getLastMTime(), sharedInfo.getLastMTime());
				if (order > 0) {
					shareStore.updateShareServerInfo(appInfo);
					saveSynced(syncStore, synced, appInfo);
				} else if (order < 0) {
					if (callback != null)
						callback.updateAppServerInfo(sharedInfo);
					saveSynced(syncStore, synced, sharedInfo);
				} else if (synced == null) {
					syncStore.newSyncServerInfo(appInfo);
				}
			}
		}

		for (ServerInfo sharedInfo : shared.values()) {
			String groupUID = sharedInfo.getGroupUID();
			if (app.containsKey(groupUID))
				continue;
			if (syncStore.getSyncServerInfo(groupUID) == null) {
				if (callback != null)
					callback.newAppServerInfo(sharedInfo);
				syncStore.newSyncServerInfo(sharedInfo);
			} else {
				shareStore.deleteShareServerInfo(groupUID);
				syncStore.deleteSyncServerInfo(groupUID);
			}
		}
	}

	private static void saveSynced(SyncServerInfoController syncStore, ServerInfo synced, ServerInfo info) {
		if (synced == null)
			syncStore.newSyncServerInfo(info);
		else
			syncStore.updateSyncServerInfo(info);
	}

	/** Change times are "yyyy/MM/dd HH:mm:ss"-style texts, whose order is their text order. */
	private static int compareTime(String time1, String time2) {
		String t1 = time1 == null ? "" : time1;
		String t2 = time2 == null ? "" : time2;
		return Integer.signum(t1.compareTo(t2));
	}
}
