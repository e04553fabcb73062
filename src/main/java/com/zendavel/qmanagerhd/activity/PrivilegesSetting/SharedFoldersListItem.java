/*
 * Renders one shared folder row of a privileges list and turns its overflow-menu choices into
 * numbered commands for a listener. setData fills in the name at once, but fills the size, folder,
 * file, hidden and volume lines only when the map carries uSize and selectedVol; until then a
 * progress bar stands in for them. The row keeps the last map and position it was given. The
 * popup, rebuilt on each tap of the more button, reads them to decide which entries to drop or
 * retitle and what to send. Every command hands the listener a new HashMap copied from that map,
 * not the row's own instance.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class SharedFoldersListItem extends RelativeLayout {
	
	/**
	 * Receives the row's commands, with the row position and a copy of its data: 5 delete, 7
	 * properties, 8 access permissions, 9 refresh and 10 lock or unlock.
	 */
	public interface ActionNotifyListener {
		public void actionExecuted(int command, int position, HashMap<String, Object> data);
	}

	/**
	 * Exact share names whose Delete entry is removed from the popup on any server.
	 */
	private static final String[] SHAREDFOLDER_DEFAULT_NAME = {
		"Download", "Multimedia", "Public", "Recordings", "Usb", "Web", "homes"
	};
	
	/**
	 * Exact names that also lose Delete, but only when the session's server reports itself as a TV
	 * remote server.
	 */
	private static final String[] SHAREDFOLDER_DEFAULT_NAME_FOR_TAS = {
		"Android"
	};
	
	/**
	 * Prefixes, not full names: a share such as USBDisk1 starts with USBDisk and so loses Delete.
	 */
	private static final String[] SHAREDFOLDER_DEFAULT_NAME_EXTERNAL = {
		"USBDisk", "eSATADisk", "sdw"
	};
	
	private TextView textViewSharedFolderFiles, textViewSharedFolderFolder, textViewSharedFolderHidden, textViewSharedFolderName, textViewSharedFolderSize, textViewSharedFolderVolume;
	private CheckBox checkBoxSelected;
	private ImageView imageBtnMore;

	/**
	 * Last map passed to setData; the popup and every command read it, so it stays null until
	 * setData has run once.
	 */
	private HashMap<String, Object> data;
	private ActionNotifyListener listener;
	
	private int position;
	private Boolean editModeTurnOn = false;

	/**
	 * True once the detail lines have been filled from uSize and selectedVol; false while the
	 * progress bar shows in their place.
	 */
	private boolean mInitialized = false;
	private ProgressBar mProgressBar = null;
	
	/**
	 * Kept for building the popup menu anchored to the tapped button.
	 */
	private Context mContext = null;
	
	public SharedFoldersListItem(Context context) {
		super(context);
		
		mContext = context;
	}

	public SharedFoldersListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
	}

	public SharedFoldersListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
	}

	public void setActionNotifyListener(ActionNotifyListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Must be called on a row inflated from the layout that holds the child ids looked up in init,
	 * since the first call finds them there. A map without uSize, or with uSize but no
	 * selectedVol, leaves the details hidden behind the progress bar. Whenever uSize is present,
	 * dCnt and fCnt are expected too, because toString is called on them directly.
	 */
	public void setData(HashMap<String, Object> data, int position) {
		if(textViewSharedFolderName == null) {
			init();
		}
		DebugLog.log("data = " + data);
		String shareName = (String)data.get("shareName");
		textViewSharedFolderName.setText(shareName);
		
		String tempStr = null;	
		// Reset before parsing, so a recycled row that showed details for another folder falls
		// back to the progress bar when this map is still incomplete.
		this.mInitialized = false;
		if(data.get("uSize") != null)
		{
			tempStr = getResources().getString(R.string.str_privilege_shared_folder_size) + " : " + data.get("uSize").toString();
			textViewSharedFolderSize.setText(tempStr);
			
			tempStr = getResources().getString(R.string.str_privilege_shared_folder_sub_folders_count) + " : " + data.get("dCnt").toString();
			textViewSharedFolderFolder.setText(tempStr);
			
			tempStr = getResources().getString(R.string.str_privilege_shared_folder_files) + " : " + data.get("fCnt").toString();
			textViewSharedFolderFiles.setText(tempStr);
						
			String strHidden = "";
			// Only the string 1 counts as hidden; a missing key or any other value reads as No.
			if(data.get("hidden") != null && data.get("hidden").toString().equals("1"))
			{
				strHidden = getResources().getString(com.zendavel.qtshttp.R.string.str_yes);				
			}
			else 
			{
				strHidden = getResources().getString(com.zendavel.qtshttp.R.string.str_no);	
			}
			tempStr = getResources().getString(R.string.str_privilege_shared_folder_hidden) + " : " + strHidden;
			textViewSharedFolderHidden.setText(tempStr);
			
			if(data.get("selectedVol") != null)
			{			
				// Only the first keyword found in this chain is swapped for its localized label.
				// For example, a value containing mirror has just that word replaced and keeps the
				// rest; a value matching no keyword is shown as received.
				String selectedVolStr = (String)data.get("selectedVol");
				if (selectedVolStr.contains("single")) {
					selectedVolStr = selectedVolStr.replace("single", getResources().getString(R.string.str_privilege_single_disk_volume));
				} else if (selectedVolStr.contains("strip")) {
					selectedVolStr = selectedVolStr.replace("strip", getResources().getString(R.string.str_privilege_striping_disk_volume));
				} else if (selectedVolStr.contains("mirror")) {
					selectedVolStr = selectedVolStr.replace("mirror", getResources().getString(R.string.str_privilege_mirroring_disk_volume));
				} else if (selectedVolStr.contains("linear")) {
					selectedVolStr = selectedVolStr.replace("linear", getResources().getString(R.string.str_privilege_linear_disk_volume));
				} else if (selectedVolStr.contains("raid5")) {
					selectedVolStr = selectedVolStr.replace("raid5", getResources().getString(R.string.str_privilege_raid5_disk_volume));
				} else if (selectedVolStr.contains("raid6")) {
					selectedVolStr = selectedVolStr.replace("raid6", getResources().getString(R.string.str_privilege_raid6_disk_volume));
				} else if (selectedVolStr.contains("raid10")) {
					selectedVolStr = selectedVolStr.replace("raid10", getResources().getString(R.string.str_privilege_raid10_disk_volume));
				} else {
					selectedVolStr = (String)data.get("selectedVol");
				}
				// Unlike the other lines, no separator is added here between the label and the
				// volume text.
				tempStr = getResources().getString(R.string.str_privilege_disk_volume) + selectedVolStr;
				textViewSharedFolderVolume.setText(tempStr);
				
				this.mInitialized = true;
			}
		}
		
		// Details and progress bar are toggled together, so only one of them is visible after each
		// bind.
		if (this.mInitialized) {
			this.mProgressBar.setVisibility(View.GONE);
			
			this.textViewSharedFolderSize.setVisibility(View.VISIBLE);
			this.textViewSharedFolderFolder.setVisibility(View.VISIBLE);
			this.textViewSharedFolderFiles.setVisibility(View.VISIBLE);
			this.textViewSharedFolderHidden.setVisibility(View.VISIBLE);
			this.textViewSharedFolderVolume.setVisibility(View.VISIBLE);
		} else {
			this.mProgressBar.setVisibility(View.VISIBLE);
			
			this.textViewSharedFolderSize.setVisibility(View.INVISIBLE);
			this.textViewSharedFolderFolder.setVisibility(View.INVISIBLE);
			this.textViewSharedFolderFiles.setVisibility(View.INVISIBLE);
			this.textViewSharedFolderHidden.setVisibility(View.INVISIBLE);
			this.textViewSharedFolderVolume.setVisibility(View.INVISIBLE);			
		}
		
		
		// Stored after the views are updated; the popup and command handlers read these fields
		// when tapped, so they see the latest bind.
		this.data = data;
		this.position = position;
	}
	
	public HashMap<String, Object> getData() {
		return data;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setEditMode(boolean turnOnEditMode) {
		editModeTurnOn = turnOnEditMode;
	}
	
	public boolean checkItemSelected() {
		return checkBoxSelected.isChecked();
	}
	
	public void setItemChecked(boolean selected) {
		checkBoxSelected.setChecked(selected);
	}
	
	/**
	 * Looks up the child views once and wires the more button; setData calls it while the name
	 * view is still null.
	 */
	private void init() {
		textViewSharedFolderName = (TextView)findViewById(R.id.shared_folder_name);
		textViewSharedFolderSize = (TextView)findViewById(R.id.shared_folder_size);
		textViewSharedFolderFolder = (TextView)findViewById(R.id.shared_folder_folders);
		textViewSharedFolderFiles = (TextView)findViewById(R.id.shared_folder_files);
		textViewSharedFolderHidden = (TextView)findViewById(R.id.shared_folder_hidden);
		textViewSharedFolderVolume = (TextView)findViewById(R.id.shared_folder_volume);
		checkBoxSelected = (CheckBox)findViewById(R.id.checkBox_selected);
		imageBtnMore = (ImageView)findViewById(R.id.imageButton_More);

		imageBtnMore.setOnClickListener(new ImageBtnMoreOnClickListener());
		
		this.mProgressBar = (ProgressBar)findViewById(R.id.shared_folder_info_progressbar);
	}
	
	/**
	 * Builds a new popup on each tap, so removed or retitled entries reflect the current data
	 * rather than that of an earlier bind.
	 */
	class ImageBtnMoreOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			PopupMenu popupMenu = new PopupMenu(mContext, v);
			popupMenu.inflate(R.menu.action_menu_privilege_setting_sharedfolderlist_listitem);
			Menu menu = popupMenu.getMenu();
			String shareName = (String) data.get("shareName");

			// A null name skips all Delete filtering, so Delete stays in the menu.
			if (shareName != null) {
				// default shared folders cannot be deleted
				for (int i = 0; i < SHAREDFOLDER_DEFAULT_NAME.length; ++i) {
					if (shareName.equals(SHAREDFOLDER_DEFAULT_NAME[i])) {
						menu.removeItem(R.id.imageButton_Delete);
						break;
					}
				}

				// default shared folders of TV remote servers cannot be deleted
				if(Dashboard.mSession != null && Dashboard.mSession.getServer()!= null && Dashboard.mSession.getServer().isTVRemoteServer()){
					// Reached only when the session, its server and the TV remote check all hold;
					// without a session this name is not protected from Delete.
					for (int i = 0; i < SHAREDFOLDER_DEFAULT_NAME_FOR_TAS.length; ++i) {
						if (shareName.equals(SHAREDFOLDER_DEFAULT_NAME_FOR_TAS[i])) {
							menu.removeItem(R.id.imageButton_Delete);
							break;
						}
					}
				}

				// shared folders of external disks cannot be deleted
				for (int i = 0; i < SHAREDFOLDER_DEFAULT_NAME_EXTERNAL.length; ++i) {
					if (shareName.startsWith(SHAREDFOLDER_DEFAULT_NAME_EXTERNAL[i])) {
						menu.removeItem(R.id.imageButton_Delete);
						break;
					}
				}

			}
			// Lock state: 1 retitles the entry at index 2 to Unlock, 2 retitles it to Lock, and
			// any other value removes the lock entry; a missing key leaves the layout's title. Any
			// exception here, such as a non-String value, is caught and logged so the popup still
			// opens.
			try {
				if (getData() != null && getData().get("encrypted") != null) {
					String encrypted = (String) getData().get("encrypted");
					DebugLog.log("encrypted = " + encrypted);
					if (encrypted.equals("1")) {
						menu.getItem(2).setTitle(R.string.unlock);
					} else if (encrypted.equals("2")) {
						menu.getItem(2).setTitle(R.string.lock);
					}else {
						menu.removeItem(R.id.imageButton_Lock_Unlock);
					}
				}
			} catch (Exception e){
				DebugLog.log(e);
			}
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Handled ids return true; any other item returns false, so the click is
					// passed on.
					switch (item.getItemId()) {
						case R.id.imageButton_Delete:
							if(listener != null)
								listener.actionExecuted(5, position, new HashMap<String, Object>(data));
							return true;
						case R.id.imageButton_Property:
							if(listener != null)
								listener.actionExecuted(7, position, new HashMap<String, Object>(data));
							return true;
						case R.id.imageButton_Access_Permissons:
							if(listener != null)
								listener.actionExecuted(8, position, new HashMap<String, Object>(data));
							return true;
						case R.id.imageButton_Lock_Unlock:
							if(listener != null)
								listener.actionExecuted(10, position, new HashMap<String, Object>(data));
							return true;
						case R.id.imageButton_Refresh:
							// The views are hidden only when a listener exists, so a refresh
							// request always goes out with the row already showing progress.
							if (listener != null) {
								// Puts the row in the same state setData uses for incomplete data;
								// the details return only when a later setData call carries uSize
								// and selectedVol.
								mInitialized = false;
								mProgressBar.setVisibility(View.VISIBLE);
								textViewSharedFolderSize.setVisibility(View.INVISIBLE);
								textViewSharedFolderFolder.setVisibility(View.INVISIBLE);
								textViewSharedFolderFiles.setVisibility(View.INVISIBLE);
								textViewSharedFolderHidden.setVisibility(View.INVISIBLE);
								textViewSharedFolderVolume.setVisibility(View.INVISIBLE);

								listener.actionExecuted(9, position, new HashMap<String, Object>(data));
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
	 * Direct click handlers that send the same commands as the matching popup entries: 8 here,
	 * then 5, 7 and 9 below.
	 */
	class ImageBtnSlaveMenuAccessPermissonsOnClicklistener implements OnClickListener {
		@Override
		public void onClick(final View v) {
			if(listener != null)
				listener.actionExecuted(8, position, new HashMap<String, Object>(data));
		}
	}
	
	class ImageBtnSlaveMenuDeleteOnClicklistener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			if(listener != null)
				listener.actionExecuted(5, position, new HashMap<String, Object>(data));
		}
	}
	
	class ImageBtnSlaveMenuPropertyClicklistener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			if(listener != null)
				listener.actionExecuted(7, position, new HashMap<String, Object>(data));
		}
	}
	
	class ImageBtnSlaveMenuRefreshOnClicklistener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			if(listener != null) {
				// Same hiding sequence as the popup's Refresh entry, done before command 9 is
				// sent.
				mInitialized = false;
				mProgressBar.setVisibility(View.VISIBLE);
				textViewSharedFolderSize.setVisibility(View.INVISIBLE);
				textViewSharedFolderFolder.setVisibility(View.INVISIBLE);
				textViewSharedFolderFiles.setVisibility(View.INVISIBLE);
				textViewSharedFolderHidden.setVisibility(View.INVISIBLE);
				textViewSharedFolderVolume.setVisibility(View.INVISIBLE);
				
				listener.actionExecuted(9, position, new HashMap<String, Object>(data));	
			}
		}

	}
}
