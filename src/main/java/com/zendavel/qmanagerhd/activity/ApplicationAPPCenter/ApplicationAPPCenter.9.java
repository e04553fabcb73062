package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.view.View;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;
import java.util.HashMap;

/**
 * Fragment that shows install and enable state for the Photo, Music, Download and Video Station
 * packages. Each status callback updates one list item and its matching "Workable" field. All
 * widget changes are posted to the UI thread.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {

	/**
	 * Value of a package's entry in the QPKG status result that counts as fully installed.
	 */
	private static String APPLICATION_STATUS_COMPLETE = "complete";

	private Dashboard mActivity;

	private ApplicationAPPCenterApplicationListItem servicestatusitem_photostation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_musicstation;
	private ApplicationAPPCenterApplicationListItem servicestatusitem_downloadstation;
	private ApplicationAPPCenterApplicationListItem servicestatusitemVideoStation;

	private boolean doBackgroundUpdateStatus = true;

	/**
	 * The Workable fields hold "1" once the package is judged usable and "0" once it is judged
	 * missing. The hidden-button branches leave them unchanged.
	 */
	private String mPhotoStationWorkable = "";
	
	private String mMusicStationWorkable = "";
	
	private String mDownloadStationWorkable = "";

	private String mVideoStationWorkable = "";
	
	private String APPLICATION_NAME_PHOTO_STATION = "PhotoStation";
	private String APPLICATION_NAME_MUSIC_STATION = "MusicStation";
	private String APPLICATION_NAME_DOWNLOAD_STATION = "DownloadStation";
	private String APPLICATION_NAME_VIDEO_STATION = "VideoStationPro";

	private HashMap<String, Object> qpkgStatusList = null;
	/**
	 * Records the id of the latest status callback. Only id 1 is acted on by the listeners.
	 */
	private int mControllerGetStatusResultEvent = 1;
	private boolean mPauseBackgroundThread = true;

	class get_photo_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			// Callbacks are dropped only when both flags are false. If either flag is true, the
			// result is still applied.
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == 1) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("PhotosWorkable");
							String isEnabledString = (String)result.get("photosEnabled");
							DebugLog.log("photo station workable = " + isInstalledString);
							DebugLog.log("APPLICATION_NAME_PHOTO_STATION = " + getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList));
							// This is a String comparison, not a numeric one, and it is strictly
							// greater. "3.8.0" itself takes the older path. Newer firmware reads
							// the QPKG status list. Older firmware reads the PhotosWorkable flag.
							if(mVersion.compareTo("3.8.0") > 0){
								// qpkgStatusList must already be set by the QPKG status listener
								// before this branch runs, since it is dereferenced without a
								// check.
								if(qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION)==null)
								{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_PHOTO_STATION,mQPKGList).get("installed").equals("1")){	
									servicestatusitem_photostation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
									// Any enabled value other than null or "0" counts as on.
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_photostation.setChecked(true);
									else
										servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "1";
								}
							}else{
								// A missing or "0" workable flag means not installed. The item
								// stays visible but unchecked.
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_photostation.setChecked(true);
									else
										servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "1";
								}else{
									servicestatusitem_photostation.setVisibility(View.VISIBLE);
									servicestatusitem_photostation.setChecked(false);
									mPhotoStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}});
				}
			}
        }
    }
	
	class get_download_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == 1) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("DSWorkable");
							String isEnabledString = (String)result.get("qdownloadEnabled");
							// The threshold here is "3.8.3", while Photo Station uses "3.8.0".
							if(mVersion.compareTo("3.8.3") > 0){
								if(qpkgStatusList.get(APPLICATION_NAME_DOWNLOAD_STATION)==null)
								{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_DOWNLOAD_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_DOWNLOAD_STATION,mQPKGList).get("installed").equals("1")){	
									servicestatusitem_downloadstation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setBtnVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_downloadstation.setChecked(true);
									else
										servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "1";
								}
							}else{
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_downloadstation.setChecked(true);
									else
										servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "1";
								}else{
									servicestatusitem_downloadstation.setVisibility(View.VISIBLE);
									servicestatusitem_downloadstation.setChecked(false);
									mDownloadStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}});
				}
			}
        }
    }
	
	class get_music_station_service_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == 1) {
				if (result != null) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							String isInstalledString = (String)result.get("MusicsWorkable");
							String isEnabledString = (String)result.get("musicsEnabled");
							DebugLog.log("qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION) = " + qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION));
							// Same "3.8.3" threshold as Download Station.
							if(mVersion.compareTo("3.8.3") > 0){
								if(qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION)==null)
								{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "0";
								}else if(!qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_MUSIC_STATION,mQPKGList).get("installed").equals("1")){	
									servicestatusitem_musicstation.setBtnVisibility(View.INVISIBLE);
								}
								else
								{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_musicstation.setChecked(true);
									else
										servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "1";
								}
							}else{
								DebugLog.log("music station workable = " + isInstalledString);
								if(isInstalledString != null && !isInstalledString.equals("0")){
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									if(isEnabledString != null && !isEnabledString.equals("0"))
										servicestatusitem_musicstation.setChecked(true);
									else
										servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "1";
								}else{
									servicestatusitem_musicstation.setVisibility(View.VISIBLE);
									servicestatusitem_musicstation.setChecked(false);
									mMusicStationWorkable = "0";
								}
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}});
				}
			}
        }
    }
	private HashMap<String, Object>[] mQPKGList = null;
	/**
	 * Refreshes Photo, Music and, on newer firmware, Video Station from one QPKG status result.
	 * Download Station is not touched here.
	 */
	class get_qpkg_status_listener implements ResultEventListener {
        public void executeFinished(int id, final HashMap<String, Object> result) {
			if(mPauseBackgroundThread == false && doBackgroundUpdateStatus == false)
				return;
			mControllerGetStatusResultEvent = id;
			if(id == 1) {
				if (result != null) {
					// Both fields are assigned on the callback thread before the UI runnable is
					// posted. The Photo, Music and Download listeners read them later.
					qpkgStatusList = result;

					// Per-package detail maps. The "installed" and "enable" values are read from
					// here.
					mQPKGList = (HashMap<String, Object>[])result.get("qpkgListInfo");
					DebugLog.log("PHOTO_STATION = " + getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList));
					DebugLog.log("MUSIC_STATION = " + getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList));
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if(qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION)==null)
							{
								servicestatusitem_photostation.setVisibility(View.VISIBLE);
								servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
								servicestatusitem_photostation.setChecked(false);
								mPhotoStationWorkable = "0";
							}else if(!qpkgStatusList.get(APPLICATION_NAME_PHOTO_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_PHOTO_STATION,mQPKGList).get("installed").equals("1")){	
								servicestatusitem_photostation.setBtnVisibility(View.INVISIBLE);
							}
							else
							{
								servicestatusitem_photostation.setVisibility(View.VISIBLE);
								servicestatusitem_photostation.setBtnVisibility(View.VISIBLE);
								// In the QPKG list, "enable" is on unless it is null or exactly
								// "FALSE". The per-service listeners test for "0" instead.
								if(getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList).get("enable") != null && !getHashMap(APPLICATION_NAME_PHOTO_STATION, mQPKGList).get("enable").equals("FALSE"))
									servicestatusitem_photostation.setChecked(true);
								else
									servicestatusitem_photostation.setChecked(false);
								mPhotoStationWorkable = "1";
							}
							
							if(qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION)==null)
							{
								servicestatusitem_musicstation.setVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setChecked(false);
								mMusicStationWorkable = "0";
							}else if(!qpkgStatusList.get(APPLICATION_NAME_MUSIC_STATION).equals(APPLICATION_STATUS_COMPLETE)&& !getHashMap(APPLICATION_NAME_MUSIC_STATION,mQPKGList).get("installed").equals("1")){	
								servicestatusitem_musicstation.setBtnVisibility(View.INVISIBLE);
							}
							else
							{
								servicestatusitem_musicstation.setVisibility(View.VISIBLE);
								servicestatusitem_musicstation.setBtnVisibility(View.VISIBLE);
								if(getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList).get("enable") != null && !getHashMap(APPLICATION_NAME_MUSIC_STATION, mQPKGList).get("enable").equals("FALSE"))
									servicestatusitem_musicstation.setChecked(true);
								else
									servicestatusitem_musicstation.setChecked(false);
								mMusicStationWorkable = "1";
							}
							/** add video station **/
							try{
								// Unlike the per-service checks, this one is inclusive. Firmware
								// "4.2.0" itself qualifies, and so does a TV remote server on any
								// version.
								if(Dashboard.mSession.getServer().getFWversion().compareTo("4.2.0") >= 0 
										|| Dashboard.mSession.getServer().isTVRemoteServer()){
									DebugLog.log("qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION) = " + qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION));
									if(qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION)==null)
									{
										servicestatusitemVideoStation.setVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setBtnVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setChecked(false);
										mVideoStationWorkable = "0";
									}else if(qpkgStatusList.get(APPLICATION_NAME_VIDEO_STATION).equals(APPLICATION_STATUS_COMPLETE)){
										servicestatusitemVideoStation.setVisibility(View.VISIBLE);
										servicestatusitemVideoStation.setBtnVisibility(View.VISIBLE);
										if(getHashMap(APPLICATION_NAME_VIDEO_STATION, mQPKGList).get("enable") != null 
												&& !getHashMap(APPLICATION_NAME_VIDEO_STATION, mQPKGList).get("enable").equals("FALSE"))
											servicestatusitemVideoStation.setChecked(true);
										else
											servicestatusitemVideoStation.setChecked(false);
										mVideoStationWorkable = "1";
									}else
									{
										servicestatusitemVideoStation.setBtnVisibility(View.INVISIBLE);
									}
								}
							}catch (Exception e) {
								DebugLog.log(e);
							}
						}});
				}else{
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							dismissLoadingDialog();
							showDialog(0);
						}});
				}
			}
        }
    }
	/**
	 * Static, so the value is shared by every instance of this fragment. All version checks in the
	 * listeners compare against it.
	 */
	private static String mVersion = "";
}
