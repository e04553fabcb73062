package com.zendavel.qmanagerhd.about;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

/**
 * Base of the about, tutorial and settings screens: a toolbar activity whose subclass gives its
 * layout through getIdMainContentLayout and builds itself in initMainFrameControl. Back goes to
 * the default handling unless a screen overrides processBackPressed.
 */
public abstract class CommonActionBarActivity extends QBU_Toolbar {

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean processBackPressed() {
		return false;
	}
}
