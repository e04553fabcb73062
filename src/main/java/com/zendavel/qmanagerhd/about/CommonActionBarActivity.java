package com.zendavel.qmanagerhd.about;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Base of the about, tutorial and settings screens: a toolbar activity whose subclass gives its
 * layout through getIdMainContentLayout and builds itself in initMainFrameControl. Back goes to
 * the default handling unless a screen overrides processBackPressed.
 */
public abstract class CommonActionBarActivity extends QBU_Toolbar {

	/** The NAS the screen was opened for, handed on as the "server" extra; none by default. */
	protected QCL_Server SelServer = null;

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean processBackPressed() {
		return false;
	}
}
