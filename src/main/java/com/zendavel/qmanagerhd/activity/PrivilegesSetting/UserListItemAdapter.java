/*
 * Backs the user list with HashMap rows drawn as UserListItem views. It also keeps a map from row
 * position to selected state, which edit mode and select-all write. Actions chosen in a row's
 * popup travel through ItemActionNotifyListener to the listener passed in at construction.
 * setViewList appends to the existing rows, and no method here calls notifyDataSetChanged, so the
 * caller triggers redraws.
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

public class UserListItemAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Selected state keyed by row position, filled with false for each row that enqueue adds.
	 */
	private Map<Integer, Boolean> mIsSelectedItem = new HashMap<Integer, Boolean>();
	private UserListItem.ActionNotifyListener mListener;
	private Boolean mEditModeTurnOn = false;
		
	public UserListItemAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public UserListItemAdapter(Context context, ArrayList<HashMap<String, Object>> itemList){
		this(context);
		enqueue(itemList);	
	}
	
	public UserListItemAdapter(Context context,  ArrayList<HashMap<String, Object>> itemList, UserListItem.ActionNotifyListener listener){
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
		UserListItem item;
		if(convertView == null){
			// Inflated with no parent, so the layout root must be a UserListItem for this cast to
			// succeed.
			item = (UserListItem) mInflater.inflate(R.layout.widget_privileges_setting_userlist_item, null, false);
		}else{
			item = (UserListItem) convertView;
		}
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
	 * Switching edit mode in either direction clears every row's selection back to false.
	 */
	public void setEditModeTurnOn(boolean turnOn){
		this.mEditModeTurnOn = turnOn;
		clearData();
	}
	
	public void setSelectAll(boolean isCheck){
		// Only in edit mode does select-all change anything.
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
	 * Appends rather than replaces. Keys continue from the current row count, so with 2 rows and 3
	 * new non-null maps, keys 2, 3 and 4 are set to false.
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
	
	class ItemActionNotifyListener implements UserListItem.ActionNotifyListener{
		@Override
		public void actionExecuted(int cmd, int pos, HashMap<String, Object> data) {
			// Forwarded as it is. With no outer listener set, the action is dropped.
			if(mListener != null){
				mListener.actionExecuted(cmd, pos, data);
			}
		}
	}

}
