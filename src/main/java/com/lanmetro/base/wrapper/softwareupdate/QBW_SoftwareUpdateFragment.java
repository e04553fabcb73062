/*
 * Connects the shared update manager to the base update screen. checkSoftwareVersion runs the
 * blocking download and parse on whatever thread calls it and returns the manager's result string.
 * getNewVersion then reads the version stored during that check, and subclasses supply the
 * application name matched in the release list.
 */
package com.lanmetro.base.wrapper.softwareupdate;

import android.view.ViewGroup;

import com.lanmetro.base.ui.activity.about.QBU_SoftwareUpdateFragment;
import com.lanmetro.debugtools.DebugLog;

public abstract class QBW_SoftwareUpdateFragment extends QBU_SoftwareUpdateFragment {
    public final static String DEBUG_TAG = "[QBW][SOFWARE UPDATE]--- ";

    @Override
    protected boolean init(ViewGroup containerView) {
        return super.init(containerView);
    }

    @Override
    protected String checkSoftwareVersion() {
        DebugLog.log(DEBUG_TAG + "checkSoftwareVersion() called");
        return QBW_SoftwareUpdateManager.checkSoftwareUpdateStatus(getActivity(), getApplicationName());
    }

    @Override
    protected String getNewVersion() {
        return QBW_SoftwareUpdateManager.getNewVersion();
    }


    protected abstract String getApplicationName();

}
