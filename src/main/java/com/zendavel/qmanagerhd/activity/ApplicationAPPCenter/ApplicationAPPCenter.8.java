package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

/**
 * Fragment listing NAS applications and service toggles; each listener below applies one server
 * response to its row.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {
	/**
	 * Static, so shared by every instance; while empty, compareTo with "3.8.3" or "4.0.0" is
	 * negative, so both version gates take their else branch.
	 */
	private static String mVersion = "";
	private HashMap<String, Object>[] mQPKGList;
	private HashMap<String, Object> mDLNAMediaServerInfo = new HashMap<String, Object> ();
	private HashMap<String, Object> miTunesServerInfo = new HashMap<String, Object> ();
	
	private SwipeRefreshLayout appCenterListSwipeRefreshLayout;
	private SwipeRefreshLayout appCenterListEmptySwipeRefreshLayout;
	private boolean doBackgroundUpdateStatus = true;
	private Dashboard mActivity;
	private String APPLICATION_NAME_SURVEILLANCE_STATION = "SurveillanceStation";
	private String APPLICATION_NAME_MULTIMEDIA_STATION = "MultimediaStation";
	private static String APPLICATION_STATUS_COMPLETE = "complete";
	private ApplicationAPPCenterApplicationListItem servicestatusitem_multimediastation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_ftpservice;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_media_library;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_itunes_server;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_qnap;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_twonky;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
	private HashMap<String, Object> qpkgStatusList = null;
	private String mSurveillanceStationWorkable = "";
	private String mMultimediaStationWorkable = "";
	/**
	 * Holds the result code of whichever status listener ran last; starts at 1.
	 */
	private int mControllerGetStatusResultEvent = 1;
	private boolean mPauseBackgroundThread = true;
	
	class getAppCenterListStatusListener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			// Status results are dropped entirely, including the result code, unless one of these
			// two flags is true.
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			// Recorded before the response is checked, so a failing code is kept too.
			mControllerGetStatusResultEvent = result;
			if (result == 1) {
				if (response != null) {
						// Field and view updates are posted to the UI thread through
						// runOnUiThread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {	
								
								String authPassed = (String) response.get("authPassed");															
								if(authPassed.equals("1")){
									// The package list is replaced only when authPassed is exactly
									// "1"; otherwise the previous list stays and the handler is
									// not told.
									mQPKGList = (HashMap<String, Object>[]) response.get("qpkgListInfo");
									appListHandler.sendEmptyMessage(0);
								}

								// Loading state and both refresh spinners are cleared whether or
								// not auth passed.
								mActivity.nowLoading(false);
								
								if(appCenterListSwipeRefreshLayout != null){
									appCenterListSwipeRefreshLayout.setRefreshing(false);
								}
								
								if(appCenterListEmptySwipeRefreshLayout != null){
									appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
								}									
							}
						});				
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();	
						showDialog(0);
					}
				});
			}
			}
		}
	}	
	
	class change_multimediastation_service_state_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (result == 1) {
				if (response != null) {
					// Polling is stopped before the row is updated and restarted only after the
					// dialog closes. On the error branches it is neither stopped nor restarted.
					stopBackgroundThread();	
			    	mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String multimediastationenabled = (String) response.get("QMultimediaEnabled");
														
							if(multimediastationenabled != null){
								// Only "1" checks the row; a missing key unchecks it.
								servicestatusitem_multimediastation.setChecked(multimediastationenabled.equals("1"));
							}else{
								servicestatusitem_multimediastation.setChecked(false);
							}

							dismissLoadingDialog();
							startBackgroundThread();
						}
				    });
				}else{
					dismissLoadingDialogShowErrorMessage(true);
				}
			} else {
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}

	class change_ftp_service_state_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (result == 1) {
				if (response != null) {
					stopBackgroundThread();	
			    	mActivity.runOnUiThread(new Runnable() {
						public void run() {
							
							String ftpenabled = (String) response.get("ftpServerEnabled");
														
							if(ftpenabled != null){
								servicestatusitem_ftpservice.setChecked(ftpenabled.equals("1"));
							}else{
								servicestatusitem_ftpservice.setChecked(false);
							}

							dismissLoadingDialog();
							startBackgroundThread();
						}
				    });
				}else{
					dismissLoadingDialogShowErrorMessage(true);
				}
			} else {
				dismissLoadingDialogShowErrorMessage(true);
			}
		}	
		
	}
	
	class get_MediaLibraryStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == 1) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String authPassed = (String)response.get("authPassed");		
							// The row is hidden when auth is missing or "0", or when
							// medialibEnable is missing or empty. Any other value than "0" counts
							// as enabled, so "2" checks the row.
							if(authPassed != null && !authPassed.equals("0") && response.get("medialibEnable") != null && ((String)response.get("medialibEnable")).length() != 0){																
								String mediaLibraryEnabled = (String)response.get("medialibEnable");								
								if(mediaLibraryEnabled != null && !mediaLibraryEnabled.equals("0")){
									servicestatusitem_media_library.setChecked(true);
								}else{
									servicestatusitem_media_library.setChecked(false);
								}
							}else{
								servicestatusitem_media_library.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			}
			}
		}
		
	}
	
	class get_iTunesServerStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {	
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;
			if (result == 1) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							// Cleared before the auth check, so a failed check leaves the stored
							// info empty.
							miTunesServerInfo.clear();
							String authPassed = (String)response.get("authPassed");		
							if(authPassed != null && !authPassed.equals("0") && response.get("ituneEnabled") != null){	
								miTunesServerInfo.putAll(response);
								String iTunesServerEnabled = (String)response.get("ituneEnabled");								
								if(iTunesServerEnabled != null && !iTunesServerEnabled.equals("0")){
									servicestatusitem_itunes_server.setChecked(true);
								}else{
									servicestatusitem_itunes_server.setChecked(false);
								}
							}else{
								servicestatusitem_itunes_server.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			}
			}
		}
		
	}
	
	class get_DLNAMediaServerStatus_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == 1) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							// Cleared first, so failed auth leaves this map empty rather than
							// stale.
							mDLNAMediaServerInfo.clear();
							
							String authPassed = (String)response.get("authPassed");		
							if(authPassed != null && !authPassed.equals("0")){
								
								mDLNAMediaServerInfo.putAll(response);
								String dlnaMediaServerEnabled = (String)response.get("qdmsEnabled");
								// The QNAP and Twonky rows are decided independently; each is
								// hidden when its own key is missing or empty.
								if(response.get("qdmsEnabled") != null && ((String)response.get("qdmsEnabled")).length() != 0){																																		
									if(dlnaMediaServerEnabled != null && !dlnaMediaServerEnabled.equals("0")){
										servicestatusitem_dlna_qnap.setChecked(true);
									}else{
										servicestatusitem_dlna_qnap.setChecked(false);
									}
								}else{
									servicestatusitem_dlna_qnap.setVisibility(View.GONE);
								}
								
																
								if(response.get("twonkymediaEnabled") != null && ((String)response.get("twonkymediaEnabled")).length() != 0){																																		
									String dlnTwonkyEnabled = (String)response.get("twonkymediaEnabled");
									if(dlnTwonkyEnabled != null && !dlnTwonkyEnabled.equals("0")){
										servicestatusitem_dlna_twonky.setChecked(true);
									}else{
										servicestatusitem_dlna_twonky.setChecked(false);
									}
								}else{
									servicestatusitem_dlna_twonky.setVisibility(View.GONE);
								}
							}else{
								servicestatusitem_dlna_qnap.setVisibility(View.GONE);
								servicestatusitem_dlna_twonky.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			}
			}
		}
		
	}
	
	class get_surveillance_station_service_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == 1) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String qsurveillanceVer = null;
							qsurveillanceVer = (String)response.get("qsurveillanceVer");							
							String enabled = (String)response.get("qsurveillanceEnable");							
							DebugLog.log("surveillance station qsurveillanceVer = "+qsurveillanceVer);							
							// Below this version the row is left as is and the station is simply
							// marked workable.
							if(mVersion.compareTo("3.8.3") >= 0){
								// No package status entry means not installed: the row shows
								// unchecked and is marked not workable.
								if(qpkgStatusList.get(APPLICATION_NAME_SURVEILLANCE_STATION) == null){
									servicestatusitem_surveillancestation.setVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setChecked(false);
									mSurveillanceStationWorkable = "0";
									// On a TV remote server the row is hidden even though the
									// workable flag was already set.
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_surveillancestation.setVisibility(View.GONE);
									}
								}else if(!(qpkgStatusList.get(APPLICATION_NAME_SURVEILLANCE_STATION).equals(APPLICATION_STATUS_COMPLETE)) && !getHashMap(APPLICATION_NAME_SURVEILLANCE_STATION, mQPKGList).get("installed").equals("1")){
									servicestatusitem_surveillancestation.setBtnVisibility(View.INVISIBLE);
								}else{
									servicestatusitem_surveillancestation.setVisibility(View.VISIBLE);
									servicestatusitem_surveillancestation.setBtnVisibility(View.VISIBLE);
									if(enabled != null && !(enabled.equals("0"))) {
										servicestatusitem_surveillancestation.setChecked(true);
									} else {
										servicestatusitem_surveillancestation.setChecked(false);
									}
									mSurveillanceStationWorkable = "1";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_surveillancestation.setVisibility(View.GONE);
									}
								}							
							}else{								
								mSurveillanceStationWorkable = "1";
							}
														
							// Applied last, so it hides the row regardless of any branch above.
							if(SystemConfig.isGenericVersion){
								servicestatusitem_surveillancestation.setVisibility(View.GONE);
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			}
			}
		}
		
	}
	
	class get_multimedia_station_service_listener implements ResultEventListener {

		@Override
		public void executeFinished(int result, final HashMap<String, Object> response) {
			if (mPauseBackgroundThread || doBackgroundUpdateStatus) {
			mControllerGetStatusResultEvent = result;	
			if (result == 1) {
				if (response != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String multimediastationenabled = (String) response.get("QMultimediaEnabled");
							// Strictly greater here, unlike the >= used for the surveillance gate,
							// so exactly "4.0.0" takes the else branch.
							if(mVersion.compareTo("4.0.0") > 0){
								if(qpkgStatusList.get(APPLICATION_NAME_MULTIMEDIA_STATION) == null){
									servicestatusitem_multimediastation.setVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setChecked(false);
									mMultimediaStationWorkable = "0";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
									// Hiding happens after the workable flag is set, so the flag
									// still reflects package state.
									if(Dashboard.mFirmWareVersion != null && Dashboard.mFirmWareVersion.compareTo("4.0.0") >= 0){
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
								}else if(!qpkgStatusList.get(APPLICATION_NAME_MULTIMEDIA_STATION).equals(APPLICATION_STATUS_COMPLETE) && !getHashMap(APPLICATION_NAME_MULTIMEDIA_STATION, mQPKGList).get("installed").equals("1")){
									servicestatusitem_multimediastation.setBtnVisibility(View.INVISIBLE);
								}else{
									servicestatusitem_multimediastation.setVisibility(View.VISIBLE);
									servicestatusitem_multimediastation.setBtnVisibility(View.VISIBLE);
									if(multimediastationenabled != null && !(multimediastationenabled.equals("0"))) {
										servicestatusitem_multimediastation.setChecked(true);
									} else {
										servicestatusitem_multimediastation.setChecked(false);
									}									
									mMultimediaStationWorkable = "1";
									if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer()) {
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
									// Same firmware rule as the not-installed branch; the row is
									// hidden while the flag stays "1".
									if(Dashboard.mFirmWareVersion != null && Dashboard.mFirmWareVersion.compareTo("4.0.0") >= 0){
										servicestatusitem_multimediastation.setVisibility(View.GONE);
									}
								}			
							}else{
								mMultimediaStationWorkable = "1";
							}
						}
					});
				} else {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoadingDialog();	
							showDialog(0);
						}
					});
				}
			}
			}
		}
		
	}	

}
