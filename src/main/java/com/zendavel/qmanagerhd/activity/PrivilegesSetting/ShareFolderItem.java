/*
 * A list row for one shared folder that shows its name, a colored permission label and three radio
 * buttons (read-only, read-write, deny). setData binds a ShareFolderPrivilegeInfo to the row. On
 * first use it looks up the child views, then sets the label, the radio buttons and a tag caption
 * chosen by filter. A radio click writes the choice into permissionType on the bound object and
 * clears the other two buttons. It then notifies the SelectedListener and redraws the label, so
 * the bound object and the row always change together.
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
import com.lanmetro.debugtools.DebugLog;

public class ShareFolderItem extends RelativeLayout
{
	private RadioButton				radioBtnReadOnly		= null;
	private RadioButton				radioBtnReadWrite		= null;
	private RadioButton				radioBtnDenyAccess		= null;
	private TextView				textViewFolderName		= null;
	private TextView				textViewPermission		= null;
	private TextView				textViewTag				= null;
	private SelectedListener 		selectedListener		= null;
	/**
	 * This is the object passed in by setData, not a copy, so a radio click changes the adapter's
	 * list entry directly.
	 */
	private ShareFolderPrivilegeInfo 	data					= null;
	private int						position				= 0;
	private String 					mFolderName				= "";
	
	/**
	 * These values match the filter cases 0 and 2 that setData uses to pick the user-name or
	 * group-name caption.
	 */
	public static final int REQUESTCODE_EDIT_USERS 	= 0x00;
	public static final int REQUESTCODE_EDIT_GROUPS = 0x02;
	
	public ShareFolderItem(Context context) 
	{
		super(context);
	}
	
	public ShareFolderItem(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public ShareFolderItem(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public void setSelectedListener(SelectedListener 			listener)
	{
		this.selectedListener	= listener;
	}
	
	/**
	 * The row's position and the filter are set by the adapter. Position is kept so a listener can
	 * find the list entry again. The filter only chooses the caption and the admin case below.
	 */
	public void setData(Context context, ShareFolderPrivilegeInfo data, int position, int filter)
	{
		// Child views are looked up once, on the first bind. A recycled row already holds them and
		// keeps the click listeners attached then.
		if(this.textViewFolderName == null)
		{
			init();
		}
		this.data			= data;
		this.position		= position;
		mFolderName			= data.shareFolderName;
		this.textViewFolderName.setText(mFolderName);
		DebugLog.log("mFolderName = " + mFolderName + ",\n  data permission = " + data.permission + ",\n  data permission type = " + data.permissionType);
		
		// The label checks permission and permissionType together, in the order deny, read-write,
		// read-only. Deny therefore wins: with permission READWRITE and permissionType DENYACCESS,
		// the row shows the red deny text. Any value that matches none of the three also shows
		// deny.
		if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
		{
			textViewPermission.setText(context.getString(R.string.str_deny_access));
			textViewPermission.setTextColor(Color.RED);
		}
		else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
		{
			textViewPermission.setText(context.getString(R.string.str_read_write));
			textViewPermission.setTextColor(Color.rgb(34, 139, 34));
		}
		else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
		{
			textViewPermission.setText(context.getString(R.string.str_read_only));
			textViewPermission.setTextColor(Color.rgb(255, 165, 0));
		}
		else
		{
			textViewPermission.setText(context.getString(R.string.str_deny_access));
			textViewPermission.setTextColor(Color.RED);
		}
		
		// The radio buttons follow permissionType alone whenever it holds one of the three values.
		// Permission is used only when permissionType has zero length. The label and the buttons
		// can therefore differ. For example, permission DENYACCESS with permissionType READONLY
		// shows a red deny label while read-only is checked.
		if(data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
		{
			radioBtnReadOnly.setChecked(true);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
		}
		else if (data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
		{
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(true);
			radioBtnDenyAccess.setChecked(false);
		}
		else if (data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
		{
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(true);
		}
		else if (data.permissionType.length() == 0 && data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
		{
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(true);
		}
		else if (data.permissionType.length() == 0 && data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
		{
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(true);
			radioBtnDenyAccess.setChecked(false);
		}
		else if (data.permissionType.length() == 0 && data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
		{
			radioBtnReadOnly.setChecked(true);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
		}
		else
		{
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
		}
		
		// The filter sets the caption: 0 gives the user-name caption, 2 gives the group-name
		// caption, and any other value (including the adapter's default) gives the folder-name
		// caption.
		switch(filter)
			{
			case 0:
				textViewTag.setText(getResources().getString(R.string.str_privilege_user_name));
				
				// Only with filter 0, a folder named "admin" whose permission and permissionType
				// are both EMPTY is shown as read-write, overriding the label and buttons set
				// above. The bound data itself is left unchanged.
				if(data.shareFolderName.equals("admin") && data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_EMPTY) && data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_EMPTY))
				{
					textViewPermission.setText(context.getString(R.string.str_read_write));
					textViewPermission.setTextColor(Color.rgb(34, 139, 34));
					radioBtnReadOnly.setChecked(false);
					radioBtnReadWrite.setChecked(true);
					radioBtnDenyAccess.setChecked(false);
				}
				break;
			case 2:
				textViewTag.setText(getResources().getString(R.string.str_privilege_group_name));
				break;
			default:
				DebugLog.log("filter = " + filter);
				textViewTag.setText(getResources().getString(R.string.str_folder_name));
			}
	}
	
	public ShareFolderPrivilegeInfo 		getData()
	{
		return this.data;
	}

	public int getPosition() 
	{
		return this.position;
	}
	
	public String getPermission()
	{
		return data.permission;
	}
	
	public String getPermissionType()
	{
		return data.permissionType;
	}

	/**
	 * The IDs are looked up in this view's own children, so the view must already be inflated from
	 * a layout that holds them.
	 */
	private void init()
	{
		
		radioBtnReadOnly = (RadioButton)findViewById(R.id.radio_ReadOnly);
		radioBtnReadWrite = (RadioButton)findViewById(R.id.radio_ReadWrite);
		radioBtnDenyAccess = (RadioButton)findViewById(R.id.radio_DenyAccess);
		
		radioBtnReadOnly.setOnClickListener(new radioBtnReadOnlyOnClicklistener());
		radioBtnReadWrite.setOnClickListener(new radioBtnReadWriteOnClicklistener());
		radioBtnDenyAccess.setOnClickListener(new radioBtnDenyAccessOnClicklistener());
		
		textViewFolderName 	= (TextView)findViewById(R.id.textView_FolderName);
		textViewPermission	= (TextView)findViewById(R.id.textView_Permission); 
		textViewTag			= (TextView)findViewById(R.id.textView_ItemTag);
	}
	
	/**
	 * Lets the owner of the row learn about a radio click after the row has already written the
	 * new permissionType.
	 */
	public interface SelectedListener
	{
		public void notifyItemSelected(ShareFolderItem item);
	}
	
	/**
	 * The clicked button's own checked state is left to its default handling. The handler clears
	 * only the other two, because the buttons are managed by hand here.
	 */
	class radioBtnReadOnlyOnClicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(data != null)
			{
				data.permissionType = ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY;
			}
			radioBtnReadWrite.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
			
			if (selectedListener != null) 
			{
				selectedListener.notifyItemSelected(ShareFolderItem.this);
			}
			
			// The label is recomputed from both fields with the same precedence as setData. So if
			// permission is DENYACCESS, choosing read-only still shows the red deny text.
			if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
			{
				textViewPermission.setText(getResources().getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			}
			else
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			}
		}
	}
	
	/**
	 * Same sequence as the read-only handler: store READWRITE, clear the other buttons, notify,
	 * then redraw the label.
	 */
	class radioBtnReadWriteOnClicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(data != null)
			{
				data.permissionType = ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE;
			}
			radioBtnReadOnly.setChecked(false);
			radioBtnDenyAccess.setChecked(false);
			
			if (selectedListener != null) 
			{
				selectedListener.notifyItemSelected(ShareFolderItem.this);
			}
			if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
			{
				textViewPermission.setText(getResources().getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			}
			else
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			}
		}
	}
	
	/**
	 * Same sequence with DENYACCESS. Since deny is checked first, the label always turns red here
	 * once permissionType is set.
	 */
	class radioBtnDenyAccessOnClicklistener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(data != null)
			{
				data.permissionType = ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS;
			}
			radioBtnReadOnly.setChecked(false);
			radioBtnReadWrite.setChecked(false);
			
			if (selectedListener != null) 
			{
				selectedListener.notifyItemSelected(ShareFolderItem.this);
			}
			
			if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_DENYACCESS))
			{
				textViewPermission.setText(getResources().getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READWRITE))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_write));
				textViewPermission.setTextColor(Color.rgb(34, 139, 34));
			}
			else if(data.permission.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY) || data.permissionType.equals(ShareFolderPrivilegeInfo.SHAREFOLDER_PERMISSION_READONLY))
			{
				textViewPermission.setText(getResources().getString(R.string.str_read_only));
				textViewPermission.setTextColor(Color.rgb(255, 165, 0));
			}
			else
			{
				textViewPermission.setText(getResources().getString(R.string.str_deny_access));
				textViewPermission.setTextColor(Color.RED);
			}
		}
	}
}
