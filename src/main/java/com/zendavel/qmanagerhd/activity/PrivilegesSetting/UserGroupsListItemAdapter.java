/*
 * Backs the user group list with HashMap rows drawn as UserGroupsListItem views. It also keeps a
 * map from row position to selected state, which edit mode and select-all write. Row actions from
 * each view pass through ItemActionNotifyListener to the listener given at construction.
 * setViewList appends to the existing rows. Neither it nor the selection setters call
 * notifyDataSetChanged, so redrawing is left to the caller.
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

public class UserGroupsListItemAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
	private Map<Integer, Boolean> mIsSelectedItem = new HashMap<Integer, Boolean>();
	private UserGroupsListItem.ActionNotifyListener mListener;
	private Boolean mEditModeTurnOn = false;
		
	public UserGroupsListItemAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public UserGroupsListItemAdapter(Context context, ArrayList<HashMap<String, Object>> itemList){
		this(context);
		enqueue(itemList);	
	}
	
	public UserGroupsListItemAdapter(Context context,  ArrayList<HashMap<String, Object>> itemList, UserGroupsListItem.ActionNotifyListener listener){
		this(context, itemList);
		mListener = listener;
	}
	

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> data = mItemList.get(position);
		UserGroupsListItem item;
		if(convertView == null){
			item = (UserGroupsListItem) mInflater.inflate(R.layout.widget_privileges_setting_user_groups_list_item, null, false);
		}else{
			item = (UserGroupsListItem) convertView;
		}
		// The current edit mode is pushed into every bound row, so recycled views pick up the
		// latest setting.
		item.setEditMode(mEditModeTurnOn);
		item.setData(data, position);
		item.setActionNotifyListener(new ItemActionNotifyListener());
		return item;
	}
	
	public void setViewList(ArrayList<HashMap<String, Object>> itemList){
		enqueue(itemList);
	}
	
	public ArrayList<HashMap<String, Object>> getViewList(){
		return mItemList;
	}
	
	/**
	 * Turning edit mode on or off resets the selection of every current row to false.
	 */
	public void setEditModeTurnOn(boolean turnOn){
		this.mEditModeTurnOn = turnOn;
		clearData();
	}
	
	public void setSelectAll(boolean isCheck){
		// Select-all has no effect outside edit mode.
		if(mEditModeTurnOn){
			for(int i=0; i < mItemList.size(); i++){
				mIsSelectedItem.put(i, isCheck);
			}
		}
	}
	
	public boolean checkItemIsSelected(int position){
		return mIsSelectedItem.get(position);
	}
	
	private void clearData(){
		for(int i=0; i < mItemList.size(); i++){
			mIsSelectedItem.put(i,  false);
		}
	}
	
	/**
	 * Appends to the current rows. Numbering starts at the current size, so new keys follow on:
	 * with 3 rows and 2 new non-null maps, keys 3 and 4 are added as false.
	 */
	private void enqueue(ArrayList<HashMap<String, Object>> itemList){

		if(itemList != null){
			int pos=mItemList.size();
			for(HashMap<String, Object> data:itemList){
				if(data != null){
					mItemList.add(data);
					mIsSelectedItem.put(pos, false);
					pos++;
				}
			}
		}
		
	}
	
	class ItemActionNotifyListener implements UserGroupsListItem.ActionNotifyListener{
		@Override
		public void actionExecuted(int cmd, int pos, HashMap<String, Object> data) {
			// Passed on unchanged. With no outer listener, the action is dropped.
			if(mListener != null){
				mListener.actionExecuted(cmd, pos, data);
			}
		}
	}

}
