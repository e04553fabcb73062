/*
 * Shows a table of running processes that is rebuilt on every update call. The first update with a
 * non-null context finds the ListView and attaches a ProcessItemAdapter. Each update then clears
 * the rows, builds a ProcessItemInfo from each map in the "Iterm" array with trimmed name, user,
 * pid, cpu and memory strings, and asks the list to redraw. A null context makes update do nothing
 * at all. The init flag starts true and changes only through setInit.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Process extends LinearLayout implements ResourceMonitorContentInterface
{
	private boolean init;
	private ListView listview_processlist;
	private ProcessItemAdapter processItemAdapter;
	
	public Process(Context context)
	{
		super(context);
		init = true;
		
		listview_processlist = null;
		processItemAdapter = null;
	}
	
	public Process(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init = true;
		
		listview_processlist = null;
		processItemAdapter = null;
	}

	public Process(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init = true;
		
		listview_processlist = null;
		processItemAdapter = null;
	}

	/**
	 * Gives the title child the base background colour only if it exists, then requires the list
	 * child, whose non-null value update treats as proof that setup has run.
	 */
	private void init(Context context)
	{
		if(findViewById(R.id.processlist_title) != null)
		{
			findViewById(R.id.processlist_title).setBackgroundResource(R.color.color_base_background);
		}
		
		listview_processlist = (ListView)findViewById(R.id.processlist);
		
		processItemAdapter = new ProcessItemAdapter(context);
		listview_processlist.setAdapter(processItemAdapter);
	}

	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener listener, HashMap<String, Object> content)
	{
		if(context != null)
		{
			if(listview_processlist == null)
			{
				init(context);
			}
			
			// Old rows are dropped first, so content without "Iterm" ends with an empty table.
			if(processItemAdapter.getCount() > 0)
			{
				processItemAdapter.removeAllItems();
			}
			
			// Each map must supply all five keys as strings, because the item constructor trims
			// every value and a missing key throws.
			HashMap<String, Object>[] array_processinfo = (HashMap<String, Object>[])content.get("Iterm");
			if(array_processinfo != null)
			{
				for(int i = 0; i < array_processinfo.length; i++)
				{
					String proc_name = (String)array_processinfo[i].get("proc_name");
	    			String user = (String)array_processinfo[i].get("user");
	    			String pid = (String)array_processinfo[i].get("pid");
	    			String cpu_us = (String)array_processinfo[i].get("cpu_us");
	    			String mem_us = (String)array_processinfo[i].get("mem_us");
	    			
	    			processItemAdapter.addItem(new ProcessItemInfo(proc_name, user, pid, cpu_us, mem_us));
				}
			}

			processItemAdapter.notifyDataSetChanged();
		}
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

	private class ProcessItemAdapter extends BaseAdapter
	{
		private LayoutInflater mLayoutInflater = null;
		private List<ProcessItemInfo> mProcessItemInfoList = null;
		
		public ProcessItemAdapter(final Context context)
		{
			mLayoutInflater = LayoutInflater.from(context);
			mProcessItemInfoList = new ArrayList<ProcessItemInfo>();
		}
		
		@Override
		public int getCount()
		{
			return mProcessItemInfoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			if(position >= 0 && position < mProcessItemInfoList.size())
			{
				return mProcessItemInfoList.get(position);
			}
			
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Recycles the offered row view if there is one, and inflates the process list item only
		 * when there is none.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				convertView = mLayoutInflater.inflate(R.layout.widget_resourcemonitor_process_listitem, parent, false);
			}
			
			fillProcessItemInfo(position, convertView);
			
			return convertView;
		}
		
		private void fillProcessItemInfo(int position, View convertView)
		{
			ProcessItemInfo processItemInfo = (ProcessItemInfo) getItem(position);
			
			// Positions outside the list give null, and the row is left as it was.
			if(processItemInfo != null && convertView != null)
			{
				((TextView)convertView.findViewById(R.id.textview_column_name)).setText(processItemInfo.mProcName);
				((TextView)convertView.findViewById(R.id.textview_column_user)).setText(processItemInfo.mUser);
				((TextView)convertView.findViewById(R.id.textview_column_pid)).setText(processItemInfo.mPID);
				((TextView)convertView.findViewById(R.id.textview_column_cpu)).setText(processItemInfo.mCPUUsage);
				((TextView)convertView.findViewById(R.id.textview_column_memory)).setText(processItemInfo.mMemUsage);
			}
		}
		
		public void addItem(ProcessItemInfo processItemInfo)
		{
			if(processItemInfo != null)
			{
				mProcessItemInfoList.add(processItemInfo);
			}
		}
		
		public void removeAllItems()
		{
			mProcessItemInfoList.clear();
		}
	}
	
	/**
	 * Values stay as the received strings; cpu and memory are never parsed as numbers here.
	 */
	private class ProcessItemInfo
	{
		public String mProcName;
		public String mUser;
		public String mPID;
		public String mCPUUsage;
		public String mMemUsage;

		public ProcessItemInfo(String procName, String user, String pid, String cpuUsage, String memUsage)
		{
			mProcName = procName.trim();
			mUser = user.trim();
			mPID = pid.trim();
			mCPUUsage = cpuUsage.trim();
			mMemUsage = memUsage.trim();
		}
	}
}
