/*
 * Adapts external-device backup hosts to a list, one row per host, each row a
 * BackupStatusExternalDeviceHostItem filled with that host's jobs. Hosts and jobs are string-keyed
 * maps, and a job belongs to a host when its "job_uuid" equals the host's "host_vid" with both
 * non-empty, or when both are empty and "job_id_dev_type" equals "host_id_dev_type". The
 * three-argument constructor and setBackupstatusexternaldevicehostlist drop hosts that match no
 * job in the current job list, so the job list must be set before the host list for new jobs to
 * count. getView repeats the same match per row and hands each row the listener given at
 * construction.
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

public class BackupStatusExternalDeviceHostListAdapter extends BaseAdapter {

    /**
     * Hosts shown as rows; only hosts that matched at least one job when the host list was last
     * built are kept.
     */
    private ArrayList<HashMap<String, Object>> backupstatusexternaldevicehostlist = new ArrayList<HashMap<String, Object>> ();
    /**
     * All jobs as given, unfiltered; both host filtering and getView search it.
     */
    private ArrayList<HashMap<String, Object>> backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>> ();

    private Context context;
    /**
     * Passed unchanged to every row; it stays null when a constructor without a listener is used.
     */
    private BackupStatusExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener externaldevicetaskactionnotifylistener;

    public BackupStatusExternalDeviceHostListAdapter(Context context)
    {
        this.context = context;
    }

    public BackupStatusExternalDeviceHostListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicehostlist, HashMap<String, Object>[] array_backupstatusexternaldevicejoblist)
    {
        this(context);
        // If either array is null, both lists remain the empty lists from the field initializers.
        if(array_backupstatusexternaldevicehostlist!=null && array_backupstatusexternaldevicejoblist!=null)
        {
            backupstatusexternaldevicehostlist = new ArrayList<HashMap<String, Object>>();
            backupstatusexternaldevicejoblist = new ArrayList<HashMap<String, Object>>();

            // Jobs are copied before the hosts are walked, because the host filter below searches
            // this list.
            for(HashMap<String, Object> joblistItem : array_backupstatusexternaldevicejoblist){
                backupstatusexternaldevicejoblist.add(joblistItem);
            }

            // Keep only hosts that have at least one job, matched by uuid or, when both uuids are empty, by device type
            for(HashMap<String, Object> hostlistItem : array_backupstatusexternaldevicehostlist)
            {
                // A null host_vid matches no job, so such a host is always dropped.
                String host_vid = (String)hostlistItem.get("host_vid");
                ArrayList<HashMap<String, Object>> hostItemArrayList = new ArrayList<HashMap<String, Object>> ();
                for(HashMap<String, Object> jobItem : backupstatusexternaldevicejoblist)
                {
                    String job_uuid = (String) jobItem.get("job_uuid");
                    // A job with a null uuid never matches any host.
                    if(job_uuid!=null && host_vid!=null)
                    {
                        if(job_uuid.length()>0 && host_vid.length()>0 )
                        {
                            if(job_uuid.equals(host_vid))
                            {
                                hostItemArrayList.add(jobItem);
                            }
                        }
                        else if(job_uuid.length()==0 && host_vid.length()==0)
                        {
                            String host_id_dev_type = (String) hostlistItem.get("host_id_dev_type");
                            String job_id_dev_type = (String) jobItem.get("job_id_dev_type");
                            // equals is called on the job's type, so jobs with an empty uuid need
                            // a non-null job_id_dev_type; a null host type just fails to match.
                            if(job_id_dev_type.equals(host_id_dev_type))
                            {
                                hostItemArrayList.add(jobItem);
                            }
                        }
                    }
                }
                if(hostItemArrayList.size()>0)
                {
                    backupstatusexternaldevicehostlist.add(hostlistItem);
                }
            }
        }
    }

    public BackupStatusExternalDeviceHostListAdapter(Context context, HashMap<String, Object>[] array_backupstatusexternaldevicehostlist, HashMap<String, Object>[] array_backupstatusexternaldevicejoblist, BackupStatusExternalDeviceJobItem.ExternalDeviceTaskActionNotifyListener listener)
    {
        this(context, array_backupstatusexternaldevicehostlist, array_backupstatusexternaldevicejoblist);
        this.externaldevicetaskactionnotifylistener = listener;
    }

    /**
     * Returns the adapter's own list, so a caller's changes reach the rows without
     * notifyDataSetChanged being called.
     */
    public ArrayList<HashMap<String, Object>> getHostList()
    {
        return backupstatusexternaldevicehostlist;
    }

    public ArrayList<HashMap<String, Object>> getJobList()
    {
        return backupstatusexternaldevicejoblist;
    }

    @Override
    public int getCount() {
        // Shows no rows while the job list is empty, even if hosts remain from an earlier host
        // list.
        return ((backupstatusexternaldevicejoblist.size() > 0) ? backupstatusexternaldevicehostlist.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return backupstatusexternaldevicehostlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> hostItem = backupstatusexternaldevicehostlist.get(position);

        // convertView is not reused; a new row is inflated on every call, and the layout's root
        // must be a BackupStatusExternalDeviceHostItem or the cast fails.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BackupStatusExternalDeviceHostItem externaldevicehostItem = (BackupStatusExternalDeviceHostItem)inflater.inflate(R.layout.widget_backupstatusexternaldevicehostitem, null, false);

        String host_vid = (String)hostItem.get("host_vid");
        DebugLog.log("host_vid = "+host_vid);

        // Same matching rule as the host filter, now collecting the jobs for this one row.
        ArrayList<HashMap<String, Object>> jobItemArrayList = new ArrayList<HashMap<String, Object>>();
        for(HashMap<String, Object> jobItem : backupstatusexternaldevicejoblist)
        {
            String job_uuid = (String) jobItem.get("job_uuid");
            if(job_uuid!=null && host_vid!=null)
            {
                if(job_uuid.length()>0 && host_vid.length()>0 )
                {
                    if(job_uuid.equals(host_vid))
                    {
                        jobItemArrayList.add(jobItem);
                    }
                }
                else if(job_uuid.length()==0 && host_vid.length()==0)
                {
                    String host_id_dev_type = (String) hostItem.get("host_id_dev_type");
                    String job_id_dev_type  = (String) jobItem.get("job_id_dev_type");
                    if(job_id_dev_type.equals(host_id_dev_type))
                    {
                        jobItemArrayList.add(jobItem);
                    }
                }
            }
        }
        // setData takes an array, so the matched jobs are copied into a raw HashMap array of the
        // same size.
        HashMap<String, Object>[] jobItemArray = new HashMap[jobItemArrayList.size()];
        for(int i=0;i<jobItemArrayList.size();i++)
        {
            jobItemArray[i] = jobItemArrayList.get(i);
        }

        externaldevicehostItem.setVisibility(View.VISIBLE);
        // The row receives the host map, its matched jobs, possibly none, and the shared listener.
        externaldevicehostItem.setData(context, hostItem, jobItemArray, externaldevicetaskactionnotifylistener);

        return externaldevicehostItem;
    }

    public void setBackupstatusexternaldevicehostlist(HashMap<String, Object>[] array_backupstatusexternaldevicehostlist) {
        if(array_backupstatusexternaldevicehostlist!=null) {
            // The list is cleared in place, so a reference obtained from getHostList sees the
            // rebuilt list.
            backupstatusexternaldevicehostlist.clear();
            for(HashMap<String, Object> hostlistItem : array_backupstatusexternaldevicehostlist) {
                String host_vid = (String)hostlistItem.get("host_vid");
                ArrayList<HashMap<String, Object>> jobItemArrayList_t = new ArrayList<HashMap<String, Object>> ();
                for(HashMap<String, Object> jobItem : backupstatusexternaldevicejoblist) {
                    String job_uuid = (String) jobItem.get("job_uuid");
                    if(job_uuid!=null && host_vid!=null)
                    {
                        if(job_uuid.length()>0 && host_vid.length()>0 )
                        {
                            if(job_uuid.equals(host_vid))
                            {
                                jobItemArrayList_t.add(jobItem);
                            }
                        }
                        else if(job_uuid.length()==0 && host_vid.length()==0)
                        {
                            String host_id_dev_type = (String) hostlistItem.get("host_id_dev_type");
                            String job_id_dev_type  = (String) jobItem.get("job_id_dev_type");
                            if(job_id_dev_type.equals(host_id_dev_type))
                            {
                                jobItemArrayList_t.add(jobItem);
                            }
                        }
                    }

                }
                DebugLog.log("job list size = "+jobItemArrayList_t.size());
                // For example, with jobs whose uuids are "A" and "B", a host with vid "A" is kept
                // and one with vid "C" is dropped.
                if(jobItemArrayList_t.size()>0)
                {
                    backupstatusexternaldevicehostlist.add(hostlistItem);
                }
            }
            // Rows are redrawn only after the whole filtered host list is rebuilt.
            this.notifyDataSetChanged();
        }
    }

    public void setBackupstatusexternaldevicejoblist(HashMap<String, Object>[] array_backupstatusexternaldevicejoblist) {
        if(array_backupstatusexternaldevicejoblist!=null) {
            // Hosts are not filtered again here, so a host whose jobs are gone keeps its row and
            // getView gives it an empty job array.
            backupstatusexternaldevicejoblist.clear();
            for(HashMap<String, Object> jobItem : array_backupstatusexternaldevicejoblist){
                backupstatusexternaldevicejoblist.add(jobItem);
            }
            this.notifyDataSetChanged();
        }
    }

}
