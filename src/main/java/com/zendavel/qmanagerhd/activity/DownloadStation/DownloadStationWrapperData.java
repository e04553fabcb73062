/*
 * Carries Download Station results in one mutable object: server and NAS details, folder list,
 * config, task figures, RSS lists and target accounts. Each getter returns exactly what its setter
 * last stored, with no checks, conversion or copying. A later change to a stored object or list is
 * therefore seen by everyone holding this wrapper.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import com.zendavel.qdk.qtshttp.downloadstation.DSConfig;
import com.zendavel.qdk.qtshttp.downloadstation.DSFolderListInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSNasInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSFeedEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSRSSJobEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSServerInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTargetAccountEntry;
import com.zendavel.qdk.qtshttp.downloadstation.DSTaskInfo;
import com.zendavel.qdk.qtshttp.downloadstation.DSTotalTaskStatus;

import java.util.ArrayList;

public class DownloadStationWrapperData {
	private DSServerInfo 		serverInfo;
	private DSNasInfo 			nasInfo;
	private DSFolderListInfo 	folderListInfo;
	private DSConfig 			config;
	/**
	 * Defaults to 0, so a count of zero cannot be told apart from one that was never set.
	 */
	private int 				taskCount=0;
	private DSTaskInfo 			taksInfo;
	private DSTotalTaskStatus 	totalTaskStatus;
	/**
	 * The four lists start null, not empty, so callers must check for null before iterating them
	 * or reading their size.
	 */
	private ArrayList<DSRSSEntry> 			rssList;
	private ArrayList<DSRSSFeedEntry> 		rssFeedList;
	private ArrayList<DSRSSJobEntry> 		rssJobList;
	private ArrayList<DSTargetAccountEntry> targetAccountList;
	
	public DSServerInfo getServerInfo() {
		return serverInfo;
	}
	
	public void setServerInfo(DSServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}
	
	public DSNasInfo getNasInfo() {
		return nasInfo;
	}
	
	public void setNasInfo(DSNasInfo nasInfo) {
		this.nasInfo = nasInfo;
	}
	
	public DSFolderListInfo getFolderListInfo() {
		return folderListInfo;
	}
	
	public void setFolderListInfo(DSFolderListInfo folderListInfo) {
		this.folderListInfo = folderListInfo;
	}
	
	public DSConfig getConfig() {
		return config;
	}
	
	public void setConfig(DSConfig config) {
		this.config = config;
	}
	
	public int getTaskCount() {
		return taskCount;
	}
	
	/**
	 * Accepts any int, negatives included.
	 */
	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}
	
	public DSTaskInfo getTaksInfo() {
		return taksInfo;
	}
	
	public void setTaksInfo(DSTaskInfo taksInfo) {
		this.taksInfo = taksInfo;
	}
	
	public DSTotalTaskStatus getTotalTaskStatus() {
		return totalTaskStatus;
	}

	public void setTotalTaskStatus(DSTotalTaskStatus totalTaskStatus) {
		this.totalTaskStatus = totalTaskStatus;
	}
	
	public ArrayList<DSRSSEntry> getRssList() {
		return rssList;
	}

	/**
	 * Stores the caller's list itself, so adding to it later changes what getRssList returns.
	 */
	public void setRssList(ArrayList<DSRSSEntry> rssList) {
		this.rssList = rssList;
	}
	public ArrayList<DSRSSFeedEntry> getRssFeedList() {
		return rssFeedList;
	}

	public void setRssFeedList(ArrayList<DSRSSFeedEntry> rssFeedList) {
		this.rssFeedList = rssFeedList;
	}

	public ArrayList<DSRSSJobEntry> getRssJobList() {
		return rssJobList;
	}

	public void setRssJobList(ArrayList<DSRSSJobEntry> rssJobList) {
		this.rssJobList = rssJobList;
	}
	
	public ArrayList<DSTargetAccountEntry> getTargetAccountList() {
		return targetAccountList;
	}

	public void setTargetAccountList(ArrayList<DSTargetAccountEntry> targetAccountList) {
		this.targetAccountList = targetAccountList;
	}
	
}
