/*
 * Feeds a list view with download tasks, one row per DSTaskEntry, and each row is a
 * DownloadStationAllTaskListItem inflated from a layout. The adapter holds the task list and an
 * optional action listener. On every getView it pushes the task at that position, the position and
 * the context into the row, and re-attaches the listener, so a recycled row always shows its
 * current task. setTaskList swaps the backing list and triggers a refresh.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qdk.qtshttp.downloadstation.DSTaskEntry;
import com.zendavel.qmanager.R;

import java.util.ArrayList;

public class DownloadStationAllTaskListAdapter extends BaseAdapter{
    private Context context = null;
    private ArrayList<DSTaskEntry> taskList = null;

    private LayoutInflater inflater;
    private DownloadStationAllTaskListItem.actionNotifyListener itemListener = null;

    public int slaveMenuExpand = -1;

    public DownloadStationAllTaskListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DownloadStationAllTaskListAdapter(Context context,
                                             ArrayList<DSTaskEntry> taskList) {
        this(context);

        this.taskList = taskList;
    }

    public DownloadStationAllTaskListAdapter(Context context,
                                             ArrayList<DSTaskEntry> taskList, DownloadStationAllTaskListItem.actionNotifyListener itemListener) {
        this(context, taskList);
        this.itemListener = itemListener;
    }

    /**
     * Clears the previously held list in place before taking the new reference, then notifies the
     * view so it asks again for the count and rows.
     */
    public void setTaskList(ArrayList<DSTaskEntry> taskList) {
        if (this.taskList != null)
            this.taskList.clear();

        this.taskList = taskList;
        this.notifyDataSetChanged();
    }

    public ArrayList<DSTaskEntry> getTaskList() {
        return this.taskList;
    }

    @Override
    public int getCount() {
        // A list must have been supplied first, because the context-only constructor leaves
        // taskList null.
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves to another task whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root element must be a DownloadStationAllTaskListItem for this cast to
            // succeed.
            convertView = (DownloadStationAllTaskListItem)inflater.inflate(
                    R.layout.widget_download_station_all_task_list_item, null);
        }

        ((DownloadStationAllTaskListItem)convertView).setData(taskList.get(position), position, context);
        ((DownloadStationAllTaskListItem)convertView).setActionNotifyListener(itemListener);

        return convertView;
    }

}
