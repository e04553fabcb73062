/*
 * Binds a list of QCL_Server records to ServerListItem rows and fills in the name, host, user name
 * and model icon for each position. The constructor copies the given list into its own, so the
 * adapter shows a snapshot. Handlers set on the adapter are passed to each row in getView, and the
 * row posts messages to them that carry its position. In edit mode the row also gets the
 * long-click and edit handlers and shows its edit button.
 */
package com.zendavel.qmanagerhd.uicomponent;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter
{
	// Variable
	private Context	context;
	private LayoutInflater mInflater;
	/**
	 * The adapter's own list, filled in the constructor. The QCL_Server objects themselves are
	 * shared with the caller's list.
	 */
	private ArrayList<QCL_Server> arrayListServerData = new ArrayList<QCL_Server>();
	
	
	public final static int		MODE_NORMAL	= 0;
	public final static int		MODE_EDIT	= 1;
	/**
	 * Defaults to edit mode, so rows show the edit button until setMode(MODE_NORMAL) is called; a
	 * new mode shows when rows are next bound.
	 */
	private int			mMode		= MODE_EDIT;
	
	private Handler		mServerMoreEditNotifyHandler;
	private Handler		mClickItemNotifyHandler;
	private Handler		mLongClickItemNotifyHandler;

	public ServerListAdapter(Context context, ArrayList<QCL_Server> arrayServerData)
	{
		this.context = context;
		for(int i = 0 ; i < arrayServerData.size() ; i++){			
			arrayListServerData.add(arrayServerData.get(i));
		}
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setMode(int mode)
	{
		mMode = mode;
	}
	
	public void setServerMoreEditNotifyHandler(Handler handler)
	{
		mServerMoreEditNotifyHandler = handler;
	}
	
	public void setClickItemNotifyHandler(Handler handler)
	{
		mClickItemNotifyHandler = handler;
	}
	
	public void setLongClickItemNotifyHandler(Handler handler)
	{
		mLongClickItemNotifyHandler = handler;
	}	

	@Override
	public int getCount()
	{
		return arrayListServerData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrayListServerData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ServerListItem mServerListItem = null;
        
		if (arrayListServerData.size() <= position)
			return mServerListItem;
		QCL_Server serverData = arrayListServerData.get(position);
		
		if (convertView == null)
		{
			// The layout's root must be a ServerListItem for this cast, and a recycled convertView
			// is cast the same way.
			mServerListItem = (ServerListItem)mInflater.inflate(R.layout.widget_server_item, null, false);
		}
		else
			mServerListItem = (ServerListItem)convertView;
		
		// Stores the position that the row's click, long-click and edit messages send in arg1; it
		// is updated on every bind, because a recycled row may have shown another position.
		mServerListItem.mPosition = position;
		mServerListItem.setServerData(serverData);
		mServerListItem.setServerName(serverData.getName());
		// The host is passed through QCL_BoxServerUtil.transferHostNameToIP before display instead
		// of being shown as stored.
		mServerListItem.setServerHostIP(QCL_BoxServerUtil.transferHostNameToIP(serverData.getHost()));
		mServerListItem.setServerUsername(serverData.getUsername());
		
		mServerListItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
		
		if (mMode == MODE_EDIT)
		{
			mServerListItem.showEditButton(true);
			mServerListItem.setLongClickItemNotifyHandler(mLongClickItemNotifyHandler);
			mServerListItem.setServerMoreEditNotifyHandler(mServerMoreEditNotifyHandler);
		}
		else
		{
			mServerListItem.showEditButton(false);
		}
		
		int iconResourceId = QBW_ServerDisplayHelper.getImageIdFromModelName(serverData.getModelName());
		// If the model name maps to the unknown-NAS drawable, the display model name is tried
		// instead; if that is also unknown, the unknown icon stays.
		if(iconResourceId == com.zendavel.qtshttp.R.drawable.qbu_ic_nas_unknown){
			iconResourceId = QBW_ServerDisplayHelper.getImageIdFromModelName(serverData.getDisplayModelName());
		}

		// Called after the text setters, which have already run the row's lazy init, so the icon
		// view has been found by this point.
		mServerListItem.setImageResource(iconResourceId);
		
		return mServerListItem;
	}
	
}
