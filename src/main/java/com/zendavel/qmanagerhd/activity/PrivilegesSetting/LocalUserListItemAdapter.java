/*
 * Backs a list of local users shown as LocalUserListItem rows, keeping the users in order along
 * with a map from position to a selected flag. getView rebinds each row's data, edit mode and
 * listener. Each row's menu actions are relayed through an inner listener to the one given at
 * construction. Items are only ever appended, through the constructors or setViewList, and null
 * entries are skipped so positions stay contiguous.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalUserListItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private ArrayList<SYSPrivilegeSettingUserInfo> mItemList = new ArrayList<SYSPrivilegeSettingUserInfo>();
    /**
     * Keys are list positions 0 to size-1; enqueue and clearData keep one entry per item, so
     * checkItemIsSelected finds a value for each of them.
     */
    private Map<Integer, Boolean> mIsSelectedItem = new HashMap<Integer, Boolean>();

    private LocalUserListItem.ActionNotifyListener mListener;

    private Context mContext;

    private Boolean mEditModeTurnOn = false;

    public LocalUserListItemAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LocalUserListItemAdapter(Context context, ArrayList<SYSPrivilegeSettingUserInfo> itemList) {
        this(context);
        this.enqueue(itemList);
    }

    public LocalUserListItemAdapter(Context context,
                                    ArrayList<SYSPrivilegeSettingUserInfo> itemList,
                                     LocalUserListItem.ActionNotifyListener actionNotifyListener) {
        this(context, itemList);

        mListener = actionNotifyListener;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, which works because every row comes from the same
     * layout; the row is always rebound, so data left from its previous position is replaced.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalUserListItem listItem;
        SYSPrivilegeSettingUserInfo data = mItemList.get(position);

        if (convertView == null) {
            listItem = (LocalUserListItem)mInflater.inflate(R.layout.widget_privileges_setting_localuserlist_item, null, false);
        } else {
            listItem = (LocalUserListItem)convertView;
        }

        listItem.setEditMode(mEditModeTurnOn);
        listItem.setData(data, position);
        // A new relay is created on each bind; it reads mListener when an action fires, so with a
        // null mListener actions are simply dropped.
        listItem.setActionNotifyListener(new ItemActionNotifyListener());

        return listItem;
    }

    /**
     * Appends rather than replaces: passing a two-user list to an adapter that holds three users
     * gives five items.
     */
    public void setViewList(ArrayList<SYSPrivilegeSettingUserInfo> itemList) {
        this.enqueue(itemList);
    }

    public ArrayList<SYSPrivilegeSettingUserInfo> getViewList() {
        return mItemList;
    }

    /**
     * Switching edit mode on or off resets every selection to false.
     */
    public void setEditModeTurnOn(boolean turnOn) {
        mEditModeTurnOn = turnOn;
        clearData();
    }

    /**
     * Has no effect unless edit mode is on.
     */
    public void setSelectAll(boolean selectAll) {
        if (mEditModeTurnOn) {
            for (int i = 0; i < mItemList.size(); i++) {
                mIsSelectedItem.put(i, selectAll);
            }
        }
    }

    /**
     * Unboxes the stored flag; a position with no entry gives null, and unboxing that throws.
     */
    public boolean checkItemIsSelected(int position) {
        return mIsSelectedItem.get(position);
    }

    private void clearData() {
        for (int i = 0; i < mItemList.size(); i++) {
            mIsSelectedItem.put(i, false);
        }
    }

    class ItemActionNotifyListener implements LocalUserListItem.ActionNotifyListener {
        @Override
        public void actionExecuted(int command, int position, SYSPrivilegeSettingUserInfo fileData) {
            if (mListener != null) {
                mListener.actionExecuted(command, position, fileData);
            }
        }
    }

    /**
     * New entries take indexes starting from the current size: with 3 items and input [a, null,
     * b], a goes to index 3 and b to index 4, and each is marked unselected.
     */
    private void enqueue(ArrayList<SYSPrivilegeSettingUserInfo> itemList) {
        if (itemList != null) {
            int index = mItemList.size();

            for (SYSPrivilegeSettingUserInfo item : itemList) {
                if (item != null) {
                    mItemList.add(item);

                    mIsSelectedItem.put(index, false);

                    index++;
                }
            }
        }
    }
}
