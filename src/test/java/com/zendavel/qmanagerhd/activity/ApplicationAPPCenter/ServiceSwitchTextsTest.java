/*
 * Opens the app center on the Dashboard and checks the question asked before the FTP service is
 * switched off. The test starts a StandInNas server and logs in to it through AppTestSupport. It
 * then builds the Dashboard, switches to the app center and waits for the FTP row's switch to load
 * in the on state. Finally it clicks the switch and reads the message and button labels of the
 * newest alert dialog. stopNas closes the open screens and stops the server after the test.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** The app list's service switch asks in plain words, with the service's name, against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSwitchTextsTest {
    private StandInNas nas;

    @After
    public void stopNas() {
        // Screens are closed before the server is stopped, so no open screen is still talking to
        // it at the moment it goes away.
        AppTestSupport.closeScreens();
        nas.stop();
    }

    @Test
    public void turningOffFtpAsksWithTheServiceName() throws Exception {
        nas = new StandInNas().start(0);
        // The session goes into the static Dashboard.mSession before the activity is built, so it
        // is already in place when the Dashboard starts.
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.onChangeAppCenter();
        SwitchCompat[] ftp = new SwitchCompat[1];
        // The one-element array lets the lambda hand the switch out, because a lambda can only
        // capture effectively final locals. The wait ends only once the row exists and its switch
        // reads checked, which means the service state has loaded.
        assertTrue(AppTestSupport.waitFor(() -> dashboard.findViewById(R.id.systemtools_ftpservice) != null
                && (ftp[0] = (SwitchCompat) dashboard.findViewById(R.id.systemtools_ftpservice).findViewById(R.id.toggleButton_Btn)).isChecked()));
        // Clicking a switch that is on asks to turn the service off, so an alert dialog is
        // expected here instead of an immediate change.
        ftp[0].performClick();
        // Robolectric keeps the most recently created AlertDialog, so this is the dialog the click
        // just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn off FTP server?", shadowOf(dialog).getMessage().toString());
        assertEquals("Turn off", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
