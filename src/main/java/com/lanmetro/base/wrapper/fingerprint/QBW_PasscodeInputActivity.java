/*
 * Hosts the passcode entry screen in R.id.content_container of qbu_activity_fragment. It picks the
 * fingerprint-capable fragment on Android M or later and the plain passcode fragment otherwise.
 * The action bar is hidden on every resume.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.util.QCL_AndroidVersion;

public class QBW_PasscodeInputActivity extends QBU_Toolbar {
	public static final String KEY_INTENT = "Intent";
	
	private QBW_PasscodeInputFragment mAPasscodeInputFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so onResume can hide the bar.
		mActionBar= getSupportActionBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        if (mActionBar.isShowing()) {
        	mActionBar.hide();
        }
	}

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		// FingerprintManager exists only from M, so older devices get the fragment without
		// fingerprint support.
		if(QCL_AndroidVersion.isMarshMallowOrLater()){
			mAPasscodeInputFragment =  new QBW_FingerPrintInputFragment();
		}else{
			mAPasscodeInputFragment =  new QBW_PasscodeInputFragment();
		}
		
		replaceFragmentToMainContainer(mAPasscodeInputFragment);
		setActionBarDisplayHomeAsUpEnabled(true);
		return true;
	}
	
	@Override
	protected boolean processBackPressed()
	{
		return false;
	}
	
	@Override
	protected int getIdMainContentLayout()
	{
		return R.layout.qbu_activity_fragment;
	}

	@Override
	public int getIdMainContainerView() {
		return R.id.content_container;
	}
	
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    }

}
