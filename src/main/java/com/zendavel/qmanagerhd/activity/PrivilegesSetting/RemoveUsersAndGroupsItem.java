/*
 * A list row view with a check box and a name label for one user or group entry. setData binds a
 * UserGroupInfo and its position, and looks up the child views on the first bind. A click on the
 * row or on the check box reports the row to a SelectedListener, which can read the state back
 * through getData, getPosition and checkItemSelected.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;

public class RemoveUsersAndGroupsItem extends RelativeLayout {
	
	private CheckBox checkBoxSelected;
	private TextView textViewUserGroup;
	private SelectedListener selectedListener;
	private UserGroupInfo data;
	private String groupName;
	private int position;
	
	public RemoveUsersAndGroupsItem(Context context) {
		super(context);
	}
	public RemoveUsersAndGroupsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RemoveUsersAndGroupsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSelectedListener(SelectedListener listener){
		this.selectedListener = listener;
	}
	
	public  static interface SelectedListener{
		
		void notifyItemSelected(RemoveUsersAndGroupsItem obj);
	}
	
	/**
	 * The child views must already exist when this is first called, because init looks them up
	 * here. The check box is set from groupSelected, not left in its earlier state.
	 */
	public void setData(UserGroupInfo data, int position){
		if(textViewUserGroup ==null){
			init();
		}
		this.data = data;
		this.position = position;
		this.groupName = data.groupName;
		textViewUserGroup.setText(groupName);
		
		if(data.groupSelected){
			checkBoxSelected.setChecked(true);
		}else{
			checkBoxSelected.setChecked(false);
		}
	}
	
	public UserGroupInfo getData(){
		return this.data;
	}
	
	public int getPosition(){
		return this.position;
	}
	
	/**
	 * checkBoxSelected is null until setData has run once, so this method and setItemChecked need
	 * a prior bind.
	 */
	public boolean checkItemSelected(){
		return checkBoxSelected.isChecked();
	}
	
	public void setItemChecked(boolean value){
		checkBoxSelected.setChecked(value);
	}
	
	private void init(){
		checkBoxSelected = (CheckBox) findViewById(R.id.checkBox_selected);
		checkBoxSelected.setOnClickListener(new CheckBoxSelectedOnClicklistener());
		
		this.setOnClickListener(new ItemOnclicklistener());
		
		textViewUserGroup = (TextView) findViewById(R.id.textView_UserGroup);
		
	}
	
	/**
	 * A row click toggles the check box before notifying, so the listener sees the new state. A
	 * listener must be set before any click, since it is called with no null check.
	 */
	class ItemOnclicklistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			checkBoxSelected.toggle();
			selectedListener.notifyItemSelected(RemoveUsersAndGroupsItem.this);
		}
		
	}
	
	/**
	 * A click on the check box has already toggled it, so this listener only notifies.
	 */
	class CheckBoxSelectedOnClicklistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			selectedListener.notifyItemSelected(RemoveUsersAndGroupsItem.this);
		}
		
	}

}
