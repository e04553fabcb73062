package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;

import java.util.HashMap;

/**
* Implemented by the widgets shown as resource monitor contents.
*/
public interface ResourceMonitorContentInterface
{
	/**
	 * Updates the widget with new contents.
	 * @param context : The context of current activity 
	 * @param notify_listener : An event callback listener for notifying the activity
	 * @param content : The data structure contains specific contents
	 * @see ResourceMonitorContentNotifyListener
	 */
	public void update(Context context,
                       ResourceMonitorContentNotifyListener notify_listener,
                       HashMap<String, Object> content);
	
	/**
	 * Returns the init state of the content.
	 * @return : the init flag
	 */
	public boolean isInit();
	
	/**
	 * Sets the init state of the content.
	 * @param init : the init flag
	 */
	public void setInit(boolean init);
}
