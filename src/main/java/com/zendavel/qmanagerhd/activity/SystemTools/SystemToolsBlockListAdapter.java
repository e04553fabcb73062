/*
 * Supplies the rows of a blocklist view, where each entry is a map of string keys to objects.
 * getView inflates or reuses a SystemToolsBlockingListItem, applies the adapter's remove-enable
 * flag, gives the row its entry and position, and attaches the one action listener passed to the
 * three-argument constructor. The array constructors copy the array's elements into the adapter's
 * own list. setList installs the caller's list itself and getList returns the live list, so later
 * changes through either are what getCount and getView read.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemToolsBlockListAdapter extends BaseAdapter 
{
	private Context context;
	private ArrayList<HashMap<String, Object>> blocklist = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater;
	private SystemToolsBlockingListItem.ActionNotifyListener mListener;
	/**
	 * Read on every getView call, so only rows bound after a change show the new setting.
	 */
	private boolean itemRemoveEnable = true;
	private String filterKeyword ="";
	
	public SystemToolsBlockListAdapter(Context context)
	{
	    this.context = context;
	    inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SystemToolsBlockListAdapter(Context context, HashMap<String, Object>[] array_systemmessagelist) 
	{
		this(context);
		if (array_systemmessagelist != null) 
		{
			blocklist = new ArrayList<HashMap<String, Object>>();
			for (HashMap<String, Object> systemmessageitem : array_systemmessagelist) 
			{
				blocklist.add(systemmessageitem);
			}
		}
	}
	
	public SystemToolsBlockListAdapter(Context context, HashMap<String, Object>[] array_systemmessagelist, SystemToolsBlockingListItem.ActionNotifyListener listener)
	{
	    this(context, array_systemmessagelist);
	    this.mListener = listener;
	}
	
	public void setMessageList(HashMap<String, Object>[] array_systemmessagelist) 
	{
		// Appends after the current entries instead of replacing them; a null array throws here,
		// while the constructor skips a null array.
		for (HashMap<String, Object> systemmessageitem : array_systemmessagelist) 
		{
			blocklist.add(systemmessageitem);
		}
	}
	
	public ArrayList<HashMap<String, Object>> getList() 
	{
		return this.blocklist;
	}
	public void setList(ArrayList<HashMap<String, Object>> tempList)
	{
		this.blocklist = tempList;
	}
	
 	@Override
	public int getCount() 
 	{
		return blocklist.size();
	}
 	
	@Override
	public Object getItem(int position) 
	{
		return blocklist.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		// The position serves as the id, so an entry's id changes when entries before it are
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    SystemToolsBlockingListItem item;
	    
	    if(convertView == null)
	    {
	        // Inflated with no parent, and the cast requires the layout's root to be a
	        // SystemToolsBlockingListItem.
	        item = (SystemToolsBlockingListItem)inflater.inflate(R.layout.widget_system_tools_blocklist_item, null, false);
	    }
	    else
	    {
	        item = (SystemToolsBlockingListItem)convertView;
	    }
	    
	    // Must come before setData, because the two-argument setData reads this flag to show or
	    // hide the remove button.
	    item.setItemRemoveEnable(itemRemoveEnable);
	    item.setData(blocklist.get(position), position);
	    item.setActionNotifyListener(mListener);
	    
	    return item;
	}
	
	public void setItemRemoveEnable(boolean value)
	{
	    itemRemoveEnable = value;
	    DebugLog.log("itemRemoveEnable = " + itemRemoveEnable);
	}
}
