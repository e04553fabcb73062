package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

public class ApplicationAPPCenter extends QBU_BaseFragment {


	private RelativeLayout component_loading;
	private ViewFlipper	viewflipper_content;
	private View    applicationListContainerView;
	private View    appCenterListContainerView;
    private Handler handler = new Handler();
	private static  int mApplication = 0;
	private ApplicationAPPCenterApplicationListItem servicestatusitemNetworkServiceSSH;
	private ApplicationAPPCenterApplicationListItem servicestatusitemAndroidStation;
	private ApplicationAPPCenterApplicationListItem servicestatusitemVideoStation;

	private HashMap<String, Object>[] mQPKGList = null;
	private Dashboard mActivity;
	private boolean doBackgroundUpdateStatus = true;
    private Thread mStatusUpdateThread = null;

	private String mVideoStationWorkable = "";

	private int mControllerGetStatusResultEvent = 1;
	private String mIndependentNetworkSegment = "";
	/**
	 * Starts paused. Polling begins only through startBackgroundThread or a successful reply.
	 */
	private boolean mPauseBackgroundThread = true;
	private ManagerAPI mManagerAPI = null;
	private SwipeRefreshLayout applicationListSwipeRefreshLayout;
	private SwipeRefreshLayout appCenterListSwipeRefreshLayout;
	private SwipeRefreshLayout appCenterListEmptySwipeRefreshLayout;

	String sshEnabled = "";
	String sshPort = "";
	String telnetEnabled = "";
	String telnetPort = "";
	String sftpEnabled = "";
	/**
	 * Set true on a restart reply, and back to false 35 s later.
	 */
	boolean asProcessing = false;

	private Handler asHandler = new Handler();

	String asEnable = "";

	/**
	 * Only the page currently shown by the flipper is refreshed.
	 */
	private void getAppStatus() {
				if(viewflipper_content.getCurrentView() == applicationListContainerView){
					getServiceStatus();
				}
				else if(viewflipper_content.getCurrentView() == appCenterListContainerView){
					getAPPCenterListStatus();
				}
	}
	private void generateLoadingView()
    {
    	LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	component_loading = (RelativeLayout)inflater.inflate(R.layout.component_loading, null, false);
    	/*
         * OnTouchListener forbids click other place of layout when doing something like progress dialog.
    	 * */
    	component_loading.setOnTouchListener(new View.OnTouchListener()
    	{
    		@Override
    		public boolean onTouch(View v, MotionEvent event)
    		{
    			// Returning true consumes every touch, so views under the loading overlay get no
    			// clicks.
    			return true;
    		}
    	});
    }
	private void showLoadingDialog()
    {
    	mActivity.nowLoading(true);
    }
	private void dismissLoadingDialog()
    {
    	mActivity.nowLoading(false);
		if (applicationListSwipeRefreshLayout != null) {
			applicationListSwipeRefreshLayout.setRefreshing(false);
		}
		if (appCenterListSwipeRefreshLayout != null) {
			appCenterListSwipeRefreshLayout.setRefreshing(false);
		}
		if (appCenterListEmptySwipeRefreshLayout != null) {
			appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
		}
    }
	/**
	 * Can be called from any thread because the work is posted to the UI thread. With true, only
	 * the loading indicator is cleared before dialog 0 is shown.
	 */
	private void dismissLoadingDialogShowErrorMessage(final boolean showErrorMessage)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (showErrorMessage == true) {
					mActivity.nowLoading(false);
					showDialog(0);
				} else {
					dismissLoadingDialog();
				}
				if (applicationListSwipeRefreshLayout != null) {
					applicationListSwipeRefreshLayout.setRefreshing(false);
				}
				if (appCenterListSwipeRefreshLayout != null) {
					appCenterListSwipeRefreshLayout.setRefreshing(false);
				}
				if (appCenterListEmptySwipeRefreshLayout != null) {
					appCenterListEmptySwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	/**
	 * Matches the "name" entry ignoring case and returns the first hit, or null when none match. A
	 * null list, a missing name or a non-String name throws.
	 */
	public HashMap<String, Object> getHashMap(String name, HashMap<String, Object>[] list) {
		for (HashMap<String, Object> item : list) {
			if (((String) item.get("name")).equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	/**
	 * The pause flag is set before the interrupt. The reference is cleared, so calling this twice
	 * is harmless.
	 */
	public void stopBackgroundThread()
	{
		mPauseBackgroundThread = true;
		if(mStatusUpdateThread != null)
		{
			mStatusUpdateThread.interrupt();
			mStatusUpdateThread = null;
			DebugLog.log("mStatusUpdateThread = " + mStatusUpdateThread);
		}
	}
	/**
	 * The pause flag is cleared before statusUpdate runs. Exceptions from statusUpdate are printed
	 * and swallowed.
	 */
	public void startBackgroundThread()
	{
		mPauseBackgroundThread = false;
		 try {
			statusUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isChecked is not sent. The request carries the stored sshEnabled, sftpEnabled and
	 * telnetEnabled values ("1" means on) and the stored ports.
	 */
	public void changeSSHState(final boolean isChecked)
	{
		showLoadingDialog();
		// Background updates stay off until the reply listener turns them back on.
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.enableOrDisableSSH(Dashboard.mSession, telnetEnabled.equals("1"), sshEnabled.equals("1"), sftpEnabled.equals("1"), telnetPort, sshPort, new changeSSHStateListener() );
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void restartAndroidStationState()
	{
		showLoadingDialog();
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.restartAndroidStation(Dashboard.mSession, new restartAndroidStationStateListener());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void disableAndroidStationState()
	{
		showLoadingDialog();
		doBackgroundUpdateStatus = false;
		stopBackgroundThread();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.disableAndroidStation(Dashboard.mSession, new disableAndroidStationStateListener());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * This sends !isChecked rather than isChecked. Unlike the SSH and Android Station changes,
	 * polling is not stopped before the request. It is stopped only when a reply with event 1 and
	 * a result arrives.
	 */
	public void changeVideoStationState(final boolean isChecked,final String qpkgName)
	{
		showLoadingDialog();
		new Thread(new Runnable() {
			public void run() {
				ResultControllerSingleton.getResultController(getActivity());
				try
				{
					mManagerAPI.enableOrDisableAppCenterItem(Dashboard.mSession, !isChecked, new changeVideoStationStateListener(),qpkgName);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	class changeVideoStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			if (event == 1)
			{
				if (result != null)
				{
					// Polling resumes and the loading indicator clears 3000 ms after a successful
					// reply. A null result with event 1 does neither.
					stopBackgroundThread();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								DebugLog.log("video station listener on called");
								mActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										startBackgroundThread();
										dismissLoadingDialog();
									}
								});
							}
						}, 3000);
				}
			}
			else
			{
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						dismissLoadingDialog();
						showDialog(0);
					}
				});
			}
		}

	}
	/**
	 * A confirmation is asked only when mVideoStationWorkable is "1". Otherwise dialog 92 is shown
	 * when mIndependentNetworkSegment is "1", or dialog 85 when it is not.
	 */
	class video_station_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
				if (mVideoStationWorkable.equals("1"))
				{
					String message = "";
					if (isChecked)
					{
						message = String.format(getString(R.string.application_turn_on), getString(R.string.application_video_station));
					}
					else
					{
						message = String.format(getString(R.string.application_turn_off), getString(R.string.application_video_station));
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String qpkgname =  "VideoStationPro";
							changeVideoStationState(isChecked, qpkgname);
						}
					}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The toggle has already moved by the time the dialog shows, so Cancel
							// flips it back.
							servicestatusitemVideoStation.setChecked(!servicestatusitemVideoStation.isChecked());
							dialog.cancel();
						}
					}).show();
				}
				else
				{
					if("1".equals(mIndependentNetworkSegment)){
						// mApplication is static, so this value is shared by every instance of the
						// fragment.
						mApplication = 85;
						showDialog(92);
					}
					else
						showDialog(85);
				}
		}
	}
	class getVideoStationStatusListener implements ResultEventListener
	{

		@Override
		@SuppressWarnings("unchecked")
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			// Results are applied while polling is paused or background updates are on. The last
			// event code is kept either way.
			if (mPauseBackgroundThread == true || doBackgroundUpdateStatus == true)
			{
				mControllerGetStatusResultEvent = event;
				if (event == 1)
				{
					if (result != null)
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
									// authPassed must be present in the result. mQPKGList is
									// replaced only when it is "1", otherwise the previous list
									// stays.
									if (((String) result.get("authPassed")).equals("1"))
									{

										mQPKGList = (HashMap<String, Object>[])result.get("qpkgListInfo");
										DebugLog.log("mQPKGList = " + mQPKGList);
										dismissLoadingDialog();

									}
									mActivity.nowLoading(false);
									if (applicationListSwipeRefreshLayout != null) {
										applicationListSwipeRefreshLayout.setRefreshing(false);
									}
							}
						});
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								dismissLoadingDialog();
								showDialog(0);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}
					});
				}
			}
		}
	}

	class disableAndroidStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("event = " + event + "result = "+ result);
			if (event == 1)
			{
				if (result != null)
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							final String passed = (String) result.get("authPassed");
							DebugLog.log("disableAndroidStationStateListener passed = " + passed);
							// Polling restarts only when authPassed is "1". A missing value goes
							// to the error dialog.
							if (passed != null && passed.equals("1"))
							{
								doBackgroundUpdateStatus = true;
								mPauseBackgroundThread = false;
								try {
									statusUpdate();
								} catch (Exception e) {
									e.printStackTrace();
								}
								dismissLoadingDialog();
							}
							else
							{
								dismissLoadingDialog();
								showDialog(0);
							}
						}
					});
				}
				else
				{
					mActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							dismissLoadingDialog();
							showDialog(0);
						}
					});
				}
			}
			else
			{
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}
	/**
	 * Every reply is handled as a success: event and result are only logged. Polling resumes, and
	 * the Android Station row shows the restart-needed text with its toggle hidden.
	 */
	class restartAndroidStationStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("restartAndroidStationStateListener event = " + event + "result = "+ result);
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					doBackgroundUpdateStatus = true;
					mPauseBackgroundThread = false;
					try {
						statusUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissLoadingDialog();
					asProcessing = true;
					servicestatusitemAndroidStation.setBtnVisibility(View.INVISIBLE);
					servicestatusitemAndroidStation.getTogglebtn_textview().setText(getResources().getString(com.zendavel.qtshttp.R.string.restart_needed));
				}
			});

			// Android Station needs time to restart; keep showing "restart needed" until then
			asHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					asProcessing = false;
					DebugLog.log("asProcessing = " + asProcessing);
				}
			}, 35000);
		}
	}
	/**
	 * Turning the toggle on asks for a restart. Turning it off asks for a disable.
	 */
	class android_station_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
				String message = "";
				if (isChecked)
				{
					message = String.format(getString(R.string.application_turn_on), getString(R.string.application_android_station));
				}
				else
				{
					message = String.format(getString(R.string.application_turn_off), getString(R.string.application_android_station));
				}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (isChecked)
						restartAndroidStationState();
					else
						disableAndroidStationState();
				}
			}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					servicestatusitemAndroidStation.setChecked(!servicestatusitemAndroidStation.isChecked());
					dialog.cancel();
				}
			}).show();
		}
	}
	/**
	 * Replies are handled while polling is paused or background updates are on. A reply with event
	 * other than 1 changes nothing here.
	 */
	class getAndoridStationStatusListener implements ResultEventListener
	{

		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			if (mPauseBackgroundThread == true || doBackgroundUpdateStatus == true)
			{
				mControllerGetStatusResultEvent = event;
				if (event == 1)
				{
					if (result != null)
					{asEnable =(String)result.get("enable");

						mActivity.runOnUiThread(new Runnable() {
							public void run() {

								DebugLog.log("asEnable = " + asEnable);
								// While asProcessing is true, the reported state is ignored and
								// the restart-needed text stays.
								if(asProcessing == true) {
									servicestatusitemAndroidStation.setBtnVisibility(View.INVISIBLE);
									servicestatusitemAndroidStation.getTogglebtn_textview().setText(getResources().getString(com.zendavel.qtshttp.R.string.restart_needed));
								}
								else {
									servicestatusitemAndroidStation.setBtnVisibility(View.VISIBLE);
									// Only a missing or "0" enable value shows the toggle off. Any
									// other value shows it on.
									if(asEnable == null || asEnable.equals("0")) {
										servicestatusitemAndroidStation.setChecked(false);
									}
									else{
										servicestatusitemAndroidStation.setChecked(true);
									}
								}
							}
						});
					}

					else
					{
					mActivity.runOnUiThread(new Runnable() {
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
	/**
	 * Any non-null result with event 1 counts as success here. authPassed is logged but does not
	 * choose the branch.
	 */
	class changeSSHStateListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			DebugLog.log("event = " + event + "result = "+ result);
			if (event == 1)
			{
				if (result != null)
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							final String passed = (String) result.get("authPassed");
							DebugLog.log("ssh passed = " + passed);
							doBackgroundUpdateStatus = true;
							mPauseBackgroundThread = false;
							try {
								statusUpdate();
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissLoadingDialog();
						}
					});
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}
					});
				}
			}
			else
			{
				dismissLoadingDialogShowErrorMessage(true);
			}
		}
	}
	class ssh_checkedstatechanged_listener	implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener
	{
		@Override
		public void notifyChanged(final boolean isChecked)
		{
			String message = "";
			if(isChecked)
			{
				message = getString(R.string.allow_ssh_conection);
			}
			else
			{
				message = getString(R.string.disallow_ssh_conection);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message).setCancelable(false).setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
						changeSSHState(isChecked);
				}
			}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					servicestatusitemNetworkServiceSSH.setChecked(!servicestatusitemNetworkServiceSSH.isChecked());
					dialog.cancel();
				}
			}).show();
		}
	}
}
