/*
 * Checks that Settings' auto-login, pin-the-left-panel and debug-log choices persist across a
 * reopen. It also checks that a push message on the older NASSetting screen leaves its wake lock
 * released. The first test sets the choices through the UI and checks the stored values in
 * LogReporter, NASSettingForm and the shared preferences named by SystemConfig. It then builds a
 * second SettingsActivity to see the switches read back. At the end it turns the log reporter off
 * again, because that setting outlives the test.
 */
package com.zendavel.qmanagerhd.fragment;

import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;

import com.lanmetro.debugtools.LogReporter;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.ServerLogin.NASSetting;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.login.SettingsActivity;
import com.zendavel.qmanagerhd.model.NASSettingForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: auto-login, pin the left panel and the debug log stay as set. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void autoLoginPinAndDebugLogPersist() {
        Context context = RuntimeEnvironment.getApplication();
        LogReporter.showLogReportUI(context);
        SettingsActivity settings = open();
        // The developer section shows only after showLogReportUI, and the debug-log switch sits
        // inside it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.DevelopLayout).getVisibility());

        settings.findViewById(R.id.checkBoxAutoLogin).performClick();
        settings.findViewById(R.id.checkBoxDisplayLeftPanel).performClick();
        SwitchCompat debugLog = (SwitchCompat) settings.findViewById(com.zendavel.qtshttp.R.id.switchLogger);
        assertFalse(debugLog.isChecked());
        // Turning the debug log on asks for confirmation. The looper is idled so the dialog
        // exists, its positive button accepts, and idling again applies the result.
        debugLog.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LogReporter.getLogReorterEnabled(context));
        assertTrue(NASSettingForm.readAutoLoginInfo(context));
        assertTrue(context.getSharedPreferences(SystemConfig.preferencesName, Context.MODE_PRIVATE).getBoolean("pin_the_left_panel", false));
        // Clearing the static pin flag makes the reopened screen take its checkbox from storage,
        // not from the value left in memory.
        SystemConfig.PIN_THE_LEFT_PANEL = false;

        SettingsActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxAutoLogin)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxDisplayLeftPanel)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(com.zendavel.qtshttp.R.id.switchLogger)).isChecked());
        LogReporter.setLogReorter(context, false);
    }

    @Test
    public void aPushMessageOnTheOldSettingsScreenLeavesNoWakeLockHeld() {
        NASSetting settings = Robolectric.buildActivity(NASSetting.class).setup().get();
        PowerManager.WakeLock lock = AppTestSupport.showPushMessage(settings);
        assertTrue("the message woke the device", lock != null);
        // The lock must exist, proving the message woke the device, yet must not still be held
        // afterwards.
        assertFalse(lock.isHeld());
    }
}
