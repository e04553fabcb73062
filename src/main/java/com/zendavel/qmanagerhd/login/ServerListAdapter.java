/*
 * Builds rows for a server list from the adapter's own copy of the given servers. Each row is a
 * ServerListItem filled with the server's name, resolved host, username and a model icon. The
 * click, long-click and more-edit Handlers set on the adapter are passed to each row, and the row
 * reports its position back through them. In MODE_EDIT the edit button and its two handlers are
 * wired in; otherwise the button is hidden. getView reads the mode and handlers each time it
 * builds a row, so set them before the list draws.
 */
package com.zendavel.qmanagerhd.login;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.common.SystemConfig;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    private Context context;
    private ArrayList<QCL_Server> arrayListServerData = new ArrayList<QCL_Server>();

    private Handler mServerMoreEditNotifyHandler;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;
    /**
     * Defaults to edit mode, so rows show the edit button until setMode(MODE_NORMAL) is called.
     */
    private int mMode = MODE_EDIT;

    public ServerListAdapter(Context context,ArrayList<QCL_Server> arrayServerData) {
        super();
        this.context=context;
        // Copies the entries into a separate list, so later adds or removals on the caller's list
        // do not change getCount. The QCL_Server objects themselves are shared.
        for(int i=0;i<arrayServerData.size();i++){
            arrayListServerData.add(arrayServerData.get(i));
        }
    }

    public void setMode(int mode){
        mMode = mode;
    }

    public void setServerMoreEditNotifyHandler(Handler serverMoreEditNotifyHandler){
        mServerMoreEditNotifyHandler = serverMoreEditNotifyHandler;
    }

    public void setClickItemNotifyHandler(Handler clickItemNotifyHandler){
        mClickItemNotifyHandler = clickItemNotifyHandler;
    }

    public void setLongClickItemNotifyHandler(Handler longClickItemNotifyHandler){
        mLongClickItemNotifyHandler = longClickItemNotifyHandler;
    }

    @Override
    public int getCount() {
        return arrayListServerData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListServerData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow the list order rather than the server.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        QCL_Server CloudData = arrayListServerData.get(position);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its fields and handlers set from scratch.
        View v = vi.inflate(R.layout.hd_serverlist_item, null, false);

        // The layout's root element must be a ServerListItem, or this cast throws
        // ClassCastException.
        ServerListItem cloudListItem = (ServerListItem) v;

        cloudListItem.position = position;
        cloudListItem.setServerData(CloudData);
        cloudListItem.setServerName(CloudData.getName());
        cloudListItem.setServerHostIP(QCL_BoxServerUtil.transferHostNameToIP(CloudData.getHost()));
        cloudListItem.setServerUsername(CloudData.getUsername());
        cloudListItem.setClickItemNotifyHandler(mClickItemNotifyHandler);

        // Outside edit mode the long-click and more-edit handlers are never passed, so those
        // gestures send nothing from this row.
        if(mMode== ServerListAdapter.MODE_EDIT){
            cloudListItem.showEditButton(true);
            cloudListItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);
            cloudListItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
        }
        else {
            cloudListItem.showEditButton(false);
        }
        // Icon lookup falls back in order: model name, then display model name, then internal
        // model name. The last step runs only for the variant builds flagged in SystemConfig. Each
        // step runs only while the result is still the unknown-NAS icon.
        int resId = QBW_ServerDisplayHelper.getImageIdFromModelName(CloudData.getModelName());
        if(resId == com.zendavel.qtshttp.R.drawable.qbu_ic_nas_unknown)
            resId = QBW_ServerDisplayHelper.getImageIdFromModelName(CloudData.getDisplayModelName());
        if((SystemConfig.isFujitsuVersion || SystemConfig.isGenericVersion) && resId == com.zendavel.qtshttp.R.drawable.qbu_ic_nas_unknown){
            resId = QBW_ServerDisplayHelper.getImageIdFromModelName(CloudData.getInternalModelName());
        }
        cloudListItem.setImageResource(resId);
        return cloudListItem;
    }

}
