/*
 * Row view for one external storage device. setData turns the row map into a name line, a size
 * line and a selected value, and the "more" image opens a popup menu whose delete and unlink
 * entries call the matching listener with this view. Child views are looked up on the first
 * setData, once the view has been inflated with its children. The adapter sets the listeners after
 * setData, and they are read only when a menu entry is clicked.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class SystemToolsExternalStorageDeviceItem extends LinearLayout {

	/**
	 * Map from the last setData call, kept after the text has been set from it.
	 */
	private HashMap<String, Object> message;

	private TextView textview_devicename;

	private TextView textview_devicesize;

	private ImageView imageBtnMore;

	/**
	 * Context from construction, used to build the popup menu.
	 */
	private Context mContext=null;

	private device_unlink_listener deviceunlinklistener;

	private device_delete_listener devicedeletelistener;

	/**
	 * Value parsed from "Disk_Selected"; stays 0 when the key is absent, and keeps an earlier
	 * value if setData runs again on the same view without that key.
	 */
	private int deviceselected = 0;

	public SystemToolsExternalStorageDeviceItem(Context context) {
		super(context);
		this.mContext=context;
	}

	public SystemToolsExternalStorageDeviceItem(Context context,
			AttributeSet set) {
		super(context, set);
		this.mContext=context;
	}

	public SystemToolsExternalStorageDeviceItem(Context context,
			AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		this.mContext=context;
	}

	/**
	 * Finds children by id, so it only works once they are inflated; setData calls it when the
	 * text views are still null, which is why the constructors don't.
	 */
	private void init() {
		textview_devicename = (TextView) findViewById(R.id.textview_devicename);
		textview_devicesize = (TextView) findViewById(R.id.textview_devicesize);

		imageBtnMore = (ImageView) findViewById(R.id.imageButton_More);

		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
	}

	public void setData(HashMap<String, Object> message) {

		if(textview_devicename==null || textview_devicesize==null) {
			init();
		}

		String deviceName = "";
		String deviceSize = "";

		// The name line joins manufacturer and model with one space, e.g. manufacturer "M" and
		// model "X" give "M X"; with only a model it is just the model.
		if (message != null && message.get("Disk_Manufacture") != null)
			deviceName = (String) message.get("Disk_Manufacture");

		if (message != null && message.get("Disk_Model") != null) {
			if (deviceName.length() > 0) {
				deviceName += " " + (String) message.get("Disk_Model");
			} else {
				deviceName = (String) message.get("Disk_Model");
			}
		}

		// The size line is the disk name, then " : " and the size info, e.g. "sdb" and "1 TB" give
		// "sdb : 1 TB"; with no disk name it starts with " : ".
		if (message != null && message.get("Disk_Name") != null)
			deviceSize = (String) message.get("Disk_Name");


		if (message != null && message.get("Disk_Size_Info") != null)
			deviceSize += " : " + (String) message.get("Disk_Size_Info");

		textview_devicename.setText(deviceName);
		textview_devicesize.setText(deviceSize);

		// The value must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		if(message.get("Disk_Selected")!=null) {

			deviceselected = Integer.parseInt((String)message.get("Disk_Selected"));
		}

		this.message = message;
	}

	public void setDeviceUnlinkListener(device_unlink_listener deviceunlinklistener) {

		this.deviceunlinklistener =deviceunlinklistener;
	}

	public void setDeviceDeleteListener(device_delete_listener devicedeletelistener) {

		this.devicedeletelistener = devicedeletelistener;
	}

	public interface device_unlink_listener {

		public void notifyDeviceUnlink(SystemToolsExternalStorageDeviceItem systemtoolsexternalstoragedeviceitem);
	}

	public interface device_delete_listener {

		public void notifyDeviceDelete(SystemToolsExternalStorageDeviceItem systemtoolsexternalstoragedeviceitem);
	}

	public int getSelected() {

		return deviceselected;
	}

	/**
	 * Forwards a click to the unlink listener with this row, and does nothing while none is set.
	 */
	class btn_unlink_onclicklistener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(deviceunlinklistener!=null)
				deviceunlinklistener.notifyDeviceUnlink(SystemToolsExternalStorageDeviceItem.this);

		}
	}

	class btn_delete_onclicklistener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(devicedeletelistener!=null)
				devicedeletelistener.notifyDeviceDelete(SystemToolsExternalStorageDeviceItem.this);
		}
	}

	class ImageBtnMoreOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The popup is anchored to the clicked image.
			final PopupMenu popupMenu = new PopupMenu(mContext, v);

			popupMenu.inflate(R.menu.action_menu_system_tool_ext_device_listitem);

			popupMenu.getMenu();

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Handled entries return true so the menu counts the click as consumed; any
					// other id returns false.
					switch(item.getItemId()){
						case R.id.imageButton_Delete:
							if(devicedeletelistener!=null)
								devicedeletelistener.notifyDeviceDelete(SystemToolsExternalStorageDeviceItem.this);
							return true;
						case R.id.imageButton_Unlink:
							if(deviceunlinklistener!=null)
								deviceunlinklistener.notifyDeviceUnlink(SystemToolsExternalStorageDeviceItem.this);
							return true;

						default:
							break;
					}

					return false;
				}

			});

			popupMenu.show();

		}

	}
}
