/*
 * Carries one application or service entry, made of a name and an int selection flag, across
 * Parcel boundaries such as Intent extras. The string constants give names for applications and
 * network services. The Parcel constructor and writeToParcel must stay in step field by field.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationPrivilegeInfo implements Parcelable {
	public final static String STRING_FILESTATION = "FILE_STATION";
	
	public final static String APPLICATION_FILESTATION = "WFM";
	public final static String APPLICATION_PHOTOSTATION = "PHOTO_STATION";
	public final static String APPLICATION_MUSICSTATION = "MUSIC_STATION";
	public final static String APPLICATION_MULTIMEDIASTATION = "MULTIMEDIA_STATION";
	public final static String APPLICATION_VIDEOSTATION = "VIDEO_STATION";
	public final static String APPLICATION_DOWNLOADSTATION = "DOWNLOAD_STATION";
	
	public final static String NETWORKSERVICE_SAMBA = "SAMBA";
	public final static String NETWORKSERVICE_AFP = "AFP";
	public final static String NETWORKSERVICE_FTP = "FTP";
	public final static String NETWORKSERVICE_WEBDAV = "WEBDAV";
	public final static String NETWORKSERVICE_QSYNC = "QBOX";
	
	/**
	 * Empty by default rather than null.
	 */
	String applicationName = "";
	/**
	 * Selection kept as an int flag that defaults to 1, and written as an int.
	 */
	int applicationSelected = 1;
	
	public ApplicationPrivilegeInfo(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, name then flag; changing one
	 * order without the other would mix up the two fields.
	 */
	public ApplicationPrivilegeInfo(Parcel data){
		applicationName = data.readString();
		applicationSelected = data.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(applicationName);
		dest.writeInt(applicationSelected);		
	}
	
	/**
	 * Required by the Parcelable contract; the framework uses it to rebuild single entries and
	 * typed arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ApplicationPrivilegeInfo> CREATOR = new Parcelable.Creator<ApplicationPrivilegeInfo>() {

		@Override
		public ApplicationPrivilegeInfo createFromParcel(Parcel source) {
			return new ApplicationPrivilegeInfo(source);
		}

		@Override
		public ApplicationPrivilegeInfo[] newArray(int size) {
			return new ApplicationPrivilegeInfo[size];
		}
	};

}
