/*
 * Holds one shared folder's name and two permission codes, and lets the object travel in a Parcel
 * between Android components. The four string constants are the codes compared by ShareFolderItem.
 * The field order used by writeToParcel must match the order read by the Parcel constructor.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareFolderPrivilegeInfo implements Parcelable
{
	String 	shareFolderName					= "";
	/**
	 * A new object starts with both fields set to DENYACCESS and an empty name, so an unfilled row
	 * shows deny.
	 */
	String	permission						= SHAREFOLDER_PERMISSION_DENYACCESS;
	String 	permissionType					= SHAREFOLDER_PERMISSION_DENYACCESS;

	public static final 	String SHAREFOLDER_PERMISSION_EMPTY 		= "N";
	public static final 	String SHAREFOLDER_PERMISSION_READONLY 		= "R";
	public static final 	String SHAREFOLDER_PERMISSION_READWRITE 	= "W";
	public static final 	String SHAREFOLDER_PERMISSION_DENYACCESS 	= "I";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads the fields back in this exact order. Adding or reordering a
		// field has to change both places together.
		dest.writeString(shareFolderName);
		dest.writeString(permission);
		dest.writeString(permissionType);
	}
	
	public ShareFolderPrivilegeInfo(){}
	
	public ShareFolderPrivilegeInfo(Parcel source){
		shareFolderName = source.readString();
		permission		= source.readString();
		permissionType	= source.readString();
	}

	/**
	 * Android's Parcelable machinery looks up this static CREATOR to rebuild objects and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<ShareFolderPrivilegeInfo> CREATOR = new Creator<ShareFolderPrivilegeInfo>() {

		@Override
		public ShareFolderPrivilegeInfo createFromParcel(Parcel source) {
			return new ShareFolderPrivilegeInfo(source);
		}

		@Override
		public ShareFolderPrivilegeInfo[] newArray(int size) {
			return new ShareFolderPrivilegeInfo[size];
		}
	};
}
