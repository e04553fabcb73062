package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import java.util.HashMap;

/**
 * Each method shows the loading dialog on the calling thread, then makes one ManagerAPI call on a
 * new thread so the request does not block the caller. The outcome arrives through the listener
 * that is passed in.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {
	
	/**
	 * The same map is passed to both the QNAP and the Twonky DLNA calls.
	 */
	private HashMap<String,Object> mDLNAMediaServerInfo = new HashMap<String, Object>();
	private HashMap<String, Object> miTunesServerInfo = new HashMap<String, Object>();
	/**
	 * Starts null and is not assigned in this class, so it must be set before any change or setup
	 * method runs. Otherwise the call throws NullPointerException, which the catch only prints.
	 */
	private ManagerAPI mManagerAPI = null;	
	
    public void changePPTPServiceState(boolean state)
    {
    	showLoadingDialog();
    	// Copied to a final local because the anonymous Runnable can only capture final locals.
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					// The flag is inverted here, so state true sends false. Photo Station, Music
					// Station, Download Station and App Center items do the same, while DLNA,
					// iTunes and the media library pass state unchanged.
					mManagerAPI.enableOrDisablePPTP(Dashboard.mSession, !mStartFlag, new change_pptp_service_state_listener());					
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changePhotoStationServiceState(boolean state)
    {
    	showLoadingDialog();    	
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {							
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisablePhotoStation(Dashboard.mSession, !mStartFlag, new change_photo_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }

    public void changeMusicStationServiceState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableMusicStation(Dashboard.mSession, !mStartFlag, new change_music_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changeDownloadStationServiceState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableDownloadStation(Dashboard.mSession, !mStartFlag, new change_download_station_service_state_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }

    public void changeDLNAQNAPState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					// Unlike the station methods, state is passed as given, not inverted.
					mManagerAPI.enableOrDisableDLNAQNAP(Dashboard.mSession, mStartFlag, new change_State_listener(), mDLNAMediaServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changeDLNATwonkyState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableDLNATwonky(Dashboard.mSession, mStartFlag, new change_State_listener(), mDLNAMediaServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    
    public void changeiTunesServerState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableiTunes(Dashboard.mSession, mStartFlag, new change_State_listener(), miTunesServerInfo);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    
    public void changeMediaLibraryState(boolean state)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					mManagerAPI.enableOrDisableMediaLibrary(Dashboard.mSession, mStartFlag, new change_State_listener());
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void changeAppCenterMyAPPState(boolean state, String qpkgName)
    {
    	showLoadingDialog();
    	final boolean mStartFlag = state;
    	final String qpkgNameStr = qpkgName;
    	Thread thread = new Thread(new Runnable() {
			@Override						
			public void run() { 							
				ResultControllerSingleton.getResultController(getActivity());
				try {
					// Inverted like the station methods, so state true sends false for this
					// package.
					mManagerAPI.enableOrDisableAppCenterItem(Dashboard.mSession, !mStartFlag, new ChangeMyAPPStatusListener(), qpkgNameStr);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();
    }
    
    public void setupApplication(String qpkgName,String qpkLocation)
    {		
    	showLoadingDialog();
    	final String qpkgNameStr=qpkgName;
    	final String qpkLocationStr=qpkLocation;
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() { 							
				try {					
					// Inside the try here, so an exception from this call is also caught and
					// printed.
					ResultControllerSingleton.getResultController(getActivity());
					mManagerAPI.setQPKGInstall(Dashboard.mSession, new SetupMyAPPStatusListener(), qpkgNameStr,qpkLocationStr);
				}catch (Exception e) {						
	           	  e.printStackTrace();
	           }
			}
		});
    	thread.start();    	
    }
}
