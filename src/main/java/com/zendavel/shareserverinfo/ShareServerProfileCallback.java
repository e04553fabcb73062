package com.zendavel.shareserverinfo;

/**
 * What an app does when ShareServerProfileController finds that another app changed a shared NAS
 * profile: update its own copy, add it, or (after asking, through the listener) delete it.
 */
public interface ShareServerProfileCallback {

	void updateAppServerInfo(ServerInfo serverInfo);

	void newAppServerInfo(ServerInfo serverInfo);

	void deleteAppServerInfo(String groupUID, ProcessListenerInterface listener);
}
