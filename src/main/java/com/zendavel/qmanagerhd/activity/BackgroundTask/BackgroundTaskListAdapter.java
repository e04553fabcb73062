/*
 * Feeds a list view with background task rows. Each map in the caller's task list is bound to a
 * BackgroundTaskListItem view, together with the row's position, the shared action listener and
 * the two notify handlers.
 */
package com.zendavel.qmanagerhd.activity.BackgroundTask;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundTaskListAdapter extends BaseAdapter 
{
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list object itself. Later changes
	 * the caller makes to that list show up once the adapter is told the data changed.
	 */
	private ArrayList<HashMap<String, Object>> backgroundTaskList = new ArrayList<HashMap<String, Object>>();
	private int mMode = MODE_NORMAL;
	
	private BackgroundTaskListItem.ActionNotifyListener actionNotifyListener = null;
	
	private Handler mStartPauseNotifyHandler;
	private Handler mStopNotifyHandler;
	
	public BackgroundTaskListAdapter(Context context, ArrayList<HashMap<String, Object>> taskList, BackgroundTaskListItem.ActionNotifyListener actionNotifyListener) 
	{
		this.context = context;
		this.backgroundTaskList = taskList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.actionNotifyListener = actionNotifyListener;
	}
	
	public void setMode(int mode){
		mMode = mode;
	}
	
	@Override
	public int getCount() 
	{
		// A null task list counts as zero rows. getItem and getView still expect a non-null list
		// whenever they are called.
		return (backgroundTaskList == null) ? 0: backgroundTaskList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return backgroundTaskList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row is cast directly, so the root of background_task_list_item must be a
		// BackgroundTaskListItem, or the cast fails.
		BackgroundTaskListItem item = (BackgroundTaskListItem) convertView;
		if (convertView == null) 
		{
			item = (BackgroundTaskListItem) inflater.inflate(R.layout.background_task_list_item, null);
		}
		HashMap<String, Object> data = backgroundTaskList.get(position);
		// The position is written on every bind because a recycled view may now stand for a
		// different row. The handlers are passed on as they are, so a row gets null if none was
		// set.
		item.position = position;
		item.setData(data, actionNotifyListener);
		item.setStartPauseNotifyHandler(mStartPauseNotifyHandler);
		item.setStopNotifyHandler(mStopNotifyHandler);
		return item;
	}
}
