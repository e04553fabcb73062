/*
 * Binds a list of scanned servers to AutoScanListItem rows, filling each row with the server's
 * name, host and model icon and handing it the shared click handler. Item ids equal positions, so
 * the index in a row's click message refers to the same list.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class AutoScanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private Handler mClickItemNotifyHandler;
	private ArrayList<QCL_Server> serverlist;
	
	public AutoScanAdapter (Context context,ArrayList<QCL_Server> servers){
		this.context = context;
		// The list is kept by reference, not copied; changes to it show only after the adapter is
		// told that its data changed.
		this.serverlist = servers;
		this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return serverlist.size();
	}
	@Override
	public Object getItem(int position) {
		return serverlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
    public View getView(int position, View v, ViewGroup parent)
    {
		AutoScanListItem autoscanListItem = null;
		// For a position past the end of the list, no row is built and null is returned.
		if(serverlist != null && serverlist.size() > position){
			if (v == null) {
				// The layout's root must be an AutoScanListItem or this cast fails; a recycled
				// view is reused as it is.
				autoscanListItem = (AutoScanListItem)mInflater.inflate(R.layout.hd_listview_item_autoscan, null);
			}else{
				autoscanListItem = (AutoScanListItem)v;
			}
			if(autoscanListItem != null){
				autoscanListItem.setPosition(position);
				autoscanListItem.setServerName(this.serverlist.get(position).getName());
				autoscanListItem.setServerHost(this.serverlist.get(position).getHost());
				// The handler is copied into each row at bind time, so a handler set later reaches
				// only rows bound after that.
				autoscanListItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
				int resourceID = QBW_ServerDisplayHelper.getImageIdFromModelName(serverlist.get(position).getModelName());
				// Fall back to the display model name when the model name gives no known icon
				if(resourceID == com.zendavel.qtshttp.R.drawable.qbu_ic_nas_unknown){
					String strDisplayName = serverlist.get(position).getDisplayModelName();
					resourceID  = QBW_ServerDisplayHelper.getImageIdFromModelName(strDisplayName);
				}
				autoscanListItem.setImageResource(resourceID);
			}
		}
        return autoscanListItem;
    }
	
	public void setClickItemNotifyHandler(Handler handler){
		mClickItemNotifyHandler = handler;
	}
}
