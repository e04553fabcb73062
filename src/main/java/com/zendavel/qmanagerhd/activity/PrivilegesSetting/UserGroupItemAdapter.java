/*
 * Feeds a list of UserGroupInfo rows into UserGroupItem views and keeps a map from row position to
 * checked state alongside them. enqueue rebuilds both the list and the map. It pre-checks the
 * everyone group, aid_inet when the session server is a TV remote server, groups already marked
 * selected, and groups with admin permission. getView binds each row and routes checkbox changes
 * through ListItemSelectedListener, which updates the map, redraws the list and forwards the event
 * to the optional outer listener. setSelectAll flips the other rows and leaves everyone, TV
 * aid_inet and admin groups as they are.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserGroupItemAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<UserGroupInfo> mItemList = new ArrayList<UserGroupInfo>();
	/**
	 * Checked state keyed by row position. The keys line up with mItemList indexes because enqueue
	 * counts only the non-null entries it actually adds.
	 */
	private Map<Integer, Boolean> mIsSelectedItem = new HashMap<Integer, Boolean>();
	private UserGroupItem.SelectedListener mSelectedListener;
		
	public UserGroupItemAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public UserGroupItemAdapter(Context context, ArrayList<UserGroupInfo> itemList){
		this(context);
		enqueue(itemList);	
	}
	
	public UserGroupItemAdapter(Context context, ArrayList<UserGroupInfo> itemList, UserGroupItem.SelectedListener selectedListener){
		this(context, itemList);
		mSelectedListener = selectedListener;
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
		UserGroupInfo data = mItemList.get(position);
		UserGroupItem item;
		if(convertView == null){
			// Inflated with no parent, so the layout root must be a UserGroupItem for this cast to
			// succeed.
			item = (UserGroupItem) mInflater.inflate(R.layout.widget_privileges_setting_edit_user_group_item, null, false);
		}else{
			item = (UserGroupItem) convertView;
		}
		item.setData(data, position);
		// A listener is attached on every bind, so a recycled view reports its changes into this
		// adapter's map at the position set just above.
		item.setSelectedListener(new ListItemSelectedListener());
		// The checkbox is driven by the map rather than by UserGroupInfo.groupSelected, so a row
		// the user toggled keeps that state when it is rebound.
		item.setItemChecked(mIsSelectedItem.get(position));
		return item;
	}
	
	public void setViewList(ArrayList<UserGroupInfo> itemList){
		enqueue(itemList);
	}
	
	public ArrayList<UserGroupInfo> getViewList(){
		return mItemList;
	}
	
	public void setSelectAll(boolean isCheck){
		for(int i=0; i < mItemList.size(); i++){
			DebugLog.log(" groupName = "+mItemList.get(i).groupName);
			DebugLog.log(" permission = "+mItemList.get(i).adminPermission);
			// The everyone group, aid_inet on TV remote servers and admin groups keep their selection
			if(!mItemList.get(i).groupName.equals("everyone") && (!Dashboard.mSession.getServer().isTVRemoteServer() || !mItemList.get(i).groupName.equals("aid_inet")) && !mItemList.get(i).adminPermission){
				// Both the model flag and the map are written, so the list returned by getViewList
				// agrees with what is drawn.
				mItemList.get(i).groupSelected = isCheck;
				mIsSelectedItem.put(i, isCheck);
			}
		}	
		notifyDataSetChanged();
	}
	
	public boolean checkItemIsSelected(int position){
		return mIsSelectedItem.get(position);
	}
	
	/**
	 * Replaces rather than appends, because both collections are cleared first. A null list leaves
	 * the adapter empty and skips the redraw call.
	 */
	private void enqueue(ArrayList<UserGroupInfo> itemList){
		int pos = 0;
		mItemList.clear();
		mIsSelectedItem.clear();
		if(itemList != null){
			for(UserGroupInfo data : itemList){
				if(data != null){
					mItemList.add(data);
					// A group named "aid_inet" is forced on only when the session server is a TV
					// remote server. On other servers it follows groupSelected and adminPermission
					// like any other group.
					if(data.groupName.equals("everyone") || (Dashboard.mSession.getServer().isTVRemoteServer() && data.groupName.equals("aid_inet")) || data.groupSelected || data.adminPermission){
						mIsSelectedItem.put(pos, true);
					}else{
						mIsSelectedItem.put(pos, false);
					}
					pos++;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	class ListItemSelectedListener implements UserGroupItem.SelectedListener{
		@Override
		public void notifyItemSelected(UserGroupItem item) {
			// The item supplies its own position and current checked state, and that pair
			// overwrites the stored value for the row.
			mIsSelectedItem.put(item.getPosition(), item.checkItemSelected());
			notifyDataSetChanged();
			if(mSelectedListener != null){
				mSelectedListener.notifyItemSelected(item);
			}
		} 	
	}

}
