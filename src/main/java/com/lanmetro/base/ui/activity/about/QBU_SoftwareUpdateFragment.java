/*
 * Shows a screen for checking and updating the app. One button runs the subclass's version check
 * on a background thread and turns its result into a dialog, another opens the change log in a
 * browser, and a switch stores whether automatic checks are on. init must run before any click,
 * since it sets mActivity, the waiting-dialog handler and appName, which onClick relies on. The
 * worker thread writes checkStatus and downloadUrl from the single string the subclass returns,
 * which is either a status code or an address.
 */
package com.lanmetro.base.ui.activity.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper;
import com.lanmetro.debugtools.DebugLog;

public abstract class QBU_SoftwareUpdateFragment extends QBU_BaseFragment implements View.OnClickListener {

    /**
     * Created in the first init call and reused on later calls; onClick posts show and dismiss
     * messages to it.
     */
    protected Handler mProgressHandler;
    private Activity mActivity = null;
    private int mTitleStrId = R.string.qbu_software_version_check_and_update_log;
    /**
     * Set on the worker thread to the same string as checkStatus, so it holds an address only when
     * the check found a new version.
     */
    protected String downloadUrl = "";

    public static final String DEBUG_TAG = "[QBU][SOFWARE UPDATE]--- ";
    public static final String SOFTWARE_RELEASE_SITE   = "https://update.vendor.example/SoftwareReleaseS.xml";
    public static final String SOFTWARE_CHANGE_LOG_SITE   = "https://www.vendor.example/%1s/product_x_down/firmware_log.php?kw=Vendor %2s Android&fsn=6834";
    /**
     * Status codes compared against the result of checkSoftwareVersion; any other result that
     * contains "http" is taken as the address of a new release.
     */
    public static final String STATUS_HAS_NEW_VERSION   = "1";
    public static final String STATUS_ALREADY_UPDATED   = "0";
    public static final String STATUS_CONNECTION_FAILED   = "2";

    public String checkStatus = "";
    public String appName = "";
    public String lang = "en-us";

    /**
     * Runs on the worker thread that onClick starts, so it may block on network I/O; a result that
     * is neither status code nor contains "http" is only logged.
     */
    protected abstract String checkSoftwareVersion();
    /**
     * Called on the worker thread only after the check returned an address, to label the
     * new-version dialog.
     */
    protected abstract String getNewVersion();

    public QBU_SoftwareUpdateFragment()
    {
    }

    @Override
    protected int getIdFragmentContentLayout() {//fragment content block resource id must be set
        return R.layout.qbu_software_update_fragment;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {//for use Action Bar's Menu
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {//when configuration changed, can handle in this function

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {//for set Action Bar's Menu to fragment when switch into this fragment. Add menu Item.

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {//for set Action Bar's Menu to fragment when switch into this fragment. Reset menu Item.

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {//for use Action Bar's Menu, handle Item onclick event.
        return false;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    public String getActionBarTitleString() {//this fragment's title
        // Returns null when the fragment is detached or no title resource is set.
        return getActivity() != null && mTitleStrId > 0 ? getActivity().getString(mTitleStrId) : null;
    }

    @Override
    public String getActionBarSubtitleString() {//this fragment's subtitle
        return null;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        mActivity = getActivity();
        if ( mProgressHandler == null ){
            mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(mActivity, "",false, null);
        }

        PackageManager pm = getActivity().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
            // If the label lookup fails, appName keeps its empty default.
            appName = String.valueOf(pm.getApplicationLabel(ai));
        } catch (final PackageManager.NameNotFoundException e) {
            DebugLog.log(DEBUG_TAG + e);
        }


        final int[] button = { R.id.qbu_IDTV_CHECK_SOFTWARE_VERSION_IMMEDIATELY,
                R.id.qbu_IDTV_SOFTWARE_VERSION_LOG};

        for (int i = 0; i < button.length; i++) {
            final View btn_forgot = containerView.findViewById(button[i]);
            if ( btn_forgot != null )
                btn_forgot.setOnClickListener(this);
        }

        final SwitchCompat swich = (SwitchCompat) containerView.findViewById(R.id.qbu_SwitchLogger_AUTO_CHECK_SOFTWARE_VERSION);
        swich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugLog.log(DEBUG_TAG + "isChecked = " + isChecked);
                QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(mActivity, isChecked);
            }
        });

        // The listener is attached first, so if the stored setting differs from the switch's
        // initial state, restoring it calls setAutoSoftwareUpdate with the value just read.
        swich.setChecked(QCL_SoftwareUpdateHelper.isAutoSoftwareUpdateEnabled(mActivity));

        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    public void onClick(View v) {

        try{
            int id = v.getId();
            if (id == R.id.qbu_IDTV_CHECK_SOFTWARE_VERSION_IMMEDIATELY) {

                if ( mProgressHandler != null ){
                    // The show message goes out before the worker starts. The dismiss message is
                    // sent only after a result arrives and the activity is still set.
                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
                }

                Thread workThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The blocking check runs here, off the UI thread.
                        checkStatus = checkSoftwareVersion();
                        downloadUrl = checkStatus;

                        DebugLog.log(DEBUG_TAG + "checkStatus = " + checkStatus);

                        if ( mActivity != null ) {

                            if ( mProgressHandler != null ) {
                                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
                            }

                            // The branches run in a set order: both status codes are tested first,
                            // and only a remaining result that contains "http" opens the
                            // new-version dialog with that address.
                            if (checkStatus.equalsIgnoreCase( STATUS_ALREADY_UPDATED )) {
                                QBU_DialogManager.showMessageDialog(mActivity, null, mActivity.getString(R.string.qbu_is_currently_the_latest_version), true, 0, null);
                            }else if (checkStatus.equalsIgnoreCase( STATUS_CONNECTION_FAILED )) {
                                QBU_DialogManager.showMessageDialog(mActivity, null, mActivity.getString(R.string.qbu_can_not_connect_to_server_try_again), true, 0, null);
                            }else if (checkStatus != null && checkStatus.length() > 0 && checkStatus.contains("http")) {
                                QBU_DialogManager.showNewVersionReleaseDialog(mActivity, checkStatus, getNewVersion(), false);
                            }else{
                                DebugLog.log(DEBUG_TAG + checkStatus);
                            }
                        }
                    }
                });
                workThread.start();

            } else if (id == R.id.qbu_IDTV_SOFTWARE_VERSION_LOG) {
                String url = "";

                // getApplicationInfo sits outside the inner try, so a NameNotFoundException
                // reaches the outer catch and no browser is opened.
                PackageManager pm = mActivity.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(mActivity.getPackageName(), 0);
                try {
                    // The language string fills the first placeholder and the app label fills the
                    // second; a label of "My App" becomes "My%20App" after the replace below, and
                    // the spaces in the template's own query are encoded the same way.
                    url = String.format(SOFTWARE_CHANGE_LOG_SITE,
                            QCL_HelperUtil.getLanguageString(),
                            String.valueOf(pm.getApplicationLabel(ai)));

                    // spaces in the URL must be encoded
                    url = url.replace(" ", "%20");

                    DebugLog.log(DEBUG_TAG + url);
                } catch (Exception e) {
                    // If formatting fails, url stays empty and the view intent is still sent.
                    DebugLog.log(e);
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        }catch(Exception e){

            // A failure in either branch, such as no activity able to handle the view intent, is
            // logged and the click does nothing more.
            DebugLog.log(DEBUG_TAG + e);

        }

    }

}
