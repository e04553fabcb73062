/*
 * Turns an array of server maps into list rows, inflating a new ServerListItem for each position
 * and filling it from the map keys name, hostip and login_id. The three notify handlers set here
 * are handed to each row as it is built, and rows post their position through them on clicks, so
 * handlers set after a row is drawn reach it only once it is rebuilt.
 */
package com.zendavel.qmanagerhd.activity.ServerLogin;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerListAdapter extends BaseAdapter {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    private Context context;
    /**
     * Filled once by the constructor; the maps themselves are shared with the caller's array, not
     * copied.
     */
    private ArrayList<HashMap<String, Object>> arraylist_serverdata = new ArrayList<HashMap<String, Object>>();

    private int mMode = MODE_NORMAL;

    private Handler mServerMoreEditNotifyHandler;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;

    public ServerListAdapter(Context context, HashMap<String, Object>[] array_serverdata) {

        this.context = context;

        // A null array fails here on its length read; an empty one gives an adapter with zero
        // rows.
        for (int i = 0; i < array_serverdata.length; i++) {
            arraylist_serverdata.add(array_serverdata[i]);
        }
    }

    public void setMode(int mMode){
        this.mMode = mMode;
    }

    public void setServerMoreEditNotifyHandler(Handler serverMoreEditNotifyHandler){
        mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
    }

    public void setClickItemNotifyHandler(Handler notifyHandler){
        mClickItemNotifyHandler = notifyHandler;
    }

    public void setLongClickItemNotifyHandler(Handler notifyHandler){
        mLongClickItemNotifyHandler = notifyHandler;
    }

    @Override
    public int getCount() {

        return arraylist_serverdata.size();
    }

    @Override
    public Object getItem(int position) {

        return arraylist_serverdata.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is simply the position, matching the arg1 that rows send with their messages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HashMap<String, Object> serverdata = arraylist_serverdata.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call instead of reusing convertView, so position, data
        // and handlers are always set fresh.
        ServerListItem serverItem = (ServerListItem)inflater.inflate(R.layout.widget_server_item, null, false);
        // Stored on the row so its click messages carry this index into the adapter's list.
        serverItem.position = position;
        serverItem.setServerData(serverdata);
        serverItem.setServerName((String) serverdata.get("name"));
        serverItem.setServerHostIP((String) serverdata.get("hostip"));
        serverItem.setServerUsername((String)serverdata.get("login_id"));

        serverItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
        serverItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
        serverItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);

        return serverItem;
    }
}
