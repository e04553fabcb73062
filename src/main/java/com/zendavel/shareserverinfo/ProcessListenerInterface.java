package com.zendavel.shareserverinfo;

/** Told when the user declines a step the shared-profile sync asked about. */
public interface ProcessListenerInterface {

	void onCancelled();
}
