/*
 * Shows and edits one user's account profile: email, description and disk quota. onCreate copies
 * the user name, email and description from the fragment arguments into fields. onViewCreated
 * binds the form views, fills them from those fields, wires the listeners, builds mManagerAPI and
 * then calls initAccountInfo, which loads the quota on a worker thread and posts the view updates
 * to the UI thread. Apply validates the form and sends setUserAccountProfile on another worker
 * thread. ItemActionResultEventListener then either pops the fragment or shows a toast. The view
 * fields and mQuota are shared between the UI thread and these worker callbacks.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.Constants;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class PrivilegesSettingUsersAction extends Fragment {
	private View				mRootView;
	private Bundle				mBundle;
	private LinearLayout		mLinearLayoutRoot			= null;
	private TitleBar			mTitlebar;
	private TextView			mTextViewUserName;
	private EditText			mEditTextEmail;
	private EditText			mEditTextDescription;
	private ToggleButton		mToggleButtonSpaceLimitation;
	private EditText			mEditTextSpaceLimitation;
	private CheckBox			mCheckboxNoLimit;
	private Button				mBtnApply;
	private Button				mBtnCancel;
	
	/**
	 * Defaults to "" so that the equals check in initAccountInfo works when no arguments were
	 * given.
	 */
	private String				mUserName					= "";
	/**
	 * Can become null when the arguments hold "username" but no "email" key, which is why
	 * onViewCreated checks for null before calling setText.
	 */
	private String				mEmail						= "";
	private String				mDescription				= "";
	private LinearLayout		mLinearlayoutQuota;
	private LinearLayout		mLinearlayoutSpaceLimitation;
	/**
	 * Written in the load callback and read in the UI runnable that the callback posts afterwards.
	 */
	private boolean				mQuota						= false;
	/**
	 * initAccountInfo skips the profile request for this user name, so for that user the quota
	 * views keep their layout defaults.
	 */
	private final String		ADMINISTRATOR				= "admin";
	
	private Dashboard			mActivity					= null;
	private ManagerAPI			mManagerAPI					= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The host activity must be a Dashboard, or this cast throws.
		mActivity = (Dashboard) getActivity();
		Bundle bundle = getArguments();
		DebugLog.log("bundle = " + bundle);
		// The three values are copied only when a user name is present; otherwise all three keep
		// their "" defaults.
		if (bundle != null && bundle.getString("username") != null) {
			mUserName = bundle.getString("username");
			mEmail = bundle.getString("email");
			mDescription = bundle.getString("description");
		}
		
		// Failure to set the action bar title is only logged, so the fragment still opens.
		try{
			mActivity.getSupportActionBar().setTitle(R.string.str_privilege_user_action_edit_account_profile);
		}catch (Exception e){
			DebugLog.log(e);
		}
		
		// Needed so that onCreateOptionsMenu below is called at all.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_privileges_setting_user_action, container, false);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// Only editing the account profile is supported here
		int actiontype = 1;
		// Because actiontype is fixed at 1, only the profile branch runs; every other branch just
		// pops the fragment.
		switch(actiontype){
			case 0:
				mActivity.onBackPressed();
				break;
			case 1:
				mTitlebar = (TitleBar) view.findViewById(R.id.include_title_bar);
				mTitlebar.setTitle(R.string.str_users);
				mTitlebar.setVisibility(View.VISIBLE);
				mTitlebar.setLeftBtnVisibility(View.VISIBLE);
				mTitlebar.setLeftBtnImg(getActivity(), R.drawable.btn_titlebar_back);
				mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
				// The title bar ends up hidden, so the setup above shows nothing unless its
				// visibility is changed again later.
				mTitlebar.setVisibility(View.GONE);
				
				mLinearLayoutRoot = (LinearLayout) view.findViewById(R.id.include_edit_account_profile);
				mLinearLayoutRoot.setVisibility(View.VISIBLE);
				mTextViewUserName = (TextView)mLinearLayoutRoot.findViewById(R.id.textView_UserName);
				mEditTextEmail = (EditText)mLinearLayoutRoot.findViewById(R.id.editText_EmailInput);
				mEditTextDescription = (EditText)mLinearLayoutRoot.findViewById(R.id.editText_DescriptionInput);
				mLinearlayoutQuota = (LinearLayout) mLinearLayoutRoot.findViewById(R.id.linearlayout_quota);
				mEditTextSpaceLimitation = (EditText)mLinearLayoutRoot.findViewById(R.id.editText_SpaceLimitationInput);
				
				if (mEditTextEmail != null && mEmail != null) {
					mEditTextEmail.setText(mEmail);
				}

				if (mEditTextDescription != null && mDescription != null) {
				    mEditTextDescription.setText(mDescription);
				}
				
				mLinearlayoutSpaceLimitation = (LinearLayout) mLinearLayoutRoot.findViewById(R.id.linearlayout_space_limitation);
				mToggleButtonSpaceLimitation = (ToggleButton)mLinearLayoutRoot.findViewById(R.id.togglebtn_space_limitation);
				// The user cannot flip the toggle; only setChecked in initAccountInfo changes it,
				// and that fires the listener below to show or hide the limit row.
				mToggleButtonSpaceLimitation.setClickable(false);
				mToggleButtonSpaceLimitation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(mToggleButtonSpaceLimitation.isChecked()){
							mLinearlayoutSpaceLimitation.setVisibility(View.VISIBLE);
						}else{
							mLinearlayoutSpaceLimitation.setVisibility(View.GONE);
						}			
					}});
				
		        mCheckboxNoLimit = (CheckBox)mLinearLayoutRoot.findViewById(R.id.checkbox_no_limit);
		        // A click listener, not a checked-change listener, so setChecked calls from code
		        // never trigger it; initAccountInfo therefore repeats this enable and colour logic
		        // itself.
		        mCheckboxNoLimit.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View v) {
		                if (mCheckboxNoLimit.isChecked()){
		                    mEditTextSpaceLimitation.setEnabled(false);
		                    mEditTextSpaceLimitation.setTextColor(Color.rgb(127, 127, 127));
		                }
		                else{
		                    mEditTextSpaceLimitation.setEnabled(true);
		                    mEditTextSpaceLimitation.setTextColor(Color.rgb(0, 90, 255));
		                }
		            }
		            
		        });
				mBtnApply = (Button)view.findViewById(R.id.button_Apply);
				// The Cancel id is resolved from the com.zendavel.qtshttp resource class, not from
				// this app's R.
				mBtnCancel = (Button)view.findViewById(com.zendavel.qtshttp.R.id.button_Cancel);
				
				mTextViewUserName.setText(mUserName);
				
				mBtnApply.setOnClickListener(new BtnEditAccountProfilesOnClickListener());
				mBtnCancel.setOnClickListener(new BtnCancelOnClickListener());
				break;
			case 2:
				mActivity.onBackPressed();
				break;
			case 3:
				mActivity.onBackPressed();
				break;
			case 4:
				mActivity.onBackPressed();
				break;
			case 5:
				mActivity.onBackPressed();
				break;
			default:
				mActivity.onBackPressed();
				break;
		}
		// Must be created before initAccountInfo, which uses it; the server comes from the shared
		// Dashboard.mSession.
		mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
		initAccountInfo();
	}
	
	/**
	 * For any user other than ADMINISTRATOR, this shows the loading state and requests the profile
	 * on a new thread. Every outcome clears the loading state on the UI thread: success, an error
	 * event, a null result or a thrown exception. Each failure also opens connectFailDialog.
	 */
	private void initAccountInfo() {
	    if (!mUserName.equals(ADMINISTRATOR)) {
			mActivity.nowLoading(true);
			new Thread(new Runnable() {
				public void run() {
					try {
						// Get Account Profiles Info
						mManagerAPI.getUserAccountProfile(Dashboard.mSession, new ResultEventListener() {
							@Override
							public void executeFinished(int event, final HashMap<String, Object> result) {
								if (event == ResultController.EVENT_OK) {
									if (result != null) {
										HashMap<String, Object> accountInfo = new HashMap<String, Object>();
										// The result must contain a "quotaInfo" map holding the
										// string keys enable, quotaSize and quotaSetting.
										HashMap<String, Object> quotaInfo = (HashMap<String, Object>) result.get("quotaInfo");
										
										String accountQuotaEnable = (String)quotaInfo.get("enable");
										String accountQuotaSize = (String)quotaInfo.get("quotaSize");
										String accountQuotaSetting = (String)quotaInfo.get("quotaSetting");
										
										// Only the exact string "1" counts as quota enabled; any
										// other value disables it.
										if (accountQuotaEnable.equals("1")) {
											mQuota = true;
										}
										else {
											mQuota = false;
										}
										
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												mActivity.nowLoading(false);
												if (mQuota) {
													mLinearlayoutQuota.setVisibility(View.VISIBLE);
												}
												else {
													mLinearlayoutQuota.setVisibility(View.GONE);
												}

                                                // Since the toggle is not clickable, this is the
                                                // only place its state comes from, and it also
                                                // drives the visibility of the limit row.
                                                mToggleButtonSpaceLimitation.setChecked(mQuota);
												
												// Example: quotaSize "0" with quotaSetting "500"
												// checks No limit and shows 500. quotaSize "300"
												// unchecks it and shows 300. When both are empty,
												// only a log line is written and the field keeps its
												// text.
												if (accountQuotaSize != null && accountQuotaSize.equals("0") && accountQuotaSetting != null && accountQuotaSetting.length() > 0) {
												    mCheckboxNoLimit.setChecked(true);
			                                        mEditTextSpaceLimitation.setText(accountQuotaSetting);
												}
												else if (accountQuotaSize != null && accountQuotaSize.length() > 0) {
	                                                mCheckboxNoLimit.setChecked(false);
		                                            mEditTextSpaceLimitation.setText(accountQuotaSize);
												}
												else {
												    DebugLog.log("accountQuotaSize = " + accountQuotaSize + ", accountQuotaSetting = " + accountQuotaSetting);
												}
                                                
                                                // Repeats the checkbox click logic, because
                                                // setChecked above does not fire the click listener.
                                                if (mCheckboxNoLimit.isChecked()){
                                                    mEditTextSpaceLimitation.setEnabled(false);
                                                    mEditTextSpaceLimitation.setTextColor(Color.rgb(127, 127, 127));
                                                }
                                                else{
                                                    mEditTextSpaceLimitation.setEnabled(true);
                                                    mEditTextSpaceLimitation.setTextColor(Color.rgb(0, 90, 255));
                                                }
											}
										});
									}
									else {
										mActivity.runOnUiThread(new Runnable() {
											public void run() {
												mActivity.nowLoading(false);
												connectFailDialog();
											}
										});
									}
								}
								else {
									mActivity.runOnUiThread(new Runnable() {
										public void run() {
											mActivity.nowLoading(false);
											connectFailDialog();
										}
									});
								}
							}
						}, mUserName);
					}
					catch (Exception e) {
						e.printStackTrace();
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								mActivity.nowLoading(false);
								connectFailDialog();
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * Sets the same menu selection value as the success path before going back.
	 */
	class BtnCancelOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Constants.SELECTMENU_TYPE = 1;
			mActivity.onBackPressed();
		}	
	}
	
	/**
	 * Gathers the email and quota errors into one message. Only when no error is found does it
	 * send the profile on a worker thread.
	 */
	class BtnEditAccountProfilesOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
		    try {
                String errorMessage = "";
                String checkEmail = "";
		        mActivity.nowLoading(true);
		        final String accountDescription = mEditTextDescription.getText().toString();

	            // An empty email is allowed and is sent as "". An invalid one adds an error, and
	            // accountEmail stays "".
	            if (mEditTextEmail != null && String.valueOf(mEditTextEmail.getText()).length() > 0) {
	                if (isEmailValid(String.valueOf(mEditTextEmail.getText())))
	                    checkEmail = String.valueOf(mEditTextEmail.getText());
	                else
	                    errorMessage += getString(R.string.str_incorrect_email_format);
	            }
	            final String accountEmail = checkEmail;

                // Stays 0 when the quota toggle is off or when No limit is checked.
                int tempQuotasize = 0;
	            // A typed quota is accepted only when it is non-empty, compares greater than "0"
	            // as a string, parses to at most 2000000 and does not start with '0'. Example:
	            // "1500" gives 1500, while "0150" and "2000001" both add the range error. Text
	            // that Long.parseLong rejects throws, and the outer catch then pops the fragment.
	            if (mToggleButtonSpaceLimitation != null && mToggleButtonSpaceLimitation.isChecked()) {
	                if (mCheckboxNoLimit != null && mCheckboxNoLimit.isChecked())
	                    tempQuotasize = 0;
	                else if(mEditTextSpaceLimitation != null && String.valueOf(mEditTextSpaceLimitation.getText()).length() > 0 && mEditTextSpaceLimitation.getText().toString().compareTo("0") > 0 && Long.parseLong(mEditTextSpaceLimitation.getText().toString()) <= 2000000L && mEditTextSpaceLimitation.getText().toString().indexOf("0") != 0)
	                    tempQuotasize = Integer.parseInt(mEditTextSpaceLimitation.getText().toString());
                   	else {
    	                // A newline separates the quota error from an email error that is already
    	                // there.
    	                if (errorMessage != null && errorMessage.length() > 0)
    	                    errorMessage += "\n";
                        errorMessage += getString(R.string.str_quota) + " : " + getString(R.string.str_quota_range);
                        DebugLog.log("Incorrect quota value");
                    }
                }
                else {
	                DebugLog.log("Quota is enable = " + mToggleButtonSpaceLimitation.isChecked());
	            }

                // Any error shows a dialog and clears the loading state, and nothing is sent.
                if (errorMessage != null && errorMessage.length() > 0) {
                    alarm(errorMessage, getActivity().getCurrentFocus());
                    DebugLog.log("Incorrect email format");
		            mActivity.nowLoading(false);
                }
                else {
                    final int accountQuotasize = tempQuotasize;
        		    DebugLog.log("accountQuotasize = " + accountQuotasize);

        			new Thread(new Runnable() {
        				public void run() {
        					try {
        						String telnum = "";
        						// The request always passes an empty phone number, enable 1 and 0
        						// for the argument after the quota. The firmware string is empty
        						// unless Dashboard.mFirmWareVersion is set.
        						int enable = 1;
        						String fwversion = "";
        						if (Dashboard.mFirmWareVersion != null && Dashboard.mFirmWareVersion.length() > 0) {
        							fwversion = Dashboard.mFirmWareVersion;
        						}

        						DebugLog.log("fwversion = " + fwversion);

        						// The outcome arrives in ItemActionResultEventListener, which
        						// handles navigation or the failure toast.
        						mManagerAPI.setUserAccountProfile(Dashboard.mSession, new ItemActionResultEventListener(), mUserName, accountDescription, accountEmail, accountQuotasize, 0, telnum, enable, fwversion);
                                // Called on this worker thread after setUserAccountProfile
                                // returns, whereas the catch path below posts its reset to the UI
                                // thread.
                                mActivity.nowLoading(false);
        					}
        					catch (Exception e) {
        						e.printStackTrace();
        						mActivity.runOnUiThread(new Runnable() {
        							public void run() {
        								mActivity.nowLoading(false);
        								connectFailDialog();
        							}
        						});
        					}
        				}
        			}).start();
                }
		    }
		    catch (Exception e) {
		        e.printStackTrace();
		        mActivity.onBackPressed();
		    }
		}
	}
	
	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			mActivity.onBackPressed();
		}	
	}
	
	/**
	 * Posts a non-cancelable dialog with a single confirm button that only dismisses it. Nothing
	 * is shown once the fragment is detached and getActivity returns null.
	 */
	private void alarm(final String message, View view)
	{
	    mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(getActivity()!=null){
			    	new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(message).setPositiveButton(getResources().getString(R.string.str_confirm),
		    			new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();
		    			}
		    	}).create().show();
			 }
			}
	    });

	}

	private boolean isEmailValid(CharSequence email) {
        boolean isValid = false;

        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            int nAtPos = email.toString().indexOf("@");
            int nLength = email.length();
            int nDotPos = email.toString().lastIndexOf(".");
            DebugLog.log("nAtPos = " + nAtPos + ", nLength = " + nLength + ", nDotPos" + nDotPos);		
            isValid = (nAtPos > 0) && (nAtPos < nDotPos) && (nDotPos < nLength - 2);
	    }
	    else {
            // This branch only runs when the pattern did not match, so it always returns false.
            isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();		
	    }

	    return isValid;
	}

	/**
	 * Offers OK, which only closes the dialog, or Exit, which starts Login with
	 * FLAG_ACTIVITY_CLEAR_TOP and finishes the Dashboard. The dialog is skipped when the fragment
	 * is detached or the activity is finishing.
	 */
	private void connectFailDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
			    if ((getActivity() != null) && mActivity.isFinishing() == false) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            builder.setMessage(R.string.str_connection_fail);
		            builder.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		                }
		            });
		            builder.setNegativeButton(R.string.str_exit, new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                    Intent intent = new Intent();
		                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                    intent.setClass(getActivity(), Login.class);
		                    startActivity(intent);
		                    mActivity.finish();
		                }
		            });

		            builder.create().show();
			    }
			}
		});
	}
	
	//Item action
	class ItemActionResultEventListener implements ResultEventListener
	{
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result)
		{
			// Navigation and the toast are posted to the UI thread, since this callback is not
			// assumed to run there.
			if(event==ResultController.EVENT_OK)
			{
				// Set before going back, matching the Cancel button, so that the previous screen
				// sees the same menu selection.
				Constants.SELECTMENU_TYPE = 1;
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mActivity.onBackPressed();
					}
				});
			}
			else
			{
				DebugLog.log("event = "+event);
				mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mActivity, "action failed", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Removes any items already in the menu while this fragment is shown.
		menu.clear();
	}
}
