/*
 * Holds a package-status result as parallel lists with one entry per item, plus single values for
 * the whole document such as platform and download progress. Every list setter appends rather than
 * replaces. Index i across name, display name, enable, installed, status and install path
 * describes one item only when all six are appended per item, as SYSXmlQpkgStatusParser does at
 * each qItem end.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class SYSXmlQpkgStatus
{
	//to count the item count
	private int mItemCount = 0;
	private String mPlatform = "";
	private ArrayList<String> mName = new ArrayList<String>();
	private ArrayList<String> mDisplayName = new ArrayList<String>();
	private ArrayList<String> mEnable = new ArrayList<String>();
	private ArrayList<String> mInstalled = new ArrayList<String>();
	private ArrayList<String> mStatus = new ArrayList<String>();
	private ArrayList<String> mInstallPath = new ArrayList<String>();
	private String mDownloadPercent = "";
	private String mUpdateStatus = "";
	private String mDownloadStatus = "";
	private String mProcessQpkg = "";
	private String mUpdateQpkg = "";

	/**
	 * The counter is kept apart from the lists; it equals their sizes only if increaseItemCount is
	 * called once per set of appends.
	 */
	public int getItemCount()
	{
		return mItemCount;
	}

	public void increaseItemCount()
	{
		mItemCount++;
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list show up here.
	 */
	public ArrayList<String> getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName.add(mDisplayName);
	}

	public ArrayList<String> getEnable() {
		return mEnable;
	}

	public void setEnable(String mEnabled) {
		this.mEnable.add(mEnabled);
	}

	public ArrayList<String> getInstalled() {
		return mInstalled;
	}

	public void setInstalled(String mInstalled) {
		this.mInstalled.add(mInstalled);
	}

	public ArrayList<String> getInstallPath() {
		return mInstallPath;
	}

	public void setInstallPath(String mInstallPath) {
		this.mInstallPath.add(mInstallPath);
	}

	public ArrayList<String> getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName.add(mName);
	}

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String mPlatform) {
		this.mPlatform = mPlatform;
	}

	public ArrayList<String> getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus.add(mStatus);
	}

	public String getDownloadPercent() {
		return mDownloadPercent;
	}

	/**
	 * Scalar setters overwrite, so the last value set wins.
	 */
	public void setDownloadPercent( String downloadPercent)
	{
		mDownloadPercent = downloadPercent;
	}

	public String getUpdateStatus()
	{
		return mUpdateStatus;
	}

	public void setUpdateStatus( String updateStauts)
	{
		mUpdateStatus = updateStauts;
	}

	public String getDownloadStatus()
	{
		return mDownloadStatus;
	}

	public void setDownloadStatus( String downloadStatus)
	{
		mDownloadStatus = downloadStatus;
	}

	public String getProcessQpkg()
	{
		return mProcessQpkg;
	}

	public void setProcessQpkg(String processQpkg)
	{
		mProcessQpkg = processQpkg;
	}

	public String getUpdateQpkg()
	{
		return mUpdateQpkg;
	}

	public void setUpdateQpkg( String updateQpkg)
	{
		mUpdateQpkg = updateQpkg;
	}

}
