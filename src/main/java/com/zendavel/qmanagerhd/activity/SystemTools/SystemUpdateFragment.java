/*
 * A background thread queries the NAS for the install status, the download status and whether a
 * reboot follows, then sleeps ten seconds. It posts each round's result to the UI thread, which
 * moves the downloading and updating progress dialogs. Once the download reports a file, a
 * java.util.Timer adds one to updatingProgress each second. The value stays inside the band of the
 * last install status, so the bar moves between polls. The UI thread and the timer share
 * updatingProgress and processingStatus under a lock on the fragment. onStop ends the poller,
 * onResume starts a new one, and deinit cancels the timer.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavel.qdk.qtshttp.system.SYSXmlFirmUpdateInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the NAS firmware update status and drives two progress dialogs. The download stage comes
 * from downloadUpdateInfo as status words. The install stage comes from installUpdateInfo as "0"
 * to "3" or "-1". When the install finishes and the NAS reports a reboot, a restart prompt is
 * offered.
 */
public class SystemUpdateFragment extends QBU_BaseFragment {
    /**
     * Download status strings compared with downloadUpdateInfo.getUpdateStatus(). Each maps to a
     * local code in the posted UI pass, and any other string maps to -1, which no case handles.
     */
    public static final String KEY_VALUE_GOFILE = "gotfile";
    public static final String KEY_VALUE_DOWNLOADING = "downloading";
    public static final String KEY_VALUE_ERROR = "error";

    /**
     * Milliseconds the poller sleeps after each round of three requests, and also after a round
     * that threw something other than an interrupt.
     */
    private int updateStatusTime = 10000;
    /**
     * Milliseconds between ticks of the task that raises updatingProgress by one.
     */
    private int updateProgressTime = 1000;

    private View mRootView;
    private SystemUpdateActivity mActivity = null;
    private Bundle mBundle;
    /**
     * The one poller thread allowed to run. The loop compares the current thread with this field,
     * so nulling or replacing it ends an older thread at its next check.
     */
    private Thread queryFirmUpdateStatusThread = null;
    /**
     * Kept so onResume can start a fresh thread running the same loop. It stays null until init
     * runs, so a resume before init starts nothing.
     */
    private Runnable queryFirmUpdateStatusRunnable = null;
    private ManagerAPI mManagerAPI = null;
    /**
     * Latest result of status query "1", read as the install stage: "0" system, "1" kernel, "2"
     * file system, "3" done and "-1" failed.
     */
    private SYSXmlFirmUpdateInfo installUpdateInfo = null;
    private SYSXmlFirmUpdateInfo downloadUpdateInfo = null;
    /**
     * Set true by either button of the restart prompt and never cleared in this class, so once
     * answered the prompt is not shown again by this fragment.
     */
    private boolean isNotRestartNAS = false;
    /**
     * Handler from QBU_DialogManager that receives WAITING_DIALOG_SHOW and WAITING_DIALOG_DISMISS
     * messages for a waiting dialog.
     */
    private Handler mProgressHandler =  null;
    private Dialog restartDialog = null;
    /**
     * deinit cancels and nulls this timer, because a cancelled Timer cannot schedule new tasks.
     * init then builds a fresh one.
     */
    private Timer updatingTimer = new Timer();
    /**
     * Simulated install progress from 0 to 100, kept at most 30 for stage "0", 31 to 60 for "1",
     * 61 to 99 for "2" and at most 100 for "3".
     */
    private int updatingProgress = 0;
    private boolean isDoReboot = false;
    private ProgressDialog downloadingDialog;
    private ProgressDialog updatingDialog;
    /**
     * Ensures repeated "gotfile" polls schedule only one ticking task. deinit clears it so a new
     * timer can be used.
     */
    private boolean isTimerStart = false;
    /**
     * Copy of the last install status, read by the timer task to choose its cap. Until the first
     * install status arrives it matches no case, so ticks rise uncapped up to 100.
     */
    private String processingStatus = "";

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.layout_nas_firmware_update;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        mActivity = (SystemUpdateActivity)getActivity();
        mBundle = getArguments();
        // Created only when absent, so a repeated init keeps the existing handler.
        if (mProgressHandler ==  null) {
            mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(mActivity, "", false, null);
        }
        // Built from the server of the shared Dashboard session, and each request below passes
        // that same session.
        mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());

        queryFirmUpdateStatusRunnable = new Runnable() {
            public void run() {
                // The loop ends when the activity is finishing, when this thread is interrupted,
                // or when queryFirmUpdateStatusThread no longer refers to it. The identity check
                // stops an old thread from running beside one started by onResume.
                while(!mActivity.isFinishing() && queryFirmUpdateStatusThread == Thread.currentThread() && !Thread.currentThread().isInterrupted()){
                    try{
                        // Three blocking requests per round run here, off the UI thread. Query "1"
                        // feeds the install stage and query "2" the download stage.
                        installUpdateInfo = mManagerAPI.getFirmUpdateStatus(Dashboard.mSession,"1");
                        downloadUpdateInfo = mManagerAPI.getFirmUpdateStatus(Dashboard.mSession,"2");
                        isDoReboot = mManagerAPI.isFirmUpdateDoReboot(Dashboard.mSession);

                        // Dialog changes must happen on the main thread, so the whole
                        // interpretation of this round is posted there.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                try{
                                    //installation stage
                                    synchronized (SystemUpdateFragment.this) {
                                    // Stays null until a query returns a result. Skipping it
                                    // leaves the install dialog unchanged.
                                    if(installUpdateInfo !=null){
                                        // Written under the lock so the timer task caps progress
                                        // by the same stage the dialog shows.
                                        processingStatus = installUpdateInfo.getUpdateStatus();
                                        DebugLog.log("processingStatus = "+processingStatus);
                                        switch(installUpdateInfo.getUpdateStatus()){
                                            case "0":   //Updating System
                                                updatingDialog.setMessage(mActivity.getString(R.string.updating_system));
                                                // Each stage clamps the shared progress into its
                                                // band, which can move it either way. With progress
                                                // at 45, a "0" status pulls it back to 30, while a
                                                // "2" status lifts it to 61.
                                                if(updatingProgress > 30){
                                                    updatingProgress = 30;
                                                }
                                                updatingDialog.setProgress(updatingProgress);
                                                break;
                                            case "1":   //Updating Kernel
                                                updatingDialog.setMessage(mActivity.getString(R.string.updating_kernel));
                                                if(updatingProgress < 31){
                                                    updatingProgress = 31;
                                                }
                                                if(updatingProgress > 60){
                                                    updatingProgress = 60;
                                                }
                                                updatingDialog.setProgress(updatingProgress);
                                                break;
                                            case "2":   //Updating Filesystem
                                                updatingDialog.setMessage(mActivity.getString(R.string.updating_file_system));
                                                if(updatingProgress < 61){
                                                    updatingProgress = 61;
                                                }
                                                if(updatingProgress > 99){
                                                    updatingProgress = 99;
                                                }
                                                updatingDialog.setProgress(updatingProgress);
                                                break;
                                            case "3":   //Done
                                                // The "done" status only caps the value. The bar is
                                                // forced to 100 and the dialog closed only when the
                                                // NAS also reports a reboot.
                                                if(updatingProgress > 100){
                                                    updatingProgress = 100;
                                                }
                                                updatingDialog.setProgress(updatingProgress);

                                                if(isDoReboot){
                                                    updatingProgress = 100;
                                                    updatingDialog.setProgress(updatingProgress);
                                                    // Cancelling here stops further ticks from writing
                                                    // to the dismissed dialog.
                                                    if(updatingTimer!=null) {
                                                        updatingTimer.cancel();
                                                    }
                                                    if(updatingDialog != null && updatingDialog.isShowing()){
                                                        updatingDialog.dismiss();
                                                    }

                                                    // Called on every poll that reports done and reboot.
                                                    // showRestartDialog itself keeps the prompt from
                                                    // being shown twice or after it was answered.
                                                    showRestartDialog();
                                                }
                                                break;
                                        }
                                    }
                                    }

                                    //download stage
                                    if(downloadUpdateInfo !=null){
                                        // Stays -1 for an unrecognised download status, and no
                                        // case below handles -1.
                                        int stutus=-1;
                                        switch(downloadUpdateInfo.getUpdateStatus()) {
                                            case KEY_VALUE_DOWNLOADING:
                                                stutus=1;
                                                break;
                                            case KEY_VALUE_GOFILE:
                                                stutus=2;
                                                break;
                                            case KEY_VALUE_ERROR:
                                                stutus = 0;
                                                break;
                                        }
                                        switch (stutus) {
                                            case 0:     //error
                                                // A download error with install status "-1" counts
                                                // as a failed update. Any restart prompt is closed,
                                                // and the user returns to Dashboard.
                                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above
                                                // an existing Dashboard.
                                                if(installUpdateInfo.getUpdateStatus().equalsIgnoreCase("-1")){
                                                    if(restartDialog != null){
                                                        restartDialog.dismiss();
                                                    }

                                                    Intent intent = new Intent();
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.setClass(mActivity, Dashboard.class);
                                                    startActivity(intent);

                                                    mActivity.finish();
                                                }else{
                                                    // Without an install failure, a download error still
                                                    // ends in the restart prompt when the NAS reports a
                                                    // reboot.
                                                    if(isDoReboot){
                                                        showRestartDialog();
                                                    }
                                                }
                                                break;
                                            case 1:     //downloading firmware
                                                if(downloadingDialog != null) {
                                                    // The percent string is parsed as a double and
                                                    // rounded half up, so "42.6" gives 43 and "42.4"
                                                    // gives 42. A non-numeric value throws and is logged
                                                    // by the catch below, leaving the bar as it was.
                                                    downloadingDialog.setProgress(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(downloadUpdateInfo.getDownloadPercent())))));
                                                }

                                                // Shown after the progress is set, so the bar
                                                // appears with the current percent. Since it is
                                                // cancelable, a user who closes it sees it again on
                                                // the next downloading poll.
                                                if(downloadingDialog != null && !downloadingDialog.isShowing()){
                                                    downloadingDialog.show();
                                                }
                                                break;
                                            case 2:     //Got firmware
                                                // Once the file has arrived, the downloading dialog
                                                // closes and the install dialog takes its place.
                                                if(downloadingDialog != null && downloadingDialog.isShowing()){
                                                    downloadingDialog.dismiss();
                                                }

                                                if(updatingDialog != null && !updatingDialog.isShowing()){
                                                    // Not reopened when the install is already "3" or
                                                    // progress has reached 100, so a closed dialog does
                                                    // not return on later polls.
                                                    if(!installUpdateInfo.getUpdateStatus().equalsIgnoreCase("3") && updatingProgress < 100){
                                                        updatingDialog.show();
                                                    }
                                                }

                                                if(!isTimerStart){
                                                    TimerTask uptimeTask = new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            synchronized (SystemUpdateFragment.this) {
                                                            // Runs on the Timer's own thread, so it takes the
                                                            // same lock as the UI pass before touching
                                                            // updatingProgress. With processingStatus "1" and
                                                            // progress 60, a tick makes 61 and the cap returns
                                                            // it to 60, so the bar waits until a poll reports
                                                            // the next stage.
                                                            if(updatingProgress < 100){
                                                                updatingProgress++;

                                                                if(processingStatus != null){
                                                                    switch (processingStatus) {
                                                                        case "0":   //Updating System
                                                                            if(updatingProgress>30){
                                                                                updatingProgress = 30;
                                                                            }
                                                                            break;
                                                                        case "1":   //Updating Kernel
                                                                            if(updatingProgress>60){
                                                                                updatingProgress = 60;
                                                                            }
                                                                            break;
                                                                        case "2":   //Updating Filesystem
                                                                            if(updatingProgress>99){
                                                                                updatingProgress = 99;
                                                                            }
                                                                        case "3":   //Done
                                                                            if(updatingProgress>100){
                                                                                updatingProgress = 100;
                                                                            }
                                                                            break;
                                                                        case "-1":  //Failed
                                                                            // A failed install takes back this tick's increment,
                                                                            // so the bar holds still.
                                                                            updatingProgress--;
                                                                            break;
                                                                    }
                                                                }

                                                                DebugLog.log("updatingProgress = "+updatingProgress);
                                                                updatingDialog.setProgress(updatingProgress);
                                                            }
                                                            }
                                                        }
                                                    };
                                                    // The first tick runs at once, then one runs every
                                                    // updateProgressTime milliseconds.
                                                    updatingTimer.schedule(uptimeTask, 0, updateProgressTime);
                                                    isTimerStart = true;
                                                }
                                                break;
                                        }
                                    }
                                }catch (Exception e) {
                                    // Any exception in this UI pass, such as a malformed percent
                                    // or a null install result, is logged, and the next poll tries
                                    // again.
                                    DebugLog.log(e);
                                }
                            }});

                        // The posted runnable runs later on the UI thread. It reads
                        // installUpdateInfo, downloadUpdateInfo and isDoReboot, which the next
                        // poll overwrites.
                        Thread.sleep(updateStatusTime);
                    }catch(Exception e){
                        DebugLog.log(e);
                        // An interrupt marks this thread so the loop condition can observe it. Any
                        // other failure waits one poll interval before the next request.
                        if(e instanceof InterruptedException){
                            // Restores the interrupt flag cleared by the throw, so the loop
                            // condition sees it and the thread ends.
                            Thread.currentThread().interrupt();
                        }else{
                            try{
                                Thread.sleep(updateStatusTime);
                            }catch(InterruptedException ie){
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
            }
        };
        // Polling starts here, and the dialogs it drives are created below before its first result
        // is posted to the UI thread.
        queryFirmUpdateStatusThread = new Thread(queryFirmUpdateStatusRunnable);
        queryFirmUpdateStatusThread.start();

        //hidden logout
        Button logoutBtn = mRootView.findViewById(R.id.btn_nas_firmware_update_logout);
        // The button stays hidden, and its handler does the same as the dialogs' logout buttons:
        // open Login and finish this activity.
        logoutBtn.setVisibility(View.GONE);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mActivity, Login.class);
                startActivity(intent);
                mActivity.finish();
            }
        });

        // Both dialogs use a horizontal bar with a maximum of 100, so percent values are set
        // directly.
        downloadingDialog = new ProgressDialog(mActivity);
        downloadingDialog.setMessage(mActivity.getString(R.string.downloading_firmware));
        downloadingDialog.setIndeterminate(false);
        downloadingDialog.setMax(100);
        downloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadingDialog.setCancelable(true);
        // The negative button only closes the dialog, opens Login with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes this activity.
        downloadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(com.zendavel.qtshttp.R.string.qbu_logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mActivity, Login.class);
                startActivity(intent);
                mActivity.finish();
            }
        });

        updatingDialog = new ProgressDialog(mActivity);
        updatingDialog.setMessage(mActivity.getString(R.string.updating_system));
        updatingDialog.setIndeterminate(false);
        updatingDialog.setMax(100);
        updatingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // If the user cancels it, the next "gotfile" poll reopens it unless the install is "3" or
        // progress is 100.
        updatingDialog.setCancelable(true);
        updatingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(com.zendavel.qtshttp.R.string.qbu_logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mActivity, Login.class);
                startActivity(intent);
                mActivity.finish();
            }
        });

        // Builds a new timer when deinit has nulled the old one, so an init after deinit can
        // schedule ticks again.
        if(updatingTimer ==  null){
            try {
                updatingTimer = new Timer();
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return true;
    }

    @Override
    protected void deinit() {
        // Cancelling drops pending ticks. Clearing isTimerStart lets the next "gotfile" poll
        // schedule a task on the timer init creates.
        if(updatingTimer != null){
            updatingTimer.cancel();
            updatingTimer = null;
        }
        isTimerStart = false;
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
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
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
    public void onResume() {
        super.onResume();
        // Restarts polling after onStop has cleared the thread. The null check avoids a second
        // thread on the first resume, since init has already started one.
        if(queryFirmUpdateStatusThread == null && queryFirmUpdateStatusRunnable != null){
            queryFirmUpdateStatusThread = new Thread(queryFirmUpdateStatusRunnable);
            queryFirmUpdateStatusThread.start();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // The interrupt wakes a sleeping poller. Nulling the field makes the identity check fail
        // even when the interrupt lands during a request.
        if(queryFirmUpdateStatusThread != null){
            queryFirmUpdateStatusThread.interrupt();
            queryFirmUpdateStatusThread = null;
        }
    }

    private void showRestartDialog(){
        try {
            // Built once and reused. Together with the isShowing check, this stops repeated polls
            // from stacking prompts.
            if(restartDialog == null){
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Not cancelable, so only the two buttons close it, and each sets isNotRestartNAS.
                builder.setMessage(R.string.update_finished)
                    .setCancelable(false)
                    .setPositiveButton(com.zendavel.qtshttp.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try{
                                // A waiting dialog covers the restart request. The handler is
                                // created first if it is missing.
                                if(mProgressHandler != null){
                                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
                                }else{
                                    mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(getActivity(), "", false, null);
                                    mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
                                }
                            }catch(Exception dupject){
                                DebugLog.log(dupject);
                            }
                            // The restart request runs on its own thread to keep network work off
                            // the UI thread. system_restart_listener receives its result.
                            new Thread(new Runnable() {
                                public void run() {
                                    ResultController mController = ResultControllerSingleton.getResultController(mActivity);
                                    try {
                                        mController.System_Restart(new system_restart_listener());
                                    } catch (Exception e) {
                                        DebugLog.log(e);
                                    }
                                }
                            }).start();

                            // Set before dismissal so later polls that still report a reboot do
                            // not reopen the prompt.
                            isNotRestartNAS = true;
                            dialog.dismiss();
                    }})
                    .setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isNotRestartNAS = true;
                            dialog.dismiss();
                    }});
                restartDialog = builder.create();
            }

            // Shows the prompt only if it has not been answered and is not already on screen.
            if(!isNotRestartNAS && !restartDialog.isShowing()){
                restartDialog.show();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Receives the result of System_Restart and closes the waiting dialog in every case. On
     * EVENT_OK it goes to Login. Any other event shows a connection failure message whose only
     * button also leads to Login.
     */
    class system_restart_listener implements ResultEventListener{
        @Override
        public void executeFinished(int event, HashMap<String, Object> result)
        {
            if(mProgressHandler != null){
                mProgressHandler.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
            }
            if(event == ResultController.EVENT_OK){
                // Activity changes are posted to the UI thread, as is the failure dialog below, so
                // they do not depend on which thread delivers the callback.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mActivity, Login.class);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                });
            }else{
                try {
                    DebugLog.log("showConnectionFailed");
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Skips the dialog when the activity is already finishing, since there
                            // is no live window to show it in.
                            if(mActivity.isFinishing() != true)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setMessage(R.string.str_connection_fail);
                                builder.setPositiveButton(R.string.str_exit,new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(mActivity, Login.class);
                                            mActivity.startActivity(intent);
                                            mActivity.finish();
                                        }
                                        });
                                builder.create().show();
                            }
                        }
                    });
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
    }
}
