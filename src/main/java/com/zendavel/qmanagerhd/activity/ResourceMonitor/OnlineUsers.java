/*
 * Shows the currently connected users as a list that is rebuilt from scratch on every update call.
 * update finds the ListView on first use and clears the adapter. It then turns each map in the
 * "online" array into an OnlineUserItemInfo with trimmed ip, user, date, time and type strings,
 * and tells the list to redraw. Each item keeps its source map, and tapping a row passes that map
 * to the ShowOnlineUserDetailListener if one is set. The init flag starts true and changes only
 * through setInit.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineUsers extends FrameLayout implements ResourceMonitorContentInterface, AdapterView.OnItemClickListener
{
	/**
	 * Receives the original map of the tapped entry, not the trimmed strings.
	 */
	public interface ShowOnlineUserDetailListener
	{
		public void actionnotify(HashMap<String, Object> itemInfo);
	}
	
	private boolean init;
	private ListView listview_onlineuserslist;
	private OnlineUserItemAdapter onlineUserItemAdapter;

	private ShowOnlineUserDetailListener listener;
	
	public OnlineUsers(Context context)
	{
		super(context);
		init = true;
		
		listview_onlineuserslist = null;
		onlineUserItemAdapter = null;
	}
	
	public OnlineUsers(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init = true;
		
		listview_onlineuserslist = null;
		onlineUserItemAdapter = null;
	}

	public OnlineUsers(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init = true;
		
		listview_onlineuserslist = null;
		onlineUserItemAdapter = null;
	}

	/**
	 * The ListView child must already exist; the adapter is built with the given context, and this
	 * view registers itself as the item-click handler.
	 */
	private void init(Context context)
	{
		LayoutInflater.from(context);
		
		listview_onlineuserslist = (ListView)findViewById(R.id.onlineuserslist);
		
		onlineUserItemAdapter = new OnlineUserItemAdapter(context);
		listview_onlineuserslist.setAdapter(onlineUserItemAdapter);
		listview_onlineuserslist.setOnItemClickListener(this);
	}
	
	public void setShowOnlineUserDetailListener(ShowOnlineUserDetailListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener listener, HashMap<String, Object> content)
	{
		if(listview_onlineuserslist == null)
		{
			init(context);
		}
		
		// Old rows are cleared before refilling, so content without an "online" array ends with an
		// empty list rather than keeping the previous rows.
		if(onlineUserItemAdapter.getCount() > 0)
		{
			onlineUserItemAdapter.removeAllItems();
		}
		
		// The value must be an array of maps, and each entry needs all five keys as strings,
		// because the item constructor trims every value and a missing one throws.
		HashMap<String, Object>[] array_onlineuserinfo = (HashMap<String, Object>[])content.get("online");
		if(array_onlineuserinfo != null)
		{
			for(int i = 0; i < array_onlineuserinfo.length; i++)
			{
				String ip = (String)array_onlineuserinfo[i].get("ip");
    			String user = (String)array_onlineuserinfo[i].get("user");
    			String date = (String)array_onlineuserinfo[i].get("date");
    			String time = (String)array_onlineuserinfo[i].get("time");
    			String type = (String)array_onlineuserinfo[i].get("type");
    			
    			onlineUserItemAdapter.addItem(new OnlineUserItemInfo(array_onlineuserinfo[i], ip, user, date, time, type));
			}
		}
		
		onlineUserItemAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isInit()
	{
		return this.init;
	}

	@Override
	public void setInit(boolean init)
	{
		this.init = init;
	}

	/**
	 * Keeps rows in an ArrayList in arrival order; getItemId simply returns the position.
	 */
	private class OnlineUserItemAdapter extends BaseAdapter
	{
		private LayoutInflater mLayoutInflater = null;
		private List<OnlineUserItemInfo> mOnlineUserItemInfoList = null;
		
		public OnlineUserItemAdapter(final Context context)
		{
			mLayoutInflater = LayoutInflater.from(context);
			mOnlineUserItemInfoList = new ArrayList<OnlineUserItemInfo>();
		}
		
		@Override
		public int getCount()
		{
			return mOnlineUserItemInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			if(position >= 0 && position < mOnlineUserItemInfoList.size())
			{
				return mOnlineUserItemInfoList.get(position);
			}
			
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses the recycled row view when the list offers one and inflates the list-item layout
		 * only otherwise, then fills it for this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.widget_resourcemonitor_onlineuser_listitem, parent, false);
			}
			
			fillOnlineUserItemInfo(position, convertView);
			
			return convertView;
		}
		
		private void fillOnlineUserItemInfo(int position, View convertView)
		{
			OnlineUserItemInfo onlineUserItemInfo = (OnlineUserItemInfo) getItem(position);
			
			// An out-of-range position yields a null item, and the row is left unchanged.
			if(onlineUserItemInfo != null && convertView != null)
			{
				((TextView)convertView.findViewById(R.id.textview_ip)).setText(onlineUserItemInfo.mIP);
				((TextView)convertView.findViewById(R.id.textview_user)).setText(getResources().getString(R.string.str_onlineuserlistitem_user, getResources().getString(R.string.str_user)) + onlineUserItemInfo.mUser);
				((TextView)convertView.findViewById(R.id.textview_time)).setText(onlineUserItemInfo.mDate + " " + onlineUserItemInfo.mTime);
				((TextView)convertView.findViewById(R.id.textview_type)).setText(getResources().getString(R.string.str_connection_type) + onlineUserItemInfo.mType);
			}
		}
		
		public void addItem(OnlineUserItemInfo onlineUserItemInfo)
		{
			if(onlineUserItemInfo != null)
			{
				mOnlineUserItemInfoList.add(onlineUserItemInfo);
			}
		}
		
		public void removeAllItems()
		{
			mOnlineUserItemInfoList.clear();
		}
	}
	
	private class OnlineUserItemInfo
	{
		/**
		 * Package-visible so onItemClick can hand back the untouched source map.
		 */
		HashMap<String, Object> mItemInfo;
		public String mIP;
		public String mUser;
		public String mDate;
		public String mTime;
		public String mType;

		public OnlineUserItemInfo(HashMap<String, Object> itemInfo, String ip, String user, String date, String time, String type)
		{
			mItemInfo = itemInfo;
			mIP = ip.trim();
			mUser = user.trim();
			mDate = date.trim();
			mTime = time.trim();
			mType = type.trim();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(listener != null)
		{
			// Looks the item up through the list's own adapter; a null item or a null map is
			// ignored.
			OnlineUserItemInfo onlineUserItemInfo = (OnlineUserItemInfo) parent.getAdapter().getItem(position);
			
			if(onlineUserItemInfo != null && onlineUserItemInfo.mItemInfo != null)
			{
				this.listener.actionnotify(onlineUserItemInfo.mItemInfo);
			}
		}
	}
}
