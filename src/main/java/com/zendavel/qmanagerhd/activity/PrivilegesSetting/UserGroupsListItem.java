/*
 * Row view for one user group: it shows the group name and a "more" button that opens a popup of
 * actions. The adapter calls setData on each bind, and the first call looks up the child views. A
 * menu choice is reported through ActionNotifyListener as a numeric command, the row position and
 * a copy of the row's map. Delete is hidden for the administrators and everyone groups, and for
 * aid_inet when the session server is a TV remote server.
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
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class UserGroupsListItem extends LinearLayout{
	
	private TextView textViewGroupName;
	private ImageView imageBtnMore;
	/**
	 * The row's source map. Its "groupname" entry is shown in the row and decides which menu items
	 * the popup keeps.
	 */
	private HashMap<String, Object> data;
	private int position;
	private ActionNotifyListener listener;
	private Boolean editModeTurnOn = false;
	
	private Context mContext = null;
	
	/**
	 * Group names matched exactly against "groupname" to decide whether Delete is removed from the
	 * popup.
	 */
	public static final String USER_GROUPS_TYPE_ADMINISTRATORS = "administrators";
	public static final String USER_GROUPS_TYPE_EVERYONE = "everyone";
	public static final String USER_GROUPS_TYPE_AID_INET = "aid_inet";

	public UserGroupsListItem(Context context) {
		super(context);
		mContext = context;
	}

	public UserGroupsListItem(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}

	public UserGroupsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setActionNotifyListener(ActionNotifyListener listener){
		this.listener = listener;
	}
	
	public void setData(HashMap<String, Object> data, int position){
		// Child views are looked up on the first bind, not in a constructor, because children
		// inflated from XML are added only after the constructor has returned.
		if(textViewGroupName == null)init();
		
		DebugLog.log("data = "+data);	
		String groupName = (String)data.get("groupname");
		textViewGroupName.setText(groupName);
		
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
		textViewGroupName = (TextView) findViewById(R.id.textView_GroupNameInfo);
		imageBtnMore = (ImageView) findViewById(R.id.imageButton_More);
		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
	}
	

	/**
	 * The cmd values sent from this row follow the menu item chosen: 3 private network share, 2
	 * user group details, 5 delete, 6 detail.
	 */
	public interface ActionNotifyListener{
		public void actionExecuted(int cmd, int pos, HashMap<String, Object> data);
	}
	
	/**
	 * Plain click listeners that send the same command codes as the matching popup menu entries.
	 */
	class ImageBtnSlaveMenuDeleteOnClicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(listener != null){
				// A copy of the map is passed, so the receiver can change its entries without
				// altering this row's data.
				listener.actionExecuted(5, position, new HashMap<String, Object>(data));
			}
		}
	}
	
	class ImageBtnSlaveMenuPrivateNetworkShareOnClicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.actionExecuted(3, position, new HashMap<String, Object>(data));
			}
		}
	}
	
	class ImageBtnSlaveMenuUserGroupDetailsOnClicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.actionExecuted(2, position, new HashMap<String, Object>(data));
			}
		}
	}
	
	class ImageBtnSlaveMenuDetailsClicklistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.actionExecuted(6, position, new HashMap<String, Object>(data));
			}
		}
	}
	
	class ImageBtnMoreOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		
			// The menu is inflated fresh on each click, so the items removed below always reflect
			// the row's current group name.
			PopupMenu popupMenu = new PopupMenu(mContext, v);
			popupMenu.inflate(R.menu.action_menu_privilege_setting_grouplist_listitem);
			Menu menu = popupMenu.getMenu();
			final String groupName = (String)data.get("groupname");
			if(groupName != null){
				if(groupName.equals(USER_GROUPS_TYPE_ADMINISTRATORS) || groupName.equals(USER_GROUPS_TYPE_EVERYONE)){
					menu.removeItem(R.id.imageButton_Delete);
				}
			}
			// The TV remote check runs only when both a session and a server exist. Without them,
			// aid_inet keeps its Delete entry.
			if(Dashboard.mSession != null && Dashboard.mSession.getServer() !=null){
				if(Dashboard.mSession.getServer().isTVRemoteServer() && groupName.equals(USER_GROUPS_TYPE_AID_INET)){
					menu.removeItem(R.id.imageButton_Delete);
				}
			}
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean ret = true;
					switch(item.getItemId()){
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
						case R.id.imageButton_Detail:
							if(listener !=null){
								listener.actionExecuted(6, position, new HashMap<String, Object>(data));
							}
							break;
						default:
							// Returning false tells the popup that an unrecognised item was not
							// handled here.
							ret = false;
					}
					return ret;
				}
				
			});
			popupMenu.show();
		
		}
		
	}

}
