/*
 * Adds one IPv4 address to a device's deny list. The fragment arguments carry the existing entries
 * as two parallel string lists, addresses and types. Tapping the address row opens a four-field
 * dialog, and Apply validates each octet and rejects duplicates. addIPAddressToBlocklist then
 * rebuilds the full list with the new host entry last and sends it through ManagerAPI on a worker
 * thread. A touch-consuming loading overlay covers the screen until the result arrives; success
 * goes back, and failure offers a retry or a return to login. The spinner lists only the
 * single-address type and is disabled, so the switches act only on that case.
 */
package com.zendavel.qmanagerhd.activity.SystemTools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemToolsBlockingListAdd extends Fragment 
{
    /**
     * Drives the switches in initialUI, in the row click listener and in the send; nothing in this
     * class changes it from the single type.
     */
    int addressType = IP_ADDRESS_TYPE_SINGLE;
    
    /**
     * Holds the last validated address: getEditText writes it and the worker thread reads it when
     * building the request.
     */
    String singleIPAddress = "";

    private View mRootView;
    private TitleBar mTitle;
    private RelativeLayout mRoot;
    private Dashboard mActivity = null;
    private ManagerAPI mManagerAPI = null;
    private Bundle mBundle;
    
    private Dialog inputDialog;
    private EditText editTextSingleIP1;
    private EditText editTextSingleIP2;
    private EditText editTextSingleIP3;
    private EditText editTextSingleIP4;
    private Button mBtnApply;
    private Button mBtnCancel;
    
    /**
     * Written in the result callback and read by the UI runnable posted right after, which decides
     * between going back and the failure dialog.
     */
    boolean addIPAddressSuccess = false;
    
    private RelativeLayout mRelativeLayoutInputIPAddressValue;
    private RelativeLayout component_loading;
    private Spinner mAddressType;
    private TextView mSingleIPAddressValue;
    
    /**
     * Parallel to checkDenyTypeList: index i in both lists describes the same existing entry.
     */
    private ArrayList<String> checkDenyList = new ArrayList<String>();
    private ArrayList<String> checkDenyTypeList = new ArrayList<String>();
    
	/**
	 * Rebuilt on each send; it is the complete list submitted, existing entries plus the new one,
	 * not just the addition.
	 */
	private ArrayList<HashMap<String, Object>> denyList = new ArrayList<HashMap<String, Object>>();
    private static final int RET_SUCCESS					= 0;
	private static final int RET_FAILED					= -1;
	private static final int CGI_DEFAULT_TIMEOUT 		= 180000; //180sec 
	private static final int IP_ADDRESS_TYPE_SINGLE 	= 0;
    private static final int IP_ADDRESS_TYPE_SINGLE_AND_NETMASK 	= 1;
    private static final int IP_ADDRESS_TYPE_SINGLE_RANGE 			= 2;
    
    private ArrayList<String> mIPAddressTypeList = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (Dashboard)getActivity();
        mBundle = getArguments();
        // Dashboard.mSession must already hold a server when this fragment is created.
        mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mRootView =  inflater.inflate(R.layout.layout_add_deny_ip_adress, container, false);
    	return mRootView;
    }
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	mRoot = (RelativeLayout)view.findViewById(R.id.relatibeLayout_add_deny_ip);
    	// Both lists must be present to be taken; otherwise the empty defaults stay, so the
    	// duplicate check finds nothing and the request carries only the new entry.
    	if(mBundle != null && mBundle.getStringArrayList("blocking_list") !=null && mBundle.getStringArrayList("blocking_type_list") !=null)
        {
    	    checkDenyList = mBundle.getStringArrayList("blocking_list");
            DebugLog.log("checkDenyList = " + checkDenyList);
            checkDenyTypeList = mBundle.getStringArrayList("blocking_type_list");
            DebugLog.log("checkDenyTypeList = " + checkDenyTypeList);
        }
    	
        initialUI();
        
    }
    
    void initialUI(){
        mTitle = (TitleBar)mRootView.findViewById(R.id.include_title_bar);
    	mTitle.setTitle(R.string.str_add_ip_address);
        mTitle.setLeftBtnVisibility(View.VISIBLE);
        mTitle.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
        mTitle.setLeftBtnOnClickListener(new home_titlebar_leftbtn_onclicklistener());
        // The title bar is hidden but still configured, because showLoadingDialog and
        // dismissLoadingDialog toggle its right button and need mTitle set first.
        mTitle.setVisibility(View.GONE);
        
        //Address Type
        mAddressType = (Spinner)mRootView.findViewById(R.id.spinner_ip_address_type);
        mIPAddressTypeList.add(getString(R.string.str_single_ip_address));
        ArrayAdapter<String> ipaddress_adapter = new ArrayAdapter<String>(getActivity(), R.layout.widget_privileges_setting_home_folder_spinner, mIPAddressTypeList);
        ipaddress_adapter.setDropDownViewResource(R.layout.widget_privileges_setting_home_folder_spinner);
        mAddressType.setAdapter(ipaddress_adapter);
        mAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
            
        });
        mAddressType.setSelection(0);
        mAddressType.setEnabled(false);
        
        switch(addressType){
        case IP_ADDRESS_TYPE_SINGLE:
            // Only the single-address case wires the row's click listener and value text; any
            // other type leaves the row inert.
            mRelativeLayoutInputIPAddressValue = (RelativeLayout)mRootView.findViewById(R.id.relativeLayout_single_ip_address);
            mRelativeLayoutInputIPAddressValue.setOnClickListener(new inputIPAddressValueOnClickListener());
            mSingleIPAddressValue = (TextView)mRootView.findViewById(R.id.textview_single_ip_address_value);
            break;
        default:
            break;
    }

    }
    
    class home_titlebar_leftbtn_onclicklistener implements Button.OnClickListener{

		@Override
		public void onClick(View v){
		}
    }

	class inputIPAddressValueOnClickListener implements Button.OnClickListener{
		@Override
		public void onClick(View v){
			switch(addressType){
	        case IP_ADDRESS_TYPE_SINGLE:
	            showSingleIPAddressDialog();
	            break;
	        default:
	            break;
	    }
		}
	}

	private void showSingleIPAddressDialog(){
        inputDialog = new Dialog(getActivity());
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.setContentView(R.layout.widget_systemtools_blocklist_add_ip_address_dialog);
        // Not cancelable, so only Apply or Cancel close it.
        inputDialog.setCancelable(false);
        TextView notes = (TextView)inputDialog.findViewById(R.id.textview_notes);
        notes.setText("Notes: " + getResources().getString(R.string.str_block_list_ip_range));
		editTextSingleIP1 = (EditText)inputDialog.findViewById(R.id.edit_single_ip1);
		editTextSingleIP2 = (EditText)inputDialog.findViewById(R.id.edit_single_ip2);
		editTextSingleIP3 = (EditText)inputDialog.findViewById(R.id.edit_single_ip3);
		editTextSingleIP4 = (EditText)inputDialog.findViewById(R.id.edit_single_ip4);
		
	    mBtnApply = (Button)inputDialog.findViewById(R.id.btn_apply);
	    mBtnApply.setOnClickListener(new BtnAddToBlocklistOnClickListener());
		// The Cancel id comes from the com.zendavel.qtshttp R class, so the dialog layout must
		// declare the button under that id.
		mBtnCancel = (Button)inputDialog.findViewById(com.zendavel.qtshttp.R.id.btn_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				inputDialog.cancel();
				
			}      		 
    	});
		inputDialog.show();
		editTextSingleIP1.requestFocus();
    }
    
    class BtnAddToBlocklistOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Validation runs while the dialog's fields are still reachable; the dialog closes
            // whatever the result, so after an error the user taps the row again to re-enter the
            // address.
            int ret = getEditText();
            if(inputDialog != null)
                inputDialog.cancel();
            if(ret != RET_FAILED){
                addIPAddressToBlocklist();
            }
        }
    }
    
    int getEditText(){
        String errorMessage = "";
        boolean check = true;
        String singleIP1 = "";
        String singleIP2 = "";
        String singleIP3 = "";
        String singleIP4 = "";
        // A missing or empty field leaves its part as "", which fails the length checks below
        // before any parsing.
        if(editTextSingleIP1!=null && editTextSingleIP1.getText()!=null && editTextSingleIP1.getText().length() > 0){
            singleIP1 = String.valueOf(editTextSingleIP1.getText());
        }
        if(editTextSingleIP2!=null && editTextSingleIP2.getText()!=null && editTextSingleIP2.getText().length() > 0){
            singleIP2 = String.valueOf(editTextSingleIP2.getText());
        }
        if(editTextSingleIP3!=null && editTextSingleIP3.getText()!=null && editTextSingleIP3.getText().length() > 0){
            singleIP3 = String.valueOf(editTextSingleIP3.getText());
        }
        if(editTextSingleIP4!=null && editTextSingleIP4.getText()!=null && editTextSingleIP4.getText().length() > 0){
            singleIP4 = String.valueOf(editTextSingleIP4.getText());
        }
        DebugLog.log(singleIP1 + "." + singleIP2 + "." + singleIP3 + "." + singleIP4);
        // The length checks short-circuit before Integer.parseInt, which throws on text that is
        // not a decimal integer. For example, "192", "168", "1", "300" fails because 300 is not
        // below 256, and the range message is shown.
        if((singleIP1.length() > 0) && (singleIP2.length() > 0) && (singleIP3.length() > 0) && (singleIP4.length() > 0) && 
                       (Integer.parseInt(singleIP1) >= 0 && Integer.parseInt(singleIP1) < 256) &&
                       (Integer.parseInt(singleIP2) >= 0 && Integer.parseInt(singleIP2) < 256) &&
                       (Integer.parseInt(singleIP3) >= 0 && Integer.parseInt(singleIP3) < 256) &&
                       (Integer.parseInt(singleIP4) >= 0 && Integer.parseInt(singleIP4) < 256)){
            // The typed text is kept as entered, so "010" stays "010" here even though it parses
            // to 10.
            singleIPAddress = singleIP1 + "." + singleIP2 + "." + singleIP3 + "." + singleIP4;
            DebugLog.log("IP address = " + singleIPAddress);
        }else{
            errorMessage = getString(R.string.str_block_list_ip_range);
            check = false;
        }
        
        if(checkDenyList != null && checkDenyList.size() > 0){
            for(int i=0; i<checkDenyList.size(); i++){
                if(singleIPAddress.equals(checkDenyList.get(i))){
                    errorMessage = getString(R.string.str_entry_already_existed);
                    check = false;
                    break;
                }
            }
        }
        if(!check){
            // Returning RET_FAILED stops the Apply handler from sending anything.
            alarm(errorMessage,getActivity().getCurrentFocus());  
            return RET_FAILED;
        }else{
            // On success the address row shows the new value before the request is sent.
            if(mSingleIPAddressValue != null)
                mSingleIPAddressValue.setText(singleIPAddress);
            return RET_SUCCESS;
        }
    }
    
    private void alarm(String msg, View btn)
    {
    	// Skips the alert when the fragment is no longer attached to an activity.
    	if (getActivity() != null)
    	{
    		new AlertDialog.Builder(getActivity())
    		.setCancelable(false)
    			.setMessage(
    		msg)
    		.setPositiveButton(getResources().getString(R.string.str_confirm), new DialogInterface.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();			
    			}
    		}).create().show();    		
    	}
    	
    }

    /**
     * Runs the request off the UI thread. The loading overlay is shown first and removed on the
     * UI thread, in the result callback or after a failure while sending.
     */
    void addIPAddressToBlocklist(){
    	// The overlay is added on the calling UI thread before the worker starts, so the screen is
    	// blocked for the whole request; a retry calls this method again and inflates a new
    	// overlay.
    	showLoadingDialog();

        Thread thread = new Thread(new Runnable(){

            @Override
            public void run() {
                String ipAddressType = "";
               
                try
                {
                	switch(addressType){
	            		case IP_ADDRESS_TYPE_SINGLE:
	            			// This type string is the one the row view maps to the single-address
	            			// label.
	            			ipAddressType = "IP_SEC_HOST";
		            		denyList = new ArrayList<HashMap<String, Object>>();
		            		// Requires checkDenyTypeList to be at least as long as checkDenyList;
		            		// if it is shorter, get throws, and the catch below shows the failure
		            		// dialog.
		            		for(int i=0; i<checkDenyList.size(); i++){
		            			HashMap<String, Object> addressAndtype = new HashMap<String, Object>();
		            			addressAndtype.put("IP", checkDenyList.get(i));
		            			addressAndtype.put("type", checkDenyTypeList.get(i));
		            			denyList.add(addressAndtype);
		            		}
		            		// The new entry goes last, after every existing entry.
		            		HashMap<String, Object> addressAndtype = new HashMap<String, Object>();
		            		addressAndtype.put("IP", singleIPAddress);
		            		addressAndtype.put("type", ipAddressType);
		            		denyList.add(addressAndtype);
	            			DebugLog.log("denyList = "+ denyList);
	            			// The callback posts its view work through runOnUiThread, so it does
	            			// not depend on which thread ManagerAPI calls it on.
	            			mManagerAPI.setAllowOrDenyConnection(Dashboard.mSession, new ResultEventListener(){
	
								@Override
								public void executeFinished(int event,
										HashMap<String, Object> result) 
								{
									// Any event other than EVENT_OK counts as failure.
									if(event == ResultController.EVENT_OK)
									{
										addIPAddressSuccess = true;
									}
									else
									{
										addIPAddressSuccess = false;
									}
									mActivity.runOnUiThread(new Runnable() {
								    	public void run() {
								    		dismissLoadingDialog();
								    		if(addIPAddressSuccess){
								    			// Going back after success leaves this screen.
								    			mActivity.onBackPressed();
								    		}else{
								    			connectFailDialog();
								    		}
								    	          
								    	}});
									
								}
	            			}, denyList);
	            			break;
	            		default:
	            			break;
            		}
                }
                catch(Exception e)
                {
                	// Any exception while building or sending takes the same path as a failed
                	// result: the overlay is removed and the retry or exit dialog appears.
                	e.printStackTrace();
                	addIPAddressSuccess = false;
                	mActivity.runOnUiThread(new Runnable() {
                		public void run() {
                			dismissLoadingDialog();
                			connectFailDialog();
                		}});
                }
            }
            
        });
        
        thread.start();
        
    }
    
    void showInputSingleAddressDialog(){
        Dialog inputDialog = new Dialog(getActivity());
    }
    
	private void showLoadingDialog(){ 
    	// Needs mTitle, so initialUI must have run before a send starts.
    	mTitle.setRightBtnVisibility(View.INVISIBLE);
    	generateLoadingView();
    	if(mRoot!=null)
    	{
    		if(component_loading!=null)
    		{
    			// Added at match-parent size so the overlay covers all of mRoot.
    			mRoot.addView(component_loading,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    		}
    	}
    }
    
	 /**
	  * Must run on the UI thread. The callers here post it through runOnUiThread.
	  */
	 private void dismissLoadingDialog(){
	    	if(mRoot!=null)
	        {
	        	if(component_loading!=null)
	        	{
	        		mRoot.removeView(component_loading);
	        		// Cleared so a second dismiss removes nothing and only restores the title
	        		// button.
	        		component_loading = null;
	        	}
	        }
	     	mTitle.setRightBtnVisibility(View.VISIBLE);
	   }
	 
	 private void generateLoadingView()
	 {
	    	LayoutInflater inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	component_loading = (RelativeLayout)inflater.inflate(R.layout.component_loading, null,false);
	    	// Swallow touches so the views beneath the loading overlay stay inactive
	    	component_loading.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes every touch on the overlay.
					return true;
				}
				
			});
	 }
    
	private void connectFailDialog() {
        // Posts to the UI thread itself, so it can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// Shows nothing once the fragment is detached or the activity is finishing.
            	if (getActivity() != null && !mActivity.isFinishing()) {
            		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.str_connection_fail);
                    builder.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int id) {
                            // Retry repeats the whole send with the same singleIPAddress and a
                            // rebuilt list.
                            addIPAddressToBlocklist();
                        }
                    });
                    builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent doLogin = new Intent();
                			// Exit opens the login screen with CLEAR_TOP and finishes the current
                			// activity.
                			doLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            doLogin.setClass(getActivity(), Login.class);
                            startActivity(doLogin);
            				mActivity.finish();
                        }
                    });
                    builder.create().show();
				}
            }
        });
	}
}
