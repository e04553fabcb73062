package com.lanmetro.common.library.search.upnpsearch;

import android.content.Context;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;

import java.util.ArrayList;

/** Finds UPnP devices (a NAS announces itself as one) through a UPnP control point. */
public class QCL_UPNPControllPoint extends ControlPoint {

	private final Context context;

	public QCL_UPNPControllPoint(Context context) {
		this.context = context;
	}

	/** The devices found so far. */
	public ArrayList<Device> getDevices() {
		ArrayList<Device> devices = new ArrayList<Device>();
		DeviceList list = getDeviceList();
		for (int i = 0; i < list.size(); i++)
			devices.add(list.getDevice(i));
		return devices;
	}
}
