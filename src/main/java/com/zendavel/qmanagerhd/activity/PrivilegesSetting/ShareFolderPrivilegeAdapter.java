/*
 * Supplies ShareFolderItem rows for a list of ShareFolderPrivilegeInfo entries. getView binds each
 * entry, together with its position and the current filter, to a recycled or newly inflated row.
 * It also attaches a listener that, on a radio click, copies the row's permission fields back into
 * the entry at that position. It then forwards the row to the caller's listener. setFilter only
 * affects rows bound after it is called.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;

public class ShareFolderPrivilegeAdapter extends BaseAdapter
{
	private Context 								mContext 		= null;
	private LayoutInflater 							mInflater 		= null;
	private ArrayList<ShareFolderPrivilegeInfo> 	mItemList 		= new ArrayList<ShareFolderPrivilegeInfo>();
	private ShareFolderItem.SelectedListener 			mSelectedListener 	= null;
	/**
	 * No row case handles 9999, so until setFilter is called every row shows the folder-name
	 * caption.
	 */
	private int 									mFilter 		= 9999;
	private int 									mPosition;

	public ShareFolderPrivilegeAdapter(Context context) 
	{
		super();
		mContext 	= context;
		mInflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ShareFolderPrivilegeAdapter(Context context, ArrayList<ShareFolderPrivilegeInfo> itemList)
	{
		this(context);
		enqueue(itemList); 
	}
	
	public ShareFolderPrivilegeAdapter(Context context, ArrayList<ShareFolderPrivilegeInfo> itemList, ShareFolderItem.SelectedListener listener)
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
		ShareFolderItem 		listItem 	= null;
		ShareFolderPrivilegeInfo 	data 		= mItemList.get(position);
		
		if (convertView == null) 
		{
			listItem = (ShareFolderItem) mInflater.inflate(R.layout.widget_privileges_setting_share_folder_privilege_item, null, false);
		} 
		else 
		{
			listItem = (ShareFolderItem) convertView;
		}
		
		// The context passed is the adapter's own, which the row uses for its label strings.
		listItem.setData(mContext, data, position, mFilter);
		listItem.setSelectedListener(new ListItemSelectedListener());
		this.mPosition = position;
		return listItem;
	}
	
	public void setFilter(int filter) 
	{
		mFilter = filter;
	}

	public void setViewList(ArrayList<ShareFolderPrivilegeInfo> itemList)
	{
		enqueue(itemList);
	}
	
	public ArrayList<ShareFolderPrivilegeInfo> getViewList()
	{
		return mItemList;
	}
	
	/**
	 * Non-null entries are appended to whatever is already held. The list is not cleared first,
	 * and notifyDataSetChanged is not called here.
	 */
	private void enqueue(ArrayList<ShareFolderPrivilegeInfo> itemList)
	{
		if(itemList != null)
		{
			for(ShareFolderPrivilegeInfo item:itemList)
			{
				if(item != null)
				{
					mItemList.add(item);
				}
			}
		}
	}
	
	class ListItemSelectedListener implements ShareFolderItem.SelectedListener
	{
		@Override
		public void notifyItemSelected(ShareFolderItem item) 
		{
			int pos = item.getPosition();
			// The row reports its last bound position, so the copy goes into the entry the row is
			// currently showing.
			mItemList.get(pos).permission 		= item.getPermission();
			mItemList.get(pos).permissionType 	= item.getPermissionType();
			
			if(mSelectedListener != null)
			{
				mSelectedListener.notifyItemSelected(item);
			}
		}
	}
}
