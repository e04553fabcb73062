/*
 * Feeds system-message rows to a list from an ArrayList of maps with string keys. Each getView
 * inflates a SystemMessageItem or reuses the recycled one. It binds the row with the record at
 * that position, plus the log type and detail listener shared by the whole adapter. If binding
 * throws, it opens the Login activity and finishes the hosting activity.
 */
package com.zendavel.qmanagerhd.activity.SystemMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.login.Login;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessageListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<HashMap<String, Object>> systemmessagelist = new ArrayList<HashMap<String, Object>>();
	private int logtype = SystemMessageItem.EVENTLOG;
	private SystemMessageItem.ShowDetailNotifyListener listener;
	LayoutInflater inflater;
	
	public SystemMessageListAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null array leaves the list empty; otherwise entries are added by reference in array order.
	 */
	public SystemMessageListAdapter(Context context, HashMap<String, Object>[] array_systemmessagelist){
		this(context);
		if (array_systemmessagelist != null){
			for(HashMap<String, Object> systemmessageitem : array_systemmessagelist){
				this.systemmessagelist.add(systemmessageitem);
			}
		}
	}
	
	public SystemMessageListAdapter(Context context, HashMap<String, Object>[] array_systemmessagelist, int logtype){
		this(context, array_systemmessagelist);
		this.logtype = logtype;
	}
	
	public SystemMessageListAdapter(Context context, HashMap<String, Object>[] array_systemmessagelist, int logtype, SystemMessageItem.ShowDetailNotifyListener listener){
		this(context, array_systemmessagelist, logtype);
		this.listener = listener;
	}
	
	/**
	 * Appends to the current list rather than replacing it; the array must be non-null here, since
	 * the for-each reads it directly.
	 */
	public void setViewList(HashMap<String, Object>[] array_systemmessagelist){
		for(HashMap<String, Object> systemmessageitem : array_systemmessagelist){
			this.systemmessagelist.add(systemmessageitem);
		}
	}
	
	/**
	 * Returns the adapter's own list, so a caller's changes alter what getCount and getView see.
	 */
	public ArrayList<HashMap<String, Object>> getList(){
		return this.systemmessagelist;
	}
	
	@Override
	public int getCount() {
		return this.systemmessagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.systemmessagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemMessageItem item;
		if (convertView == null){
			// The layout's root view must be a SystemMessageItem for this cast to succeed.
			item = (SystemMessageItem) inflater.inflate(R.layout.widget_systemmessageitem, null, false);
			
		}else{
			item = (SystemMessageItem) convertView;
		}
		HashMap<String, Object> messagedata = this.systemmessagelist.get(position);
		// Any exception from binding, such as a ClassCastException from a non-String map value,
		// sends the user to Login. The cast below requires the context to be an Activity.
		try{
		item.setData(messagedata, this.logtype);
		item.setShowDetailNotifyListener(this.listener);
		}catch(Exception e){
			Intent intent = new Intent();
			intent.setClass(context, Login.class);		
			context.startActivity(intent);
			((Activity)context).finish();
		}
		return item;
	}

}
