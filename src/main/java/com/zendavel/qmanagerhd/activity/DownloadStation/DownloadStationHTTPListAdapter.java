/*
 * Backs an Android list of download tasks, each row a HashMap of string keys to values drawn by a
 * DownloadStationHTTPItem view. The constructors chain: the context one fetches the layout
 * inflater, the array one copies in the non-null maps, and the full one also keeps the two row
 * listeners. getView binds the row at a position to an inflated or recycled item view and hands it
 * both listeners, while setViewList appends more rows to the same list.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadStationHTTPListAdapter extends BaseAdapter{
	
	/**
	 * Starts empty, so getCount is 0 until rows are added; null entries are skipped on every add.
	 */
	private ArrayList<HashMap<String, Object>> downloadstationlist = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	private Context context;
	private DownloadStationHTTPItem.actionnotifylistener listener;
	private DownloadStationHTTPItem.slavemenu_visible_listener slavemenuvisiblelistener;

	public DownloadStationHTTPListAdapter(Context context) {
		this.context = context;		
		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	public DownloadStationHTTPListAdapter(Context context, HashMap<String, Object>[] array_downloadstationlist) {
		this(context);
		
		if( array_downloadstationlist != null ) {
			for( HashMap<String, Object> downloadstationitem : array_downloadstationlist ) {
				if( downloadstationitem != null ) {
					downloadstationlist.add(downloadstationitem);
				}
			}
		}
	}
	
	public DownloadStationHTTPListAdapter(Context context, HashMap<String, Object>[] array_downloadstationlist, DownloadStationHTTPItem.actionnotifylistener listener, DownloadStationHTTPItem.slavemenu_visible_listener slavemenuvisiblelistener) {
		this(context, array_downloadstationlist);
		this.listener = listener;
		this.slavemenuvisiblelistener = slavemenuvisiblelistener;
	}
	
	/**
	 * Appends after the existing rows rather than replacing them, so passing the same array twice
	 * shows each row twice; the array itself must not be null here.
	 */
	public void setViewList(HashMap<String, Object>[] array_downloadstationlist) {

		for( HashMap<String, Object> downloadstationitem : array_downloadstationlist ) {
			if( downloadstationitem != null ) {
				downloadstationlist.add(downloadstationitem);
			}
		}

	}
	
	/**
	 * Returns the adapter's own list, not a copy, so edits made through it change what getCount
	 * and getView see.
	 */
	public ArrayList<HashMap<String, Object>> getList() {
		return downloadstationlist;
	}

	@Override
	public int getCount() {
		return downloadstationlist.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadstationlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a row when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> taskdata = downloadstationlist.get(position);
		
		// Both branches rebind data, position and listeners, because a recycled view still holds
		// the row it showed before.
		if( convertView == null ) {
			// The layout's root must be a DownloadStationHTTPItem, or this cast throws
			// ClassCastException.
			convertView = (DownloadStationHTTPItem) inflater.inflate(R.layout.widget_downloadstation_httplist_item, null, false);
			((DownloadStationHTTPItem)convertView).setData(taskdata, position);
			((DownloadStationHTTPItem)convertView).setActionNotifyListener(listener);			
			((DownloadStationHTTPItem)convertView).setSlaveMenuVisibleListener(slavemenuvisiblelistener);		
		} else {
			((DownloadStationHTTPItem)convertView).setData(taskdata, position);
			((DownloadStationHTTPItem)convertView).setActionNotifyListener(listener);	
			((DownloadStationHTTPItem)convertView).setSlaveMenuVisibleListener(slavemenuvisiblelistener);		
		}
		return convertView;
	}
	

}
