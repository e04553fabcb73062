/*
 * Hosts QBW_PasscodeSettingFragment: initMainFrameControl places a new instance into the
 * content_container of the qbu_activity_fragment layout and enables up navigation. Back presses
 * are not consumed here, since processBackPressed returns false.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.os.Bundle;

import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.wrapper.R;

public class QBW_PasscodeSettingActivity extends QBU_Toolbar {

    public static final String KEY_INTENT = "Intent";
    private QBW_PasscodeSettingFragment mAPasscodeSettingFragment = null;

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        // A new fragment instance is created each time initMainFrameControl runs.
        mAPasscodeSettingFragment = new QBW_PasscodeSettingFragment();
        replaceFragmentToMainContainer(mAPasscodeSettingFragment);
        setActionBarDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbu_activity_fragment;
    }

    @Override
    public int getIdMainContainerView() {
        return R.id.content_container;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
