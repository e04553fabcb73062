/*
 * Adapter that feeds a list view with BitTorrent task maps, inflating new DownloadStationBTItem
 * rows or reusing recycled ones. The constructors copy the non-null entries of an array into an
 * internal list. The two listeners given at construction are attached to the row on each getView,
 * so command and slave-menu events from every row reach the same handlers.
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

public class DownloadStationBTListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HashMap<String,Object>> downloadstationlist = new ArrayList<HashMap<String,Object>>();
	private DownloadStationBTItem.actionnotifylistener listener;	
	private DownloadStationBTItem.slavemenu_visible_listener slavemenuvisiblelistener;
	/**
	 * getView shows the slave menu only on the row at this position; -1 matches no row.
	 */
	private int mCurrentSlaveMenuVisiablePosition = -1;
	public DownloadStationBTListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null array yields an empty list, and null elements are skipped.
	 */
	public DownloadStationBTListAdapter(Context context, HashMap<String,Object>[] array_downloadstationlist){
		this(context);
		
		if(array_downloadstationlist != null){
			for(HashMap<String,Object> downloadstationitem : array_downloadstationlist){
				if(downloadstationitem != null){
					downloadstationlist.add(downloadstationitem);
				}
			}
		}
	}
	
	public DownloadStationBTListAdapter(Context context, 
			HashMap<String, Object>[] array_downloadstationlist, 
			DownloadStationBTItem.actionnotifylistener listener,
			DownloadStationBTItem.slavemenu_visible_listener slavemenuvisiblelistener){
		
		this(context,array_downloadstationlist);
		this.listener = listener;
		this.slavemenuvisiblelistener = slavemenuvisiblelistener;
	}
	
	/**
	 * Appends to the current list rather than replacing it, and does not call
	 * notifyDataSetChanged. Unlike the constructor, it requires a non-null array.
	 */
	public void setViewList(HashMap<String, Object>[] array_downloadstationlist){
		for(HashMap<String,Object> downloadstationitem : array_downloadstationlist){
			if(downloadstationitem != null){
				downloadstationlist.add(downloadstationitem);
			}
		}
	}
	
	/**
	 * Returns the live backing list, so changes made through it alter what the adapter reports.
	 */
	public ArrayList<HashMap<String,Object>> getList(){
		return downloadstationlist;
	}
	
	@Override
	public int getCount(){
		return downloadstationlist.size();
	}

	@Override
	public Object getItem(int position){
		return downloadstationlist.get(position);
	}

	@Override
	public long getItemId(int position){
		// IDs are list positions, not task IDs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		DownloadStationBTItem item = null;
		HashMap<String, Object> task = downloadstationlist.get(position);
		// A recycled row keeps its old data and menu visibility, so setData and the visibility
		// call below run for every row, new or reused.
		if(convertView == null){
			item = (DownloadStationBTItem) inflater.inflate(R.layout.widget_downloadstation_btlist_item,null,false);
		} else {
			item = (DownloadStationBTItem) convertView;
		}
		item.setData(task, position);
		item.setActionNotifyListener(listener);
		item.setSlaveMenuVisibleListener(slavemenuvisiblelistener);
		
		if(mCurrentSlaveMenuVisiablePosition == position)
			item.setSlaveMenuVisibility(true);
		else
			item.setSlaveMenuVisibility(false);
		
		return item;
	}
}
