/*
 * Feeds a list with app entries held as string-keyed maps. It drops entries whose displayName
 * matches an exclusion list chosen from Dashboard.mFirmWareVersion and sorts the rest by
 * displayName, ignoring case. Each row is an ApplicationAPPCenterAPPListItem, and its switch
 * changes pass through the inner ToggleButtonStateListener to the one listener set on the adapter.
 * The constructor keeps only entries that are installed and have a version, while setAPPList
 * checks only the version.
 */
package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ApplicationAPPCenterAPPListAdapter extends BaseAdapter {
	/**
	 * The list behind every row. setAPPList replaces it with a new list, and getAPPList returns
	 * this live reference, not a copy.
	 */
	private ArrayList<HashMap<String, Object>> appList=new ArrayList<HashMap<String,Object>>();
	/**
	 * Reassigned on each load to one of the three lists below.
	 */
	private String[] filterList={"MusicStation","Music station","PhotoStation","Photo Station","DownloadStation","Download Station","SurveillanceStation","Surveillance Station Pro","MultimediaStation","Multimedia Station"};
	private final  String[]   filterListDefault={"MusicStation","Music station","PhotoStation","Photo Station","DownloadStation","Download Station","SurveillanceStation","Surveillance Station Pro","MultimediaStation","Multimedia Station"};
	/**
	 * Adds the Video Station names to the default list.
	 */
	private final String[] filterListVersion400={"MusicStation","Music station","PhotoStation","Photo Station","DownloadStation","Download Station","SurveillanceStation","Surveillance Station Pro","MultimediaStation","Multimedia Station","Video Station","VideoStation","VideoStationPro"};
	/**
	 * Same as the 4.0.0 list plus "Surveillance Station".
	 */
	private final String[] filterListVersion410={"MusicStation","Music station","PhotoStation","Photo Station","DownloadStation","Download Station","Surveillance Station","SurveillanceStation","Surveillance Station Pro","MultimediaStation","Multimedia Station","Video Station","VideoStation","VideoStationPro"};
	private Context context;
	private LayoutInflater inflater;
	private ApplicationAPPCenterAPPListItem.ToggleButtonStateChangedListener	listener;
	public ApplicationAPPCenterAPPListAdapter(Context context)
	{
		this.context=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public ApplicationAPPCenterAPPListAdapter(Context context,HashMap<String, Object>[] arrayAPPList)
	{
		this(context);		
		// A null array leaves the list empty, and no sort runs.
		if(arrayAPPList != null)
		{
			for(HashMap<String, Object> appItem : arrayAPPList)
			{
				// The list choice inside the loop depends only on the static firmware version, so
				// it comes out the same for every item.
				boolean containFilterString=false;
				// Versions are compared as numbers. For example, "4.2.1" selects the 4.1.0 list,
				// "4.0.5" the 4.0.0 list, and a null version the default list.
				if(Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.1.0", Dashboard.mFirmWareVersion))
					filterList=filterListVersion410;
		    	else if(Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.0.0", Dashboard.mFirmWareVersion)){
		    		filterList=filterListVersion400;
		    	}
		    	else{
		    		filterList=filterListDefault;
		    	}
		    	for(int j=0;j<filterList.length;j++){
					// Matching ignores case, so "videostation" matches "VideoStation". Each item
					// must contain a displayName.
					containFilterString=((String)appItem.get("displayName")).equalsIgnoreCase(filterList[j]);
					if(containFilterString)
		   				break;
				}
				if(containFilterString)
					continue;
				String appInstalled = (String) appItem.get("installed");
				String appVersion = (String) appItem.get("version");
				// An entry is kept only if installed is present and not "0" and version is not the
				// text "null". For example, installed "1" with version "1.2" is kept, and
				// installed "0" is dropped. Version must not be null when installed passes.
				if(appInstalled != null && !appInstalled.equals("0") && !appVersion.equals("null"))
				{
					appList.add(appItem);
				}
			}
			
			Collections.sort(appList,new MapComparatorByDisplayName());
		}
	}

	/**
	 * The filtered result is built in a temporary list and swapped in at once, then sorted and
	 * announced with notifyDataSetChanged. A null array clears the list.
	 */
	public void setAPPList(HashMap<String, Object>[] arrayAPPList)
	{
		ArrayList<HashMap<String, Object>> tempList=new ArrayList<HashMap<String,Object>>();
		if(arrayAPPList != null)
		{
			if(Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.1.0", Dashboard.mFirmWareVersion))
				filterList=filterListVersion410;
			else if (Dashboard.mFirmWareVersion != null && QCL_FirmwareParserUtil.validNASFWversion("4.0.0", Dashboard.mFirmWareVersion)){
				filterList=filterListVersion400;
			}else{
				filterList=filterListDefault;
			}
			for(HashMap<String, Object> appItem : arrayAPPList)
			{			
				boolean containFilterString=false;
				for(int j=0;j<filterList.length;j++){
					containFilterString=((String)appItem.get("displayName")).equalsIgnoreCase(filterList[j]);
					if(containFilterString)
	   					break;
				}
				if(containFilterString)
					continue;
				// Unlike the constructor, the installed field is not checked here, so only version
				// "null" removes an entry. Version must not be null.
				if(!((String)appItem.get("version")).equals("null"))
				tempList.add(appItem);

			}
		}
		appList=tempList;
		Collections.sort(appList,new MapComparatorByDisplayName());
		notifyDataSetChanged();
	}
	
	public ArrayList<HashMap<String, Object>> getAPPList()
	{
		return appList;
	}
	
	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApplicationAPPCenterAPPListItem view;
		if (convertView == null) {		 
			// Inflated with no parent. The layout root must be an ApplicationAPPCenterAPPListItem,
			// or the cast throws.
			view=(ApplicationAPPCenterAPPListItem)inflater.inflate(R.layout.widget_applicationappcenter_appcenterlist_item,null,false);
		}else
		{
			view=(ApplicationAPPCenterAPPListItem)convertView;
		}
	
		// parseBoolean gives true only for "true" in any letter case, and null or any other text
		// gives false.
		String enbale = (String) appList.get(position).get("enable");
			view.setData(appList.get(position),position);
			// The listener is set before setChecked, but setChecked suppresses its own callback,
			// so binding a row does not report a change.
			view.setToggleButtonStateChangedListener(new ToggleButtonStateListener());

			view.setChecked(Boolean.parseBoolean(enbale));
			String shellItem="";
			// A missing shell key becomes an empty string and leaves the row clickable. Only the
			// literal text "null" removes the listener and blocks the switch.
			if(appList.get(position).get("shell") != null){
				shellItem = (String)appList.get(position).get("shell");
			}
			// Items without a shell cannot be toggled
			if(shellItem != null && shellItem.equals("null")){
				view.setToggleButtonStateChangedListener(null);
				view.setClickable(false);}
			else{
				view.setClickable(true);}
		return view;
	}

	public void setToggleButtonStateChangedListener(ApplicationAPPCenterAPPListItem.ToggleButtonStateChangedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Reads the adapter's listener at the moment of each call, so a listener set after rows are
	 * bound still receives their changes.
	 */
	class ToggleButtonStateListener implements ApplicationAPPCenterAPPListItem.ToggleButtonStateChangedListener {

		@Override
		public void notifyChanged(boolean isChecked,ApplicationAPPCenterAPPListItem view) {
			if(listener != null)
				listener.notifyChanged(isChecked,view);
		}
	}
}
