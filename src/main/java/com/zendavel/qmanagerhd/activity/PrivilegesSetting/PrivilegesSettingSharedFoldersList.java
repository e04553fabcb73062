/*
 * Shows the NAS shared folders that the session can access and lets the user open a folder's
 * properties or permissions, delete it, refresh its details, lock or unlock it, or create a new
 * one. onViewCreated builds the ManagerAPI and calls getSharedFoldersList, which fetches the list
 * on a worker thread, fills mSharedFoldersList and binds an adapter on the UI thread.
 * getSharedFolderInfo then queues one LoadShareInfoTask per row, and each task's two listeners
 * write size, count, encryption and volume fields into that row's map by position. Row actions
 * arrive through ItemActionNotifyListener, and the delete, lock and unlock paths end by reloading
 * the whole list. Request failures end in connectFailDialog, which offers a retry or a return to
 * Login.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitor;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be hosted by a Dashboard, because onCreate casts getActivity() to it and every loading
 * indicator, navigation callback and dialog goes through that reference.
 */
public class PrivilegesSettingSharedFoldersList extends Fragment {
    //commons
    private RelativeLayout mPrivilegesSettingSharedFolders_root = null;
    /**
     * One HashMap per share, taken from the list response's "share" array. The info listeners
     * later add uSize, dCnt, fCnt, unit, encrypted and selectedVol to these maps in place. The
     * adapter is built on this same list, so a put followed by notifyDataSetChanged is enough to
     * redraw. Each reload replaces the list, and listeners address rows by index into whichever
     * list is current.
     */
    private ArrayList<HashMap<String, Object>> mSharedFoldersList;
    /**
     * Holds the share names in the same order as mSharedFoldersList. It is handed to the
     * create-folder screen under "shared_folder_check_list".
     */
    private ArrayList<String> mSharedFoldersNameList;

    /**
     * The fragment calls methods with these signatures directly on the Dashboard host, not through
     * this interface type.
     */
    public static interface Callbacks{ 
		public void onChangePrivilegesSettingSharedFolderAccessPermission(Bundle bundle, String type);

		public void onChangeSharedFolderProperty(Bundle bundle);


	}
    
    private final static int MORE_ITEM_REFRESH                  = 0;
    private final static int MORE_ITEM_CREATE_A_SHARED_FOLDER   = 1;

    //local folder refresh list
    private static final int TYPE_LOCAL = 0;

    private ListView mListViewSharedFoldersList = null;
    
    private Bundle mBundle;

    private Boolean mEditModeTurnOn = false;
    /**
     * These two fields are overwritten on every row action and read only when a dialog button is
     * pressed or a thread runs. Each such action therefore applies to the row that was actioned
     * most recently at that moment.
     */
    private String actionSharedFolderName ="";
    private String actionSharedFolderEncrypted = "";

    /**
     * Recreated on every successful list load and bound to the new mSharedFoldersList.
     */
    private SharedFoldersListItemAdapter mSharedFoldersListItemAdapter = null;
    /**
     * Runs the queued LoadShareInfoTask runnables. init() is called in onViewCreated, deinit() is
     * called in onDestroy and before a delete, and a successful delete calls deinit() then init()
     * before reloading.
     */
    private AsyncLoadSharedFolderInfoManager mAsyncLoadSharedFolderInfoManager = new AsyncLoadSharedFolderInfoManager(getActivity());

    /**
     * These action codes are matched against the actiontype that SharedFoldersListItem passes to
     * ItemActionNotifyListener.
     */
    private static final int ACTION_PROPERTY          = 7;
    private static final int ACTION_ACCESS_PERMISSONS = 8;
    private static final int ACTION_REFRESH           = 9;
    private static final int ACTION_LOCK_UNLOCK       = 10;
    private static final int ACTION_DELETE_SHARED_FOLDER = 5;
    /**
     * Values of a row's "encrypted" field. "1" opens the password dialog for unlocking and "2"
     * opens the lock confirmation. Any other value opens no dialog.
     */
    private static final String SHARED_FOLDER_ENCRYPTED_STATUS_LOCK = "1";
    private static final String SHARED_FOLDER_ENCRYPTED_STATUS_UNLOCK="2";
    
    /**
     * The "also delete" checkbox in the delete dialog. Its state sets
     * DeleteShareFolderSymbolicLink: checked gives 0 and unchecked gives 1.
     */
    private CheckBox checkBoxDeleteSharedFolderSubItem;

    /**
     * Request context passed to deleteShareFolder. It is reset to a single folder name on each
     * delete, and its symbolic-link flag carries the checkbox choice.
     */
    private HTTPRequestConfigDataStructure.DeleteShareFolderCTX mDeleteShareFolderCTX;

    private Dashboard mActivity = null;
    private Thread mWorkThread = null;
    private static final int REQUESTCODE_EDIT_GROUPUSERS = 0;

    private SwipeRefreshLayout          mSwipeRefresh = null;
    private final static int ACTION_UNLOCK              = 11;
    private final static int ACTION_LOCK                = 11;
   
    /**
	 * Fragment's LifeCycle
	 */
    //**fragment's lifecycle
    public PrivilegesSettingSharedFoldersList() {
        // Built in the constructor so the context exists before onViewCreated writes its defaults
        // and before any delete dialog changes it.
        mDeleteShareFolderCTX = new HTTPRequestConfigDataStructure().getDeleteShareFolderCTXInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (Dashboard)getActivity();
        // Without this call onCreateOptionsMenu is never invoked and the refresh and create items
        // don't appear.
        setHasOptionsMenu(true);
        // getSupportActionBar() can return null, so the title is set inside a try and any
        // exception is only logged.
        try {
            mActivity.getSupportActionBar().setTitle(R.string.str_shared_folders);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // Turns the loading indicator on right away. The first getSharedFoldersList call turns it
        // on again, and its completion path turns it off.
        mActivity.nowLoading(true);
    }

    private View mRootView;
    private ManagerAPI mManagerAPI = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView               = inflater.inflate(R.layout.layout_privileges_setting_shared_folder_list, container,false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPrivilegesSettingSharedFolders_root = (RelativeLayout) view.findViewById(R.id.privileges_setting_user_groups_root);
        mListViewSharedFoldersList = (ListView)view.findViewById(R.id.listView_SharedFoldersList);
        mSwipeRefresh =(SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_sharedfolderlist);
        ResourceMonitor.setSwipeRefreshLayoutColor(mSwipeRefresh);
        // A swipe calls getSharedFoldersList with init false. This bypasses the isRefreshing
        // guard, which is true during a swipe, and skips the blocking indicator, so the swipe
        // spinner alone shows progress.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        	@Override
        	public void onRefresh() {
        		getSharedFoldersList(false,TYPE_LOCAL);
        	}
    	});
        // Started before the first fetch so the per-row info tasks queued after the list loads
        // have a running manager.
        mAsyncLoadSharedFolderInfoManager.init();
        // Must run before getSharedFoldersList, because the worker thread calls mManagerAPI.
        mManagerAPI = new ManagerAPI(mActivity, Dashboard.mSession.getServer());
        getSharedFoldersList(TYPE_LOCAL);
        // Default delete options: no folders yet, and symbolic-link flag 1, which matches an
        // unchecked checkbox.
        if (mDeleteShareFolderCTX != null) {
            mDeleteShareFolderCTX.DeleteShareFolderCount = 0;
            mDeleteShareFolderCTX.DeleteShareFolderSymbolicLink = 1;
        }
    }
    
    @Override
    public void onResume() {
    	DebugLog.log("onResume()");
        super.onResume();
        // Reapplied on every resume because the action bar belongs to the host activity shared
        // with other screens.
        try {
        	mActivity.getSupportActionBar().setTitle(R.string.str_shared_folders);
        } catch (Exception e) {
        	DebugLog.log(e);
        }
    }
    
    @Override
    public void onDestroy() {
    	DebugLog.log("onDestroy()");
    	super.onDestroy();
    	// Shuts down the background info loader together with the fragment.
    	if (mAsyncLoadSharedFolderInfoManager != null) {
    		mAsyncLoadSharedFolderInfoManager.deinit();
    	}
    }
    
    private void showLoadingDialog(){
        mActivity.nowLoading(true);
    }

    /**
     * Also stops the swipe spinner, so any completion path clears both progress indicators with
     * one call.
     */
    private void dismissLoadingDialog(){
        mActivity.nowLoading(false);
        if(mSwipeRefresh!=null) {
        	mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * get shared folders list (can access)
     * @param typeMode
     */
    private void getSharedFoldersList(int typeMode){
        // Programmatic and menu reloads use init true, which shows the blocking indicator and is
        // skipped while a swipe refresh is still spinning.
        getSharedFoldersList(true, typeMode);
    }
    
    private void getSharedFoldersList(boolean init, int typeMode){
        // The fetch runs only when PrivilegesSettingList reports the shared-folder page. With init
        // true it also needs the swipe spinner to be idle. Example: a menu refresh during a swipe
        // has init true and isRefreshing true, so it does nothing; the swipe itself has init false
        // and passes.
        if((init==false || mSwipeRefresh==null || mSwipeRefresh.isRefreshing()==false) && PrivilegesSettingList.mListType== PrivilegesSettingList.PAGE_SHARED_FOLDER_LIST){
        	if (init) {
	            // Posted to the UI thread because callers such as ItemActionResultEventListener
	            // may be running on a background thread.
	            mActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    showLoadingDialog();
	                }
	            });
        	}

            switch (typeMode) {
                case TYPE_LOCAL:
                    // The list request runs on a new thread so the UI thread isn't blocked. The
                    // listener below then posts every view change back to the UI thread.
                    mWorkThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mManagerAPI.getShareFolderList(Dashboard.mSession, new ResultEventListener() {
                                    @Override
                                    public void executeFinished(int resultCode, HashMap<String, Object> result) {
                                        if (resultCode == ResultController.EVENT_OK) {
                                            if (result != null) {
                                                HashMap<String,Object>[] sharedFoldersListArray = (HashMap<String,Object>[])result.get("share");
                                                // The row count comes from "shareCount", not from
                                                // the array's length, and a negative count becomes
                                                // 0. The loop indexes the array up to count, so
                                                // count must not exceed the array length. Example:
                                                // "3" with three maps gives three rows; "-1" gives
                                                // none.
                                                int count = Integer.parseInt(result.get("shareCount").toString());
                                                if(count<0){
                                                    count = 0;
                                                }
                                                // New lists are built on each load, so an adapter
                                                // from an earlier load keeps its old data until it
                                                // is replaced below.
                                                mSharedFoldersList = new ArrayList<HashMap<String, Object>>();
                                                mSharedFoldersNameList = new ArrayList<String>();
                                                // A missing "share" array leaves both lists empty
                                                // and the adapter shows no rows.
                                                if(sharedFoldersListArray!=null) {
                                                    for(int i = 0; i < count; i++){
                                                        mSharedFoldersList.add(sharedFoldersListArray[i]);
                                                        mSharedFoldersNameList.add((String)sharedFoldersListArray[i].get("shareName"));
                                                    }
                                                }

                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    	if(mActivity!=null){
                                                            mSharedFoldersListItemAdapter = new SharedFoldersListItemAdapter(mActivity, mSharedFoldersList, new ItemActionNotifyListener());
                                                            mListViewSharedFoldersList.setLongClickable(false);
                                                            mListViewSharedFoldersList.setAdapter(mSharedFoldersListItemAdapter);
                                                            mListViewSharedFoldersList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                                    	    // Queued only after the adapter is set, because the
                                                    	    // info listeners call notifyDataSetChanged on it.
                                                    	    getSharedFolderInfo();
                                                    	}
                                                        // Runs even if mActivity is null, so the indicators
                                                        // are cleared in every success case.
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                            } else {
                                                // An EVENT_OK with a null result is handled like a
                                                // failed request: indicators off and the retry/exit
                                                // dialog.
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        if (mSwipeRefresh!=null) {
                                                        	mSwipeRefresh.setRefreshing(false);
                                                        }
                                                        connectFailDialog();
                                                    }
                                                });
                                            }
                                        }else{
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    if (mSwipeRefresh!=null) {
                                                    	mSwipeRefresh.setRefreshing(false);
                                                    }
                                                    connectFailDialog();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                DebugLog.log(e);
                                // An exception thrown while sending the request only clears the
                                // indicators; no connection dialog appears on this path.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        if (mSwipeRefresh!=null) {
                                        	mSwipeRefresh.setRefreshing(false);
                                        }
                                    }
                                });
                            }

                            return;

                        }
                    });
                    try
                    {
                        mWorkThread.start();
                    }
                    catch(Exception e)
                    {
                        DebugLog.log(e);
                    }
                    break;
            }
        }
    }

	 /**
	  * Refreshes one folder, identified by name, for the row's refresh action; it runs on the
	  * thread started in ItemActionNotifyListener. Two requests are sent, getShareInfo for size
	  * and counts and getShareFolderProperty for the volume label. Each result is matched to a row
	  * by shareName rather than by position, and the adapter is then notified. The encrypted field
	  * isn't updated on this path.
	  */
	 private void refreshSharedFolderInfo(final String foldername) {
	        ResultControllerSingleton.getResultController(getActivity());
	        try {
	        	mManagerAPI.getShareInfo(Dashboard.mSession, new ResultEventListener() {
	                  @Override
	                  public void executeFinished(int resultCode, HashMap<String, Object> result) {
	                      if (resultCode == ResultController.EVENT_OK) {
	                          if (result != null) {
	                        	  HashMap<String,Object> hash = (HashMap<String,Object>)result.get("share");  
	                        	  final String share_name = hash.get("shareName").toString();
	                        	  // The display size joins the number and its unit, e.g. uSize
	                        	  // "12.5" and unit "GB" give "12.5 GB"; unit is also stored
	                        	  // separately.
	                        	  final String usize = hash.get("uSize").toString() + " " + hash.get("unit").toString();
	                        	  final String dcnt = hash.get("dCnt").toString();
	                        	  final String fcnt = hash.get("fCnt").toString();
	                        	  final String unit = hash.get("unit").toString();
	                        	  mActivity.runOnUiThread(new Runnable() {
	 								 @Override
	 								 public void run() {
	 									 // If no row has this shareName, entry remains a new
	 									 // detached map, so the puts below change nothing that is
	 									 // displayed.
	 									 HashMap<String,Object> entry = new HashMap<String,Object>();
	 									  for(int i=0;i<mSharedFoldersList.size();i++) {
	 										  if(share_name.equals(mSharedFoldersList.get(i).get("shareName").toString())) {
	 											  entry =  mSharedFoldersList.get(i);  
	 											  break;
	 										  }
	 									  }
	 									  if(entry!=null && mSharedFoldersListItemAdapter!=null) {
		 									  entry.put("uSize",usize); 
		 	                                  entry.put("dCnt",dcnt); 
		 	                                  entry.put("fCnt",fcnt); 
		 	                                  entry.put("unit",unit); 
		 	                                  mSharedFoldersListItemAdapter.notifyDataSetChanged();
		 									 }
	 								 }
							  });
	                        	  
	                          }
	                      }else{
	                    	  mActivity.runOnUiThread(new Runnable() {
	    	                      @Override
	    	                      public void run() {
	    	    					     connectFailDialog();
	    	                      }
	    	                  });
	                      }
	                  }
	              }, foldername);
			
	        }catch (Exception e) {
		         e.printStackTrace();
		      }
	        try {
	        	mManagerAPI.getShareFolderProperty(Dashboard.mSession, new ResultEventListener(){
	                 @Override
	                 public void executeFinished(int resultCode, HashMap<String, Object> result) {
	                     if (resultCode == ResultController.EVENT_OK) {
	                         if (result != null) {
	                        	 HashMap map2 = (HashMap)  result.get("volumeList");
	                        	 final HashMap<String,Object> shareProperty = (HashMap<String,Object>)result.get("shareProperty");
	                        	 DebugLog.log("shareProperty = ");
	                             // selectedVol identifies the share's volume and is matched
	                             // against each volumeValue in the volumeList held inside
	                             // shareProperty.
	                             final String selectedVol = (String)shareProperty.get("selectedVol");
	                             mActivity.runOnUiThread(new Runnable() {
									 @Override
									 public void run() {
										 HashMap<String,Object>[] volumeList =(HashMap<String,Object>[])shareProperty.get("volumeList");
										 String volumeStat = "";
			                             String volumeDisks = "";
			                             String volumeLabel = "";
										 // If several volumes match, the last one wins; with no
										 // match, stat, disks and label all stay empty strings.
										 for(int i=0;i<volumeList.length;i++) {
	                                    	 String volumeValue = (String)volumeList[i].get("volumeValue");
	                                    	 DebugLog.log("volumeValue = "+volumeValue);
	                                    	 if(volumeValue.equals(selectedVol)) {
	                                    		 volumeStat = (String)volumeList[i].get("volumeStat");
	    		                            	 volumeDisks = (String)volumeList[i].get("volumeDisks");
	    		                            	 volumeLabel = (String)volumeList[i].get("volumeLabel");
	                                    	 }
	                                     }
										 HashMap<String,Object> entry = new HashMap<String,Object>();
										 for(int i=0;i<mSharedFoldersList.size();i++) {
											  if(foldername.equals(mSharedFoldersList.get(i).get("shareName").toString())) {
												  entry =  mSharedFoldersList.get(i);  
												  break;
											  }
										 }
										 if(entry!=null && mSharedFoldersListItemAdapter!=null ){
	                                      // Values longer than one character are compared as
	                                      // strings against "300", "200" and "100", and every
	                                      // occurrence of "30", "20" or "10" is replaced. Example:
	                                      // "301" gives "eSATADisk1", "205" gives "USBDisk5" and
	                                      // "102" gives "sdw2". Values below "100", such as "05",
	                                      // show the share name instead.
	                                      if(selectedVol.length() > 1){
						                         if(selectedVol.compareTo("300")>= 0){
						                        	 String replaceSelectedVol = selectedVol.replace("30", "eSATADisk");
						                        	 entry.put("selectedVol",replaceSelectedVol);
						                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
						                         }else if(selectedVol.compareTo("200")>= 0){
						                        	 String replaceSelectedVol = selectedVol.replace("20", "USBDisk");
						                        	 entry.put("selectedVol",replaceSelectedVol);
						                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
						                         }else if(selectedVol.compareTo("100")>= 0){
						                        	 String replaceSelectedVol = selectedVol.replace("10", "sdw");
						                        	 entry.put("selectedVol",replaceSelectedVol);
						                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
						                         }else{
						                        	 String othercase = (String)shareProperty.get("shareName");
						                        	 entry.put("selectedVol",othercase);
						                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
						                         }
					                      }else{
					                    	  // Single-character values use the matched volume's
					                    	  // label if it is non-empty, otherwise volumeStat
					                    	  // followed by volumeDisks.
					                    	  if(volumeLabel!=null && volumeLabel.length()>0){
					                    		  entry.put("selectedVol",volumeLabel);
					                    		  mSharedFoldersListItemAdapter.notifyDataSetChanged();
					                    	  }else{
					                    		  entry.put("selectedVol",volumeStat+volumeDisks);
					                    		  mSharedFoldersListItemAdapter.notifyDataSetChanged();
					                    	  }
					                      }
										 }
									   }
								  });
	                             
	                          mActivity.runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
								 }
							 });
	                         }
	                     }else{
	                   	  mActivity.runOnUiThread(new Runnable() {
	   	                       @Override
	   	                       public void run() {
	   	    					   connectFailDialog();
	   	                       }
	   	                  });
	                     }
	                 }
	             }, foldername);
	       }catch (Exception e) {
		         e.printStackTrace();
		     }
	  } 

     /**
      * Stops the info loader before deleting; ItemActionResultEventListener restarts it after a
      * successful delete.
      */
     private void deleteSharedFolder(String foldername) {
         if (mAsyncLoadSharedFolderInfoManager!= null) {
        	 mAsyncLoadSharedFolderInfoManager.deinit();
         }
         // Resets the context to exactly one folder, so count ends at 1. The symbolic-link flag is
         // left as the dialog checkbox last set it.
         mDeleteShareFolderCTX.DeleteShareFolderCount = 0;
         mDeleteShareFolderCTX.DeleteShareFolderList.clear();
         mDeleteShareFolderCTX.DeleteShareFolderList.add(foldername);
         mDeleteShareFolderCTX.DeleteShareFolderCount++;
         DebugLog.log("mDeleteShareFolderCTX = " + mDeleteShareFolderCTX);

         // The request is sent on a new thread with the loading indicator posted to the UI thread.
         // ItemActionResultEventListener handles the outcome.
         new Thread(new Runnable() {
             @Override
             public void run() {
                 try {
                     mActivity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             showLoadingDialog();
                         }
                     });

                     mManagerAPI.deleteShareFolder(Dashboard.mSession, new ItemActionResultEventListener(), mDeleteShareFolderCTX);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }).start();
     }
     
     /**
      * Queues one LoadShareInfoTask per row, passing the row's name and its index. The listeners
      * later write their results back into mSharedFoldersList at that index. The loop holds the
      * list's monitor while it queues.
      */
     public void getSharedFolderInfo() {
         synchronized (mSharedFoldersList) {
             for (int i = 0; i < mSharedFoldersList.size(); i++) {
            	 final int index = i;
                 String foldername = mSharedFoldersList.get(i).get("shareName").toString();
                 mAsyncLoadSharedFolderInfoManager.execute(new LoadShareInfoTask(foldername,index));
             }
         }
     }
     
    /**
     * Handles getShareInfo results for the row at mPosition. Results are dropped if the task has
     * been cancelled. On success it writes the size, counts, unit and encrypted flag into the row;
     * encrypted is what selects the lock or unlock dialog. On failure it blocks for 30 seconds and
     * then queues a new task for the same row, which sends both requests again; this code sets no
     * retry limit.
     */
    class getSharedInfoResultEventListener implements ResultEventListener {
    	private int mPosition;
    	private LoadShareInfoTask mTask;
 		public getSharedInfoResultEventListener(int position, LoadShareInfoTask task) {
 			this.mPosition = position;
    	    this.mTask = task;
 		}
 		@Override
         public void executeFinished(int resultCode, HashMap<String, Object> result) {
 			if (mTask != null && mTask.isCancelled()) {
 				return;
 			}
             if (resultCode == ResultController.EVENT_OK) {
                 HashMap<String, Object> hash = (HashMap<String, Object>) result.get("share");
                 String share_name = hash.get("shareName").toString();
                 // Same size format as the single-folder refresh, e.g. "12.5" and "GB" give "12.5
                 // GB".
                 final String usize = hash.get("uSize").toString() + " " + hash.get("unit").toString();
                 final String dcnt = hash.get("dCnt").toString();
                 final String fcnt = hash.get("fCnt").toString();
                 final String unit = hash.get("unit").toString();
                 final String encrypted = hash.get("encrypted").toString();
                 mActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    	// Looks the row up by index in the current list, so the position must
                    	// still be within that list when this runs.
                    	HashMap<String,Object> entry = mSharedFoldersList.get(mPosition);
                    	if(entry!=null) {
    					    entry.put("uSize",usize); 
                            entry.put("dCnt",dcnt); 
                            entry.put("fCnt",fcnt); 
                            entry.put("unit",unit); 
                            entry.put("encrypted",encrypted); 
	                        mSharedFoldersListItemAdapter.notifyDataSetChanged();
                    	}
                     }
                 });
                 DebugLog.log("hash = " + hash);
             } else {
 				try {
 					// The 30-second wait (30 * 1000 ms) blocks whichever thread delivered this
 					// callback before the row is queued again.
 					Thread.sleep(30 * 1000);
 					String foldername = mSharedFoldersList.get(mPosition).get("shareName").toString();
 		        	
 					mAsyncLoadSharedFolderInfoManager.execute(new LoadShareInfoTask(foldername, mPosition));
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				}
             }
         }
         private Runnable sharedInfoRunnable = new Runnable() {
 			@Override
 			public void run() {
 				String foldername = mSharedFoldersList.get(mPosition).get("shareName").toString();
				mAsyncLoadSharedFolderInfoManager.execute(new LoadShareInfoTask(foldername, mPosition));
 			}
 		};
    }

    /**
     * Handles getShareFolderProperty results for the row at mPosition, using the same cancellation
     * check and the same 30-second requeue on failure as the info listener. The volume label is
     * derived with the same rules as refreshSharedFolderInfo. The row is updated by index rather
     * than by name.
     */
    class getSharedVolumeResultEventListener implements ResultEventListener {
    	private int mPosition;
    	private LoadShareInfoTask mTask;
		public getSharedVolumeResultEventListener(int position, LoadShareInfoTask task) {
			this.mPosition = position;
			this.mTask = task;
		}
		@Override
	    public void executeFinished(int resultCode, HashMap<String, Object> result) {
			if (mTask != null && mTask.isCancelled()) {
 				return;
 			}
	        if (resultCode == ResultController.EVENT_OK) {
                HashMap map2 = (HashMap)  result.get("volumeList");
                final HashMap<String,Object> shareProperty = (HashMap<String,Object>)result.get("shareProperty");
                DebugLog.log("shareProperty = ");
                final String selectedVol = (String)shareProperty.get("selectedVol");
                mActivity.runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 HashMap<String,Object>[] volumeList =(HashMap<String,Object>[])shareProperty.get("volumeList");
						 String volumeStat = "";
                         String volumeDisks = "";
                         String volumeLabel = "";
                         // A null volumeList leaves the row's selectedVol unchanged.
                         if(volumeList!=null) {
	                         for(int i=0;i<volumeList.length;i++) {
	                        	 String volumeValue = (String)volumeList[i].get("volumeValue");
	                        	 DebugLog.log("volumeValue = "+volumeValue);
	                        	 if(volumeValue.equals(selectedVol)) {
	                        		 volumeStat = (String)volumeList[i].get("volumeStat");
		                             volumeDisks = (String)volumeList[i].get("volumeDisks");
		                             volumeLabel = (String)volumeList[i].get("volumeLabel");
	                        	 }
	                         }
	                         HashMap<String,Object> entry = mSharedFoldersList.get(mPosition);
							 if(entry!=null){
                             // Same labelling rules as the single-folder refresh: for example
                             // "301" becomes "eSATADisk1", "102" becomes "sdw2", and
                             // single-character values fall back to the volume label or stat plus
                             // disks.
                             if(selectedVol.length() > 1){
		                         if(selectedVol.compareTo("300")>= 0){
		                        	 String replaceSelectedVol = selectedVol.replace("30", "eSATADisk");
		                        	 entry.put("selectedVol",replaceSelectedVol);
		                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
		                         }else if(selectedVol.compareTo("200")>= 0){
		                        	 String replaceSelectedVol = selectedVol.replace("20", "USBDisk");
		                        	 entry.put("selectedVol",replaceSelectedVol);
		                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
		                         }else if(selectedVol.compareTo("100")>= 0){
		                        	 String replaceSelectedVol = selectedVol.replace("10", "sdw");
		                        	 entry.put("selectedVol",replaceSelectedVol);
		                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
		                         }else{
		                        	 String othercase = (String)shareProperty.get("shareName");
		                        	 entry.put("selectedVol",othercase);
		                        	 mSharedFoldersListItemAdapter.notifyDataSetChanged();
		                         }
	                         }else{
	                        	 if(volumeLabel!=null && volumeLabel.length()>0){
	                        		 entry.put("selectedVol",volumeLabel);
	                        		 mSharedFoldersListItemAdapter.notifyDataSetChanged();
	                        	 }else{
	                        		 entry.put("selectedVol",volumeStat+volumeDisks);
	                        		 mSharedFoldersListItemAdapter.notifyDataSetChanged();
	                        	 }
	                         }
							 }
                         }
					 }
				});
			} else {
				try {
					// Blocks the callback thread for 30 seconds, then re-queues the row; the new
					// task sends both requests again.
					Thread.sleep(30 * 1000);
					String foldername = mSharedFoldersList.get(mPosition).get("shareName").toString();
		        	
					mAsyncLoadSharedFolderInfoManager.execute(new LoadShareInfoTask(foldername, mPosition));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		private Runnable sharedVolumeRunnable = new Runnable() {
			@Override
			public void run() {
				String foldername = mSharedFoldersList.get(mPosition).get("shareName").toString();
				mAsyncLoadSharedFolderInfoManager.execute(new LoadShareInfoTask(foldername, mPosition));
			}
		};
	}
    
    /**
     * One unit of background work for a single row, executed by mAsyncLoadSharedFolderInfoManager.
     * Both listeners it creates hold a reference to it and check isCancelled before applying their
     * results.
     */
    class LoadShareInfoTask  implements Runnable {
    	private String mFoldername;
    	private int mPosition;
    	private boolean mCancel = false;
    	public LoadShareInfoTask(String foldername, int position) {
    		mFoldername = foldername;
    		mPosition = position;
    	}
    	
    	public void cancel() {
    		mCancel = true;
    	}
    	
    	public boolean isCancelled() {
    		return mCancel;
    	}
    	
    	@Override
		public void run() {
			 try {
                 // The two requests are sent back to back, and each has its own listener. Their
                 // results arrive independently, and each updates only its own keys in the row.
                 mManagerAPI.getShareInfo(Dashboard.mSession, new getSharedInfoResultEventListener(mPosition, this), mFoldername);
                 mManagerAPI.getShareFolderProperty(Dashboard.mSession, new getSharedVolumeResultEventListener(mPosition, this), mFoldername);
             } catch (Exception e) {
                 e.printStackTrace();
             }
    	}
    }

    /**
     * Receives the result of deleteShareFolder. On success it clears the indicator, restarts the
     * info loader and reloads the list. On failure it shows the connection dialog.
     */
    class ItemActionResultEventListener implements ResultEventListener{
        @Override
        public void executeFinished(int resultCode, HashMap<String, Object> result) {
            if (resultCode == ResultController.EVENT_OK) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
                mAsyncLoadSharedFolderInfoManager.deinit();
                // Restarting the loader leaves a running manager ready for the tasks queued once
                // the new list has loaded.
                mAsyncLoadSharedFolderInfoManager.init();
                // This overload passes init true, so the reload is skipped if the swipe spinner is
                // still showing.
                getSharedFoldersList(TYPE_LOCAL);
            }else{
            	// On failure the list is not reloaded, so the deleted row stays visible until the
            	// next refresh.
            	mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       dismissLoadingDialog();
                       connectFailDialog();
                    }
                });
            }
        }
    }

    /**
     * Receives row actions from SharedFoldersListItem together with the row's data map. It first
     * records the row's name and encrypted value, then dispatches on the action code; unknown
     * codes do nothing beyond that.
     */
    class ItemActionNotifyListener implements SharedFoldersListItem.ActionNotifyListener {
        @Override
        public void actionExecuted(final int actiontype, int position, HashMap<String, Object> fileData) {
            actionSharedFolderName = (String)fileData.get("shareName");
            actionSharedFolderEncrypted = (String)fileData.get("encrypted");
            Bundle bundle = new Bundle();
            switch (actiontype) {
                // The property screen receives the share name and the action code.
                case ACTION_PROPERTY:
                    bundle.putString("shareName",actionSharedFolderName);
                    bundle.putInt("actiontype", actiontype);
                    mActivity.onChangeSharedFolderProperty(bundle);

                    break;
                case ACTION_ACCESS_PERMISSONS:
                	 bundle.putString("shareName",actionSharedFolderName);                	 
                	 // The permissions screen receives the share name and an empty type string.
                	 mActivity.onChangePrivilegesSettingSharedFolderAccessPermission(bundle,"");
                     break;

                // Only builds the confirmation dialog. Nothing is deleted until OK is pressed, and
                // Cancel just dismisses.
                case ACTION_DELETE_SHARED_FOLDER:
                    mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                            	// The theme wrapper gives the dialog an AppCompat light style
                            	// whatever the host theme is.
                            	AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, com.zendavel.qtshttp.R.style.Theme_AppCompat_Light));
                                View contentView = View.inflate(mActivity, R.layout.widget_privileges_setting_delete_shared_folder_dialog, null);
                                builder.setView(contentView);
                                builder.setCancelable(true);
                                TextView dialogTitle = (TextView)contentView.findViewById(R.id.textview_delete_shared_folder_title);
                                // The title is the localized prompt, the folder name and " ?".
                                String title = getResources().getString(R.string.str_privilege_setting_delete_title_shared_folder) + " " +actionSharedFolderName + " ?";
                                dialogTitle.setText(title);
                                checkBoxDeleteSharedFolderSubItem = (CheckBox)contentView.findViewById(R.id.checkbox_also_delete_homefolder_and_data);
                                checkBoxDeleteSharedFolderSubItem.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // Writes straight into the shared delete context, so the
                                        // choice made here is what deleteSharedFolder sends.
                                        if (checkBoxDeleteSharedFolderSubItem.isChecked()) {
                                            mDeleteShareFolderCTX.DeleteShareFolderSymbolicLink = 0;
                                        } else {
                                            mDeleteShareFolderCTX.DeleteShareFolderSymbolicLink = 1;
                                        }
                                    }
                                });

                                builder.setPositiveButton(mActivity.getResources().getString(com.zendavel.qtshttp.R.string.qbu_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    	// Reads actionSharedFolderName at click time, which is the
                                    	// row whose delete action opened the dialog unless another
                                    	// action has happened since.
                                    	deleteSharedFolder(actionSharedFolderName);
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton(mActivity.getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            catch (Exception e)
                            {
                                DebugLog.log(e);
                            }
                        }
                    });
                    break;
                case ACTION_REFRESH:
                	// Runs on a new thread because refreshSharedFolderInfo sends network requests;
                	// its listeners post their view updates to the UI thread.
                	new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSharedFolderInfo(actionSharedFolderName);
                        }
                    }).start();
                    break;
                case ACTION_LOCK_UNLOCK:
                	mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                			// A locked folder ("1") opens a password dialog that can't be
                			// dismissed by tapping outside it. Apply closes the dialog and sends
                			// the typed password to unlockFolder on a new thread.
                			if(actionSharedFolderEncrypted.equals(SHARED_FOLDER_ENCRYPTED_STATUS_LOCK)){
             	      		   final Dialog dialog = new Dialog(mActivity);
                 			   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 			   dialog.setContentView(R.layout.unlock_folder_input_password_dialog);
                 			   dialog.setCancelable(false);
                 			   final EditText unlockPassword = (EditText)dialog.findViewById(R.id.edittext_unlock_folder_password);
                 			   Button cancelButton =(Button)dialog.findViewById(R.id.btn_input_password_cancel);
                 			   Button applyButton =(Button)dialog.findViewById(R.id.btn_input_password_apply);
                 			   cancelButton.setOnClickListener(new Button.OnClickListener(){
    	            	   			   	 @Override
    	            	   			   	 public void onClick(View v) {
    	            	   			   	           dialog.dismiss();
    	            	   			   	 }
	            	   			   });
                 			   applyButton.setOnClickListener(new Button.OnClickListener(){
                 				      @Override
                 				      public void onClick(View v) {
                 				    	  final String password =unlockPassword.getText().toString();
    	            	   			   	  dialog.dismiss();
    	            	   			   	  new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                            	    showLoadingDialog();
    	                                            unlockFolder(actionSharedFolderName,password);
                                                }
    	            	   			    	  }).start();
                 				      }
                 			   });
                 			   dialog.show();      
                	   }else if(actionSharedFolderEncrypted.equals(SHARED_FOLDER_ENCRYPTED_STATUS_UNLOCK)){
                		   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	   			   builder.setMessage(R.string.folder_lock_message);
        	   			   builder.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
        	   			        public void onClick(DialogInterface dialog, int id) {
        	   			               dialog.cancel(); 
        	   			               new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                            	    showLoadingDialog();
                                            	    lockFolder(actionSharedFolderName);
                                                }
   	            	   			    	  }).start();
        	   			        }
        	   			   });
        	   			   builder.setNegativeButton(com.zendavel.qtshttp.R.string.cancel, new DialogInterface.OnClickListener() {
        	   			        public void onClick(DialogInterface dialog, int id) {
        	   			               dialog.cancel(); 
        	   			        }
        	   			   });
        	   			   builder.create().show();
                	   }
            	    }
            	});
            }
        }
    }

    /**
     * Posts to the UI thread and shows the dialog only while the fragment is attached and the host
     * isn't finishing. Retry runs a full reload with init true. Exit opens Login with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the Dashboard.
     */
    private void connectFailDialog(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null && !mActivity.isFinishing()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.str_connection_fail);
                    builder.setPositiveButton(R.string.str_retry,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                    getSharedFoldersList(TYPE_LOCAL);
                                }
                            });
                    builder.setNegativeButton(
                            R.string.str_exit,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears any items already in the menu before adding this fragment's items, so only its
        // actions show.
        menu.clear();
        inflater.inflate(R.menu.action_menu_privilege_setting_share_folder_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bReturn = true;
        // Refresh uses the init-true reload. Cancel is consumed without doing anything. Create
        // opens the folder-create screen, and unhandled items go to the superclass.
        switch (item.getItemId()) {
            case R.id.refresh:
                getSharedFoldersList(TYPE_LOCAL);
                break;
            case R.id.cancel:
            	break;
            case R.id.create_sharedfolder:
                //create a sharedfolder
            	Bundle bundle = new Bundle();
                // The name list is included only when it is non-empty, so the create screen
                // receives an empty bundle before the first load or when no shares exist.
                if(mSharedFoldersNameList!=null && mSharedFoldersNameList.size()>0){
                	bundle.putStringArrayList("shared_folder_check_list", mSharedFoldersNameList);
                }
            	mActivity.onChangeFolderCreate(bundle,0);
            	break;
            default:
                bReturn = super.onOptionsItemSelected(item);
        }

        return bReturn;
    }
    
    /**
     * Called from a worker thread after the lock confirmation. An OK result code with a non-null
     * result clears the indicator and reloads the list so the row's state is refetched. Every
     * other outcome shows the connection dialog.
     */
    private void lockFolder(final String folderName){
    	ResultControllerSingleton.getResultController(getActivity());
		try {
			mManagerAPI.lockSharedFolder(Dashboard.mSession , new ResultEventListener(){
				@Override
				public void executeFinished(int resultCode, HashMap<String, Object> resultsMap) {
					if (resultCode == ResultController.EVENT_OK ) {
						 if (resultsMap != null ) {
						     mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        // Runs on the UI thread with init true, so the reload is
                                        // skipped if the swipe spinner is still showing.
                                        getSharedFoldersList(TYPE_LOCAL);
                                    }
                            });
						  }else{
							  mActivity.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                     dismissLoadingDialog();
                                     connectFailDialog();
                                  }
                              });
					      }
					}else{
						mActivity.runOnUiThread(new Runnable() {
		                         @Override
		                         public void run() {
		                        	 dismissLoadingDialog();
                                     connectFailDialog();
		                        }
		                 });	
			        }	
			}
				
		}, folderName);
		} catch (Exception e) {
	        DebugLog.log(e);
	   }
    }
    
    /**
     * Called from a worker thread with the password typed in the dialog; a null password sends no
     * request. A "result" of "0" reloads the list. Any other value shows the unlock-failed
     * message. A failed request or a null result shows the connection dialog instead.
     */
    private void unlockFolder(final String folderName , final String password) {
    	DebugLog.log("folderName = "+folderName);
    	if(password!=null){
    		ResultControllerSingleton.getResultController(getActivity());
			try {
				mManagerAPI.unlockSharedFolder(Dashboard.mSession , new ResultEventListener(){
					@Override
					public void executeFinished(int resultCode, HashMap<String, Object> resultsMap) {
						if (resultCode == ResultController.EVENT_OK ) {
							 if (resultsMap != null ) {
								 final String result = (String) resultsMap.get("result");
								 // Only "0" is treated as a successful unlock; a non-zero value
								 // means the request went through but the server refused the
								 // unlock.
								 if(result.equals("0")){
								    mActivity.runOnUiThread(new Runnable() {
	                                     @Override
	                                     public void run() {
	                                        dismissLoadingDialog();
	                                        getSharedFoldersList(TYPE_LOCAL);
	                                     }
	                                });
								 }else{
									 mActivity.runOnUiThread(new Runnable() {
		                                     @Override
		                                     public void run() {
		                                        dismissLoadingDialog();
		                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				         		                builder.setMessage(R.string.unlock_failed);
				        	                    builder.setPositiveButton(com.zendavel.qtshttp.R.string.qbu_ok, new DialogInterface.OnClickListener() {
		  			    	                           public void onClick(DialogInterface dialog, int id) {
		  			    	                                  dialog.dismiss();
		  			    		                          }
				         		                });
				        	                    builder.create().show();
		                                      }
		                                 });
								 }
							 }else{
								 mActivity.runOnUiThread(new Runnable() {
									 @Override
		                             public void run() {
										 dismissLoadingDialog();
										 connectFailDialog(); 
								     }
								});
						     }
						}else{
							mActivity.runOnUiThread(new Runnable() {
								@Override
		                        public void run() {
									dismissLoadingDialog();
									connectFailDialog();
								}
							});
			            }
						     
				}
					
			}, folderName, password);
			} catch (Exception e) {
		        DebugLog.log(e);
		   }
    	}	
    }
}
