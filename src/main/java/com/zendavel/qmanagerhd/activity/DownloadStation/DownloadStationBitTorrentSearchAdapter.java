/*
 * Adapter for torrent search results that shows each result map as a
 * DownloadStationBitTorrentSearchItem row. Results are copied into an internal list at
 * construction and by setViewList, and clearList empties that list. setViewList and clearList both
 * notify the list view. getView gives every row the adapter's context and the single download
 * listener.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadStationBitTorrentSearchAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String,Object>> bitTorrnetList = new ArrayList<HashMap<String,Object>>();
	private DownloadStationBitTorrentSearchItem.downloaditemactionnotifylistener listener;
	
	public DownloadStationBitTorrentSearchAdapter(Context context){
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Null arrays and null entries are skipped. setViewList skips null entries too, but requires a
	 * non-null array.
	 */
	public DownloadStationBitTorrentSearchAdapter(Context context, 
			HashMap<String, Object>[] array_torrentlist, 
			DownloadStationBitTorrentSearchItem.downloaditemactionnotifylistener listener){
		
		this(context);
		
		DebugLog.log("bitTorrnetList size = "+ bitTorrnetList.size());
		if(array_torrentlist != null){
			for(HashMap<String,Object> downloadstationitem : array_torrentlist){
				if(downloadstationitem != null){
					bitTorrnetList.add(downloadstationitem);
				}
			}
		}
		this.listener = listener;
	}
	
	/**
	 * Appends rather than replaces, so a new set of results shows on its own only after clearList.
	 */
	public void setViewList(HashMap<String, Object>[] array_torrentlist){
		for(HashMap<String,Object> downloadstationitem : array_torrentlist){
			if(downloadstationitem != null){
				bitTorrnetList.add(downloadstationitem);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public ArrayList<HashMap<String,Object>> getList(){
		return bitTorrnetList;
	}
	
	@Override
	public int getCount() {
		return bitTorrnetList.size();
	}

	@Override
	public Object getItem(int position) {
		return bitTorrnetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Notifies even when the list was already empty, so the view refreshes on every call.
	 */
	public void clearList(){
		if(bitTorrnetList.size()>0 && bitTorrnetList != null)
			bitTorrnetList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		DownloadStationBitTorrentSearchItem item = null;
		HashMap<String, Object> task = bitTorrnetList.get(position);
		// A recycled row is rebound with this position's data, the context and the current
		// listener.
		if(convertView == null){
			item = (DownloadStationBitTorrentSearchItem) inflater.inflate(R.layout.widget_downloadstation_search_result_list_item,null,false);
		} else {
			item = (DownloadStationBitTorrentSearchItem) convertView;
		}
		item.setData(task, position, mContext);
		item.setDownloadOnClickActionNotifyListener(listener);

		return item;
	}

}
