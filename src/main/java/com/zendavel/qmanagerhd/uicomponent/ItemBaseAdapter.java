/*
 * Base list adapter that holds a context, a handler, a layout resource id, a selection map and a
 * mode, all protected so subclasses can use them. On its own it reports zero items and returns
 * null for every item and view.
 */
package com.zendavel.qmanagerhd.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ItemBaseAdapter extends BaseAdapter {

	protected Context mContext;
    protected Handler mHandler;
	protected int layoutResource = 0;
	/**
	 * Maps item positions to a selected flag; a position never stored reads as false.
	 */
	protected SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	public final int NORMAL_MODE = 0;
	public final int SELECT_MODE = 1;
	protected int mMode;
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
