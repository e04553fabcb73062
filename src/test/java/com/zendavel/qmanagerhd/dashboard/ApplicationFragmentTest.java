package com.zendavel.qmanagerhd.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** The dashboard's Application tab against the stand-in NAS: backup and download app status, installing the station. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFragmentTest {
    private StandInNas nas;
    private ActivityController<Dashboard> screen;
    private Dashboard dashboard;

    @Before
    public void openDashboard() throws Exception {
        nas = new StandInNas().start(0);
        // The session goes into Dashboard's static field before the activity is built, and the
        // server goes in the "server" extra.
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", Dashboard.mSession.getServer());
        // setup() brings the activity up to resumed; the controller is kept so a test can pause
        // and resume it.
        screen = Robolectric.buildActivity(Dashboard.class, intent).setup();
        dashboard = screen.get();
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
    }

    private boolean logged(String text) {
        // Holds the list's lock while searching it, so entries added meanwhile do not disturb the
        // stream.
        synchronized (nas.events) {
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }

    private String text(View root, int id) {
        // Returns "" when the view is absent, so wait conditions stay false instead of throwing.
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void showsBackupStatusAndInstallsDownloadAppWhenAbsent() throws Exception {
        String finished = dashboard.getString(R.string.str_nas_appinfo_backup_finished);
        // Waits until the panel exists, has a click listener and shows "-" for all tasks, and
        // until the backup line starts with the finished label.
        assertTrue(AppTestSupport.waitFor(() -> dashboard.findViewById(R.id.ll_download) != null
                && dashboard.findViewById(R.id.ll_download).hasOnClickListeners()
                && text(dashboard.findViewById(R.id.ll_download), 200).equals("-")
                && text(dashboard.findViewById(R.id.ll_backup), R.id.tv_backup_finished).startsWith(finished)));
        View download = dashboard.findViewById(R.id.ll_download);
        // the value views take the item numbers as ids: 200 is all tasks
        assertTrue(text(download, 200).equals("-"));

        download.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> logged("Download Station 5.4.3 installed")));
        assertTrue(AppTestSupport.waitFor(() -> text(dashboard.findViewById(R.id.ll_download), 200).equals("0")));
    }

    @Test
    public void downloadCountsRefreshAgainAfterTheDashboardPausesAndResumes() throws Exception {
        assertTrue(AppTestSupport.waitFor(() -> dashboard.findViewById(R.id.ll_download) != null
                && text(dashboard.findViewById(R.id.ll_download), 200).equals("-")));
        // After the pause and resume, the app is installed from outside the dashboard; the count
        // must still change to "0", so the refresh runs again after the resume.
        screen.pause().resume();
        new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false)
                .setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg");
        assertTrue(AppTestSupport.waitFor(() -> text(dashboard.findViewById(R.id.ll_download), 200).equals("0")));
    }

    /** Taps the download panel; the message of the dialog it opens, or "" when it opens none. */
    private String tapDownloadPanel() {
        // Resetting first makes getLatestAlertDialog return null unless this tap opened a dialog.
        ShadowAlertDialog.reset();
        dashboard.findViewById(R.id.ll_download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aFailedSwitchOnOfTheDownloadServiceLeavesThePanelPrompting() throws Exception {
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        // Installs the app through a separate controller, so the panel prompts to switch the
        // service rather than to install.
        own.setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg");
        // true is the state now: the service goes off
        own.change_Download_Station_Service_State(null, true);
        String turnOn = dashboard.getString(R.string.str_systemtools_dialog_changedownloadstationservicestate_on_confirm);
        // Taps again until the panel asks to turn the service on.
        assertTrue(AppTestSupport.waitFor(() -> tapDownloadPanel().equals(turnOn)));

        // the NAS can no longer be reached when the user says yes
        nas.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View loading = dashboard.findViewById(R.id.relativelayout_loading);
        assertTrue(AppTestSupport.waitFor(() -> loading.getVisibility() == View.GONE));
        assertEquals(turnOn, tapDownloadPanel());
    }
}
