/*
 * Runs shared-folder info loading tasks on a fixed pool of three worker threads. Callers must call
 * init before execute, since the pool is created there. deinit clears the pending list, interrupts
 * running tasks through shutdownNow and drops the pool reference. A task the pool rejects is
 * stored in pendingTaskList, and nothing in this class resubmits it.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.content.Context;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncLoadSharedFolderInfoManager {
	private static final int DEFAULT_THREAD_POOL_SIZE = 3;
	private static final int MAX_THREAD_POOL_SIZE = 10;
	private static final int KEEP_ALIVE_TIME = 10000;
	
	private ThreadPoolExecutor mAsyncLoadSharedFolderInfoThreadPool;
	private ArrayList<PrivilegesSettingSharedFoldersList.LoadShareInfoTask> pendingTaskList = new ArrayList<PrivilegesSettingSharedFoldersList.LoadShareInfoTask>();
	
	private ResultController mController=null;
	
	public AsyncLoadSharedFolderInfoManager(Context contex)
	{
		mController = ResultControllerSingleton.getResultController(contex);
	}
	
	
	
	public void init(){
		// Creates a new pool on each call and empties the pending list; the cast holds because
		// newFixedThreadPool returns a ThreadPoolExecutor.
		mAsyncLoadSharedFolderInfoThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);
		pendingTaskList.clear();
	}
	
	public void deinit()
	{
		pendingTaskList.clear();
		if(mAsyncLoadSharedFolderInfoThreadPool != null){
			mAsyncLoadSharedFolderInfoThreadPool.shutdownNow();
			mAsyncLoadSharedFolderInfoThreadPool = null;
		}
	}
	
	/**
	 * Before init or after deinit the pool reference is null; the resulting exception lands in the
	 * general catch, which only prints it, so the task is neither run nor queued.
	 */
	public void execute(PrivilegesSettingSharedFoldersList.LoadShareInfoTask task){
		try{
			mAsyncLoadSharedFolderInfoThreadPool.execute(task);
		}catch (RejectedExecutionException re){
			re.printStackTrace();
			pendingTaskList.add(task);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
