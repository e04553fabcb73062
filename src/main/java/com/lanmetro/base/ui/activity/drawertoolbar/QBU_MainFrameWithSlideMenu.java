/*
 * Builds an activity base in which one slide menu is kept in two fragments: a sliding left drawer
 * and a fixed left pane. Every insert, remove, sort, expand and refresh call is made on both
 * fragments so their group order stays the same, while the left fragment alone holds the selection
 * and the fixed one is redrawn to match. initControl creates both fragments and registers a
 * connection-change receiver, which onDestroy unregisters. Once both fragments report ready, the
 * standard items are added and the fixed pane is shown or hidden by orientation, screen size and
 * the dimmed-bar state. Clicks go to the subclass at once through onSlideMenuItemClick, then again
 * after a short delay through processDelaySlideMenuClick.
 */
package com.lanmetro.base.ui.activity.drawertoolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_SlideMenuFragment;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuFourSplitItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuGroupItemInfo;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItemInfo;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class QBU_MainFrameWithSlideMenu extends QBU_DrawerWithFixLeftRight
{
    /**
     * Built-in item ids are negative offsets from this base, running from -1000 down to -1008;
     * INSTANT and BACKUP are not in the standard list and are only sent by the instant/backup
     * switch listeners.
     */
    public static final int QBU_SM_ITEM_BASE_ID = 0;
    public static final int QBU_SM_ITEM_MANAGE_SHARED_LINK = QBU_SM_ITEM_BASE_ID - 1000;
    public static final int QBU_SM_ITEM_BACKGROUND_TASK = QBU_SM_ITEM_BASE_ID - 1001;
    public static final int QBU_SM_ITEM_DOWNLOAD_FOLDER = QBU_SM_ITEM_BASE_ID - 1002;
    public static final int QBU_SM_ITEM_SETTINGS = QBU_SM_ITEM_BASE_ID - 1003;
    public static final int QBU_SM_ITEM_ABOUT = QBU_SM_ITEM_BASE_ID - 1004;
    public static final int QBU_SM_ITEM_CONTACT_SUPPORT = QBU_SM_ITEM_BASE_ID - 1005;
    public static final int QBU_SM_ITEM_LOGOUT = QBU_SM_ITEM_BASE_ID - 1006;
    public static final int QBU_SM_ITEM_INSTANT = QBU_SM_ITEM_BASE_ID - 1007;
    public static final int QBU_SM_ITEM_BACKUP = QBU_SM_ITEM_BASE_ID - 1008;

    /**
     * The sliding drawer's menu; it owns the selection, and getters such as
     * getSlideMenuItemSelected and getSlideMenuGroupItemCount read only from it.
     */
    protected QBU_SlideMenuFragment mLeftSlideMenuFragment = null;
    /**
     * The fixed-pane copy of the menu; it gets the same structural edits but is only redrawn when
     * the selection changes.
     */
    protected QBU_SlideMenuFragment mFixLeftSlideMenuFragment = null;

    /**
     * When true, screenOrientation shows the fixed pane in landscape and hides it in portrait;
     * when false the fixed pane is hidden in both.
     */
    private boolean mWillFixSlideMenuDisplayOnLandscapeMode = true;
    /**
     * Stored even before the fragments are ready, then applied to both fragments from
     * onSlideMenuFragmentReady.
     */
    private boolean mIsSlideMenuRefreshModeEnabled = false;
    /**
     * Holds the home-as-up flag from before dimmed mode was turned on, so the three-argument
     * enableSystemBarDimmedMode can restore it when dimmed mode is turned off.
     */
    private boolean mPrevShowHomeAsUpIcon = false;
    /**
     * Created lazily on the first menu click, on the thread that runs onClick; it holds at most
     * one pending delayed-click runnable, because each click clears it first.
     */
    private Handler mSlideMenuClickProcessDelay = null;
    private ConnectionChangedReceiver mConnectionChangedReceiver = new ConnectionChangedReceiver();
    /**
     * Set only after registerReceiver succeeds, so onDestroy does not unregister a receiver that
     * was never registered, which Android rejects with an IllegalArgumentException.
     */
    private boolean mIsConnectionChangedReceiverRegistered = false;

    public static final int QBU_SM_CLICKPROCESS_DELAY_TIME = 300;
    public static final String QBU_CONNECTION_CHANGED_ACTION = "com.lanmetro.base.ui.ConnectionChangedAction";
    public static final String QBU_CONNECTION_CHANGED_KEY_SERVER= "qbu connection changed SERVER";

    /**
     * Updates the account title and subtitle when a broadcast reports a new connection state for
     * the server this activity is showing.
     */
    private class ConnectionChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only a broadcast whose server id is non-empty and equal to this id is applied;
            // broadcasts about other servers, or sent while the activity is finishing, are
            // ignored.
            String crtServer=getCurrentServerUniqueID();
            QCL_Server newServer = intent.getParcelableExtra(QBU_CONNECTION_CHANGED_KEY_SERVER);
            if(!isFinishing() && newServer!=null && !newServer.getUniqueID().isEmpty() && newServer.getUniqueID().equals(crtServer)) {
                // Passing icon id 0 leaves the account icon unchanged, since setAccountIconResId
                // only applies ids above zero.
                setAccountInfo(0, newServer.getUsername(), getCurrentDisplayConnect(newServer));
            }
        }
    }

    /**
     * Returns false and ends the activity if either menu fragment cannot be created; the
     * do/while(false) lets each failure break straight to the return.
     */
    @Override
    protected boolean initControl()
    {
        boolean rtnVal = false;

        do {
            if (!super.initControl()) { break; }

            // Create slide menu fragment
            mLeftSlideMenuFragment = QBU_SlideMenuFragment.getInstance(this,
                    getItemBackgroundResId(),
                    getItemSelectedBackgroundResId(),
                    mOnSlideMenuItemClickListener,
                    mOnToggleGroupClickListener,
                    mOnSlideMenuItemButtonClickListener);
            if (mLeftSlideMenuFragment == null) {
                showToast("Fail to create left slide menu fragment !!");
                finish();
                break;

            } else {
                // Queued fragments are reported back through onFragmentActivityCreated, which is
                // where the menus are filled once both are ready.
                addFragmentToWaitingInitialList(mLeftSlideMenuFragment);
            }

            // Create fix left slide menu fragment
            mFixLeftSlideMenuFragment = QBU_SlideMenuFragment.getInstance(this,
                    getItemBackgroundResId(),
                    getItemSelectedBackgroundResId(),
                    mOnSlideMenuItemClickListener,
                    mOnToggleGroupClickListener,
                    mOnSlideMenuItemButtonClickListener);
            if (mFixLeftSlideMenuFragment == null) {
                showToast("Fail to create fix-left slide menu fragment");
                finish();
                break;

            } else {
                addFragmentToWaitingInitialList(mFixLeftSlideMenuFragment);
            }

            // The receiver is registered only after both fragments exist, so an early failure
            // leaves nothing to unregister.
            IntentFilter intentFilter = new IntentFilter(QBU_CONNECTION_CHANGED_ACTION);
            registerReceiver(mConnectionChangedReceiver, intentFilter);
            mIsConnectionChangedReceiverRegistered = true;

            rtnVal = true;
        } while(false);

        return rtnVal;
    }

    /**
     * True when the subclass asks for manual control or the device has a large screen; when false,
     * showFixLeftDrawer does nothing and returns false.
     */
    protected boolean canControlFixedSlideMenu()
    {
        return (enableSlideMenuManualControl() ? true : isDeviceLargeScreen());
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState)
    {
        // Runs the one-time menu setup when either slide menu fragment finishes and both report
        // ready; if setup fails the activity finishes without passing the event to the superclass.
        if ((fragment == mLeftSlideMenuFragment || fragment == mFixLeftSlideMenuFragment) && isSlideMenuFragmentReady()) {
            if (!onSlideMenuFragmentReady()) {
                showToast("Fail to call onSlideMenuFragmentReady !!");
                finish();
                return;
            }
        }

        super.onFragmentActivityCreated(fragment, savedInstanceState);

        // Once the drawer containers themselves are created, each receives its own slide menu
        // fragment.
        if (fragment == mLeftDrawerFragment) {
            replaceFragmentToLeftDrawer(mLeftSlideMenuFragment);

        }else if(fragment == mFixLeftDrawerFragment){
            replaceFragmentToFixLeftDrawer(mFixLeftSlideMenuFragment);
        }
    }

    /**
     * Returns true without doing anything when the requested state is already in effect; otherwise
     * it fails only if the superclass call fails.
     */
    @Override
    public boolean enableSystemBarDimmedMode(boolean enable)
    {
        boolean rtnVal = true;

        do {
            if (isSystemBarDimmedModeEnabled() == enable) { break; }

            if (enable) {
                // The current home-as-up flag is saved before the superclass changes the action
                // bar, so it can be restored on exit.
                mPrevShowHomeAsUpIcon = mShowHomeAsUpIcon;
            }

            if (!super.enableSystemBarDimmedMode(enable)) {
                rtnVal = false;
                break;
            }

            // Entering dimmed mode hides the fixed pane; leaving it brings the pane back only in
            // landscape with the landscape flag set.
            if (enable) {
                if(isFixLeftDrawerVisible()){
                    showFixLeftDrawer(false);
                }
            } else if (QCL_ScreenUtil.isLandscapeMode(this) && willFixSlideMenuDisplayOnLandscapeMode()) {
                showFixLeftDrawer(true);
            }

        } while(false);

        return rtnVal;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Orientation changes are handled here, so the fixed pane and the drawer toggle are
        // recomputed after each one.
        super.onConfigurationChanged(newConfig);

        screenOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsConnectionChangedReceiverRegistered) {
            unregisterReceiver(mConnectionChangedReceiver);
            mIsConnectionChangedReceiverRegistered = false;
        }
    }

    /**
     * The left drawer is locked closed exactly when dimmed mode is on: enable=true locks it,
     * enable=false unlocks it.
     */
    public boolean enableSystemBarDimmedMode(boolean enable, boolean showHomeAsUpIcon)
    {
        return (isSystemBarDimmedModeEnabled() == enable ? true : enableSystemBarDimmedMode(enable, enable, showHomeAsUpIcon));
    }

    /**
     * Wraps the single-argument version and also sets the drawer lock and the action bar home
     * icon; it is a no-op returning true when the state already matches.
     */
    public boolean enableSystemBarDimmedMode(boolean enable, boolean lockLeftDrawerClosed, boolean showHomeAsUpIcon)
    {
        boolean rtnVal = true;

        do {
            if (isSystemBarDimmedModeEnabled() == enable) { break; }

            if (!enableSystemBarDimmedMode(enable)) {
                rtnVal = false;
                break;
            }

            // Applied on both entry and exit, so calling with enable=false and
            // lockLeftDrawerClosed=true keeps the drawer locked after leaving dimmed mode.
            lockLeftDrawerClosed(lockLeftDrawerClosed);

            if (enable) {
                setActionBarDisplayHomeAsUpEnabled(showHomeAsUpIcon);
                if (lockLeftDrawerClosed) {
                    setActionBarDisplayHomeAsDrawerToggleEnabled(false);
                }

            } else {
                // Restores the flag saved in the single-argument version; the drawer toggle comes
                // back only when the fixed pane is not visible.
                setActionBarDisplayHomeAsUpEnabled(mPrevShowHomeAsUpIcon);
                setActionBarDisplayHomeAsDrawerToggleEnabled(isFixLeftDrawerVisible() ? false : true);
            }

        } while(false);

        return rtnVal;
    }

    /**
     * Shows or hides the fixed pane and carries the list scroll position across from the menu that
     * was visible to the one that becomes visible.
     */
    @Override
    public boolean showFixLeftDrawer(boolean show)
    {
        boolean rtnVal = false;
        if (canControlFixedSlideMenu()) {
            // The hamburger toggle is hidden while the fixed pane is shown, since the menu is
            // already on screen.
            setActionBarDisplayHomeAsDrawerToggleEnabled(show ? false : true);

            int firstVisiblePosition = -1;
            if (isFixLeftDrawerVisible() != show) {
                // Read before the superclass switches panes: when showing, from the sliding menu;
                // when hiding, from the fixed one. It stays -1 when nothing changes, so no
                // scrolling is done.
                firstVisiblePosition = (show ? mLeftSlideMenuFragment.getSlideMenuFirstVisiblePosition() : mFixLeftSlideMenuFragment.getSlideMenuFirstVisiblePosition());
            }
            rtnVal = super.showFixLeftDrawer(show);

            if (firstVisiblePosition != -1) {
                if(show){
                    // For example, with the sliding menu scrolled to position 5 and 20 items, the
                    // fixed menu is scrolled toward position 19 and then to 5.
                    mFixLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(mFixLeftSlideMenuFragment.getSlideMenuItemCount() - 1);
                    mFixLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(firstVisiblePosition);
                }else{
                    mLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(mLeftSlideMenuFragment.getSlideMenuItemCount() - 1);
                    mLeftSlideMenuFragment.smoothSlideMenuScrollToPosition(firstVisiblePosition);
                }
            }
        }
        return rtnVal;
    }

    /**
     * One-time setup for the two fragments: status-bar padding, standard items, refresh mode and
     * the first fixed-pane layout; it always returns true.
     */
    private boolean onSlideMenuFragmentReady() {
        boolean rtnVal = true;

        if (QCL_ScreenUtil.isStatusBarTranslucentEnabled(this)) {
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mLeftSlideMenuFragment.getFragmentView(), true);
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mFixLeftSlideMenuFragment.getFragmentView(), true);
        }

        // Add standard slide menu items
        addStandardSlideMenuItems();

        // Enable or disable refresh mode
        enableSlideMenuRefreshMode(isSlideMenuRefreshModeEnabled());

        if (canControlFixedSlideMenu()) {
            // Relayout mode and the first showFixLeftDrawer(true) happen only when the fixed pane
            // can be controlled at all.
            enableRelayoutActionMode(true);

            if (willFixSlideMenuDisplayOnLandscapeMode()) {
                showFixLeftDrawer(true);
            }
        }

        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(false);
        }

        setActionBarDisplayHomeAsDrawerToggleEnabled(true);

        // Rechecks orientation, so a fixed pane shown above while in portrait is hidden again
        // here.
        screenOrientation();

        return rtnVal;
    }

    /**
     * Both fragments must exist and report ready; methods that touch the fragments before this
     * point are guarded by this check.
     */
    private boolean isSlideMenuFragmentReady()
    {
        return (mLeftSlideMenuFragment != null && mFixLeftSlideMenuFragment!=null && mLeftSlideMenuFragment.isReady()&&mFixLeftSlideMenuFragment.isReady());
    }

    public void redrawSlideMenuItems()
    {
        mLeftSlideMenuFragment.redrawSlideMenuItems();
        mFixLeftSlideMenuFragment.redrawSlideMenuItems();
    }

    public SlideMenuItem getSlideMenuItemSelected()
    {
        return mLeftSlideMenuFragment.getSlideMenuItemSelected();
    }

    public SlideMenuItem getSlideMenuItemFromId(int id) {
        return mLeftSlideMenuFragment.getSlideMenuItemFromId(id);
    }

    /**
     * Selection is kept in the left fragment; the fixed fragment is only redrawn so it shows the
     * same highlight.
     */
    public void setSlideMenuItemSelected(int id)
    {
        mLeftSlideMenuFragment.setSlideMenuItemSelected(id);
        mFixLeftSlideMenuFragment.redrawSlideMenuItems();
    }

    /**
     * Clears the selection only in the left fragment; the fixed fragment is not redrawn here.
     */
    public void clearSlideMenuItemSelected() {
        mLeftSlideMenuFragment.clearSlideMenuItemSelected();
    }

    /**
     * Any exception from the three setters is printed and swallowed; once one setter throws, the
     * ones after it are skipped.
     */
    public void setAccountInfo(int iconResId, String title, String subtitle)
    {
        try {
            setAccountIconResId(iconResId);
            setAccountTitleInfo(title);
            setAccountSubtitleInfo(subtitle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only ids above zero are applied, so 0 or a negative id leaves the current icon on both
     * drawers.
     */
    public void setAccountIconResId(int iconResId)
    {
        if (iconResId > 0) {
            ImageView iv;
            if (mLeftDrawerFragment != null) {
                iv = (ImageView) mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_iv_account_icon);
                if (iv != null) {
                    iv.setImageResource(iconResId);
                }
            }
            if (mFixLeftDrawerFragment != null) {
                iv = (ImageView) mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_iv_account_icon);
                if (iv != null) {
                    iv.setImageResource(iconResId);
                }
            }
        }
    }

    /**
     * A null title leaves the existing text; an empty string clears it.
     */
    public void setAccountTitleInfo(String title)
    {
        TextView tv;

        if (title != null) {
            if (mLeftDrawerFragment != null) {
                tv = (TextView) mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_title);
                if (tv != null) {
                    tv.setText(title);
                }
            }
            if (mFixLeftDrawerFragment != null) {
                tv = (TextView) mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_title);
                if (tv != null) {
                    tv.setText(title);
                }
            }
        }
    }

    /**
     * Shows or hides the instant/backup switch in the left drawer fragment and the fixed slide
     * menu fragment. When shown, a defaultZone of 0 highlights instant with the left background,
     * and any other value highlights backup with the right one.
     */
    public void showInstantBackupSwitchArea(boolean show, int defaultZone)
    {
        if (mLeftDrawerFragment != null) {
            View llV = mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
            if(llV != null) {
                llV.setVisibility(show?View.VISIBLE:View.GONE);
            }
            if (show) {
                TextView tvInstant = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                // Click listeners are set before the null checks below, so these views must exist
                // in the layout whenever show is true.
                tvInstant.setOnClickListener(mOnSwitchToInstantClickListener);
                TextView tvBackup = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                tvBackup.setOnClickListener(mOnSwitchToBackupClickListener);
                if (llV != null) {
                    llV.setBackgroundResource(defaultZone == 0 ? R.drawable.ic_sidemenu_left : R.drawable.ic_sidemenu_right);
                }
                if (tvInstant != null) {
                    tvInstant.setTextColor(defaultZone == 0 ? Color.WHITE : getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(defaultZone == 0 ? getResources().getColor(R.color.qbu_color_slide_menu_text_disable) : Color.WHITE);
                }
            }
        }
        if (mFixLeftSlideMenuFragment != null) {
            View llV = mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
            if(llV != null) {
                llV.setVisibility(show ? View.VISIBLE:View.GONE);
            }
            if (show) {
                TextView tvInstant = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                tvInstant.setOnClickListener(mOnSwitchToInstantClickListener);
                TextView tvBackup = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                tvBackup.setOnClickListener(mOnSwitchToBackupClickListener);
                if (llV != null) {
                    llV.setBackgroundResource(defaultZone == 0 ? R.drawable.ic_sidemenu_left : R.drawable.ic_sidemenu_right);
                }
                if (tvInstant != null) {
                    tvInstant.setTextColor(defaultZone == 0 ? Color.WHITE : getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(defaultZone == 0 ? getResources().getColor(R.color.qbu_color_slide_menu_text_disable) : Color.WHITE);
                }
            }
        }
    }

    /**
     * A null subtitle leaves the existing text; both drawer fragments are dereferenced here
     * without a null check.
     */
    public void setAccountSubtitleInfo(String subtitle)
    {
        TextView tv;

        if (subtitle != null) {
            tv = (TextView) mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_subtitle);
            if (tv != null) {
                tv.setText(subtitle);
            }

            tv = (TextView) mFixLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_account_subtitle);
            if (tv != null) {
                tv.setText(subtitle);
            }

        }
    }

    /**
     * Appends at the end, using the left fragment's group count as the insert position.
     */
    protected boolean addSlideMenuItem(SlideMenuItem groupItem, boolean canGroupSelected)
    {
        return insertSlideMenuItem(mLeftSlideMenuFragment.getSlideMenuGroupItemCount(), groupItem, canGroupSelected);
    }

    protected boolean addSlideMenuItem(SlideMenuItem groupItem, List<SlideMenuItem> childItemList, boolean canGroupSelected)
    {
        return insertSlideMenuItem(mLeftSlideMenuFragment.getSlideMenuGroupItemCount(), groupItem, childItemList, canGroupSelected);
    }

    protected boolean insertSlideMenuItem(int groupItemIndex, SlideMenuItem groupItem, boolean canGroupSelected)
    {
        return insertSlideMenuItem(groupItemIndex, groupItem, null, canGroupSelected);
    }

    /**
     * The index may be from 0 to the current group count; the count itself means append. Returns
     * false for an index out of that range or a null group, and otherwise inserts into both
     * fragments.
     */
    protected boolean insertSlideMenuItem(int groupItemIndex, SlideMenuItem groupItem, List<SlideMenuItem> childItemList, boolean canGroupSelected)
    {
        boolean rtnVal = false;

        do {
            if (groupItemIndex < 0 || groupItemIndex > mLeftSlideMenuFragment.getSlideMenuGroupItemCount()) { break; }
            if (groupItem == null) { break; }

            List<SlideMenuItemInfo> childItemInfoList = null;
            SlideMenuFourSplitItem fourSplitItemInfo = null;

            // A null or empty child list gives a group with no children and no expand toggle.
            if (childItemList != null && childItemList.size() > 0) {
                childItemInfoList = new ArrayList<>();

                // Runs of four-split children are packed into shared rows while normal children
                // keep their own rows. With N as MAX_ITEM_COUNT, N four-split items in a row fill
                // one row and start a new one, and a normal item after fewer than N closes the
                // partial row before the normal item is added.
                for (int i = 0; i < childItemList.size(); i ++) {
                    SlideMenuItem item = childItemList.get(i);

                    // Four-split items are packed into rows of up to four
                    if (item.mItemType == SlideMenuItem.OBU_SM_ITEM_TYPE_FOUR_SPLIT) {
                        if (fourSplitItemInfo == null) {
                            fourSplitItemInfo = new SlideMenuFourSplitItem();
                        }
                        fourSplitItemInfo.add(item);

                        if (fourSplitItemInfo.itemCount() >= SlideMenuFourSplitItem.MAX_ITEM_COUNT) {
                            childItemInfoList.add(new SlideMenuItemInfo(SlideMenuItemInfo.TYPE_FOUR_SPLIT, fourSplitItemInfo));
                            fourSplitItemInfo = null;
                        }
                    } else {
                        if (fourSplitItemInfo != null) {
                            childItemInfoList.add(new SlideMenuItemInfo(SlideMenuItemInfo.TYPE_FOUR_SPLIT, fourSplitItemInfo));
                            fourSplitItemInfo = null;
                        }
                        childItemInfoList.add(new SlideMenuItemInfo(item));
                    }
                }

                // A partial four-split row left at the end of the list is added after the loop.
                if(fourSplitItemInfo!=null){
                    childItemInfoList.add(new SlideMenuItemInfo(fourSplitItemInfo));
                }
            }

            boolean hasChildren = (childItemInfoList != null && childItemInfoList.size() > 0);
            SlideMenuGroupItemInfo groupItemInfo = new SlideMenuGroupItemInfo(hasChildren, SlideMenuItemInfo.TYPE_NORMAL, groupItem, canGroupSelected);

            // The same group and child info objects go to both fragments, so group indices stay
            // the same in both.
            mLeftSlideMenuFragment.insertSlideMenuItem(groupItemIndex, groupItemInfo, childItemInfoList);
            mFixLeftSlideMenuFragment.insertSlideMenuItem(groupItemIndex, groupItemInfo, childItemInfoList);

            rtnVal = true;
        } while(false);

        return rtnVal;
    }

    /**
     * Both fragments are sorted with the same comparator, which keeps group positions aligned for
     * the toggle listener.
     */
    protected void sortSlideMenuItem(Comparator<Object> comparator)
    {
        mLeftSlideMenuFragment.sortGroupItem(comparator);
        mFixLeftSlideMenuFragment.sortGroupItem(comparator);
    }

    protected void removeSlideMenuItemById(int id) {
        mLeftSlideMenuFragment.removeSlideMenuItemById(id);
        mFixLeftSlideMenuFragment.removeSlideMenuItemById(id);
    }

    protected void removeSlideMenuGroupItem(int groupItemIndex)
    {
        mLeftSlideMenuFragment.removeSlideMenuGroupItem(groupItemIndex);
        mFixLeftSlideMenuFragment.removeSlideMenuGroupItem(groupItemIndex);
    }

    protected void removeSlideMenuChildItem(int groupItemIndex, int childItemIndex)
    {
        mLeftSlideMenuFragment.removeSlideMenuChildItem(groupItemIndex, childItemIndex);
        mFixLeftSlideMenuFragment.removeSlideMenuChildItem(groupItemIndex, childItemIndex);
    }

    protected void removeAllSlideMenuItems()
    {
        mLeftSlideMenuFragment.removeAllSlideMenuItems();
        mFixLeftSlideMenuFragment.removeAllSlideMenuItems();
    }

    /**
     * Adds the built-in entries in this fixed order, skipping those the subclass does not support;
     * each is appended after any groups already present.
     */
    private void addStandardSlideMenuItems()
    {
        int[] itemIds = {QBU_SM_ITEM_MANAGE_SHARED_LINK,
                QBU_SM_ITEM_BACKGROUND_TASK,
                QBU_SM_ITEM_DOWNLOAD_FOLDER,
                QBU_SM_ITEM_SETTINGS,
                QBU_SM_ITEM_ABOUT,
                QBU_SM_ITEM_CONTACT_SUPPORT,
                QBU_SM_ITEM_LOGOUT
        };

        for (int i = 0; i < itemIds.length; i ++) {
            if (isSlideMenuGroupItemSupported(itemIds[i])) {
                addStandardSlideMenuItem(itemIds[i]);
            }
        }
    }

    /**
     * Maps a built-in id to its label and appends it as a selectable group with no children; any
     * other id, including INSTANT and BACKUP, is ignored.
     */
    private void addStandardSlideMenuItem(int id)
    {
        int strId;

        switch (id)
        {
            case QBU_SM_ITEM_MANAGE_SHARED_LINK:
                strId = R.string.qbu_manage_shared_link;
                break;
            case QBU_SM_ITEM_BACKGROUND_TASK:
                strId = R.string.str_background_task;
                break;
            case QBU_SM_ITEM_DOWNLOAD_FOLDER:
                strId = R.string.localFolder;
                break;
            case QBU_SM_ITEM_SETTINGS:
                strId = R.string.settings;
                break;
            case QBU_SM_ITEM_ABOUT:
                strId = R.string.qbu_about;
                break;
            case QBU_SM_ITEM_CONTACT_SUPPORT:
                strId = R.string.qbu_contact_support;
                break;
            case QBU_SM_ITEM_LOGOUT:
                strId = R.string.logout;
                break;
            default:
                return;
        }

        SlideMenuItem slideMenuItem = new SlideMenuItem(id, getResources().getString(strId));
        addSlideMenuItem(slideMenuItem, true);
    }

    public int getSlideMenuGroupItemCount()
    {
        return mLeftSlideMenuFragment.getSlideMenuGroupItemCount();
    }

    /**
     * Expands or collapses the group in the left fragment first and tries the fixed fragment only
     * if that succeeds; returns true only if both succeed.
     */
    public boolean expandSlideMenuGroupItem(int groupItemIndex, boolean expand)
    {
        boolean rtnVal = false;

        do {
            if (!mLeftSlideMenuFragment.expandSlideMenuGroupItem(groupItemIndex, expand)) { break; }
            if (!mFixLeftSlideMenuFragment.expandSlideMenuGroupItem(groupItemIndex, expand)) { break; }
            rtnVal = true;

        } while(false);

        return rtnVal;
    }

    /**
     * Per-group failures are ignored, so a group that cannot expand does not stop the loop.
     */
    public void expandAllSlideMenuGroupItem(boolean expand)
    {
        final int count = getSlideMenuGroupItemCount();
        for (int groupItemIndex = 0; groupItemIndex < count; groupItemIndex ++) {
            expandSlideMenuGroupItem(groupItemIndex, expand);
        }
    }

    /**
     * Hook for a click on an item's extra button; it receives the button id stored on the item.
     */
    protected void onSlideMenuItemButtonClick(SlideMenuItem item, int btnId) {
    }

    /**
     * In dimmed mode only the toggle is updated, shown unless the left drawer is locked closed.
     * Otherwise the fixed pane is shown only in landscape with the landscape flag set, and the
     * toggle is hidden whenever the fixed pane is visible.
     */
    protected void screenOrientation()
    {
        if (isSystemBarDimmedModeEnabled()) {
            setActionBarDisplayHomeAsDrawerToggleEnabled(isLeftDrawerClosedLocked() ? false : true);

        } else {
            if (canControlFixedSlideMenu()) {
                showFixLeftDrawer(willFixSlideMenuDisplayOnLandscapeMode() && QCL_ScreenUtil.isLandscapeMode(this));
            }

            setActionBarDisplayHomeAsDrawerToggleEnabled(isFixLeftDrawerVisible() ? false : true);
        }
    }

    public boolean willFixSlideMenuDisplayOnLandscapeMode()
    {
        return mWillFixSlideMenuDisplayOnLandscapeMode;
    }

    /**
     * Changes take effect at once only in landscape after setup; in portrait the fixed pane stays
     * hidden whatever the flag says.
     */
    public void displayFixSlideMenuOnLandscapeMode(boolean enable)
    {
        mWillFixSlideMenuDisplayOnLandscapeMode = enable;
        if (isSlideMenuFragmentReady() && QCL_ScreenUtil.isLandscapeMode(this)) {
            screenOrientation();
        }
    }

    public boolean isSlideMenuRefreshModeEnabled()
    {
        return mIsSlideMenuRefreshModeEnabled;
    }

    /**
     * Before the fragments are ready this only stores the flag, which onSlideMenuFragmentReady
     * later applies to both fragments.
     */
    public void enableSlideMenuRefreshMode(boolean enable)
    {
        mIsSlideMenuRefreshModeEnabled = enable;

        if (isSlideMenuFragmentReady()) {
            mLeftSlideMenuFragment.enableSlideMenuRefresh(enable, mOnSwipeRefresh);
            mFixLeftSlideMenuFragment.enableSlideMenuRefresh(enable, mOnSwipeRefresh);
        }
    }

    /**
     * Does nothing unless refresh mode is enabled; passing false stops the animation on both
     * fragments.
     */
    public void startSlideMenuRefreshAnimation(boolean refresh)
    {
        if (isSlideMenuRefreshModeEnabled()) {
            mLeftSlideMenuFragment.startSlideMenuRefreshAnimation(refresh);
            mFixLeftSlideMenuFragment.startSlideMenuRefreshAnimation(refresh);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnSwipeRefresh = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh()
        {
            // The spinner is started on both menus before the subclass is asked to reload;
            // stopping it is left to a later call with false.
            startSlideMenuRefreshAnimation(true);
            onAskToRefreshSlideMenuContent();
        }
    };

    /**
     * Hook for a pull-to-refresh on either menu; it runs after the refresh animation has started.
     */
    protected void onAskToRefreshSlideMenuContent() {
    }

    /**
     * Handles a tap on any menu row: it finds the tapped item, calls the subclass, updates the
     * selection, then schedules processDelaySlideMenuClick.
     */
    private View.OnClickListener mOnSlideMenuItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SlideMenuItemInfo itemInfo = (SlideMenuItemInfo)v.getTag();
            SlideMenuItem item;

            if (itemInfo == null) { return; }

            int indexSelected;
            // Group and normal rows always map to index 0; four-split rows map the tapped cell's
            // view id to index 0 to 3, and taps on any other view are ignored.
            if ((itemInfo instanceof SlideMenuGroupItemInfo) || (itemInfo.getType() == SlideMenuItemInfo.TYPE_NORMAL)) {
                indexSelected = 0;
                item = (SlideMenuItem)itemInfo.getItemAttached();

            } else {
                int id = v.getId();
                if (id == R.id.qbu_tv_item_1) {
                    indexSelected = 0;
                } else if (id == R.id.qbu_tv_item_2) {
                    indexSelected = 1;
                } else if (id == R.id.qbu_tv_item_3) {
                    indexSelected = 2;
                } else if (id == R.id.qbu_tv_item_4) {
                    indexSelected = 3;
                } else {
                    return;
                }

                SlideMenuFourSplitItem splitItem = (SlideMenuFourSplitItem) itemInfo.getItemAttached();
                item = splitItem.get(indexSelected);
            }

            SlideMenuItemInfo slideMenuItemInfoSelected = mLeftSlideMenuFragment.getSlideMenuItemInfoSelected();
            // Tapping the entry that is already selected, at the same index, does nothing; another
            // cell in the same four-split row still goes through.
            if (itemInfo != null && itemInfo == slideMenuItemInfoSelected) {
                if (slideMenuItemInfoSelected.getIndexSelected() == indexSelected){
                    return;
                }
            }

            // A group that cannot be selected is only reported to the subclass; the drawer stays
            // open, the selection is unchanged, and the delayed callback still runs below.
            if((itemInfo instanceof SlideMenuGroupItemInfo) && !((SlideMenuGroupItemInfo)itemInfo).canBeSelected()){
                onSlideMenuItemClick(item);

            }else {
                if(isLeftDrawerOpened()) {
                    openLeftDrawer(false);
                }

                // Slide menu item is selected
                if (onSlideMenuItemClick(item)) {
                    mLeftSlideMenuFragment.slideMenuItemSelectChanged(itemInfo, indexSelected);
                    mFixLeftSlideMenuFragment.redrawSlideMenuItems();
                }
            }
            if (mSlideMenuClickProcessDelay != null) {
                // Clearing pending callbacks means quick repeated taps produce a single delayed
                // call: for two taps 100 ms apart, only the second tap's item reaches
                // processDelaySlideMenuClick.
                mSlideMenuClickProcessDelay.removeCallbacksAndMessages(null);
            } else {
                mSlideMenuClickProcessDelay = new Handler();
            }
            final SlideMenuItem finalItem = item;
            // With the fixed pane in landscape the callback is posted with no delay; otherwise it
            // waits QBU_SM_CLICKPROCESS_DELAY_TIME (300 ms) after the drawer close started above.
            if(mWillFixSlideMenuDisplayOnLandscapeMode && QCL_ScreenUtil.isLandscapeMode(QBU_MainFrameWithSlideMenu.this)){
                mSlideMenuClickProcessDelay.post(new Runnable() {
                    @Override
                    public void run() {
                        processDelaySlideMenuClick(finalItem);
                    }
                });
            }else {
                mSlideMenuClickProcessDelay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processDelaySlideMenuClick(finalItem);
                    }
                }, QBU_SM_CLICKPROCESS_DELAY_TIME);
            }
        }
    };

    /**
     * Hook run after every handled tap, whatever onSlideMenuItemClick returned, with the item that
     * was tapped.
     */
    protected void processDelaySlideMenuClick(SlideMenuItem item){

    }

    private View.OnClickListener mOnSlideMenuItemButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SlideMenuItemInfo itemInfo = (SlideMenuItemInfo)v.getTag();
            if (itemInfo != null) {
                // Only group and normal rows forward button taps; taps in four-split rows and rows
                // with no attached item are ignored.
                if ((itemInfo instanceof SlideMenuGroupItemInfo) || (itemInfo.getType() == SlideMenuItemInfo.TYPE_NORMAL)) {
                    SlideMenuItem item = (SlideMenuItem)itemInfo.getItemAttached();
                    if (item != null) {
                        onSlideMenuItemButtonClick(item, item.mBtnId);
                    }
                }
            }
        }
    };

    private View.OnClickListener mOnToggleGroupClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag must be a group info, since the cast is not checked; groups without children
            // are ignored.
            SlideMenuGroupItemInfo itemInfo = (SlideMenuGroupItemInfo)v.getTag();

            if (itemInfo.hasChild()) {
                // The position comes from the left fragment and is used for both, which works
                // because both hold groups in the same order.
                int groupPosition = mLeftSlideMenuFragment.getSlideMenuGroupItemPosition(itemInfo);
                if (groupPosition >= 0) {
                    mLeftSlideMenuFragment.toggleExpandSlideMenuGroupItem(groupPosition);
                    mFixLeftSlideMenuFragment.toggleExpandSlideMenuGroupItem(groupPosition);
                }
            }
        }
    };
    private View.OnClickListener mOnSwitchToInstantClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Highlights instant on both menus, then reports a synthetic INSTANT item straight to
            // onSlideMenuItemClick, without changing the selection or posting a delayed callback.
            if (mLeftDrawerFragment != null) {
                View llV = mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
                if(llV != null){
                    llV.setBackgroundResource(R.drawable.ic_sidemenu_left);
                }
                TextView tvInstant = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                TextView tvBackup = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                if (tvInstant != null) {
                    tvInstant.setTextColor(Color.WHITE);
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
            }

            if (mFixLeftSlideMenuFragment != null) {
                View llV = mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
                if(llV != null){
                    llV.setBackgroundResource(R.drawable.ic_sidemenu_left);
                }
                TextView tvInstant = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                TextView tvBackup = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                if (tvInstant != null) {
                    tvInstant.setTextColor(Color.WHITE);
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
            }
            // The item has empty text and is not stored in any menu; only its id tells the
            // subclass which side was chosen.
            SlideMenuItem item = new SlideMenuItem(QBU_SM_ITEM_INSTANT,"","",false);
            onSlideMenuItemClick(item);
        }
    };

    private View.OnClickListener mOnSwitchToBackupClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Mirror of the instant listener: highlights backup on both menus and reports a
            // synthetic BACKUP item to onSlideMenuItemClick.
            if (mLeftDrawerFragment != null) {
                View llV = mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
                if(llV != null){
                    llV.setBackgroundResource(R.drawable.ic_sidemenu_right);
                }
                TextView tvInstant = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                TextView tvBackup = (TextView)mLeftDrawerFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                if (tvInstant != null) {
                    tvInstant.setTextColor(getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(Color.WHITE);
                }
            }

            if (mFixLeftSlideMenuFragment != null) {
                View llV = mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_ll_online_backup_switch_container);
                if(llV != null){
                    llV.setBackgroundResource(R.drawable.ic_sidemenu_right);
                }
                TextView tvInstant = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_instant);
                TextView tvBackup = (TextView)mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_tv_backup);
                if (tvInstant != null) {
                    tvInstant.setTextColor(getResources().getColor(R.color.qbu_color_slide_menu_text_disable));
                }
                if (tvBackup != null) {
                    tvBackup.setTextColor(Color.WHITE);
                }
            }
            SlideMenuItem item = new SlideMenuItem(QBU_SM_ITEM_BACKUP,"","",false);
            onSlideMenuItemClick(item);
        }
    };

    /**
     * Returning true makes the tapped entry the selected one; false leaves the selection
     * unchanged.
     */
    protected abstract boolean onSlideMenuItemClick(SlideMenuItem item);
    protected abstract int getItemBackgroundResId();
    protected abstract int getItemSelectedBackgroundResId();
    /**
     * Asked once for each standard id during setup; returning false leaves that entry out of both
     * menus.
     */
    protected abstract boolean isSlideMenuGroupItemSupported(int id);
    /**
     * Returning true allows the fixed pane on any screen; false limits it to large screens.
     */
    protected abstract boolean enableSlideMenuManualControl();
    /**
     * Compared with the id of the server in each connection broadcast to decide whether the
     * account text is updated.
     */
    protected abstract String getCurrentServerUniqueID();
    protected String getCurrentDisplayConnect(QCL_Server server){
        String displayConnect = "";
        if(server != null){
            displayConnect = server.getHost();
        }
        try {
            if(server != null && server.getLastConnectAddr()!=null && !server.getLastConnectAddr().isEmpty()){
                displayConnect = server.getLastConnectAddr();
                if (displayConnect != null && !displayConnect.isEmpty()) {
                    if (displayConnect.equals("127.0.0.1")) {
                        displayConnect = getString(R.string.str_connect_via_cloudlink);

                    } else if (server.isTVRemoteByAuto() && QCL_BoxServerUtil.isTASDevice() && displayConnect.equals(QCL_Server.QTS_HOST)) {
                        displayConnect = QCL_BoxServerUtil.QTS_HOSTIP;
                    }
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return displayConnect;
    }
}
