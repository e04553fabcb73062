package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.ViewFlipper;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment with two tabs: the NAS application services with their on/off toggles,
 * and the App Center list.
 */
public class ApplicationAPPCenter extends QBU_BaseFragment {

	/**
	 * Static, so it outlives a single fragment instance; initUI gives it a new empty list.
	 */
	private static ArrayList<HashMap<String, Object>> mLocationInfoList = null;
	private ListView appCenterList;
	private View appCenterListContainerView;
	private SwipeRefreshLayout appCenterListEmptySwipeRefreshLayout;
	private SwipeRefreshLayout appCenterListSwipeRefreshLayout;
	private ScrollView applicationList;
	private View applicationListContainerView;
	private SwipeRefreshLayout applicationListSwipeRefreshLayout;
	private Dashboard mActivity;

	private ApplicationAPPCenterApplicationListItem servicestatusitemNetworkServiceSSH;
	/* FTP */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_ftpservice;
	/* Media Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_multimediastation;
	/* Web File Manager */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_webfilemanager;
	/* Web Server */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_webserver;
	/* PPTP */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_pptp;
	/* Photo Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_photostation;
	/* Music Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_musicstation;
	/* Download Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_downloadstation;
	/* Surveillance Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_surveillancestation;
	/* DLNA media server */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_qnap;
	/* DLNA media server by Twonky */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_dlna_twonky;
	/* iTunes Server */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_itunes_server;
	/* Media Library */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_media_library;
	/* OpenVPN service */
	private ApplicationAPPCenterApplicationListItem servicestatusitem_openvpn;
	/* Android Station */
	private ApplicationAPPCenterApplicationListItem servicestatusitemAndroidStation;

	private ApplicationAPPCenterApplicationListItem servicestatusitemVideoStation;

	private ViewFlipper viewflipper_content;

	private LinearLayout linearLayoutApplicationItemPhotoStation = null;
	private LinearLayout linearLayoutApplicationItemMusicStation = null;
	private LinearLayout linearLayoutApplicationItemVideoStation = null;
	private LinearLayout linearLayoutApplicationItemDownloadstation = null;
	private LinearLayout linearLayoutApplicationItemItunesServer = null;
	private LinearLayout linearLayoutApplicationItemDlnaMediaServer = null;
	private LinearLayout linearLayoutApplicationItemDlnaTwonky = null;
	private LinearLayout linearLayoutApplicationItemMediaLibrary = null;
	private LinearLayout linearLayoutApplicationItemSurveillanceStation = null;
	private LinearLayout linearLayoutApplicationItemPPTP = null;
	private LinearLayout linearLayoutApplicationItemOpenVpn = null;
	private LinearLayout linearLayoutApplicationItemMultimediaStation = null;
	private LinearLayout linearLayoutApplicationItemAndroidStation = null;
	private boolean isOnCreateExecutedBeforeonResume = false;

	private TabLayout mTabLayout = null;
	/**
	 * True only when a session and server exist and the model name is recognised as a Qboat.
	 */
	boolean isQboat = false;

	/**
	 * Binds every service row to its toggle listener, then hides rows by server model and
	 * firmware, then sets up the two tabs and their refresh layouts. The order of the visibility
	 * steps matters, because later firmware checks override the model branches.
	 */
	private void initUI(View rootView) {
		servicestatusitem_ftpservice = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_ftpservice);
		servicestatusitem_ftpservice.setDisplayName(getString(R.string.application_ftp_server));
		servicestatusitem_ftpservice.setToggleButtonCheckedStateChangedListener(new ftpservice_checkedstatechanged_listener());
		servicestatusitem_multimediastation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_multimediastation);
		servicestatusitem_multimediastation.setDisplayName(getString(R.string.str_multimedia_station));
		servicestatusitem_multimediastation
				.setToggleButtonCheckedStateChangedListener(new multimediastation_checkedstatechanged_listener());
		servicestatusitem_webfilemanager = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_webfilemanager);
		servicestatusitem_webfilemanager.setDisplayName(getString(R.string.str_web_file_manager));
		// From firmware 4.3.0 on, the Web File Manager toggle is not available
		if ((Dashboard.mFirmWareVersion != null) && (Dashboard.mFirmWareVersion.compareTo("4.3.0") >= 0)) {
			// With no listener and no clicks, the row only shows status and cannot switch the
			// service.
			servicestatusitem_webfilemanager.setToggleButtonCheckedStateChangedListener(null);
			servicestatusitem_webfilemanager.setClickable(false);
		} else {
			servicestatusitem_webfilemanager
					.setToggleButtonCheckedStateChangedListener(new webfilemanager_checkedstatechanged_listener());
		}
		servicestatusitem_webserver = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_webserver);
		servicestatusitem_webserver.setDisplayName(getString(R.string.application_web_server));
		servicestatusitem_webserver.setToggleButtonCheckedStateChangedListener(new webserver_checkedstatechanged_listener());
		servicestatusitem_openvpn = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_openvpn);
		servicestatusitem_openvpn.setDisplayName(getString(R.string.str_openvpn));
		servicestatusitem_openvpn.setToggleButtonCheckedStateChangedListener(new openvpn_checkedstatechanged_listener());

		servicestatusitem_pptp = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_pptp);
		servicestatusitem_pptp.setDisplayName(getString(R.string.str_pptp));
		servicestatusitem_pptp.setToggleButtonCheckedStateChangedListener(new pptp_checkedstatechanged_listener());

		servicestatusitem_photostation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_photostation);
		servicestatusitem_photostation.setDisplayName(getString(R.string.application_photo_station));
		servicestatusitem_photostation.setToggleButtonCheckedStateChangedListener(new photostation_checkedstatechanged_listener());
		servicestatusitem_musicstation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_musicstation);
		servicestatusitem_musicstation.setDisplayName(getString(R.string.application_music_station));
		servicestatusitem_musicstation.setToggleButtonCheckedStateChangedListener(new musicstation_checkedstatechanged_listener());
		servicestatusitem_downloadstation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_downloadstation);
		servicestatusitem_downloadstation.setDisplayName(getString(R.string.application_download_station));
		servicestatusitem_downloadstation
				.setToggleButtonCheckedStateChangedListener(new downloadstation_checkedstatechanged_listener());

		servicestatusitem_surveillancestation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_surveillancestation);
		servicestatusitem_surveillancestation.setDisplayName(getString(R.string.application_surveillance_station));
		servicestatusitem_surveillancestation
				.setToggleButtonCheckedStateChangedListener(new surveillancestation_checkedstatechanged_listener());

		servicestatusitem_dlna_qnap = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_DLNAQNAP);
		servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.str_dlna_qnap));
		servicestatusitem_dlna_qnap
				.setToggleButtonCheckedStateChangedListener(new dlnaQNAP_checkedstatechanged_listener());

		servicestatusitem_dlna_twonky = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_DLNATwonky);
		servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.str_dlna_twonky));
		servicestatusitem_dlna_twonky
				.setToggleButtonCheckedStateChangedListener(new dlnaTwonky_checkedstatechanged_listener());

		servicestatusitem_itunes_server = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_iTunesServer);
		servicestatusitem_itunes_server.setDisplayName(getString(R.string.application_itune_server));
		servicestatusitem_itunes_server
				.setToggleButtonCheckedStateChangedListener(new iTunesServer_checkedstatechanged_listener());

		servicestatusitem_media_library = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.systemtools_MediaLibrary);
		servicestatusitem_media_library.setDisplayName(getString(R.string.application_media_library));
		servicestatusitem_media_library
				.setToggleButtonCheckedStateChangedListener(new mediaLibrary_checkedstatechanged_listener());

		servicestatusitemNetworkServiceSSH = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.NetworkService_SSH);
		servicestatusitemNetworkServiceSSH.setDisplayName(getString(R.string.ssh_connection));
		servicestatusitemNetworkServiceSSH.setToggleButtonCheckedStateChangedListener(new ssh_checkedstatechanged_listener());

		servicestatusitemAndroidStation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.application_android_station);
		servicestatusitemAndroidStation.setDisplayName(getString(R.string.application_android_station));
		servicestatusitemAndroidStation
				.setToggleButtonCheckedStateChangedListener(new android_station_checkedstatechanged_listener());

		servicestatusitemVideoStation = (ApplicationAPPCenterApplicationListItem) rootView.findViewById(R.id.application_video_station);
		servicestatusitemVideoStation.setDisplayName(getString(R.string.application_video_station));
		servicestatusitemVideoStation.setToggleButtonCheckedStateChangedListener(new video_station_checkedstatechanged_listener());

		linearLayoutApplicationItemPhotoStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemPhotoStation);
		linearLayoutApplicationItemMusicStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMusicStation);
		linearLayoutApplicationItemVideoStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemVideoStation);
		linearLayoutApplicationItemDownloadstation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDownloadStation);
		linearLayoutApplicationItemItunesServer = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemItunsServer);
		linearLayoutApplicationItemDlnaMediaServer = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDlnaMediaServer);
		linearLayoutApplicationItemDlnaTwonky = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemDlnaTwonky);
		linearLayoutApplicationItemMediaLibrary = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMediaLibrary);
		linearLayoutApplicationItemSurveillanceStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemSurveillanceStation);
		linearLayoutApplicationItemPPTP = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemPPTP);
		linearLayoutApplicationItemOpenVpn = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemOpenVpn);
		linearLayoutApplicationItemMultimediaStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemMultimediaStation);
		linearLayoutApplicationItemAndroidStation = (LinearLayout) rootView.findViewById(R.id.linearLayoutApplicationItemAndroidStation);
		// Without a session or server, no model-specific visibility is applied, the layout
		// defaults stay, and isQboat stays false.
		if(Dashboard.mSession != null && Dashboard.mSession.getServer() != null) {
			DebugLog.log("isTVRemoteServer = "+Dashboard.mSession.getServer().isTVRemoteServer());
			isQboat = QCL_QNAPCommonResource.isQboat(Dashboard.mSession.getServer().getModelName());
			// A TV remote server is tested before the Qboat case, so a server matching both
			// follows this branch only.
			if (Dashboard.mSession.getServer().isTVRemoteServer()) {
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.GONE);
				linearLayoutApplicationItemPPTP.setVisibility(View.GONE);
				linearLayoutApplicationItemOpenVpn.setVisibility(View.GONE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.GONE);
				// Android Station is shown only on TV remote servers. The other two branches set
				// it GONE.
				linearLayoutApplicationItemAndroidStation.setVisibility(View.VISIBLE);
			} else if(isQboat){
				// On a Qboat the media, download, DLNA and surveillance rows are hidden, leaving
				// the Twonky row visible.
				linearLayoutApplicationItemPhotoStation.setVisibility(View.GONE);
				linearLayoutApplicationItemMusicStation.setVisibility(View.GONE);
				linearLayoutApplicationItemVideoStation.setVisibility(View.GONE);
				linearLayoutApplicationItemDownloadstation.setVisibility(View.GONE);
				linearLayoutApplicationItemItunesServer.setVisibility(View.GONE);
				linearLayoutApplicationItemDlnaMediaServer.setVisibility(View.GONE);
				linearLayoutApplicationItemMediaLibrary.setVisibility(View.GONE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.GONE);
				linearLayoutApplicationItemAndroidStation.setVisibility(View.GONE);
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.VISIBLE);
			} else {
				linearLayoutApplicationItemDlnaTwonky.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemSurveillanceStation.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemOpenVpn.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemPPTP.setVisibility(View.VISIBLE);
				linearLayoutApplicationItemAndroidStation.setVisibility(View.GONE);
			}
		}
		// From 4.0.0 the DLNA rows get the newer names and Multimedia Station is hidden. This runs
		// after the model branches, so it wins over them.
		if ((Dashboard.mFirmWareVersion != null) && (Dashboard.mFirmWareVersion.compareTo("4.0.0") >= 0)) {
			servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.application_dlna_media_server));
			servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.twonkymedia_dlna_server));
			linearLayoutApplicationItemMultimediaStation.setVisibility(View.GONE);
		}

		// This runs after the model branches, so from 4.1.0 the Twonky row is hidden even for a
		// Qboat, whose branch set it VISIBLE.
		if ((Dashboard.mFirmWareVersion != null) && (Dashboard.mFirmWareVersion.compareTo("4.1.0") >= 0)) {
			linearLayoutApplicationItemDlnaTwonky.setVisibility(View.GONE);
		}

		// This also overrides the model branches: from 4.3.0 PPTP and OpenVPN are hidden even in
		// the plain NAS branch that made them VISIBLE. Unlike the check above, this one
		// dereferences the session and server without a null test.
		if (Dashboard.mSession.getServer().getFWversion().compareTo("4.3.0") >= 0) {
			linearLayoutApplicationItemPPTP.setVisibility(View.GONE);
			linearLayoutApplicationItemOpenVpn.setVisibility(View.GONE);
		}

		// Fujitsu and generic builds use the same DLNA names as firmware 4.0.0 and later, whatever
		// the firmware.
		if (SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion) {
			servicestatusitem_dlna_qnap.setDisplayName(getString(R.string.application_dlna_media_server));
			servicestatusitem_dlna_twonky.setDisplayName(getString(R.string.twonkymedia_dlna_server));
		}
		if (SystemConfig.isGenericVersion) {
			// This hides the item itself, not linearLayoutApplicationItemSurveillanceStation, so
			// the branches above cannot bring it back.
			servicestatusitem_surveillancestation.setVisibility(View.GONE);
		}


		mTabLayout = (TabLayout) rootView.findViewById(R.id.app_center_sliding_tabs);
		// In fixed mode with fill gravity, the two tabs share the full width.
		mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		// The explicit positions 0 and 1 must match the switch cases in onTabSelected and the
		// ViewFlipper child order.
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_application),0);
		mTabLayout.addTab(mTabLayout.newTab().setText(R.string.str_appcenter),1);

		mTabLayout.setOnTabSelectedListener (new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				switch (tab.getPosition()) {
					case 0:
						viewflipper_content.setDisplayedChild(0);
						getServiceStatus();

						// Returning to tab 0 shows the App Center list's refresh layout again and
						// hides its empty-state layout.
						if(appCenterListSwipeRefreshLayout != null){
							appCenterListSwipeRefreshLayout.setVisibility(View.VISIBLE);
						}
						if(appCenterListEmptySwipeRefreshLayout != null){
							appCenterListEmptySwipeRefreshLayout.setVisibility(View.GONE);
						}
						break;
					case 1:
						viewflipper_content.setDisplayedChild(1);
						getAPPCenterListStatus();
						break;
					default:
						break;
				}

				// This runs for every selection, including the default case that loads nothing.
				mActivity.nowLoading(true);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Tab 0 is already the current tab from the first addTab, before the listener was set, so
		// with the support TabLayout this call goes to onTabReselected, which does nothing. The
		// onTabSelected body must not run from here, because viewflipper_content is assigned only
		// on the lines below.
		mTabLayout.getTabAt(0).select(); // application tab by default

		// Child 0 of this flipper is the application list and child 1 is the App Center list,
		// following the tab positions.
		viewflipper_content = (ViewFlipper) rootView.findViewById(R.id.include_applicationappcenter_content);
		applicationListContainerView = rootView.findViewById(R.id.include_application);

		applicationListSwipeRefreshLayout = (SwipeRefreshLayout) applicationListContainerView.findViewById(R.id.swiperefresh_application);
		if(applicationListSwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(applicationListSwipeRefreshLayout);
			applicationListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					// The swipe refresh passes false, unlike the no-argument call made on tab
					// selection and at startup.
					getServiceStatus(false);
				}
			});
		}
		applicationList = (ScrollView) applicationListContainerView.findViewById(R.id.scrollview_application);
		if (applicationList != null) {
			applicationList.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					// Pull-to-refresh is enabled only at scroll position 0, so dragging down to
					// scroll back up inside the list does not start a refresh.
					int scrollY = applicationList.getScrollY();
					if (scrollY == 0) {
						applicationListSwipeRefreshLayout.setEnabled(true);
					} else {
						applicationListSwipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}

		appCenterListContainerView = rootView.findViewById(R.id.include_appcenter);

		appCenterListSwipeRefreshLayout = (SwipeRefreshLayout) appCenterListContainerView.findViewById(R.id.swiperefresh_appcenterlist);

		if(appCenterListSwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(appCenterListSwipeRefreshLayout);
			appCenterListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					// Both App Center refresh layouts, the list and the empty one, reload through
					// the same call.
					getAPPCenterListStatus(false);
				}
			});
		}

		appCenterListEmptySwipeRefreshLayout = (SwipeRefreshLayout) appCenterListContainerView.findViewById(R.id.swiperefresh_appcenterlist_empty);

		if(appCenterListEmptySwipeRefreshLayout != null){
			ResourceMonitor.setSwipeRefreshLayoutColor(appCenterListEmptySwipeRefreshLayout);
			appCenterListEmptySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					getAPPCenterListStatus(false);
				}
			});
		}

		final ScrollView appCenterListEmptyScrollView = (ScrollView) appCenterListContainerView.findViewById(R.id.scrollview_appcenterlist_empty);
		if (appCenterListEmptyScrollView != null) {
			appCenterListEmptyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					// The same top-only rule applies to the empty App Center view, so a drag in
					// mid-scroll does not reload the list.
					int scrollY = appCenterListEmptyScrollView.getScrollY();
					if (scrollY == 0) {
						appCenterListEmptySwipeRefreshLayout.setEnabled(true);
					} else {
						appCenterListEmptySwipeRefreshLayout.setEnabled(false);
					}
				}
			});
		}

		appCenterList = (ListView) appCenterListContainerView.findViewById(R.id.listview_appcenterlist);

		// The initial load of the application tab happens here rather than through onTabSelected,
		// since selecting tab 0 above does not run that listener.
		getServiceStatus();

		// This is set last, so it becomes true only once the views are wired and the first status
		// request is made.
		isOnCreateExecutedBeforeonResume = true;
		// The list is static, so it is shared by every instance and replaced each time initUI
		// runs.
		mLocationInfoList = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Each toggle listener opens one of a pair of dialog ids, the first when switched on and the
	 * second when switched off. Here that is 50 and 51.
	 */
	class dlnaQNAP_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if (isChecked)
				showDialog(50);
			else
				showDialog(51);
		}
	}

	/**
	 * Same pattern as above, with Twonky using 52 for on and 53 for off.
	 */
	class dlnaTwonky_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if (isChecked)
				showDialog(52);
			else
				showDialog(53);
		}
	}

	/**
	 * iTunes Server uses 54 for on and 55 for off.
	 */
	class iTunesServer_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if (isChecked)
				showDialog(54);
			else
				showDialog(55);
		}
	}

	/**
	 * Media Library uses 56 for on and 57 for off.
	 */
	class mediaLibrary_checkedstatechanged_listener implements ApplicationAPPCenterApplicationListItem.ToggleButtonCheckedStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked) {
			if (isChecked)
				showDialog(56);
			else
				showDialog(57);
		}
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {

	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean processBackPressed() {
		return false;
	}
}
