/*
 * Keeps app-wide settings, preference key names and network state in static fields.
 * updateNetworkInfo refreshes the cached Wi-Fi, mobile and active-connection flags from
 * ConnectivityManager. getConnectiveType reads those flags without querying again, so it must run
 * after an update to be current. For Wi-Fi, it asks sameDomain whether the NAS address shares the
 * device's subnet. sameDomain also records the device address from getIPAddress into strDeviceIP,
 * which getDeviceLocalIp returns.
 */
package com.zendavel.qmanagerhd.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.debugtools.DebugLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class SystemConfig {

	public static boolean isFujitsuVersion = false;
	public static boolean isGenericVersion = true;

	public static String preferencesName = SystemConfig.PREFERENCES_NAME_FUJITSU;
	public static boolean PIN_THE_LEFT_PANEL = false;
	public static boolean AUTO_LOGIN = true;
	public static String CURRENT_APP_VERSION = "";
	public static boolean ALREADY_INSTALLED = false;

	public static final int DATABASE_VERSION = 4;
	public static final String PREFERENCES_NAME_FUJITSU = "fujitsu_preferences";
	public static final String PREFERENCES_NAME_QNAP = "qmanager_preferences";
	public static final String PREFERENCES_NAME_GENERIC = "generic_preferences";
	public static final String PREFERENCES_PIN_THE_LEFT_PANEL = "pin_the_left_panel";
	public static final String PREFERENCES_AUTO_LOGIN = "auto_login";
	public static final String PREFERENCES_QID_SIGN_IN = "qid_signin";
	public static final String PREFERENCES_ALREADY_INSTALLED = "already_installed";
	public static final String PREFERENCES_CURRENT_APP_VERSION = "current_app_version";
	public static final String PREFERENCES_SORT_BY_DIRECTION  = "sort_by";
	public static final String PREFERENCES_SORT_BY_ORDER = "sort_order";
	public static final String PREFERENCES_QID_ACCOUNT_LIST = "qid_account_list";
	public static final String PREFERENCES_SECOND_LAUNCH = "second_launch";
	public static final String TAG = "[Manager]---";
	public static int ACTION_GET_CONTENT = 0;
	public static int ACTION_SEND = 0;
	public static int ACTION_SEND_MULTIPLE = 0;

	public static  int WEBDAV_TURNON = 0;
	public static  String WEBDAV_PORT = "80";

	// Setting Preferences
	public static int ENABLE_DEBUG_TOAST = 0;
	public static boolean ENABLE_VIBRATE = true;
	public static boolean ENABLE_HARDWARE_ACCELERATED = false;

	public static final boolean SIX_SOFTWARE = false;
	public static final boolean LITE = true;

	public static final int CONNECTIVE_TYPE_NONE = 0;
	public static final int CONNECTIVE_TYPE_NO_NETWORK = 1;
	public static final int CONNECTIVE_TYPE_WIFI = 2;
	public static final int CONNECTIVE_TYPE_3G = 3;
	public static final int CONNECTIVE_TYPE_WIFI_EXTERNAL = 4;

	public static boolean UPDATE_SERVERLIST = false;
	public static boolean CONNECTIVITY_HAS_ACTIVE_CONNECTION = false; //Used for checking if device has any active connection.
	public static boolean CONNECTIVITY_HAS_WIFI = false; //Used for checking network connection information.
	public static boolean CONNECTIVITY_HAS_3G = false; //Used for checking network connection information.
	public static String strDeviceIP = ""; //Used for same domain comparison.

	public static boolean ENABLE_INTERNAL_DEBUG_MODE=false;

	static {
		DebugLog.log("SystemConfig has been initialized!!!");
	}

	/**
	 * The finalizer only logs. Because this static field keeps the object reachable, it can be
	 * collected only if the class is unloaded.
	 */
	private static final Object FINAL = new Object() {
		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			DebugLog.log("SystemConfig has been finalized!!!");
		}
	};

	/**
	 * Each flag falls back to false when the manager returns no info for that network type, so a
	 * missing radio reads as disconnected.
	 */
	public static void updateNetworkInfo(Context context){
		//Connection information.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = null;
		NetworkInfo mNetwork = null;
		NetworkInfo mActiveNetwork = null;
		mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mActiveNetwork = connManager.getActiveNetworkInfo();

		if(mActiveNetwork != null){
			if(mActiveNetwork.isConnected()){
				CONNECTIVITY_HAS_ACTIVE_CONNECTION = true;
			}else{
				CONNECTIVITY_HAS_ACTIVE_CONNECTION = false;
			}
		}else{
			CONNECTIVITY_HAS_ACTIVE_CONNECTION = false;
		}

		if(mWifi != null){
			CONNECTIVITY_HAS_WIFI = mWifi.isConnected();
		}else{
			CONNECTIVITY_HAS_WIFI = false;
		}
		if(mNetwork != null){
			CONNECTIVITY_HAS_3G = mNetwork.isConnected();
		}else{
			CONNECTIVITY_HAS_3G = false;
		}

		DebugLog.log("SystemConfig.CONNECTIVITY_HAS_ACTIVE_CONNECTION: " + CONNECTIVITY_HAS_ACTIVE_CONNECTION);
		DebugLog.log("SystemConfig.CONNECTIVITY_HAS_WIFI: " + CONNECTIVITY_HAS_WIFI);
		DebugLog.log("SystemConfig.CONNECTIVITY_HAS_3G: " + CONNECTIVITY_HAS_3G);
	}

	public static int getConnectiveType(String strNas){
		int returnValue = CONNECTIVE_TYPE_NONE;
	
		// With mobile data off, Wi-Fi is split by sameDomain into local or external. When neither
		// Wi-Fi nor mobile is flagged, the result is CONNECTIVE_TYPE_NO_NETWORK.
		if(CONNECTIVITY_HAS_3G){ //Check if has 3G network first. If user turns on 3G network, we will treat app using 3G connection to communicate with NAS.
			returnValue = CONNECTIVE_TYPE_3G;
		}else{
			if(CONNECTIVITY_HAS_WIFI){
				
			if(sameDomain(strNas)){
				returnValue = CONNECTIVE_TYPE_WIFI;
		}
				else{
					returnValue =  CONNECTIVE_TYPE_WIFI_EXTERNAL;
				}
			}else{
				if(CONNECTIVITY_HAS_3G || CONNECTIVITY_HAS_WIFI){
					returnValue = CONNECTIVE_TYPE_NONE;
				}else{
					returnValue = CONNECTIVE_TYPE_NO_NETWORK;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Returns whatever the last sameDomain call stored. It is "" until sameDomain has run with a
	 * non-empty address.
	 */
	public static String getDeviceLocalIp(){
		return strDeviceIP;
	}
	
	/**
	 * An empty NAS string skips the check and returns true. A null string throws inside the try
	 * and returns false, as does any part that is not an integer, such as a hostname or an IPv6
	 * address.
	 */
	public static boolean sameDomain(String strNas){
		
		try {
			if(!strNas.equals("")){
				int nPosStart = 0;
				int nPosEnd = 0;
				boolean bBreak = false;
				String TempIPlist = "";
				String TempIP = "";
				
				// If no IPv4 address is found, the IPv6 fallback has no dots, so parsing it fails
				// and the result is false.
				strDeviceIP = SystemConfig.getIPAddress(true);
				
				if(strDeviceIP.equals("")){
					strDeviceIP = SystemConfig.getIPAddress(false);
				}
				
				TempIPlist = strNas;
				ArrayList<Integer> intNAS = new ArrayList<Integer>();
	
				while(true)
				{
					nPosStart = 0;
					nPosEnd = TempIPlist.indexOf(".");
	
					if(nPosEnd != (-1))
					{
						TempIP = TempIPlist.substring(nPosStart,nPosEnd);
						TempIPlist = TempIPlist.substring(nPosEnd + 1);
	
					}else
					{
						TempIP = TempIPlist;
						bBreak = true;
					}
	
					intNAS.add(Integer.valueOf(TempIP));
	
					if(TempIPlist.indexOf(".") == -1)
					{
						intNAS.add(Integer.valueOf(TempIPlist));
						break;
					}
	
					if(bBreak)
					{
						break;
					}
				}
	
				TempIPlist = strDeviceIP;
				bBreak = false;
				ArrayList<Integer> intDevice = new ArrayList<Integer>();
	
				while(true)
				{
					nPosStart = 0;
					nPosEnd = TempIPlist.indexOf(".");
	
					if(nPosEnd != (-1))
					{
						TempIP = TempIPlist.substring(nPosStart,nPosEnd);
						TempIPlist = TempIPlist.substring(nPosEnd + 1);
					}else
					{
						TempIP = TempIPlist;
						bBreak = true;
					}
	
					intDevice.add(Integer.valueOf(TempIP));
	
					if(TempIPlist.indexOf(".") == -1)
					{
						intDevice.add(Integer.valueOf(TempIPlist));
						break;
					}
	
					if(bBreak)
					{
						break;
					}
				}
	
				// Only dotted forms with exactly four parts are compared. Anything else, including
				// a value with no dots (which yields two entries), is treated as a different
				// domain.
				if((intDevice.size() == 4) && (intNAS.size() == 4))
				{
					if(!intDevice.get(0).equals(intNAS.get(0)))
					{
						return false;
					}
	
					if(!intDevice.get(1).equals(intNAS.get(1)))
					{
						return false;
					}
	
					// Masking with 0xFE clears the lowest bit of the third octet. So 10.0.4.x and
					// 10.0.5.x match (4 and 5 both become 4), but 10.0.5.x and 10.0.6.x do not (4
					// versus 6). The fourth octet is never compared.
					int nDevice = intDevice.get(2) & 0xFE;
					int nNAS = intNAS.get(2) & 0xFE;
	
					return nDevice == nNAS;
				}else
				{
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * The method walks every interface and address and skips loopback. It returns the first
	 * address of the requested family, or "" if none is found or enumeration throws.
	 */
	public static String getIPAddress(boolean useIPv4) {
		String sAddr = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		    for (NetworkInterface intf : interfaces) {
		        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
		        for (InetAddress addr : addrs) {
		            if (!addr.isLoopbackAddress()) {
		                // Uppercasing only changes the hex letters and the zone suffix in IPv6
		                // text. Dotted IPv4 text is unaffected.
		                sAddr = addr.getHostAddress().toUpperCase();
		                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
		                if (useIPv4) {
		                    if (isIPv4) 
		                        return sAddr;
		                } else {
		                    if (!isIPv4) {
		                        // For example, "fe80::1%wlan0" becomes "FE80::1%WLAN0" and is
		                        // returned as "FE80::1".
		                        int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
		                        return delim<0 ? sAddr : sAddr.substring(0, delim);
		                    }
		                }
		            }
		        }
		    }
		} catch (Exception ex) { } // for now eat exceptions
		return "";
	}

}
