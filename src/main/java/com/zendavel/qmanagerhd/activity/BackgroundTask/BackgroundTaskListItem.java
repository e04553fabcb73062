/*
 * Renders one row of a background-task list from a map of string fields and reports taps on its
 * buttons. setData looks up the child views once through init, resets the per-row controls, then
 * picks a branch by the map's "type" value. That branch sets the icon, the title and content
 * lines, which stop, pause or resume buttons are visible, the command string and a dialog text. A
 * last step shows or hides the progress bar from the "progress" value. The three button listeners
 * attached in init later pass the stored command, position, map, an action-type constant and the
 * dialog text to the ActionNotifyListener given to setData, while four click-listener fields post
 * a Message carrying the row position to the item-click or server-more-edit Handler when one is
 * set.
 */
package com.zendavel.qmanagerhd.activity.BackgroundTask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

/**
 * A RelativeLayout whose children must already include every id looked up in init; the
 * constructors only pass their arguments on, so no child lookup happens until the first setData
 * call.
 */
public class BackgroundTaskListItem extends RelativeLayout {

    /**
     * Action-type strings passed as the fourth argument of ActionNotifyListener.actionExecuted by
     * the resume, pause and stop buttons respectively.
     */
    public static String BACKGROUND_TASK_ACTION_TYPE_RESUME = "resume";
    public static String BACKGROUND_TASK_ACTION_TYPE_PAUSE = "pause";
    public static String BACKGROUND_TASK_ACTION_TYPE_STOP = "stop";
    /**
     * Task-type strings compared exactly, case-sensitively, with the map's "type" entry in
     * setData; the one that matches is also stored in command and reported with every button
     * action.
     */
    public static String BACKGROUND_TASK_TYPE_UPLOADFILE = "uploadFile";
    public static String BACKGROUND_TASK_TYPE_BLOCKSCANNING = "blockscanning";
    public static String BACKGROUND_TASK_TYPE_HDSMART = "hdsmart";
    public static String BACKGROUND_TASK_TYPE_VOLUME = "volume";
    public static String BACKGROUND_TASK_TYPE_RAID = "raid";
    public static String BACKGROUND_TASK_TYPE_ANTIVIRUS = "antiVirus";
    public static String BACKGROUND_TASK_TYPE_BACKUPEXTERNAL = "backupExternal";
    public static String BACKGROUND_TASK_TYPE_BACKUPRTRR = "backupRTRR";
    public static String BACKGROUND_TASK_TYPE_BACKUPRTRRIL = "backupRTRR_IL";
    public static String BACKGROUND_TASK_TYPE_BACKUPRSYNC = "backupRsync";
    public static String BACKGROUND_TASK_TYPE_BACKUPNASTONAS = "backupNAStoNAS";
    public static String BACKGROUND_TASK_TYPE_BACKUPLUN = "backupLUN";
    public static String BACKGROUND_TASK_TYPE_BACKUPAMAZON3 = "backupAmazons3";
    public static String BACKGROUND_TASK_TYPE_MEDIALIBSCANNING = "mediaLibScanning";
    public static String BACKGROUND_TASK_TYPE_MEDIALIB = "mediaLib";
    /**
     * This value contains a space, so the incoming "type" must contain the same space to reach the
     * snapshot-replica branch.
     */
    public static String BACKGROUND_TASK_TYPE_SNAP_REPLICA = "snap replica";
    public static String BACKGROUND_TASK_TYPE_BACKUPSNAPSYNC = "backupSnapsync";
    public static String BACKGROUND_TASK_TYPE_APPCENTER = "appCenter";
    public static String BACKGROUND_TASK_TYPE_OTB_COPY = "otb_copy";

    /**
     * Row index copied into every Message arg1 and every actionExecuted call; it is read at tap
     * time, so whatever value it holds then is what gets reported.
     */
    public int position;
    /**
     * Not reset by setData; several branches read it to choose between a running layout with a
     * stop button and a plain idle title.
     */
    public Boolean isDoing = true;// true mean using start,pause,stop button;
    /**
     * Reset to true at the start of each setData; branches set it to false to hide the progress
     * bar and its percentage text in the final step.
     */
    public Boolean isShowProgressBar = true;
    /**
     * Receives stop, pause and resume taps; replaced on each setData call, and taps do nothing
     * while it is null.
     */
    private ActionNotifyListener actionNotifyListener;
    /**
     * The map last given to setData, handed to the listener by reference; the app-center branch
     * writes a "jobID" entry into it.
     */
    private HashMap<String, Object> data;
    /**
     * Updated only when the map has a non-null "jobID" entry, so otherwise it keeps the value from
     * an earlier call; used in the disk and group content texts.
     */
    private String jobID = "";

    /**
     * Set to the matched type constant by each branch and reported as the first argument of
     * actionExecuted; a map whose type matches no branch leaves the previous value here.
     */
    private String command = "";
    /**
     * Text of the title and content lines joined by newlines, captured after a branch fills them,
     * and handed to the listener with each button action.
     */
    private String dialogContent = "";
    private TextView mTextViewTaskTitle;
    private TextView mTextViewTaskContent;
    private TextView mTextViewTaskContent2;
    private ImageView imageViewTaskType;
    private ImageView imageViewStop;
    private ImageView imageViewResume;
    private ImageView imageViewPause;
    /**
     * Null until init runs; setProgressBarValue checks for that before using it.
     */
    private ProgressBar mProgressBar = null;
    private TextView mTextViewProgressBarValue = null;
    /**
     * Handlers supplied by the owner through the setters below; each click listener sends nothing
     * while its handler is null.
     */
    private Handler mStartPauseNotifyHandler = null;
    private Handler mStopNotifyHandler = null;
    private Handler mClickItemNotifyHandler = null;
    private Handler mServerMoreEditNotifyHandler = null;
    /**
     * Posts a Message with the row position in arg1 to the server-more-edit handler.
     */
    private View.OnClickListener serverMoreEditEvent = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            if (mServerMoreEditNotifyHandler != null) {
                // Message.obtain can hand back a pooled message; only arg1 is filled, so the
                // receiver identifies the row by its position alone.
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = position;
                    mServerMoreEditNotifyHandler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * Posts the row position to the item-click handler.
     */
    private View.OnClickListener onClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mClickItemNotifyHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * Posts the row position to the item-click handler, with the same message shape as
     * onClickEvent.
     */
    private View.OnClickListener onStartPauseClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mClickItemNotifyHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(msg);
                }
            }
        }
    };
    /**
     * Posts the row position to the item-click handler, with the same message shape as
     * onClickEvent.
     */
    private View.OnClickListener onStopClickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mClickItemNotifyHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    msg.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * The constructors only forward to RelativeLayout; child views are looked up lazily in
     * setData.
     */
    public BackgroundTaskListItem(Context context) {
        super(context);
    }

    public BackgroundTaskListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BackgroundTaskListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds one task map to the row. Every entry is cast to String, so a value of another type
     * throws ClassCastException; that and any other exception are caught at the end and logged,
     * leaving the row in whatever state the steps before the failure produced.
     */
    public void setData(HashMap<String, Object> data, ActionNotifyListener actionNotifyListener) {
        try {
            // Lookup happens once: the title view stays non-null after init, so later calls skip
            // it.
            if (mTextViewTaskTitle == null) {
                init();
            }
            // Stored before the branches so button taps after this call report this listener and
            // this map.
            this.actionNotifyListener = actionNotifyListener;
            this.data = data;
            // Reset on every call so a hidden progress bar, visible buttons or a second content
            // line set for an earlier map do not carry over; each branch turns on only what it
            // needs.
            this.isShowProgressBar = true;
            mTextViewTaskContent2.setVisibility(View.GONE);
            imageViewResume.setVisibility(View.GONE);
            imageViewPause.setVisibility(View.GONE);
            imageViewStop.setVisibility(View.GONE);

            // Missing keys default to empty strings, so the equals calls below never see null for
            // these four values.
            String type = "", taskName = "", status = "", progress = "";
            if (data.get("type") != null) {
                type = (String) data.get("type");
            }

            if (data.get("name") != null) {
                taskName = (String) data.get("name");
            }
            if (data.get("status") != null) {
                status = (String) data.get("status");
            }

            if (data.get("progress") != null) {
                progress = (String) data.get("progress");
            }

            if (data.get("jobID") != null) {
                jobID = (String) data.get("jobID");
            }

            // The branches compare type with each constant in turn and at most one matches; if
            // none does, the row keeps its earlier texts and icon and only the progress step runs.
            if (type.equals(BACKGROUND_TASK_TYPE_UPLOADFILE)) {
                imageViewTaskType.setImageResource(R.drawable.upload);
                command = BACKGROUND_TASK_TYPE_UPLOADFILE;
                mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_file_upload));
                // No content line is set for uploads, so the content view keeps the text from an
                // earlier call.
                dialogContent = String.valueOf(mTextViewTaskTitle.getText());
            } else if (type.equals(BACKGROUND_TASK_TYPE_BLOCKSCANNING)) {
                imageViewTaskType.setImageResource(R.drawable.scanning);
                command = BACKGROUND_TASK_TYPE_BLOCKSCANNING;
                imageViewStop.setVisibility(View.VISIBLE);
                mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_scanning_bad_blocks));
                // Content reads as the disk label, a space, then jobID.
                mTextViewTaskContent.setText(String.format("%s %s", getResources().getString(R.string.bg_task_disk), jobID));

                String isStorageV2 = "";
                if (data.get("storage_v2") != null) {
                    isStorageV2 = (String) data.get("storage_v2");
                }
                // When storage_v2 is "1" the content becomes the host label, a colon, the disk
                // label and jobID; otherwise the plain disk text above stays.
                if (isStorageV2.equals("1")) {
                    String s = (String) data.get("drive");
                    mTextViewTaskContent.setText(String.format("%s: %s %s", getResources().getString(R.string.bg_task_nas_host), getResources().getString(R.string.bg_task_disk), jobID));
                } else {
                    DebugLog.log("isStorageV2 = "+isStorageV2);
                }
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_HDSMART)) {
                imageViewTaskType.setImageResource(R.drawable.scanning);
                command = BACKGROUND_TASK_TYPE_HDSMART;
                //status BUSY: show "stop" button
                if (isDoing) {
                    imageViewStop.setVisibility(View.VISIBLE);
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_testing_disk_smart));
                }
                // status non BUSY: hide "stop" button
                else {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_disk_smart));
                }

                String isStorageV2 = "";
                if (data.get("storage_v2") != null) {
                    isStorageV2 = (String) data.get("storage_v2");
                }
                if (isStorageV2.equals("1")) {
                    mTextViewTaskContent.setText(String.format("%s: %s %s", getResources().getString(R.string.bg_task_nas_host), getResources().getString(R.string.bg_task_disk), jobID));
                } else {
                    // Without storage_v2 "1" the disk label and jobID are joined with no space
                    // between them.
                    mTextViewTaskContent.setText(String.format("%s%s", getResources().getString(R.string.bg_task_disk), jobID));
                }

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_VOLUME)) {
                imageViewTaskType.setImageResource(R.drawable.scanning);
                command = BACKGROUND_TASK_TYPE_VOLUME;
                mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_check_file_system));
                String name = (String) data.get("name");
                mTextViewTaskContent.setText(name);
                String isStorageV2 = "";
                if (data.get("storage_v2") != null) {
                    isStorageV2 = (String) data.get("storage_v2");
                }
                // For this type the stop button appears only when storage_v2 is "1".
                if (isStorageV2.equals("1")) {
                    imageViewStop.setVisibility(View.VISIBLE);
                } else {
                    DebugLog.log("isStorageV2 = "+isStorageV2);
                }
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_RAID)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_RAID;

                // Two-step mapping: the first switch turns the status code string into an index
                // from 0 to 28, the second turns that index into a localized string. For example
                // status "-3" gives index 11 and the bg_raid_status_nag_3 text, and status "12"
                // gives 21 and bg_raid_status_12. A code not listed leaves the index at -1, which
                // matches no case, so status keeps the raw code.
                int i = -1;
                try {

                    // A switch on a String compares with equals, so the empty default code matches
                    // no case.
                    switch (status) {
                        case "0":
                            i = 14;
                            break;
                        case "1":
                            i = 15;
                            break;
                        case "2":
                            i = 16;
                            break;
                        case "3":
                            i = 17;
                            break;
                        case "4":
                            i = 18;
                            break;
                        case "5":
                            i = 19;
                            break;
                        case "6":
                            i = 20;
                            break;
                        case "-1":
                            i = 13;
                            break;
                        case "-2":
                            i = 12;
                            break;
                        case "-3":
                            i = 11;
                            break;
                        case "-4":
                            i = 10;
                            break;
                        case "-5":
                            i = 9;
                            break;
                        case "-6":
                            i = 8;
                            break;
                        case "-7":
                            i = 7;
                            break;
                        case "-8":
                            i = 6;
                            break;
                        case "-9":
                            i = 5;
                            break;
                        case "12":
                            i = 21;
                            break;
                        case "15":
                            i = 22;
                            break;
                        case "16":
                            i = 23;
                            break;
                        case "17":
                            i = 24;
                            break;
                        case "18":
                            i = 25;
                            break;
                        case "19":
                            i = 26;
                            break;
                        case "20":
                            i = 27;
                            break;
                        case "30":
                            i = 28;
                            break;
                        case "-10":
                            i = 4;
                            break;
                        case "-11":
                            i = 3;
                            break;
                        case "-12":
                            i = 2;
                            break;
                        case "-13":
                            i = 1;
                            break;
                        case "-14":
                            i = 0;
                            break;
                    }
                    // Each index picks exactly one resource; negative codes land on the nag_
                    // strings, with -1 giving index 13 and nag_1, down to -14 giving index 0 and
                    // nag_14.
                    switch (i) {
                        case 0:
                            status = getResources().getString(R.string.bg_raid_status_nag_14);
                            break;
                        case 1:
                            status = getResources().getString(R.string.bg_raid_status_nag_13);
                            break;
                        case 2:
                            status = getResources().getString(R.string.bg_raid_status_nag_12);
                            break;
                        case 3:
                            status = getResources().getString(R.string.bg_raid_status_nag_11);
                            break;
                        case 4:
                            status = getResources().getString(R.string.bg_raid_status_nag_10);
                            break;
                        case 5:
                            status = getResources().getString(R.string.bg_raid_status_nag_9);
                            break;
                        case 6:
                            status = getResources().getString(R.string.bg_raid_status_nag_8);
                            break;
                        case 7:
                            status = getResources().getString(R.string.bg_raid_status_nag_7);
                            break;
                        case 8:
                            status = getResources().getString(R.string.bg_raid_status_nag_6);
                            break;
                        case 9:
                            status = getResources().getString(R.string.bg_raid_status_nag_5);
                            break;
                        case 10:
                            status = getResources().getString(R.string.bg_raid_status_nag_4);
                            break;
                        case 11:
                            status = getResources().getString(R.string.bg_raid_status_nag_3);
                            break;
                        case 12:
                            status = getResources().getString(R.string.bg_raid_status_nag_2);
                            break;
                        case 13:
                            status = getResources().getString(R.string.bg_raid_status_nag_1);
                            break;
                        case 14:
                            status = getResources().getString(R.string.bg_raid_status_0);
                            break;
                        case 15:
                            status = getResources().getString(R.string.bg_raid_status_1);
                            break;
                        case 16:
                            status = getResources().getString(R.string.bg_raid_status_2);
                            break;
                        case 17:
                            status = getResources().getString(R.string.bg_raid_status_3);
                            break;
                        case 18:
                            status = getResources().getString(R.string.bg_raid_status_4);
                            break;
                        case 19:
                            status = getResources().getString(R.string.bg_raid_status_5);
                            break;
                        case 20:
                            status = getResources().getString(R.string.bg_raid_status_6);
                            break;
                        case 21:
                            status = getResources().getString(R.string.bg_raid_status_12);
                            break;
                        case 22:
                            status = getResources().getString(R.string.bg_raid_status_15);
                            break;
                        case 23:
                            status = getResources().getString(R.string.bg_raid_status_16);
                            break;
                        case 24:
                            status = getResources().getString(R.string.bg_raid_status_17);
                            break;
                        case 25:
                            status = getResources().getString(R.string.bg_raid_status_18);
                            break;
                        case 26:
                            status = getResources().getString(R.string.bg_raid_status_19);
                            break;
                        case 27:
                            status = getResources().getString(R.string.bg_raid_status_20);
                            break;
                        case 28:
                            status = getResources().getString(R.string.bg_raid_status_30);
                            break;
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                // At this point status holds the localized text, or the raw code when it was not
                // mapped.
                DebugLog.log("status : " + status);

                // The title combines the group label with the status text, and the content
                // combines the same label with jobID.
                mTextViewTaskTitle.setText(String.format("%s : %s", getResources().getString(R.string.bg_raid_group), status));
                mTextViewTaskContent.setText(String.format("%s %s", getResources().getString(R.string.bg_raid_group), jobID));
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_ANTIVIRUS)) {
                // This type never shows the progress bar, whatever its progress value.
                this.isShowProgressBar = false;
                imageViewTaskType.setImageResource(R.drawable.scanning);
                command = BACKGROUND_TASK_TYPE_ANTIVIRUS;
                //status BUSY: show "stop" button
                if (isDoing) {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_scanning_virus));
                    imageViewStop.setVisibility(View.VISIBLE);
                } else {
                    // The idle title is a fixed English string, unlike the resource string used
                    // while isDoing is true.
                    mTextViewTaskTitle.setText("Antivirus");
                }
                String name = (String) data.get("name");
                mTextViewTaskContent.setText(name);
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPEXTERNAL)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPEXTERNAL;
                mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_external_drive));
                // Content starts empty, so when isDoing is false the content line is cleared.
                String taskContent = "";
                if (isDoing) {
                    imageViewStop.setVisibility(View.VISIBLE);
                    String name = (String) data.get("name");
                    DebugLog.log("name = "+name);
                    taskContent = name;

                    // Status "1" and "3" keep the task name as content, "4" clears it, and any
                    // other status replaces it with the retry count when one is given.
                    if (status.equals("1"))
                    {
                        String s = (String) data.get("job_statistic");
                    } else if (status.equals("3")) {

                    } else if (status.equals("4")) {
                        taskContent = "";
                    } else {
                        // A null or empty job_retry keeps the task name as content; otherwise the
                        // content becomes the retry label, a colon and the value.
                        String retry = (String) data.get("job_retry");
                        if (retry != null && retry.equals("") == false) {
                            taskContent = String.format("%s : %s", getResources().getString(com.zendavel.qtshttp.R.string.retry), retry);
                        }
                    }
                }
                mTextViewTaskContent.setText(taskContent);

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPRTRR)) {

                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPRTRR;
                if (isDoing) {
                    imageViewStop.setVisibility(View.VISIBLE);
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_rtrr));
                    mTextViewTaskContent.setText(taskName);

                    // Any non-null job_retry, even an empty one, hides the progress bar and shows
                    // a second line; for example "2" shows the retry label followed by " : 2".
                    String retry = (String) data.get("job_retry");
                    if (retry != null) {
                        isShowProgressBar = false;
                        if (retry.equals("") == false) {

                        }
                        String taskContent = String.format("%s : %s", getResources().getString(com.zendavel.qtshttp.R.string.retry), retry);
                        mTextViewTaskContent2.setText(taskContent);
                        mTextViewTaskContent2.setVisibility(View.VISIBLE);
                    }
                } else
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_rtrr));

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            }
            else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPRTRRIL)) {

                // Always hides the progress bar and uses a fixed English title with the task name
                // as content, whatever isDoing holds.
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPRTRRIL;
                this.isShowProgressBar = false;
                mTextViewTaskTitle.setText("RTRR replication job running");
                mTextViewTaskContent.setText(taskName);
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPRSYNC)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPRSYNC;
                String taskContent = "";
                // While running, the content starts as the task name; statuses other than "3" and
                // "1" keep it.
                if (isDoing) {

                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_rsync));
                    mTextViewTaskContent.setText(taskName);
                    imageViewStop.setVisibility(View.VISIBLE);
                    // Status "3": pidError "0" leaves the content empty, and any other pidError
                    // shows the retry text when job_retry is non-empty, else also an empty line.
                    // pidError is read with no null check, so a missing entry throws and the outer
                    // catch ends the method.
                    if (status.equals("3")) {
                        String pidError = (String) data.get("pidError");
                        if (pidError.equals("0"))//1: pidError
                        {

                        } else {
                            String retry = (String) data.get("job_retry");
                            if (retry != null && retry.equals("") == false) {
                                taskContent = String.format("%s : %s", getResources().getString(com.zendavel.qtshttp.R.string.retry), retry);
                            }
                        }

                        if (taskContent.length() > 0) {
                            mTextViewTaskContent.setText(taskContent);
                        } else {
                            mTextViewTaskContent.setText("");
                        }
                    } else if (status.equals("1")) {
                        taskContent = taskName;
                        mTextViewTaskContent.setText(taskContent);
                    }
                } else {
                    // When not running, the title is the literal "Backup : Rsync" and the content
                    // is the task name.
                    taskContent = String.format("%s : %s", "Backup", "Rsync");
                    mTextViewTaskTitle.setText(taskContent);
                    mTextViewTaskContent.setText(taskName);
                }


                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPNASTONAS)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPNASTONAS;
                if (isDoing) {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_nas_to_nas));
                    mTextViewTaskContent.setText(taskName);
                    String taskContent = "";
                    imageViewStop.setVisibility(View.VISIBLE);
                    // Status "3" replaces the task name with the retry text when pidError is not
                    // "0" and job_retry is non-empty, and with an empty line otherwise; a missing
                    // pidError throws and the outer catch ends the method.
                    if (status.equals("3")) {
                        String s = (String) data.get("info");
                        String pidError = (String) data.get("pidError");
                        if (pidError.equals("0"))//1: pidError
                        {

                        } else {
                            String retry = (String) data.get("job_retry");
                            if (retry != null && retry.equals("") == false) {
                                taskContent = String.format("%s : %s", getResources().getString(com.zendavel.qtshttp.R.string.retry), retry);
                            }
                        }
                        mTextViewTaskContent.setText(taskContent);
                    } else if (status.equals("1")) {
                        taskContent = taskName;
                        mTextViewTaskContent.setText(taskContent);
                    }

                } else {
                    // When not running only the title is set, so the content view keeps the text
                    // from an earlier call.
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_nas_to_nas));
                }

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPLUN)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPLUN;
                // Both branches set the same title, and the stop button is shown whatever isDoing
                // holds.
                if (isDoing) {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_restoring_lun));
                } else {
                    mTextViewTaskTitle.setText((getResources().getString(R.string.bg_task_restoring_lun)));
                }
                mTextViewTaskContent.setText(taskName);
                imageViewStop.setVisibility(View.VISIBLE);
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            }
            else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPAMAZON3)) {
                // The progress bar is always hidden for this type; only the stop button depends on
                // isDoing.
                this.isShowProgressBar = false;
                imageViewTaskType.setImageResource(R.drawable.backingup);
                mTextViewTaskContent.setText(taskName);
                command = BACKGROUND_TASK_TYPE_BACKUPAMAZON3;
                if (isDoing) {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_amazon));
                    imageViewStop.setVisibility(View.VISIBLE);
                } else {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_amazon));
                }

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            }//for MLib
            else if (type.equals(BACKGROUND_TASK_TYPE_MEDIALIBSCANNING)) {
                // Starts with the media-library title and indexing text; a thGen entry switches
                // the row to thumbnail generation.
                this.isShowProgressBar = false;
                imageViewTaskType.setImageResource(R.drawable.transcode);
                command = BACKGROUND_TASK_TYPE_MEDIALIBSCANNING;
                mTextViewTaskTitle.setText(getResources().getString(R.string.str_media_library));
                mTextViewTaskContent.setText(getResources().getString(R.string.bg_task_indexing));

                String path = (String) data.get("thGen");
                if (path != null) {
                    mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_generating_thumbnails));
                    // The content shows the last path segment, e.g. "/a/b/pic.jpg" gives
                    // "pic.jpg"; String.split drops trailing empty strings, so "/a/b/" gives "b".
                    String[] pathArray = path.split("/");
                    String jobStatus = pathArray[pathArray.length - 1].trim();
                    mTextViewTaskContent.setText(jobStatus);

                    {
                        // ml_gen_thumb_status "1" selects the paused layout: resume button, no
                        // progress bar, and a second line with either the pause text or the
                        // postpone text with remaining time. Any other value shows the pause
                        // button and the remaining file count. The status is read with no null
                        // check, so a missing entry throws.
                        jobStatus = (String) data.get("ml_gen_thumb_status");
                        if (jobStatus.equals("1")) {
                            imageViewResume.setVisibility(View.VISIBLE);
                            String temp = "";
                            if (data.get("ml_gen_thumb_delay") != null) {
                                temp = (String) data.get("ml_gen_thumb_delay");
                            }
                            // A missing or empty delay leaves delaySec at 0, which selects the
                            // plain pause text.
                            int delaySec = 0;
                            if (temp != null && temp.length() > 0) {
                                delaySec = Integer.parseInt(temp);
                            }
                            if (delaySec <= 0) {
                                mTextViewTaskContent2.setText(getResources().getString(R.string.bg_task_pause));
                            } else {
                                // Shows hours and minutes with two zero-padded digits each and
                                // drops seconds; for example delaySec 3725 gives 3725/3600 = 1 and
                                // (3725/60)%60 = 62%60 = 2, so " 01:02".
                                temp = String.format(" %02d:%02d", delaySec / 3600, (delaySec / 60) % 60);
                                mTextViewTaskContent2.setText(getResources().getString(R.string.bg_task_postpone) + "(" + getResources().getString(R.string.bg_task_remaining_time) + temp + ")");
                            }
                            this.isShowProgressBar = false;
                            // The bar is hidden here directly as well as through the flag, and the
                            // final step hides it again.
                            mProgressBar.setVisibility(View.GONE);
                            mTextViewProgressBarValue.setVisibility(View.GONE);
                            mTextViewTaskContent2.setVisibility(View.VISIBLE);

                        } else {
                            imageViewPause.setVisibility(View.VISIBLE);
                            // remain must parse as an int; a missing or non-numeric value throws,
                            // and the outer catch ends the method before dialogContent and the
                            // progress bar are set.
                            int remainItem = Integer.parseInt((String) data.get("remain"));
                            mTextViewTaskContent2.setText(String.format("%s : %d", getResources().getString(R.string.bg_task_remaining_file), remainItem));
                            mTextViewTaskContent2.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // Only the title and the first content line go into the dialog text, not the
                // second line.
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            } else if (type.equals(BACKGROUND_TASK_TYPE_MEDIALIB)) {
                imageViewTaskType.setImageResource(R.drawable.transcode);
                command = BACKGROUND_TASK_TYPE_MEDIALIB;

                // When isDoing is false nothing beyond the icon and command is set here, so the
                // views keep their earlier text.
                if (isDoing) {
                    String facility = (String) data.get("facility");
                    // facility "16" selects the on-the-fly layout: the last segment of path as
                    // content, the user on the second line, a stop button and no progress bar.
                    // facility, path and user are read with no null checks, so a missing one
                    // throws.
                    if (facility.equals("16")) {
                        mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_on_the_fly_trans));
                        String mediaPath = (String) data.get("path");
                        String[] path = mediaPath.split("/");
                        String user = (String) data.get("user");
                        mTextViewTaskContent.setText(path[path.length - 1].trim());
                        mTextViewTaskContent2.setText(user);
                        mTextViewTaskContent2.setVisibility(View.VISIBLE);
                        imageViewStop.setVisibility(View.VISIBLE);
                        this.isShowProgressBar = false;
                        mProgressBar.setVisibility(View.GONE);
                        mTextViewProgressBarValue.setVisibility(View.GONE);
                    } else {
                        mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_background_trans));
                        String name = (String) data.get("name");
                        mTextViewTaskContent.setText(name);

                        imageViewStop.setVisibility(View.VISIBLE);

                        String jobStatus = (String) data.get("ts_svr_status");
                        // ts_svr_status "2" selects the paused layout with a resume button and no
                        // progress bar; any other value shows the pause button and keeps the
                        // progress bar.
                        if (jobStatus.equals("2")) {
                            imageViewResume.setVisibility(View.VISIBLE);
                            String temp = (String) data.get("ts_svr_delay");
                            // The second line is never made visible in this branch, though
                            // whatever text it holds still goes into dialogContent below.
                            if (temp != null && temp.length() > 0) {

                                int delaySec = Integer.parseInt(temp);
                                if (delaySec <= 0) {
                                    mTextViewTaskContent2.setText("PausedWork");
                                } else {
                                    // %2d pads with spaces rather than zeros, so 3725 seconds
                                    // gives " 1: 2".
                                    temp = String.format("%2d:%2d", delaySec / 3600, (delaySec / 60) % 60);
                                    mTextViewTaskContent2.setText(String.format("%s(%s %s)", "Postpone", "Remaining time", temp));
                                }
                            }
                            this.isShowProgressBar = false;
                            mProgressBar.setVisibility(View.GONE);
                            mTextViewProgressBarValue.setVisibility(View.GONE);

                        } else {
                            imageViewPause.setVisibility(View.VISIBLE);

                        }

                    }
                }
                // Unlike the other branches, the dialog text here also includes the second content
                // line.
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText() + "\n" + mTextViewTaskContent2.getText();

            }//for snapshot
            else if (type.equals(BACKGROUND_TASK_TYPE_SNAP_REPLICA)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_SNAP_REPLICA;
                // The snapshot-replica row has a fixed title and the task name as content, with no
                // stop button and with the progress bar left on.
                mTextViewTaskTitle.setText(getResources().getString(R.string.bg_task_snap_replica));
                mTextViewTaskContent.setText(taskName);
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            }//for snapshot
            else if (type.equals(BACKGROUND_TASK_TYPE_BACKUPSNAPSYNC)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_BACKUPSNAPSYNC;
                mTextViewTaskContent.setText(taskName);
                if (isDoing) {
                    // Running and idle titles are both fixed English strings; the task name is the
                    // content in either case.
                    mTextViewTaskTitle.setText("Taking snapsync");
                } else {
                    mTextViewTaskTitle.setText(String.format("%s - %s", "Backup", "SnapSync"));
                }

                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();

            }

            //for AppCenter
            else if (type.equals(BACKGROUND_TASK_TYPE_APPCENTER)) {
                imageViewTaskType.setImageResource(R.drawable.appcenter);
                command = BACKGROUND_TASK_TYPE_APPCENTER;
                mTextViewTaskTitle.setText("App Center");
                // className, stcode and name are read with no null checks, so a missing entry
                // throws and the outer catch ends the method; updateStatus alone is null-checked.
                String className = (String) data.get("className");
                if (className.equals("HD_Station") || className.equals("HD Station")) {
                    mTextViewTaskTitle.setText("HybridDesk Station");
                }
                String updateStatus = (String) data.get("updateStatus");
                String stcode = (String) data.get("stcode");
                String name = (String) data.get("name");
                // stcode "3" takes precedence over status and shows the processing text with a
                // stop button; otherwise status "0" shows downloading with a stop button and
                // status "1" shows installing without one.
                if (stcode.equalsIgnoreCase("3")) {
                    imageViewStop.setVisibility(View.VISIBLE);
                    mTextViewTaskContent.setText(String.format("%s - %s", name, getResources().getString(R.string.bg_task_processing)));
                } else if (status.equalsIgnoreCase("0")) {
                    imageViewStop.setVisibility(View.VISIBLE);
                    mTextViewTaskContent.setText(String.format("%s - %s", name, getResources().getString(R.string.bg_task_downloading)));
                } else if (status.equalsIgnoreCase("1")) {
                    mTextViewTaskContent.setText(String.format("%s - %s", name, getResources().getString(R.string.bg_task_installing)));

                    // compareTo is lexicographic, so "0" itself is skipped while "1" passes;
                    // updateStatus "2" sets progress to "80", and a value such as "10" also passes
                    // and reaches the default, giving "0". The new progress feeds the final
                    // progress step.
                    if (updateStatus != null && updateStatus.compareTo("0") > 0) {
                        int _status = Integer.parseInt(updateStatus);
                        switch (_status) {
                            case 0:
                                progress = "20";
                                break;
                            case 1:
                                progress = "50";
                                break;
                            case 2:
                                progress = "80";
                                break;
                            case 3:
                                progress = "100";
                                break;
                            case 4:
                            default:
                                progress = "0";
                        }
                    }

                }
                // This local jobID shadows the field, which stays unchanged; the map's "jobID"
                // entry is overwritten with the name, and the listener later receives that map.
                String jobID = (String) data.get("name");
                data.put("jobID", jobID);
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();
            }

            //for One Touch Backup
            else if (type.equals(BACKGROUND_TASK_TYPE_OTB_COPY)) {
                imageViewTaskType.setImageResource(R.drawable.backingup);
                command = BACKGROUND_TASK_TYPE_OTB_COPY;
                String name = (String) data.get("name");
                // name "1" and "3" show the same direction text and "2" shows the reverse; any
                // other value leaves the title and content from an earlier call. A missing name
                // throws here.
                if (name.equals("1")) {
                    mTextViewTaskTitle.setText("USB One Touch Copy");
                    mTextViewTaskContent.setText("The front USB drive --> NAS");
                } else if (name.equals("2")) {
                    mTextViewTaskTitle.setText("USB One Touch Copy");
                    mTextViewTaskContent.setText("NAS --> The front USB drive");
                } else if (name.equals("3")) {
                    mTextViewTaskTitle.setText("USB One Touch Copy");
                    mTextViewTaskContent.setText("The front USB drive --> NAS");
                }
                dialogContent = mTextViewTaskTitle.getText() + "\n" + mTextViewTaskContent.getText();
            }

            // Final step for every type, matched or not: the flag decides whether the bar and its
            // percentage text are shown.
            if (isShowProgressBar) {
                mProgressBar.setVisibility(View.VISIBLE);
                mTextViewProgressBarValue.setVisibility(View.VISIBLE);
                if (type.equals(BACKGROUND_TASK_TYPE_VOLUME)) {
                    // The progress string is parsed as a double and rounded for the bar, e.g.
                    // "42.6" sets the bar to 43. An empty or non-numeric value makes parseDouble
                    // throw after the bar was made visible, and the outer catch skips the rest.
                    this.setProgressBarValue(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(progress)))));
                } else {
                    this.setProgressBarValue(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(progress)))));
                }

                // The label shows the raw progress string with "%", not the rounded value, so
                // "42.6" reads "42.6%".
                mTextViewProgressBarValue.setText(progress + "%");
            } else {
                mProgressBar.setVisibility(View.GONE);
                mTextViewProgressBarValue.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    /**
     * Finds the child views by id within this layout and attaches the three button listeners, once
     * per row; findViewById searches this view's children, so they must exist before the first
     * setData call.
     */
    private void init() {
        imageViewTaskType = (ImageView) findViewById(R.id.img_task_type);
        mTextViewTaskTitle = (TextView) findViewById(R.id.textview_task_name);
        mTextViewTaskContent = (TextView) findViewById(R.id.textview_task_content);
        mTextViewTaskContent2 = (TextView) findViewById(R.id.textview_task_content2);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_bg_task);
        mTextViewProgressBarValue = (TextView) findViewById(R.id.progressbar_bg_task_text_value);
        imageViewResume = (ImageView) findViewById(R.id.button_bg_task_start);
        imageViewPause = (ImageView) findViewById(R.id.button_bg_task_pause);
        imageViewStop = (ImageView) findViewById(R.id.button_bg_task_stop);

        imageViewResume.setOnClickListener(new ImageBtnResumeOnClicklistener());
        imageViewPause.setOnClickListener(new ImageBtnPauseOnClicklistener());
        imageViewStop.setOnClickListener(new ImageBtnStopOnClicklistener());
    }

    /**
     * These setters only store the Handler; passing null turns off the matching messages.
     */
    public void setStartPauseNotifyHandler(Handler clickHandler) {
        this.mStartPauseNotifyHandler = clickHandler;
    }

    public void setStopNotifyHandler(Handler clickHandler) {
        this.mStopNotifyHandler = clickHandler;
    }

    public void setServerMoreEditNotifyHandler(
            Handler serverMoreEditNotifyHandler) {
        this.mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
    }

    public void setClickItemNotifyHandler(Handler clickHandler) {
        this.mClickItemNotifyHandler = clickHandler;
    }

    /**
     * Does nothing before init, while the bar is still null; the value goes straight to
     * ProgressBar.setProgress, which keeps it within the bar's range.
     */
    public void setProgressBarValue(int value) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(value);
        }

    }

    /**
     * Receives the command (the matched task type), the row position, the bound map, one of the
     * action-type constants and the dialog text.
     */
    public interface ActionNotifyListener {
        void actionExecuted(String action, int postion, HashMap<String, Object> data, String actionType, String dialogContent);
    }

    /**
     * Each button listener reads the fields at tap time, so it reports whatever the last setData
     * stored, and does nothing when no ActionNotifyListener was given.
     */
    class ImageBtnStopOnClicklistener implements View.OnClickListener {


        public void onClick(View v) {

            if (actionNotifyListener != null) {
                actionNotifyListener.actionExecuted(command, position, data, BACKGROUND_TASK_ACTION_TYPE_STOP, dialogContent);
            }
        }

    }

    /**
     * Reports the pause action for the row with the current command, map and dialog text.
     */
    class ImageBtnPauseOnClicklistener implements View.OnClickListener {


        public void onClick(View v) {

            if (actionNotifyListener != null) {
                actionNotifyListener.actionExecuted(command, position, data, BACKGROUND_TASK_ACTION_TYPE_PAUSE, dialogContent);
            }
        }

    }

    /**
     * Reports the resume action for the row with the current command, map and dialog text.
     */
    class ImageBtnResumeOnClicklistener implements View.OnClickListener {

        public void onClick(View v) {

            if (actionNotifyListener != null) {
                actionNotifyListener.actionExecuted(command, position, data, BACKGROUND_TASK_ACTION_TYPE_RESUME, dialogContent);
            }
        }

    }

}
