/*
 * Adapter that feeds JobInfo rows to a ListView, one BackupStatusJobSourceDestinationItem per row
 * showing a source path and a destination path. It keeps the caller's list by reference.
 * setbackupstatusjobsourcedetinationlist replaces the list wholesale and makes the ListView
 * redraw.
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

public class BackupStatusJobSourceDestinationAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<JobInfo> backupstatusjobsourcedetinationlist = new ArrayList<JobInfo>();

	private LayoutInflater mInflater;
	
	/**
	 * The inflater is obtained only for a non-null context, and getView needs it whenever it
	 * creates a new row.
	 */
	public BackupStatusJobSourceDestinationAdapter(Context context) {
		this.context = context;
		if (context != null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
	 * next redraw.
	 */
	public BackupStatusJobSourceDestinationAdapter(Context Context ,ArrayList<JobInfo> array_templist) {
		this(Context);
		backupstatusjobsourcedetinationlist = array_templist;
	}
	
	@Override
	public int getCount() {
		return backupstatusjobsourcedetinationlist.size();
	}

	@Override
	public Object getItem(int position) {
		return backupstatusjobsourcedetinationlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.log("getView position" + position );
		final JobInfo jobinfo = backupstatusjobsourcedetinationlist.get(position);
		BackupStatusJobSourceDestinationItem item;
		// Reuses the recycled row when the ListView passes one in; otherwise it inflates the item
		// layout, whose root must be a BackupStatusJobSourceDestinationItem for the cast.
		if (convertView == null) {
			item = (BackupStatusJobSourceDestinationItem) mInflater.inflate(R.layout.widget_backupstatusrtrrjobitem_detail_list_item, null, false);
		} else {
			item = (BackupStatusJobSourceDestinationItem) convertView;
		}
		
		String leftfolder = jobinfo.getSource();
		String rightfolder = jobinfo.getDestination();
		item.setData(context, leftfolder, rightfolder, position);
		
		return item;
	}
	
	/**
	 * Swaps in the new list and notifies the ListView to redraw.
	 */
	public void setbackupstatusjobsourcedetinationlist(ArrayList<JobInfo> array_templist){
		backupstatusjobsourcedetinationlist = array_templist;
		notifyDataSetChanged();
	}
}
