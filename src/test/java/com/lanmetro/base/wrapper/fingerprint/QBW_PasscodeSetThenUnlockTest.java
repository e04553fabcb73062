/*
 * Drives the passcode screens under Robolectric. Turning on the switch in the setting activity
 * opens the input activity, where a new passcode is typed twice. A lock-mode input activity then
 * refuses a wrong code and accepts the right one. The second test makes the keyguard secure and
 * reports fingerprint hardware with one enrolled fingerprint, but denies the fingerprint
 * permission, and checks that the option stays hidden. settle moves the main looper's clock so
 * delayed steps run, and type clicks the digit key for each character.
 */
package com.lanmetro.base.wrapper.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.lanmetro.base.wrapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QBW_PasscodeSetThenUnlockTest {
    /**
     * The array is indexed by digit, so KEYS[c - '0'] is the button for character c; for example,
     * '5' gives number5.
     */
    private static final int[] KEYS = {R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
            R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9};

    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(QBW_PasscodeInputActivity screen, String digits) {
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static QBW_PasscodeInputActivity open(Intent intent) {
        QBW_PasscodeInputActivity screen = Robolectric.buildActivity(QBW_PasscodeInputActivity.class, intent).setup().get();
        // settle(0) runs what is already due on the main looper without moving the clock.
        settle(0);
        return screen;
    }

    @Test
    public void settingScreenSetsAPasscodeThatUnlocksAndAWrongOneIsRefused() {
        QBW_PasscodeSettingActivity setting = Robolectric.buildActivity(QBW_PasscodeSettingActivity.class).setup().get();
        settle(0);
        ((SwitchCompat) setting.findViewById(R.id.passcode_enable_Btn)).setChecked(true);
        Intent create = shadowOf(setting).getNextStartedActivity();
        assertEquals(QBW_PasscodeInputActivity.class.getName(), create.getComponent().getClassName());

        // New passcode, then the same again to confirm it.
        QBW_PasscodeInputActivity createScreen = open(create);
        type(createScreen, "2580");
        // After the first entry the screen must stay open and wait for the confirmation. The 700
        // ms let any delayed step of that switch run.
        settle(700);
        assertFalse(createScreen.isFinishing());
        type(createScreen, "2580");
        settle(100);
        assertTrue(createScreen.isFinishing());
        // A matching confirmation stores 1 under QBW_PASSCODE_SETTING_ENABLE in the
        // QBW_PASSCODE_INFO preferences.
        assertEquals(1, setting.getSharedPreferences("QBW_PASSCODE_INFO", Context.MODE_PRIVATE).getInt("QBW_PASSCODE_SETTING_ENABLE", 0));

        // The lock screen refuses a wrong passcode and stays.
        Intent unlock = new Intent(setting, QBW_PasscodeInputActivity.class).putExtra("input_mode", 2);
        // Input mode 2 opens the screen as a lock, which checks the passcode saved above.
        QBW_PasscodeInputActivity lock = open(unlock);
        type(lock, "1111");
        settle(100);
        assertFalse(lock.isFinishing());
        // A wrong code replaces the prompt with the invalid-passcode message.
        assertEquals(lock.getString(R.string.invalid_passcode), ((TextView) lock.findViewById(R.id.enterpasscode)).getText().toString());

        // After the error clears, the right passcode unlocks it.
        settle(900);
        type(lock, "2580");
        settle(100);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fingerprintOptionIsHiddenWhenFingerprintUseIsNotPermitted() {
        Application app = RuntimeEnvironment.getApplication();
        // Everything except the permission allows fingerprint use: a secure keyguard, detected
        // hardware and one enrolled fingerprint. Only the denied USE_FINGERPRINT permission
        // decides that the group is GONE.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app).denyPermissions(Manifest.permission.USE_FINGERPRINT);

        QBW_PasscodeSettingActivity setting = Robolectric.buildActivity(QBW_PasscodeSettingActivity.class).setup().get();
        settle(0);
        ((SwitchCompat) setting.findViewById(R.id.passcode_enable_Btn)).setChecked(true);
        assertEquals(View.GONE, setting.findViewById(R.id.touch_id_group).getVisibility());
    }
}
