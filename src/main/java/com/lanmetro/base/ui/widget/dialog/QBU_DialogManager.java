/*
 * Builds and shows the app's alert dialogs through static helpers: message and yes/no prompts,
 * single-choice and sorting lists, multi-item and choice lists, text-entry, rating, image, waiting
 * and update-notice dialogs. Most entry points take a Context, wrap the dialog construction in a
 * Runnable and move it onto the main thread with Activity.runOnUiThread, a main-looper Handler or
 * openDialogSafely. Short overloads fill in defaults and forward to a fuller overload. Static
 * fields hold state shared between calls: alertDialog keeps the last stored list, choice or update
 * dialog, and its Cancel and item handlers dismiss it through that field. mWaitingDialog is shared
 * by both waiting-dialog handlers, and mQualitySelectedItem carries the current single-choice
 * selection to the OK button.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.listener.QBU_SortingDialogOnClickListener;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers that build and show the common dialogs (message, choice,
 * multi-item, sorting, waiting and version dialogs).
 */
public class QBU_DialogManager {
    /**
     * Map key for the first line of a list row; the multi-item and choice dialogs bind it to
     * textView_MasterDescriptor through QBU_CustomizedSimpleAdapter, so callers must put each
     * row's main text under this key.
     */
    public static final String LISTVIEW_ITEM_MASTER_INFO = "item_master_info";
    /**
     * Map key for the optional second line of a row, bound to textView_SlaveDescriptor in the
     * two-line multi-item layouts; rows without this key simply leave that view unfilled by the
     * adapter mapping.
     */
    public static final String LISTVIEW_ITEM_SLAVE_INFO = "item_slave_info";
    /**
     * Message.what code that makes the handlers from getWaitingDialogHandler and
     * getWaitingDialogHandlerWithMessage create and show the waiting dialog.
     */
    public static final int WAITING_DIALOG_SHOW = 1;
    /**
     * Message.what code that makes the same handlers dismiss the waiting dialog and clear
     * mWaitingDialog.
     */
    public static final int WAITING_DIALOG_DISMISS = 2;
    /**
     * Last dialog stored by the multi-item, choice, new-version and feature helpers; their button
     * handlers dismiss through this field, so a newer stored dialog replaces the reference they
     * act on. showAlertDialog and its variants use a local of the same name and never touch this
     * field.
     */
    private static AlertDialog alertDialog = null;
    /**
     * Selected row of the single-choice dialog from the full showSingleChoiceDialog overload; it
     * is reset to the initial index before each show and updated on each tap, then handed to the
     * positive listener as its which argument.
     */
    private static int mQualitySelectedItem = 0;
    /**
     * Waiting dialog shared by both waiting handlers; while it is non-null and showing, further
     * WAITING_DIALOG_SHOW messages do nothing.
     */
    private static Dialog mWaitingDialog = null;
    /**
     * Application label read by the version dialogs and substituted into the release-notes address
     * string.
     */
    private static String appName = "";
    /**
     * Footer view last added to the multi-item list, kept so a later hide call can remove that
     * exact view instance.
     */
    private static View mDialogFootView = null;

    /**
     * Returns whatever alertDialog currently holds, which can be null or a dialog that has already
     * been dismissed.
     */
    public static AlertDialog getMultiItemDialog() {
        return alertDialog;
    }

    /**
     * Dismisses the stored dialog if there is one; with nothing stored the call does nothing.
     */
    public static void dismissMultiItemDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    // add or remove(isShow) a footerView description in MultiItemDialog
    public static void showHideMultiItemDialogListItemFootView(Context ct, boolean isShow, String description, String subDescription) {
        // Works only on the stored dialog and only when its content has a listView_Items list, as
        // the multi-item layouts do; otherwise the call does nothing.
        Dialog dialog = getMultiItemDialog();
        if (dialog != null) {
            ListView listViewItems = (ListView) dialog.findViewById(R.id.listView_Items);
            if (listViewItems != null) {
                boolean hasDescription = false;
                // A fresh two-line view is inflated on every call, including hide calls where it
                // is never attached.
                final View textViewDescription = View.inflate(ct, R.layout.qbu_choice_twoline_title, null);
                TextView txtMainDescription = (TextView) textViewDescription.findViewById(R.id.txtTitle);
                // hasDescription becomes true when either text is non-empty; each empty or null
                // text hides its own TextView so the footer shows only the lines that have
                // content.
                if (description != null && !description.isEmpty()) {
                    txtMainDescription.setText(description);
                    hasDescription = true;
                } else {
                    txtMainDescription.setVisibility(View.GONE);
                }
                TextView txtSubDescription = (TextView) textViewDescription.findViewById(R.id.txtSubTitle);
                if (subDescription != null && !subDescription.isEmpty()) {
                    txtSubDescription.setText(subDescription);
                    hasDescription = true;
                } else {
                    txtSubDescription.setVisibility(View.GONE);
                }
                // Showing with both texts empty adds nothing and leaves mDialogFootView as it was.
                if (isShow) {
                    if (hasDescription) {
                        // Each show call with text adds another footer; only the newest one is
                        // remembered in mDialogFootView for a later hide.
                        listViewItems.addFooterView(textViewDescription);
                        mDialogFootView = textViewDescription;
                    }
                } else {
                    // Hiding removes the remembered footer if any, and the field is cleared in
                    // both cases so a second hide call does nothing.
                    if (mDialogFootView != null)
                        listViewItems.removeFooterView(mDialogFootView);
                    mDialogFootView = null;
                }
            }
        }
    }

    /**
     * Shortest form: non-cancelable, no custom view, OK label from R.string.ok because a resource
     * id of 0 triggers the default, and no click callback.
     */
    public static void showMessageDialog(Context ct, String title, String message) {
        showMessageDialog(ct, title, message, false, 0, null);
    }

    /**
     * Same non-cancelable message dialog with a caller-chosen button label resource and callback.
     */
    public static void showMessageDialog(Context ct, String title, String message, int positiveBtnStringResId, DialogInterface.OnClickListener positiveBtnClickListener) {
        showMessageDialog(ct, title, message, false, positiveBtnStringResId, positiveBtnClickListener);
    }

    /**
     * Forwards without a custom view; only the full overload adds a view above the message.
     */
    public static void showMessageDialog(Context ct, String title, String message, boolean cancelable, int positiveBtnStringResId, DialogInterface.OnClickListener positiveBtnClickListener) {
        showMessageDialog(ct, title, message, null, cancelable, positiveBtnStringResId, positiveBtnClickListener);
    }

    /**
     * Builds the dialog inside a Runnable and hands it to openDialogSafely, so the caller's thread
     * does not matter; the outer try sees only exceptions thrown while scheduling, or while
     * running when runOnUiThread executes the task at once on the UI thread.
     */
    public static void showMessageDialog(final Context ct, final String title, final String message, final View customView, final boolean cancelable, final int positiveBtnStringResId, final DialogInterface.OnClickListener positiveBtnClickListener) {
        if (ct != null)
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (ct != null) {
                            // Wraps the context in Theme_AppCompat_Light so the dialog uses that
                            // theme whatever theme the caller's context has.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light));
                            builder.setCancelable(cancelable);
                            // A null or empty title leaves the dialog without a title area.
                            if (title != null && !title.equals("")) {
                                builder.setTitle(title);
                            }
                            if (customView != null) {
                                builder.setView(customView);
                            }
                            // The message is set after any custom view, so both appear when both
                            // are given.
                            builder.setMessage(message);
                            // Any id that is not positive falls back to R.string.ok; for example 0
                            // or -1 both give the default OK label.
                            int posBtnStringResID = (positiveBtnStringResId > 0) ? positiveBtnStringResId : R.string.ok;
                            // The wrapper dismisses the dialog before calling the caller's
                            // listener, so the listener always sees an already dismissed dialog
                            // and need not close it.
                            builder.setPositiveButton(ct.getResources().getString(posBtnStringResID), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            try {
                                AlertDialog alert = builder.create();
                                // An Activity context gets a FIRST_SUB_WINDOW window; any other
                                // context gets TYPE_SYSTEM_ALERT, which Android only allows when
                                // the app holds the system-alert-window permission.
                                int windowsType = ((ct instanceof Activity) ? WindowManager.LayoutParams.FIRST_SUB_WINDOW : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.getWindow().setType(windowsType);
                                alert.show();
                            } catch (WindowManager.BadTokenException e) {
                                DebugLog.log(e);
                                AlertDialog alert = builder.create();
                                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            }
                        }
                    }
                };
                // Scheduling is separate from building so this method can be called from a worker
                // thread.
                openDialogSafely(ct, runnable);
            } catch (Exception e) {
                DebugLog.log(e);
            }
    }

    /**
     * Forwards with no icon list to the nine-argument overload, which shows the Cancel button.
     */
    public static void showMultiItemDialog(Context ct, String title, ArrayList<HashMap<String, Object>> arrayItemList, boolean rememberSettingShow, boolean isRememberSetting, CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, View.OnClickListener cancelBtnClickListener, View.OnClickListener listViewItemClickListener) {
        showMultiItemDialog(ct, title, arrayItemList, null, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, listViewItemClickListener);
    }

    /**
     * Builds the same multi-item dialog as showMultiItemDialog with the Cancel button always
     * shown; the caller must pass an Activity because the context is cast for runOnUiThread.
     */
    public static void showMultiItemDialog2(final Context ct, final String title, final ArrayList<HashMap<String, Object>> arrayItemList, final ArrayList<Integer> arrayItemIconList, final boolean rememberSettingShow, final boolean isRememberSetting, final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final View.OnClickListener listViewItemClickListener) {
        try {
            // Any dialog already stored in alertDialog is cancelled on the calling thread before
            // the new one is built, so only one stored dialog is open from these helpers at a
            // time.
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            // A context that is not an Activity throws ClassCastException at the cast below; the
            // catch logs it and no dialog appears.
            if (ct != null) {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The application context is only checked for null; the views are inflated
                        // with the caller's context.
                        Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            View dialog = View.inflate(ct, R.layout.qbu_multi_item_dialog, null);
                            ListView listViewItems = (ListView) dialog.findViewById(R.id.listView_Items);
                            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox_RememberSetting);
                            // The initial checked state is set before the listener is attached, so
                            // it does not report the starting value to
                            // rememberSettingChangeListener.
                            checkBox.setChecked(isRememberSetting);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (rememberSettingChangeListener != null) {
                                        rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
                                    }
                                }
                            });
                            // When the remember row is shown, the checkbox becomes focusable and
                            // takes focus for key or D-pad navigation; otherwise the whole row is
                            // GONE.
                            if (rememberSettingShow) {
                                RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                                relativLayout_RememberSetting.setVisibility(View.VISIBLE);
                                checkBox.setFocusable(true);
                                checkBox.requestFocus();
                            } else {
                                RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                                relativLayout_RememberSetting.setVisibility(View.GONE);
                            }
                            Button btnCancel = (Button) dialog.findViewById(R.id.button_Cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the static field, which at click time
                                    // refers to whatever dialog was stored last, normally the one
                                    // created below.
                                    alertDialog.dismiss();
                                    if (cancelBtnClickListener != null)
                                        cancelBtnClickListener.onClick(v);
                                }
                            });
                            btnCancel.setFocusable(true);
                            // With the remember row shown, moving focus up from Cancel goes to the
                            // checkbox.
                            if (rememberSettingShow) {
                                btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
                            }
                            // The adapter reads each row's map under the two LISTVIEW_ITEM keys
                            // and fills the two text views of qbu_two_line_info_item; the icon
                            // list is passed through unchanged.
                            QBU_CustomizedSimpleAdapter simpleAdapter = new QBU_CustomizedSimpleAdapter(ct, arrayItemList, arrayItemIconList, R.layout.qbu_two_line_info_item, new String[]{LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO}, new int[]{R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor});
                            simpleAdapter.setClickListener(listViewItemClickListener);
                            listViewItems.setAdapter(simpleAdapter);
                            // Selection via keys or D-pad moves focus onto the selected row so the
                            // row itself, not the list, handles the next key press.
                            listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (parent.getFocusedChild() != null)
                                        parent.getFocusedChild().setFocusable(false); // Disabled removes focus first.

                                    if (view != null) {
                                        view.setFocusable(true); // Opening a view repeatedly will result in the focus having no effect, so you will need to set to grab focus every time you run it.
                                        view.requestFocus();
                                    }
                                    // On the last row, moving focus down goes to the remember
                                    // checkbox; for example with three items the rule applies at
                                    // position 2.
                                    if (position == arrayItemList.size() - 1) {
                                        if (rememberSettingShow) {
                                            view.setNextFocusDownId(R.id.checkBox_RememberSetting);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            // Lets rows hold focus, needed for the per-row focus handling in the
                            // selection listener above.
                            listViewItems.setItemsCanFocus(true);
                            listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE); // for listViewItems touch event work
                            listViewItems.setFocusable(true);
                            listViewItems.requestFocus();
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ct);
                            if (title != null && !title.equals("")) {
                                alertBuilder.setTitle(title);
                            }
                            // The dialog is not cancelable, so the back key does not close it;
                            // only the Cancel button, a caller's item handler or
                            // dismissMultiItemDialog can.
                            alertBuilder.setCancelable(false);
                            // Stored in the static field so the Cancel handler,
                            // dismissMultiItemDialog and showHideMultiItemDialogListItemFootView
                            // can reach it.
                            alertDialog = alertBuilder.setView(dialog).create();
                            alertDialog.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Forwards with the Cancel button shown.
     */
    public static void showMultiItemDialog(final Context ct, final String title, final ArrayList<HashMap<String, Object>> arrayItemList, final ArrayList<Integer> arrayItemIconList, final boolean rememberSettingShow, final boolean isRememberSetting, final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final View.OnClickListener listViewItemClickListener) {
        showMultiItemDialog(ct, title, arrayItemList, arrayItemIconList, rememberSettingShow, isRememberSetting, rememberSettingChangeListener, cancelBtnClickListener, true, listViewItemClickListener);
    }

    /**
     * Full multi-item overload; it cancels any stored dialog, builds a list with optional remember
     * checkbox and optional Cancel button, and stores the result in alertDialog.
     */
    public static void showMultiItemDialog(final Context ct, final String title, final ArrayList<HashMap<String, Object>> arrayItemList, final ArrayList<Integer> arrayItemIconList, final boolean rememberSettingShow, final boolean isRememberSetting, final CompoundButton.OnCheckedChangeListener rememberSettingChangeListener, final View.OnClickListener cancelBtnClickListener, final boolean cancelBtnShow, final View.OnClickListener listViewItemClickListener) {
        try {
            if (alertDialog != null) {
                alertDialog.cancel();
            }
            if (ct != null) {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            final View dialog = View.inflate(ct, R.layout.qbu_multi_item_dialog, null);
                            ListView listViewItems = (ListView) dialog.findViewById(R.id.listView_Items);
                            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox_RememberSetting);
                            // As in the other variant, the starting state is set before the
                            // listener is attached, so no callback fires for it.
                            checkBox.setChecked(isRememberSetting);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (rememberSettingChangeListener != null) {
                                        rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
                                    }
                                }
                            });
                            if (rememberSettingShow) {
                                RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                                relativLayout_RememberSetting.setVisibility(View.VISIBLE);
                                checkBox.setFocusable(true);
                                checkBox.requestFocus();
                            } else {
                                RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                                relativLayout_RememberSetting.setVisibility(View.GONE);
                            }
                            Button btnCancel = (Button) dialog.findViewById(R.id.button_Cancel);
                            // With the Cancel button hidden and setCancelable(false) below, the
                            // dialog can only be closed by the caller, for example from
                            // listViewItemClickListener or through dismissMultiItemDialog.
                            if (!cancelBtnShow) {
                                btnCancel.setVisibility(View.GONE);
                            }
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the static field, so at click time this dismisses the
                                    // most recently stored dialog.
                                    alertDialog.dismiss();
                                    if (cancelBtnClickListener != null)
                                        cancelBtnClickListener.onClick(v);
                                }
                            });
                            btnCancel.setFocusable(true);
                            if (rememberSettingShow) {
                                btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
                            }
                            // Same adapter setup as the other multi-item variant: the two
                            // LISTVIEW_ITEM keys map to the master and slave text views, and the
                            // item click listener is attached to the adapter rather than the
                            // ListView.
                            QBU_CustomizedSimpleAdapter simpleAdapter = new QBU_CustomizedSimpleAdapter(ct, arrayItemList, arrayItemIconList, R.layout.qbu_two_line_info_item, new String[]{LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO}, new int[]{R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor});
                            simpleAdapter.setClickListener(listViewItemClickListener);
                            listViewItems.setAdapter(simpleAdapter);
                            listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (parent.getFocusedChild() != null)
                                        parent.getFocusedChild().setFocusable(false); // Disabled removes focus first.

                                    if (view != null) {
                                        view.setFocusable(true); // Opening a view repeatedly will result in the focus having no effect, so you will need to set to grab focus every time you run it.
                                        view.requestFocus();
                                    }
                                    // The last data row chains its downward focus to the checkbox
                                    // when the remember row is visible.
                                    if (position == arrayItemList.size() - 1) {
                                        if (rememberSettingShow) {
                                            view.setNextFocusDownId(R.id.checkBox_RememberSetting);
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            listViewItems.setItemsCanFocus(true);
                            listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE); // for listViewItems touch event work
                            listViewItems.setFocusable(true);
                            listViewItems.requestFocus();
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ct);
                            if (title != null && !title.equals("")) {
                                alertBuilder.setTitle(title);
                            }
                            alertBuilder.setCancelable(false);
                            // The created dialog replaces alertDialog, so later dismiss calls and
                            // footer changes act on it.
                            alertDialog = alertBuilder.setView(dialog).create();
                            alertDialog.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Yes/no prompt with a custom title view and an optional checkbox beneath the message,
     * scheduled through openDialogSafely so it may be called from any thread.
     */
    public static void showMessageDialog2(final Context ct, final String title, final String message, final boolean checkboxShow,
                                          final String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener, final String positiveBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final String negativeBtnString, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null)
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            // The checkbox view is always inflated and wired, but it is attached
                            // to the dialog only when checkboxShow is true.
                            View checkBoxView = View.inflate(ct, R.layout.qbu_checkbox_footer_item, null);
                            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkBox_RememberSetting);
                            // A null or empty descriptor keeps the checkbox label text from the
                            // layout.
                            if (checkboxDescriptor != null && !checkboxDescriptor.equals("")) {
                                TextView checkBoxDescriptor = (TextView) checkBoxView.findViewById(R.id.textView_RememberSetting_Descriptor);
                                checkBoxDescriptor.setText(checkboxDescriptor);
                            }
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (checkboxChangeListener != null) {
                                        checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
                                    }
                                }
                            });
                            // The title comes from a custom layout rather than builder.setTitle so
                            // its divider can be hidden below.
                            View dialogTitleView = View.inflate(ct, R.layout.qbu_component_custom_dialog_title, null);
                            TextView textViewTitle = (TextView) dialogTitleView.findViewById(R.id.textView_AlertTitle);
                            textViewTitle.setText(title);
                            textViewTitle.setTextAppearance(ct, android.R.style.TextAppearance_Medium);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            // Not cancelable: back and outside touches do not close it; only the
                            // two buttons do.
                            builder.setCancelable(false);

                            builder.setCustomTitle(dialogTitleView);
                            builder.setMessage(message);
                            if (checkboxShow) {
                                builder.setView(checkBoxView);
                            }
                            // The title divider stays visible only when there is no message; a
                            // non-empty message hides it.
                            if (message != null && !message.isEmpty()) {
                                dialogTitleView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
                            }

                            // A null or empty positive label falls back to R.string.yes.
                            String posBtnString = positiveBtnString;
                            if (positiveBtnString == null || positiveBtnString.equals("")) {
                                posBtnString = applicationContext.getResources().getString(R.string.yes);
                            }
                            builder.setPositiveButton(posBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            // A null or empty negative label falls back to R.string.no.
                            String negBtnString = negativeBtnString;
                            if (negativeBtnString == null || negativeBtnString.equals("")) {
                                negBtnString = applicationContext.getResources().getString(R.string.no);
                            }
                            builder.setNegativeButton(negBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            // Same window-type choice and BadTokenException retry as
                            // showMessageDialog.
                            try {
                                AlertDialog alert = builder.create();
                                int windowsType = ((ct instanceof Activity) ? WindowManager.LayoutParams.FIRST_SUB_WINDOW : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.getWindow().setType(windowsType);
                                alert.show();
                            } catch (WindowManager.BadTokenException e) {
                                DebugLog.log(e);
                                AlertDialog alert = builder.create();
                                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            }
                        }
                    }
                };
                openDialogSafely(ct, runnable);
            } catch (Exception e) {
                DebugLog.log(e);
            }
    }

    /**
     * Multi-item dialog with optional header text, custom checkbox and Cancel labels, posted to
     * the main looper through a Handler; unlike the other multi-item variants it does not cancel a
     * previously stored dialog before storing the new one.
     */
    public static void showMultiItemDialogByHandler(Context ct, String title, String description, String subDescription,
                                                    ArrayList<HashMap<String, Object>> arrayItemList, ArrayList<Integer> arrayItemIconList,
                                                    boolean rememberSettingShow, boolean isRememberSetting, String checkboxDescriptor,
                                                    CompoundButton.OnCheckedChangeListener rememberSettingChangeListener,
                                                    View.OnClickListener cancelBtnClickListener, boolean cancelBtnShow, String cancelBtnDescriptor,
                                                    final View.OnClickListener listViewItemClickListener) {
        // The themed wrapper is used only for the AlertDialog builder below; all views are
        // inflated with the caller's context.
        ContextThemeWrapper ctw = new ContextThemeWrapper(ct, R.style.qbu_DefaultTheme);
        // A null list becomes an empty list so the adapter and the last-row size check work; the
        // dialog then shows no rows.
        if (arrayItemList == null)
            arrayItemList = new ArrayList<>();
        try {
            // The runnable is always posted, so it runs on a later pass of the main loop even when
            // called from the UI thread.
            Handler handler = new Handler(ct.getApplicationContext().getMainLooper());
            final ArrayList<HashMap<String, Object>> finalArrayItemList = arrayItemList;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Context applicationContext = ct.getApplicationContext();
                    if (applicationContext != null) {
                        View dialog = View.inflate(ct, R.layout.qbu_multi_item_dialog, null);
                        ListView listViewItems = (ListView) dialog.findViewById(R.id.listView_Items);
                        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox_RememberSetting);
                        // The checkbox itself is made visible, but whether the user sees it
                        // depends on the visibility of its surrounding row set below.
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (rememberSettingChangeListener != null) {
                                    rememberSettingChangeListener.onCheckedChanged(buttonView, isChecked);
                                }
                            }
                        });

                        // A header appears only when description is non-empty; a subDescription
                        // without a description shows nothing.
                        if (description != null && (!description.isEmpty())) {
                            final View textViewDescription = View.inflate(ct, R.layout.qbu_choice_twoline_title, null);
                            TextView txtMainDescription = (TextView) textViewDescription.findViewById(R.id.txtTitle);
                            TextView txtSubDescription = (TextView) textViewDescription.findViewById(R.id.txtSubTitle);
                            txtMainDescription.setText(description);
                            if (subDescription != null && (!subDescription.isEmpty())) {
                                txtSubDescription.setText(subDescription);
                            } else {
                                txtSubDescription.setVisibility(View.GONE);
                            }
                            // The header is added before setAdapter, the order older Android
                            // versions require for ListView header views.
                            listViewItems.addHeaderView(textViewDescription);
                        }

                        if (rememberSettingShow) {
                            RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                            relativLayout_RememberSetting.setVisibility(View.VISIBLE);
                            checkBox.setFocusable(true);
                            checkBox.requestFocus();
                            // Here the checked state is set after the listener is attached, so if
                            // this changes the state, rememberSettingChangeListener is called
                            // before the dialog appears.
                            checkBox.setChecked(isRememberSetting);
                            if (checkboxDescriptor != null && (!checkboxDescriptor.isEmpty())) {
                                TextView checkBoxDescriptor = (TextView) dialog.findViewById(R.id.textView_RememberSetting_Descriptor);
                                checkBoxDescriptor.setText(checkboxDescriptor);
                            }
                        } else {
                            RelativeLayout relativLayout_RememberSetting = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_RememberSetting);
                            relativLayout_RememberSetting.setVisibility(View.GONE);
                        }
                        Button btnCancel = (Button) dialog.findViewById(R.id.button_Cancel);
                        // A hidden Cancel button ignores cancelBtnDescriptor; a visible one takes
                        // the descriptor only when it is non-empty.
                        if (!cancelBtnShow) {
                            btnCancel.setVisibility(View.GONE);
                        } else if (cancelBtnDescriptor != null && (!cancelBtnDescriptor.isEmpty())) {
                            btnCancel.setText(cancelBtnDescriptor);
                        }
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks the static field for null before dismissing, since
                                // another path may have cleared or replaced it.
                                if (alertDialog != null)
                                    alertDialog.dismiss();
                                if (cancelBtnClickListener != null)
                                    cancelBtnClickListener.onClick(v);
                            }
                        });
                        btnCancel.setFocusable(true);
                        if (rememberSettingShow) {
                            btnCancel.setNextFocusUpId(R.id.checkBox_RememberSetting);
                        }
                        QBU_CustomizedSimpleAdapter simpleAdapter = new QBU_CustomizedSimpleAdapter(ct, finalArrayItemList, arrayItemIconList,
                                R.layout.qbu_two_line_info_item, new String[]{LISTVIEW_ITEM_MASTER_INFO, LISTVIEW_ITEM_SLAVE_INFO},
                                new int[]{R.id.textView_MasterDescriptor, R.id.textView_SlaveDescriptor});
                        simpleAdapter.setClickListener(listViewItemClickListener);
                        // Row text is left-aligned in this variant only.
                        simpleAdapter.setTextViewGravity(Gravity.LEFT);
                        listViewItems.setAdapter(simpleAdapter);
                        listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (parent.getFocusedChild() != null)
                                    parent.getFocusedChild().setFocusable(false); //Disabled removes focus first.
                                if (view != null) {
                                    view.setFocusable(true); //Opening a view repeatedly will result in the focus having no effect, so you will need to set to grab focus every time you run it.
                                    view.requestFocus();
                                }
                                // Uses the non-null list copy captured for the runnable; for
                                // example with four items, position 3 chains focus down to the
                                // checkbox.
                                if (position == finalArrayItemList.size() - 1) {
                                    if (rememberSettingShow) {
                                        view.setNextFocusDownId(R.id.checkBox_RememberSetting);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        listViewItems.setItemsCanFocus(true);
                        listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE); //for listViewItems touch event work
                        listViewItems.setFocusable(true);
                        listViewItems.requestFocus();
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctw);
                        if (title != null && !title.isEmpty()) {
                            // A newline is appended to the title, adding a blank line beneath it.
                            alertBuilder.setTitle(title + "\n");
                        }
                        alertBuilder.setCancelable(false);
                        alertDialog = alertBuilder.setView(dialog).create();

                        // Outside touches do not close the dialog, matching setCancelable(false)
                        // above.
                        alertDialog.setCanceledOnTouchOutside(false);
                        // This variant always uses TYPE_SYSTEM_ALERT, even for an Activity
                        // context.
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Yes/no prompt like showMessageDialog2, but the checkbox view is inflated only when
     * checkboxShow is true, and the work is always posted to the context's main looper.
     */
    public static void showMessageDialog2WithVersionCheck(final Context ct, final String title, final String message, final boolean checkboxShow,
                                                          final String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener,
                                                          final String positiveBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final String negativeBtnString, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null)
            try {
                // Posting always defers the build to a later loop pass, even when the caller is
                // already on the main thread.
                Handler handler = new Handler(ct.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            View dialogTitleView = View.inflate(ct, R.layout.qbu_component_custom_dialog_title, null);
                            TextView textViewTitle = (TextView) dialogTitleView.findViewById(R.id.textView_AlertTitle);
                            textViewTitle.setText(title);
                            textViewTitle.setTextAppearance(ct, android.R.style.TextAppearance_Medium);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setCustomTitle(dialogTitleView);
                            builder.setMessage(message);
                            if (checkboxShow) {
                                View checkBoxView = View.inflate(ct, R.layout.qbu_checkbox_footer_item, null);
                                CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkBox_RememberSetting);
                                if (checkboxDescriptor != null && (!checkboxDescriptor.equals(""))) {
                                    TextView checkBoxDescriptor = (TextView) checkBoxView.findViewById(R.id.textView_RememberSetting_Descriptor);
                                    checkBoxDescriptor.setText(checkboxDescriptor);
                                }
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (checkboxChangeListener != null) {
                                            checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
                                        }
                                    }
                                });
                                builder.setView(checkBoxView);
                            }
                            // Hides the title divider only when the message is non-empty, as in
                            // showMessageDialog2.
                            if (message != null && !message.isEmpty()) {
                                dialogTitleView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
                            }

                            // Missing labels fall back to R.string.yes and R.string.no, as in
                            // showMessageDialog2.
                            String posBtnString = positiveBtnString;
                            if (positiveBtnString == null || positiveBtnString.equals("")) {
                                posBtnString = applicationContext.getResources().getString(R.string.yes);
                            }
                            builder.setPositiveButton(posBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            String negBtnString = negativeBtnString;
                            if (negativeBtnString == null || negativeBtnString.equals("")) {
                                negBtnString = applicationContext.getResources().getString(R.string.no);
                            }
                            builder.setNegativeButton(negBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            try {
                                AlertDialog alert = builder.create();
                                // Activity contexts use FIRST_SUB_WINDOW, others
                                // TYPE_SYSTEM_ALERT; on BadTokenException a new dialog is created
                                // from the builder and shown as a system alert.
                                int windowsType = ((ct instanceof Activity) ? WindowManager.LayoutParams.FIRST_SUB_WINDOW : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.getWindow().setType(windowsType);
                                alert.show();
                            } catch (WindowManager.BadTokenException e) {
                                DebugLog.log(e);
                                AlertDialog alert = builder.create();
                                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
    }

    /**
     * Yes/no prompt with the fixed R.string.yes and R.string.no labels.
     */
    public static void showMessageDialog3(Context ct, String title, String message, boolean checkboxShow, String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener,
                                          DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        showMessageDialog(ct, title, message, checkboxShow, checkboxDescriptor, checkboxChangeListener, R.string.yes, R.string.no, positiveBtnClickListener, negativeBtnClickListener);
    }

    /**
     * Forwards with the checkbox starting unchecked and the dialog not cancelable.
     */
    public static void showMessageDialog(Context ct, String title, String message, boolean checkboxShow, String checkboxDescriptor,
                                         CompoundButton.OnCheckedChangeListener checkboxChangeListener, int positiveBtnStringResId, int negativeBtnStringResId,
                                         DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        showMessageDialog(ct, title, message, checkboxShow, false, checkboxDescriptor, checkboxChangeListener, false, positiveBtnStringResId, negativeBtnStringResId, positiveBtnClickListener, negativeBtnClickListener);
    }

    /**
     * Public entry to configMessageDialog; the context must be an Activity.
     */
    public static void showMessageDialog(Context ct, String title, String message, boolean checkboxShow, boolean checkboxIsChecked,
                                         String checkboxDescriptor, CompoundButton.OnCheckedChangeListener checkboxChangeListener,
                                         boolean cancelable, int positiveBtnStringResId, int negativeBtnStringResId,
                                         DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        configMessageDialog(ct, title, message, checkboxShow, checkboxIsChecked, checkboxDescriptor, checkboxChangeListener, cancelable,
                positiveBtnStringResId, negativeBtnStringResId, positiveBtnClickListener, negativeBtnClickListener);
    }

    /**
     * Passing an empty subtitle makes the full overload use a plain builder title.
     */
    public static void showSingleChoiceDialog(Context ct, String title, String[] messageList,
                                              int selectIndex, DialogInterface.OnClickListener singChoiceClickListener,
                                              DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        showSingleChoiceDialog(ct, title, "", messageList, selectIndex, singChoiceClickListener, positiveBtnClickListener, negativeBtnClickListener);
    }

    public static void showSingleChoiceDialog(Context ct, String title, String subtitle, String[] messageList,
                                              int selectIndex, DialogInterface.OnClickListener singChoiceClickListener,
                                              DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        // Shows both the OK and Cancel buttons.
        showSingleChoiceDialog(ct, title, subtitle, messageList, selectIndex, singChoiceClickListener, positiveBtnClickListener, negativeBtnClickListener, true, true);
    }

    public static void showSingleChoiceDialog(Context ct, String title, String subtitle, String[] messageList,
                                              int selectIndex, DialogInterface.OnClickListener singChoiceClickListener,
                                              DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener,
                                              boolean showPositiveBtn, boolean showNegativeBtn) {
        // The dialog is not cancelable by back key or outside touch.
        showSingleChoiceDialog(ct, title, subtitle, messageList, selectIndex, false, singChoiceClickListener, positiveBtnClickListener, negativeBtnClickListener, showPositiveBtn, showNegativeBtn);
    }

    /**
     * Single-choice list posted to the main looper; the current choice is kept in
     * mQualitySelectedItem and reported to the positive listener when OK is pressed.
     */
    public static void showSingleChoiceDialog(final Context ct, final String title, final String subtitle, final String[] messageList,
                                              final int selectIndex, final boolean cancelable, final DialogInterface.OnClickListener singChoiceClickListener,
                                              final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener,
                                              final boolean showPositiveBtn, final boolean showNegativeBtn) {
        if (ct != null) {
            // Only negative indexes are clamped; for example -1 becomes 0, while an index past the
            // end is passed on unchanged.
            final int userSelectIndex = (selectIndex >= 0) ? selectIndex : 0;
            try {
                Handler handler = new Handler(ct.getMainLooper());
                final int initialIndex = userSelectIndex;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(cancelable);
                            // Without a subtitle the builder title is used; with one, a two-line
                            // custom title is set on the created dialog further down instead.
                            if (subtitle == null || subtitle.isEmpty()) {
                                builder.setTitle(title);
                            }
                            // Resetting the shared selection means pressing OK without tapping a
                            // row reports initialIndex.
                            mQualitySelectedItem = initialIndex;
                            builder.setSingleChoiceItems(messageList, initialIndex, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int listPosition) {
                                    // Each tap records the position before forwarding it, so OK
                                    // later reports the last tapped row.
                                    mQualitySelectedItem = listPosition;
                                    if (singChoiceClickListener != null) {
                                        singChoiceClickListener.onClick(dialog, listPosition);
                                    }
                                }
                            });
                            if (showPositiveBtn) {
                                builder.setPositiveButton(applicationContext.getResources().getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (positiveBtnClickListener != null) {
                                            // The positive listener receives a null dialog and the
                                            // selected index as its which argument, not the button
                                            // code.
                                            positiveBtnClickListener.onClick(null, mQualitySelectedItem);
                                        }
                                    }
                                });
                            }
                            if (showNegativeBtn) {
                                // The negative listener receives the real dialog and the negative
                                // button code.
                                builder.setNegativeButton(applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (negativeBtnClickListener != null) {
                                            negativeBtnClickListener.onClick(dialog, which);
                                        }
                                    }
                                });
                            }
                            AlertDialog singChoiceDialog = builder.create();
                            // cancelable controls both back-key cancelling (set on the builder)
                            // and outside-touch cancelling here.
                            singChoiceDialog.setCanceledOnTouchOutside(cancelable);
                            // Always TYPE_SYSTEM_ALERT, even for Activity contexts.
                            singChoiceDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            // The custom title must be set after create and before show to take
                            // the place of the builder title.
                            if (subtitle != null && !subtitle.isEmpty()) {
                                LayoutInflater layoutInflater = LayoutInflater.from(ct);
                                View mTitleView = layoutInflater.inflate(R.layout.qbu_choice_twoline_title, null);
                                TextView textViewTitle = (TextView) mTitleView.findViewById(R.id.txtTitle);
                                textViewTitle.setText(title);
                                TextView textViewSubTitle = (TextView) mTitleView.findViewById(R.id.txtSubTitle);
                                textViewSubTitle.setText(subtitle);
                                singChoiceDialog.setCustomTitle(mTitleView);
                            }
                            singChoiceDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Single-choice list that returns the dialog to the caller; tapping a row dismisses it at once
     * and reports the row, and Cancel just closes it because its listener is null.
     */
    public static AlertDialog showSingleChoiceDialog2(Context ct, String title, String[] messageList,
                                                      int selectIndex, final DialogInterface.OnClickListener singChoiceClickListener) {
        if (ct != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                builder.setCancelable(false);
                builder.setTitle(title);
                // selectIndex is passed through without clamping.
                builder.setSingleChoiceItems(messageList, selectIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int listPosition) {
                        dialog.dismiss();
                        if (singChoiceClickListener != null) {
                            singChoiceClickListener.onClick(dialog, listPosition);
                        }
                    }
                });
                builder.setNegativeButton(ct.getResources().getString(R.string.cancel), null);

                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);

                // Creation runs on the calling thread; only show is moved to the UI thread.
                Runnable showRunable = new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                };
                // Activity contexts get a sub-window type and show via runOnUiThread; other
                // contexts get TYPE_SYSTEM_ALERT and show directly on the main thread or are
                // posted there.
                if (ct instanceof Activity) { // check for window primary token type [ERROR CASE]
                    dialog.getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
                    ((Activity) ct).runOnUiThread(showRunable);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    if (Looper.myLooper() == Looper.getMainLooper()) { // check for thread type [ERROR CASE]
                        showRunable.run();
                    } else {
                        new Handler(Looper.getMainLooper()).post(showRunable);
                    }
                }
                // When show was posted, the returned dialog may not be showing yet.
                return dialog;
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        // Null is returned for a null context or when building throws.
        return null;
    }

    /**
     * Forwards with outside touches allowed to cancel.
     */
    public static boolean showSortingDialog(Context context, int sortingOptionArrayId, int defaultSelectIndex, int defaultDirection, QBU_SortingDialogOnClickListener singChoiceClickListener) {
        return showSortingDialog(context, sortingOptionArrayId, defaultSelectIndex, defaultDirection, true, singChoiceClickListener);
    }

    /**
     * Resolves the string-array resource to labels; a null context returns false without showing
     * anything.
     */
    public static boolean showSortingDialog(Context context, int sortingOptionArrayId, int defaultSelectIndex, int defaultDirection, boolean cancelableOnTouchOutside, QBU_SortingDialogOnClickListener singChoiceClickListener) {
        if (context != null) {
            String[] sortingOptionList = context.getResources().getStringArray(sortingOptionArrayId);
            return showSortingDialog(context, sortingOptionList, defaultSelectIndex, defaultDirection, cancelableOnTouchOutside, singChoiceClickListener);
        }
        return false;
    }

    /**
     * Forwards with outside-touch cancelling enabled.
     */
    public static boolean showSortingDialog(Context context, String[] sortingOptionList, int defaultSelectIndex, int defaultDirection, QBU_SortingDialogOnClickListener singChoiceClickListener) {
        return showSortingDialog(context, sortingOptionList, defaultSelectIndex, defaultDirection, true, singChoiceClickListener);
    }

    /**
     * Returns true once the dialog is shown; returns false when the context, option list or
     * listener is missing, the list is empty, or an exception occurs.
     */
    public static boolean showSortingDialog(Context context, String[] sortingOptionList, int defaultSelectIndex, int defaultDirection, boolean cancelableOnTouchOutside, QBU_SortingDialogOnClickListener singChoiceClickListener) {
        try {
            if (context != null && sortingOptionList != null && sortingOptionList.length != 0 && singChoiceClickListener != null) {
                // An out-of-range default falls back to the first option; for example index 5 with
                // three options becomes 0.
                if (defaultSelectIndex < 0 || defaultSelectIndex >= sortingOptionList.length) {
                    defaultSelectIndex = 0;
                }
                // The listener is given the options, starting index and direction before the
                // dialog exists, because the same listener handles row taps and both direction
                // buttons.
                singChoiceClickListener.setDefaultValue(sortingOptionList, defaultSelectIndex, defaultDirection);

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                mBuilder.setTitle(R.string.sorting);
                // The positive button is labelled descending and the negative ascending, with the
                // one listener attached to rows and both buttons.
                mBuilder.setSingleChoiceItems(sortingOptionList, defaultSelectIndex, singChoiceClickListener).setPositiveButton(R.string.str_sorting_dialog_descending, singChoiceClickListener).setNegativeButton(R.string.str_sorting_dialog_ascending, singChoiceClickListener);

                AlertDialog dialog = mBuilder.create();
                dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
                // show comes first because getButton only returns the buttons once the dialog has
                // been shown.
                dialog.show();

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (positiveButton != null && negativeButton != null) {
                    // Direction 1 highlights the descending (positive) button, 0 the ascending
                    // (negative) one, and any other value leaves both black; for example -1 gives
                    // two black buttons.
                    if (defaultDirection == 1) {  // descending
                        positiveButton.setTextColor(context.getResources().getColor(R.color.qbu_holo_blue_light));
                        negativeButton.setTextColor(context.getResources().getColor(R.color.qbu_black));
                    } else if (defaultDirection == 0) {  // ascending
                        positiveButton.setTextColor(context.getResources().getColor(R.color.qbu_black));
                        negativeButton.setTextColor(context.getResources().getColor(R.color.qbu_holo_blue_light));
                    } else {  // for no sorting
                        positiveButton.setTextColor(context.getResources().getColor(R.color.qbu_black));
                        negativeButton.setTextColor(context.getResources().getColor(R.color.qbu_black));
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Returns a handler that shows the waiting dialog on WAITING_DIALOG_SHOW
     * and dismisses it on WAITING_DIALOG_DISMISS.
     */
    public static Handler getWaitingDialogHandler(final Activity activity, final CharSequence message, final boolean dialogCanceledOnTouchOutside, final DialogInterface.OnKeyListener onKeyListener) {
        // Returns null for a null activity; the no-argument Handler binds to the calling thread's
        // looper, so it must be created on a thread that has one, and its messages are acted on
        // only if that looper is the main one.
        return (activity == null) ? null : new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages handled on any looper other than the main one are ignored entirely.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    switch (msg.what) {
                        case QBU_DialogManager.WAITING_DIALOG_SHOW:
                            try {
                                // SHOW is skipped while the activity is finishing or while a
                                // waiting dialog is already showing, so repeated SHOW messages do
                                // not stack dialogs.
                                if (!activity.isFinishing() && (mWaitingDialog == null || !mWaitingDialog.isShowing())) {
                                    // The transparent dialog is created with back-key cancelling
                                    // on and an empty loading text; it is already shown inside
                                    // showTransparentDialog, and the calls below repeat the
                                    // outside-touch flag and show.
                                    mWaitingDialog = QBU_DialogManager.showTransparentDialog(activity, dialogCanceledOnTouchOutside, true, "", onKeyListener);
                                    if (mWaitingDialog != null) {
                                        mWaitingDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
                                        mWaitingDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }

                            break;
                        case QBU_DialogManager.WAITING_DIALOG_DISMISS:
                            try {
                                // The dismiss is skipped if the activity is finishing or the
                                // dialog is not showing.
                                if (mWaitingDialog != null && mWaitingDialog.isShowing() && !activity.isFinishing()) {
                                    mWaitingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }

                            // Cleared in every case, so the next SHOW message always builds a new
                            // dialog.
                            mWaitingDialog = null;
                            break;
                    }
                }
            }
        };
    }

    /**
     * Returns a handler that shows the waiting dialog with the given message on
     * WAITING_DIALOG_SHOW and dismisses it on WAITING_DIALOG_DISMISS.
     */
    public static Handler getWaitingDialogHandlerWithMessage(final Activity activity, final String message, final boolean dialogCanceledOnTouchOutside, final DialogInterface.OnKeyListener onKeyListener) {
        // Same show and dismiss rules as getWaitingDialogHandler, but the loading text shows the
        // given message.
        return (activity == null) ? null : new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    switch (msg.what) {
                        case QBU_DialogManager.WAITING_DIALOG_SHOW:
                            try {
                                if (!activity.isFinishing() && (mWaitingDialog == null || !mWaitingDialog.isShowing())) {
                                    // Passes the caller's message as the loading text, with
                                    // back-key cancelling enabled.
                                    mWaitingDialog = QBU_DialogManager.showTransparentDialog(activity, dialogCanceledOnTouchOutside, true, message, onKeyListener);
                                    if (mWaitingDialog != null) {
                                        mWaitingDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
                                        mWaitingDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }

                            break;
                        case QBU_DialogManager.WAITING_DIALOG_DISMISS:
                            try {
                                if (mWaitingDialog != null && mWaitingDialog.isShowing() && !activity.isFinishing()) {
                                    mWaitingDialog.dismiss();
                                }
                            } catch (Exception e) {
                                DebugLog.log(e);
                            }

                            mWaitingDialog = null;
                            break;
                    }
                }
            }
        };
    }

    /**
     * Forwards with the message shown as plain text.
     */
    public static void showChoiceDialog(final Context ct, final String title, final String message, final CharSequence[] itemList,
                                        final DialogInterface.OnClickListener itemClickListener, final DialogInterface.OnKeyListener onKeyListener,
                                        final boolean dialogCanceledOnTouchOutside, final DialogInterface.OnCancelListener onCancelListener) {
        showChoiceDialog(ct, title, message, false, itemList, itemClickListener, onKeyListener, dialogCanceledOnTouchOutside, onCancelListener);
    }

    /**
     * List of choices in one-line rows with an optional message above; the remember row and the
     * button bar are hidden, so picking a row, back, or an outside touch (if allowed) closes it.
     */
    public static void showChoiceDialog(final Context ct, final String title, final String message, final boolean isShowMessageAsHtmlFormat, final CharSequence[] itemList,
                                        final DialogInterface.OnClickListener itemClickListener, final DialogInterface.OnKeyListener onKeyListener,
                                        final boolean dialogCanceledOnTouchOutside, final DialogInterface.OnCancelListener onCancelListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            View dialog = View.inflate(ct, R.layout.qbu_choice_item_dialog, null);
                            ListView listViewItems = (ListView) dialog.findViewById(R.id.listView_Items);
                            TextView textViewMessage = (TextView) dialog.findViewById(R.id.textView_error_info);
                            if (message != null && !message.equals("")) {
                                textViewMessage.setVisibility(View.VISIBLE);
                                // HTML messages use FROM_HTML_MODE_LEGACY on API 24 and up and the
                                // one-argument fromHtml below that; LinkMovementMethod makes links
                                // in the text respond to taps.
                                if (isShowMessageAsHtmlFormat) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                        textViewMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        textViewMessage.setText(Html.fromHtml(message));
                                    }
                                    textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
                                } else {
                                    textViewMessage.setText(message);
                                }
                            } else {
                                textViewMessage.setVisibility(View.GONE);
                            }

                            dialog.findViewById(R.id.relativeLayout_RememberSetting).setVisibility(View.GONE);
                            dialog.findViewById(R.id.relativLayout_Buttons).setVisibility(View.GONE);

                            // Each item is wrapped in its own map under the master key; a null
                            // itemList yields an empty list.
                            ArrayList<HashMap<String, Object>> arrayItemList = new ArrayList<>();
                            if (itemList != null) {
                                for (int i = 0; i < itemList.length; i++) {
                                    HashMap<String, Object> choiceItem = new HashMap<>();
                                    choiceItem.put(LISTVIEW_ITEM_MASTER_INFO, itemList[i]);
                                    arrayItemList.add(choiceItem);
                                }
                            }
                            QBU_CustomizedSimpleAdapter simpleAdapter = new QBU_CustomizedSimpleAdapter(ct, arrayItemList, null, R.layout.qbu_one_line_info_item, new String[]{LISTVIEW_ITEM_MASTER_INFO}, new int[]{R.id.textView_MasterDescriptor});

                            // The click listener is attached to the adapter, so it receives the
                            // row view rather than a position.
                            simpleAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses through the static field, which holds the dialog
                                    // stored below unless a newer one has replaced it.
                                    alertDialog.dismiss();

                                    // The position is read from the row's QBU_UtilViewHolder tag;
                                    // a row without a tag reports 0.
                                    int position = 0;
                                    QBU_UtilViewHolder holder = (QBU_UtilViewHolder) v.getTag();
                                    if (holder != null) {
                                        position = holder.position;
                                    }
                                    // The listener receives the stored alertDialog and the row
                                    // position.
                                    if (itemClickListener != null)
                                        itemClickListener.onClick(alertDialog, position);
                                }
                            });

                            listViewItems.setAdapter(simpleAdapter);
                            listViewItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (parent.getFocusedChild() != null)
                                        parent.getFocusedChild().setFocusable(false); // Disabled removes focus first.

                                    if (view != null) {
                                        view.setFocusable(true); // Opening a view repeatedly will result in the focus having no effect, so you will need to set to grab focus every time you run it.
                                        view.requestFocus();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            listViewItems.setItemsCanFocus(true);
                            listViewItems.setChoiceMode(ListView.CHOICE_MODE_NONE); // for listViewItems touch event work
                            listViewItems.setFocusable(true);
                            listViewItems.requestFocus();
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ct);
                            if (title != null && !title.equals("")) {
                                alertBuilder.setTitle(title);
                            }
                            alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener(){
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // onKey runs for both the down and up events of a key, so this
                                    // back-key branch can run twice per press; returning false
                                    // leaves the event to the dialog's default handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if(dialog != null)
                                            dialog.dismiss();
                                        if (onKeyListener != null) {
                                            onKeyListener.onKey(dialog, keyCode, event);
                                        }
                                    }
                                    return false;
                                }
                            });
                            alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismisses on cancel and then forwards to the caller's cancel
                                    // listener if given.
                                    if(dialog != null)
                                        dialog.dismiss();
                                    if (onCancelListener != null) {
                                        onCancelListener.onCancel(dialog);
                                    }
                                }
                            });
                            // Stored in alertDialog so the row click handler can dismiss it.
                            alertDialog = alertBuilder.setView(dialog).create();
                            // Whether an outside touch cancels depends on the caller's flag; a
                            // cancel also runs the listener set above.
                            alertDialog.setCanceledOnTouchOutside(dialogCanceledOnTouchOutside);
                            alertDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * OK/Cancel dialog with a title and icon; it is not stored in the static field, and it is not
     * cancelable by back key or outside touch.
     */
    public static void showAlertDialog(final Context ct, final String title, final int iconResID,
                                       final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setTitle(title);
                            builder.setIcon(iconResID);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });
                            // Cancel dismisses before calling the caller's negative listener, as
                            // the OK button does.
                            builder.setNegativeButton(applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Title-and-icon dialog with only an OK button; it cannot be closed by back or outside touch,
     * only by OK.
     */
    public static void showAlertDialog2(final Context ct, final String title, final int iconResID, final DialogInterface.OnClickListener positiveBtnClickListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setTitle(title);
                            builder.setIcon(iconResID);
                            builder.setPositiveButton(applicationContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Forwards without a cancel listener.
     */
    public static void showAlertDialog3(Context ct, String title, String message, int iconResID, boolean isCancelableByTouchOutside,
                                        DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {
        showAlertDialog3(ct, title, message, iconResID, isCancelableByTouchOutside, positiveBtnClickListener, negativeBtnClickListener, null);
    }

    /**
     * Message dialog whose buttons appear only for non-null listeners; an icon id of -1 means no
     * icon, and the back key is disabled by setCancelable(false).
     */
    public static void showAlertDialog3(final Context ct, final String title, final String message, final int iconResID, final boolean isCancelableByTouchOutside,
                                        final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener,
                                        final DialogInterface.OnCancelListener cancelListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setTitle(title);
                            // Any id other than -1 is passed to setIcon, including 0.
                            if (iconResID != -1)
                                builder.setIcon(iconResID);
                            builder.setMessage(message);
                            // The OK button exists only when a positive listener is given; with
                            // both listeners null the dialog has no buttons.
                            if (positiveBtnClickListener != null) {
                                builder.setPositiveButton(applicationContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (positiveBtnClickListener != null) {
                                            positiveBtnClickListener.onClick(dialog, which);
                                        }
                                    }
                                });
                            }
                            if (negativeBtnClickListener != null) {
                                builder.setNegativeButton(applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (negativeBtnClickListener != null) {
                                            negativeBtnClickListener.onClick(dialog, which);
                                        }
                                    }
                                });
                            }
                            // The cancel listener is set only when provided; it runs when the
                            // dialog is cancelled by an outside touch.
                            if (cancelListener != null) {
                                builder.setOnCancelListener(cancelListener);
                            }

                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(isCancelableByTouchOutside);
                            alertDialog.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Text-entry dialog around a caller-supplied EditText; it hides the soft keyboard on OK and on
     * cancel, and pressing the keyboard Done action clicks OK.
     */
    public static void showEditTextDialog(final Context ct, final String title, final String message, final EditText et,
                                          final String editTextString, final String positiveBtnString, final String negativeBtnString,
                                          final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            // The side margins come from the preference_child_padding_side
                            // dimension and are applied left and right only.
                            int marginSize = ((ct.getResources().getDimensionPixelSize(R.dimen.preference_child_padding_side)));
                            FrameLayout container = new FrameLayout(ct);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(marginSize, 0, marginSize, 0);
                            et.setLayoutParams(layoutParams);
                            // addView throws if et already has a parent, so the caller must pass
                            // an EditText that is not attached elsewhere.
                            container.addView(et);
                            // The text is set after et joins the container; null editTextString
                            // gives an empty field.
                            et.setText(editTextString);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            // Cancelable, so back or an outside touch cancels it and triggers the
                            // cancel listener set below.
                            builder.setCancelable(true);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setView(container);

                            // A null or empty positive label falls back to R.string.ok.
                            builder.setPositiveButton((positiveBtnString != null && !positiveBtnString.equals("")) ? positiveBtnString : applicationContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The keyboard is hidden using et's window token before the
                                    // dialog closes, since the token comes from the dialog window.
                                    QCL_ScreenUtil.hideSoftInput(ct, et.getWindowToken());
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });
                            builder.setNegativeButton((negativeBtnString != null && !negativeBtnString.equals("")) ? negativeBtnString : applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // cancel runs the cancel listener below, which hides the
                                    // keyboard, before dismiss and the caller's listener.
                                    dialog.cancel();
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            final AlertDialog alert = builder.create();
                            alert.show();
                            // Set after show; it still applies to later cancels.
                            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    QCL_ScreenUtil.hideSoftInput(ct, et.getWindowToken());
                                }
                            });

                            // Focus is requested at once, but the keyboard is asked for after 200
                            // ms so the dialog window can gain focus first.
                            et.requestFocus();
                            et.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager keyboard = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    keyboard.showSoftInput(et, 0);
                                }
                            }, 200);
                            // Only IME_ACTION_DONE is handled, by clicking the positive button so
                            // the same hide-keyboard and listener path runs; other actions return
                            // false to keep default handling.
                            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    boolean handled = false;
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                                        if (positiveButton != null) {
                                            positiveButton.performClick();
                                        }
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Dialog around a caller-supplied view with OK/Cancel buttons, scheduled through
     * openDialogSafely; it is not cancelable, so only the buttons close it.
     */
    public static void showEditRatingDialog(final Context ct, final String title, final float rating, final View customDialogView, final String positiveBtnString,
                                            final String negativeBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null) {
            try {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setTitle(title);
                            // customDialogView must not already have a parent, since the dialog
                            // adds it to its own layout.
                            builder.setView(customDialogView);
                            // Missing labels fall back to R.string.ok and R.string.cancel.
                            builder.setPositiveButton((positiveBtnString != null && !positiveBtnString.equals("")) ? positiveBtnString : applicationContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });
                            builder.setNegativeButton((negativeBtnString != null && !negativeBtnString.equals("")) ? negativeBtnString : applicationContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            // Same window-type choice and BadTokenException retry as
                            // showMessageDialog.
                            try {
                                AlertDialog alert = builder.create();
                                int windowsType = ((ct instanceof Activity) ? WindowManager.LayoutParams.FIRST_SUB_WINDOW : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.getWindow().setType(windowsType);
                                alert.show();
                            } catch (WindowManager.BadTokenException e) {
                                DebugLog.log(e);
                                AlertDialog alert = builder.create();
                                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                alert.show();
                            }
                        }
                    }
                };
                openDialogSafely(ct, runnable);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Builds the yes/no prompt behind showMessageDialog with a checkbox; the context must be an
     * Activity because of the cast for runOnUiThread.
     */
    private static void configMessageDialog(final Context ct, final String title, final String message, final boolean checkboxShow,
                                            final boolean checkboxIsChecked, final String checkboxDescriptor, final CompoundButton.OnCheckedChangeListener checkboxChangeListener,
                                            final boolean cancelable, final int positiveBtnStringResId, final int negativeBtnStringResId,
                                            final DialogInterface.OnClickListener positiveBtnClickListener, final DialogInterface.OnClickListener negativeBtnClickListener) {
        // A null context does nothing; a non-Activity context throws at the cast and the catch
        // only logs it.
        if (ct != null)
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            // The checkbox view is always inflated and wired, but attached only
                            // when checkboxShow is true.
                            View checkBoxView = View.inflate(ct, R.layout.qbu_checkbox_footer_item, null);
                            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkBox_RememberSetting);
                            if (checkboxDescriptor != null && !checkboxDescriptor.equals("")) {
                                TextView checkBoxDescriptor = (TextView) checkBoxView.findViewById(R.id.textView_RememberSetting_Descriptor);
                                checkBoxDescriptor.setText(checkboxDescriptor);
                            }
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (checkboxChangeListener != null) {
                                        checkboxChangeListener.onCheckedChanged(buttonView, isChecked);
                                    }
                                }
                            });
                            // The state is set after the listener is attached, so if
                            // checkboxIsChecked changes it, the caller's listener is called with
                            // that value before the dialog appears.
                            checkBox.setChecked(checkboxIsChecked);
                            // Themed as Theme_AppCompat_Light, as in showMessageDialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light));
                            builder.setCancelable(cancelable);
                            if (title != null && !title.equals("")) {
                                builder.setTitle(title);
                            }
                            builder.setMessage(message);
                            if (checkboxShow) {
                                builder.setView(checkBoxView);
                            }

                            // Ids that are not positive fall back to R.string.yes; for example 0
                            // selects the default.
                            int posBtnStringResID = (positiveBtnStringResId > 0) ? positiveBtnStringResId : R.string.yes;
                            builder.setPositiveButton(applicationContext.getResources().getString(posBtnStringResID), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            // Same fallback for the negative label, to R.string.no.
                            int negBtnStringResID = (negativeBtnStringResId > 0) ? negativeBtnStringResId : R.string.no;
                            builder.setNegativeButton(applicationContext.getResources().getString(negBtnStringResID), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            // Always TYPE_SYSTEM_ALERT here, even though the context is an
                            // Activity.
                            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            alert.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
    }

    /**
     * Runs the runnable on the main thread: an Activity uses runOnUiThread, which runs it
     * immediately when already on the UI thread and queues it otherwise; any other context posts
     * it to the application context's main looper.
     */
    private static void openDialogSafely(@NonNull Context ct, @NonNull Runnable runnable) {
        if (ct instanceof Activity) { // check for window primary token type [ERROR CASE]
            ((Activity) ct).runOnUiThread(runnable);
        } else {
            // The application context's main looper is the process main looper, so a Service or
            // application context also works.
            final Context context = ct.getApplicationContext();
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * Yes/no dialog whose message sits in the qbu_choosesdcard_permission layout below a custom
     * title; the context must be an Activity.
     */
    public static void showMessageImageDialog(final Context ct, final String title, final String message,
                                              final String positiveBtnString, final DialogInterface.OnClickListener positiveBtnClickListener, final String negativeBtnString, final DialogInterface.OnClickListener negativeBtnClickListener) {
        if (ct != null) {
            try {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Context applicationContext = ct.getApplicationContext();
                        if (applicationContext != null) {
                            View textImageView = View.inflate(ct, R.layout.qbu_choosesdcard_permission, null);
                            TextView textViewMessage = (TextView) textImageView.findViewById(R.id.textView_message);
                            textViewMessage.setText(message);
                            View dialogTitleView = View.inflate(ct, R.layout.qbu_component_custom_dialog_title, null);
                            TextView textViewTitle = (TextView) dialogTitleView.findViewById(R.id.textView_AlertTitle);
                            textViewTitle.setText(title);
                            textViewTitle.setTextAppearance(ct, android.R.style.TextAppearance_Medium);

                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);

                            builder.setCustomTitle(dialogTitleView);
                            builder.setView(textImageView);
                            // The title divider is always hidden here, unlike the message dialogs
                            // that hide it only when a message is present.
                            dialogTitleView.findViewById(R.id.imageView_TitleDivider).setVisibility(View.GONE);
                            // Missing labels fall back to R.string.yes and R.string.no.
                            String posBtnString = positiveBtnString;
                            if (positiveBtnString == null || positiveBtnString.equals("")) {
                                posBtnString = applicationContext.getResources().getString(R.string.yes);
                            }
                            builder.setPositiveButton(posBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (positiveBtnClickListener != null) {
                                        positiveBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });

                            String negBtnString = negativeBtnString;
                            if (negativeBtnString == null || negativeBtnString.equals("")) {
                                negBtnString = applicationContext.getResources().getString(R.string.no);
                            }
                            builder.setNegativeButton(negBtnString, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (negativeBtnClickListener != null) {
                                        negativeBtnClickListener.onClick(dialog, which);
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            // Always shown as TYPE_SYSTEM_ALERT.
                            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            alert.show();
                        }
                    }
                });
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    /**
     * Creates and shows a QBU_TransparentDialog with a loading text; it must be called on the main
     * thread, and from any other thread it logs a note and returns null without creating anything.
     */
    public static Dialog showTransparentDialog(Context context, boolean cancelableByTouchOutside, final boolean cancelableByKeyBack, String message, DialogInterface.OnKeyListener onKeyListener) {
        Dialog dialog = null;
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Don't execute in non-UIThread
            DebugLog.log("Dialog should run on UI thread");
        } else {
            // The dialog is created before the try, so a failure during setup still returns the
            // non-null, possibly unshown dialog.
            dialog = new QBU_TransparentDialog(context, R.style.Theme_AppCompat_NoActionBar);
            try {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // With back-key cancelling on, back cancels the dialog and then forwards
                        // to the caller's listener; returning false leaves the event to default
                        // handling too.
                        if (cancelableByKeyBack && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            dialog.cancel();
                            if (onKeyListener != null) {
                                onKeyListener.onKey(dialog, keyCode, event);
                            }
                        }
                        return false;
                    }
                });

                // The same flag makes the dialog cancelable, so back also cancels through the
                // default handling.
                dialog.setCancelable(cancelableByKeyBack);
                // Relies on the dialog's content having a load_wording TextView; if it is missing,
                // the exception is caught and logged.
                TextView text = (TextView) dialog.findViewById(R.id.load_wording);
                text.setText(message);
                dialog.show();
                ((QBU_TransparentDialog) dialog).setDialogCanceledOnTouchOutside(cancelableByTouchOutside);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return dialog;
    }

    /**
     * Forwards without a key listener.
     */
    public static Dialog showTransparentDialog(Context context, boolean cancelableByTouchOutside, boolean cancelableByKeyBack, String message) {
        return showTransparentDialog(context, cancelableByTouchOutside, cancelableByKeyBack, message, null);
    }

    /**
     * Creates, but does not show, a QBU_RetryTransparentDialog with a click listener, white
     * loading text and optional progress view; it returns null off the main thread and the caller
     * must call show.
     */
    public static Dialog createTransparentDialog(Context context, final boolean cancelableByKeyBack, final boolean bShowLoading, String message,
                                                 final DialogInterface.OnKeyListener onKeyListener,
                                                 final DialogInterface.OnClickListener onClickListener) {
        Dialog dialog = null;
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Don't execute in non-UIThread
            DebugLog.log("Dialog should run on UI thread");
        } else {
            final QBU_RetryTransparentDialog finalDialog = new QBU_RetryTransparentDialog(context, R.style.Theme_AppCompat_NoActionBar);
            dialog = finalDialog;

            try {
                finalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back cancels the dialog only when cancelableByKeyBack is true, then
                        // forwards to the caller's listener.
                        if (cancelableByKeyBack && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            finalDialog.cancel();
                            if (onKeyListener != null) {
                                onKeyListener.onKey(dialog, keyCode, event);
                            }
                        }
                        return false;
                    }
                });
                // The click listener is handed to the dialog subclass.
                finalDialog.setClickListener(onClickListener);
                finalDialog.setCancelable(cancelableByKeyBack);
                // Outside touches never cancel this dialog, and setTouchDismiss(false) is passed
                // to the subclass as well.
                finalDialog.setCanceledOnTouchOutside(false);
                finalDialog.setTouchDismiss(false);

                TextView text = (TextView) finalDialog.findViewById(R.id.load_wording);
                text.setText(message);
                text.setTextColor(Color.WHITE);

                View viewProgress = finalDialog.findViewById(R.id.load_progress);
                // bShowLoading controls only the progress view; the text stays visible either way.
                viewProgress.setVisibility(bShowLoading ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return dialog;
    }

    /**
     * Update notice with three buttons: the left opens the store listing, the center starts a
     * download-and-install task for downloadUrl, and the right just closes; the dialog is stored
     * in alertDialog.
     */
    @UiThread
    public static void showNewVersionReleaseDialog(Context ct, String downloadUrl, String newVersion, boolean isNoRemindShow) {
        try {
            PackageManager manager = ct.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                // If the lookup throws NameNotFoundException, applicationInfo stays null, the next
                // line then throws NullPointerException, the outer catch logs it and no dialog is
                // shown.
                applicationInfo = manager.getApplicationInfo(ct.getPackageName(), 0);
                appName = String.valueOf(manager.getApplicationLabel(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.log(e);
            }
            final String appPackageName = applicationInfo.packageName;
            if (ct != null) {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Themed as Theme_AppCompat_Light and cancelable, so back closes it
                        // without running any button logic.
                        AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light));
                        final View contentView = View.inflate(ct, R.layout.qbu_new_version_release_dialog, null);
                        builder.setView(contentView);
                        builder.setCancelable(true);
                        TextView title = (TextView) contentView.findViewById(R.id.title);
                        // The title is the localized new-version text, then " : ", then the
                        // version string.
                        title.setText(ct.getResources().getString(R.string.qbu_new_version_release) + " : " + newVersion);

                        TextView notesTextView = (TextView) contentView.findViewById(R.id.textviewReleseNote);

                        String uriString = "";
                        try {
                            // The format inserts the language string and the app label; spaces are
                            // then replaced with %20 so the string can be parsed as a URI.
                            uriString = String.format("https://www.vendor.example/%1s/product_x_down/firmware_log.php?kw=Vendor %2s Android&fsn=6834", QCL_HelperUtil.getLanguageString(), appName);
                            uriString = uriString.replace(" ", "%20");
                            DebugLog.log(uriString);
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                        String notes = ct.getString(R.string.qbu_notes_new_version_release);
                        // The release-notes link is appended as an HTML anchor; fromHtml turns it
                        // into a span, and LinkMovementMethod lets taps open it.
                        notes += " <a href=\"" + uriString + "\">(" + ct.getString(R.string.qbu_detailed_version_course) + ")</a > ";
                        notesTextView.setLinksClickable(true);
                        notesTextView.setText(Html.fromHtml(notes));
                        notesTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        notesTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Intentionally empty
                            }
                        });

                        // The no-remind row is always shown; isNoRemindShow decides only whether
                        // its checkbox is visible.
                        LinearLayout linearLayout_NotRemindNextTime = (LinearLayout) contentView.findViewById(R.id.linearLayout_NotRemindNextTime);
                        linearLayout_NotRemindNextTime.setVisibility(View.VISIBLE);
                        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.checkBox_NotRemindNextTime);
                        if (isNoRemindShow) {
                            checkBox.setVisibility(View.VISIBLE);
                        } else {
                            checkBox.setVisibility(View.GONE);
                        }

                        Button leftBtn = (Button) contentView.findViewById(R.id.btn_left);
                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds a market details URI from the package name and starts a
                                // view intent for it.
                                String urlString = String.format("market://details?id=%s", appPackageName);
                                Uri uri = Uri.parse(urlString);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                ct.startActivity(intent);

                                // Automatic update checks are turned off only when the checkbox is
                                // shown and checked; each of the three buttons applies the same
                                // rule.
                                if (isNoRemindShow && checkBox.isChecked()) {
                                    QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(ct, false);
                                }
                                // Dismisses through the static field set below.
                                alertDialog.dismiss();
                            }
                        });
                        Button centerBtn = (Button) contentView.findViewById(R.id.btn_center);
                        centerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The download runs as an async task; exceptions from starting
                                    // it are printed and the dialog still closes.
                                    new QCL_SoftwareUpdateHelper.DownloadAndInstallTask(ct).execute(downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (isNoRemindShow && checkBox.isChecked()) {
                                    QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(ct, false);
                                }
                                alertDialog.dismiss();
                            }
                        });
                        Button rightBtn = (Button) contentView.findViewById(R.id.btn_right);
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The right button applies only the no-remind rule and then
                                // closes.
                                if (isNoRemindShow && checkBox.isChecked()) {
                                    QCL_SoftwareUpdateHelper.setAutoSoftwareUpdate(ct, false);
                                }
                                alertDialog.dismiss();
                            }
                        });

                        // Replaces the stored dialog, so the button handlers above dismiss this
                        // one unless another is stored later.
                        alertDialog = null;
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Feature notice that records the given version through QCL_SoftwareUpdateHelper on either
     * button, so it is not cancelable and only the buttons close it; the left button also opens
     * the release notes.
     */
    @UiThread
    public static void showSoftwareFeatureDialog(Context ct, String version) {
        try {
            PackageManager manager = ct.getPackageManager();
            try {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(ct.getPackageName(), 0);
                // On lookup failure appName keeps its previous value and the dialog is still
                // built.
                appName = String.valueOf(manager.getApplicationLabel(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.log(e);
            }
            if (ct != null) {
                ((Activity) ct).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(ct, R.style.Theme_AppCompat_Light));
                        final View contentView = View.inflate(ct, R.layout.qbu_latest_software_feature_dialog, null);
                        builder.setView(contentView);
                        builder.setCancelable(false);
                        TextView message = (TextView) contentView.findViewById(R.id.message);
                        // The message text is set only if this package lookup succeeds; otherwise
                        // the view keeps its layout state.
                        try {
                            PackageManager manager = ct.getPackageManager();
                            manager.getApplicationInfo(ct.getPackageName(), 0);
                            message.setText(ct.getString(R.string.qbu_updates_automatically_or_check_for_updates_manually));
                            message.setGravity(Gravity.CENTER);
                            message.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            DebugLog.log(e);
                        }
                        contentView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String uriString = "";
                                try {
                                    // Same release-notes address built from the language string
                                    // and appName, with spaces replaced by %20.
                                    uriString = String.format("https://www.vendor.example/%1s/product_x_down/firmware_log.php?kw=Vendor %2s Android&fsn=6834", QCL_HelperUtil.getLanguageString(), appName);
                                    uriString = uriString.replace(" ", "%20");
                                    DebugLog.log(uriString);
                                } catch (Exception e) {
                                    DebugLog.log(e);
                                }
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                                ct.startActivity(i);
                                // Storing the version before closing is what marks this notice as
                                // seen; the right button does the same without opening anything.
                                QCL_SoftwareUpdateHelper.setSoftwareVersion(ct, version);
                                alertDialog.dismiss();
                            }
                        });
                        contentView.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QCL_SoftwareUpdateHelper.setSoftwareVersion(ct, version);
                                alertDialog.dismiss();
                            }
                        });
                        // Stored in alertDialog so both button handlers can dismiss it.
                        alertDialog = null;
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}
