/*
 * Shows the details of one online connection, read from a key-value map supplied by the host, and
 * offers menu actions to disconnect it, disconnect it and block its IP, or add its IP to a block
 * list. Each action shows a progress dialog, then starts a background thread that asks the shared
 * result controller to do the work with a listener. Each of the three listeners posts back to the
 * UI thread to dismiss that dialog and navigate back. setOnlineUserItem must be called before the
 * view is built and the menu is prepared, because both read the map.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

import java.util.HashMap;

public class ShowOnlineUserDetailFragment extends QBU_BaseFragment {

	/**
	 * Starts empty, so without setOnlineUserItem every detail field shows null and parsing the
	 * absent "pid" in doPrepareOptionsMenu throws NumberFormatException.
	 */
	private HashMap<String, Object> mOnlineUserItem = new HashMap<String, Object>();	
	/**
	 * Replaced by each new action and read by the listeners, so it always refers to the dialog
	 * shown most recently.
	 */
	private ProgressDialog mLoadingDialog;
	
	/**
	 * Ignores both the event code and the result map, so the screen closes once the controller
	 * reports back, whatever the outcome.
	 */
	class disconnect_connection_listener implements ResultEventListener{
		@Override
		public void executeFinished(int event, final HashMap<String, Object>  result) {
			// The dialog dismissal and the back navigation are posted to the UI thread, whichever
			// thread the controller reports from.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					getActivity().onBackPressed();
				}
			});
		}
	}

	/**
	 * Handles completion of disconnect-and-block; it behaves the same as the plain disconnect
	 * listener.
	 */
	class disconnect_connection_blockip_listener implements ResultEventListener{

		@Override
		public void executeFinished(int event, final HashMap<String, Object>  result) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					getActivity().onBackPressed();
				}
			});
			
		}		
	}
	
	/**
	 * Handles completion of adding the IP to the block list, with the same dismiss-then-back
	 * behaviour.
	 */
	class add_to_the_block_list_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, final HashMap<String, Object>  result) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( mLoadingDialog != null){
						mLoadingDialog.dismiss();
					}
					getActivity().onBackPressed();
				}
			});
		}
	}
	
	@Override
	protected int getIdFragmentContentLayout() {
		return R.layout.widget_resourcemonitor_onlineuser_itemdetail;
	}

	@Override
	protected boolean hasFragmentOptionsMenu() {
		return true;
	}

	@Override
	protected boolean init(ViewGroup containerView) {
		
		// Every value is cast to String, so the map must hold strings under these keys; a missing
		// key only leaves that field blank.
		String ip = (String) mOnlineUserItem.get("ip");	
		String user = (String) mOnlineUserItem.get("user");	
		String time = (String) mOnlineUserItem.get("time");	
		String computername = (String) mOnlineUserItem.get("comp");
		String connectiontype = (String) mOnlineUserItem.get("type");		
		String resource = (String) mOnlineUserItem.get("share");
		
		TextView text = (TextView) containerView.findViewById(R.id.textview_ip);
		text.setText(ip);
		text = (TextView) containerView.findViewById(R.id.textview_user);
		text.setText(user);
		text = (TextView) containerView.findViewById(R.id.textview_computername);
		text.setText(computername);
		text = (TextView) containerView.findViewById(R.id.textview_connectiontype);
		text.setText(connectiontype);
		text = (TextView) containerView.findViewById(R.id.textview_resource);
		text.setText(resource);
		text = (TextView) containerView.findViewById(R.id.textview_time);
		text.setText(time);
		
		return true;
	}

	@Override
	protected void deinit() {
	}

	@Override
	public String getActionBarTitleString() {
		return null;
	}

	@Override
	public String getActionBarSubtitleString() {
		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_menu_onlineuser_detail, menu);		
	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu) {	
	
		//disconnect actions are only available for a connection with a non-zero pid
		if(Integer.parseInt((String) mOnlineUserItem.get("pid")) == 0) {	
			// For example, a pid of "0" disables both disconnect items, while "1234" enables them.
			// The add-to-block-list item is not touched here, so it keeps the state the menu
			// resource gives it.
			menu.findItem(R.id.btn_disconnect).setEnabled(false);
			menu.findItem(R.id.btn_disconnect_blockip).setEnabled(false);
		}else {
			menu.findItem(R.id.btn_disconnect).setEnabled(true);
			menu.findItem(R.id.btn_disconnect_blockip).setEnabled(true);
		}
	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Disconnects at once with no confirmation; the progress dialog appears before the
			// worker thread starts.
			case R.id.btn_disconnect:
				//show loading dialog
				mLoadingDialog = ProgressDialog.show(getActivity(), null, getResources().getString(com.zendavel.qtshttp.R.string.str_loading));
				Thread triggerThread = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The controller call runs on the worker thread, and the pid string is
						// parsed to an int for the request.
						ResultController mController = ResultControllerSingleton.getResultController(getActivity());
						mController.Disconnect_A_Connection(new disconnect_connection_listener() , Integer.parseInt((String) mOnlineUserItem.get("pid")));
				  	}
				});
				triggerThread.start();
				break;
			case R.id.btn_addblocklist: {
                final CharSequence[] add_to_blocklist_duration_items = getResources().getStringArray(R.array.str_resourcemonitor_dialog_add_to_blocklist_confirm_duration_items);
                CharSequence[] disconnect_blockip_duration_items = getResources().getStringArray(R.array.str_resourcemonitor_dialog_disconnect_blockip_confirm_duration_items);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.str_resourcemonitor_dialog_add_to_blocklist_confirm_title));
                
                // The position of the tapped entry is passed on as the duration, so tapping the
                // first entry passes 0.
                builder.setItems(add_to_blocklist_duration_items, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int item) {
                		onlineuser_add_to_blocklist(item);   		
                	}
                });

                Dialog dialog = builder.create();
                dialog.show();
                break;
            }
			case R.id.btn_disconnect_blockip: {
                CharSequence[] disconnect_blockip_duration_items = getResources().getStringArray(R.array.str_resourcemonitor_dialog_disconnect_blockip_confirm_duration_items);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.str_resourcemonitor_dialog_disconnect_blockip_confirm_title));
                
                // Same pattern as the block-list case, but it uses this action's own title and
                // duration array.
                builder.setItems(disconnect_blockip_duration_items, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int item) {
                		onlineuser_disconnect_blockip(item);
                	}
                });

                Dialog dialog = builder.create();
                dialog.show();
                break;
            }
			default:
				// Unrecognised items return false so that other menu handlers can process them.
				return false;
		}
		return true;
	}

	@Override
	public boolean processBackPressed() {
		return false;
	}
	
	/**
	 * Sends the IP, the chosen duration index and the parsed pid together. If parsing or the call
	 * throws, only the dialog is dismissed and the screen stays open.
	 */
	public void onlineuser_disconnect_blockip(final int duration){

		mLoadingDialog = ProgressDialog.show(getActivity(), null, getResources().getString(com.zendavel.qtshttp.R.string.str_loading));
		Thread triggerThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
		  		try 
		  		{
		  			mController.Disconnect_Connection_And_Block_IP(new disconnect_connection_blockip_listener() , (String) mOnlineUserItem.get("ip"), duration, Integer.parseInt((String) mOnlineUserItem.get("pid")));
				} 
		  		catch (Exception e) 
		  		{
					e.printStackTrace();
					dismissLoadingDialogOnUiThread();
				}
		  	}
		});
		triggerThread.start();
	}
	
	/**
	 * Sends only the IP and the duration, so this path does not depend on the pid.
	 */
	public void onlineuser_add_to_blocklist(final int duration){
		
		mLoadingDialog = ProgressDialog.show(getActivity(), null, getResources().getString(com.zendavel.qtshttp.R.string.str_loading));
		Thread triggerThread = new Thread(new Runnable() 
		{
			public void run() 
			{
				ResultController mController = ResultControllerSingleton.getResultController(getActivity());
		  		try 
		  		{
		  			mController.add_To_The_Block_List(new add_to_the_block_list_listener() , (String) mOnlineUserItem.get("ip"), duration);
				} 
		  		catch (Exception e) 
		  		{
					e.printStackTrace();
					dismissLoadingDialogOnUiThread();
				}
		  	}
		});
		triggerThread.start();
	}
	
	public void setOnlineUserItem(HashMap<String, Object> onlineUserItem){
		// Keeps a reference to the caller's map rather than a copy, so later changes to that map
		// show up on the next menu preparation or action.
		mOnlineUserItem = onlineUserItem;
	}

	/**
	 * Used by the exception paths, which end without a listener callback and so would otherwise
	 * leave the progress dialog showing; the null check covers the case where no dialog was ever
	 * created.
	 */
	private void dismissLoadingDialogOnUiThread(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( mLoadingDialog != null){
					mLoadingDialog.dismiss();
				}
			}
		});
	}
}
