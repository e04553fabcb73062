/*
 * Shows one user group as a checkable row and reports changes of its checkbox to a
 * SelectedListener. setData binds a UserGroupInfo, disables the checkbox for groups that must stay
 * as they are, and copies the groupSelected flag into the box. Clicks on the row and clicks on the
 * box both end in notifyItemSelected. The listener can then read checkItemSelected and getData.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

public class UserGroupItem extends RelativeLayout {
	
	public interface SelectedListener {
		public void notifyItemSelected(final UserGroupItem view);
	}
	
	private TextView textViewUserGroup;
	private CheckBox checkBoxSelected;
	
	private UserGroupInfo data;

	private SelectedListener selectedListener;
	
	private int position;
	private String groupName;

	public UserGroupItem(Context context) {
		super(context);
	}

	public UserGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserGroupItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSelectedListener(SelectedListener listener) {
		selectedListener = listener;
	}
	
	/**
	 * On the first call the child views are looked up, so the row must come from a layout holding
	 * them. The checkbox is disabled for the everyone group, for aid_inet on a TV remote server,
	 * and for entries with adminPermission. Here Dashboard.mSession and its server must be
	 * non-null.
	 */
	public void setData(UserGroupInfo data, int position) {
		if(textViewUserGroup == null) {
			init();
		}
		
		this.data = data;
		this.position = position;
		
		groupName = data.groupName;
		textViewUserGroup.setText(groupName);

		if (groupName.equalsIgnoreCase("everyone")
				|| (Dashboard.mSession.getServer().isTVRemoteServer() && groupName.equalsIgnoreCase("aid_inet"))
				|| data.adminPermission) {
			checkBoxSelected.setEnabled(false);
		} else {
			checkBoxSelected.setEnabled(true);
		}
		
		if (data.groupSelected)
			checkBoxSelected.setChecked(true);
		else
			checkBoxSelected.setChecked(false);
	}
	
	public UserGroupInfo getData() {
		return data;
	}
	
	public int getPosition() {
		return position;
	}
	
	public boolean checkItemSelected() {
		return checkBoxSelected.isChecked();
	}
	
	public void setItemChecked(boolean selected) {
		checkBoxSelected.setChecked(selected);
	}
	
	public void setItemEnabled(boolean enable){
		checkBoxSelected.setEnabled(enable);
	}
	
	private void init() {
		textViewUserGroup = (TextView)findViewById(R.id.textView_UserGroup);
		checkBoxSelected = (CheckBox)findViewById(R.id.checkBox_selected);
		
		checkBoxSelected.setOnClickListener(new CheckBoxSelectedOnClicklistener());
		setOnClickListener(new ItemOnclicklistener());
	}
	
	class ItemOnclicklistener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			// A row click toggles the box only when the group is not protected and the box is
			// enabled, so setItemEnabled(false) also blocks row clicks. selectedListener must be
			// set by then.
			if(!groupName.equalsIgnoreCase("everyone")
					&& !(Dashboard.mSession.getServer().isTVRemoteServer() && groupName.equalsIgnoreCase("aid_inet"))
					&& checkBoxSelected.isEnabled()) {
				checkBoxSelected.toggle();
				selectedListener.notifyItemSelected(UserGroupItem.this);
			}
		}
	}
	
	/**
	 * The CheckBox has already toggled itself when this runs, so only the notification is needed.
	 */
	class CheckBoxSelectedOnClicklistener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			selectedListener.notifyItemSelected(UserGroupItem.this);
		}
	}
}
