package com.zendavel.qmanagerhd.activity.ResourceMonitor;

/**
 * Passed into update so a content can report a command's outcome to the activity.
 */
public interface ResourceMonitorContentNotifyListener 
{
	/**
	 * Called when a command fails.
	 */
	public void command_fail();
	
	/**
	 * Called when a command succeeds.
	 */
	public void command_success();
}
