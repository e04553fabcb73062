/*
 * Toolbar activity whose main container holds the fragment supplied by the subclass.
 * QBU_TutorialFragment checks for this host type to decide whether leaving the tutorial opens the
 * start page and finishes.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

/**
 * Toolbar host of the tutorial; the subclass supplies the tutorial fragment.
 */
public abstract class QBU_TutorialWithToolbar extends QBU_Toolbar {

    protected abstract Fragment getTutorialFragment();

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.qbu_activity_fragment;
    }

    @Override
    protected int getIdMainContainerView() {
        return R.id.content_container;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
        Fragment fragment = getTutorialFragment();
        // With no fragment the main frame cannot be built, so initialisation reports failure.
        if (fragment == null) return false;
        return replaceFragmentToMainContainer(fragment);
    }

    @Override
    protected boolean processBackPressed() {
        return false;
    }
}
