/*
 * Supplies a new AboutFragment to the shared toolbar about activity whenever it asks for one.
 */
package com.zendavel.qmanagerhd.about;

import android.support.v4.app.Fragment;

import com.lanmetro.base.ui.activity.about.QBU_AboutWithToolbar;

public class AboutWithComm extends QBU_AboutWithToolbar {

    @Override
    protected Fragment getAboutFragment() {
        return new AboutFragment();
    }
}
