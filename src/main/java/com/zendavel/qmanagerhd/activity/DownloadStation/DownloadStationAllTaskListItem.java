/*
 * Shows one download task as a list row and turns the user's choices into play, pause or delete
 * commands. setData reads a DSTaskEntry and fills the name, size, downloaded and status text
 * views. It then works out a row state (playing, paused, complete or seeding) from the task's
 * numeric state, and updateImagebyState uses that state to set which entries the overflow popup
 * will offer. Tapping the "more" image builds a PopupMenu, removes the entries the current state
 * does not allow, and passes the chosen command with the task ID to the registered
 * actionNotifyListener. The click handler is attached only inside init, so setData must run before
 * the button responds.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.downloadstation.DSTaskEntry;
import com.zendavel.qmanager.R;

public class DownloadStationAllTaskListItem extends LinearLayout {
    private DSTaskEntry task = null;
    /**
     * Starts as STATE_PAUSE until setData works out the real state.
     */
    private int itemstate = STATE_PAUSE;
    /**
     * Adapter position of the task last bound through setData; it is -1 until then.
     */
    public int postition = -1;

    /**
     * Command codes passed to actionNotifyListener.actionexecuted together with the task ID.
     */
    public final static int COMMAND_PLAY = 0;
    public final static int COMMAND_PAUSE = 1;
    public final static int COMMAND_DELETE = 2;

    /**
     * Row states assigned by setData; they decide which popup entries are shown.
     */
    public final static int STATE_PLAY = 0;
    public final static int STATE_PAUSE = 1;
    public final static int STATE_COMPLETE = 2;
    public final static int STATE_SEEDING = 3;

    private final static int IMG_STATE_PLAY = R.drawable.btn_downloadstation_item_pause;
    private final static int IMG_STATE_PAUSE = R.drawable.btn_downloadstation_item_play;
    private final static int IMG_STATE_COMPLETE = R.drawable.btn_downloadstation_item_remove;
    private final static int IMG_STATE_SEEDING = R.drawable.btn_downloadstation_item_remove;
    private final static int IMG_SLAVEMENU_STATE_PAUSE = R.drawable.btn_item_play;
    private final static int IMG_SLAVEMENU_STATE_PLAY = R.drawable.btn_item_pause;
    /**
     * Flags read when the popup is built, and each one that is false removes its entry.
     * isShowDelete is never changed in this class, so delete is always offered.
     */
    private boolean isShowStart = false;
    private boolean isShowPause = false;
    private boolean isShowDelete = true;

    /**
     * Receives the command chosen in the popup or slave-menu handlers, together with the bound
     * task's ID.
     */
    public interface actionNotifyListener {
        public void actionexecuted(int command, String DownloadStationID);
    }

    public interface slavemenuVisibleListener {
        public void notifySlaveMenuVisible(DownloadStationAllTaskListItem item);
    }

    private TextView mTextViewTaskName = null;
    private TextView mTextViewTaskSize = null;
    private TextView mTextViewTaskDownloaded = null;
    private TextView mTextViewTaskStatus = null;
    private ImageView imageBtnMore = null;

    private actionNotifyListener listener;
    private slavemenuVisibleListener menuListener;

    private Context mContext = null;
    public DownloadStationAllTaskListItem(Context context) {
        super(context);
        mContext = context;
    }

    public DownloadStationAllTaskListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadStationAllTaskListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks the child views up by ID, so it works only once the layout's children exist. It also
     * attaches the popup handler to the more image. setData calls it on every rebind, so the
     * lookups and the handler are refreshed each time.
     */
    private void init() {
        mTextViewTaskName = (TextView)findViewById(R.id.textview_task_name);
        mTextViewTaskSize = (TextView)findViewById(R.id.textview_task_size);
        mTextViewTaskDownloaded = (TextView)findViewById(R.id.textview_task_downloaded);
        mTextViewTaskStatus = (TextView)findViewById(R.id.textview_task_status);
        imageBtnMore = (ImageView)findViewById(R.id.imageButton_More);
        imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
    }

    /**
     * Calls init first if the views were never looked up. Paused offers start only, playing and
     * seeding offer pause only, and complete offers neither; any other state leaves the flags as
     * they were.
     */
    private void updateImagebyState() {
        if (imageBtnMore == null) {
            init();
        }
        if (itemstate == STATE_PAUSE) {
            isShowStart = true;
            isShowPause = false;
        }
        else if (itemstate == STATE_PLAY) {
            isShowStart = false;
            isShowPause = true;
        }
        else if (itemstate == STATE_COMPLETE) {
            isShowStart = false;
            isShowPause = false;
        }
        else if (itemstate == STATE_SEEDING) {
            isShowStart = false;
            isShowPause = true;
        }
    }

    public void setActionNotifyListener(actionNotifyListener listener) {
        this.listener = listener;
    }

    public void setSlaveMenuVisibleListener(slavemenuVisibleListener listener) {
        this.menuListener = listener;
    }

    /**
     * Maps a status index to its display string; any index outside 0 to 9 gives an empty string.
     */
    private String get_task_status_string(int status) {
        String status_string = "";

        switch(status)
        {
            case 0:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_unknown);
                break;
            case 1:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_queue_for_checking);
                break;
            case 2:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_checking_file);
                break;
            case 3:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_download_metadata);
                break;
            case 4:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_downloading);
                break;
            case 5:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_finished);
                break;
            case 6:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_seeding);
                break;
            case 7:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_allocating);
                break;
            case 8:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_waiting);
                break;
            case 9:     status_string = getResources().getString(R.string.str_downlaodstation_task_status_fail);
                break;

            default:
                break;

        }

        return status_string;

    }

    /**
     * Binds a task to this row and also stores the position and the context that the popup uses;
     * taskEntry must not be null.
     */
    public void setData(DSTaskEntry taskEntry, int pos, Context context) {
        init();
        task = taskEntry;
        postition = pos;
        mContext = context;

        String filename = task.getSource();
        String currentsize = String.valueOf(task.getDownloadSize());
        double size = task.getSize();
        double doneSize = task.getDoneSize();
        String ispaused = "";
        String status = "";

        String state = String.valueOf(task.getTaskState());

        mTextViewTaskName.setText(filename);

        double current_size = 0;
        try{
            current_size = (double) Integer.parseInt(currentsize);
        }catch (NumberFormatException e) {
        }

        convertStorageUnit(current_size);

        // Task states 1 and 2 count as paused. Every other state counts as active unless the
        // status index later marks it complete or seeding.
        if (state.equals("1")  ||  state.equals("2") ) ispaused = "1";
        else
            ispaused = "0";

        boolean isPause = false;
        if (ispaused.equals("1") ) isPause = true;

        // map the task state onto a status string index; unknown states stay empty
        if(state.equals("0")) status = "8";
        else if(state.equals("1")) status = "1";
        else if(state.equals("2")) status = "0";
        else if(state.equals("3")) status = "4";
        else if(state.equals("4")) status = "9";
        else if(state.equals("5")) status = "5";
        else if(state.equals("100")) status = "6";
        else if(state.equals("101")) status = "1";
        else if(state.equals("102")) status = "2";
        else if(state.equals("103")) status = "3";
        else if(state.equals("104")) status = "4";


        // Worked example: state 4 maps to status 9, which shows the fail text. Since 4 is neither
        // 1 nor 2, and 9 is neither 5 nor 6, the row ends up as STATE_PLAY and offers pause. State
        // 2 maps to status 0, whose unknown text is then replaced by the paused text, giving
        // STATE_PAUSE. A state with no mapping leaves status empty, so the parse fails and
        // task_status stays 0.
        int task_status = 0;
        try{
            task_status = Integer.parseInt(status);
        }catch (NumberFormatException e) {
        }

        // For a finished task the downloaded figure is the total size, so the two lines match;
        // otherwise the done size is shown.
        if (state.equals("5")) {//finished
            mTextViewTaskSize.setText(getResources().getString(com.zendavel.qtshttp.R.string.size)+": " + convertStorageUnit(size));
            mTextViewTaskDownloaded.setText(getResources().getString(com.zendavel.qtshttp.R.string.downloaded) +": " + convertStorageUnit(size));
        } else {
            mTextViewTaskSize.setText(getResources().getString(com.zendavel.qtshttp.R.string.size)+": " + convertStorageUnit(size));
            mTextViewTaskDownloaded.setText(getResources().getString(com.zendavel.qtshttp.R.string.downloaded) +": " + convertStorageUnit(doneSize));
        }

        // Set before the state check so that the paused branch below can overwrite it.
        mTextViewTaskStatus.setText(get_task_status_string(task_status));

        // Completion and seeding are decided by the status index, so they take priority over the
        // paused flag.
        if (task_status == 5)
            itemstate = STATE_COMPLETE;
        else if (task_status == 6)
            itemstate=STATE_SEEDING;
        else
        {
            if (isPause) {
                mTextViewTaskStatus.setText(getResources().getString(R.string.str_downlaodstation_task_status_paused));
                itemstate = STATE_PAUSE;
            }
            else {
                itemstate = STATE_PLAY;
            }
        }

        // Must come after itemstate is assigned, because the popup flags are derived from it.
        updateImagebyState();
    }

    /**
     * Divides by 1024 while the value is at least 1024 and labels the result with the matching
     * unit. For example, 1536 becomes 1.5 and gives "1.50 KB", and 5 × 1024³ gives "5.00 GB".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    private String convertStorageUnit(double speed) {
        String value = "";
        double k = 1024;

        if (speed >= k) {
            speed = speed / k;
            if (speed >= k) {
                speed = speed / k;
                if (speed >= k) {
                    speed = speed / k;
                    if (speed >= k) {
                        // TB
                        speed = speed / k;
                        if (speed >= k) {
                            speed = speed / k;
                            value = String.format("%.2f", speed) + " TB";
                        } else {
                            value = String.format("%.2f", speed) + " TB";
                        }
                    } else {
                        // GB
                        value = String.format("%.2f", speed) + " GB";
                    }
                } else {
                    // MB
                    value = String.format("%.2f", speed) + " MB";
                }
            } else {
                // KB
                value = String.format("%.2f", speed) + " KB";
            }
        } else {
            // Byte
            value = String.format("%.2f", speed) + " Byte";
        }

        return value;
    }

    /**
     * Toggle handler: a paused row sends play, a playing or seeding row sends pause, and a
     * complete row sends nothing.
     */
    class imgbtn_slavemenu_play_pause_onclicklistener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                //slave menu item: play / pause
                if (itemstate == STATE_PAUSE)
                    listener.actionexecuted(COMMAND_PLAY, task.getTaskID());
                else if(itemstate==STATE_PLAY || itemstate == STATE_SEEDING)
                    listener.actionexecuted(COMMAND_PAUSE, task.getTaskID());
            }
        }
    }

    /**
     * Sends delete for the bound task whenever a listener is set.
     */
    class imgbtn_slavemenu_delete_onclicklistener implements OnClickListener {
        @Override
        public void onClick(View v) {
            //slave menu item: delete
            if (listener != null) {
                listener.actionexecuted(COMMAND_DELETE, task.getTaskID());
            }
        }
    }
    /**
     * The popup is built fresh on each tap, so its entries always follow the flags from the latest
     * setData.
     */
    class ImageBtnMoreOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(mContext, v);
            popupMenu.inflate(R.menu.action_menu_download_station_all_task_listitem);
            Menu menu = popupMenu.getMenu();

            if(!isShowStart)
            {
                menu.removeItem(R.id.imageButton_Start);
            }
            if(!isShowPause)
            {
                menu.removeItem(R.id.imageButton_Pause);
            }
            if(!isShowDelete)
            {
                menu.removeItem(R.id.imageButton_Delete);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning false without a listener leaves the click unhandled.
                    if (listener == null) return false;
                    switch(item.getItemId()) {
                        case R.id.imageButton_Start:
                            listener.actionexecuted(COMMAND_PLAY, task.getTaskID());
                            return true;
                        case R.id.imageButton_Pause:
                            listener.actionexecuted(COMMAND_PAUSE, task.getTaskID());
                            return true;
                        case R.id.imageButton_Delete:
                            listener.actionexecuted(COMMAND_DELETE, task.getTaskID());
                            return true;
                    }
                    // Any other menu item ID is left unconsumed.
                    return false;
                }
            });

            popupMenu.show();
        }

    }
}
