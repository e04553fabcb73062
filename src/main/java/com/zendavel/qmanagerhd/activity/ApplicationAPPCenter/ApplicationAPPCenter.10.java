package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that shows on/off toggles for NAS applications and services. mVersion, mPlatform,
 * mApplication and mLocationInfoList are static, so they are shared by every instance of this
 * fragment.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {

	private static int mApplication;
	private static String mPlatform="";
	private static String mVersion="";
	private static ArrayList<HashMap<String, Object>> mLocationInfoList=null;
	private Dashboard mActivity;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_ftpservice;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_multimediastation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_openvpn;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_pptp;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_webfilemanager;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_webserver;
	private boolean doBackgroundUpdateStatus=true;
	private String mPhotoStationWorkable="";
	private String mMusicStationWorkable="";
	private String mDownloadStationWorkable="";
	private String mSurveillanceStationWorkable="";
	private String mMultimediaStationWorkable="";
	private int mControllerGetStatusResultEvent=1;
	private String mIndependentNetworkSegment="";
	private boolean mPauseBackgroundThread= true;
	boolean isQboat=false;// for Qboat

	class service_status_listener implements ResultEventListener {
				
				
		@Override
		public void executeFinished(final int event, final HashMap<String, Object> result) {
			
			DebugLog.log("doBackgroundUpdateStatus = "+doBackgroundUpdateStatus);
			// Both flags start true, so results are applied until both are cleared. Any other
			// event is only recorded in mControllerGetStatusResultEvent and changes no toggle.
			if(mPauseBackgroundThread || (doBackgroundUpdateStatus)){
				DebugLog.log("event = "+event+"   result = "+result);
				mControllerGetStatusResultEvent = event;
				if(event==1){
					if(result != null) {
						// The toggle updates are posted to the activity's UI thread instead of
						// running inside this callback.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								mVersion = (String) result.get("version");
								DebugLog.log("getActivity() NAS mVersion is "+mVersion );

								// mPlatform must be non-empty here before
								// app_location_info_listener will accept any location entries.
								mPlatform = (String) result.get("platform");
								DebugLog.log("getActivity() NAS Platform is "+ mPlatform );

								String ftpenabled = (String) result.get("ftpEnabled");
								// A missing key leaves the toggle off, the same as a value other
								// than "1".
								if (ftpenabled != null) {
									servicestatusitem_ftpservice.setChecked(ftpenabled.equals("1"));
								} else {
									servicestatusitem_ftpservice.setChecked(false);
								}

								if (mVersion != null) {
									if (!isQboat){
											// These are String comparisons, done character by
											// character. For example, "3.8.2".compareTo("3.8.3")
											// is below 0, so a 3.8.2 NAS shows both the multimedia
											// and surveillance toggles.
											if (mVersion.compareTo("4.0.0") <= 0) {
												String multimediastationenabled = (String) result.get("QMultimediaEnabled");
												if (multimediastationenabled != null) {
													servicestatusitem_multimediastation.setChecked(multimediastationenabled.equals("1"));
												} else {
													servicestatusitem_multimediastation.setChecked(false);
												}
											}

											if (mVersion.compareTo("3.8.3") < 0) {
												String surveillancestationenabled = (String) result.get("qsurveillanceEnable");
												if (surveillancestationenabled != null) {
													servicestatusitem_surveillancestation.setChecked(surveillancestationenabled.equals("1"));
												} else {
													servicestatusitem_surveillancestation.setChecked(false);
												}
											}

									}

									String webfilemanagerenabled = (String) result.get("webfsEnabled");
									// From 4.3.0 on, the web file manager is always shown as on,
									// and webfsEnabled is ignored.
									if (mVersion.compareTo("4.3.0") >= 0) {
										servicestatusitem_webfilemanager.setChecked(true);
									} else if (webfilemanagerenabled != null) {
										servicestatusitem_webfilemanager.setChecked(webfilemanagerenabled.equals("1"));
									} else {
										servicestatusitem_webfilemanager.setChecked(false);
									}

									//change file manger to file station for NassServer 4.0
									if (mVersion.compareTo("4.0.0") >= 0) {
										// Fragment.getString throws when the fragment is not
										// attached, so a failed rename is only logged.
										try {
											servicestatusitem_webfilemanager.setDisplayName(getString(R.string.application_file_station));
										} catch (Exception e) {
											DebugLog.log(e);
										}
									}

									String webserverenabled = (String) result.get("webserverEnabled");
									if (webserverenabled != null) {
										servicestatusitem_webserver.setChecked(webserverenabled.equals("1"));
									} else {
										servicestatusitem_webserver.setChecked(false);
									}

									if (!isQboat){
									// The OpenVPN and PPTP gates read the session's firmware
									// version, not the version in this result.
									if(Dashboard.mSession.getServer().getFWversion().compareTo("4.3.0") < 0){
										String openvpnenabled = (String) result.get("openvpnEnabled");
										if (openvpnenabled != null) {
											servicestatusitem_openvpn.setChecked(openvpnenabled.equals("1"));
										} else {
											servicestatusitem_openvpn.setChecked(false);
										}
									}
										if(Dashboard.mSession.getServer().getFWversion().compareTo("4.3.0") < 0){
											String pptpenabled = (String) result.get("pptpEnabled");
											if(pptpenabled != null){
												servicestatusitem_pptp.setChecked(pptpenabled.equals("1")? true:false);
											} else {
												servicestatusitem_pptp.setChecked(false);
											} 
										}
								}
								}
							}
						});
					}
					else {
							// A success event with no result closes the loading dialog and shows
							// dialog 0.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									dismissLoadingDialog();
									DebugLog.log("showDialog(DIALOG_SERVICESTATUS_CONNECTION_FAIL)");
									showDialog(0);
								}
							});
						}
				}
			}
		}
	}
	
	class app_location_info_listener implements ResultEventListener {
				
				
		@Override
		public void executeFinished(final int event, final HashMap<String, Object> result) {
			DebugLog.log("app_location_info_listener event = " + event + "\nresult = " + result);
					mControllerGetStatusResultEvent = event;
					// The reference check against "" only skips the literal held in the field's
					// initializer. A null mPlatform, or one never set by the status listener,
					// drops the result.
					if (mPlatform != null && mPlatform != "" && result != null) {
						HashMap<String, Object>[] listArray = (HashMap<String, Object>[]) result.get("GetLocationList");
						if (listArray != null) {
							for (int i = 0; i < listArray.length; i++) {
								// Entries are appended and never cleared here, so repeated calls
								// add the same locations again.
								mLocationInfoList.add(listArray[i]);
							}
						}
						else {
							DebugLog.log("app_location_info_listener result = " + result);
						}
					}
					else {
						DebugLog.log("app_location_info_listener result = " + result);
					}
		}
	}
	
	class remote_RSS_listener implements ResultEventListener {

		@Override
		public void executeFinished(int event, HashMap<String, Object> result) {
			DebugLog.log("remote_RSS_listener event = "+event+"\nresult = "+result);
			mControllerGetStatusResultEvent = event;
			if (event==1) {
				// A "0" result forces the event to 1 and marks the segment "0". Any other value
				// sets event 7 and segment "1". A non-1 event leaves mIndependentNetworkSegment
				// unchanged.
				if(((String)result.get("result")).equals("0")){
					mControllerGetStatusResultEvent=1;
					mIndependentNetworkSegment="0";
				}else{
					mControllerGetStatusResultEvent=7;
					mIndependentNetworkSegment="1";
				}
			}
		}	
	}
	
	class mediaLibrary_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(56);
			} else {
				showDialog(57);
			}
		}
	}

	class iTunesServer_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(54);
			} else {
				showDialog(55);
			}
		}
	}

	class dlnaTwonky_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(52);
			} else {
				showDialog(53);
			}
		}
	}

	class dlnaQNAP_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(50);
			} else {
				showDialog(51);
			}
		}
	}
	
	class surveillancestation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			// The workable flags start as "", so until they are set to "1" the other branch runs.
			if(mSurveillanceStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(30);
					} else {
						showDialog(31);
					}
			}else{
				// With the segment marked "1", the application's own dialog id is kept in
				// mApplication and dialog 92 is shown instead. For example, surveillance stores 83
				// here, the same id the else branch shows.
				if(mIndependentNetworkSegment=="1"){
					mApplication=83;
					showDialog(92);
				}else{
					showDialog(83);
				}	
			}
		}
	}
	
	class downloadstation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mDownloadStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(44);
					} else {
						showDialog(45);			
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=82;
					showDialog(92);
				}else{
					showDialog(82);
				}
			}
		}
	}
	
	class musicstation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mMusicStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(42);
					} else {
						showDialog(43);				
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=81;
					showDialog(92);
				}else{
					showDialog(81);
				}
			}
		}
	}
	
	class photostation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(mPhotoStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(40);
					} else {
						showDialog(41);
					}
			}else{
				if(mIndependentNetworkSegment=="1"){
					mApplication=80;
					showDialog(92);
				}
				else{
					showDialog(80);
				}
			}
		}
	}

	class pptp_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(38);
			} else {
				showDialog(39);
			}
		}
	}
	
	class openvpn_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(36);
			} else {
				showDialog(37);
			}
		}
	}

	class webserver_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(34);
			} else {
				showDialog(35);
			}
		}
	}

	class webfilemanager_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(32);
			} else {
				showDialog(33);
			}
		}
	}
	
	class multimediastation_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {	
			if(mMultimediaStationWorkable.equals("1")){
					if(isChecked == true){
						showDialog(28);
					} else {
						showDialog(29);
					}
			}else{
				// This is the only workable listener that compares the segment flag with equals.
				if(mIndependentNetworkSegment.equals("1")){
					mApplication=84;
					showDialog(92);
				}
				else{
					showDialog(84);
				}
			}
		}
	}

	class ftpservice_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if(isChecked == true){
				showDialog(26);
			} else {
				showDialog(27);
				
			}

		}
	}
}
