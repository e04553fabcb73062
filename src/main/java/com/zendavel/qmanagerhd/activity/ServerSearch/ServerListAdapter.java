/*
 * Backs a list of discovered servers with one map per server, binding each map onto a recycled
 * ServerListItem row. The click, long-click and more-edit handlers set on the adapter are handed
 * to every row on each bind. Each row's position is stored so the messages the row sends identify
 * its index.
 */
package com.zendavel.qmanagerhd.activity.ServerSearch;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerListAdapter extends BaseAdapter {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<HashMap <String, Object>> arraylist_serverdata = new ArrayList<HashMap <String, Object>>();
	private Handler mServerMoreEditNotifyHandler;
	private Handler mClickItemNotifyHandler;
	private Handler mLongClickItemNotifyHandler;
	private int mMode = MODE_NORMAL;
	/**
	 * Copies the array's elements into the list in order; a null array throws at its length check,
	 * and an empty one gives a count of zero.
	 */
	public ServerListAdapter( Context context,HashMap<String, Object>[] array_serverdata) {
		this.context = context;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0; i<array_serverdata.length; i++){
			arraylist_serverdata.add(array_serverdata[i]);
		}
	}
	
	public void setMode(int mode){
		this.mMode = mode;
	}
	
	public void setClickServerMoreEditNotifyHandler(Handler handler) {
		mServerMoreEditNotifyHandler = handler;
	}
	
	public void setClickItemNotifyHandler(Handler handler){
		mClickItemNotifyHandler = handler;
	}
	
	public void setLongClickItemNotifyHandler(Handler handler){
		mLongClickItemNotifyHandler = handler;
	}
	
	@Override
	public int getCount() {
		return arraylist_serverdata.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist_serverdata.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerListItem serverListItem;
		HashMap<String, Object> serverData;
		serverData = arraylist_serverdata.get(position);
		if (convertView == null){
			// Inflated with no parent; the layout's root view must be a ServerListItem or the cast
			// fails.
			serverListItem = (ServerListItem)mInflater.inflate(R.layout.widget_serversearch_server, null, false);
		}else{
			serverListItem = (ServerListItem)convertView;
		}
		
		// Set on every bind because a recycled row may have shown another position; the row's
		// click messages carry this value in arg1.
		serverListItem.position = position;
		serverListItem.setServerData(serverData);
		serverListItem.setServerName((String)serverData.get("name"));
		serverListItem.setServerHostIP((String) serverData.get("hostip"));
		serverListItem.setConfigTag((String)serverData.get("nas_initialized"));
		// Absent keys give null entries, so the list always holds four elements, some possibly
		// null.
		ArrayList<byte[]> macList = new ArrayList<byte[]>();
		macList.add((byte[]) serverData.get("mac_address1"));
		macList.add((byte[]) serverData.get("mac_address2"));
		macList.add((byte[]) serverData.get("mac_address3"));
		macList.add((byte[]) serverData.get("mac_address4"));
		serverListItem.setMacList( macList);
		
		// Rebinding the handlers each time keeps recycled rows pointing at whatever handlers the
		// adapter currently holds.
		serverListItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
		serverListItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);
		serverListItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
		
		
		return serverListItem;
	}
}
