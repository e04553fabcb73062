/*
 * Shows a list of QCL_Server entries as rows inflated from qbu_list_item_server, with the mode
 * chosen at construction deciding which parts of each row are visible. resetServerList swaps in
 * the backing list, and getView reuses or inflates a row before fillConvertView binds name, host,
 * user name, QID, edit button, model icon and cloud icon onto it. The optional focus and
 * background resource ids apply to the row's IDLL_SERVER_ITEM only once they have been set to
 * non-negative values.
 */
package com.lanmetro.base.wrapper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.utility.QBW_ServerDisplayHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class QBW_ServerListAdapter extends BaseAdapter
{

	/**
	 * MODE_COUNT is not a mode itself; it is the exclusive upper bound the constructor uses to
	 * validate its argument.
	 */
	public static final int					MODE_NORMAL			= 0;
	public static final int					MODE_EDIT			= 1;
	public static final int					MODE_AUTO_SCAN			= 2;
	public static final int					MODE_QID			= 3;
	public static final int					MODE_COUNT			= 4;

	private int								mMode				= MODE_NORMAL;

	private ArrayList<QCL_Server>			mServerList			= null;

	private View.OnClickListener			mEditServerListener	= null;

	private LayoutInflater					mInflater			= null;

	private int								mNextFocusRightId	= -1;
	private int								mBackgroundColorId	= -1;

	public QBW_ServerListAdapter(Context context, int mode)
	{
		super();
		// Out-of-range values fall back to normal mode, so passing -1 or 4 gives MODE_NORMAL.
		mMode = (mode < 0 || mode >= MODE_COUNT) ? MODE_NORMAL : mode;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The listener is attached to the edit icon only in edit and QID modes; with the two-argument
	 * constructor it stays null.
	 */
	public QBW_ServerListAdapter(Context context, int mode, View.OnClickListener editServerlistener)
	{
		this(context, mode);
		mEditServerListener = editServerlistener;
	}

	/**
	 * Negative ids are ignored, so after a valid id is set this method cannot reset it to -1.
	 */
	public void setNextFocusRightId(int id)
	{
		if (id > -1)
		{
			mNextFocusRightId = id;
		}
	}

	public void setBackgroundColorId(int id){
		if (id > -1)
		{
			mBackgroundColorId = id;
		}
	}
	
	/**
	 * Keeps the caller's list reference; with updateNow false the caller must call
	 * notifyDataSetChanged itself before the list view reflects the change.
	 */
	public void resetServerList(ArrayList<QCL_Server> serverList, boolean updateNow)
	{
		mServerList = serverList;

		if (updateNow)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getItem returns null for every position.
		return (mServerList == null ? 0 : mServerList.size());
	}

	@Override
	public Object getItem(int position)
	{
		return (position >= 0 && position < getCount() ? mServerList.get(position) : null);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so ids change whenever rows are inserted or removed.
		return (position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Stays null when the position has no server.
		View result = null;
		QCL_Server server = (QCL_Server) getItem(position);

		if (server != null)
		{
			if (convertView == null)
			{
				// attachToRoot is false because the list view attaches the returned row itself.
				convertView = mInflater.inflate(R.layout.qbu_list_item_server, parent, false);
			}

			if (convertView != null)
			{
				fillConvertView(convertView, server);
				result = convertView;
			}
		}

		return (result);
	}

	/**
	 * Returns true only when both the view and the server are non-null; getView does not use the
	 * result.
	 */
	private boolean fillConvertView(View convertView, QCL_Server server)
	{
		boolean result = false;

		if (convertView != null && server != null)
		{
			TextView tv;

			tv = (TextView) convertView.findViewById(R.id.IDTV_SERVER_NAME);

			if (tv != null)
			{
				tv.setText(server.getName());
			}

			tv = (TextView) convertView.findViewById(R.id.IDTV_HOST_IP);

			if (tv != null)
			{
				tv.setText(server.getHost());
			}

			tv = (TextView) convertView.findViewById(R.id.IDTV_USER_NAME);

			if (tv != null)
			{
				tv.setText(server.getUsername());
				// User name is hidden in auto-scan mode and shown in every other mode.
				tv.setVisibility(mMode == MODE_AUTO_SCAN ? View.GONE : View.VISIBLE);
			}

			tv = (TextView) convertView.findViewById(R.id.IDTV_QID);

			if (tv != null)
			{
				// The QID shows only in QID mode and only when non-empty; otherwise it is set to
				// GONE, which also clears it from a recycled row.
				if (server.getQid() != null && !server.getQid().equals(""))
				{
					tv.setText(server.getQid());
					tv.setVisibility(mMode == MODE_QID ? View.VISIBLE : View.GONE);
				}
				else
				{
					tv.setVisibility(View.GONE);
				}
			}
			
			View v = convertView.findViewById(R.id.IDRELATIVELAYOUT_EDIT_CONTAINER);

			if (v != null)
			{
				v.setVisibility((mMode == MODE_EDIT || mMode == MODE_QID) ? View.VISIBLE : View.GONE);
			}

			// Tagging the icon with its server lets the single shared listener tell which row's
			// edit icon was tapped.
			if (mMode == MODE_EDIT || mMode == MODE_QID)
			{
				v = convertView.findViewById(R.id.IDIV_EDIT_SERVER);

				if (v != null)
				{
					v.setOnClickListener(mEditServerListener);
					v.setTag(server);
				}
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.IDIV_SERVER_ICON);

			if (iv != null)
			{
				int iconResId = QBW_ServerDisplayHelper.getImageIdFromModelName(server.getModelName());

				// If the model name maps to the unknown-NAS icon, the display model name gets a
				// second lookup.
				if (iconResId == R.drawable.qbu_ic_nas_unknown)
				{
					iconResId = QBW_ServerDisplayHelper.getImageIdFromModelName(server.getDisplayModelName());
				}

				iv.setImageResource(iconResId);
			}
			
			iv = (ImageView) convertView.findViewById(R.id.IDIV_CLOUD_ICON);
			
			if(iv != null){
				iv.setVisibility(mMode == MODE_QID ? View.VISIBLE : View.GONE);
				
				// -1: no icon, 0: own device, 1: shared device
				if(server.getCloudDeviceBelongType() == -1){
					// Resource id 0 clears the image.
					iv.setImageResource(0);
				}else if(server.getCloudDeviceBelongType() == 0){
					iv.setImageResource(R.drawable.qbu_cloud_mine_nas);
				}else if(server.getCloudDeviceBelongType() == 1){
					iv.setImageResource(R.drawable.qbu_cloud_share_nas);
				}
			}
			
			// Sets where right-key focus goes from the row container.
			if(mNextFocusRightId > -1){
				convertView.findViewById(R.id.IDLL_SERVER_ITEM).setNextFocusRightId(mNextFocusRightId);
			}
			
			if(mBackgroundColorId > -1){
				LinearLayout llServerItem = (LinearLayout) convertView.findViewById(R.id.IDLL_SERVER_ITEM);
				if(llServerItem != null){
					llServerItem.setBackgroundResource(mBackgroundColorId);
				}
			}
			
			result = true;
		}

		return (result);
	}

}
