/*
 * Wraps one of two LAN discovery control points, chosen once by the integer passed to the
 * constructor, behind start, search and stop calls that each dispatch on that stored choice. The
 * constructor builds only the matching control point, so the other field stays null. Each method
 * returns false without touching a control point when the choice is UNKNOW_SEARCH.
 */
package com.zendavel.qmanagerhd.activity.ServerSearch;

import android.content.Context;

import com.zendavel.qmanagerhd.activity.ServerSetting.Server;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.lanmetro.common.library.search.upnpsearch.QCL_UPNPControllPoint;

import java.util.ArrayList;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;

public class SearchController {
	private static final String TAG = "SearchController";
	private ArrayList<Device> devicelist;
	private int searchMethod = 0;
	QCL_UPNPControllPoint upnpControllPoint = null;
	QCL_UDPControllPoint udpControllPoint = null;
	public static final int UNKNOW_SEARCH = 0;
	public static final int UPNP_SEARCH = 1;
	public static final int UDP_SEARCH = 2;
	
	public SearchController(Context context,int search_method){
		searchMethod = search_method;
		if (searchMethod == UPNP_SEARCH) {
			// Limits the UPnP stack to IPv4 addresses before the control point is created.
			UPnP.setEnable(UPnP.USE_ONLY_IPV4_ADDR); 
			upnpControllPoint = new QCL_UPNPControllPoint(context);
		}else if (searchMethod == UDP_SEARCH) {
			udpControllPoint = new QCL_UDPControllPoint();
		}
	}
	
	/**
	 * Returns true once the chosen control point starts; any exception it throws is printed and
	 * leaves the result false. A value outside the three constants, such as 3, passes the check
	 * below and yields true without starting anything.
	 */
	public boolean start(){
		boolean result = false;
		try {
			if (searchMethod != UNKNOW_SEARCH) {
				if (searchMethod == UPNP_SEARCH) {
					upnpControllPoint.start();
				}else if (searchMethod == UDP_SEARCH) {
					udpControllPoint.start();
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Any value other than UNKNOW_SEARCH reports true, even one that matches neither branch.
	 */
	public boolean search(){
		boolean result = true;
		if (searchMethod == UNKNOW_SEARCH) {
			result = false;
		}else if (searchMethod == UPNP_SEARCH) {
			upnpControllPoint.search();
		}else if (searchMethod == UDP_SEARCH) {
			udpControllPoint.reSearch();
		}
		return result;
	}
	
	public boolean stop(){
		boolean result = true;
		if (searchMethod == UNKNOW_SEARCH) {
			result = false;
		}else if (searchMethod == UPNP_SEARCH) {
			upnpControllPoint.stop();
		}else if (searchMethod == UDP_SEARCH) {
			udpControllPoint.stop();
		}
		return result;
	}
	
	public ArrayList<Server> getServerList(){
		ArrayList<Server> serverList = new ArrayList<Server>();
		
		return serverList;
	}
	
	
	

}
