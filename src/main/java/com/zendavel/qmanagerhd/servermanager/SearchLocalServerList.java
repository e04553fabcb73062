/*
 * Scans the local network for servers over UDP, shows the ones found in a list, and opens the
 * server editor for a chosen server or for manual entry. reScan resets the screen to the progress
 * view, starts a QCL_UDPControllPoint whose packets reach mPacketReceivedEvent, and schedules
 * waitResultRunnable ten seconds later. Packets are passed to the parse handler, and
 * updateServerListHandler copies serverList into the adapter's snapshot and shows the list.
 * onPause stops the scan and quits the parse thread, while onResume registers a receiver that
 * shows pushed messages as a toast. When the editor returns RESULT_OK, this screen returns
 * RESULT_OK as well and finishes.
 */
package com.zendavel.qmanagerhd.servermanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.qmanager.R;
import com.zendavel.qmanager.WakeLocker;
import com.zendavel.qmanagerhd.about.AboutQmangerHD;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.login.Login;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEvent;
import com.lanmetro.common.library.search.udpsearch.QCL_PacketReceivedEventParam;
import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class SearchLocalServerList extends BaseActivity {

	public static final int DIALOG_CONFIRM_GOTOCONFIGURE = 1;
	public static final int DEFAULT_ADMIN_WEB_PORT = 8080;
	public static final int DEFAULT_ADMIN_WEB_SSL_PORT = 443;
	public static final int DEFAULT_ADMIN_TOGOBOX_PORT = 8081;
	public static final int DEFAULT_WEB_PORT = 80;
	public static final int DEFAULT_WEB_SSL_PORT = 8081;

	/**
	 * Main-thread handler that holds the pending waitResultRunnable, so stopUDPthread can cancel
	 * the timeout through it.
	 */
	private Handler handler = new Handler();
	private RelativeLayout mProgressLayout;
	/**
	 * Source list that the click handlers index by position. It is locked while it is cleared in
	 * reScan and while it is copied in updateServerListView.
	 */
	private ArrayList<QCL_Server> serverList = null;
	/**
	 * Snapshot handed to the adapter, so the adapter only sees serverList's contents as of the
	 * last refresh.
	 */
	private ArrayList<QCL_Server> mArrayServerData = null;
	QCL_UDPControllPoint udpControllPoint = null;
	private ListView listView = null;
	AutoScanAdapter mServerListAdapter = null;
	private LinearLayout serverNotFoundView;
	private TextView emptyTextView = null;
	Handler createhandler = new Handler();
	public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;
	/**
	 * Worker thread and handler that packet messages go to. onPause quits the looper and nulls
	 * both fields, which makes fire() drop packets from then on.
	 */
	private HandlerThread mParsePacketHandlerThread = null;
	private Handler mParsePacketHandler = null;
	QCL_Server serverSelected = null;
	private String webURLString = "";
	/**
	 * Shows the list only when serverList holds at least one server. An empty or null list leaves
	 * the progress or not-found view to waitResultRunnable.
	 */
	private Handler updateServerListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (serverList != null) {
				if (serverList.size() > 0) {
					mProgressLayout.setVisibility(View.GONE);
					serverNotFoundView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					updateServerListView();
				}
			}
		}
	};

	/**
	 * Called by the UDP control point for each packet. The param rides in a message with what = 0,
	 * the same code stopUDPthread removes, so pending packets are discarded when a scan stops.
	 */
	private QCL_PacketReceivedEvent mPacketReceivedEvent = new QCL_PacketReceivedEvent() {
		@Override
		public void fire(QCL_PacketReceivedEventParam param) {
			if (param != null) {
				Message msg = Message.obtain();
				if (msg != null) {
					msg.what = 0;
					msg.obj = param;
					if (mParsePacketHandler != null) {
						DebugLog.log("mParsePacketHandler.sendMessage()");
						mParsePacketHandler.sendMessage(msg);
					}
				}
			}
		}
	};

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_activity_search_local_server_list;
	}

	@Override
	public boolean initMainFrameControl(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(com.zendavel.qtshttp.R.string.str_add_nas);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
		serverNotFoundView = (LinearLayout) findViewById(R.id.ServerNotFoundLayout);
		serverNotFoundView.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.AutoSearchedServerListView);
		listView.setLongClickable(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setFastScrollEnabled(true);

		listView.setFooterDividersEnabled(false);
		// Blank footer row added after the servers. With 3 servers the footer is position 3, and
		// the check 3 < serverList.size() fails, so clicking it does nothing.
		emptyTextView = new TextView(this);
		emptyTextView.setOnClickListener(null);
		emptyTextView.setText(" ");
		listView.addFooterView(emptyTextView, null, true);

		findViewById(R.id.manualAddServerButton).setOnClickListener(
				addServerEvent);
		listView.setVisibility(View.GONE);

		mProgressLayout.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/********** Start receive push notification ************/
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		NotificationManager nm;

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.log("context = " + context);
			DebugLog.log("intent = " + intent);
			String newMessage = intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(SearchLocalServerList.this);
			DebugLog.log("newMessage = " + newMessage);
			// Showing received message
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.new_message) + " : "
							+ newMessage, Toast.LENGTH_LONG).show();
			WakeLocker.release();
			System.out.println("Work?!");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and unregistered in onPause, so pushed messages are shown only while
		// this screen is in the foreground. A failed registration is only printed.
		try {
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********** End receive push notification ************/

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bFlag = true;
		Intent intent = new Intent();
		int id = item.getItemId();

		// Refresh restarts the scan. Information opens the about page with CLEAR_TOP. Home goes to
		// Login and closes this screen. Any other item is left to the base class.
		switch (id) {
		case R.id.action_refresh:
			reScan();
			break;
		case R.id.action_inforamtion:
			Intent infomationPage = new Intent();
			infomationPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			infomationPage.setClass(this, AboutQmangerHD.class);
			startActivity(infomationPage);
			break;
		case android.R.id.home:
			Intent intentActivity = Login.createIntent(this);
			startActivity(intentActivity);
			finish();
			break;
		default:
			bFlag = super.onOptionsItemSelected(item);
			break;
		}

		return bFlag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_server_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The control point is stopped and dropped, so a later reScan has to build a new one.
		if (udpControllPoint != null) {
			udpControllPoint.asyncStop();
			udpControllPoint = null;
		}

		if (mParsePacketHandler != null && mParsePacketHandlerThread != null) {
			mParsePacketHandler.removeCallbacks(mParsePacketHandlerThread);
			// The field is cleared before the looper quits, and the handler is nulled afterwards
			// so fire() stops posting to the dead thread.
			HandlerThread destroyThread = mParsePacketHandlerThread;
			mParsePacketHandlerThread = null;
			destroyThread.getLooper().quit();
			mParsePacketHandler = null;
		}
		try {
			// Wrapped because unregistering a receiver that was never registered, for example
			// after the register in onResume failed, throws.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK from the editor opened with this request code closes the screen, passing OK
		// back to the caller. Cancelling keeps the search list open.
		if (requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private View.OnClickListener addServerEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The scan is stopped first so no refresh lands while the editor is open. No server is
			// passed, so the editor starts empty.
			stopUDPthread();

			Intent intent = EditServer.createIntent(
					SearchLocalServerList.this, null, true, 0);
			startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
		}
	};

	private View.OnClickListener backEvent = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The event passed in is null. If the back handling throws NullPointerException,
				// the screen is finished directly instead.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (NullPointerException e) {
				finish();
			}
		}
	};

	private View.OnClickListener rescanServer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			reScan();
		}
	};

	/**
	 * Stops the control point but keeps the reference, and cancels the pending timeout, queued
	 * packets and queued list refreshes. Unlike onPause, it leaves the parse thread running.
	 */
	protected void stopUDPthread() {
		if (udpControllPoint != null) {
			udpControllPoint.asyncStop();
		}
		if (handler != null) {
			handler.removeCallbacks(waitResultRunnable);
		}
		if (mParsePacketHandler != null) {
			mParsePacketHandler.removeMessages(0);
		}
		if (updateServerListHandler != null) {
			updateServerListHandler.removeMessages(0);
		}
	}

	private void reScan() {
		listView.setVisibility(View.GONE);
		serverNotFoundView.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);

		// The previous scan is cancelled before the list is cleared, so that its timeout or queued
		// refreshes cannot act on the new scan.
		stopUDPthread();

		if (serverList != null) {
			if (serverList.size() > 0) {
				// Cleared under the same lock updateServerListView copies under, so a copy never
				// sees a half-cleared list.
				synchronized (serverList) {
					serverList.clear();
				}
			}
		}
		try {
			udpControllPoint = new QCL_UDPControllPoint();
			udpControllPoint.asyncStart(mPacketReceivedEvent);
			// 10 * 1000 = 10000 ms, the time allowed for replies before the not-found view may
			// appear.
			handler.postDelayed(waitResultRunnable, 10 * 1000);
		} catch (Exception e) {
			// If starting the scan throws, the timeout runs at once instead. With the list just
			// cleared, it switches straight to the not-found view.
			if (udpControllPoint != null) {
				udpControllPoint.asyncStop();
			}

			DebugLog.log(e);
			handler.post(waitResultRunnable);
		}
	}

	private Runnable waitResultRunnable = new Runnable() {
		@Override
		public void run() {
			// Applies only when nothing was found. If servers are already listed, the scan keeps
			// running and the list stays as it is.
			if (serverList == null || serverList.isEmpty()) {
				listView.setVisibility(View.GONE);
				mProgressLayout.setVisibility(View.GONE);
				serverNotFoundView.setVisibility(View.VISIBLE);
				if (udpControllPoint != null) {
					udpControllPoint.asyncStop();
				}
			}
		}
	};

	/**
	 * Rebuilds the snapshot from serverList. The first call creates the adapter, attaches the
	 * listeners and selects row 0, and later calls only notify the adapter.
	 */
	private void updateServerListView() {
		if (listView != null) {

			if (mArrayServerData == null) {
				mArrayServerData = new ArrayList<QCL_Server>();
			} else {
				mArrayServerData.clear();
			}

			synchronized (serverList) {
				mArrayServerData.addAll(serverList);
			}

			if (mServerListAdapter == null) {
				mServerListAdapter = new AutoScanAdapter(this,
						mArrayServerData);
				mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
				listView.setAdapter(mServerListAdapter);
				listView.setOnItemClickListener(autoSearchListOnItemClick);
				listView.setOnItemSelectedListener(autoSearchListOnItemSelected);
				listView.setItemsCanFocus(true);
				listView.setSelection(0);
			} else {
				mServerListAdapter.notifyDataSetChanged();
			}

		}
	}

	public Handler clickServerItemHandler ;

	{
		// Set in an instance initializer. The adapter reports a tapped row with its position in
		// arg1, which is handled the same way as onItemClick.
		clickServerItemHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int position;
				position = msg.arg1;
				DebugLog.log("position: " + position);
				// Rejects positions past the end of serverList, such as the footer row or a stale
				// message after a clear.
				if (serverList != null && position < serverList.size()) {
					serverSelected = serverList.get(position);
					if (serverSelected != null) {
						stopUDPthread();
						Intent intent = EditServer.createIntent(
								SearchLocalServerList.this, serverSelected,
								true, 0);
						startActivityForResult(intent,
								REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
					}
				}
			}
		};
	}

	AdapterView.OnItemClickListener autoSearchListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DebugLog.log("position: " + position);
			if (serverList != null && position < serverList.size()) {
				// The server comes from serverList, not the adapter's snapshot, so both lists have
				// to line up by position.
				serverSelected = serverList.get(position);
				if (serverSelected != null) {
					stopUDPthread();
					Intent intent = EditServer.createIntent(
							SearchLocalServerList.this, serverSelected, true, 0);
					startActivityForResult(intent,
							REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
				}
			}
		}
	};

	AdapterView.OnItemSelectedListener autoSearchListOnItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Moves focus to the newly selected row, so key navigation works with
			// setItemsCanFocus(true).
			if (parent.getFocusedChild() != null) {
				parent.getFocusedChild().setFocusable(false);
			}
			if (view != null) {
				view.setFocusable(true);
				view.requestFocus();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		// Returns null for every id, so asking for any dialog, DIALOG_CONFIRM_GOTOCONFIGURE
		// included, shows nothing.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens Login and finishes this screen. The key is still passed to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = Login.createIntent(SearchLocalServerList.this);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false only for a name whose lowercase form starts with "nmp". "NMPx" gives "nmpx"
	 * and so false, "abc" gives true, and null or "" count as supported.
	 */
	private boolean supportDeviceModelName( String strModelName ){

		boolean bSupport = true;

		if( strModelName != null && !strModelName.equals("") ){
			String strNMPModelName = "nmp";
			if( strModelName.toLowerCase().startsWith( strNMPModelName ) ){
				bSupport = false;
			}
		}

		return bSupport;
	}
}
