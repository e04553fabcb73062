/*
 * Shows, for one backup job, the list of source and destination folder pairs read from the NAS.
 * Startup reads the job type and job id from the intent extras and calls getSourceDestination.
 * That method puts a loading overlay over the root layout and sends the request on a background
 * thread, picking the RTRR or the external-device query by job type. The result goes to
 * source_destination_listener, which sets the column headings from job_direction and turns the two
 * folder lists into JobInfo rows. It then attaches or refreshes the adapter and removes the
 * overlay on the UI thread. A thrown exception and a non-OK event also remove the overlay.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.fragment.BaseActivity;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStatusJobSourceDestination extends BaseActivity {
	/**
	 * Intent extra key for the job type; getSourceDestination only acts on the two values below,
	 * and any other value is just logged.
	 */
	public static final String JOB_TYPE = "JobType";
	public static final String JOB_TYPE_EXTERNAL_DEVICE = "ExternalDevice";
	public static final String JOB_TYPE_RTRR = "RTRR";
	
	/**
	 * Root layout that the loading overlay is added to and removed from.
	 */
	private RelativeLayout backupstatussourcedestination_root;
	private TitleBar titlebar;
	/**
	 * Column headings whose text the listener picks from job_direction.
	 */
	private TextView sourceText, DestinationText;
	
	private ListView list_source_destination;
	/**
	 * Created on the first OK result only; later results keep this instance and swap its list.
	 */
	private BackupStatusJobSourceDestinationAdapter mBackupStatusJobSourceDestinationAdapter = null;
	
	private String mJobType;
	private String mJobID;
	/**
	 * Assigned by generateLoadingView, so each getSourceDestination call inflates and shows a
	 * fresh overlay.
	 */
	private RelativeLayout	component_loading;
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.layout_backupstatusrtrrjobitem_detail_list;
	}

	@Override
	public boolean initMainFrameControl(Bundle savedInstanceState) {		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(R.string.str_title_backupstatus);
		
		backupstatussourcedestination_root = (RelativeLayout) findViewById(R.id.source_destination_root);
		
		sourceText = (TextView)findViewById(R.id.title_source);
		DestinationText = (TextView)findViewById(R.id.title_destination);
		
		// The job type comes from the JOB_TYPE extra and the id from "job_id". A missing job type
		// makes equals throw inside the background try, and the catch then only removes the
		// overlay.
		Bundle bundle = getIntent().getExtras();
		mJobType = bundle.getString(JOB_TYPE);
		DebugLog.log("mJobType = " + mJobType);
		mJobID = (String) bundle.get("job_id");
		DebugLog.log("mJobID = " + mJobID);
		
		titlebar = (TitleBar) findViewById(R.id.include_title_bar);
		titlebar.setTitle(R.string.str_title_backupstatus);
		titlebar.setLeftBtnVisibility(View.VISIBLE);
		titlebar.setLeftBtnImg(this, R.drawable.btn_titlebar_back);
		titlebar.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The title bar is set up but hidden; the action bar configured above supplies the title
		// and up navigation.
		titlebar.setVisibility(View.GONE);

		list_source_destination = (ListView) findViewById(R.id.list_source_destination);
		
		getSourceDestination();
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Inflates a new full-screen loading view into component_loading without attaching it; the
	 * caller adds it to the root.
	 */
	private void generateLoadingView() {
		component_loading = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_loading, null, false);
		// swallow touches so the content underneath can't be used while loading
		component_loading.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Runs on the UI thread to attach the overlay, then does the network call on a new thread;
	 * results come back through source_destination_listener.
	 */
	public void getSourceDestination() {
		generateLoadingView();
		// The overlay is attached before the thread starts, so it covers the screen for the whole
		// request.
		backupstatussourcedestination_root.addView(component_loading, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);		
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultController mController = ResultControllerSingleton.getResultController(BackupStatusJobSourceDestination.this);
				try {
					// "RTRR" selects the RTRR query and "ExternalDevice" the external-device one.
					// Any other type only logs, and the overlay stays up.
					if(mJobType.equals(JOB_TYPE_RTRR)){
						mController.getRTRR_source_destination(new source_destination_listener(), mJobID);
					}else if(mJobType.equals(JOB_TYPE_EXTERNAL_DEVICE)){
						mController.getEXT_device_source_destination(new source_destination_listener(), mJobID);
					}else{
						DebugLog.log("Job Type ERROR!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Views may only be changed on the UI thread, so the overlay removal is posted
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(component_loading!=null){
								backupstatussourcedestination_root.removeView(component_loading);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Handles both query kinds. The result holds a "job_list" map with job_direction,
	 * job_leftfolder_list and job_rightfolder_list.
	 */
	class source_destination_listener implements ResultEventListener {
		@Override
		public void executeFinished(int event, final HashMap<String, Object> result) {

			if (event == ResultController.EVENT_OK) {
				final HashMap<String, Object> templist = (HashMap<String, Object>) result.get("job_list");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Direction "0" labels the columns local source and remote destination.
						// Direction "1" labels them remote source and local destination.
						String job_direction = (String) templist.get("job_direction");
						if(job_direction.equals("0")){
							sourceText.setText(R.string.str_job_local_source_path);//source
							DestinationText.setText(R.string.str_job_remote_destination_path);//destination
						}else if(job_direction.equals("1")){
							sourceText.setText(R.string.str_job_remote_source_path);//source
							DestinationText.setText(R.string.str_job_local_destination_path);//destination
						}else{
							DebugLog.log("setText ERROR");
						}
					}
				});
				
				ArrayList<String> leftFolderList = (ArrayList<String>)templist.get("job_leftfolder_list");
				ArrayList<String> rightFolderList = (ArrayList<String>) templist.get("job_rightfolder_list");
				final ArrayList<JobInfo> jobinformationlist = new ArrayList<JobInfo>();
				String job_direction = (String) templist.get("job_direction");
				// Builds one JobInfo per entry of the left list, with the source always first.
				// Direction "0" pairs (left[i], right[i]) and "1" pairs (right[i], left[i]). For
				// example, left=[A,B], right=[X,Y] and direction "1" give (X,A),(Y,B). Indexing
				// the right list by the left list's size needs it to be at least as long. Any
				// other direction leaves the list empty.
				for(int i = 0; i < leftFolderList.size(); i++){
					if(job_direction.equals("0")){
						JobInfo jobInfo = new JobInfo(leftFolderList.get(i), rightFolderList.get(i));
						jobinformationlist.add(jobInfo);
					}else if(job_direction.equals("1")){
						JobInfo jobInfo = new JobInfo(rightFolderList.get(i), leftFolderList.get(i));
						jobinformationlist.add(jobInfo);
					}else{
						DebugLog.log("setText ERROR");
					}
				}
				
				// Built on the callback thread but attached to the ListView only inside the
				// UI-thread runnable below.
				if(mBackupStatusJobSourceDestinationAdapter == null)
					mBackupStatusJobSourceDestinationAdapter = new BackupStatusJobSourceDestinationAdapter(BackupStatusJobSourceDestination.this , jobinformationlist);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first result attaches the adapter; later ones hand it the new list,
						// which triggers notifyDataSetChanged.
						if (list_source_destination.getAdapter() == null) {
							list_source_destination.setAdapter(mBackupStatusJobSourceDestinationAdapter);
						} else {
							mBackupStatusJobSourceDestinationAdapter.setbackupstatusjobsourcedetinationlist(jobinformationlist);
						}
						
						if(component_loading!=null){
							backupstatussourcedestination_root.removeView(component_loading);
						}
					}
				});
			}else{
				// On a non-OK event only the overlay is removed, and any list already shown stays
				// as it was.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(component_loading!=null){
							backupstatussourcedestination_root.removeView(component_loading);
						}
					}
				});
				DebugLog.log("Connect faild");
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DebugLog.log("item.getItemId() = "   + item.getItemId());
		boolean result = false;
		switch (item.getItemId()) {
		    case android.R.id.home:
		    	onBackPressed();
		        result = true;
		        break;
		    default:
		        result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
