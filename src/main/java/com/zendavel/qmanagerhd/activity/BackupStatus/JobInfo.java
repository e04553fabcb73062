/*
 * Holds a source and destination string pair; the getters and setters pass fresh String copies,
 * while the constructor stores the given references as is.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

public class JobInfo {
	private String mSource = "";
	private String mDestination = "";
	
	public JobInfo(String source, String dest){
		mSource = source;
		mDestination = dest;
	}
	public String getSource(){
		return new String(mSource);
	}
	
	public void setSource(String source){
		mSource = new String(source);
	}
	
	public String getDestination(){
		return new String(mDestination);
	}
	
	public void setDestination(String dest){
		mDestination = new String(dest);
	}
}
