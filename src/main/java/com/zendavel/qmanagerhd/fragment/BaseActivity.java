package com.zendavel.qmanagerhd.fragment;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

/**
 * Base of the app's toolbar screens outside the dashboard (EditServer, SettingsActivity,
 * SearchLocalServerList, WelcomeActivity). The screen gives its layout through
 * getIdMainContentLayout (and getIdMainContainerView when it hosts fragments) and builds itself
 * in initMainFrameControl; back goes to the default handling unless a screen overrides
 * processBackPressed.
 */
public abstract class BaseActivity extends QBU_Toolbar {

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean processBackPressed() {
		return false;
	}
}
