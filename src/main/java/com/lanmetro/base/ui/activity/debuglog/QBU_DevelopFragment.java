/*
 * Builds a developer settings screen with three controls: a label that includes the installed
 * app's name, a button that clears the debug log file, and a switch for diagnostic logging. A
 * further switch in the options menu turns developer mode off. The clean button and both switches
 * act only after a confirmation dialog, except that turning the logging switch off takes effect at
 * once. After each logging dialog, the switch is set again from the state stored by `LogReporter`,
 * so it shows what was stored rather than what was tapped. Leaving developer mode removes a stored
 * preference, closes the log UI, resets `DebugLog` to the app's debuggable flag and navigates
 * back.
 */
package com.lanmetro.base.ui.activity.debuglog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.LogReporter;

public class QBU_DevelopFragment extends QBU_BaseFragment {

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_layout_develop_fragment;
    }

    @Override
    protected boolean hasFragmentOptionsMenu()
    {
        return true;
    }

    @Override
    protected boolean init(final ViewGroup containerView)

    {
        // The app name is the application's label, so the text follows the
        // installed app's localized name.
        String appName = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
        // The resource string is a format pattern that receives the app name as its single
        // argument, formatted with the default locale.
        String detailLoggerContent = String.format(getString(R.string.qbu_detail_logger), appName);

        TextView tv = (TextView) containerView.findViewById(R.id.IDTV_DETAIL_LOGGER);
        tv.setText(detailLoggerContent);

        Button btn = (Button) containerView.findViewById(R.id.IDBTN_Clean);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap builds a new dialog from `getActivity()`, so the fragment must still be
                // attached to its activity when the button is tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(QBU_DevelopFragment.this.getActivity());
                builder.setMessage(getString(R.string.qbu_message_clean_logger));
                builder.setPositiveButton(getString(R.string.qbu_ok), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The log file is always cleared first. Recording is stopped and started
                        // again with the filter from resources only when the reporter says logging
                        // is enabled. When logging is off, the clean is the only step.
                        LogReporter.cleanLoggerFile(getActivity());

                        String filterString = QBU_DevelopFragment.this.getActivity().getString(R.string.DEBUG_LOG_FILTER);
                        if (LogReporter.getLogReorterEnabled(QBU_DevelopFragment.this.getActivity()))
                        {
                            LogReporter.sharedInstance().StopRecord();
                            LogReporter.sharedInstance().StartRecord(getActivity().getApplicationContext(), filterString);
                        }
                    }
                });

                // Declining does nothing beyond the default dismissal, so the log file is left
                // untouched.
                builder.setNegativeButton(getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                    }
                });

                builder.show();
            }
        });


        // check first, because of the onCheckedChanged in the method.
        final SwitchCompat switchLogger = (SwitchCompat) containerView.findViewById(R.id.switchLogger);
        String filterString = getActivity().getString(R.string.DEBUG_LOG_FILTER);
        // The initial state is read from `LogReporter` with the same filter string that the
        // listener later uses to enable logging.
        switchLogger.setChecked(LogReporter.isLogReorterEnabled(getActivity().getApplicationContext(), filterString));

        switchLogger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // At callback time `isChecked()` returns the same value as the `isChecked`
                // parameter. Turning the switch on asks for confirmation first, while turning it
                // off disables logging at once.
                if (switchLogger.isChecked())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.qbu_AlertDialogStyle);
                    builder.setTitle(getString(R.string.qbu_diagnostic_logging));
                    builder.setMessage(getString(R.string.qbu_warrning_logger));
                    builder.setPositiveButton(getString(R.string.qbu_enable), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Enabling stores the state with the filter, then re-reads it. If the
                            // stored state is now true, `setChecked(true)` matches the current
                            // state and does not fire this listener again.
                            LogReporter.setLogReorter(getActivity().getApplicationContext(), true, filterString);

                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(getActivity(), filterString));
                        }
                    });

                    builder.setNegativeButton(getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Declining disables logging and re-reads the state.
                            // `setChecked(false)` then changes the switch and fires this listener
                            // a second time, which runs the off branch and disables logging once
                            // more without showing a dialog.
                            LogReporter.setLogReorter(getActivity().getApplicationContext(), false);

                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(getActivity(), filterString));
                        }
                    });

                    // Dismissing the dialog with back or an outside tap is handled like declining,
                    // so the switch is never left on without an explicit confirm.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            LogReporter.setLogReorter(getActivity().getApplicationContext(), false);

                            switchLogger.setChecked(LogReporter.isLogReorterEnabled(getActivity(), filterString));
                        }
                    });
                    builder.show();


                }
                else
                {
                    // Disabling is called without a filter argument, unlike enabling.
                    LogReporter.setLogReorter(getActivity().getApplicationContext(), false);
                }
            }
        });

        return true;
    }

    @Override
    protected void deinit()
    {

    }

    @Override
    public String getActionBarTitleString()
    {
        return getString(R.string.qbu_developer_mode);
    }

    @Override
    public String getActionBarSubtitleString()
    {
        return null;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, final MenuInflater inflater)
    {
        try
        {
            // Any exception thrown while inflating the menu or setting up its switch is printed,
            // and menu creation goes on without the listener.
            inflater.inflate(R.menu.qbu_developfragment_menu, menu);

            final MenuItem item = menu.findItem(R.id.switchDeveloper);
            final SwitchCompat actionView = (SwitchCompat) item.getActionView();
            // The switch is checked before its listener is attached, so this initial state does
            // not open the exit dialog.
            actionView.setChecked(true);

            actionView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Only unchecking acts. Re-checking, as the cancel handlers below do, passes
                    // through this test without effect.
                    if (!isChecked)
                    {
                        QBU_DialogManager.showAlertDialog3(
                                getActivity(),
                                getString(R.string.qbu_developer_mode),
                                String.format(getString(R.string.qbu_warrning_close_develop_mode), getString(R.string.qbu_help_and_feedback)),
                                0,
                                true,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The key is removed from the private `qbu_preferences`
                                        // file using `commit()`, which writes before returning, so
                                        // the removal is stored before navigating away.
                                        SharedPreferences preferences = getActivity().getSharedPreferences(
                                                "qbu_preferences",
                                                Context.MODE_PRIVATE);
                                        preferences.edit().remove("diagnostic_log_enable_internal_debug_mode").commit();
                                        LogReporter.closeLogReportUI(getActivity());

                                        // A non-zero result of masking with `FLAG_DEBUGGABLE`
                                        // means the app is debuggable. Debug logging therefore
                                        // stays on only for debuggable builds.
                                        boolean debug_mode_enabled = (getContext().getApplicationInfo().flags &
                                                android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                                        DebugLog.setEnable(debug_mode_enabled);

                                        // Inside the slide-menu frame, leaving goes through the
                                        // activity's back handling. Elsewhere it pops the fragment
                                        // back stack, if a fragment manager exists.
                                        if (getActivity() instanceof QBU_MainFrameWithSlideMenu)
                                        {
                                            getActivity().onBackPressed();
                                        }
                                        else if (getFragmentManager() != null)
                                        {
                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Declining re-checks the switch. The listener then fires
                                        // with `true`, which the `!isChecked` test ignores, so
                                        // developer mode stays on.
                                        actionView.setChecked(true);
                                    }
                                },
                                new DialogInterface.OnCancelListener()
                                {
                                    @Override
                                    public void onCancel(DialogInterface dialog)
                                    {
                                        actionView.setChecked(true);
                                    }
                                });
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public boolean processBackPressed()
    {
        return false;
    }
}
