/*
 * Row view for one user account: it shows the name, description and quota, plus a "more" button
 * that opens an action popup. setData fills the texts and records the row's map and position. A
 * menu choice is sent through ActionNotifyListener as a numeric command with the position and a
 * copy of the map. Rows whose "fullname" is administrator lose Delete and application privilege.
 * The row whose username equals PrivilegesSettingUsersList.loginUserName loses Delete.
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

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class UserListItem extends LinearLayout{
	
	/**
	 * Compared against the row's "fullname" entry, not its user name.
	 */
	private static final String USER_TYPE_ADMINISTRATOR = "administrator"; 
	
	private TextView textViewUserName;
	private TextView textViewDescription;
	private TextView textViewQuota;
	private ImageView imageBtnMore;
	private HashMap<String, Object> data;
	private int position;
	private ActionNotifyListener listener;
	private Boolean editModeTurnOn = false;
	
	private Context mContext = null;

	public UserListItem(Context context) {
		super(context);
		mContext = context;
	}

	public UserListItem(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}

	public UserListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setActionNotifyListener(ActionNotifyListener listener){
		this.listener = listener;
	}
	
	public void setData(HashMap<String, Object> data, int position){
		// The first bind looks up the child views and wires the more button. Later binds reuse
		// those references.
		if(textViewUserName == null)init();
			
		String userName = (String)data.get("username");
		textViewUserName.setText(userName);
		
		String description = (String)data.get("description");
		// Each label comes from string resources with the raw value appended, so a description
		// absent from the map shows as the text "null".
		textViewDescription.setText(getResources().getString(R.string.str_description) + ": " + description);
		
		String quota = (String)data.get("QuotaSize");
		textViewQuota.setText(getResources().getString(R.string.str_quota) + ": " + quota);
		// A quota of "--" is shown as it is. Any other value gets an " MB" suffix, so "512" is
		// shown as the quota label followed by "512 MB".
		if(!quota.equals("--"))
			textViewQuota.setText(getResources().getString(R.string.str_quota) + ": " + quota + " MB");
		
		this.data = data;
		this.position = position;
	}
	
	public HashMap<String, Object> getData(){
		return data;
	}
	
	
	public int getPosition(){
		return position;
	}

	public void setEditMode(boolean turnOnEditMode){
		this.editModeTurnOn = turnOnEditMode;
	}

	private void init(){
		textViewUserName = (TextView) findViewById(R.id.textView_UserNameInfo);
		textViewDescription = (TextView) findViewById(R.id.textView_DescriptionInfo);
		textViewQuota = (TextView) findViewById(R.id.textView_QuotaInfo);
		imageBtnMore = (ImageView) findViewById(R.id.imageButton_More);
		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
	}
	

	/**
	 * The cmd values sent by this row: 0 change password, 1 edit account profile, 2 user group
	 * details, 3 private network share, 4 application privilege, 5 delete.
	 */
	public interface ActionNotifyListener{
		public void actionExecuted(int cmd, int pos, HashMap<String, Object> data);
	}
	
	class ImageBtnMoreOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		
			PopupMenu popupMenu = new PopupMenu(mContext, v);
			popupMenu.inflate(R.menu.action_menu_privilege_setting_userlist_listitem);
			Menu menu = popupMenu.getMenu();
			String userType = (String)data.get("fullname");
			if(userType.equals(USER_TYPE_ADMINISTRATOR)){
				menu.removeItem(R.id.imageButton_ApplictionPrivilege);
				menu.removeItem(R.id.imageButton_Delete);
			}
			String userName = (String)data.get("username");
			// The signed-in user is not offered Delete on their own row. The null check skips the
			// comparison when no login name has been stored.
			if(PrivilegesSettingUsersList.loginUserName != null && PrivilegesSettingUsersList.loginUserName.equals(userName)){
				menu.removeItem(R.id.imageButton_Delete);	
			}
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean ret = true;
					switch(item.getItemId()){
						case R.id.imageButton_ChangePassword:
							if(listener != null){
								// Each action receives a copy of the row map, so the receiver's
								// edits do not reach the adapter's data.
								listener.actionExecuted(0, position, new HashMap<String, Object>(data));
							}
							break;
						case R.id.imageButton_EditAccountProfile:
							if(listener != null){
								listener.actionExecuted(1, position, new HashMap<String, Object>(data));
							}
							break;
						case R.id.imageButton_PrivateNetworkShare:
							if(listener != null){
								listener.actionExecuted(3, position, new HashMap<String, Object>(data));
							}
							break;
						case R.id.imageButton_UserGroupDetails:
							if(listener != null){
								listener.actionExecuted(2, position, new HashMap<String, Object>(data));
							}
							break;
						case R.id.imageButton_Delete:
							if(listener != null){
								listener.actionExecuted(5, position, new HashMap<String, Object>(data));
							}
							break;
						case R.id.imageButton_ApplictionPrivilege:
							if(listener != null){
								listener.actionExecuted(4, position, new HashMap<String, Object>(data));
							}
							break;
							default:
								// Returning false tells the popup that an unrecognised item was
								// not handled here.
								ret = false;	
					}
					return ret;
				}
				
			});
			popupMenu.show();

		}
		
	}

}
