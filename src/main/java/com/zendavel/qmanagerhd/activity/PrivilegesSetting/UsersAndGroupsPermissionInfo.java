/*
 * Holds one user's or group's name, type code and two permission codes for a shared folder, and
 * carries them between components through a Parcel. Type codes are "1" for a group and "2" for a
 * user; permission codes are "R", "W", "I" and "N". The permission row view reads preview and
 * permission to pick its label and checked button, and its click handlers rewrite both.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UsersAndGroupsPermissionInfo implements Parcelable {
	public static final String TYPE_GROUP = "1";
	public static final String TYPE_USER  = "2";
	public static final String USERS_AND_GROUPS_PERMISSION_READONLY  = "R";
	public static final String USERS_AND_GROUPS_PERMISSION_READWRITE = "W";
	public static final String USERS_AND_GROUPS_PERMISSION_DENYACCESS = "I";
	public static final String USERS_AND_GROUPS_PERMISSION_EMPTY = "N";
	
	public static final Parcelable.Creator<UsersAndGroupsPermissionInfo> CREATOR = new Parcelable.Creator<UsersAndGroupsPermissionInfo>() {

		@Override
		public UsersAndGroupsPermissionInfo createFromParcel(Parcel source) {
			return new UsersAndGroupsPermissionInfo(source);
		}

		@Override
		public UsersAndGroupsPermissionInfo[] newArray(int size) {
			return new UsersAndGroupsPermissionInfo[size];
		}
		
	};
	
	String name = "";
	String groupOrUser = "";
	/**
	 * A new entry starts as deny access in both codes.
	 */
	String preview = USERS_AND_GROUPS_PERMISSION_DENYACCESS;
	String permission = USERS_AND_GROUPS_PERMISSION_DENYACCESS;
	
	/**
	 * groupList is not part of the parceled form.
	 */
	ArrayList<String> groupList = new ArrayList<String>();

	public UsersAndGroupsPermissionInfo() {
	}

	/**
	 * Reads the four strings in the order writeToParcel writes them; changing one order without
	 * the other puts values into the wrong fields.
	 */
	public UsersAndGroupsPermissionInfo(Parcel source) {
		this.name = source.readString();
		this.groupOrUser = source.readString();
		this.preview = source.readString();
		this.permission = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(groupOrUser);
		dest.writeString(preview);
		dest.writeString(permission);
	}

}
