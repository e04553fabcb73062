/*
 * Shows a list of share-folder permission entries handed in by the caller, lets the user change
 * them, and hands the edited list back. In the create flow the list and a filter value come from
 * the intent extras. The adapter reports each row change through ItemSelectedListener, which
 * writes the new permission into that same list. Apply puts the list back on the launching intent
 * with RESULT_OK, and Cancel returns RESULT_CANCELED. With any other intent action no data is
 * loaded, and a connection-failure dialog offers a return to Login.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.base.ui.widget.dialog.QBU_DialogManager;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class PrivilegesSettingAccessControl extends BaseActivity {

	/**
	 * Key for the privilege list, used both to read it from the incoming intent and to return it
	 * on Apply.
	 */
	public final static String BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE = "bound_share_folder_privilege";
	public final static String BOUND_KEY_FILTER = "filter";
	/**
	 * Only this action loads data and makes Apply set a result.
	 */
	public final static String ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE = "edit_by_create";
	private TitleBar mTitlebar;
	private ListView mListViewShareFolder = null;
	/**
	 * Set only in the create branch, where it hides the apply-to-subfolder row.
	 */
	private boolean mFromCreate = false;
	private ShareFolderPrivilegeAdapter mAdapter = null;
	/**
	 * Shared by the adapter and ItemSelectedListener, so edits land in place and are what Apply
	 * returns.
	 */
	private ArrayList<ShareFolderPrivilegeInfo> mShareFolderInfo = null;
    /**
     * Stays 0 unless the create branch reads it from the extras.
     */
    private int mFilter;
	/**
	 * Created lazily on the first Apply and reused on later clicks.
	 */
	public Handler mProgressHandler = null;

	@Override
	protected int getIdMainContentLayout() {
		return R.layout.layout_privileges_setting_share_folder_privilege;
	}

	@Override
	public boolean initMainFrameControl(Bundle savedInstanceState) {

		mListViewShareFolder = (ListView) findViewById(R.id.listView_ShareFolderPrivilege);

		if (getIntent().getAction().equals(
				ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE)) {

			mTitlebar = (TitleBar)findViewById(R.id.include_title_bar);
			mTitlebar.setTitle(R.string.str_privilege_access_control);
			mTitlebar.setVisibility(View.VISIBLE);
			mTitlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
			mTitlebar.setLeftBtnOnClickListener(new Titlebar_LeftBtn_OnClickListener());
			mTitlebar.setLeftBtnVisibility(View.VISIBLE);
            // The title bar is set up and then hidden, so the action bar configured below carries
            // the title and the up button.
            mTitlebar.setVisibility(View.GONE);
            
			mShareFolderInfo = getIntent().getParcelableArrayListExtra(
					BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE);
			mFromCreate = true;
			mFilter = getIntent().getExtras().getInt(BOUND_KEY_FILTER);
		} else {
			// On this path mShareFolderInfo stays null, so the adapter below receives a null list.
			connectFailDialog();
		}

		mAdapter = new ShareFolderPrivilegeAdapter(this, mShareFolderInfo,
				new ItemSelectedListener());
		mAdapter.setFilter(mFilter);
		mListViewShareFolder.setLongClickable(false);
		mListViewShareFolder.setAdapter(mAdapter);
		mListViewShareFolder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		((Button) findViewById(R.id.button_Apply))
				.setOnClickListener(new BtnApplyOnClickListener());

		((Button) findViewById(com.zendavel.qtshttp.R.id.button_Cancel))
				.setOnClickListener(new BtnCancelOnClickListener());

		if (mFromCreate) {
			((RelativeLayout) findViewById(R.id.relativeLayout_ApplyChangeToSubFolder))
					.setVisibility(View.GONE);
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.str_privilege_access_control);
		
		return true;
	}

	class Titlebar_LeftBtn_OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			if (getIntent().getAction().equals(
					ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE)) {
			 
			}
			
			finish();
		}
    	
    }
	
	class BtnApplyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (mProgressHandler == null) {
				mProgressHandler = QBU_DialogManager.getWaitingDialogHandler(
						PrivilegesSettingAccessControl.this, "", false, null);
			}
			// 1 shows the waiting dialog, 2 dismisses it
			if (mProgressHandler != null) {
				mProgressHandler
						.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_SHOW);
			}
			// Outside the create flow no result is set, so the caller gets the default
			// RESULT_CANCELED.
			if (getIntent().getAction().equals(
					ACTION_EDIT_SHAREFOLDERPRIVILEGE_FROMCREATE)) {
				if (mProgressHandler != null) {
					mProgressHandler
							.sendEmptyMessage(QBU_DialogManager.WAITING_DIALOG_DISMISS);
				}
				// Reusing the launching intent sends its action and other extras back along with
				// the edited list.
				Intent intent = getIntent();
				intent.putParcelableArrayListExtra(
						BOUND_KEY_EDIT_SHAREFOLDERPRIVILEGE, mShareFolderInfo);
				setResult(RESULT_OK, intent);
			}

			finish();
		}

	}

	class BtnCancelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	class ItemSelectedListener implements
			ShareFolderItem.SelectedListener {

		@Override
		public void notifyItemSelected(ShareFolderItem item) {
			if (mShareFolderInfo != null && item != null) {
				// The row position indexes straight into the list, so adapter rows must map
				// one-to-one to list entries.
				mShareFolderInfo.get(item.getPosition()).permissionType = item
						.getPermissionType();
			}
			DebugLog.log("mShareFolderInfo permission = "
					+ mShareFolderInfo.get(item.getPosition()).permissionType
							.toString());
		}

	}

	private void connectFailDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Skips the dialog once the activity is finishing, because it would have no live
				// window to attach to.
				if (!isFinishing()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							PrivilegesSettingAccessControl.this);
					dialog.setMessage(R.string.str_connection_fail);
					dialog.setPositiveButton(com.zendavel.qtshttp.R.string.str_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					dialog.setNegativeButton(R.string.str_exit,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Intent intent = new Intent();
									// CLEAR_TOP removes any activities above an existing Login in
									// the back stack, instead of stacking a new one on top.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(
											PrivilegesSettingAccessControl.this,
											Login.class);
									startActivity(intent);
									finish();
								}
							});
					dialog.create().show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		DebugLog.log("item.getItemId() = " + item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up behaves like Back, finishing without a result, so the caller sees
			// RESULT_CANCELED.
			onBackPressed();
			bRet = true;
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		return bRet;
	}
	
}
