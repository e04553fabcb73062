/*
 * Feeds a list view with one permission row per UsersAndGroupsPermissionInfo, kept in its own list
 * in the order given. getView binds each row through setData with the entry at that position and
 * the shared folder name, and gives the row a fresh inner listener. When a radio button in a row
 * is clicked, that listener copies the row's preview and permission into the list entry at the
 * row's position. It then forwards the event to the optional outer listener from the third
 * constructor. The folder name should be set before rows are bound, since every bind reads it.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;

public class UsersAndGroupsPermissionAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * Backing list for all rows; it only grows, by appending through enqueue.
	 */
	private ArrayList<UsersAndGroupsPermissionInfo> mItemList = new ArrayList<UsersAndGroupsPermissionInfo>();
	private UsersAndGroupsPermissionItem.SelectedListener mSelectedListener = null;
	private String mSharedFolderName = null;
	
	private int mPosition;
	public String getmSharedFolderName() {
		return mSharedFolderName;
	}

	public void setmSharedFolderName(String mSharedFolderName) {
		this.mSharedFolderName = mSharedFolderName;
	}

	public UsersAndGroupsPermissionAdapter(Context context) {
		this.mContext = context;
		// The inflater is fetched once here and reused for every new row in getView.
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public UsersAndGroupsPermissionAdapter(Context context, ArrayList<UsersAndGroupsPermissionInfo> viewList) {
		this(context);
		enqueue(viewList);
	}
	

	public UsersAndGroupsPermissionAdapter(Context context, ArrayList<UsersAndGroupsPermissionInfo> viewList, UsersAndGroupsPermissionItem.SelectedListener listener) {
		this(context, viewList);
		mSelectedListener = listener;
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
		// The row id is just its index, so ids shift when entries are added.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position must lie in 0..getCount()-1, or the list lookup throws.
		UsersAndGroupsPermissionInfo data = mItemList.get(position);

		UsersAndGroupsPermissionItem listItem;
		// Only a null convertView is inflated; a recycled row is cast and rebound, so the layout's
		// root must be an UsersAndGroupsPermissionItem.
		if(convertView == null) {
			listItem = 
				(UsersAndGroupsPermissionItem)mInflater.inflate(R.layout.widget_privileges_setting_users_and_groups_permission_item, null, false);
		}
		else {
			listItem = (UsersAndGroupsPermissionItem)convertView;
		}
		
		// Every bind overwrites the row's data, position and labels, so a recycled row shows the
		// entry at this position.
		listItem.setData(mContext, data, position, mSharedFolderName);
		listItem.setSelectedListener(new ListItemSelectedListener());

		mPosition = position;
		return listItem;
	}
	
	/**
	 * Appends rather than replaces: setting [a, b] and then [c] leaves three rows.
	 */
	public void setViewList(ArrayList<UsersAndGroupsPermissionInfo> viewList) {
		enqueue(viewList);
	}
	
	/**
	 * Returns the live list, so callers see the permission changes made by row clicks.
	 */
	public ArrayList<UsersAndGroupsPermissionInfo> getViewList() {
		return mItemList;
	}
	
	
	/**
	 * Null lists and null entries are skipped, so getCount counts only real entries.
	 */
	private void enqueue(ArrayList<UsersAndGroupsPermissionInfo> viewList) {
		if(viewList != null) {
			for(UsersAndGroupsPermissionInfo item : viewList) {
				if(item != null) {
					mItemList.add(item);
				}
			}
		}
	}

	
	class ListItemSelectedListener implements UsersAndGroupsPermissionItem.SelectedListener {

		public void notifyItemSelected( UsersAndGroupsPermissionItem view ) {
			// The row's position is the one from its last bind, so this index names the entry it
			// shows.
			int position = view.getPosition();
			
			// The row holds the same Info object as this entry, so these writes store the values
			// its click handler has already set.
			mItemList.get(position).preview = view.getPreview();
			mItemList.get(position).permission = view.getPermission();
			
			if(mSelectedListener != null) {
				mSelectedListener.notifyItemSelected(view);
			}
		}
	}

}
