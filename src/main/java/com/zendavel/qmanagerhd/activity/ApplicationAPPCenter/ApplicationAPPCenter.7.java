package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

/**
 * Fragment that shows the NAS application services and the App Center list. Every result listener
 * below posts its UI work through mActivity.runOnUiThread, so mActivity must be set before any
 * request is issued.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {
    private Dashboard mActivity = null;
    private boolean doBackgroundUpdateStatus = true;
	
    private SwipeRefreshLayout appCenterListSwipeRefreshLayout;
    private SwipeRefreshLayout appCenterListEmptySwipeRefreshLayout;
    private ViewFlipper viewflipper_content;
    private ApplicationAPPCenterApplicationListItem servicestatusitemNetworkServiceSSH;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_downloadstation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_musicstation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_openvpn;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_photostation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_pptp;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_webfilemanager;
    private ApplicationAPPCenterApplicationListItem servicestatusitem_webserver;
    /**
     * Last status code seen by getSSHStatusListener; 1 is success. The update thread in
     * change_State_listener tests this same field after each query.
     */
    private int mControllerGetStatusResultEvent = 1;
    private boolean mPauseBackgroundThread = true;
    private ManagerAPI mManagerAPI = null;
    private static String mVersion = "";
    /**
     * The SSH, telnet and SFTP strings are written on the UI thread by getSSHStatusListener and
     * are null when the key is absent from the result.
     */
    String sshEnabled = "";
    String sshPort = "";
    String telnetEnabled = "";
    String telnetPort = "";
    String sftpEnabled = "";
	
    class getSSHStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            // The result is dropped only when mPauseBackgroundThread and doBackgroundUpdateStatus
            // are both false; the status code is then not recorded either.
            if (!mPauseBackgroundThread && !doBackgroundUpdateStatus) {
                return;
            }
            // Recorded before the success check, so a failing code is kept here too.
            mControllerGetStatusResultEvent = statuscode;
            // Any code other than 1 leaves the toggle and the loading dialog untouched.
            if (statuscode == 1) {
                if (result!= null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            sshEnabled = (String)result.get("sshEnabled");
                            sshPort = (String)result.get("sshPort");
                            telnetEnabled = (String)result.get("telnetEnabled");
                            telnetPort = (String)result.get("telnetPort");
                            sftpEnabled = (String)result.get("sftpEnabled");
                            DebugLog.log("sshEnabled = " + sshEnabled);
                            // Null or "0" unchecks SSH; any other value, not only "1", checks it.
                            // The telnet and SFTP values are stored but do not drive any toggle
                            // here.
                            if (sshEnabled != null && !sshEnabled.equals("0")) {
                                servicestatusitemNetworkServiceSSH.setChecked(true);
                            } else {
                                servicestatusitemNetworkServiceSSH.setChecked(false);
                            }
                        }
                    });
                } else {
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
		
    class submenu_itemselectedlistener implements ApplicationAPPCenterSubmenu.ItemSelectedListener {
        public void itemselected(CheckedTextView ctv) {
            // Child 1 of the flipper is the App Center list and child 0 is the application service
            // list.
            switch (ctv.getId()) {
                case R.id.applicationappcenter_function_appcenter:
                    viewflipper_content.setDisplayedChild(1);
                    getAPPCenterListStatus();
                    break;
                case R.id.applicationappcenter_function_application:
                    viewflipper_content.setDisplayedChild(0);
                    getServiceStatus();
                    // Returning to the service list shows the list layout and hides the
                    // empty-state layout. Each is skipped while still null.
                    if (appCenterListSwipeRefreshLayout != null) {
                        appCenterListSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (appCenterListEmptySwipeRefreshLayout != null) {
                        appCenterListEmptySwipeRefreshLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every selection, including ids that fall to default and start no request.
            mActivity.nowLoading(true);
        }
    }
		
    /**
     * Asks for confirmation before an App Center app is turned on or off.
     */
    class AppCenterToggleBtnStateListener implements ApplicationAPPCenterAPPListItem.ToggleButtonStateChangedListener {
        public void notifyChanged(final boolean isChecked, final ApplicationAPPCenterAPPListItem servicestatusitem) {
            // "displayName" is only used in the message text; "name" is the package key that is
            // actually sent.
            final String serviceActiveString = (String)servicestatusitem.getData().get("displayName");

            String msg = "";
            if (isChecked) {
                msg = String.format(getString(R.string.application_turn_on), serviceActiveString);
            } else {
                msg = String.format(getString(R.string.application_turn_off), serviceActiveString);
            }
            final String appQpkgName = (String)servicestatusitem.getData().get("name");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
            	   changeAppCenterMyAPPState(isChecked, appQpkgName);				   
               }
            }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   // The item's check state has already changed when notifyChanged runs, so Cancel
                   // flips it back to where it was.
                   servicestatusitem.setChecked(!servicestatusitem.isChecked());
                   dialog.cancel();
               }

            }).show();
        }
    }

    /**
     * Handles the result of a My APP setup request.
     */
    class SetupMyAPPStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            getAppStatus();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            } else if (statuscode == 4) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        getAppStatus();
                    }
                });
            } else {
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
     * Both 1 and 4 count as success. The background updater is stopped, then DLNA, iTunes and
     * media library status are queried in that order on a new thread.
     */
    class change_State_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("event = " + statuscode);
            if (statuscode == 1 || statuscode == 4) {
                if (result != null) {
                    stopBackgroundThread();
                    Thread statusupdatethread = new Thread(new Runnable() {
                        public void run() {
                            ResultControllerSingleton.getResultController(getActivity());
                            try {
                                // Get DLNA media server.
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                mManagerAPI.getDLNAMediaStatus(Dashboard.mSession, new get_DLNAMediaServerStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != 1) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                // get itunes server status
                                mManagerAPI.getiTunesStatus(Dashboard.mSession, new get_iTunesServerStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != 1) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                // get media library status
                                mManagerAPI.getMediaLibraryStatus(Dashboard.mSession, new get_MediaLibraryStatus_listener());
                                // Check the result.
                                if (mControllerGetStatusResultEvent != 1) {
                                    dismissLoadingDialogShowErrorMessage(true);
                                    return;
                                }
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                // Only reached when all three queries succeeded; the background
                                // updater resumes here.
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissLoadingDialog();
                                        startBackgroundThread();
                                    }
                                });
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            DebugLog.log("statusupdatethread leaving...");
                        }
                    });
                    statusupdatethread.start();
                } else {
                    // Success without a result skips the re-query but still resumes the background
                    // updater.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            startBackgroundThread();
                            DebugLog.log("event = " + statuscode);
                        }
                    });
                }
            } else {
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
     * Only code 1 counts as success here, unlike change_State_listener.
     */
    class ChangeMyAPPStatusListener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    // Polling is stopped while the installed package list is fetched again.
                    stopBackgroundThread();

                    Thread statusupdatethread = new Thread(new Runnable() {
                        public void run() {
                            ResultControllerSingleton.getResultController(getActivity());
                            
                            try {
                            	mManagerAPI.getQPKGInstalledList(Dashboard.mSession, new getAppCenterListStatusListener());
                                DebugLog.log("mPauseBackgroundThread = " + mPauseBackgroundThread);
                                // Posted as soon as getQPKGInstalledList returns, without checking
                                // its status.
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        dismissLoadingDialog();
                                        startBackgroundThread();
                                    }
                                });
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            DebugLog.log("statusupdatethread leaving...");
                        }
                    });
                    statusupdatethread.start();
                }
            } else {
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
     * The service listeners below share one pattern. Stop the updater, set the toggle from the
     * result on the UI thread, then dismiss the dialog and restart the updater.
     */
    class change_download_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String downloadsEnabled = (String)result.get("qdownloadEnabled");
                            // Any value other than "0" checks Download Station.
                            if (downloadsEnabled.equals("0")) {
                                servicestatusitem_downloadstation.setChecked(false);
                            } else {
                                servicestatusitem_downloadstation.setChecked(true);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(0);
                        }
                    });
                }
            } else {
                // Called directly on the callback's thread rather than posted with runOnUiThread.
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }

    class change_music_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String musicsEnabled = (String)result.get("musicsEnabled");
                            // A missing "musicsEnabled" leaves the toggle as the user set it.
                            if (musicsEnabled != null) {
                                if (musicsEnabled.equals("0")) {
                                    servicestatusitem_musicstation.setChecked(false);
                                } else {
                                    servicestatusitem_musicstation.setChecked(true);
                                }
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(0);
                        }
                    });
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    class change_photo_station_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String photosEnabled = (String)result.get("photosEnabled");

                            // Any value other than "0" checks Photo Station.
                            if (photosEnabled.equals("0")) {
                                servicestatusitem_photostation.setChecked(false);
                            } else {
                                servicestatusitem_photostation.setChecked(true);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            showDialog(0);
                        }
                    });
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }

    class change_pptp_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("change_pptp_service_state_listener result = " + result);
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String pptpenabled = (String)result.get("enable");
                            if (pptpenabled != null) {
                                // Only "1" checks PPTP; any other value, or a missing "enable",
                                // unchecks it.
                                servicestatusitem_pptp.setChecked(pptpenabled.equals("1"));
                            } else {
                                servicestatusitem_pptp.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }   

    class change_openvpn_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            DebugLog.log("change_openvpn_service_state_listener result = " + result);
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String openvpnenabled = (String)result.get("enable");
                            if (openvpnenabled != null) {
                                // Same rule as PPTP: only "1" checks OpenVPN.
                                servicestatusitem_openvpn.setChecked(openvpnenabled.equals("1"));
                            } else {
                                servicestatusitem_openvpn.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }    

    class change_webserver_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String webserverenabled = (String)result.get("webServerEnabled");
                            if (webserverenabled != null) {
                                // Only "1" checks the web server; a missing key unchecks it.
                                servicestatusitem_webserver.setChecked(webserverenabled.equals("1"));
                            } else {
                                servicestatusitem_webserver.setChecked(false);
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    class change_webfilemanager_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
                if (result!= null) {
                    stopBackgroundThread();

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String webfilemanagerenabled = (String)result.get("webfsEnabled");
                            if (webfilemanagerenabled != null) {
                                // Only "1" checks the web file manager; a missing key unchecks it.
                                servicestatusitem_webfilemanager.setChecked(webfilemanagerenabled.equals("1"));
                            } else {
                                servicestatusitem_webfilemanager.setChecked(false);	
                            }
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
                } else {
                    dismissLoadingDialogShowErrorMessage(true);
                }
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }

        }
    }

    class change_surveillancestation_service_state_listener implements ResultEventListener {
        public void executeFinished(final int statuscode, final HashMap<String, Object> result) {
            if (statuscode == 1) {
            	// Older firmware reports the new state in the result; newer firmware does not
            	if(mVersion.compareTo("3.8.3") < 0)
            	{
	                if (result!= null) {
	                    stopBackgroundThread();
	
	                    mActivity.runOnUiThread(new Runnable() {
	                        public void run() {
	                            String surveillancestationenabled = (String)result.get("qsurveillanceEnable");
	                            if (surveillancestationenabled != null) {
	                                // Only "1" checks Surveillance Station; a missing key unchecks
	                                // it.
	                                servicestatusitem_surveillancestation.setChecked(surveillancestationenabled.equals("1"));
	                            } else {
	                                servicestatusitem_surveillancestation.setChecked(false);
	                            }
	                            dismissLoadingDialog();
	                            startBackgroundThread();
	                        }
	                    });
	                } else {
	                    dismissLoadingDialogShowErrorMessage(true);
	                }
            	}
            	else
            	{
            		// The result carries no state on this path, so the toggle keeps the user's
            		// choice and only the dialog and updater are handled.
            		mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoadingDialog();
                            startBackgroundThread();
                        }
                    });
            	}
            } else {
                dismissLoadingDialogShowErrorMessage(true);
            }
        }
    }

}
