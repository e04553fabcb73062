/*
 * Subclass of QBW_SoftwareUpdateFragment that passes init straight through and reports an empty
 * application name.
 */
package com.zendavel.qmanagerhd.about;

import android.view.ViewGroup;

import com.lanmetro.base.wrapper.softwareupdate.QBW_SoftwareUpdateFragment;

public class SoftwareUpdateFragment extends QBW_SoftwareUpdateFragment{
	
	@Override
	protected boolean init(ViewGroup containerView) {
		return super.init(containerView);
	}
	
	@Override
	protected String getApplicationName() {
		return "";
	}
}
