/*
 * Shows a dashboard panel with Backup Station job counts and Download Station task counts for the
 * server held in Dashboard.mSession, and refreshes them on a worker thread. init builds the item
 * rows, then starts a thread that, while isBackgroundUpdate is true, fetches backup and download
 * status every updateTime ms and posts each view update to the UI thread with runOnUiThread. The
 * lifecycle callbacks clear the flag and interrupt that thread, and onResume starts it again. When
 * Download Station is reported as missing or unusable, setDSDialog arms a tap on the download
 * panel that offers to enable the service or to install the package; the request callbacks then
 * restore the loading indicator and restart polling. On Qboat models the download panel is hidden
 * and its polling is skipped.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.BackupStationTaskList;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationFragment extends QBU_BaseFragment {
    /**
     * Four backup rows whose type constants run from 100 to 103. The init loop computes 100 + i,
     * so these values are at once the switch labels and the row view ids that
     * setBackupStationItemValue looks up.
     */
    private static final int BACKUP_STATION_ITEM_COUNT  = 4;
    private static final int BACKUP_STATION_NAS_TO_NAS = 100;
    private static final int BACKUP_STATION_RSYNC = 101;
    private static final int BACKUP_STATION_RTRR = 102;
    private static final int BACKUP_STATION_EXT_DRIVE = 103;

    /**
     * Four download rows with constants 200 to 203. Unlike the backup rows, these ids go on the
     * value TextView inside each row, not on the row itself.
     */
    private static final int DOWNLOAD_STATION_ITEM_COUNT = 4;
    private static final int DOWNLOAD_STATION_ALL = 200;
    private static final int DOWNLOAD_STATION_DOWNLOADING = 201;
    private static final int DOWNLOAD_STATION_PAUSED = 202;
    private static final int DOWNLOAD_STATION_COMPLETED = 203;

    /**
     * Static, so the list outlives a single fragment instance. Null means no fetch has yet
     * returned an array, or the last fetch found none; getQpkqLocationListStatus sets it and
     * setupDS reads it.
     */
    private static ArrayList<HashMap<String, Object>> mLocationInfoList = null;

    /**
     * Controls the polling loop and is written from lifecycle callbacks, dialog handlers and
     * request callbacks. The loop keeps going only while it is true, so clearing it ends the
     * thread after its current pass.
     */
    boolean isBackgroundUpdate = false;
    /**
     * Pause in milliseconds between two polling passes, given to Thread.sleep.
     */
    private int updateTime = 5000;
    /**
     * Fixed value, so the version gate in getDownloadStationStatus always passes:
     * "3.0".compareTo("3.0") is 0.
     */
    private String dsVersion = "3.0";
    private ViewGroup rootView = null;
    private Thread mBackgroundUpdateThread = null;

    private ManagerAPI mManagerAPI = null;
    /**
     * Host activity, cast in init; used to post UI work and to switch the loading indicator.
     */
    private Dashboard mActivity = null;
    /**
     * Holds whichever list the current polling pass fetched last; it is replaced once for each
     * backup kind.
     */
    private BackupStationTaskList backupStationInfo = null;

    /**
     * The three status codes. Any value <= 0 (not installed or disabled) makes the code call
     * setDSDialog so the panel offers a fix.
     */
    private int DOWNLOAD_STATION_STATUS_NOT_INSTALL = -1;
    private int DOWNLOAD_STATION_STATUS_DISABLE = 0;
    private int DOWNLOAD_STATION_STATUS_ENABLE = 1;

    /**
     * Starts as not installed; only the service-state callback, the task-count listener and the
     * enable or install callbacks change it.
     */
    private int dsStatus = DOWNLOAD_STATION_STATUS_NOT_INSTALL;
    /**
     * Set once in init from the server model name; true hides the download panel and skips every
     * download query.
     */
    boolean isQboat = false;
    
	@Override
	protected boolean hasFragmentOptionsMenu() {
		return false;
	}

	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.widget_nas_info_application;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu,MenuInflater inflater) {
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean processBackPressed() {
		return false;
	}
	@Override
    public String getActionBarTitleString() {
        return null;
    }


    @Override
    public String getActionBarSubtitleString() {
        return null;
    }
	
	@Override
	protected boolean init(ViewGroup containerView) {
		// Kept so that later callbacks on the polling thread or in listeners can find the row
		// views.
		rootView = containerView;
		mActivity = (Dashboard)getActivity();

		try {
			// Any failure while reading the model name is logged and leaves isQboat false, so the
			// download section is then built as usual.
			isQboat = QCL_QNAPCommonResource.isQboat(Dashboard.mSession.getServer().getModelName());
		} catch (Exception e) {
			DebugLog.log(e);
		}
        // isQboat must be known before this point, because it decides whether the download rows
        // are built or their panel is hidden.
        initBackupStation(containerView);
        if(!isQboat) {
        	initDownloadStation(containerView);
        }
        else {
        	RelativeLayout mDownloadLl = (RelativeLayout) containerView.findViewById(R.id.ll_download);
        	mDownloadLl.setVisibility(View.GONE);
        }
        // The flag is set before the start so the new loop runs. Any earlier thread is interrupted
        // first so that only one poller keeps writing to the views.
        isBackgroundUpdate = true;
        if(mBackgroundUpdateThread != null) {
            mBackgroundUpdateThread.interrupt();
            mBackgroundUpdateThread = null;
        }
        startBackgroundUpdate();
		return true;
	}

	@Override
	protected void deinit() {
	}
	
	
    @Override
    public void onResume() {
        // Sets the flag and, while the screen is resumed, starts the polling thread again if it
        // was stopped.
        super.onResume();
        isBackgroundUpdate = true;
        if (isResumed() && (mBackgroundUpdateThread == null || !mBackgroundUpdateThread.isAlive()))
            startBackgroundUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Interrupting wakes the thread out of Thread.sleep with an InterruptedException, which
        // the run method catches, and that ends the thread at once instead of after the full
        // pause.
        isBackgroundUpdate = false;
        if (mBackgroundUpdateThread != null) {
            mBackgroundUpdateThread.interrupt();
            mBackgroundUpdateThread = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same stop sequence as onPause; when the thread is already stopped the field is null and
        // only the flag is written.
        isBackgroundUpdate = false;
        if (mBackgroundUpdateThread != null) {
            mBackgroundUpdateThread.interrupt();
            mBackgroundUpdateThread = null;
        }
    }

    /**
     * The thread first asks once for the Download Station version (the builders are filled and
     * then dropped) unless this is a Qboat model. It then loops through backup status, download
     * status and a sleep. Any exception, including an interrupt during the sleep, ends the thread;
     * onResume starts a fresh one.
     */
    private void startBackgroundUpdate() {
        mBackgroundUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shared controller from the singleton holder, so all requests from this
                    // fragment go through one instance.
                    ResultController mController = ResultControllerSingleton.getResultController(mActivity);
                    if(!isQboat) {
                        StringBuilder version = new StringBuilder();
                        StringBuilder build = new StringBuilder();
                        mController.getDownloadStationVersion(version, build);
                    }
                    // Thread.interrupted clears the interrupt flag as it tests it, so an interrupt
                    // seen here ends the loop only once.
                    while (isBackgroundUpdate && !Thread.interrupted()) {
                        DebugLog.log("isBackgroundUpdate = " + isBackgroundUpdate);
                        getBackupStationStatus();
                        if(!isQboat)
                            getDownloadStationStatus();
                        Thread.sleep(updateTime);
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        });
        mBackgroundUpdateThread.start();
    }

    /**
     * Used after a failed enable or install request. On the UI thread it hides the loading
     * indicator, sets the flag again and goes through onResume, whose check restarts the poller
     * that the dialog's OK handler stopped.
     */
    private void endRequest() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.nowLoading(false);
                isBackgroundUpdate = true;
                onResume();
            }
        });
    }

    /**
     * Inflates the four backup rows, sets each icon and label from the type, and places the rows
     * according to the containers the layout has. Returns false on a null container, on a layout
     * with none of the three containers, or on a null inflate; rows added before an early return
     * stay in place.
     */
    private boolean initBackupStation(ViewGroup containerView) {
        if (containerView == null) {
            return false;
        }

        LinearLayout linearLayoutLeft = (LinearLayout)containerView.findViewById(R.id.ll_backup_left);
        LinearLayout linearLayoutRight = (LinearLayout)containerView.findViewById(R.id.ll_backup_right);
        LinearLayout linearLayout = (LinearLayout)containerView.findViewById(R.id.ll_backup);
        if (linearLayoutLeft == null && linearLayoutRight == null && linearLayout == null) {
            return false;
        }

        View v;
        int iconId = 0;
        int textId = 0;
        ImageView iv = null;
        TextView tvItem = null;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < BACKUP_STATION_ITEM_COUNT; i++) {
            v = layoutInflater.inflate(R.layout.widget_nas_appinfo_backup_item, containerView, false);
            if (v == null) {
                return false;
            }

            // Reset on every pass so the default branch gets 0 and does not reuse the values from
            // the previous row.
            iconId = 0;
            textId = 0;
            // Maps the loop index to a type constant: i = 0 gives 100 (NAS to NAS) and i = 3 gives
            // 103 (external drive).
            switch (100 + i) {
            case BACKUP_STATION_NAS_TO_NAS:
                iconId = R.drawable.ic_backup_nas_to_nas;
                textId = R.string.str_nas_appinfo_backup_nas_to_nas;
                break;

            case BACKUP_STATION_RSYNC:
                iconId = R.drawable.ic_backup_rsync;
                textId = R.string.str_nas_appinfo_backup_rsync;
                break;

            case BACKUP_STATION_RTRR:
                iconId = R.drawable.ic_backup_rtrr;
                textId = R.string.str_nas_appinfo_backup_rtrr;
                break;

            case BACKUP_STATION_EXT_DRIVE:
                iconId = R.drawable.ic_backup_ext_drive;
                textId = R.string.str_nas_appinfo_backup_ext_drive;
                break;

            default:
                break;
            }

            iv = (ImageView)v.findViewById(R.id.iv_item_icon);
            if (iv != null) {
                iv.setImageResource(iconId);
            }

            tvItem = (TextView)v.findViewById(R.id.tv_item);
            if (tvItem != null) {
                tvItem.setText(textId);
            }

            // the item type constant serves as the view id
            v.setId(100 + i);

            // Two-column layout: BACKUP_STATION_ITEM_COUNT / 2 is integer division and gives 2,
            // and Math.ceil(2) is 2.0, so rows 0 and 1 go left and rows 2 and 3 go right. If only
            // one column exists, the single container is used if present; otherwise the row is not
            // added.
            if (linearLayoutLeft != null && linearLayoutRight != null) {
                if (i < Math.ceil(BACKUP_STATION_ITEM_COUNT / 2)) {
                    linearLayoutLeft.addView(v);
                }
                else {
                    linearLayoutRight.addView(v);
                }
            }
            else if (linearLayout != null) {
                linearLayout.addView(v);
            }
        }

        return true;
    }

    /**
     * Finds a backup row by its type id and writes the total plus the finished, failed,
     * replicating and stopped counts for that kind. A null info or an empty job list shows 0 in
     * every field. Returns true when the row exists, even when some of its text views are missing.
     */
    private boolean setBackupStationItemValue(ViewGroup containerView, int itemId, BackupStationTaskList info) {
        if (containerView != null) {
            View v = containerView.findViewById(itemId);
            if (v != null) {
                TextView tv = (TextView)v.findViewById(R.id.tv_item_value);
                if (tv != null) {
                    // The same non-empty check guards each field, so an empty list shows zeros
                    // even if the counters hold other values.
                    if (info != null && info.getJobList() != null && info.getJobList().size() > 0) {
                        int total = 0;
                        if (itemId == BACKUP_STATION_NAS_TO_NAS) {
                            // The total is the sum of the four states. For example, 2 failed, 5
                            // finished, 1 replicating and 0 terminated shows "8".
                            total = info.getCountNASToNASFailed()+info.getCountNASToNASFinish()+info.getCountNASToNASReplicating()+info.getCountNASToNASTerminated();
                        }
                        else if (itemId == BACKUP_STATION_RSYNC) {
                            total = info.getCountRsyncFailed()+info.getCountRsyncFinish()+info.getCountRsyncReplicating()+info.getCountRsyncTerminated();
                        }
                        else if (itemId == BACKUP_STATION_RTRR) {
                            total = info.getCountRTRRFailed()+info.getCountRTRRFinish()+info.getCountRTRRReplicating()+info.getCountRTRRTerminated();
                        }
                        else if (itemId == BACKUP_STATION_EXT_DRIVE) {
                            total = info.getCountExtDriveFailed()+info.getCountExtDriveFinish()+info.getCountExtDriveReplicating()+info.getCountExtDriveTerminated();
                        }
                        // An itemId outside 100..103 matches no branch, so total stays 0 and that
                        // is what is shown.
                        tv.setText(String.valueOf(total));
                    }
                    else {
                        tv.setText(String.valueOf(0));
                    }
                }

                // Each label is the localized prefix, ": ", and the count; 5 finished NAS-to-NAS
                // jobs gives "<finished label>: 5".
                tv = (TextView)v.findViewById(R.id.tv_backup_finished);
                if (tv != null) {
                    if (info != null && info.getJobList() != null && info.getJobList().size() > 0) {
                        if (itemId == BACKUP_STATION_NAS_TO_NAS) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_finished) +": " + String.valueOf(info.getCountNASToNASFinish()));
                        }
                        else if (itemId == BACKUP_STATION_RSYNC) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_finished) +": " + String.valueOf(info.getCountRsyncFinish()));
                        }
                        else if (itemId == BACKUP_STATION_RTRR) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_finished) +": " + String.valueOf(info.getCountRTRRFinish()));
                        }
                        else if (itemId == BACKUP_STATION_EXT_DRIVE) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_finished) +": " + String.valueOf(info.getCountExtDriveFinish()));
                        }
                    }
                    else {
                        tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_finished) +": " + String.valueOf(0));
                    }
                }

                tv = (TextView)v.findViewById(R.id.tv_backup_failed);
                if (tv != null) {
                    if (info != null && info.getJobList() != null && info.getJobList().size() > 0) {
                        if (itemId == BACKUP_STATION_NAS_TO_NAS) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_failed) +": " + String.valueOf(info.getCountNASToNASFailed()));
                        }
                        else if (itemId == BACKUP_STATION_RSYNC) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_failed) +": " + String.valueOf(info.getCountRsyncFailed()));
                        }
                        else if (itemId == BACKUP_STATION_RTRR) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_failed) +": " + String.valueOf(info.getCountRTRRFailed()));
                        }
                        else if (itemId == BACKUP_STATION_EXT_DRIVE) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_failed) +": " + String.valueOf(info.getCountExtDriveFailed()));
                        }
                    }
                    else {
                        tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_failed) +": " + String.valueOf(0));
                    }
                }

                tv = (TextView)v.findViewById(R.id.tv_backup_replicating);
                if (tv != null) {
                    if (info != null && info.getJobList() != null && info.getJobList().size() > 0) {
                        if (itemId == BACKUP_STATION_NAS_TO_NAS) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_replicating) +": " + String.valueOf(info.getCountNASToNASReplicating()));
                        }
                        else if (itemId == BACKUP_STATION_RSYNC) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_replicating) +": " + String.valueOf(info.getCountRsyncReplicating()));
                        }
                        else if (itemId == BACKUP_STATION_RTRR) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_replicating) +": " + String.valueOf(info.getCountRTRRReplicating()));
                        }
                        else if (itemId == BACKUP_STATION_EXT_DRIVE) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_replicating) +": " + String.valueOf(info.getCountExtDriveReplicating()));
                        }
                    }
                    else {
                        tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_replicating) +": " + String.valueOf(0));
                    }
                }

                // The "stopped" label is filled from the terminated counters.
                tv = (TextView)v.findViewById(R.id.tv_backup_stopped);
                if (tv != null) {
                    if (info != null && info.getJobList() != null && info.getJobList().size() > 0) {
                        if (itemId == BACKUP_STATION_NAS_TO_NAS) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_stopped) +": " + String.valueOf(info.getCountNASToNASTerminated()));
                        }
                        else if (itemId == BACKUP_STATION_RSYNC) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_stopped) +": " + String.valueOf(info.getCountRsyncTerminated()));
                        }
                        else if (itemId == BACKUP_STATION_RTRR) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_stopped) +": " + String.valueOf(info.getCountRTRRTerminated()));
                        }
                        else if (itemId == BACKUP_STATION_EXT_DRIVE) {
                            tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_stopped) +": " + String.valueOf(info.getCountExtDriveTerminated()));
                        }
                    }
                    else {
                        tv.setText(getResources().getString(R.string.str_nas_appinfo_backup_stopped) +": " + String.valueOf(0));
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the four download rows the same way as the backup rows, but gives the value TextView
     * inside each row the id 200 + i, so setDownloadStationItemValue can find that text view
     * directly. When there are no split columns, the rows go into the ll_download RelativeLayout,
     * which is also the panel that setDSDialog makes clickable.
     */
    private boolean initDownloadStation(ViewGroup containerView) {
        if (containerView == null) {
            return false;
        }

        LinearLayout linearLayoutLeft = (LinearLayout)containerView.findViewById(R.id.ll_download_left);
        LinearLayout linearLayoutRight = (LinearLayout)containerView.findViewById(R.id.ll_download_right);
        RelativeLayout relativeLayout = (RelativeLayout)containerView.findViewById(R.id.ll_download);
        if (linearLayoutLeft == null && linearLayoutRight == null && relativeLayout == null) {
            return false;
        }

        View v;
        int iconId = 0;
        int textId = 0;
        ImageView iv = null;
        TextView tvItem = null;
        TextView tvValue = null;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < DOWNLOAD_STATION_ITEM_COUNT; i++) {
            v = layoutInflater.inflate(R.layout.widget_nas_appinfo_download_item, containerView, false);
            if (v == null) {
                return false;
            }

            iconId = 0;
            textId = 0;
            // i = 0 gives 200 (all) and i = 3 gives 203 (completed).
            switch (200 + i) {
            case DOWNLOAD_STATION_ALL:
                iconId = R.drawable.ic_download_all;
                textId = R.string.str_nas_appinfo_download_all;
                break;

            case DOWNLOAD_STATION_DOWNLOADING:
                iconId = R.drawable.ic_download_downloading;
                textId = R.string.str_nas_appinfo_download_downloading;
                break;

            case DOWNLOAD_STATION_PAUSED:
                iconId = R.drawable.ic_download_paused;
                textId = R.string.str_nas_appinfo_download_paused;
                break;

            case DOWNLOAD_STATION_COMPLETED:
                iconId = R.drawable.ic_download_completed;
                textId = R.string.str_nas_appinfo_download_completed;
                break;

            default:
                break;
            }

            iv = (ImageView)v.findViewById(R.id.iv_item_icon);
            if (iv != null) {
                iv.setImageResource(iconId);
            }

            tvItem = (TextView)v.findViewById(R.id.tv_item);
            if (tvItem != null) {
                tvItem.setText(textId);
            }

            // After this id change the value view is no longer found through R.id.tv_item_value,
            // only through its type constant.
            tvValue = (TextView)v.findViewById(R.id.tv_item_value);
            if (tvValue != null) {
                tvValue.setId(200 + i);
            }

            if (linearLayoutLeft != null && linearLayoutRight != null) {
                // Same split as the backup rows: 4 / 2 is 2, so rows 0 and 1 go left and rows 2
                // and 3 go right.
                if (i < Math.ceil(DOWNLOAD_STATION_ITEM_COUNT / 2)) {
                    linearLayoutLeft.addView(v);
                }
                else {
                    linearLayoutRight.addView(v);
                }
            }
            else if (relativeLayout != null) {
                relativeLayout.addView(v);
            }
        }

        return true;
    }

    /**
     * Writes one download count into the TextView whose id is the type constant. The value -1
     * means "unknown" and is shown as "-"; any other value is shown as a decimal number. Returns
     * false when no such view exists, as on Qboat models where the rows are never built.
     */
    private boolean setDownloadStationItemValue(ViewGroup containerView, int itemId, int value) {
        if (containerView != null) {
            TextView tv = (TextView)containerView.findViewById(itemId);
            if (tv != null) {
                if (value == -1) {
                    tv.setText("-");
                }
                else {
                    tv.setText(String.valueOf(value));
                }
                return true;
            }
        }
        return false;
    }



    /**
     * Runs on the polling thread. Each pass builds a new ManagerAPI, gets a session from the
     * shared session manager and passes it to the Dashboard, then sends three requests: NAS-to-NAS
     * plus rsync together, RTRR, and external drive. Each list is counted on this thread before a
     * Runnable renders it. Any exception, such as from a null list, is logged and skips the kinds
     * that remain for this pass.
     */
    private void getBackupStationStatus() {
        try {
            mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
			QBW_CommandResultController commandResultController = new QBW_CommandResultController();
			QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(Dashboard.mSession.getServer(),commandResultController);
			// A null session skips only the server-info update; the null session is still passed
			// to the requests that follow.
			if(session != null){
				try {
					Dashboard.updateAPIServerInfo(session);
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}

			backupStationInfo = mManagerAPI.getBackupStationNasToNasAndRsyncInfo(commandResultController, session);
			// Final copy so the anonymous Runnables can capture it; both the NAS-to-NAS and the
			// rsync rows render this one object.
			final BackupStationTaskList nasToNasAndRsyncInfo = backupStationInfo;
			// Counting happens here, off the UI thread, so the posted Runnable only reads the
			// tallies.
			backupStationInfo.countNASToNASJob();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setBackupStationItemValue(rootView, BACKUP_STATION_NAS_TO_NAS, nasToNasAndRsyncInfo);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
            });
            // Same object as above, counted again for rsync before the rsync row is posted.
            backupStationInfo.countRsyncJob();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setBackupStationItemValue(rootView, BACKUP_STATION_RSYNC, nasToNasAndRsyncInfo);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
            });

            // RTRR and external drive each need a separate request, and each replaces
            // backupStationInfo; each Runnable keeps the list of its own kind.
            backupStationInfo = mManagerAPI.getBackupStationRTRRInfo(commandResultController, session);
            backupStationInfo.countRTRRJob();
            final BackupStationTaskList rtrrInfo = backupStationInfo;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setBackupStationItemValue(rootView, BACKUP_STATION_RTRR, rtrrInfo);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
            });

            backupStationInfo = mManagerAPI.getBackupStationExtDriveInfo(commandResultController, session);
            backupStationInfo.countExtDriveJob();
            final BackupStationTaskList extDriveInfo = backupStationInfo;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setBackupStationItemValue(rootView, BACKUP_STATION_EXT_DRIVE, extDriveInfo);
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

	/**
	 * Called on every polling pass except on Qboat models. If the version call returns anything
	 * other than -1, the task counts are requested through get_DS_status_listener. If it returns
	 * -1, the service state is queried to choose the dialog message, and all four counts are shown
	 * as "-". Failures are logged and the next pass tries again.
	 */
	private void getDownloadStationStatus() {
		try {
            if(dsVersion.compareTo("3.0")>=0) {
                ResultController mController = ResultControllerSingleton.getResultController(mActivity);
                try {
                    StringBuilder version = new StringBuilder();
                    StringBuilder build = new StringBuilder();
                    int status = mController.getDownloadStationVersion(version, build);
                    if (status != -1)
                        mController.getDSStatus(new get_DS_status_listener());
                    else {
                        // no version reported: query the service state instead
                        mController.get_Download_Station_Service_State(new ResultEventListener() {
                            @Override
                            public void executeFinished(int event,HashMap<String, Object> result) {
                                if(event == ResultController.EVENT_OK && result!=null){
                                    // DSWorkable "0" means not installed. Otherwise a
                                    // qdownloadEnabled that is present and not "0" means enabled,
                                    // and anything else means disabled. For example, DSWorkable
                                    // "1" with qdownloadEnabled "0" gives disabled, so the tap
                                    // dialog offers to turn the service on.
                                    String ws = (String) result.get("DSWorkable");
                                    String status = (String) result.get("qdownloadEnabled");
                                    if(ws.equals("0")){
                                        dsStatus = DOWNLOAD_STATION_STATUS_NOT_INSTALL;
                                    } else if (status != null && !status.equals("0")) {
                                        dsStatus = DOWNLOAD_STATION_STATUS_ENABLE;
                                    } else {
                                        dsStatus = DOWNLOAD_STATION_STATUS_DISABLE;
                                    }
                                    mActivity.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            // The condition <= 0 covers both not installed (-1)
                                            // and disabled (0), and in both cases the download
                                            // panel is made clickable.
                                            if(dsStatus <=0)
                                                setDSDialog();
                                        }
                                    });
                                }
                            }
                        });

                        // Posted right away, apart from the state callback above, so the counts
                        // turn into "-" whether or not that callback ever arrives.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDownloadStationItemValue(rootView, DOWNLOAD_STATION_ALL, -1);
                                setDownloadStationItemValue(rootView, DOWNLOAD_STATION_DOWNLOADING, -1);
                                setDownloadStationItemValue(rootView, DOWNLOAD_STATION_PAUSED, -1);
                                setDownloadStationItemValue(rootView, DOWNLOAD_STATION_COMPLETED, -1);
                            }
                        });
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	/**
	 * Listener for the Download Station status request. On EVENT_OK it reads the string counts
	 * under "all", "completed", "downloading" and "paused" and writes them on the UI thread; any
	 * other event takes the branch below. The values go through Integer.parseInt, so each one must
	 * be decimal text.
	 */
	class get_DS_status_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {
			if(event == ResultController.EVENT_OK){
			    final String totalcount = (String)result.get("all");
			    final String completedcount = (String)result.get("completed");
			    final String downloadingcount = (String)result.get("downloading");
			    final String pausedcount = (String)result.get("paused");
			    DebugLog.log("totalcount = " + totalcount);
			    // The strings are captured as finals so the UI Runnable can parse them later,
			    // after this callback has returned.
			    mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// The keys map to rows as follows: "all" to 200, "downloading" to 201,
                    	// "paused" to 202 and "completed" to 203, which is not the order in which
                    	// they were read.
                    	setDownloadStationItemValue(rootView, DOWNLOAD_STATION_ALL, Integer.parseInt(totalcount));
    			    	setDownloadStationItemValue(rootView, DOWNLOAD_STATION_DOWNLOADING, Integer.parseInt(downloadingcount));
    			    	setDownloadStationItemValue(rootView, DOWNLOAD_STATION_PAUSED, Integer.parseInt(pausedcount));
    			    	setDownloadStationItemValue(rootView, DOWNLOAD_STATION_COMPLETED, Integer.parseInt(completedcount));
                    }
                });
			}
			else{
				// Any other event shows "-" for every count and marks the
				// service disabled, so tapping offers to enable it.
				mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDownloadStationItemValue(rootView, DOWNLOAD_STATION_ALL, -1);
                        setDownloadStationItemValue(rootView, DOWNLOAD_STATION_DOWNLOADING, -1);
                        setDownloadStationItemValue(rootView, DOWNLOAD_STATION_PAUSED, -1);
                        setDownloadStationItemValue(rootView, DOWNLOAD_STATION_COMPLETED, -1);

                        dsStatus = DOWNLOAD_STATION_STATUS_DISABLE;
                        if(dsStatus <=0)
                            setDSDialog();
                    }
                });

			}
		}
	}

    /**
     * Divides the bytes-per-second value by 1024 while it is at least 1024, up to four times, and
     * labels it B/s, KB/s, MB/s, GB/s or TB/s with two decimals. For example, 1536 becomes "1.50
     * KB/s", 3145728 becomes "3.00 MB/s" and 500 stays "500.00 B/s". String.format uses the
     * default locale, so the decimal separator can differ between devices.
     */
    private String convertSpeedUnit(double speed) {
        String result = "";
        double conversionSpeed = speed;
        if ((conversionSpeed = speed) >= 1024) {
            conversionSpeed /= 1024;
            if (conversionSpeed >= 1024) {
                conversionSpeed /= 1024;
                if (conversionSpeed >= 1024) {
                    conversionSpeed /= 1024;
                    if (conversionSpeed >= 1024) {
                        conversionSpeed /= 1024;
                        if (conversionSpeed >= 1024) {
                            result = String.format("%.2f", conversionSpeed / 1024) + " TB/s";
                        } else {
                            result = String.format("%.2f", conversionSpeed) + " TB/s";
                        }
                    } else {
                        result = String.format("%.2f", conversionSpeed) + " GB/s";
                    }
                } else {
                    result = String.format("%.2f", conversionSpeed) + " MB/s";
                }
            } else {
                result = String.format("%.2f", conversionSpeed) + " KB/s";
            }
        } else {
            result = String.format("%.2f", conversionSpeed) + " B/s";
        }
        return result;
    }

    /**
     * Sets the click listener on the download panel, replacing any earlier one, so repeated calls
     * from polling leave a single handler. A tap shows a dialog that cannot be cancelled; the
     * message asks to turn the service on when dsStatus is disabled and to set it up otherwise.
     * Cancel only dismisses it.
     */
    private void setDSDialog(){
        rootView.findViewById(R.id.ll_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("ll_download click");
                int message = R.string.str_systemtools_setup_downloadstationservice;
                if (dsStatus == DOWNLOAD_STATION_STATUS_DISABLE)
                    message = R.string.str_systemtools_dialog_changedownloadstationservicestate_on_confirm;
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok,
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog,
                                                                   int id) {
                                                   if (dsStatus == DOWNLOAD_STATION_STATUS_NOT_INSTALL) {
                                                       // The location list is fetched until one fetch
                                                       // answers. After that it is non-null, so later taps
                                                       // go straight to setupDS, even if the list is still
                                                       // empty.
                                                       if (mLocationInfoList == null)
                                                           getQpkqLocationListStatus();
                                                       else
                                                           setupDS();
                                                   } else {
                                                       // The service change runs on a new thread because
                                                       // the controller call is made directly from the
                                                       // click handler's context otherwise. Its callback
                                                       // hides the loading indicator and sets the flag
                                                       // again. On EVENT_OK it marks the service enabled
                                                       // and removes the panel's click listener, and then
                                                       // onResume restarts polling.
                                                       new Thread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               ResultController mController = ResultControllerSingleton.getResultController(getActivity());
                                                               try {
                                                                   mController.change_Download_Station_Service_State(new ResultEventListener() {
                                                                       @Override
                                                                       public void executeFinished(int event, HashMap<String, Object> result) {
                                                                           mActivity.nowLoading(false);
                                                                           isBackgroundUpdate = true;
                                                                           if (event == ResultController.EVENT_OK) {
                                                                               dsStatus = DOWNLOAD_STATION_STATUS_ENABLE;
                                                                               rootView.findViewById(R.id.ll_download).setOnClickListener(null);
                                                                           }
                                                                           onResume();
                                                                       }
                                                                   }, false);
                                                               } catch (Exception e) {
                                                                   DebugLog.log(e);
                                                                   // A thrown request call gets no callback, so
                                                                   // endRequest restores the indicator and polling
                                                                   // instead.
                                                                   endRequest();
                                                               }
                                                           }
                                                       }).start();
                                                   }

                                                   // Runs right after the request has been started, on
                                                   // every OK path. Clearing the flag lets the current
                                                   // polling thread finish its pass and exit, so no
                                                   // poll runs while the request is pending; the
                                                   // callbacks set the flag again.
                                                   mActivity.nowLoading(true);
                                                   isBackgroundUpdate = false;

                                                   dialog.dismiss();
                                               }
                                           })
                        .setNegativeButton(com.zendavel.qtshttp.R.string.cancel,
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog,
                                                                   int id) {
                                                   dialog.dismiss();
                                               }
                                           });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Replaces the shared list with an empty one before the request, then fills it from
     * "GetLocationList" and starts the install. A missing array is logged, the list is cleared
     * so the next tap fetches it again, and loading and polling are restored.
     */
    private void getQpkqLocationListStatus() {
        mLocationInfoList = new ArrayList<HashMap<String, Object>>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultController mController = ResultControllerSingleton.getResultController(getActivity());
                try {
                    // The request is asynchronous; the list is filled only in this callback, which
                    // is also where setupDS is started.
                    mController.getQpkgLocationList(82,
                                                    new ResultEventListener() {
                                                        @Override
                                                        public void executeFinished(int event, final HashMap<String, Object> result) {
                                                            DebugLog.log("app_location_info_listener event = " + event + "\nresult = " + result);

                                                            // A null result is handled the same as a missing
                                                            // "GetLocationList" entry and takes the failure
                                                            // branch.
                                                            HashMap<String, Object>[] listArray = result != null ? (HashMap<String, Object>[]) result.get("GetLocationList") : null;
                                                            if (listArray != null) {
                                                                for (int i = 0; i < listArray.length; i++)
                                                                    mLocationInfoList.add(listArray[i]);

                                                                setupDS();
                                                            } else {
                                                                DebugLog.log("app_location_info_listener result = " + result);
                                                                mLocationInfoList = null;
                                                                endRequest();
                                                            }
                                                        }
                                                    });
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).start();
    }

    /**
     * Looks through the location list for the entry whose "internalName" is "DownloadStation",
     * reads the location stored under the server's platform string and passes it to
     * setupApplication. If nothing matches, or the platform is null, the location stays "" and the
     * install request is still sent. An entry with no "internalName" throws; that exception is
     * caught and logged, and no install request is sent.
     */
    private void setupDS() {
        String DownloadStation = "DownloadStation";
        String location = "";
        try {
            for (int i = 0; i < mLocationInfoList.size(); i++) {
                DebugLog.log("mLocationInfoList = " + mLocationInfoList.get(i).get("internalName"));
                if (mLocationInfoList.get(i).get("internalName").equals(DownloadStation)) {
                    if (Dashboard.mSession.getServer().getPlatform() != null) {
                        location = (String) mLocationInfoList.get(i).get(Dashboard.mSession.getServer().getPlatform());
                        DebugLog.log("location = " + location);
                        // The first matching entry with a known platform wins; later duplicates
                        // are ignored.
                        break;
                    } else {
                        // A null platform only logs, and the scan goes on to later entries.
                        DebugLog.log("mPlatform ERROR, mPlatform = " + Dashboard.mSession.getServer().getPlatform());
                    }
                }
            }
            setupApplication(DownloadStation, location);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Installs the named package from the given location on a worker thread. The callback resumes
     * polling and marks Download Station enabled only on event 1.
     */
    public void setupApplication(final String qpkgName, final String qpkLocation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetched inside the worker thread; getActivity is read at that moment, not
                    // when the tap happened.
                    ResultController mController = ResultControllerSingleton.getResultController(getActivity());
                    mController.setQPKGInstall(new ResultEventListener() {
                                                   @Override
                                                   public void executeFinished(int event, HashMap<String, Object> result) {
                                                       mActivity.nowLoading(false);
                                                       isBackgroundUpdate = true;
                                                       if (event == ResultController.EVENT_OK) {
                                                           dsStatus = DOWNLOAD_STATION_STATUS_ENABLE;
                                                           // After a successful install the panel stops
                                                           // prompting; a later poll that finds the service
                                                           // unusable calls setDSDialog and arms it again.
                                                           rootView.findViewById(R.id.ll_download).setOnClickListener(null);
                                                       }
                                                       onResume();
                                                   }
                                               }, qpkgName, qpkLocation
                                              );
                } catch (Exception e) {
                    // The thrown request gets no callback, so endRequest hides the indicator and
                    // restarts polling.
                    e.printStackTrace();
                    endRequest();
                }
            }
        }).start();
    }
}
