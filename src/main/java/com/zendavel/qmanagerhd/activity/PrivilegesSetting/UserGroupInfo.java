package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a group (or, when editing a group's members, a user) name and its selection
 * flag. adminPermission marks an entry that cannot be toggled; it is set on the screen and not
 * carried in the parcel.
 */
public class UserGroupInfo implements Parcelable {
	String groupName = "";
	boolean groupSelected = false;
	boolean adminPermission = false;

	public UserGroupInfo() {
	}

	/**
	 * Read order must match writeToParcel: the name first, then the flag.
	 */
	public UserGroupInfo(Parcel source) {
		groupName = source.readString();
		groupSelected = source.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupName);
		dest.writeInt(groupSelected ? 1 : 0);
	}

	public static final Parcelable.Creator<UserGroupInfo> CREATOR = new Parcelable.Creator<UserGroupInfo>() {

		@Override
		public UserGroupInfo createFromParcel(Parcel source) {
			return new UserGroupInfo(source);
		}

		@Override
		public UserGroupInfo[] newArray(int size) {
			return new UserGroupInfo[size];
		}
	};
}
