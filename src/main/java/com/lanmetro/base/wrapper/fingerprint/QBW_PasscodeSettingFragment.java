/*
 * Passcode lock settings screen: one switch turns a passcode on or off and a second turns
 * fingerprint unlock on or off, with both flags and the encoded password kept in a private
 * SharedPreferences file. init finds the views, gets the fingerprint and keyguard services and
 * wires the click and checked-change listeners. onResume then calls updateAllUI, which checks the
 * stored flag against the stored password, sets both switches and calls passcodeEnable. Turning
 * the passcode on opens the passcode input activity once, guarded by lastIsDisable. Turning it off
 * wipes the stored flag and password and clears the fingerprint switch.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.common.library.util.QCL_PasswordEncode;

public class QBW_PasscodeSettingFragment extends QBU_BaseFragment {

    private Activity mActivity = null;
    private View mRootView = null;

    // data save
    private SharedPreferences preferences;
    private SharedPreferences.Editor edit = null;
    /**
     * Each is 1 when its switch is checked and 0 otherwise, refreshed every time the matching
     * handler runs.
     */
    private int passcodeEnable = 0, touchIdEnable = 0;
    private SwitchCompat passcodeEnableBtn = null, touchIdEbanleBtn = null;

    /**
     * True while the passcode counts as off. passcodeEnable opens the input page only when this
     * flips from true to false, so repeated calls while the switch stays on do not reopen it.
     */
    private boolean lastIsDisable = true;
    /**
     * Both managers stay null below Marshmallow or if the lookup throws. A null fingerprintManager
     * keeps the touch ID area hidden.
     */
    private FingerprintManager fingerprintManager = null;
    private KeyguardManager keyguardManager = null;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_fragment_psscode_setting;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;
        mActivity = getActivity();

        try {
            // Without an activity, both the preferences and the editor stay null. Every write
            // below checks edit first, and updateAllUI then skips loading the switches.
            preferences = mActivity != null ? mActivity.getSharedPreferences("QBW_PASSCODE_INFO", Activity.MODE_PRIVATE) : null;
            edit = preferences != null ? preferences.edit() : null;

            try {
                // Services are looked up by class only on API 23 and later, where this
                // getSystemService overload and the fingerprint service exist.
                if (QCL_AndroidVersion.isMarshMallowOrLater()) {
                    fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
                    keyguardManager = mActivity.getSystemService(KeyguardManager.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (mRootView != null) {
                passcodeEnableBtn = (SwitchCompat) mRootView.findViewById(R.id.passcode_enable_Btn);
                touchIdEbanleBtn = (SwitchCompat) mRootView.findViewById(R.id.touch_id_Btn);

                int viewIds[] = {R.id.change_passcode_area,
                        R.id.changepasscode_text};
                for (int i = 0; i < viewIds.length; i++) {
                    View v = mRootView.findViewById(viewIds[i]);
                    if (v != null) {
                        v.setOnClickListener(listItemClickEvent);
                    }
                }

                // Both switches share one listener that dispatches on view id. setChecked calls
                // made by this class also fire it whenever the state actually changes.
                int viewSwitchCompatIds[] = {R.id.passcode_enable_Btn, R.id.touch_id_Btn};
                for (int j = 0; j < viewSwitchCompatIds.length; j++) {
                    SwitchCompat v = (SwitchCompat) mRootView.findViewById(viewSwitchCompatIds[j]);
                    if (v != null) {
                        v.setOnCheckedChangeListener(switchClickEvent);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void updateAllUI() {
        if (preferences != null) {
            int passcode_enable_status = preferences.getInt("QBW_PASSCODE_SETTING_ENABLE", 0);
            if (passcode_enable_status == 1) {
                String password = getDecodePassword();
                // A flag of 1 with a missing password, or one shorter than four characters (for
                // example "123"), is inconsistent. The flag and data are cleared and the switch is
                // shown off.
                if (password == null || password.isEmpty() || password.length() < 4) {
                    // incorrect status, correct it.
                    if (edit != null) {
                        edit.putInt("QBW_PASSCODE_SETTING_ENABLE", 0);
                        edit.commit();
                        edit.putString("QBW_PASSCODE_DATA", "");
                        edit.commit();
                    }
                    passcode_enable_status = 0;
                }
            }

            // Set before setChecked because the checked-change callback runs passcodeEnable. With
            // a stored flag of 1 this becomes false, so resuming does not reopen the input page.
            lastIsDisable = (passcode_enable_status == 0);

            passcodeEnableBtn.setChecked(passcode_enable_status == 1);

            int touchid_enable_status = preferences.getInt("QBW_PASSCODE_FINGERPRINT_ENABLE", 0);
            touchIdEbanleBtn.setChecked(touchid_enable_status == 1);
        }

        // Called directly as well, because setChecked fires no listener when the state is
        // unchanged, and the visibility of the rows still has to be applied.
        passcodeEnable();
    }

    private String getDecodePassword() {
        // The stored value is encoded. The empty default is returned without decoding.
        String password = preferences.getString("QBW_PASSCODE_DATA", "");
        if (password != null && !password.isEmpty()) {
            password = QCL_PasswordEncode.ezDecode(password);
        }
        return password;
    }

    private void showTouchIdArea(boolean isShow) {
        if (mRootView.findViewById(R.id.touch_id_group) != null) {
            mRootView.findViewById(R.id.touch_id_group).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void gotoPasscodeInputPage() {
        try {
            Intent intent = new Intent(mActivity, QBW_PasscodeInputActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoPasscodeChangePage() {
        try {
            Intent intent = new Intent(mActivity, QBW_PasscodeInputActivity.class);
            intent.putExtra("input_mode", 1);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void passcodeEnable() {
        passcodeEnable = passcodeEnableBtn.isChecked() ? 1 : 0;
        if (passcodeEnable == 1) {
            // Only the off-to-on transition launches the input page. The stored enable flag is not
            // written here.
            if (lastIsDisable) {
                lastIsDisable = false;
                gotoPasscodeInputPage();
            }
        } else {
            // Turning off removes the flag and the password. Unchecking the fingerprint switch
            // fires touchIdEnable, which stores 0 if it was on.
            if (edit != null) {
                edit.putInt("QBW_PASSCODE_SETTING_ENABLE", 0);
                edit.commit();
                edit.putString("QBW_PASSCODE_DATA", "");
                edit.commit();
            }
            touchIdEbanleBtn.setChecked(false);
            lastIsDisable = true;
        }
        updateUI(passcodeEnable == 1);
    }

    private void updateUI(boolean isOpen) {
        if (mRootView != null) {
            try {
                if (mRootView.findViewById(R.id.change_passcode_area) != null) {
                    mRootView.findViewById(R.id.change_passcode_area).setVisibility(isOpen ? View.VISIBLE : View.GONE);
                }

                if (mRootView.findViewById(R.id.change_passcode_divider) != null) {
                    mRootView.findViewById(R.id.change_passcode_divider).setVisibility(isOpen? View.VISIBLE : View.GONE);
                }

                // This visibility is overridden just below by showTouchIdArea, which also requires
                // fingerprint support.
                if (mRootView.findViewById(R.id.touch_id_group) != null) {
                    mRootView.findViewById(R.id.touch_id_group).setVisibility(isOpen ? View.VISIBLE : View.GONE);
                }

                if (fingerprintManager != null) {
                    showTouchIdArea(isFingerPrintEnable() && isOpen);
                } else {
                    showTouchIdArea(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isFingerPrintEnable() {
        // All four conditions must hold: secure lock screen, permission granted, hardware present
        // and at least one enrolled fingerprint. checkSelfPermission is reached only when both
        // managers exist, which happens only on API 23 and later.
        if (keyguardManager != null && fingerprintManager != null && keyguardManager.isKeyguardSecure()) {
            return mActivity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED &&
                    fingerprintManager != null &&
                    (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints());
        }
        return false;
    }

    private void touchIdEnable() {
        //touch id
        touchIdEnable = touchIdEbanleBtn.isChecked() ? 1 : 0;
        // Writes the fingerprint flag immediately on every toggle, including toggles made by
        // updateAllUI and passcodeEnable.
        if (touchIdEnable == 1) {
            if (edit != null) {
                edit.putInt("QBW_PASSCODE_FINGERPRINT_ENABLE", 1);
                edit.commit();
            }
        } else {
            if (edit != null) {
                edit.putInt("QBW_PASSCODE_FINGERPRINT_ENABLE", 0);
                edit.commit();
            }
        }
    }

    @Override
    protected void deinit() {

    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getActionBarTitleString() {
        return getString(R.string.passcode_lock);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    /**
     * Both the change-passcode row and its text open the input activity with input_mode 1.
     */
    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if ((v.getId() == R.id.change_passcode_area) ||
                        (v.getId() == R.id.changepasscode_text)) {
                    gotoPasscodeChangePage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener switchClickEvent = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                if (buttonView.getId() == R.id.passcode_enable_Btn) {
                    passcodeEnable();

                } else if (buttonView.getId() == R.id.touch_id_Btn) {
                    touchIdEnable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reloads the stored state on every resume, so changes made in the input activity show up when
     * the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAllUI();
    }
}
