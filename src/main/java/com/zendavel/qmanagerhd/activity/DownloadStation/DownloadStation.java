/*
 * Shows a download station's BitTorrent and HTTP task counters on a category page and, after a
 * category is tapped, a filtered task list whose rows can be resumed, paused or deleted. A
 * ViewFlipper switches between the two pages, and the title bar's right button is the single
 * refresh entry point: it picks the summary, BT list or HTTP list request from the current page
 * and task type. Every request runs on a new thread through the shared ResultController, and a
 * touch-swallowing loading overlay added to the root stays up until a listener or catch block
 * removes it on the UI thread through runOnUiThread. Listeners drop any reply that arrives after
 * the overlay is gone. Row actions store the task id in last_task_id before a confirm dialog
 * opens, so confirm and retry dialogs act on that id, and failure dialogs offer a retry or a jump
 * back to Login.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;
import com.melrator.widget.CompoundToggleButton;

import java.util.HashMap;

/**
 * Setup runs in three steps. onCreate keeps the hosting Dashboard and onCreateView inflates the
 * layout. onViewCreated checks the station version, wires the views only when that check returns
 * nonzero, then fires the first refresh.
 */
public class DownloadStation extends Fragment{
	/**
	 * Filter strings passed unchanged to the BT and HTTP list requests; the one in use is held in
	 * filtertype.
	 */
	private final static String FILTERTYPE_DOWNLOADING = "downloading";
	private final static String FILTERTYPE_COMPLETED = "completed";
	private final static String FILTERTYPE_ACTIVE = "active";
	private final static String FILTERTYPE_INACTIVE = "inactive";
	/**
	 * Task kinds that steer the refresh button between the BT and HTTP list requests while the
	 * list page is showing.
	 */
	private final static int    TASKTYPE_BT = 0;
	private final static int    TASKTYPE_HTTP = 1;
	/**
	 * Ids accepted by showDialog. 0 to 9 are connection-failure dialogs that offer a retry or a
	 * return to Login, and 10 to 15 are confirmations for row actions. Each value must stay
	 * distinct because showDialog switches on them.
	 */
	private final static int	DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL = 0;
	private final static int	DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL = 1;
	private final static int	DIALOG_BTLIST_CONNECTION_FAIL = 2;
	private final static int	DIALOG_HTTPLIST_CONNECTION_FAIL = 3;
	private final static int	DIALOG_BTRESUME_CONNECTION_FAIL = 4;
	private final static int	DIALOG_BTPAUSE_CONNECTION_FAIL = 5;
	private final static int	DIALOG_BTDELETE_CONNECTION_FAIL = 6;
	private final static int	DIALOG_HTTPRESUME_CONNECTION_FAIL = 7;
	private final static int	DIALOG_HTTPPAUSE_CONNECTION_FAIL = 8;
	private final static int	DIALOG_HTTPDELETE_CONNECTION_FAIL = 9;
	private final static int    DIALOG_BT_PLAY_CONFIRM = 10;
	private final static int    DIALOG_BT_PAUSE_CONFIRM = 11;
	private final static int    DIALOG_BT_DELETE_CONFIRM = 12;
	private final static int	DIALOG_HTTP_PLAY_CONFIRM = 13;
	private final static int	DIALOG_HTTP_PAUSE_CONFIRM = 14;
	private final static int	DIALOG_HTTP_DELETE_CONFIRM = 15;
	
	/**
	 * Padding in pixels, since TextView.setPadding takes pixel values, used around the message of
	 * the enable-station dialog.
	 */
	private final static int	DIALOG_PADDING_VALUE = 10;
	/**
	 * Parent that every loading overlay is added to and removed from. Listeners search it for
	 * relativelayout_loading to decide whether an overlay is still attached and their reply is
	 * still wanted.
	 */
	private RelativeLayout downloadstation_root;
	private RelativeLayout list_downloadstation_root;
	/**
	 * Holds categorylist and list_downloadstation_root; showNext and showPrevious move between
	 * them, and the refresh listener compares getCurrentView against both to choose a request.
	 */
	private ViewFlipper downloadstation_content;
	/**
	 * Filter for the next list request. The filter bar sets it, and opening either category resets
	 * it to downloading.
	 */
	private String filtertype = FILTERTYPE_DOWNLOADING;
	private int downloadstationtasktype = TASKTYPE_BT;
    /**
     * Empty-list hint. It is null until a category has been opened, and the list listeners only
     * toggle it when it is set.
     */
    private LinearLayout linearLayoutEmptyView;
	/**
	 * The most recent loading overlay. generateLoadingView replaces this reference on every
	 * request, so each removeView call targets the newest overlay.
	 */
	private RelativeLayout component_loading;
    private ListView list_downloadstation;
	private RelativeLayout categorylist;
	/**
	 * Handler that delays the list refresh after a successful resume, pause or delete by 1500 ms.
	 */
	private Handler handler = new Handler();
	/**
	 * Task id of the last row action. Confirm dialogs and the resume, pause and delete retry
	 * dialogs all read it, so it must be set before any of them opens.
	 */
	private int last_task_id = 0;
	/**
	 * Delete mode of the last delete request, kept so the delete retry dialogs repeat the same
	 * choice of keeping or removing the task's data.
	 */
	private boolean deletefile_taskremove = false; 
	/**
	 * Turned on when a summary count parses above zero. Each assignment ORs with the old value, so
	 * once true it stays true for the fragment's life; it is only logged here.
	 */
	private boolean btn_batch_enable = false;
	/**
	 * True from the end of onViewCreated until the next onResume, so the first resume after
	 * building the views leaves the overlay of the initial refresh alone.
	 */
	private boolean isOnCreateExecutedBeforeonResume = false;
	// title bar controller
	private TitleBar titlebar;
	/**
	 * Version text from the last version query that did not return -1; passed to the v3.0 activity
	 * under the key version.
	 */
	private String download_station_version = "";
	/**
	 * Host activity used by worker threads and callbacks to post view work through runOnUiThread.
	 */
	private Dashboard mActivity = null;
	private DownloadStationTypeFilter downloadstationtypefilter;
	/**
	 * BT category tile; tapping it opens the BT task list.
	 */
	private RelativeLayout category_bt;
		/**
		 * Value labels filled by get_bt_statistic_summary_listener: upload speed, download speed,
		 * downloading count, active / inactive counts and completed / all counts.
		 */
		private TextView textview_bt_upload;
		private TextView textview_bt_download;
		private TextView textview_bt_downloading_completed;
		private TextView textview_bt_active_inactive;
		private TextView textview_bt_completed_all;
	/**
	 * HTTP category tile; tapping it opens the HTTP task list.
	 */
	private RelativeLayout category_http;
		/**
		 * Value labels filled by get_http_statistic_summary_listener: download speed, downloading
		 * / completed counts and paused count.
		 */
		private TextView textview_http_download;
		private TextView textview_http_downloading_completed;
		private TextView textview_http_pause;

	/**
	 * View inflated in onCreateView; the framework passes the same view to onViewCreated as its
	 * view argument.
	 */
	private View mRootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cast once here so background callbacks can reach runOnUiThread; a host that is not a
		// Dashboard throws ClassCastException at this point.
		mActivity = (Dashboard)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	    // attachToRoot is false because the fragment manager adds the returned view to the
	    // container itself.
	    mRootView = inflater.inflate(R.layout.layout_downloadstation, container, false);
	    return mRootView;
	}

	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
		// A result of 1, or -1 when the query failed or no controller exists, builds the page. A
		// result of 0 has already shown the enable-station dialog inside the check, so nothing is
		// wired and no refresh runs.
		if(checkDownloadStationVersionAndCheckIn() != 0) {
			// The check runs a second time here, repeating the query and, on 1, the
			// loginDownloadStation call. For 1 the v3.0 activity starts with the version text,
			// while this fragment still goes on to build its own views.
			if(checkDownloadStationVersionAndCheckIn() == 1) {    // v3.0
				Intent intent = new Intent();
				intent.setClass(getActivity(), DownloadStationV30.class);
				Bundle bundle = new Bundle();
				bundle.putString("version", download_station_version);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			// Title bar for the category page: back opens MainMenu and the right button refreshes.
			// Opening a task list swaps the left action, and the back-to-category listener
			// restores this setup.
			downloadstation_root = (RelativeLayout) view.findViewById(R.id.downloadstation_root);
			titlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
			titlebar.setTitle(R.string.str_title_downloadstation);
			titlebar.setLeftBtnVisibility(View.VISIBLE);
			titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
			titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
			titlebar.setRightBtnVisibility(View.VISIBLE);
			titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
			titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());

			downloadstation_content = (ViewFlipper) view.findViewById(R.id.include_downloadstation_content);

			categorylist = (RelativeLayout) view.findViewById(R.id.include_downloadstation_category);

				// Each title label is filled from a format string with localized words inserted;
				// the matching value label is kept in a field for the summary listener.
				category_bt = (RelativeLayout) view.findViewById(R.id.relativelayout_bt);
				category_bt.setOnClickListener(new show_bt_tasklist_onclicklistener());
					TextView textview_bt_upload_title = (TextView) view.findViewById(R.id.textview_bt_upload_title);
					textview_bt_upload_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_bt_upload_title,getResources().getString(R.string.str_upload)));
					textview_bt_upload = (TextView) view.findViewById(R.id.textview_bt_upload_value);
					TextView textview_bt_download_title = (TextView) view.findViewById(R.id.textview_bt_download_title);
					textview_bt_download_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_bt_download_title,getResources().getString(R.string.str_download)));
					textview_bt_download = (TextView) view.findViewById(R.id.textview_bt_download_value);
					TextView textview_bt_downloading_completed_title = (TextView) view.findViewById(R.id.textview_bt_downloading_completed_title);
					// Some inserted words come from the com.zendavel.qtshttp resource set rather
					// than this app's R class.
					textview_bt_downloading_completed_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_bt_downloading_completed_title,getResources().getString(com.zendavel.qtshttp.R.string.str_downloading)));
					textview_bt_downloading_completed = (TextView) view.findViewById(R.id.textview_bt_downloading_completed_value);
					TextView textview_bt_active_inactive_title = (TextView) view.findViewById(R.id.textview_bt_active_inactive_title);
					textview_bt_active_inactive_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_bt_active_inactive_title, getResources().getString(R.string.str_active), getResources().getString(R.string.str_inactive)));
					textview_bt_active_inactive = (TextView) view.findViewById(R.id.textview_bt_active_inactive_value);
					TextView textview_bt_completed_all_title = (TextView) view.findViewById(R.id.textview_bt_completed_all_title);
					textview_bt_completed_all_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_bt_completed_all_title, getResources().getString(com.zendavel.qtshttp.R.string.str_completed), getResources().getString(R.string.str_downloadstation_filter_all)));
					textview_bt_completed_all = (TextView) view.findViewById(R.id.textview_bt_completed_all_value);
				category_http = (RelativeLayout) view.findViewById(R.id.relativelayout_http);
				category_http.setOnClickListener(new show_http_tasklist_onclicklistener());
					TextView textview_http_download_title = (TextView) view.findViewById(R.id.textview_http_download_title);
					textview_http_download_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_http_download_title,getResources().getString(R.string.str_download)));
					textview_http_download = (TextView) view.findViewById(R.id.textview_http_download_value);
					TextView textview_http_downloading_completed_title = (TextView) view.findViewById(R.id.textview_http_downloading_completed_title);
					textview_http_downloading_completed_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_http_downloading_completed_title,getResources().getString(com.zendavel.qtshttp.R.string.str_downloading),getResources().getString(com.zendavel.qtshttp.R.string.str_completed)));
					textview_http_downloading_completed = (TextView) view.findViewById(R.id.textview_http_downloading_completed_value);
					TextView textview_http_pause_title = (TextView) view.findViewById(R.id.textview_http_pause_title);
					textview_http_pause_title.setText(getResources().getString(R.string.str_downloadstationcategorylist_textview_http_pause_title,getResources().getString(com.zendavel.qtshttp.R.string.str_pause)));
					textview_http_pause = (TextView) view.findViewById(R.id.textview_http_pause_value);

			// List page of the flipper; the BT and HTTP lists share this one ListView and swap
			// adapters.
			list_downloadstation_root = (RelativeLayout) view.findViewById(R.id.include_downloadstation_list);
		        list_downloadstation = (ListView) view.findViewById(R.id.downloadstation_list);
		        
		        // Filter bar; selecting a toggle sets filtertype and triggers a refresh through
		        // submenu_itemselectedlistener.
		        downloadstationtypefilter = (DownloadStationTypeFilter) view.findViewById(R.id.include_downloadstationtypefilter);
		        downloadstationtypefilter.setItemSelectedListener(new submenu_itemselectedlistener());
		        
		        // Batch buttons: downloadstation_play runs resume-all and downloadstation_fresh
		        // runs stop-all, and each ends by reloading the summaries.
		        view.findViewById(R.id.downloadstation_play).setEnabled(true);
		        view.findViewById(R.id.downloadstation_play).setClickable(true);
				view.findViewById(R.id.downloadstation_play).setOnClickListener(new click_resume_all_button_onclicklistener());

				view.findViewById(R.id.downloadstation_fresh).setEnabled(true);
				view.findViewById(R.id.downloadstation_fresh).setClickable(true);
				view.findViewById(R.id.downloadstation_fresh).setOnClickListener(new click_stop_all_button_onclicklistener());

			// First refresh. When the flipper shows the category list this starts the BT summary,
			// which chains to the HTTP summary; the flag set next tells onResume that the overlay
			// now attached belongs to that live request.
			titlebar.getRightBtn().performClick();
			isOnCreateExecutedBeforeonResume = true;
		}
		
	  }
	  
	  @Override
	  public void onResume(){
		  super.onResume();
			// On any later resume, the current overlay is removed and refresh is shown again so
			// the page can be used after returning. The first resume after onViewCreated only
			// clears the flag.
			if(!isOnCreateExecutedBeforeonResume && component_loading != null){
				downloadstation_root.removeView(component_loading);
				titlebar.setRightBtnVisibility(View.VISIBLE);
			}else
				isOnCreateExecutedBeforeonResume = false;
	  }
	  
		/**
		 * Builds and shows the dialog for one of the DIALOG_ ids. It returns null when the fragment is
		 * detached or the id is unknown.
		 */
		protected Dialog showDialog(int id) {
			AlertDialog alertDialog;
			
			// Dialogs need the activity as their Context; a detached fragment has none, so
			// callbacks arriving after detach show nothing and get null.
			if(getActivity() == null)
				return null;
			
			switch (id) {
			// Summary failure dialog. Retry repeats the whole refresh through the right button.
			// The other button cancels and opens Login with FLAG_ACTIVITY_CLEAR_TOP, which clears
			// activities above an existing Login in the task. setCancelable(false) means back
			// cannot dismiss it, so one button must be chosen.
			case DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL:
				AlertDialog.Builder bt_statistic_summary_dlg = new AlertDialog.Builder(getActivity());
				bt_statistic_summary_dlg.setMessage(R.string.str_downloadstation_dialog_bt_statistic_summary_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_statistic_summary_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						titlebar.getRightBtn().performClick();
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_statistic_summary_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = bt_statistic_summary_dlg.create();
				break;
			case DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL:
				AlertDialog.Builder http_statistic_summary_dlg = new AlertDialog.Builder(getActivity());
				http_statistic_summary_dlg.setMessage(R.string.str_downloadstation_dialog_http_statistic_summary_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_statistic_summary_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						titlebar.getRightBtn().performClick();
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_statistic_summary_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = http_statistic_summary_dlg.create();
				break;
			// List failure dialogs use the same pattern; the retry refresh reloads the list
			// because the list page is still the current view.
			case DIALOG_BTLIST_CONNECTION_FAIL:
				AlertDialog.Builder btlist_dlg = new AlertDialog.Builder(getActivity());
				btlist_dlg.setMessage(R.string.str_downloadstation_dialog_btlist_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btlist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						titlebar.getRightBtn().performClick();
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btlist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = btlist_dlg.create();
				break;
			case DIALOG_HTTPLIST_CONNECTION_FAIL:
				AlertDialog.Builder httplist_dlg = new AlertDialog.Builder(getActivity());
				httplist_dlg.setMessage(R.string.str_downloadstation_dialog_httplist_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httplist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						titlebar.getRightBtn().performClick();
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httplist_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = httplist_dlg.create();
				break;
			// Action failure dialogs retry with last_task_id, which still names the row acted on
			// because only the row action listeners change it.
			case DIALOG_BTRESUME_CONNECTION_FAIL:
				AlertDialog.Builder btresume_dlg = new AlertDialog.Builder(getActivity());
				btresume_dlg.setMessage(R.string.str_downloadstation_dialog_btresume_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btresume_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						bt_task_play(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btresume_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = btresume_dlg.create();
				break;
			case DIALOG_BTPAUSE_CONNECTION_FAIL:
				AlertDialog.Builder btpause_dlg = new AlertDialog.Builder(getActivity());
				btpause_dlg.setMessage(R.string.str_downloadstation_dialog_btpause_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btpause_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						bt_task_pause(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btpause_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = btpause_dlg.create();
				break;
			// The delete retry reuses deletefile_taskremove, which bt_task_delete wrote before
			// starting its thread, so a failed remove-with-data retries as remove-with-data.
			case DIALOG_BTDELETE_CONNECTION_FAIL:
				AlertDialog.Builder btdelete_dlg = new AlertDialog.Builder(getActivity());
				btdelete_dlg.setMessage(R.string.str_downloadstation_dialog_btdelete_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_btdelete_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						bt_task_delete(last_task_id,deletefile_taskremove);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_btdelete_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = btdelete_dlg.create();
				break;
				
			case DIALOG_HTTPRESUME_CONNECTION_FAIL:
				AlertDialog.Builder httpresume_dlg = new AlertDialog.Builder(getActivity());
				httpresume_dlg.setMessage(R.string.str_downloadstation_dialog_httpresume_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httpresume_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						http_task_play(last_task_id);
					}
				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httpresume_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = httpresume_dlg.create();
				break;
			case DIALOG_HTTPPAUSE_CONNECTION_FAIL:
				AlertDialog.Builder httppause_dlg = new AlertDialog.Builder(getActivity());
				httppause_dlg.setMessage(R.string.str_downloadstation_dialog_httppause_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httppause_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						http_task_pause(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httppause_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = httppause_dlg.create();
				break;
			case DIALOG_HTTPDELETE_CONNECTION_FAIL:
				AlertDialog.Builder httpdelete_dlg = new AlertDialog.Builder(getActivity());
				httpdelete_dlg.setMessage(R.string.str_downloadstation_dialog_httpdelete_connectionfail)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_httpdelete_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						http_task_delete(last_task_id,deletefile_taskremove);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_httpdelete_connectionfail, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), Login.class);
						startActivity(intent);
					}
				});
				alertDialog = httpdelete_dlg.create();
				break;
			// Confirm dialogs: the positive button runs the action on last_task_id, and the
			// negative one only closes the dialog.
			case DIALOG_BT_PLAY_CONFIRM:
				AlertDialog.Builder resume_dlg = new AlertDialog.Builder(getActivity());
				resume_dlg.setMessage(R.string.str_downloadstation_dialog_bt_play_confirm)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_play_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {	
						bt_task_play(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_play_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialog = resume_dlg.create();
				break;
			case DIALOG_BT_PAUSE_CONFIRM:
				AlertDialog.Builder pause_dlg = new AlertDialog.Builder(getActivity());
				pause_dlg.setMessage(R.string.str_downloadstation_dialog_bt_pause_confirm)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_bt_pause_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						bt_task_pause(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_bt_pause_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialog = pause_dlg.create();
				break;
			case DIALOG_BT_DELETE_CONFIRM:
				// Delete offers a list instead of buttons. Item 0 removes the task only
				// (deletefile false), 1 also deletes its data (true), and 2 cancels. The order of
				// these options must match the indexes in the click handler. This dialog is not
				// set non-cancelable, so back also closes it.
				final CharSequence[] bt_delete_options = {getResources().getString(R.string.str_downloadstation_dialog_bt_delete_removetaskonly_confirm),getResources().getString(R.string.str_downloadstation_dialog_bt_delete_removeanddeletedata_confirm),getResources().getString(R.string.str_downloadstation_dialog_bt_delete_cancel_confirm)};
				AlertDialog.Builder delete_dlg = new AlertDialog.Builder(getActivity());
				delete_dlg.setTitle(R.string.str_downloadstation_dialog_bt_delete_confirm_title).setItems(bt_delete_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch(item){
						case 0:
							bt_task_delete(last_task_id,false);
							break;
						case 1:
							bt_task_delete(last_task_id,true);
							break;
						case 2:
							dialog.cancel();
							break;
						default:
						}
					}
				});
				alertDialog = delete_dlg.create();
				break;
			case DIALOG_HTTP_PLAY_CONFIRM:
				AlertDialog.Builder httpresume_confirm_dlg = new AlertDialog.Builder(getActivity());
				httpresume_confirm_dlg.setMessage(R.string.str_downloadstation_dialog_http_play_confirm)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_play_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						http_task_play(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_play_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialog = httpresume_confirm_dlg.create();
				break;
			case DIALOG_HTTP_PAUSE_CONFIRM:
				AlertDialog.Builder httppause_confirm_dlg = new AlertDialog.Builder(getActivity());
				httppause_confirm_dlg.setMessage(R.string.str_downloadstation_dialog_http_pause_confirm)
				.setCancelable(false).setPositiveButton(R.string.str_downloadstation_positivebtn_dialog_http_pause_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						http_task_pause(last_task_id);
					}

				}).setNegativeButton(R.string.str_downloadstation_negativebtn_dialog_http_pause_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				alertDialog = httppause_confirm_dlg.create();
				break;
			case DIALOG_HTTP_DELETE_CONFIRM:
				// HTTP delete uses the same three-item order and index mapping as the BT delete
				// list.
				final CharSequence[] http_delete_options = {getResources().getString(R.string.str_downloadstation_dialog_http_delete_removetaskonly_confirm),getResources().getString(R.string.str_downloadstation_dialog_http_delete_removeanddeletedata_confirm),getResources().getString(R.string.str_downloadstation_dialog_http_delete_cancel_confirm)};
				AlertDialog.Builder httpdelete_confirm_dlg = new AlertDialog.Builder(getActivity());
				httpdelete_confirm_dlg.setTitle(R.string.str_downloadstation_dialog_http_delete_confirm_title).setItems(http_delete_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch(item){
						case 0:
							http_task_delete(last_task_id,false);
							break;
						case 1:
							http_task_delete(last_task_id,true);
							break;
						case 2:
							dialog.cancel();
							break;
						default:
						}
					}
				});
				alertDialog = httpdelete_confirm_dlg.create();
				break;
			// An unknown id builds no dialog, so nothing is shown and null is returned.
			default:
				alertDialog = null;
				break;
			}
			if (alertDialog != null)
				alertDialog.show();
			return alertDialog;
		}
		
		
		/**
		 * Maps the tapped filter toggle to its filter string and then refreshes. An id outside the
		 * four toggles keeps the previous filter but still refreshes.
		 */
		class submenu_itemselectedlistener implements DownloadStationTypeFilter.ItemSelectedListener
		{
			public submenu_itemselectedlistener() 
			{
			}
			
			@Override
			public void itemselected(CompoundToggleButton item) 
			{
				switch(item.getId()) 
				{
				case R.id.downloadstation_type_downloading:
					filtertype = FILTERTYPE_DOWNLOADING;
					break;
				case R.id.downloadstation_type_completed:
					filtertype = FILTERTYPE_COMPLETED;
					break;
				case R.id.downloadstation_type_active:
					filtertype = FILTERTYPE_ACTIVE;
					break;
				case R.id.downloadstation_type_inactive:	
					filtertype = FILTERTYPE_INACTIVE;
					break;
				default:
				}
				// The refresh reads filtertype, so the assignment above must come first. On the
				// list page this reloads the current BT or HTTP list with the new filter.
				titlebar.getRightBtn().performClick();
			}
		}
		
		/**
		 * Category-page back action: starts MainMenu as a new activity with no intent flags.
		 */
		class home_titlebar_leftbtn_onclicklistener implements OnClickListener
		{
			public home_titlebar_leftbtn_onclicklistener() 
			{
			}

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainMenu.class);
				startActivity(intent);
			}
			
		}
		/**
		 * Returns from a task list. It restores the category-page title bar, flips back, and
		 * refreshes. showPrevious must run before performClick, because the refresh picks the
		 * summary request only while the category list is the current view.
		 */
		class back_to_category_titlebar_leftbtn_onclicklistener implements OnClickListener
		{
			public back_to_category_titlebar_leftbtn_onclicklistener() 
			{
			}

			@Override
			public void onClick(View v) 
			{
				titlebar.setLeftBtnVisibility(View.VISIBLE);
				titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
				titlebar.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
				titlebar.setRightBtnVisibility(View.VISIBLE);
				titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
				titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
				downloadstation_content.showPrevious();
                titlebar.getRightBtn().performClick();
			}
			
		}
		
		/**
		 * Single refresh entry point, used by the button itself, retry dialogs, the filter bar,
		 * the back listener and the action listeners. It picks the request from the flipper's
		 * current view and, on the list page, from downloadstationtasktype; any other view or type
		 * does nothing.
		 */
		class update_titlebar_rightbtn_onclicklistener implements OnClickListener
		{
			public update_titlebar_rightbtn_onclicklistener() 
			{
			}

			@Override
			public void onClick(View v) 
			{
		        if( downloadstation_content.getCurrentView() == categorylist)
				{
					Log.i("==> update_titlebar_rightbtn... "," getBT summary");
					getBTStatisticSummary();
				}
				else if( downloadstation_content.getCurrentView() == list_downloadstation_root)
				{
					if(downloadstationtasktype == TASKTYPE_BT)
					{
						Log.i("==> update_titlebar_rightbtn... "," getBT list");
						getBTTaskList();
					}
					else if(downloadstationtasktype == TASKTYPE_HTTP)
					{
						Log.i("==> update_titlebar_rightbtn... "," gethttp list summary");
						getHTTPTaskList();
					}
				}
			}
			
		}
		
		/**
		 * Opens the BT list page. It points back at the category page, marks the type as BT before
		 * flipping so later refreshes request BT lists, resets the filter to downloading and
		 * checks that toggle in the filter bar.
		 */
		class show_bt_tasklist_onclicklistener implements OnClickListener
		{
			public show_bt_tasklist_onclicklistener() 
			{
			}

			@Override
			public void onClick(View v) 
			{
				titlebar.setLeftBtnVisibility(View.VISIBLE);
				titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
				titlebar.setLeftBtnOnClickListener(new back_to_category_titlebar_leftbtn_onclicklistener());
				titlebar.setRightBtnVisibility(View.VISIBLE);
				titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
				titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
				
				downloadstationtasktype = TASKTYPE_BT;
		        downloadstation_content.showNext();
		        filtertype = FILTERTYPE_DOWNLOADING;
		        downloadstationtypefilter.setItemChecked(R.id.downloadstation_type_downloading,true);
                // The empty hint is looked up from the fragment's view each time a category opens;
                // both categories share it.
                linearLayoutEmptyView = (LinearLayout)getView().findViewById(R.id.linearlayout_empty_download);
			}
			
		}
		
		/**
		 * Same as the BT opener but marks the type as HTTP, so refreshes on the list page request
		 * HTTP lists.
		 */
		class show_http_tasklist_onclicklistener implements OnClickListener
		{
			public show_http_tasklist_onclicklistener() 
			{
			}

			@Override
			public void onClick(View v) 
			{
				titlebar.setLeftBtnVisibility(View.VISIBLE);
				titlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
				titlebar.setLeftBtnOnClickListener(new back_to_category_titlebar_leftbtn_onclicklistener());
				titlebar.setRightBtnVisibility(View.VISIBLE);
				titlebar.setRightBtnImg(getActivity(), R.drawable.btn_titlebar_sync);
				titlebar.setRightBtnOnClickListener(new update_titlebar_rightbtn_onclicklistener());
				downloadstationtasktype = TASKTYPE_HTTP;
		        downloadstation_content.showNext();
		        filtertype = FILTERTYPE_DOWNLOADING;
		        downloadstationtypefilter.setItemChecked(R.id.downloadstation_type_downloading,true);
                linearLayoutEmptyView = (LinearLayout)getView().findViewById(R.id.linearlayout_empty_download);
			}
		}
		
		/**
		 * Handles the BT summary reply. With an OK event and a non-null result it fills the BT
		 * labels when Result is success, and then requests the HTTP summary whether or not Result
		 * was success. The overlay stays attached across that chain, and
		 * get_http_statistic_summary_listener removes it.
		 */
		class get_bt_statistic_summary_listener implements ResultEventListener
		{
			public get_bt_statistic_summary_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{	
		        // ignore the result unless the loading view is still shown on the category list
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null ||
					downloadstation_content.getCurrentView() != categorylist)
					return;
				
				// A non-OK event or a null result removes the overlay, shows refresh again and
				// opens the summary retry dialog, so the HTTP summary is not requested.
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								// Counts are shown as the server sent them; only the two speeds
								// are parsed to integers and converted.
								if(((String)result.get("Result")).equals("success"))
								{
									String totalcount = (String)result.get("allcount"); 
									String completedcount = (String)result.get("completedcount"); 
									String downloadingcount = (String)result.get("downloadingcount");
									String activecount = (String)result.get("activecount");
									String inactivecount = (String)result.get("inactivecount");
									String downloadingspeed = (String)result.get("downloadingspeed");
									String s = ((String)result.get("uploadingspeed")) ;
									// A missing or non-numeric speed falls back to 0 and shows as
									// 0.00 B/s. Integer.parseInt throws NumberFormatException for
									// null too, so a missing key lands in the same catch.
									double upload_speed = 0;
									try{
										upload_speed = Integer.parseInt(s);
									}catch ( NumberFormatException e){
									    
									}
									// Converted with convertSpeedUnit; an upload speed of 1536
									// shows as 1.50 KB/s.
									String uploadingspeed = convertSpeedUnit(upload_speed);
									double download_speed = 0;
									try{
										download_speed = Integer.parseInt(downloadingspeed);
									}catch ( NumberFormatException e){
									    
									}
					    			downloadingspeed = convertSpeedUnit(download_speed);
				    				
				    				textview_bt_upload.setText(uploadingspeed);
				    				textview_bt_download.setText(downloadingspeed);
									textview_bt_downloading_completed.setText(downloadingcount);
									// Shown as active / inactive, for example 3 / 5; a missing
									// count is concatenated as the text null.
									textview_bt_active_inactive.setText(activecount+" / "+inactivecount);
									textview_bt_completed_all.setText(completedcount+" / "+totalcount);
									// Any total above zero turns btn_batch_enable on; a null or
									// unparsable total leaves it as it was.
									if( totalcount!=null){
										try{
											btn_batch_enable = btn_batch_enable || (Integer.parseInt(totalcount) > 0);
										}catch ( NumberFormatException e){
										}
									}
								}
								// Called while the overlay is still attached, which the HTTP
								// listener requires before it accepts its reply.
								getHTTPStatisticSummary();
							}
						});
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Ends the refresh chain. With an OK event and a non-null result it fills the HTTP labels
		 * when Result is success and folds the three counts into btn_batch_enable. It then removes
		 * the overlay even when Result was not success, leaving the labels unchanged in that case.
		 */
		class get_http_statistic_summary_listener implements ResultEventListener
		{
			public get_http_statistic_summary_listener() 
			{
			}

			public void executeFinished(int event, final HashMap<String, Object> result) 
			{
		        // ignore the result unless the loading view is still shown on the category list
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null ||
					downloadstation_content.getCurrentView() != categorylist)
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								if(((String)result.get("Result")).equals("success"))
								{
									String completedcount = (String)result.get("completedcount");
									String downloadingcount = (String)result.get("downloadingcount");
									String pausecount = (String)result.get("pausecount");
									// Parsed the same way as the BT speeds: a missing or
									// non-numeric value becomes 0 and shows as 0.00 B/s.
									String s = ((String)result.get("downloadingspeed")) ;
									double download_speed = 0;
									try{
										download_speed = Integer.parseInt(s);
									}catch ( NumberFormatException e){
									
									}
									String downloadingspeed = convertSpeedUnit(download_speed);
									
									textview_http_download.setText(downloadingspeed);
									// Shown as downloading / completed, for example 2 / 7.
									textview_http_downloading_completed.setText(downloadingcount+" / "+completedcount);
									textview_http_pause.setText(pausecount);
									// Each of the three counts can turn btn_batch_enable on by
									// itself; for example, paused 1 with downloading and completed
									// 0 still sets it.
									if( downloadingcount!=null){
										try{
											btn_batch_enable = btn_batch_enable || (Integer.parseInt(downloadingcount) > 0);
										}catch ( NumberFormatException e){
										}
									}
									if( completedcount!=null){
										try{
											btn_batch_enable = btn_batch_enable || (Integer.parseInt(completedcount) > 0);
										}catch ( NumberFormatException e){
										}
									}
									if( pausecount!=null){
										try{
											btn_batch_enable = btn_batch_enable || (Integer.parseInt(pausecount) > 0);
										}catch ( NumberFormatException e){
										}
									}
								}
								Log.d("enable","result:"+btn_batch_enable);
								// End of the summary chain: the overlay shared with the BT request
								// is removed and refresh is shown again.
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
							}
						});
					}
					else
					{
						// A null result ends the chain with the HTTP summary retry dialog after
						// removing the overlay.
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Handles a BT list reply. It builds an adapter from the Task_List array, passing the row
		 * action and row-menu listeners, and installs it on the UI thread. A Result other than
		 * success, a null result or a failed event each remove the overlay and show the BT list
		 * retry dialog.
		 */
		class BitTorrent_List_listener implements ResultEventListener
		{
			public BitTorrent_List_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null)
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							// Task_List is read as an array of per-task maps and handed to the
							// adapter unchanged.
							HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("Task_List");
							
							// The adapter is created on the callback thread; only setAdapter and
							// the view changes are posted to the UI thread.
							final DownloadStationBTListAdapter adapter = new DownloadStationBTListAdapter(getActivity(), hashmap_result,new bt_actionnotifylistener(),new downloadstationbtslavemenuvisiblelistener());
							
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									list_downloadstation.setAdapter(adapter);
                                    // The hint shows when the new adapter has no rows and hides
                                    // otherwise. It is skipped while no category has been opened
                                    // yet.
                                    if( linearLayoutEmptyView != null) {
                                        if( list_downloadstation != null && list_downloadstation.getCount() > 0){
                                            linearLayoutEmptyView.setVisibility(View.GONE);
                                        }else{
                                            linearLayoutEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    }

									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
								}
							});
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_BTLIST_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTLIST_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_BTLIST_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * HTTP counterpart of BitTorrent_List_listener, installing a
		 * DownloadStationHTTPListAdapter with the HTTP row listeners and using the HTTP list retry
		 * dialog.
		 */
		class HTTP_List_listener implements ResultEventListener
		{
			public HTTP_List_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null)
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							HashMap<String, Object>[] hashmap_result = (HashMap<String, Object>[]) result.get("Task_List");
							
							final DownloadStationHTTPListAdapter adapter = new DownloadStationHTTPListAdapter(getActivity(), hashmap_result,new http_actionnotifylistener(),new downloadstationhttpslavemenuvisiblelistener());
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									list_downloadstation.setAdapter(adapter);
                                    if( linearLayoutEmptyView != null) {
                                        if( list_downloadstation != null && list_downloadstation.getCount() > 0){
                                            linearLayoutEmptyView.setVisibility(View.GONE);
                                        }else{
                                            linearLayoutEmptyView.setVisibility(View.VISIBLE);
                                        }
                                    }

									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
								}
							});
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_HTTPLIST_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPLIST_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_HTTPLIST_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Stops every task, waits 1.5 s, then reloads the counters. Unlike the single-request
		 * methods it does not hide the refresh button while the overlay is up.
		 */
		class click_stop_all_button_onclicklistener implements android.view.View.OnClickListener 
		{
			public void onClick(View v) 
			{
				generateLoadingView();
				downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				new Thread(new Runnable() {
					public void run()
					{
						ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				    	try {
				    		// Any exception is only printed, and the reload below still runs, so a
				    		// failed stop still ends with fresh counters or a summary failure
				    		// dialog.
				    		mController.stopAllTask();
					    	try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								// This overlay is removed before getBTStatisticSummary adds a new
								// one. getHTTPStatisticSummary is also called here, so the HTTP
								// summary is requested both directly and through the BT listener's
								// chain. Each reply is accepted only while an overlay is attached
								// and the category page is showing.
								downloadstation_root.removeView(component_loading);
								getBTStatisticSummary();
								getHTTPStatisticSummary();
							}
						});
					}
				}).start();
			}
		}
		
		/**
		 * Resume-all counterpart of click_stop_all_button_onclicklistener: resumes every task,
		 * waits 1.5 s, then reloads both summaries the same way.
		 */
		class click_resume_all_button_onclicklistener implements android.view.View.OnClickListener 
		{
			public void onClick(View v) 
			{
				generateLoadingView();
				downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
				new Thread(new Runnable() {
					public void run()
					{
						ResultController mController = ResultControllerSingleton.getResultController(getActivity());
				    	try {
				    		mController.resumeAllTask();
					    	try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								getBTStatisticSummary();
								getHTTPStatisticSummary();
							}
						});
					}
				}).start();
			}
		}
		
		/**
		 * Starts the summary refresh. It hides refresh so it cannot be tapped again, adds the
		 * overlay, and requests the BT summary on a new thread. Only an exception thrown by the
		 * call is handled here; the reply goes to get_bt_statistic_summary_listener.
		 */
		public void getBTStatisticSummary()
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.BitTorrent_Statistic_Summary(new get_bt_statistic_summary_listener());
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BT_STATISTIC_SUMMARY_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		/**
		 * Requests the HTTP summary without adding an overlay. It depends on the overlay added by
		 * getBTStatisticSummary, because its listener ignores replies when none is attached or
		 * when the list page is showing.
		 */
		public void getHTTPStatisticSummary()
		{	
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.HTTP_FTP_RapidShare_Statistic_Summary(new get_http_statistic_summary_listener());
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTP_STATISTIC_SUMMARY_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Loads the BT list for the current filtertype. The adapter is cleared first, so old rows
		 * are gone while loading and stay gone if the request fails. Both list requests pass true
		 * as their third argument.
		 */
		public void getBTTaskList()
		{	
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			list_downloadstation.setAdapter(null);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.BitTorrent_List(new BitTorrent_List_listener(), filtertype, true);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTLIST_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Same steps as getBTTaskList but for HTTP tasks; the reply goes to HTTP_List_listener.
		 */
		public void getHTTPTaskList()
		{	
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			list_downloadstation.setAdapter(null);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.HTTP_FTP_RapidShare_List(new HTTP_List_listener(), filtertype, true);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPLIST_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Receives play, pause and delete taps from BT rows and opens the matching confirm dialog,
		 * whose positive choice then calls bt_task_play, bt_task_pause or bt_task_delete.
		 */
		class bt_actionnotifylistener implements DownloadStationBTItem.actionnotifylistener
		{
			public bt_actionnotifylistener() 
			{
			}

			@Override
			public void actionexecuted(int command, int task_id) 
			{
				// The task id is stored before the dialog opens, because the dialog buttons and
				// the retry dialogs read it later. Other commands only update the id.
				last_task_id = task_id;
				switch(command)
				{
				case DownloadStationBTItem.COMMAND_PLAY:
					showDialog(DIALOG_BT_PLAY_CONFIRM);
					break;
				case DownloadStationBTItem.COMMAND_PAUSE:
					showDialog(DIALOG_BT_PAUSE_CONFIRM);
					break;
				case DownloadStationBTItem.COMMAND_DELETE:
					showDialog(DIALOG_BT_DELETE_CONFIRM);
					break;
				default:
				}
			}
		}
		/**
		 * HTTP counterpart: stores the row's task id and opens the HTTP play, pause or delete
		 * confirm dialog; an unknown command opens nothing.
		 */
		class http_actionnotifylistener implements DownloadStationHTTPItem.actionnotifylistener
		{
			public http_actionnotifylistener() 
			{
			}

			@Override
			public void actionexecuted(int command, int task_id) 
			{
				last_task_id = task_id;
				switch(command)
				{
				case DownloadStationHTTPItem.COMMAND_PLAY:
					showDialog(DIALOG_HTTP_PLAY_CONFIRM);
					break;
				case DownloadStationHTTPItem.COMMAND_PAUSE:
					showDialog(DIALOG_HTTP_PAUSE_CONFIRM);
					break;
				case DownloadStationHTTPItem.COMMAND_DELETE:
					showDialog(DIALOG_HTTP_DELETE_CONFIRM);
					break;
				default:
				}
				
			}
			
		}
		
		/**
		 * Handles a BT resume reply. On success it waits 1500 ms, then removes the overlay and
		 * refreshes the list so the new task state shows. Any failure removes the overlay at once
		 * and opens the BT resume retry dialog, which calls bt_task_play with last_task_id again.
		 */
		class bt_resume_listener implements ResultEventListener
		{
			public bt_resume_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							// The overlay stays up through the 1.5 s delay. The inner
							// runOnUiThread puts the view work on the UI thread whichever looper
							// the handler was bound to when it was created.
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											// The refresh rebuilds whichever list is showing,
											// using the current filter.
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_BTRESUME_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTRESUME_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_BTRESUME_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Same flow as bt_resume_listener; a failure opens the BT pause retry dialog, which calls
		 * bt_task_pause with last_task_id.
		 */
		class bt_pause_listener implements ResultEventListener
		{
			public bt_pause_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_BTPAUSE_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTPAUSE_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_BTPAUSE_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Same flow as bt_resume_listener; a failure opens the BT delete retry dialog, which calls
		 * bt_task_delete with last_task_id and deletefile_taskremove.
		 */
		class bt_delete_listener implements ResultEventListener
		{
			public bt_delete_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_BTDELETE_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTDELETE_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_BTDELETE_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * HTTP resume reply, same flow as the BT listeners; a failure opens the HTTP resume retry
		 * dialog.
		 */
		class http_resume_listener implements ResultEventListener
		{
			public http_resume_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_HTTPRESUME_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPRESUME_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_HTTPRESUME_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * HTTP pause reply, same flow; a failure opens the HTTP pause retry dialog, which calls
		 * http_task_pause with last_task_id.
		 */
		class http_pause_listener implements ResultEventListener
		{
			public http_pause_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_HTTPPAUSE_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPPAUSE_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_HTTPPAUSE_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * HTTP delete reply, same flow; a failure opens the HTTP delete retry dialog, which
		 * repeats the delete with deletefile_taskremove.
		 */
		class http_delete_listener implements ResultEventListener
		{
			public http_delete_listener() 
			{
			}

			public void executeFinished(final int event, final HashMap<String, Object> result) 
			{
		        // ignore the result if the loading view is already gone
				if( component_loading == null || 
					downloadstation_root.findViewById(R.id.relativelayout_loading)==null )
					return;
				
				if(event == ResultController.EVENT_OK)
				{
					if(result != null)
					{
						if(((String)result.get("Result")).equals("success"))
						{
							handler.postDelayed(new Runnable() {
								public void run() 
								{
									mActivity.runOnUiThread(new Runnable() {
										public void run()
										{
											downloadstation_root.removeView(component_loading);
											titlebar.setRightBtnVisibility(View.VISIBLE);
											titlebar.getRightBtn().performClick();
										}
									});
								}
							}, 1500);
						}
						else
						{
							mActivity.runOnUiThread(new Runnable() {
								public void run()
								{
									downloadstation_root.removeView(component_loading);
	    							titlebar.setRightBtnVisibility(View.VISIBLE);
	    							showDialog(DIALOG_HTTPDELETE_CONNECTION_FAIL);
								}
							});
						}
					}
					else
					{
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPDELETE_CONNECTION_FAIL);
							}
						});
					}
				}
				else
				{
					mActivity.runOnUiThread(new Runnable() {
						public void run()
						{
							downloadstation_root.removeView(component_loading);
							titlebar.setRightBtnVisibility(View.VISIBLE);
							showDialog(DIALOG_HTTPDELETE_CONNECTION_FAIL);
						}
					});
				}
			}
		}
		
		/**
		 * Resumes one BT task. It hides refresh, adds the overlay and calls BT_Resume_Task on a
		 * new thread. The overlay stays until bt_resume_listener or the catch block removes it.
		 */
		public void bt_task_play(final int task_id)
		{	
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.BT_Resume_Task(new bt_resume_listener(),task_id);
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.log("e = "+e);
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTRESUME_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Pauses one BT task with the same overlay and thread pattern; the reply goes to
		 * bt_pause_listener.
		 */
		public void bt_task_pause(final int task_id)
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{

					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.BT_Pause_Task(new bt_pause_listener(),task_id);
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.log("e = "+e);
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTPAUSE_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Deletes one BT task, with deletefile choosing whether its data goes too. The reply goes
		 * to bt_delete_listener.
		 */
		public void bt_task_delete(final int task_id,final boolean deletefile)
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Written before the thread starts, so the retry dialog repeats this delete mode even
			// if the request fails at once.
			deletefile_taskremove = deletefile;
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.BT_Delete_Task(new bt_delete_listener(),task_id,deletefile);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_BTDELETE_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Resumes one HTTP task with the overlay and thread pattern; the reply goes to
		 * http_resume_listener.
		 */
		public void http_task_play(final int task_id)
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.HTTP_FTP_RapidShare_Resume_Task(new http_resume_listener(),task_id);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPRESUME_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Pauses one HTTP task; the reply goes to http_pause_listener.
		 */
		public void http_task_pause(final int task_id)
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.HTTP_FTP_RapidShare_Pause_Task(new http_pause_listener(),task_id);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPPAUSE_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Deletes one HTTP task, storing deletefile for the retry dialog before the thread starts;
		 * the reply goes to http_delete_listener.
		 */
		public void http_task_delete(final int task_id,final boolean deletefile)
		{
			titlebar.setRightBtnVisibility(View.INVISIBLE);
			generateLoadingView();
			downloadstation_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			deletefile_taskremove = deletefile;
			new Thread(new Runnable() {
				public void run()
				{
					ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			    	try {
			    		mController.HTTP_FTP_RapidShare_Delete_Task(new http_delete_listener(),task_id,deletefile);
					} catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run()
							{
								downloadstation_root.removeView(component_loading);
								titlebar.setRightBtnVisibility(View.VISIBLE);
								showDialog(DIALOG_HTTPDELETE_CONNECTION_FAIL);
							}
						});
					}
				}
			}).start();
		}

		/**
		 * Inflates a fresh overlay on each call and stores it in component_loading; callers then
		 * add it with FILL_PARENT width and height. The parent is null at inflate time, so its
		 * size comes only from the addView call.
		 */
		private void generateLoadingView()
		{
			component_loading = (RelativeLayout)((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_loading, null, false);
			// swallow touches while loading
			component_loading.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
				
			});
			
		}
		
		/**
		 * Keeps at most one BT row menu open: when a row reports its menu shown, every other row
		 * currently in the ListView hides its menu. getChildCount covers only rows that are laid
		 * out, not every item in the adapter.
		 */
		class downloadstationbtslavemenuvisiblelistener implements DownloadStationBTItem.slavemenu_visible_listener
		{
			public downloadstationbtslavemenuvisiblelistener() 
			{
			}

			public void notifySlaveMenuVisible(DownloadStationBTItem item) 
			{
				if(list_downloadstation != null)
				{
					for(int i=0;i<list_downloadstation.getChildCount();i++)
					{
						if(list_downloadstation.getChildAt(i) != item)
							((DownloadStationBTItem)list_downloadstation.getChildAt(i)).setSlaveMenuVisibility(false);
					}
				}
			}
			
		}
		
		/**
		 * Same single-open-menu rule for HTTP rows, hiding the menus of all other laid-out rows.
		 */
		class downloadstationhttpslavemenuvisiblelistener implements DownloadStationHTTPItem.slavemenu_visible_listener
		{
			public downloadstationhttpslavemenuvisiblelistener() 
			{
			}

			public void notifySlaveMenuVisible(DownloadStationHTTPItem item) 
			{
				if(list_downloadstation != null)
				{
					for(int i=0;i<list_downloadstation.getChildCount();i++)
					{
						if(list_downloadstation.getChildAt(i) != item)
							((DownloadStationHTTPItem)list_downloadstation.getChildAt(i)).setSlaveMenuVisibility(false);
					}
				}
			}
			
		}

		/**
		 * Divides by 1024 while the value is at least 1024, for up to four steps, and formats with
		 * two decimals. For example 500 gives 500.00 B/s, 1536 gives 1.50 KB/s, and 3145728 gives
		 * 3.00 MB/s. String.format uses the default locale, so the decimal separator can be a
		 * comma.
		 */
		private String convertSpeedUnit(double speed)
	    {
	    	String result = "";
			
			if(speed >= 1024)
			{
				speed = speed /1024;
				if(speed >= 1024)
				{
					speed = speed /1024;
					if(speed >= 1024)
					{
						speed = speed /1024;
						if(speed >= 1024)
						{
							speed = speed /1024;
							result = String.format("%.2f", (speed >= 1024 ? speed/1024 : speed))+" TB/s";
						}
						else
							result = String.format("%.2f", speed)+" GB/s";
					}
					else
						result = String.format("%.2f", speed)+" MB/s";
				}
				else
					result = String.format("%.2f", speed)+" KB/s";
			}
			else
				result = String.format("%.2f", speed)+" B/s";
			
	    	return result;
	    }
		
		/**
		 * Asks the controller for the station version and returns its code. It is -1 when no
		 * controller exists or the query throws, 1 after also logging in to the station, and 0
		 * after showing a dialog that asks the user to enable the station.
		 */
		public int checkDownloadStationVersionAndCheckIn()
		{
			ResultController mController = ResultControllerSingleton.getResultController(getActivity());
			StringBuilder ver = new StringBuilder(); 
			StringBuilder err = new StringBuilder();
			// Stays -1 unless getDownloadStationVersion returns normally, so both a null
			// controller and an exception report -1.
			int ok = -1;
			
			if(mController != null)
			{
				try
				{
					ok = mController.getDownloadStationVersion(ver, err);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					DebugLog.log("e = "+e);
				}
				
				// The version text is kept for every code except -1.
				if (ok != -1)	// get download station version successfully
					download_station_version  = ver.toString();

				// Only code 1 logs in; codes other than 0 and 1 are returned with no further
				// action.
				if (ok == 1)
					mController.loginDownloadStation();
				else if(ok == 0)
				{
					// Skipped when the fragment is detached. The dialog cannot be dismissed with
					// back, and its only button opens MainMenu.
					if(getActivity() != null)
					{
						AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		                dlg.setCancelable(false);
		                TextView textView = new TextView(getActivity());
		                textView.setText(getString(R.string.str_downlaodstation_enable_download_station));
		                textView.setGravity( Gravity.CENTER );
		                textView.setPadding(DIALOG_PADDING_VALUE, DIALOG_PADDING_VALUE, DIALOG_PADDING_VALUE, DIALOG_PADDING_VALUE);
		                textView.setTextSize(14);
		                 dlg.setView( textView );
		                 
			              DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			            	  public void onClick(DialogInterface dialog, int which) {
			            		  Intent intent = new Intent();
			                      intent.setClass(getActivity(), MainMenu.class);
			                      startActivity(intent);
			            	  }
			            };
			            dlg.setNeutralButton(getString(com.zendavel.qtshttp.R.string.str_ok), OkClick);
			            
			          dlg.show();
					}
		              
				}
			}
			// onViewCreated treats any nonzero code as permission to build the page and code 1
			// alone as a reason to start the v3.0 activity.
			return ok;
		}
}
