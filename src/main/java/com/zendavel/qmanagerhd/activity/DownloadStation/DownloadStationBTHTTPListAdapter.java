/*
 * Shows a mixed list of BitTorrent and HTTP/FTP download tasks, each one given as a map from
 * string keys to values. The map's "Type" entry picks the row kind: "bt" becomes a
 * DownloadStationBTItem row and anything else becomes a DownloadStationHTTPItem row. Each kind is
 * inflated from its own layout and tagged with its type code. getView binds the map, the position
 * and the matching pair of listeners into the row, then opens the slave menu only on the row whose
 * position equals the static selectPosition. Data arrives as arrays whose null entries are dropped
 * and is copied into a single list that the adapter owns.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadStationBTHTTPListAdapter extends BaseAdapter{

    /**
     * View type codes returned by getItemViewType and stored as each row's tag.
     */
    public static final int TAG_TYPE_BT = 0;
    public static final int TAG_TYPE_HTTP_FTP = 1;

    private Context context;
    private ArrayList<HashMap<String, Object>> downloadstationlist = new ArrayList<HashMap<String, Object>>();

    private LayoutInflater inflater;
    private DownloadStationHTTPItem.actionnotifylistener httplistener;
    private DownloadStationHTTPItem.slavemenu_visible_listener httpslavemenuvisiblelistener;

    private DownloadStationBTItem.actionnotifylistener btlistener;
    private DownloadStationBTItem.slavemenu_visible_listener btslavemenuvisiblelistener;

    /**
     * Static, so every instance of this adapter shares one selected row; -1 means no row has its
     * slave menu open.
     */
    public static int selectPosition = -1;

    public DownloadStationBTHTTPListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null array is treated as empty, and null elements are skipped.
     */
    public DownloadStationBTHTTPListAdapter(Context context, HashMap<String, Object> array_downloadstationlist[]) {
        this(context);

        if (array_downloadstationlist != null) {
            for (HashMap<String, Object> downloadstationitem : array_downloadstationlist) {
                if (downloadstationitem != null)
                    downloadstationlist.add(downloadstationitem);
            }
        }
    }

    public DownloadStationBTHTTPListAdapter(Context context, HashMap<String, Object> array_downloadstationlist[],
                                            DownloadStationBTItem.actionnotifylistener btlistener, DownloadStationBTItem.slavemenu_visible_listener btslavemenuvisiblelistener,
                                            DownloadStationHTTPItem.actionnotifylistener httplistener, DownloadStationHTTPItem.slavemenu_visible_listener httpslavemenuvisiblelistener) {
        this(context, array_downloadstationlist);

        this.btlistener = btlistener;
        this.btslavemenuvisiblelistener = btslavemenuvisiblelistener;

        this.httplistener = httplistener;
        this.httpslavemenuvisiblelistener = httpslavemenuvisiblelistener;
    }

    /**
     * Refills the same list object, so a reference obtained earlier from getList sees the new
     * contents. Any exception while rebuilding is logged and swallowed, keeping whatever entries
     * were copied so far.
     */
    public void setViewList(HashMap<String, Object> array_downloadstationlist[]) {
        try{
            if (downloadstationlist != null)
                downloadstationlist.clear();

            if (array_downloadstationlist != null) {
                for (HashMap<String, Object> downloadstationitem : array_downloadstationlist) {
                    if (downloadstationitem != null)
                        downloadstationlist.add(downloadstationitem);
                }
            }

            notifyDataSetChanged();
        }
        catch(Exception e)
        {
            DebugLog.log(e);
        }



    }

    /**
     * Returns the live backing list rather than a copy; changing it without calling
     * notifyDataSetChanged leaves the view out of step.
     */
    public ArrayList<HashMap<String, Object>> getList() {
        return downloadstationlist;
    }

    @Override
    public int getCount() {
        return downloadstationlist.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadstationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        HashMap<String, Object> taskdata = downloadstationlist.get(position);
        // Every map needs a non-null "Type" entry. Only "bt" selects the BT type, so any other
        // value falls into HTTP/FTP.
        return taskdata.get("Type").equals("bt") ? TAG_TYPE_BT : TAG_TYPE_HTTP_FTP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, Object> taskdata = downloadstationlist.get(position);
        int curtag = getItemViewType(position);

        // New row: inflate the layout for its type, tag it with the type code, then bind the data
        // and listeners.
        if (convertView == null) {
            switch(curtag) {
                case TAG_TYPE_BT:
                    convertView = (DownloadStationBTItem)inflater.inflate(
                            R.layout.widget_downloadstation_btlist_item, null);
                    convertView.setTag(new Integer(TAG_TYPE_BT));

                    ((DownloadStationBTItem)convertView).setData(taskdata, position);
                    ((DownloadStationBTItem)convertView).setActionNotifyListener(btlistener);
                    ((DownloadStationBTItem)convertView).setSlaveMenuVisibleListener(btslavemenuvisiblelistener);

                    break;
                case TAG_TYPE_HTTP_FTP:
                    convertView = (DownloadStationHTTPItem)inflater.inflate(
                            R.layout.widget_downloadstation_httplist_item, null);
                    convertView.setTag(new Integer(TAG_TYPE_HTTP_FTP));

                    ((DownloadStationHTTPItem)convertView).setData(taskdata, position);
                    ((DownloadStationHTTPItem)convertView).setActionNotifyListener(httplistener);
                    ((DownloadStationHTTPItem)convertView).setSlaveMenuVisibleListener(httpslavemenuvisiblelistener);

                    break;
                default:
                    break;
            }
        }
        else {
            // getViewTypeCount is not overridden, so BaseAdapter reports a single view type and
            // the list may pass in a row of the other kind. The tag shows which kind this view is,
            // and a mismatch forces a fresh inflate before binding.
            Integer viewtag = (Integer) convertView.getTag();

            switch(curtag) {
                case TAG_TYPE_BT:
                    if (viewtag != null && viewtag.intValue() != curtag) {
                        convertView = (DownloadStationBTItem)inflater.inflate(
                                R.layout.widget_downloadstation_btlist_item, null);
                        convertView.setTag(new Integer(TAG_TYPE_BT));
                    }

                    ((DownloadStationBTItem)convertView).setData(taskdata, position);
                    ((DownloadStationBTItem)convertView).setActionNotifyListener(btlistener);
                    ((DownloadStationBTItem)convertView).setSlaveMenuVisibleListener(btslavemenuvisiblelistener);

                    break;
                case TAG_TYPE_HTTP_FTP:
                    if (viewtag != null && viewtag.intValue() != curtag) {
                        convertView = (DownloadStationHTTPItem)inflater.inflate(
                                R.layout.widget_downloadstation_httplist_item, null);
                        convertView.setTag(new Integer(TAG_TYPE_HTTP_FTP));
                    }

                    ((DownloadStationHTTPItem)convertView).setData(taskdata, position);
                    ((DownloadStationHTTPItem)convertView).setActionNotifyListener(httplistener);
                    ((DownloadStationHTTPItem)convertView).setSlaveMenuVisibleListener(httpslavemenuvisiblelistener);

                    break;
                default:
                    break;
            }
        }

        // Visibility is set on every call, in both branches, because a recycled row keeps the
        // slave-menu state of the position it showed before.
        if (selectPosition != -1 && selectPosition == position) {
            switch(curtag) {
                case TAG_TYPE_BT:
                    ((DownloadStationBTItem)convertView).setSlaveMenuVisibility(true);
                    break;
                case TAG_TYPE_HTTP_FTP:
                    ((DownloadStationHTTPItem)convertView).setSlaveMenuVisibility(true);
                    break;
                default:
                    break;
            }
        }
        else {
            switch(curtag) {
                case TAG_TYPE_BT:
                    ((DownloadStationBTItem)convertView).setSlaveMenuVisibility(false);
                    break;
                case TAG_TYPE_HTTP_FTP:
                    ((DownloadStationHTTPItem)convertView).setSlaveMenuVisibility(false);
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

}
