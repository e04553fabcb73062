/*
 * Renders one permission row: a type label, a name, a coloured permission text and three radio
 * buttons for read only, read write and deny access. setData must run first; its first call looks
 * up the child views, then it fills them from a UsersAndGroupsPermissionInfo and keeps that object
 * and the row index. Each button's click handler rewrites the kept object's permission and
 * preview, updates the text and the other two buttons, and then reports the row to the listener
 * set by setSelectedListener. That listener reads back getPosition, getPreview and getPermission.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;

public class UsersAndGroupsPermissionItem extends RelativeLayout {

	/**
	 * Type codes are matched against groupOrUser and carry the same values as the Info type
	 * constants.
	 */
	private static final String ITEM_TYPE_GROUP = "1";
	private static final String ITEM_TYPE_USER  = "2";
	/**
	 * This is the row index from the last setData, handed back through getPosition so the adapter
	 * can find the list entry.
	 */
	private int position;
	private SelectedListener selectedListener;
	private RadioButton radioBtnReadOnly;
	private RadioButton radioBtnReadWrite;
	private RadioButton radioBtnDenyAccess;
	private TextView textViewItemName;
	private TextView textViewItemTypeName;
	private TextView textViewPermission;

	/**
	 * This is the bound entry object itself, as passed to setData, so the click handlers change
	 * that entry directly.
	 */
	private UsersAndGroupsPermissionInfo data;
	/**
	 * Name from the last bind, compared against "Public" in the read-only click handler.
	 */
	private String mItemName = "";
	
	public UsersAndGroupsPermissionItem(Context context) {
		super(context);
	}

	public UsersAndGroupsPermissionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UsersAndGroupsPermissionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSelectedListener(SelectedListener listener) {
		selectedListener = listener;
	}

	public void setData(Context context, UsersAndGroupsPermissionInfo data, int position, String sharedFolderName) {
		// Child views exist only after the layout is inflated, so they are looked up on the first
		// bind; a recycled row already has them and skips this.
		if(textViewItemName == null) {
			init();
		}
		String itemName = "";
		String itemPreview    = "";
		String itemPermission = "";
		
		this.data = data;
		this.position = position;
		
		itemName = data.name;
		mItemName = itemName;

		itemPreview    = data.preview;
		itemPermission = data.permission;
		
		String itemType = data.groupOrUser;
		
		// Any type code other than "1" or "2", including an empty one, shows the literal "Item
		// Name".
		if(itemType.equals(ITEM_TYPE_GROUP)) {		// Group
			textViewItemTypeName.setText(getResources().getString(R.string.str_privilege_group_name));
		} else if(itemType.equals(ITEM_TYPE_USER)) {	// User
			textViewItemTypeName.setText(getResources().getString(R.string.str_privilege_user_name));
		} else {
			textViewItemTypeName.setText("Item Name");
		}
		
		textViewItemName.setText(itemName);

		// "I"(Deny Access) : 紅色。　
		// "W"(Read Write) : 綠色。
		// "R"(Read Only)  : 橘色。
		
		
		if((itemPreview != null && itemPreview.length() > 0) && (itemPermission != null && itemPermission.length() > 0)) {

			// With both codes present, deny wins, then read write, then read only. For example,
			// preview "R" with permission "W" shows read write in green, and preview "W" with
			// permission "I" shows deny access in red. Codes that match none of these, such as "N"
			// in both, also show deny access.
			if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS) || itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS)) {
				
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
				
			} else if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE) || itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE)) {
				textViewPermission.setText(context.getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			} else if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY) || itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY)) {
				textViewPermission.setText(context.getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			} else {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			
		} else if((itemPreview != null && itemPreview.length() > 0) && (itemPermission != null && itemPermission.length() == 0)) {
			
			// Permission is empty here, so the preview code alone decides the label; "N" and
			// unknown codes show deny access.
			if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY)) {
				textViewPermission.setText(context.getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			} else if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE))
			{
				textViewPermission.setText(context.getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			}
			else if(itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}else if (itemPreview.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_EMPTY)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			} else {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			
		} else if((itemPreview != null && itemPreview.length() == 0 ) && (itemPermission != null && itemPermission.length() > 0 )) {
			
			// Preview is empty here, so the permission code alone decides the label, with the same
			// fallbacks.
			if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY)) {
				textViewPermission.setText(context.getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			} else if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE))
			{
				textViewPermission.setText(context.getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			} else if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}else if (itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_EMPTY)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			} else {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			
		}else {

			// Reached for example when both codes are empty; an empty permission matches no case,
			// so deny access is shown.
			if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY)) {
				textViewPermission.setText(context.getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			} else if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE))
			{
				textViewPermission.setText(context.getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			} else if(itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}else if (itemPermission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_EMPTY)) {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			} else {
				textViewPermission.setText(context.getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			
		}


		// The checked button follows permission only, never preview. "N" checks deny access, while
		// an empty or unknown code leaves all three unchecked.
		if(data.permission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY)) {
			radioBtnReadOnly.setChecked(true);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
		}else if(data.permission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE)){
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(true);
			radioBtnDenyAccess.setChecked(false);
		}else if(data.permission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS)){
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(true);
		}else if (data.permission.equals(UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_EMPTY)) {
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(true);
		} else {
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
		}
		
		
		DebugLog.log("data = " + data);
		try {
			// On a server whose isTVRemoteServer is true, rows for the folder named "Android" get
			// all three buttons disabled. Any exception here, such as one from a null folder name,
			// is only logged, so the bind still finishes.
			if(Dashboard.mSession.getServer().isTVRemoteServer() && sharedFolderName.equals("Android")){
				radioBtnReadOnly.setEnabled(false);
				radioBtnReadWrite.setEnabled(false);
				radioBtnDenyAccess.setEnabled(false);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	
	public UsersAndGroupsPermissionInfo getData() {
		return data;
	}
	
	public int getPosition() {
		return position;
	}
	
	/**
	 * Both getters read through the bound data, so setData must have run before them.
	 */
	public String getPreview() {
		return data.preview;
	}
	
	public String getPermission() {
		return data.permission;
	}
	
	/**
	 * Called once per row view from setData, after inflation has created these children. Each
	 * button gets its own handler, and the handlers uncheck the other two buttons themselves.
	 */
	private void init() {

		radioBtnReadOnly    = (RadioButton)findViewById(R.id.radio_ReadOnly);
		radioBtnReadWrite   = (RadioButton)findViewById(R.id.radio_ReadWrite);
		radioBtnDenyAccess  = (RadioButton)findViewById(R.id.radio_DenyAccess);
		
		radioBtnReadOnly.setOnClickListener(new radioBtnReadOnlyOnClicklistener());
		radioBtnReadWrite.setOnClickListener(new radioBtnReadWriteOnClicklistener());
		radioBtnDenyAccess.setOnClickListener(new radioBtnDenyAccessOnClicklistener());

		textViewItemName     = (TextView)findViewById(R.id.textView_ItemName);
		textViewItemTypeName = (TextView)findViewById(R.id.textView_ItemNameTag);
		textViewPermission   = (TextView)findViewById(R.id.textView_Permission);
	}

	/**
	 * The adapter's inner listener implements this; it is called only after a click has already
	 * changed the bound data.
	 */
	public interface SelectedListener {
		void notifyItemSelected(UsersAndGroupsPermissionItem source);
	}
	
	class radioBtnReadOnlyOnClicklistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Both codes are set to the choice so a later rebind shows the same result: if only
			// permission became "R" while preview stayed "I", the next setData would show deny
			// access.
			if(UsersAndGroupsPermissionItem.this.data != null) {
				UsersAndGroupsPermissionItem.this.data.permission = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY;
				UsersAndGroupsPermissionItem.this.data.preview = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READONLY;
			}
			
			if(mItemName.equals("Public")) {
				UsersAndGroupsPermissionItem.this.textViewPermission.setText(getResources().getString(R.string.str_read_only));
				UsersAndGroupsPermissionItem.this.textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			} else {
				UsersAndGroupsPermissionItem.this.textViewPermission.setText(getResources().getString(R.string.str_read_only));
				UsersAndGroupsPermissionItem.this.textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			}
			UsersAndGroupsPermissionItem.this.radioBtnReadWrite.setChecked(false);
			UsersAndGroupsPermissionItem.this.radioBtnDenyAccess.setChecked(false);
			
			// The listener is called after the data change, so reading preview and permission
			// gives the new codes.
			if(selectedListener != null) {
				selectedListener.notifyItemSelected(UsersAndGroupsPermissionItem.this); // Set Data
			}
		}

	}
	
	class radioBtnReadWriteOnClicklistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Both codes are set to "W" so that a rebind shows read write and checks this button.
			if(UsersAndGroupsPermissionItem.this.data != null) {
				UsersAndGroupsPermissionItem.this.data.permission = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE;
				UsersAndGroupsPermissionItem.this.data.preview = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_READWRITE;
			}
			
			UsersAndGroupsPermissionItem.this.textViewPermission.setText(getResources().getString(R.string.str_read_write));
			UsersAndGroupsPermissionItem.this.textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			UsersAndGroupsPermissionItem.this.radioBtnReadOnly.setChecked(false);
			UsersAndGroupsPermissionItem.this.radioBtnDenyAccess.setChecked(false);

			// The listener is called after the update, so the adapter copies "W" into its entry.
			if(selectedListener != null) {
				selectedListener.notifyItemSelected(UsersAndGroupsPermissionItem.this); // Set Data
			}
		}

	}

	 class radioBtnDenyAccessOnClicklistener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Both codes are set to "I", which the display logic ranks first, so a rebind shows
			// deny access.
			if(UsersAndGroupsPermissionItem.this.data != null) {
				UsersAndGroupsPermissionItem.this.data.permission = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS;
				UsersAndGroupsPermissionItem.this.data.preview = UsersAndGroupsPermissionInfo.USERS_AND_GROUPS_PERMISSION_DENYACCESS;
			}
			
			UsersAndGroupsPermissionItem.this.textViewPermission.setText(getResources().getString(R.string.str_deny_access));
			UsersAndGroupsPermissionItem.this.textViewPermission.setTextColor(Color.RED);
			UsersAndGroupsPermissionItem.this.radioBtnReadOnly.setChecked(false);
			UsersAndGroupsPermissionItem.this.radioBtnReadWrite.setChecked(false);
			
			// The listener is called after the update, so the adapter copies "I" into its entry.
			if(selectedListener != null) {
				selectedListener.notifyItemSelected(UsersAndGroupsPermissionItem.this ); // Set Data
			}
		}

	}
}
