/*
 * Keeps a single cached ResultController for the process. The one-argument getter builds it
 * lazily. If a server was stored, it uses the assigned IP or the server host, the port parsed as
 * an int, the credentials and the SSL flag; otherwise it calls the context-only constructor. The
 * overloads that take a server store it, drop the cached controller and delegate, which forces a
 * rebuild.
 */
package com.zendavel.qmanagerhd.common;

import android.content.Context;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

public class ResultControllerSingleton {
	private ResultControllerSingleton()
	{
	}	
	private static ResultController mController = null;
	private static QCL_Server mServer = null;
	private static String ip_assigned = null;
	
	public static ResultController getResultController(Context mContext)
	{
		// Once a controller exists, it is returned as is, even if the caller passes a different
		// Context.
		if(mServer != null){
			if(mController == null){
				// A non-numeric port makes Integer.parseInt throw NumberFormatException here.
				mController = new ResultController(mContext, ip_assigned != null ? ip_assigned : mServer.getHost(),
						Integer.parseInt(mServer.getPort()), mServer.getUsername(), mServer.getPassword(), mServer.isSSL());
				DebugLog.log("new mController");
			}
		}else{
			if(mController == null){
				mController = new ResultController(mContext);
				DebugLog.log("new mController");
			}
		}
		
		return mController;
	}
	
	public static ResultController getResultController(Context mContext,QCL_Server server)
	{
		return getResultController(mContext,server,null);
	}
	
	public static ResultController getResultController(Context mContext,QCL_Server server,String ip_assigned)
	{
		
		mServer = server;
		ResultControllerSingleton.ip_assigned = ip_assigned;
		// Clearing the cache is what makes the new server and IP take effect on the next build.
		mController = null;
		return getResultController(mContext);
	}
}
