package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

/**
 * Tracks service, QPKG and app-center status by polling on a background thread. The thread is
 * chosen by which view viewflipper_content shows when polling starts.
 */
@SuppressWarnings ({"unchecked"})
public class ApplicationAPPCenter extends QBU_BaseFragment
{
	private SwipeRefreshLayout  applicationListSwipeRefreshLayout;
	private SwipeRefreshLayout  appCenterListSwipeRefreshLayout;
	private SwipeRefreshLayout  appCenterListEmptySwipeRefreshLayout;
	private View                applicationListContainerView;
	private View                appCenterListContainerView;
	private ViewFlipper         viewflipper_content;
	private Dashboard   		mActivity;
	private ManagerAPI          mManagerAPI    = null;
	boolean						isQboat = false;
	
	private boolean isOnCreateExecutedBeforeonResume = false;
	private boolean doBackgroundUpdateStatus = true;
	private Thread  mStatusUpdateThread = null;
	
	// Result event of the last request; 1 means success, 7 means remote login is not allowed
	private int		mControllerGetStatusResultEvent = 1;
	// Empty until remote_RSS_listener stores "0" or "1".
	private String  mIndependentNetworkSegment = "";
	// Starts true and is cleared only after a full getServiceStatus pass succeeds. Until then the
	// polling loops send no status requests and just sleep.
	private boolean mPauseBackgroundThread = true;
	// Static, so the value is shared by every instance of this fragment.
	private static String mVersion = "";
	
	class app_location_info_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			DebugLog.log("app_location_info_listener event = " + event + "\nresult = " + result);
			// Every listener writes its event here, and each caller reads this field right after
			// its API call. That check only sees this request's outcome if the listener has run by
			// the time the call returns.
			mControllerGetStatusResultEvent = event;
			// The list is read only when mPlatform is set and a result arrived. Otherwise the
			// event is still stored and the result is just logged.
			if(mPlatform != null && mPlatform != "" && result != null)
			{
				HashMap<String, Object>[] listArray = (HashMap<String, Object>[])result.get("GetLocationList");
				if(listArray != null)
					for(int i= 0; i < listArray.length; i++)
					{
						// Appends without clearing, so repeated calls keep adding entries unless
						// the list is emptied elsewhere.
						mLocationInfoList.add(listArray[i]);
					}
				else
				{
					DebugLog.log("app_location_info_listener result = " + result);
				}
			}
			else
			{
				DebugLog.log("app_location_info_listener result = " + result);
			}
		}
	}
	
	class remote_RSS_listener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, HashMap<String, Object> result)
		{
			DebugLog.log("remote_RSS_listener event = " + event + "\nresult = " + result);
			mControllerGetStatusResultEvent = event;
			
			if(event == 1)
			{
				String isRSSEnableStr = (String)result.get("result");
				// Only "0" counts as success. Any other string sets event 7 and segment "1", which
				// getServiceStatus answers with dialog 91.
				if(isRSSEnableStr.equals("0"))
				{
					mControllerGetStatusResultEvent = 1;
					mIndependentNetworkSegment = "0";
				}
				else
				{
					mControllerGetStatusResultEvent = 7;
					mIndependentNetworkSegment = "1";
				}
			}
		}
	}

	public void onResume()
	{
		super.onResume();
		
		DebugLog.log("onResume()");
		// Must be set before statusUpdate(), which does nothing while this flag is false.
		doBackgroundUpdateStatus = true;
		try
		{
			statusUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// When the flag is set, this resume consumes it and leaves the loading indicator alone.
		// Later resumes turn the indicator off.
		if (isOnCreateExecutedBeforeonResume == false)
		{
			mActivity.nowLoading(false);
		}
		else
		{
			isOnCreateExecutedBeforeonResume = false;
		}
	}

	public void onPause()
	{
		super.onPause();
		DebugLog.log("onPause()");
		// Clearing the flag stops the loop at its next check. The interrupt ends a sleep right
		// away.
		doBackgroundUpdateStatus = false;
		if(mStatusUpdateThread != null){
			mStatusUpdateThread.interrupt();
			mStatusUpdateThread = null;
		}
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Interrupts only a thread that is still alive. onPause normally already dropped the
			// reference.
			if(mStatusUpdateThread != null && mStatusUpdateThread.isAlive())
				mStatusUpdateThread.interrupt();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			DebugLog.log("e = " + e);
		}
	}
	
	private void statusUpdate()
	{
		if(doBackgroundUpdateStatus == true)
		{
			// Interrupting the previous thread first keeps at most one polling thread referenced
			// by mStatusUpdateThread.
			if(mStatusUpdateThread != null)
			{
				mStatusUpdateThread.interrupt();
				mStatusUpdateThread = null;
				DebugLog.log("mStatusUpdateThread = " + mStatusUpdateThread);
			}

			if(viewflipper_content.getCurrentView() == applicationListContainerView)
			{
				mStatusUpdateThread = new Thread(new Runnable()
				{
					public void run()
					{
						ResultControllerSingleton.getResultController(getActivity());
						try
						{
							// Thread.interrupted() also clears the interrupt flag. An interrupt
							// that arrives during Thread.sleep instead throws
							// InterruptedException, which ends the loop through the catch below.
							while(doBackgroundUpdateStatus == true && Thread.interrupted() == false)
							{
								// The view is checked on every pass. After a switch to the App
								// Center view, this thread polls the App Center list instead; for
								// any other view it only logs.
								if(viewflipper_content.getCurrentView() == applicationListContainerView)
								{
									if(mPauseBackgroundThread == false)
									{
										if(doBackgroundUpdateStatus == true)
										{
											// Detect service status
											mManagerAPI.getSystemService(Dashboard.mSession, new service_status_listener());
											// A failed service or QPKG query waits 60 s and skips
											// the usual 15 s sleep. The later checks continue
											// without any sleep, so the next round starts at once.
											if(mControllerGetStatusResultEvent != 1)
											{
												Thread.sleep(60000L);
												continue;
											}
											else
											{
												// A Qboat skips the QPKG and station checks and goes
												// straight to SSH and the TV service check.
												if(isQboat == false)
												{
													// Detect QPKG status
													if(mVersion.compareTo("4.0.2") >= 0)
														mManagerAPI.getQPKGInstalledListIndependentNetwork(Dashboard.mSession, new get_qpkg_status_listener());
													else
														mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new get_qpkg_status_listener());
													if(mControllerGetStatusResultEvent != 1)
													{
														Thread.sleep(60000L);
														continue;
													}
													else
													{
														// Detect Photo Station status
														mManagerAPI.getPhotoStationStatus(Dashboard.mSession, new get_photo_station_service_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect Music Station status
														mManagerAPI.getMusicStationStatus(Dashboard.mSession, new get_music_station_service_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect Download Station status
														mManagerAPI.getDownloadStationStatus(Dashboard.mSession, new get_download_station_service_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect Surveillance Station status
														mManagerAPI.getSurveillanceStationStatus(Dashboard.mSession, new get_surveillance_station_service_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect MultiMedia Station status
														mManagerAPI.getSystemService(Dashboard.mSession, new get_multimedia_station_service_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect DLNA Media Server status
														mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect iTunes server status
														mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
														
														// Detect Media Library status
														mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
														if(mControllerGetStatusResultEvent != 1)
															continue;
													}
												}
												
												// Detect SSH Status
												mManagerAPI.getSSHStatus(Dashboard.mSession, new getSSHStatusListener());
												if(mControllerGetStatusResultEvent != 1)
													continue;
												
												//Detect Andorid TV Service status
												if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer())
												{
													// Queried only when the session's server is a TV
													// remote server. Sessions or servers that are null
													// skip this check.
													mManagerAPI.getAndriodStationStatus(Dashboard.mSession, new getAndoridStationStatusListener());
													if(mControllerGetStatusResultEvent != 1)
														continue;
												}
											}
										}
										else
											break;
									}
								}
								else
								{
									if(viewflipper_content.getCurrentView() == appCenterListContainerView)
									{
										mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
									}
									else
										DebugLog.log("viewflipper_content.getCurrentView() = " + viewflipper_content.getCurrentView());
								}
								Thread.sleep(15000L);
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						DebugLog.log("mStatusUpdateThread leaving...");
					}
				});

				mStatusUpdateThread.start();
			}
			else if(viewflipper_content.getCurrentView() == appCenterListContainerView)
			{
				mStatusUpdateThread = new Thread(new Runnable()
				{
					public void run()
					{
						ResultControllerSingleton.getResultController(getActivity());
						try
						{
							// Unlike the first loop, this one does not test the interrupt flag. An
							// interrupt stops it only while it sleeps, through
							// InterruptedException.
							while(doBackgroundUpdateStatus == true)
							{
								if(mPauseBackgroundThread == false)
								{
									// Detect App Center list status
									mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
								}
								Thread.sleep(15000L);
							}

						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});

				mStatusUpdateThread.start();
			}
		}
	}
	
	public void getServiceStatus()
	{
		getServiceStatus(true);
	}
	
	public void getServiceStatus(boolean needShowDialog)
	{
		if(needShowDialog == true)
		{
			// A dialog-driven request is dropped while a pull-to-refresh is already running. With
			// needShowDialog false it always proceeds.
			if(applicationListSwipeRefreshLayout != null && applicationListSwipeRefreshLayout.isRefreshing() == true)
			{
				return;
			}
			showLoadingDialog();
		}
		
		// Called before the check chain because the chain and the polling thread write the same
		// mControllerGetStatusResultEvent field.
		stopBackgroundThread();
		
		new Thread(new Runnable()
		{
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					DebugLog.log("doBackgroundUpdateStatus = " + doBackgroundUpdateStatus);
					DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
					// Detect Services
					mManagerAPI.getSystemService(Dashboard.mSession, new service_status_listener());
					
					if(mControllerGetStatusResultEvent != 1)
					{
						dismissLoadingDialogShowErrorMessage(true);
					}
					else
					{
						// Detect RSS status to determine whether is allowed to login from remote.
						if(mIndependentNetworkSegment.length() == 0)
						{
							mManagerAPI.getRemoteRSS(Dashboard.mSession, new remote_RSS_listener());
							if(mControllerGetStatusResultEvent != 1)
							{
								// Neither branch returns, so the QPKG and service checks below
								// still run after dialog 91 or the error message.
								if(mControllerGetStatusResultEvent == 7)
								{
									mActivity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											showDialog(91);
										}
									});
								}
								else
								{
									dismissLoadingDialogShowErrorMessage(true);
								}

							}
						}

						if(isQboat == false)
						{
							// Detect QPKG status
							if(mVersion.compareTo("4.0.2") >= 0)
								mManagerAPI.getQPKGInstalledListIndependentNetwork(Dashboard.mSession, new get_qpkg_status_listener());
							else
								mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new get_qpkg_status_listener());
							
							if(mControllerGetStatusResultEvent != 1)
							{
								dismissLoadingDialogShowErrorMessage(true);
								return;
							}
							else
							{
								// Detect Download Station status
								mManagerAPI.getDownloadStationStatus(Dashboard.mSession, new get_download_station_service_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect Surveillance Station status
								mManagerAPI.getSurveillanceStationStatus(Dashboard.mSession, new get_surveillance_station_service_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect MultiMedia Service status
								mManagerAPI.getSystemService(Dashboard.mSession, new get_multimedia_station_service_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect DLNA Media Server status
								mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect iTunes server status
								mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
								
								// Detect Media Library status
								mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
							}
						}
						
						// Detect SSH status
						mManagerAPI.getSSHStatus(Dashboard.mSession, new getSSHStatusListener());
						if (mControllerGetStatusResultEvent != 1)
						{
							dismissLoadingDialogShowErrorMessage(true);
							return;
						}
						else
						{
							//Detect Andorid TV Service status
							if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null && Dashboard.mSession.getServer().isTVRemoteServer())
							{
								mManagerAPI.getAndriodStationStatus(Dashboard.mSession, new getAndoridStationStatusListener());
								if(mControllerGetStatusResultEvent != 1)
								{
									dismissLoadingDialogShowErrorMessage(true);
									return;
								}
							}

							// Success
							mActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									dismissLoadingDialog();
									mActivity.nowLoading(false);
									if(applicationListSwipeRefreshLayout != null)
										applicationListSwipeRefreshLayout.setRefreshing(false);
								}
							});
							// Polling is re-enabled only here, after every check has passed and
							// the UI has been told.
							doBackgroundUpdateStatus = true;
							mPauseBackgroundThread = false;
							
							startBackgroundThread();
						}
					}
				}
				catch(Exception e)
				{
					// Any exception in the chain returns the user to Login, clears the activity
					// stack above it, and finishes the dashboard.
					DebugLog.log("e = " + e);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
					mActivity.finish();
				}

				
			}
		}).start();
	}
	
	private void getAPPCenterListStatus()
	{
		getAPPCenterListStatus(true);
	}
	
	private void getAPPCenterListStatus(boolean needShowDialog)
	{
		if(needShowDialog == true)
		{
			// Both the list layout and its empty-state layout count as an ongoing refresh.
			if((appCenterListSwipeRefreshLayout != null && appCenterListSwipeRefreshLayout.isRefreshing() == true) || (appCenterListEmptySwipeRefreshLayout != null && appCenterListEmptySwipeRefreshLayout.isRefreshing() == true))
			{
				return;
			}
			showLoadingDialog();
		}
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Detect App Center list status
					mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
					// Set only after the request returns. No polling thread is started here.
					doBackgroundUpdateStatus = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void getQpkqLocationListStatus(final int application)
	{
		showLoadingDialog();
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.getQpkgLocationList(Dashboard.mSession, application, new app_location_info_listener());
					if(mControllerGetStatusResultEvent == 1)
					{
						// The application id becomes the handler message's what value. The data
						// itself stays in mLocationInfoList.
						qpkgListHandler.sendEmptyMessage(application);
					}
					else 
					{
						dismissLoadingDialogShowErrorMessage(true);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void changeFTPServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change FTP service state
					DebugLog.log("changeFTPServiceState !!");
					// Every change*ServiceState method sends !isChecked. Keep the same inversion
					// in all six so callers can pass the switch value the same way.
					mManagerAPI.enableOrDisableFTP(Dashboard.mSession, !isChecked, new change_ftp_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
					DebugLog.log("e = " + e);
				}
			}
		}).start();
	}
	
	public void changeMultiMediaStationServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change MultiMedia Station service state
					mManagerAPI.enableOrDisableMultimediaStation(Dashboard.mSession, !isChecked, new change_multimediastation_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void changeSurveillanceStationServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Surveillance station service state
					mManagerAPI.enableOrDisableSurveillanceStation(Dashboard.mSession, !isChecked, new change_surveillancestation_service_state_listener());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void changeWebFileManagerServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Web File Manager service state
					mManagerAPI.enableOrDisableWebFileManager(Dashboard.mSession, !isChecked, new change_webfilemanager_service_state_listener());

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void changeWebServerServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					// Change Web Server service state
					mManagerAPI.enableOrDisableWebServer(Dashboard.mSession, !isChecked, new change_webserver_service_state_listener());	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void changeOpenVPNServiceState(final boolean isChecked)
	{
		showLoadingDialog();
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.enableOrDisableOpenVPN(Dashboard.mSession, !isChecked, new change_openvpn_service_state_listener());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
}
