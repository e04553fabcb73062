/*
 * Adapter listing RTRR hosts, where each row is a BackupStatusRTRRHostItem showing the jobs whose
 * job_server equals that host's host_addr. It keeps two lists: hosts, with null entries dropped,
 * and jobs. The constructors fill them, setViewList appends to them, and the two setters each
 * replace one list and notify. getView inflates a new host row on every call, collects that host's
 * jobs, and hides the row when there are none. The host-enable and task-action listeners given to
 * the four-argument constructor are passed to every visible row.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStatusRTRRHostListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Host maps, with null entries skipped every time this list is filled.
	 */
	private ArrayList<HashMap<String, Object>> backupstatusrtrrhostlist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Job maps, copied exactly as given with no null filter.
	 */
	private ArrayList<HashMap<String, Object>> backupstatusrtrrjoblist = new ArrayList<HashMap<String, Object>>();
	private BackupStatusRTRRHostItem.RTRRHostEnableNotifyListener rtrrhostenablenotifylistener;
	private BackupStatusRTRRJobItem.RTRRTaskActionNotifyListener rtrrtaskactionnotifylistener;
	
	public BackupStatusRTRRHostListAdapter(Context context) {
		this.context = context;
	}

	public BackupStatusRTRRHostListAdapter(Context Context ,HashMap<String, Object>[] array_backupstatusrtrrhostlist, 
			HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		this(Context);
		// Both arrays must be non-null, or neither list is filled.
		if(array_backupstatusrtrrhostlist != null && array_backupstatusrtrrjoblist != null){
			for(HashMap<String, Object> backupstatusrtrrhostitem : array_backupstatusrtrrhostlist){
				if(backupstatusrtrrhostitem != null){
					backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
				}
			}
			for(HashMap<String, Object>backupstatusrtrrjobitem : array_backupstatusrtrrjoblist){
				backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
			}
		}
	}
	
	public BackupStatusRTRRHostListAdapter(Context Context ,HashMap<String, Object>[] array_backupstatusrtrrhostlist, 
			HashMap<String, Object>[] array_backupstatusrtrrjoblist, 
			final BackupStatusRTRRHostItem.RTRRHostEnableNotifyListener listener, 
			final BackupStatusRTRRJobItem.RTRRTaskActionNotifyListener tasklistener) {
		this(Context, array_backupstatusrtrrhostlist, array_backupstatusrtrrjoblist);
		rtrrtaskactionnotifylistener = tasklistener;
		rtrrhostenablenotifylistener = listener;
	}
	
	/**
	 * Appends to the current lists, unlike the setters which clear first, and does not call
	 * notifyDataSetChanged itself.
	 */
	public void setViewList(HashMap<String,Object>[] array_backupstatusrtrrhostlist, HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		if(array_backupstatusrtrrhostlist != null && array_backupstatusrtrrjoblist != null){
			for(HashMap<String, Object> backupstatusrtrrhostitem : array_backupstatusrtrrhostlist){
				if(backupstatusrtrrhostitem != null){
					backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
				}
			}
			for(HashMap<String, Object>backupstatusrtrrjobitem : array_backupstatusrtrrjoblist){
				backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
			}
		}
	}
	
	public ArrayList<HashMap<String, Object>> getHostList(){
		return backupstatusrtrrhostlist;
	}
	
	public ArrayList<HashMap<String, Object>> getJobList(){
		return backupstatusrtrrjoblist;
	}
	
	@Override
	public int getCount() {
		// With no jobs the list shows zero rows even if hosts exist. For example, 3 hosts and 0
		// jobs give 0 rows, while 3 hosts and 1 job give 3 rows, of which hosts without jobs are
		// hidden.
		return backupstatusrtrrjoblist.size() > 0?backupstatusrtrrhostlist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return backupstatusrtrrhostlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> taskdata = backupstatusrtrrhostlist.get(position);

		// A new row is inflated on every call and convertView is ignored, so the host item's
		// one-time adapter setup in setData always starts fresh.
		BackupStatusRTRRHostItem item = (BackupStatusRTRRHostItem) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_backupstatusrtrrhostitem, null, false);
		
		// collect the jobs that belong to this host
		ArrayList<HashMap<String, Object>> joblist = new ArrayList<HashMap<String, Object>>();
		
		// Scans all jobs for each host, matching job_server to host_addr by string equality. For
		// example, jobs on hostA, hostB and hostA give the hostA row two jobs.
		for(HashMap<String, Object> backupstatusrtrrjobitem : backupstatusrtrrjoblist){
			String job_server = (String)backupstatusrtrrjobitem.get("job_server");
			String host_addr = (String)taskdata.get("host_addr");
			
			if(job_server.equals(host_addr)){
				joblist.add(backupstatusrtrrjobitem);
			}
		}
		
		// The host item's setData takes an array, so the matches are copied into one of the same
		// size.
		HashMap<String, Object> array_joblist[] = new HashMap[joblist.size()];
		
		for(int i = 0 ; i < joblist.size(); i++){
			array_joblist[i] = joblist.get(i);
		}
		
		// Hosts without jobs still count as rows but are GONE. The listener is set before setData
		// so the row's init registers its toggle callback.
		if(joblist.size() > 0){
			item.setVisibility(View.VISIBLE);
			item.setRTRRHostEnableNotifyListener(rtrrhostenablenotifylistener);
			item.setData(context, taskdata, array_joblist, rtrrtaskactionnotifylistener);
		}else{
			item.setVisibility(View.GONE);
		}
		return item;
	}
	
	/**
	 * A null array leaves the host list unchanged and skips the notify.
	 */
	public void setBackupstatusrtrrhostlist(HashMap<String, Object>[] array_backupstatusrtrrhostlist){
		if(array_backupstatusrtrrhostlist != null){
			backupstatusrtrrhostlist.clear();
			
			for(HashMap<String, Object> backupstatusrtrrhostitem : array_backupstatusrtrrhostlist){
				if(backupstatusrtrrhostitem != null){
					backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	public void setBackupstatusrtrrjoblist(HashMap<String, Object>[] array_backupstatusrtrrjoblist){
		if(array_backupstatusrtrrjoblist != null){
			backupstatusrtrrjoblist.clear();
			
			for(HashMap<String, Object>backupstatusrtrrjobitem : array_backupstatusrtrrjoblist){
				backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
			}
			
			notifyDataSetChanged();
		}
	}
}
