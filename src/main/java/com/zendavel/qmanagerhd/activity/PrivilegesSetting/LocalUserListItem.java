/*
 * Shows one local user account as a list row with name, description and quota, plus a More button
 * that opens a popup menu of account actions. The adapter calls setData each time the row is bound
 * or recycled; it fills the row, stores the user and position, and looks up the child views on
 * first use. Before the menu is shown, the click handler removes actions based on the row's user
 * and the logged-in session. Each remaining choice is passed to the registered listener with a
 * command code, the stored position and the user.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;

public class LocalUserListItem extends LinearLayout {
    private TextView textViewUserName;
    private TextView textViewDescription;
    private TextView textViewQuota;
    private ImageView imageBtnMore;

    private int position;
    private ActionNotifyListener listener;

    /**
     * Last user passed to setData; the popup handler reads it, so it must be set before More is
     * clicked.
     */
    private SYSPrivilegeSettingUserInfo data;
    private Boolean editModeTurnOn = false;

    private static final String USER_TYPE_ADMINISTRATOR = "administrator";

    private Context mContext = null;

    public LocalUserListItem(Context context) {
        super(context);

        mContext = context;
    }

    public LocalUserListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public LocalUserListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    public void setActionNotifyListener(ActionNotifyListener actionNotifyListener) {
        listener = actionNotifyListener;
    }

    /**
     * Child lookups happen here on first use rather than in a constructor, because the children
     * exist only once the row layout has been inflated; index is the adapter position reported
     * back with menu actions.
     */
    public void setData(SYSPrivilegeSettingUserInfo data_local, int index) {
        if (textViewUserName == null) {
            init();
        }

        textViewUserName.setText(data_local.getUsername());

        textViewDescription.setText(getResources().getString(R.string.str_description) + ": " + data_local.getDescription());

        textViewQuota.setText(getResources().getString(R.string.str_quota) + ": " + data_local.getQuotaSize());

        // A quota of "--" is shown as is; any other value gets an MB suffix, so 500 is shown as
        // "500 MB".
        if (!data_local.getQuotaSize().equals("--")) {
            textViewQuota.setText(getResources().getString(R.string.str_quota) + ": " + data_local.getQuotaSize() + " MB");
        }

        this.data = data_local;
        this.position = index;
    }

    public SYSPrivilegeSettingUserInfo getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setEditMode(boolean turnOnEditMode) {
        editModeTurnOn = turnOnEditMode;
    }

    /**
     * findViewById returns null for children not yet inflated, so this must run after the layout
     * is built; the More button listener is attached once here and reused across rebinds.
     */
    private void init() {
        textViewUserName = (TextView) findViewById(R.id.textView_UserNameInfo);
        textViewDescription = (TextView) findViewById(R.id.textView_DescriptionInfo);
        textViewQuota = (TextView) findViewById(R.id.textView_QuotaInfo);

        imageBtnMore = (ImageView) findViewById(R.id.imageButton_More);
        imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
    }

    class ImageBtnMoreOnClickListener implements OnClickListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {

            // A new menu is built on every click, so the removals below always start from the full
            // inflated menu.
            PopupMenu popupMenu = new PopupMenu(mContext, v);


            popupMenu.inflate(R.menu.action_menu_privilege_setting_userlist_listitem);

            Menu menu = popupMenu.getMenu();


            // Compares the full name, not the user name, and is case-sensitive: a full name of
            // exactly "administrator" hides the application privilege and delete entries.
            if (data.getFullname().equals(USER_TYPE_ADMINISTRATOR)) {
                menu.removeItem(R.id.imageButton_ApplictionPrivilege);
                menu.removeItem(R.id.imageButton_Delete);
            }
			
			// the logged-in user cannot delete itself
			String userName = data.getUsername();
			// loginUserName is a static field read from PrivilegesSettingUsersList; when it is
			// null, this rule removes nothing.
			if(PrivilegesSettingUsersList.loginUserName != null && PrivilegesSettingUsersList.loginUserName.equals(userName))
			{
			
				menu.removeItem(R.id.imageButton_Delete);	
			}			

            // Any exception while reading the session, such as a null server, is logged and skips
            // only this rule, so Change Password stays in the menu.
            try{
                //if current user is not admin and list item user is admin, disable Change Password
                if (!Dashboard.mSession.getServer().getUsername().equalsIgnoreCase("admin") &&
                        data.getUsername().equalsIgnoreCase("admin")) {
                    menu.removeItem(R.id.imageButton_ChangePassword);
                }
            }catch (Exception e){
                DebugLog.log(e);
            }

            // Each known item calls the listener only if one is set and returns true to mark the
            // click as handled; any other item returns false.
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.imageButton_UserGroupDetails:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_USER_GROUP_DETAILS, position, data);
                            }
                            return true;
                        case R.id.imageButton_PrivateNetworkShare:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_PRIVATE_NETWORK_SHARE, position, data);
                            }
                            return true;
                        case R.id.imageButton_ChangePassword:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_CHANGE_PASSWORD, position, data);
                            }
                            return true;
                        case R.id.imageButton_EditAccountProfile:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_EDIT_ACCOUNT_PROFILE, position, data);
                            }
                            return true;
                        case R.id.imageButton_ApplictionPrivilege:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_APPLICATION_PRIVILEGE, position, data);
                            }
                            return true;
                        case R.id.imageButton_Delete:
                            if (listener != null) {
                                listener.actionExecuted(ItemSlaveMenuBtnActionNotifyListener.COMMAND_DELETE, position, data);
                            }
                            return true;
                    }
                    return false;
                }
            });

            popupMenu.show();
        }
    }

    /**
     * Callback used by the adapter; it uses the command codes from
     * ItemSlaveMenuBtnActionNotifyListener but passes the typed user object instead of a map.
     */
    public interface ActionNotifyListener {
        public void actionExecuted(int command, int position, SYSPrivilegeSettingUserInfo data);
    }
}
