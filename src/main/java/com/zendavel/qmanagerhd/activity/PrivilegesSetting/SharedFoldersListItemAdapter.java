/*
 * Backs a list of shared folder rows with a list of data maps and a map of selection flags keyed
 * by position. getView binds each map to a SharedFoldersListItem, reusing a recycled row when
 * given one. It relays that row's commands to the listener passed to the constructor. New data is
 * only ever appended, and each item gets a false selection flag under its index.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharedFoldersListItemAdapter extends BaseAdapter {
	
	private ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Keys are list positions, kept in step with mItemList by enqueue.
	 */
	private Map<Integer, Boolean> mIsSelectedItem = new HashMap<Integer, Boolean>();
	private LayoutInflater mInflater;
	private SharedFoldersListItem.ActionNotifyListener mListener;
	private Context mContext = null;
	
	private Boolean mEditModeTurnOn = false;
	
	public SharedFoldersListItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SharedFoldersListItemAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this(context);
		enqueue(list);
	}
	
	public SharedFoldersListItemAdapter(Context context, ArrayList<HashMap<String, Object>> list, SharedFoldersListItem.ActionNotifyListener listener) {
		this(context, list);
		this.mListener = listener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast straight to SharedFoldersListItem, so only this adapter's own rows
		// are expected back for reuse.
		HashMap<String, Object> data = mItemList.get(position);
		SharedFoldersListItem listItem;
		if (convertView == null) {
			listItem = (SharedFoldersListItem)mInflater.inflate(R.layout.widget_privileges_setting_shared_folder_list_item, null, false);
		} else {
			listItem = (SharedFoldersListItem)convertView;
		}
		listItem.setEditMode(mEditModeTurnOn);		
		listItem.setData(data,position);
		
		// A new relay is attached on every bind; it forwards to mListener, so a null mListener
		// drops all commands.
		listItem.setActionNotifyListener(new ItemActionNotifyListener());
		return listItem;
	}
	
	/**
	 * Appends rather than replaces: calling it twice with the same three maps yields six rows.
	 */
	public void setViewList(ArrayList<HashMap<String, Object>> list) {
		enqueue(list);
	}
	
	/**
	 * Returns the adapter's own list, so changes made to it change what getCount and getView see.
	 */
	public ArrayList<HashMap<String, Object>> getViewList() {
		return mItemList;
	}
	
	/**
	 * Switching edit mode either way resets every selection flag to false.
	 */
	public void setEditModeTurnOn(boolean turnOnEditMode) {
		mEditModeTurnOn = turnOnEditMode;
		clearData();
	}
	

	
	/**
	 * Has no effect outside edit mode.
	 */
	public void setSelectAll(boolean select) {
		if (mEditModeTurnOn) {
			for(int i=0; i<mItemList.size(); i++)
				mIsSelectedItem.put(i, select);
		}
	}
	
	public boolean checkItemIsSelected(int position) {
		return mIsSelectedItem.get(position);
	}

	class ItemActionNotifyListener implements SharedFoldersListItem.ActionNotifyListener {

		@Override
		public void actionExecuted(int command, int position, HashMap<String, Object> data) {
			if (mListener != null)
				mListener.actionExecuted(command, position, data);
		}
	}
	
	private void clearData()
	{
		for(int i=0; i<mItemList.size(); i++)
			mIsSelectedItem.put(i, false);
	}

	/**
	 * Null lists and null items are skipped. For example, appending [a, null, b] to two existing
	 * items adds a and b at positions 2 and 3, each with flag false.
	 */
	private void enqueue(ArrayList<HashMap<String, Object>> list) {
		if(list != null) {
			// selection keys follow the positions in mItemList
			int i = mItemList.size();
			for(HashMap<String, Object> item:list)
			{
				if(item != null)
				{
					mItemList.add(item);
					mIsSelectedItem.put(i, false);
					i++;
				}
			}
		}
	}

}
