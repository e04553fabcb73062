/*
 * Defines the numeric command codes (0 to 12, all distinct) for row menu actions in the privileges
 * screens, and a callback that receives a command, the item position and the item's data as a
 * string-keyed map.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import java.util.HashMap;

public interface ItemSlaveMenuBtnActionNotifyListener {
	final int COMMAND_CHANGE_PASSWORD = 0;
    final int COMMAND_EDIT_ACCOUNT_PROFILE = 1;
    final int COMMAND_USER_GROUP_DETAILS = 2;
    final int COMMAND_PRIVATE_NETWORK_SHARE = 3;
    final int COMMAND_APPLICATION_PRIVILEGE = 4;
    final int COMMAND_DELETE = 5;
    final int COMMAND_DETAILS = 6;
    final int COMMAND_PROPERTY = 7;
    final int COMMAND_ACCESS_PERMISSONS = 8;
    final int COMMAND_SHARED_FOLDER_REFRESH = 9;
    final int COMMAND_LOCK_UNLOCK = 10;
    final int COMMAND_LOCK = 11;
    final int COMMAND_UNLOCK = 12;
    
    public void actionExecuted(int command, int position, HashMap<String, Object> data);
}
