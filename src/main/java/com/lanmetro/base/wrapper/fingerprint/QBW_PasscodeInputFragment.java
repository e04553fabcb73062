/*
 * Runs a four-digit keypad that either sets a new passcode or checks an entered one, chosen by the
 * "input_mode" intent extra: modes 0 and 1 run a set-then-confirm flow, and modes 2 and 3 unlock
 * against the stored value. init reads the mode and the "QBW_PASSCODE_INFO" preferences, binds the
 * keypad and, in unlock modes, loads the saved passcode. Each key press goes through
 * listItemClickEvent into processInputPasscode, which appends to currentInput, redraws the dots
 * and, at four digits, compares, saves or rejects. Results are applied later through Handlers
 * whose pending callbacks onDestroy clears. The fields password, currentInput, showCorrectImage
 * and errorCount carry state between presses, delayed runnables and layout rebuilds.
 */
package com.lanmetro.base.wrapper.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.debugtools.DebugLog;

public class QBW_PasscodeInputFragment extends QBU_BaseFragment {
    protected Activity mActivity = null;
    protected ImageView mImageView = null;
    protected TextView mTitle = null;
    protected TextView mDescription = null;
    protected TextView mCancel = null;
    protected SharedPreferences preferences;
    protected SharedPreferences.Editor edit = null;

    protected String password = "";
    protected String passwordConfirm = "";

    /**
     * Each Handler posts one kind of delayed step, so one step can be cancelled with
     * removeCallbacksAndMessages(null) without touching the others.
     */
    protected Handler closeActiviyHandler = new Handler();
    protected Handler showKeyboardHandler = new Handler();
    protected Handler processErrorHandler = new Handler();
    protected Handler gotoConfirmStepHandler = new Handler();

    /**
     * Values 2 and 3 select the unlock flow; every other value takes the set-and-confirm branch of
     * processInputPasscode, though only 0 and 1 get a title and prompt.
     */
    protected int mode = 0;
    protected boolean enableTouchId = false;
    protected String currentInput = "";
    /**
     * Remembers whether the normal or the error icon is showing, so populateViewForOrientation can
     * redraw the same state after a configuration change.
     */
    protected boolean showCorrectImage = true;
    protected String mAppName = null;
    protected View mRootView = null;
    /**
     * Counts wrong unlock entries; it is raised in errorProcessInInputRunnable after the 800 ms
     * error delay and reset on a match or on reaching 10.
     */
    protected int errorCount = 0;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_fragment_psscode_input;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        try {
            mRootView = containerView;
            this.mActivity = this.getActivity();

            // Reset so the attempt limit starts fresh each time the view is set up.
            errorCount = 0;
            Intent intent = mActivity.getIntent();

            if (null != intent) {
                // A missing extra gives 0, the create-passcode flow.
                mode = intent.getIntExtra("input_mode", 0);
            }

            // The preferences and their editor are kept in fields: getDecodePassword reads through
            // preferences, and setPasswordToKey writes through edit.
            preferences = (mActivity != null) ? mActivity.getSharedPreferences("QBW_PASSCODE_INFO", Context.MODE_PRIVATE) : null;
            edit = (preferences != null) ? preferences.edit() : null;
            if (preferences != null) {
                // Stored as an int where 1 means enabled; any other value reads as false.
                enableTouchId = (1 == preferences.getInt("QBW_PASSCODE_FINGERPRINT_ENABLE", 0));
            }

            mAppName = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString();

            // initUI must run first so that initDisplayString finds the title and description
            // views.
            initUI();
            initDisplayString();

            // Only unlock modes need the saved passcode; in setup modes password stays empty until
            // the first four digits are entered.
            if (isInputType()) {
                password = getDecodePassword();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false on success and on failure alike; exceptions are printed, not rethrown.
        return false;
    }

    /**
     * Picks the title and prompt from the mode and from whether a first entry has been captured:
     * mode 1 with password "1234" shows the change title and the confirm prompt. Unlock modes
     * override both, blanking the description and showing the enter title. It runs on each digit,
     * which restores text that showErrorIcon replaced.
     */
    private void initDisplayString() {
        if (null != mDescription) {
            if (mode == 0) {
                if (password == null || password.isEmpty()) {
                    mDescription.setText(getString(R.string.enter_new_passcode));
                } else {
                    mDescription.setText(getString(R.string.confirm_your_passcode));
                }
            } else if (mode == 1) {
                if (password == null || password.isEmpty()) {
                    mDescription.setText(getString(R.string.enter_new_passcode));
                } else {
                    mDescription.setText(getString(R.string.confirm_your_passcode));
                }
            }
            if (isInputType()) {
                mDescription.setText("");
            }
        }

        if (null != mTitle) {
            if (mode == 0) {
                updateTitle(R.string.create_passcode);
            } else if (mode == 1) {
                updateTitle(R.string.changepasscode);
            }
            if (isInputType()) {
                updateTitle(R.string.enter_passcode);
            }
        }
    }

    private void initUI() {
        mDescription = (TextView) mRootView.findViewById(R.id.enterpasscode_description);
        mTitle = (TextView) mRootView.findViewById(R.id.enterpasscode);
        mCancel = (TextView) mRootView.findViewById(R.id.number_inputcancel);
        if (null != mCancel) {
            // INVISIBLE keeps the key's space in the layout; in unlock modes there is no cancel
            // key, and processBackPressed decides how the page is left.
            mCancel.setVisibility(isInputType() ? View.INVISIBLE : View.VISIBLE);
        }
        mImageView = (ImageView) mRootView.findViewById(R.id.qbu_imgIcon);

        // Each digit has two view ids, number N and number_input N. Both are routed to the same
        // listener and mapped to the same digit in listItemClickEvent.
        int[] itemIds = new int[]{
                R.id.number_inputcancel, R.id.number_inputdelete, R.id.number0, R.id.number_input0, R.id.number1, R.id.number_input1, R.id.number2,
                R.id.number_input2, R.id.number3, R.id.number_input3, R.id.number4, R.id.number_input4, R.id.number5, R.id.number_input5, R.id.number6,
                R.id.number_input6, R.id.number7, R.id.number_input7, R.id.number8, R.id.number_input8, R.id.number9, R.id.number_input9};

        View v = null;

        for (int i = 0; i < itemIds.length; i++) {
            v = mRootView.findViewById(itemIds[i]);
            if (null != v) {
                v.setOnClickListener(listItemClickEvent);
            }
        }
    }

    /**
     * Null and empty both count as zero digits.
     */
    private void updateDot(String countString) {
        if (countString == null || countString.isEmpty()) {
            updateDot(0);
            return;
        }
        updateDot(countString.length());
    }

    /**
     * Fills the first count of the four dots and empties the rest: a count of 2 lights dots 1 and
     * 2, and any count above 4 lights all four.
     */
    private void updateDot(int count) {
        int[] itemIds = new int[]{R.id.password_input1, R.id.password_input2, R.id.password_input3, R.id.password_input4};

        ImageButton v = null;

        for (int i = 0; i < 4; i++) {
            v = (ImageButton) mRootView.findViewById(itemIds[i]);
            if (null != v) {
                v.setImageResource((i < count) ? com.lanmetro.base.ui.R.drawable.qbu_step_d : com.lanmetro.base.ui.R.drawable.qbu_step_a);
            }
        }
    }

    /**
     * Marks all four dots as errors whatever was typed; the next updateDot call replaces them.
     */
    private void showEorrorDot() {
        int[] itemIds = new int[]{R.id.password_input1, R.id.password_input2, R.id.password_input3, R.id.password_input4};

        ImageButton v = null;

        for (int i = 0; i < 4; i++) {
            v = (ImageButton) mRootView.findViewById(itemIds[i]);
            if (null != v) {
                v.setImageResource(com.lanmetro.base.ui.R.drawable.qbu_dot_error);
            }
        }
    }

    /**
     * Ids of zero or less are ignored. The invalid-passcode title is drawn in red and any other
     * title in black, so the colour resets as soon as a normal title is set again.
     */
    private void updateTitle(int stringId) {
        if (stringId > 0 && mTitle != null) {
            if (stringId == R.string.invalid_passcode) {
                mTitle.setTextColor(Color.RED);
            } else {
                mTitle.setTextColor(Color.BLACK);
            }
            mTitle.setText(getString(stringId));
        }
    }

    private View.OnClickListener listItemClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.number_inputcancel) {
                    closeInputPasscodePage();
                } else if (v.getId() == R.id.number_inputdelete) {
                    // -1 is the delete code that processInputPasscode understands.
                    processInputPasscode(-1);
                } else if ((v.getId() == R.id.number0) || (v.getId() == R.id.number_input0)) {
                    processInputPasscode(0);
                } else if ((v.getId() == R.id.number1) || (v.getId() == R.id.number_input1)) {
                    processInputPasscode(1);
                } else if ((v.getId() == R.id.number2) || (v.getId() == R.id.number_input2)) {
                    processInputPasscode(2);
                } else if ((v.getId() == R.id.number3) || (v.getId() == R.id.number_input3)) {
                    processInputPasscode(3);
                } else if ((v.getId() == R.id.number4) || (v.getId() == R.id.number_input4)) {
                    processInputPasscode(4);
                } else if ((v.getId() == R.id.number5) || (v.getId() == R.id.number_input5)) {
                    processInputPasscode(5);
                } else if ((v.getId() == R.id.number6) || (v.getId() == R.id.number_input6)) {
                    processInputPasscode(6);
                } else if ((v.getId() == R.id.number7) || (v.getId() == R.id.number_input7)) {
                    processInputPasscode(7);
                } else if ((v.getId() == R.id.number8) || (v.getId() == R.id.number_input8)) {
                    processInputPasscode(8);
                } else if ((v.getId() == R.id.number9) || (v.getId() == R.id.number_input9)) {
                    processInputPasscode(9);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Values outside -1..9 are ignored; -1 deletes the last digit, and 0 to 9 append one.
     */
    private void processInputPasscode(int number) {
        if (number >= -1 && number <= 9) {
            if (currentInput == null) {
                currentInput = "";
            }
            if (number == -1) {
                // Deleting from one digit or fewer yields the empty string, so delete on an empty
                // entry changes nothing.
                currentInput = ((currentInput.length() > 1) ? currentInput.substring(0, currentInput.length() - 1) : "");
                updateDot(currentInput);
            } else {
                String input = String.valueOf(number);

                currentInput += input;
                // Refreshes the prompt on every press, which restores it after an error message.
                initDisplayString();
                updateDot(currentInput);
                // Tested with ==, so the check fires once, as the fourth digit lands.
                if (currentInput.length() == 4) {
                    if (isInputType()) {
                        // Unlock: compares with the decoded stored passcode, and a match closes
                        // the page after 20 ms.
                        if (password.equalsIgnoreCase(currentInput)) {
                            showCorrectIcon();
                            closeActiviyHandler.postDelayed(closeActuvutyRunnable, 20);
                            errorCount = 0;
                        } else {
                            showErrorIcon();
                            // Cleared at once so that further presses start a new entry, while the
                            // error display stays for 800 ms until errorProcessInInputRunnable
                            // resets it and counts the failure.
                            currentInput = "";
                            processErrorHandler.removeCallbacksAndMessages(null);
                            processErrorHandler.postDelayed(errorProcessInInputRunnable, 800);
                        }
                    } else {
                        showCorrectIcon();
                        // First setup entry: the four digits are kept in memory only, and after
                        // 600 ms the confirm prompt appears; nothing is saved yet.
                        if (password.isEmpty()) {
                            password = currentInput;
                            gotoConfirmStepHandler.removeCallbacksAndMessages(null);
                            gotoConfirmStepHandler.postDelayed(gotoConfirmStepRunnable, 600);
                            errorCount = 0;
                        } else {
                            // Second setup entry: a match is saved through setPasswordToKey and
                            // the page closes after 20 ms. A mismatch keeps the first entry in
                            // password, so only the confirmation is retried. For example, 1234
                            // then 1243 gives an error, and a following 1234 is saved.
                            if (currentInput.equalsIgnoreCase(password)) {
                                passwordConfirm = currentInput;
                                setPasswordToKey(passwordConfirm);
                                errorCount = 0;
                                closeActiviyHandler.removeCallbacksAndMessages(null);
                                closeActiviyHandler.postDelayed(closeActuvutyRunnable, 20);
                            } else {
                                currentInput = "";
                                showErrorIcon();
                                processErrorHandler.removeCallbacksAndMessages(null);
                                processErrorHandler.postDelayed(errorProcessInNewRunnable, 800);
                            }
                        }
                    }
                } else {
                    // Fewer than four digits: the normal icon is kept.
                    showCorrectIcon();
                }
            }
        }
    }

    @Override
    protected void deinit() {

    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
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

    /**
     * Rebuilds the keypad in place on a configuration change, then restores the dots, texts and
     * icon from the fields.
     */
    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        populateViewForOrientation(mInflater, (ViewGroup) getView());
    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
        // Old views are removed first so the new layout is not added on top; initUI then rebinds
        // the view fields and listeners to the new views.
        viewGroup.removeAllViewsInLayout();
        inflater.inflate(R.layout.qbu_fragment_psscode_input, viewGroup);
        initUI();
        initDisplayString();
        updateDot(currentInput);
        if (showCorrectImage) {
            showCorrectIcon();
        } else {
            showErrorIcon();
        }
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

    /**
     * Reads "QBW_PASSCODE_DATA" and passes non-empty values through QCL_PasswordEncode.ezDecode.
     * It returns "" when nothing is saved, which no four-digit entry matches.
     */
    private String getDecodePassword() {
        String password = preferences.getString("QBW_PASSCODE_DATA", "");
        if (password != null && !password.isEmpty()) {
            password = QCL_PasswordEncode.ezDecode(password);
        }
        return password;
    }

    /**
     * Writes only values of four or more characters, and only when the editor exists. The value
     * goes through ezEncode before storage, and "QBW_PASSCODE_SETTING_ENABLE" is set to 1 in a
     * second commit after the data commit.
     */
    private void setPasswordToKey(String password) {
        if (password != null && password.length() >= 4) {
            if (null != edit) {
                password = QCL_PasswordEncode.ezEncode(password);
                edit.putString("QBW_PASSCODE_DATA", password);
                edit.commit();
                edit.putInt("QBW_PASSCODE_SETTING_ENABLE", 1);
                edit.commit();
            }
        }
    }

    /**
     * Sets only the flag and the icon; dots and texts are left to the caller.
     */
    private void showCorrectIcon() {
        try {
            showCorrectImage = true;
            if (null != mImageView) {
                mImageView.setBackgroundResource(R.drawable.qbu_img_passcode_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the icon, this overwrites the dots, title and description: setup modes get the
     * do-not-match message, and unlock modes get the try-again message.
     */
    private void showErrorIcon() {
        try {
            showCorrectImage = false;
            showEorrorDot();
            if (null != mImageView) {
                mImageView.setBackgroundResource(R.drawable.qbu_img_passcode_error);
            }
            if (null != mTitle) {
                updateTitle(R.string.invalid_passcode);
            }

            if (null != mDescription) {
                if (mode == 0 || mode == 1) {
                    mDescription.setText(getString(R.string.passcode_do_not_match));
                } else {
                    mDescription.setText(getString(R.string.str_try_again));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the mode and see if the type is input
     *
     * @return - true - if mode is 2 or 3
     * - false - the type is not input type
     */
    private boolean isInputType() {
        return (mode == 2 || mode == 3);
    }

    /**
     * Unlock modes consume back, where mode 3 finishes the activity and mode 2 goes to the home
     * screen; setup modes return false.
     */
    @Override
    public boolean processBackPressed() {

        if (isInputType()) {
            if (mode == 3) {
                mActivity.finish();
            } else {
                //similar to pressing home key, we send the app back to home screen when back is pressed.
                bringAPPtoHome();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Send APP to home screen
     */
    private void bringAPPtoHome() {
        // Launches the home screen in a new task; the current activity is not finished.
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_HOME);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clearing all four Handlers keeps any delayed close, confirm step or error reset from running
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != showKeyboardHandler) {
            showKeyboardHandler.removeCallbacksAndMessages(null);
        }
        if (null != closeActiviyHandler) {
            closeActiviyHandler.removeCallbacksAndMessages(null);
        }
        if (null != processErrorHandler) {
            processErrorHandler.removeCallbacksAndMessages(null);
        }

        if (null != gotoConfirmStepHandler) {
            gotoConfirmStepHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs 600 ms after the first setup entry: it empties the entry and the dots and shows the
     * confirm prompt, while password keeps the first entry.
     */
    private Runnable gotoConfirmStepRunnable = new Runnable() {
        @Override
        public void run() {
            currentInput = "";
            updateDot(0);
            showCorrectIcon();
            if (null != mDescription) {
                mDescription.setText(getString(R.string.confirm_your_passcode));
            }
        }
    };

    /**
     * Mode 3 opens QBW_PasscodeSettingActivity before finishing; every other mode just finishes.
     */
    private void closeInputPasscodePage() {
        try {
            if (mode == 3) {
                //Go back to QBW_PasscodeSettingActivity instead of just closing.
                Intent intent = new Intent(mActivity, QBW_PasscodeSettingActivity.class);
                startActivity(intent);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable closeActuvutyRunnable = new Runnable() {
        @Override
        public void run() {
            closeInputPasscodePage();
        }
    };

    /**
     * Runs 800 ms after a wrong unlock entry: it counts the failure and resets the dots, icon and
     * texts. On the tenth failure it zeroes the count and shows a dialog whose OK button sends the
     * app to the home screen.
     */
    private Runnable errorProcessInInputRunnable = new Runnable() {
        @Override
        public void run() {

            errorCount++;
            updateDot(0);
            showCorrectIcon();
            initDisplayString();

            if (errorCount >= 10) {
                errorCount = 0;
                QBU_DialogManager.showMessageDialog(mActivity,
                        mActivity.getResources().getString(R.string.too_many_attempts_title),
                        mActivity.getResources().getString(R.string.too_many_attempts_data),
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    showCorrectIcon();
                                    initDisplayString();
                                    bringAPPtoHome();
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                            }
                        });
            }
        }
    };

    /**
     * The setup counterpart: it resets the display after a mismatch without counting attempts.
     */
    private Runnable errorProcessInNewRunnable = new Runnable() {
        @Override
        public void run() {
            updateDot(0);
            showCorrectIcon();
            initDisplayString();
        }
    };

}
