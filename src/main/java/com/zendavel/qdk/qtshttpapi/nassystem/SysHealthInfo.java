/*
 * Holds an overall health status string and the list of SysHealthEntry records that go with it.
 * Entries are added one at a time, or the list is replaced as a whole.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SysHealthInfo {

	String sysHealthStatus = "";
	/**
	 * The list starts empty, not null, so addSysHealthEntry works without a prior set call.
	 */
	ArrayList<SysHealthEntry> sysHealthEntryArrayList = new ArrayList<>();
	
	public String getSysHealthStatus()
	{
		return sysHealthStatus;
	}
	
	public void setSysHealthStatus(String sysHealthStatus)
	{
		this.sysHealthStatus = sysHealthStatus;
	}
	
	public ArrayList<SysHealthEntry> getSysHealthEntryArrayList()
	{
		return this.sysHealthEntryArrayList;
	}
	
	/**
	 * The given list is stored as is, including null, and it becomes the list that later adds
	 * append to.
	 */
	public void setSysHealthEntryArrayList(ArrayList<SysHealthEntry> sysHealthEntryArrayList)
	{
		this.sysHealthEntryArrayList = sysHealthEntryArrayList;
	}
	
	/**
	 * Appends the entry to the current list. If the list was set to null, the entry is not stored
	 * and only a debug message is logged.
	 */
	public void addSysHealthEntry(SysHealthEntry entryArrayList)
	{
		if(sysHealthEntryArrayList != null){
			sysHealthEntryArrayList.add(entryArrayList);
		}	
		else{
			DebugLog.log("sysHealthEntryArrayList is null");
		}
	
	}
}
