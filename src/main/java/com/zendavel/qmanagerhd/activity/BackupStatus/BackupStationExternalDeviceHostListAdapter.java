/*
 * Lists external backup devices that have at least one matching backup job, one
 * BackupStationExternalDeviceHostItem per device. A job matches a device when a non-empty job_uuid
 * equals a non-empty host_vid. When both are empty, the job matches if job_id_dev_type equals
 * host_id_dev_type. A null job_uuid or host_vid never matches. The constructor, getView and
 * setBackupstatusexternaldevicehostlist each apply this same rule. Hosts are filtered against the
 * job list held at that moment, so with the setters the jobs must be set before the hosts.
 */
package com.zendavel.qmanagerhd.activity.BackupStatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupStationExternalDeviceHostListAdapter extends BaseAdapter
{

    /**
     * Holds only the hosts that matched at least one job when they were last filtered.
     */
    private ArrayList<HashMap<String, Object>> backupstatusexternaldevicehostlist = new ArrayList<HashMap<String, Object>>();

    /**
     * Holds every job, unfiltered. Each row picks its own subset from this list.
     */
    private ArrayList<HashMap<String, Object>> backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>>();

    private Context context;
    
    /**
     * Stays null unless the four-argument constructor is used, and is handed unchanged to every
     * device row.
     */
    private BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener externaldevicetaskactionnotifylistener;

    public BackupStationExternalDeviceHostListAdapter(Context context)
    {
        this.context = context;
    }
    @SuppressWarnings("unchecked")
    public BackupStationExternalDeviceHostListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicehostlist, HashMap<String, Object>[] array_backupstatustaskremoteitem)
    {
        this(context);         
        // If either array is null, both lists stay empty and getCount returns 0.
        if (array_backupstatusexternaldevicehostlist != null && array_backupstatustaskremoteitem != null)
        {
        	backupstatusexternaldevicehostlist = new ArrayList<HashMap<String, Object>>();
        	backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>>();
        	// The jobs are copied first because every host below scans the full job list.
        	for(HashMap<String, Object> backupstatusexternaldevicejobitem:array_backupstatustaskremoteitem)
        	{
        		backupstatusexternaldevicejoblist.add(backupstatusexternaldevicejobitem);
        	}        	
        	for(HashMap<String, Object> BackupStationExternalDeviceHostItem:array_backupstatusexternaldevicehostlist)
        	{        	
        		String host_vid = (String) BackupStationExternalDeviceHostItem.get("host_vid");
        		ArrayList<HashMap<String, Object>> joblist = new ArrayList<HashMap<String, Object>>();
            	for (HashMap<String, Object> backupstatusexternaldevicejobitem : backupstatusexternaldevicejoblist) 
            	{
            		String job_uuid = (String) backupstatusexternaldevicejobitem.get("job_uuid");            		            		
            		// A job or host missing its id is skipped rather than compared.
            		if (job_uuid == null || host_vid == null) continue;
            		
            		// For example, host_vid "abc" collects every job whose job_uuid is "abc". If
            		// only one of the two ids is empty, the job matches under neither branch.
            		if (job_uuid.length() > 0 && host_vid.length() > 0)
            		{	            			
	            		if (job_uuid.equals(host_vid))
	            		{
	            			joblist.add(backupstatusexternaldevicejobitem);
	            		}
            		}        		
            		// Every such job must carry job_id_dev_type, since equals is called on it. A
            		// null host type simply fails to match.
            		if (job_uuid.length() == 0 && host_vid.length() == 0)//disk
            		{
            			String host_id_dev_type = (String) BackupStationExternalDeviceHostItem.get("host_id_dev_type");
            			String job_id_dev_type = (String) backupstatusexternaldevicejobitem.get("job_id_dev_type");
            			if (job_id_dev_type.equals(host_id_dev_type))
            			{
            				joblist.add(backupstatusexternaldevicejobitem);
            			}
            		}
            	}            	            	
            	// Devices without jobs are dropped. With three hosts of which two have matching
            	// jobs, the list holds two.
            	if (joblist.size() > 0)
            	{
            		backupstatusexternaldevicehostlist.add(BackupStationExternalDeviceHostItem);            		
            	}        		            	
        	}
        }
    }
    
    @SuppressWarnings("unchecked")
	public BackupStationExternalDeviceHostListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicehostlist, HashMap<String, Object>[] array_backupstatustaskremoteitem, BackupStationExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener externaldevicetaskactionnotifylistener)
    {
    	this(context, array_backupstatusexternaldevicehostlist, array_backupstatustaskremoteitem);
    	this.externaldevicetaskactionnotifylistener = externaldevicetaskactionnotifylistener;
    }

	/**
	 * Returns the adapter's own list, so the caller's edits change what the adapter shows.
	 */
	public ArrayList<HashMap<String, Object>> getHostList()
    {
    	return this.backupstatusexternaldevicehostlist;
    }
    
    public ArrayList<HashMap<String, Object>> getJobList()
    {
    	return this.backupstatusexternaldevicejoblist;
    }
    
    @Override
    public int getCount()
    {
    	// An empty job list yields zero rows even when the host list is not empty.
    	if(backupstatusexternaldevicejoblist.size() > 0)
        	return backupstatusexternaldevicehostlist.size();
    	else
    		return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return backupstatusexternaldevicehostlist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Ignores convertView and inflates a new row on every call. The row's jobs are recomputed from
     * the current job list with the same matching rule.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	HashMap<String, Object> taskdata = backupstatusexternaldevicehostlist.get(position);
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	BackupStationExternalDeviceHostItem item = (BackupStationExternalDeviceHostItem) inflater.inflate(R.layout.widget_backup_station_external_device_host_item, null, false);
    	String host_vid = (String)taskdata.get("host_vid");
    	DebugLog.log("host_vid = "+host_vid);
    	ArrayList<HashMap<String, Object>> joblist = new ArrayList<HashMap<String, Object>>();
    	for (HashMap<String, Object> backupstatusexternaldevicejobitem : backupstatusexternaldevicejoblist) 
    	{
    		String job_uuid = (String) backupstatusexternaldevicejobitem.get("job_uuid");            		            		
    		if (job_uuid == null || host_vid == null) continue;
    		
    		if (job_uuid.length() > 0 && host_vid.length() > 0)
    		{	            			
        		if (job_uuid.equals(host_vid))
        		{
        			joblist.add(backupstatusexternaldevicejobitem);
        		}
    		}        		
    		if (job_uuid.length() == 0 && host_vid.length() == 0)//disk
    		{
    			String host_id_dev_type = (String) taskdata.get("host_id_dev_type");
    			String job_id_dev_type = (String) backupstatusexternaldevicejobitem.get("job_id_dev_type");
    			if (job_id_dev_type.equals(host_id_dev_type))
    			{
    				joblist.add(backupstatusexternaldevicejobitem);
    			}
    		}
    	}
    	// Copies the matches into an array because the row's setData takes an array.
    	HashMap<String, Object>[] array_joblist = new HashMap[joblist.size()];
    	for(int i=0;i<joblist.size();i++)
    	{
    		array_joblist[i] = joblist.get(i);
    	}
    	item.setVisibility(View.VISIBLE);
    	item.setData(context, taskdata, array_joblist, externaldevicetaskactionnotifylistener);
        return item;
    }

	@SuppressWarnings("unchecked")
	public void setBackupstatusexternaldevicehostlist(HashMap<String, Object>[] array_backupstatusexternaldevicehostlist)
    {
    	// A null array leaves the current hosts in place and sends no change notification.
    	if (array_backupstatusexternaldevicehostlist != null)
        {                	            	
        	// Clears and rebuilds the hosts against the job list held now, so
        	// setBackupstatusexternaldevicejoblist should be called before this method.
        	backupstatusexternaldevicehostlist.clear();            	            	
        	for(HashMap<String, Object> BackupStationExternalDeviceHostItem:array_backupstatusexternaldevicehostlist)
        	{
        		String host_vid = (String) BackupStationExternalDeviceHostItem.get("host_vid");        		
        		ArrayList<HashMap<String, Object>> joblist = new ArrayList<HashMap<String, Object>>();
            	for (HashMap<String, Object> backupstatusexternaldevicejobitem : backupstatusexternaldevicejoblist) 
            	{
            		String job_uuid = (String) backupstatusexternaldevicejobitem.get("job_uuid");
            		if (job_uuid == null || host_vid == null) continue;
            		if (job_uuid.length() > 0 && host_vid.length() > 0)
            		{
	            		if (job_uuid.equals(host_vid))
	            		{
	            			joblist.add(backupstatusexternaldevicejobitem);	            			
	            		}            		
            		}
            		if (job_uuid.length() == 0 && host_vid.length() == 0)//disk
            		{
            			String host_id_dev_type = (String) BackupStationExternalDeviceHostItem.get("host_id_dev_type");
            			String job_id_dev_type = (String) backupstatusexternaldevicejobitem.get("job_id_dev_type");
            			if (job_id_dev_type.equals(host_id_dev_type))
            			{
            				joblist.add(backupstatusexternaldevicejobitem);
            			}
            		}
            	}
            	DebugLog.log("job list size = "+joblist.size());
            	if (joblist.size() > 0)
            	{
            		backupstatusexternaldevicehostlist.add(BackupStationExternalDeviceHostItem);            		
            	}            	
        	}
        	
            this.notifyDataSetChanged();
        }  
    }


    @SuppressWarnings("unchecked")
	public void setBackupstatusexternaldevicejoblist(HashMap<String, Object>[] array_backupstatusexternaldevicejoblist)
    {
        // Replaces the jobs but does not filter the hosts again. A host kept earlier may then
        // render with no jobs until the host list is set again.
        if (array_backupstatusexternaldevicejoblist != null)
        {        	
        	backupstatusexternaldevicejoblist.clear();
        	for(HashMap<String, Object> backupstatusexternaldevicejobitem:array_backupstatusexternaldevicejoblist)
        	{
        		backupstatusexternaldevicejoblist.add(backupstatusexternaldevicejobitem);
        	}  
            this.notifyDataSetChanged();
        }
    }
}
