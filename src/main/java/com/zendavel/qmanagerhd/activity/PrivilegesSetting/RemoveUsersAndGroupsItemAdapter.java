/*
 * Backs a list of user and group rows that can be checked for removal. The adapter keeps the rows
 * in mItemList and a parallel map from row position to checked state. getView binds each recycled
 * row and reads its check mark from that map. Checks made on a row come back through
 * ListItemSelectedListener, which updates the map, redraws and forwards the row to the caller's
 * listener. Loading a new list through setViewList or a constructor rebuilds both collections
 * together, so their positions stay aligned.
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

public class RemoveUsersAndGroupsItemAdapter extends BaseAdapter 
{
	private Context								mContext		= null;
	private LayoutInflater 						mInflater		= null;
	private ArrayList<UserGroupInfo> 			mItemList 		= new ArrayList<UserGroupInfo>();
	private RemoveUsersAndGroupsItem.SelectedListener 	mSelectedListener 	= null;
	/**
	 * Checked state per row, keyed by index in mItemList rather than by item. It is filled from
	 * groupSelected in enqueue and updated by setSelectAll and row clicks.
	 */
	private Map<Integer,Boolean> 				mIsSelectedItem	= new HashMap<Integer,Boolean>();

	public RemoveUsersAndGroupsItemAdapter(Context context) 
	{
		super();
		this.mContext 	= context;
		mInflater 		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public RemoveUsersAndGroupsItemAdapter(Context context, ArrayList<UserGroupInfo> itemList)
	{
		this(context);
		enqueue(itemList); 
	}
	
	public RemoveUsersAndGroupsItemAdapter(Context context, ArrayList<UserGroupInfo> itemList, RemoveUsersAndGroupsItem.SelectedListener listener)
	{
		this(context, itemList);
		this.mSelectedListener	= listener;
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
		RemoveUsersAndGroupsItem 	listItem 	= null;
		UserGroupInfo 				data 		= mItemList.get(position);
		
		if (convertView == null) 
		{
			listItem = (RemoveUsersAndGroupsItem) mInflater.inflate(R.layout.widget_privileges_setting_remove_user_group_item, null, false);
		} 
		else 
		{
			listItem = (RemoveUsersAndGroupsItem) convertView;
		}
		
		listItem.setData(data, position);
		listItem.setSelectedListener(new ListItemSelectedListener());
		// A recycled row shows only the state stored for this position, so a check mark never
		// carries over from the item the view last showed.
		listItem.setItemChecked(mIsSelectedItem.get(position));
		
		return listItem;
	}

	public void setViewList(ArrayList<UserGroupInfo> itemList)
	{
		enqueue(itemList);
	}
	
	public ArrayList<UserGroupInfo> getViewList()
	{
		return mItemList;
	}

	/**
	 * Writes groupSelected on every item as well as the map. The items are the caller's own
	 * objects, so the caller sees the change.
	 */
	public void setSelectAll(boolean selectAll) 
	{
		for(int i = 0; i < mItemList.size(); i ++)
		{
			mItemList.get(i).groupSelected = selectAll;
			mIsSelectedItem.put(i, selectAll);
		}
		notifyDataSetChanged();
	}
	
	public boolean checkItemIsSelected(int position)
	{
		boolean isSelectedItem;
		
		isSelectedItem = mIsSelectedItem.get(position);
		
		return isSelectedItem;
	}
	
	private void enqueue(ArrayList<UserGroupInfo> itemList)
	{
		// Counts only the items that are kept, so map keys match positions in mItemList. For
		// example, [A, null, B] puts B at position 1 with key 1.
		int i = 0;
		
		mItemList.clear();
		mIsSelectedItem.clear();
		
		// A null list leaves both collections empty and skips notifyDataSetChanged.
		if(itemList != null)
		{
			for(UserGroupInfo item:itemList)
			{
				if(item != null)
				{
					mItemList.add(item);
					
					if(item.groupSelected)
					{
						mIsSelectedItem.put(i, true);
					}
					else
					{
						mIsSelectedItem.put(i, false);
					}
					
					i++;
				}
			}
			notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * A new instance is attached to the row on every getView, so a recycled row reports to this
	 * adapter with its current position.
	 */
	class ListItemSelectedListener implements RemoveUsersAndGroupsItem.SelectedListener
	{
		@Override
		public void notifyItemSelected(RemoveUsersAndGroupsItem item) 
		{
			// The row's position comes from its last setData call, so the map entry updated
			// belongs to the item the row now shows.
			mIsSelectedItem.put(item.getPosition(), item.checkItemSelected());
			notifyDataSetChanged();
			
			if(mSelectedListener != null)
			{
				mSelectedListener.notifyItemSelected(item);
			}
		}
	}
}
