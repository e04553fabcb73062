/*
 * Backs a list of external storage devices, each row a map from string keys to values. getView
 * inflates a row view for the position, hands the row's map to its setData, and attaches the
 * unlink and delete listeners given at construction, so choices in a row's menu reach the caller
 * along with that row view. The adapter owns the list and exposes it through getList.
 * setMessageList appends to it and does not itself notify observers.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemToolsExternalStorageDeviceAdapter extends BaseAdapter {

	/**
	 * Rows in display order; getItem returns the map at a position and getItemId returns the
	 * position itself, so an id is only the row index.
	 */
	private ArrayList<HashMap<String, Object>> externalstoragedevicelist = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private SystemToolsExternalStorageDeviceItem.device_unlink_listener deviceunlinklistener;
	private SystemToolsExternalStorageDeviceItem.device_delete_listener devicedeletelistener;

	public SystemToolsExternalStorageDeviceAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Copies the array entries in order, and a null array leaves the list empty. Either listener
	 * may be null, and getView then skips attaching it.
	 */
	public SystemToolsExternalStorageDeviceAdapter(Context context, HashMap<String, Object>[] array_externalstoragedevice,
			SystemToolsExternalStorageDeviceItem.device_unlink_listener deviceunlinklistener,
			SystemToolsExternalStorageDeviceItem.device_delete_listener devicedeletelistener) {
        this(context);
		if (array_externalstoragedevice != null) {
			for (HashMap<String, Object> externalstorageitem : array_externalstoragedevice)
				externalstoragedevicelist.add(externalstorageitem);
		}

		this.deviceunlinklistener = deviceunlinklistener;
		this.devicedeletelistener = devicedeletelistener;

	}

	/**
	 * Appends after the existing rows rather than replacing them, so passing the same array twice
	 * shows each device twice; unlike the constructor, a null array throws NullPointerException in
	 * the for-each.
	 */
	public void setMessageList(HashMap<String, Object>[] array_externalstoragedevice) {

		for (HashMap<String, Object> externalstorageitem : array_externalstoragedevice)
			externalstoragedevicelist.add(externalstorageitem);
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter what the adapter reports.
	 */
	public ArrayList<HashMap<String, Object>> getList() {

		return this.externalstoragedevicelist;
	}

	@Override
	public int getCount() {
		return this.externalstoragedevicelist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.externalstoragedevicelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SystemToolsExternalStorageDeviceItem external_storage_device_item;

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The cast needs the layout's root to be a SystemToolsExternalStorageDeviceItem; each call
		// builds a new row view.
		external_storage_device_item = (SystemToolsExternalStorageDeviceItem)mInflater.inflate(R.layout.widget_system_tools_external_storage_device_item, null, false);


		external_storage_device_item.setData(this.externalstoragedevicelist.get(position));

		if (deviceunlinklistener != null)
			external_storage_device_item.setDeviceUnlinkListener(deviceunlinklistener);
		if (devicedeletelistener != null)
			external_storage_device_item.setDeviceDeleteListener(devicedeletelistener);

		return  external_storage_device_item;
	}

}
