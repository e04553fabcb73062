/*
 * Holds the users parsed from a privilege setting list; the list is null until one is set or a
 * user is added.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;

public class SYSXmlPrivilegeSettingUserListResult {

    private ArrayList<SYSPrivilegeSettingUserInfo> userList = null;

    public ArrayList<SYSPrivilegeSettingUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<SYSPrivilegeSettingUserInfo> userList) {
        this.userList = userList;
    }
    /**
     * Creates the list on first use, so adding works whether or not setUserList was called.
     */
    public void addUser(SYSPrivilegeSettingUserInfo user) {
        if (userList == null) {
            userList = new ArrayList<SYSPrivilegeSettingUserInfo>();
        }
        userList.add(user);
    }
}
