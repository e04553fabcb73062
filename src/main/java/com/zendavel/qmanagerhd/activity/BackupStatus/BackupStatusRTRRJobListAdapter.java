/*
 * A BaseAdapter that feeds job maps to BackupStatusRTRRJobItem rows. The constructors chain
 * together: the context gives the inflater, the array is copied into the backing list, and the
 * listener is later handed to every row. getView either reuses or inflates a row, then rebinds the
 * listener and the map for that position.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStatusRTRRJobListAdapter extends BaseAdapter {
	
	private ArrayList<HashMap<String, Object>> backupstatusrtrrjoblist = new ArrayList<HashMap<String,Object>>();
	private LayoutInflater mInflater = null;
	private BackupStatusRTRRJobItem.RTRRTaskActionNotifyListener listener;
	private Context context=null;

	/**
	 * With a null context, mInflater stays null, and getView then returns convertView unchanged,
	 * which may be null.
	 */
	public BackupStatusRTRRJobListAdapter(Context context) {
		if(context!=null) {
			this.context=context;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}	
	}
	
	public BackupStatusRTRRJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrlist) {
		this(context);
		if(array_backupstatusrtrrlist!=null) {
			for(HashMap<String, Object> backupstatusrsyncitem:array_backupstatusrtrrlist) {
				backupstatusrtrrjoblist.add(backupstatusrsyncitem);
			}
		}
	}
	
	public BackupStatusRTRRJobListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrjoblist,
			BackupStatusRTRRJobItem.RTRRTaskActionNotifyListener _listener) {
		this(context, array_backupstatusrtrrjoblist);
		this.listener = _listener;
	}
	
	
	/**
	 * Appends to the existing list instead of replacing it. A null array throws
	 * NullPointerException. The adapter does not call notifyDataSetChanged here.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		
		for(HashMap<String, Object> backupstatusrtrrjobitem:array_backupstatusrtrrjoblist) {
			this.backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
		}
	}

	/**
	 * Returns the backing list itself, so changes made by callers show up directly in getCount and
	 * getView.
	 */
	public ArrayList<HashMap<String, Object>> getList()
	{
		return backupstatusrtrrjoblist;
	}
	
	@Override
	public int getCount() {
		return backupstatusrtrrjoblist.size();
	}

	@Override
	public Object getItem(int position) {
		return backupstatusrtrrjoblist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HashMap<String, Object> taskdata = backupstatusrtrrjoblist.get(position);
		
		if (mInflater != null) {
			BackupStatusRTRRJobItem itemView = null;

			if (convertView == null) {
				DebugLog.log("convertView == null");
				// The cast assumes the root of widget_backupstatusrtrrjobitem is a
				// BackupStatusRTRRJobItem. Inflating with a null parent means the layout params
				// come from the list.
				itemView = (BackupStatusRTRRJobItem)mInflater.inflate(R.layout.widget_backupstatusrtrrjobitem, null, false);
			} else {
				itemView = (BackupStatusRTRRJobItem)convertView;
			}

			if (itemView != null) {
				// A recycled row may come from another position, so the listener and the data are
				// set again on every call.
				itemView.setRTRRTaskActionNotifyListener(listener);
				itemView.setData(context, taskdata, position);
                convertView = itemView;
			}
		}
		
		return convertView;
	}
}
