/*
 * Supplies one row per host for a list of replication hosts, with each row nesting the jobs that
 * run against that host. Host maps and job maps are kept in two separate lists, filled by the
 * constructors, setViewList or the two setters. getView joins the lists by matching each job's
 * "job_server" to the host's "host_addr", then hands the matching jobs and both listeners to a
 * freshly inflated host row. A host row with no matching jobs is collapsed, and no host rows are
 * counted at all while the job list is empty.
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

public class BackupStationRTRRHostListAdapter extends BaseAdapter {

	/**
	 * Host maps in display order; a row position indexes this list directly, and every method here
	 * that fills it skips null entries.
	 */
	private ArrayList<HashMap<String, Object>> backupstatusrtrrhostlist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Job maps for all hosts together; unlike the host list, null entries are not filtered out
	 * when this list is filled.
	 */
	private ArrayList<HashMap<String, Object>> backupstatusrtrrjoblist = new ArrayList<HashMap<String, Object>>();
	private BackupStationRTRRJobItem.RTRRTaskActionNotifyListener rtrrtaskactionnotifylistener;
	private BackupStationRTRRHostItem.RTRRHostEnableNotifyListener rtrrhostenablenotifylistener;
	private Context context;

	public BackupStationRTRRHostListAdapter(Context context){
		this.context = context;
	}
	
	public BackupStationRTRRHostListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrhostlist,HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		this(context);
		
		// Both arrays must be non-null; otherwise neither is copied and the adapter starts empty.
		if(array_backupstatusrtrrhostlist != null && array_backupstatusrtrrjoblist != null){
			for(HashMap<String, Object> backupstatusrtrrhostitem:array_backupstatusrtrrhostlist){
				if(backupstatusrtrrhostitem != null)
					backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
			}
			for(HashMap<String, Object> backupstatusrtrrjobitem:array_backupstatusrtrrjoblist)
				this.backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
		}
	}
	/**
	 * The two listeners are only stored here and passed on to every shown host row in getView.
	 */
	public BackupStationRTRRHostListAdapter(Context context,HashMap<String, Object>[] array_backupstatusrtrrhostlist,HashMap<String, Object>[] array_backupstatusrtrrjoblist,BackupStationRTRRHostItem.RTRRHostEnableNotifyListener rtrrhostenablenotifylistener,BackupStationRTRRJobItem.RTRRTaskActionNotifyListener rtrrtaskactionnotifylistener) {
		this(context, array_backupstatusrtrrhostlist,array_backupstatusrtrrjoblist);
		this.rtrrtaskactionnotifylistener = rtrrtaskactionnotifylistener;
		this.rtrrhostenablenotifylistener = rtrrhostenablenotifylistener;
	}
	/**
	 * Appends to the current lists rather than replacing them, and sends no notifyDataSetChanged.
	 * Null host entries are skipped, as in the constructor.
	 */
	public void setViewList(HashMap<String, Object>[] array_backupstatusrtrrhostlist,HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		if(array_backupstatusrtrrhostlist != null && array_backupstatusrtrrjoblist != null){
			for(HashMap<String, Object> backupstatusrtrrhostitem:array_backupstatusrtrrhostlist)
				if(backupstatusrtrrhostitem != null)
					this.backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
			for(HashMap<String, Object> backupstatusrtrrjobitem:array_backupstatusrtrrjoblist)
				this.backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it appear on the next
	 * getView but trigger no notifyDataSetChanged.
	 */
	public ArrayList<HashMap<String, Object>> getHostList() {
		return backupstatusrtrrhostlist;
	}
	
	public ArrayList<HashMap<String, Object>> getJobList() {
		return backupstatusrtrrjoblist;
	}
	
	public int getCount() {
		// Hosts are only listed once there are jobs to show under them
		if(backupstatusrtrrjoblist.size()>0)
			return backupstatusrtrrhostlist.size();
		else 
			return 0;
	}

	public Object getItem(int position) {
		return backupstatusrtrrhostlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<String, Object> taskdata = backupstatusrtrrhostlist.get(position);						
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so each host row is
		// rebuilt from scratch whenever it is drawn.
		BackupStationRTRRHostItem item = (BackupStationRTRRHostItem)layoutInflater.inflate(R.layout.widget_backup_station_rtrr_host_item, null, false);
		
		ArrayList<HashMap<String, Object>> joblist = new ArrayList<HashMap<String, Object>>();
		// Collects this host's jobs: with host_addr "hostA" and jobs whose job_server values are
		// "hostA", "hostB" and "hostA", the first and third jobs go to this row.
		for(HashMap<String, Object> backupstatusrtrrjobitem:backupstatusrtrrjoblist){
			String job_server = (String)backupstatusrtrrjobitem.get("job_server");
			String host_addr =(String)taskdata.get("host_addr");
			if(job_server.equals(host_addr))
				joblist.add(backupstatusrtrrjobitem);
		}
		// The host row's setData takes an array, so the matched list is copied into an array of
		// the same size.
		HashMap<String, Object>[] array_joblist = new HashMap[joblist.size()];
		for(int i = 0; i<joblist.size(); i++)
			array_joblist[i] = joblist.get(i);
		
		// A host with no jobs still occupies a list position but is set to GONE, so it takes no
		// space on screen.
		if(joblist.size()>0){
			item.setVisibility(View.VISIBLE);
			item.setRTRRHostEnableNotifyListener(rtrrhostenablenotifylistener);
			item.setData(context, taskdata,array_joblist,rtrrtaskactionnotifylistener);
		}else
			item.setVisibility(View.GONE);
		
        return item;
		
	}
	
	/**
	 * Unlike setViewList, this replaces the host list and refreshes the view; a null array leaves
	 * both the current list and the display untouched.
	 */
	public void setBackupstatusrtrrhostlist(
			HashMap<String, Object>[] array_backupstatusrtrrhostlist) {
		if(array_backupstatusrtrrhostlist != null){
			backupstatusrtrrhostlist.clear();
			for(HashMap<String, Object> backupstatusrtrrhostitem:array_backupstatusrtrrhostlist){
				if(backupstatusrtrrhostitem != null)
				backupstatusrtrrhostlist.add(backupstatusrtrrhostitem);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the job list and refreshes the view; because getCount depends on this list, an
	 * empty array hides every host row.
	 */
	public void setBackupstatusrtrrjoblist(
			HashMap<String, Object>[] array_backupstatusrtrrjoblist) {
		if(array_backupstatusrtrrjoblist != null){
			backupstatusrtrrjoblist.clear();
			for(HashMap<String, Object> backupstatusrtrrjobitem:array_backupstatusrtrrjoblist)
				backupstatusrtrrjoblist.add(backupstatusrtrrjobitem);
			notifyDataSetChanged();
		}
		
	}
	
}
