/*
 * Hosts SystemUpdateFragment under the title "firmware update", with up navigation. BaseActivity's
 * hooks supply the layout and container ids, and initMainFrameControl places the fragment in that
 * container. Activity results go to the fragment only while it is the visible one in the main
 * container.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.lanmetro.debugtools.DebugLog;

public class SystemUpdateActivity extends BaseActivity {

    @Override
    protected int getIdMainContentLayout() {
        return R.layout.layout_system_update;
    }

    @Override
    protected int getIdMainContainerView() {
        return R.id.sys_update_content_frame;
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {

        super.initMainFrameControl(savedInstanceState);

        replaceFragmentToMainContainer(new SystemUpdateFragment());

        setActionBarDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.firmware_update);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            if (getVisibleFragmentFromMainContainer() instanceof SystemUpdateFragment) {
                // The mask keeps the low 16 bits of the request code, e.g. 0x10005 becomes 5; the
                // support library packs a fragment index above those bits for requests started
                // from a fragment. Any exception while forwarding is logged and not rethrown.
                getVisibleFragmentFromMainContainer().onActivityResult((requestCode & 0xFFFF), resultCode, data);
            }
        }catch (Exception e) {
            DebugLog.log(e);
        }
    }

    @Override
    protected boolean processBackPressed() {

        DebugLog.log("processBackPressed()");

        // Returns false after logging; what that means is decided by the BaseActivity that calls
        // this.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        switch (item.getItemId()) {
            // The up arrow closes this activity, and any other item goes to the superclass, whose
            // result is returned.
            case android.R.id.home:
                finish();
                break;

            default:
                bReturn = super.onOptionsItemSelected(item);
        }

        return bReturn;
    }
}
