package com.lanmetro.common.library.search.upnpsearch;

import android.content.Context;

import org.cybergarage.upnp.ControlPoint;

/** Finds UPnP devices (a NAS announces itself as one) through a UPnP control point. */
public class QCL_UPNPControllPoint extends ControlPoint {

	private final Context context;

	public QCL_UPNPControllPoint(Context context) {
		this.context = context;
	}
}
