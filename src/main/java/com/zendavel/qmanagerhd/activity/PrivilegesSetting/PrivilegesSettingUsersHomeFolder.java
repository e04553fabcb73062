/*
 * A fragment inside the Dashboard activity lets the user turn the NAS user home folder on or off
 * and choose the disk volume that holds it. When the view is created it starts two background
 * fetches through ManagerAPI. One reads the current enabled flag and volume number. The other
 * reads the volume list, fills parallel label and value lists, and builds the spinner adapter on
 * the UI thread. The chosen volume number is kept in mHomeFolderListSelected: the info result and
 * spinner picks write it, and Apply sends it with an enable or disable request.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivilegesSettingUsersHomeFolder extends Fragment {
	private View mRootView;
	private TitleBar mTitlebar;
	private LinearLayout mLinearLayoutRoot = null;
	private ToggleButton mHomeFolderEnableDisable = null;
	private Spinner mSpinnerDiskVolume = null;
	private Button mApply = null;
	private Button mCancel = null;
	private Bundle mBundle;
	/**
	 * Raw "UserHomeEnabled" text from the server. Only "1" counts as enabled; any other value
	 * unchecks the toggle and disables the spinner.
	 */
	private String mEnableHomeFolder = "";
	/**
	 * A volume number, not a spinner position. It starts at 0, takes the server's value when the
	 * info arrives, then takes the value of whatever entry the user picks.
	 */
	private int mHomeFolderListSelected = 0;
	private static final String HOME_FOLDER_ENABLE = "enable";
	private static final String HOME_FOLDER_DISABLE = "disable";
	/**
	 * Spinner labels. Entry i here belongs to entry i in mHomeFolderValueList; getHomeFolderList
	 * fills both in the same loop step.
	 */
	private ArrayList<String> mHomeFolderList = new ArrayList<String>();
	private ArrayList<Integer> mHomeFolderValueList = new ArrayList<Integer>();
	/**
	 * Raw volume maps from the latest list result, replaced whole on each fetch.
	 */
	private ArrayList<HashMap<String, Object>> folderList = new ArrayList<HashMap<String, Object>>();
	private Dashboard mActivity = null;
	private ManagerAPI mManagerAPI = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a Dashboard, or this cast throws ClassCastException.
		mActivity = (Dashboard) getActivity();
		mBundle = getArguments();
		setHasOptionsMenu(true);
		// A failure to set the action bar title is only logged, so the fragment still gets
		// created.
		try {
			mActivity.getSupportActionBar().setTitle(R.string.str_home_folder);	
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.layout_privileges_setting_user_home_folder, container,
				false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mLinearLayoutRoot = (LinearLayout) view
				.findViewById(R.id.home_folder_root);

		mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
		mTitlebar.setTitle(R.string.str_home_folder);
		mTitlebar.setLeftBtnVisibility(View.VISIBLE);
		mTitlebar.setLeftBtnImg(mActivity, R.drawable.btn_titlebar_back);
		mTitlebar.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// The title bar is set up but left hidden, so the action bar title from onCreate is the
		// one that shows.
		mTitlebar.setVisibility(View.GONE);

		mHomeFolderEnableDisable = (ToggleButton) view
				.findViewById(R.id.togglebtn_home_folder);
		// Toggling only enables or disables the spinner locally; nothing reaches the server until
		// Apply.
		mHomeFolderEnableDisable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mSpinnerDiskVolume is assigned further down, but a click can only arrive after
				// onViewCreated returns, so it is set by then.
				mSpinnerDiskVolume.setEnabled(mHomeFolderEnableDisable.isChecked());
			}
		});

		mSpinnerDiskVolume = (Spinner) view.findViewById(R.id.disk_volume);

		mApply = (Button) view.findViewById(R.id.button_Apply);
		mApply.setOnClickListener(new HomeFolderEnableDisalbeOnClickListener());
		// This id comes from the com.zendavel.qtshttp resource class, not this app's R.
		mCancel = (Button) view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});

		// Both fetches and Apply use this ManagerAPI, bound to the server of the static Dashboard
		// session.
		mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
		// Both fetches run on separate threads, so either may finish first. setSpinner reads
		// mHomeFolderListSelected when it runs, so the preselected entry depends on whether the
		// info has arrived by then; an info result that arrives later selects its entry again.
		getHomeFolderInfo();
		getHomeFolderList();
	}

	/**
	 * Sends "enable" or "disable" on a new thread, depending on the toggle. The current
	 * mHomeFolderListSelected goes with it in both cases, so the volume number is sent even when
	 * disabling.
	 */
	class HomeFolderEnableDisalbeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mActivity.nowLoading(true);
			if(mHomeFolderEnableDisable.isChecked() == true) {
				new Thread (new Runnable(){
					@Override
					public void run() {
						try {
							// The server's answer goes to
							// HomeFolderEnableDisalbeResultEventListener. The loading indicator is
							// cleared once this call returns; if the call throws, the
							// connection-failure dialog appears.
							mManagerAPI.enableUserHomeFolder(Dashboard.mSession,	
								new HomeFolderEnableDisalbeResultEventListener(), HOME_FOLDER_ENABLE, mHomeFolderListSelected);
							mActivity.nowLoading(false);
						} catch (Exception e) {
							e.printStackTrace();
							mActivity.nowLoading(false);
							connectFailDialog();
						}
					}
				}).start();
			} else {
				new Thread (new Runnable(){
					@Override
					public void run() {
						try {
							mManagerAPI.enableUserHomeFolder(Dashboard.mSession,	
								new HomeFolderEnableDisalbeResultEventListener(), HOME_FOLDER_DISABLE, mHomeFolderListSelected);
							mActivity.nowLoading(false);
						} catch (Exception e) {
							e.printStackTrace();
							mActivity.nowLoading(false);
							connectFailDialog();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Fetches the volume list, builds a label and a volume number for each entry, then hands off
	 * to setSpinner. A non-OK event or a null result clears loading and shows the failure dialog.
	 * An exception thrown by the call itself is only printed.
	 */
	private void getHomeFolderList() {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mManagerAPI.getHomeFolderList(Dashboard.mSession,
							new ResultEventListener() {
								@Override
								public void executeFinished(int event,
										HashMap<String, Object> result) {
									if (event == ResultController.EVENT_OK) {
										if (result != null) {
											// The two lists are cleared together so their indexes
											// stay aligned.
											mHomeFolderList.clear();
											mHomeFolderValueList.clear();
											folderList = (ArrayList<HashMap<String, Object>>) result.get("volumeList");
											for (int i = 0; i < folderList.size(); i++) {
												// A label that is missing or empty is replaced by a
												// built name: the localized type text followed by
												// the raw volumeDisks value. Any other label is
												// shown as it is.
												if (folderList.get(i).get("volumeLabel") == null ||  
												    folderList.get(i).get("volumeLabel").toString().length() == 0) {
													// volumeValue must be decimal integer text, or
													// Integer.parseInt throws. For example, a volumeStat
													// of "raid5" gives the RAID 5 string with the
													// volumeDisks text appended directly, with no
													// separator.
													String volumeValue = folderList.get(i).get("volumeValue").toString();
													if(folderList.get(i).get("volumeStat").equals("single")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_single_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("strip")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_striping_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("mirror")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_mirroring_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("linear")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_linear_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("raid5")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_raid5_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("raid6")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_raid6_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else if(folderList.get(i).get("volumeStat").equals("raid10")){
														mHomeFolderList.add(PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_privilege_raid10_disk_volume)+folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}else{
														mHomeFolderList.add(folderList.get(i).get("volumeStat").toString()
																+ folderList.get(i).get("volumeDisks"));
														mHomeFolderValueList.add(Integer.parseInt(volumeValue));
													}
												}else{
													mHomeFolderList.add(folderList.get(i).get("volumeLabel").toString());
													String volumeValue = folderList.get(i).get("volumeValue").toString();
													mHomeFolderValueList.add(Integer.parseInt(volumeValue));
												}
											}
											// setSpinner posts its work to the UI thread, where it
											// reads the finished lists.
											setSpinner();
											mActivity.nowLoading(false);
										} else {
											mActivity.runOnUiThread(new Runnable(){
												@Override
												public void run() {
													mActivity.nowLoading(false);
													connectFailDialog();	
												}
											});
										}
									} else {
										mActivity.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												mActivity.nowLoading(false);
												connectFailDialog();	
											}
										});
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches whether home folders are enabled and which volume holds them. On the UI thread it
	 * sets the toggle, the spinner's enabled state and the spinner selection to match. A non-OK
	 * event or a null result only clears loading, with no dialog.
	 */
	private void getHomeFolderInfo() {
		mActivity.nowLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mManagerAPI.getHomeFolderInfo(Dashboard.mSession,
							new ResultEventListener() {
								@Override
								public void executeFinished(int event,
										HashMap<String, Object> result) {
									if (event == ResultController.EVENT_OK) {
										if (result != null) {
											mEnableHomeFolder = result.get("UserHomeEnabled").toString();
											// UserHomeVolume must parse as an int. It is captured
											// in a final local so the UI runnable uses the
											// server's value whatever the field holds by then.
											final int serverVolume = Integer.parseInt(result.get("UserHomeVolume").toString());
											mHomeFolderListSelected = serverVolume;
											
											DebugLog.log("mEnableHomeFolder = " + mEnableHomeFolder + "\n " + 
												     "mHomeFolderListSelected = " + mHomeFolderListSelected);
											mActivity.runOnUiThread(new Runnable(){
												@Override
												public void run() {
													if (mEnableHomeFolder.equals("1")) {
														mHomeFolderEnableDisable.setChecked(true);
														mSpinnerDiskVolume.setEnabled(true);
													}
													else {
														mHomeFolderEnableDisable.setChecked(false);
														mSpinnerDiskVolume.setEnabled(false);
													}
													// Restored because the spinner's item-selected
													// listener may have overwritten the field after the
													// background assignment; setting a Spinner adapter
													// fires onItemSelected for the initial position.
													mHomeFolderListSelected = serverVolume;
													// Finds the spinner position that carries the
													// server's volume. With values [1, 2, 3] and server
													// volume 2, this calls setSelection(1). With no
													// match the selection stays as it is, while the
													// field keeps the server value.
													for (int i = 0; i < mHomeFolderValueList.size(); i++) {
														if (serverVolume == mHomeFolderValueList.get(i)) {
															mSpinnerDiskVolume.setSelection(i);
															break;
														}
													}
													mActivity.nowLoading(false);
												}
											});
										} else {
											mActivity.runOnUiThread(new Runnable(){
												@Override
												public void run() {
													mActivity.nowLoading(false);
												}
											});
										}
									} else {
										mActivity.runOnUiThread(new Runnable(){
											@Override
											public void run() {
												mActivity.nowLoading(false);
											}
										});
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles the Apply result. EVENT_OK goes back one screen; any other event shows a toast and
	 * finishes the whole activity.
	 */
	class HomeFolderEnableDisalbeResultEventListener implements ResultEventListener {
		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			if (event == ResultController.EVENT_OK) {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.onBackPressed();
					}
				});
			} else {
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mActivity,
								PrivilegesSettingUsersHomeFolder.this.getResources().getString(R.string.str_connection_fail), Toast.LENGTH_SHORT).show();
						mActivity.finish();
					}
				});
			}
		}
	}

	/**
	 * Builds a new adapter from mHomeFolderList on every call and uses one layout for both the
	 * closed view and the drop-down rows.
	 */
	private void setSpinner() {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				 ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
		               R.layout.widget_privileges_setting_home_folder_spinner,
		               mHomeFolderList);
				 adapter.setDropDownViewResource(R.layout.widget_privileges_setting_home_folder_spinner);
				 mSpinnerDiskVolume.setAdapter(adapter);
				 // Maps the chosen position to its volume number. The size check keeps an empty
				 // value list from being indexed.
				 mSpinnerDiskVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					 public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
						 if (mHomeFolderValueList != null && mHomeFolderValueList.size() > 0) {
							mHomeFolderListSelected = mHomeFolderValueList.get(position);     
						 }else{
							 DebugLog.log("mHomeFolderValueList = " + mHomeFolderValueList);
							 DebugLog.log("mHomeFolderListSelected = " + mHomeFolderListSelected); 
						 }
					 }
					 public void onNothingSelected(AdapterView<?> arg0) {
						 Toast.makeText(mActivity, "Nothing Selected", Toast.LENGTH_SHORT).show();
						 mActivity.onBackPressed();
					 }
				 });
				 // Preselects the entry whose value matches mHomeFolderListSelected. With values
				 // [3, 5] and a selected value of 5, position 1 is chosen; with no match the
				 // spinner stays on its default position.
				 for (int i = 0; i < mHomeFolderValueList.size(); i++) {
					 if (mHomeFolderListSelected == mHomeFolderValueList.get(i)) {
							 mSpinnerDiskVolume.setSelection(i);
						 break;
					 }
				 }
			}
		});
	}

	/**
	 * Shows the failure dialog on the UI thread, and only while the activity is not finishing. OK
	 * closes the activity. Exit opens Login and closes the activity.
	 */
	private void connectFailDialog() {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if( mActivity != null && !mActivity.isFinishing() )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(R.string.str_connection_fail);
					builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	   dialog.cancel();
			        	   mActivity.finish();
		               }
		                });
					builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int which) {
			        	    dialog.cancel();
		        			Intent intent = new Intent();
		        			// With FLAG_ACTIVITY_CLEAR_TOP, if Login is already in the task, the
		        			// activities above it are removed instead of a second copy being
		        			// stacked.
		        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        			intent.setClass(mActivity, Login.class);
		        			startActivity(intent);
		        			mActivity.finish();
		               }
		                });
		            AlertDialog alertDialog = builder.create();
		            alertDialog.show();
				}
			}
		});
	}
}
