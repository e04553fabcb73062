/*
 * Hosts the tutorial in the toolbar-based base activity and builds a new TutorialFragment each
 * time the base class asks for one, keeping the latest in a field.
 */
package com.zendavel.qmanagerhd.about;

import android.support.v4.app.Fragment;

import com.lanmetro.base.ui.activity.tutorial.QBU_TutorialWithToolbar;

public class TutorialWithCommActivity extends QBU_TutorialWithToolbar {
    private TutorialFragment tutorialFrag = null;

    @Override
    protected Fragment getTutorialFragment(){
        tutorialFrag = new TutorialFragment();
        return tutorialFrag;
    }

}
