/*
 * A FrameLayout that shows storage usage for a resource monitor in one of two forms: a flat list
 * of volumes, or an expandable list of storage pools with their volumes as children. update()
 * binds both lists on its first call. It reads arrays of maps from the supplied HashMap and turns
 * each entry into a VolumeInfo row with a percentage and used/total text. It fills one adapter,
 * shows that list's swipe-refresh container and hides the other. A row click in either list hands
 * the row's title and raw map to the listener set through setShowDiskDetailListener.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Disk extends FrameLayout implements ResourceMonitorContentInterface, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener , ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	private ExpandableListView expandablelistview_disklist = null;
	private ListView listview_disklist = null;
	/**
	 * Starts true and is only read and written through isInit/setInit; Disk itself never changes
	 * it.
	 */
	private boolean init = true;

	private DiskProgressBar.ShowDiskDetailListener listener;
	private String Drive;
	private DiskItemAdapter diskItemAdapter = null;
	private DiskExpandableItemAdapter diskExpandableItemAdapter = null;
	/**
	 * Rebuilt on every update. In pool mode it holds volumes not yet attached to a pool, and
	 * matched entries are removed as they are attached, so whatever is left goes into the trailing
	 * single-volumes group.
	 */
	private ArrayList<VolumeInfo> volumeInfoArrayList = null;
	public Disk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public Disk(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public Disk(Context context) {
		super(context);
	}
	/**
	 * Finds both lists by id, so their views must already be children of this layout before the
	 * first update. Both adapters are created once here and reused by later updates, and this view
	 * registers itself for clicks and for group expand and collapse.
	 */
	private void init(Context context){
		LayoutInflater.from(context);

		listview_disklist = (ListView)findViewById(R.id.disklist);
		diskItemAdapter = new DiskItemAdapter(context, listview_disklist);
		listview_disklist.setAdapter(diskItemAdapter);
		listview_disklist.setOnItemClickListener(this);

		expandablelistview_disklist = (ExpandableListView)findViewById(R.id.diskexpandablelist);
		diskExpandableItemAdapter = new DiskExpandableItemAdapter(context, expandablelistview_disklist);
		expandablelistview_disklist.setAdapter(diskExpandableItemAdapter);
		expandablelistview_disklist.setOnGroupCollapseListener(this);
		expandablelistview_disklist.setOnGroupExpandListener(this);
		expandablelistview_disklist.setOnChildClickListener(this);
	}

	public void setShowDiskDetailListener(DiskProgressBar.ShowDiskDetailListener listener){
		this.listener = listener;
	}
	/* (non-Javadoc)
	 * @see com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitorContentInterface#update(android.content.Context, com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitorContentNotifyListener, java.util.HashMap)
	 */
	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener ResourceMonitorContentnotifylistener, HashMap<String,Object> hashmap) {
		// The expandable list reference serves as the first-call marker because init() is the only
		// place it is assigned.
		if(expandablelistview_disklist == null){
			init(context);
		}

		// Defaults to an empty string so equals() works when the key is absent. Pool mode needs
		// storage_v2 to be "1" and poolList to be non-empty.
		String storageV2 = "";
		if(hashmap.get("storage_v2") != null)
			storageV2 = (String)hashmap.get("storage_v2");
		HashMap<String,Object>[] poolList = (HashMap<String,Object>[])hashmap.get("poolList");
		HashMap<String,Object>[] volumeList = (HashMap<String,Object>[])hashmap.get("diskinfo");
		HashMap<String,Object>[] volumeNoList = (HashMap<String,Object>[])hashmap.get("volumeList");

		volumeInfoArrayList = new ArrayList<VolumeInfo>();
		// This branch expects the diskinfo array to be present, because it is iterated without a
		// null check.
		if(storageV2.equals("1") && poolList != null && poolList.length > 0){
			// Clears groups and their child lists so repeated updates rebuild the tree instead of
			// appending to it.
			if(diskExpandableItemAdapter.getGroupCount() > 0){
				diskExpandableItemAdapter.removeAllItems();
			}
			for(int i=0; i<volumeList.length ; i++){
				VolumeInfo volumeInfo = new VolumeInfo();
				volumeInfo.mInfo = volumeList[i];
				String volumeStat = (String)volumeList[i].get("volumeStat");
				String volumeLabel = (String)volumeList[i].get("volumeLabel");
				String volValue = (String)volumeList[i].get("volumeValue");

				// Upper-cases the first character, so volumeStat must be non-null and non-empty.
				// For example, "single" becomes "Single", which the next check swaps for the
				// localized string.
				char volChar[] = volumeStat.toCharArray();
				volChar[0] = Character.toUpperCase(volChar[0]);
				volumeStat = String.valueOf(volChar);


				String volumeDisks = (String)volumeList[i].get("volumeDisks");
				// Strips trailing spaces. Volume disks "1 2 " become "1 2", giving a generated
				// title like "Raid 1(<drive> 1 2)".
				while(volumeDisks.endsWith(" ")){
					volumeDisks = volumeDisks.substring(0,volumeDisks.length()-1);
				}
				if(volumeStat.equals("Single"))
					volumeStat = getResources().getString(R.string.str_single);
				Drive = getResources().getString(R.string.str_drive);
				// A non-empty label always wins over the generated status-and-drives title.
				if(volumeLabel != null && volumeLabel.length() > 0)
					volumeInfo.mTitle = volumeLabel;
				else
					volumeInfo.mTitle = volumeStat+ "(" +Drive+" "+volumeDisks+")";

				float temp_max = 0f;
				float temp_free = 0f;

				try {
					temp_max = Float.parseFloat((String) volumeList[i].get("total_size"));
					temp_free = Float.parseFloat((String) volumeList[i].get("free_size"));

					// A zero total skips just this volume. A missing size caught as
					// NullPointerException ends the whole update here, not just this volume. In
					// that case neither adapter is notified.
					if (temp_max == 0)
						continue;
				} catch (NullPointerException e) {
					DebugLog.log(e);
					return;
				}

				// Worked example: total 1000 and free 333 give percentage 33.3, mProgress
				// (int)66.7 = 66, mPercent 66.7, and usage text convertStorageUnit(667) + boundary
				// + convertStorageUnit(1000).
				float percentage = (temp_free/temp_max)*100;

				volumeInfo.mProgressMax = 100;
		        volumeInfo.mProgress = (int) (volumeInfo.mProgressMax - percentage);
		        volumeInfo.mPercent = 100- percentage;

		        double diskused = temp_max-temp_free;
		        double disktotal = temp_max;
		        volumeInfo.mDiskUsageValue = convertStorageUnit(diskused) + getResources().getString(R.string.str_disklist_boundary) + convertStorageUnit(disktotal);
		        // volumeValue is kept so the pool loop can match this volume against vol_no
		        // entries in volumeList.
		        volumeInfo.volNo = volValue;
		        volumeInfoArrayList.add(volumeInfo);
		        DebugLog.log("volumeInfoArrayList.size = "+volumeInfoArrayList.size());
			}

			// Each pool becomes one group. Groups were cleared and addGroupItem only rejects null,
			// so group position equals pool index i, which the addChildItem(i, …) and
			// expandGroup(i) calls below rely on.
			for (int i=0;i<poolList.length;i++){
				VolumeInfo poolInfo = new VolumeInfo();
				poolInfo.mInfo = poolList[i];
				DebugLog.log("poolInfo.mInfo = "+poolInfo.mInfo);
				String poolID = (String)poolInfo.mInfo.get("poolID");
				poolInfo.mTitle = getResources().getString(R.string.storage_pool)+" "+ poolID;
				int mProgressMax = 100;
				// A key that is absent keeps its "0" default.
				String pool_used = "0";
				String pool_capacity = "0";
				String pool_allocated = "0";

				if(poolInfo.mInfo.get("pool_used") != null)
					pool_used = (String) poolInfo.mInfo.get("pool_used");

				if(poolInfo.mInfo.get("pool_capacity") != null)
					pool_capacity = (String) poolInfo.mInfo.get("pool_capacity");

				if(poolInfo.mInfo.get("pool_allocated") != null)
					pool_allocated = (String) poolInfo.mInfo.get("pool_allocated");

				// A value such as "45 %" becomes "45" before parsing.
				if(pool_used != null && pool_used.length() > 0){
					pool_used = pool_used.replace("%", "");
					pool_used = pool_used.replace(" ", "");
				}

				DebugLog.log("pool_used = "+pool_used);

				poolInfo.mProgressMax = mProgressMax;
				try {
					// Rounds to the nearest integer ("45.6" gives 46). Any unparsable text leaves
					// the bar at 0.
					poolInfo.mProgress =  Math.round(Float.parseFloat(pool_used));
				} catch (Exception e) {
					DebugLog.log(e);
					poolInfo.mProgress = 0;
				}

				 // Prefers the byte counts when allocated_bytes exists: 500 of 2000 gives 25.0.
				 // Otherwise it uses pool_used. A missing capacity_bytes or bad text falls to 0
				 // through the catch.
				 try{
					if(poolInfo.mInfo.get("allocated_bytes") != null){
						double a_bytes = Double.parseDouble((String)poolInfo.mInfo.get("allocated_bytes"));
						double c_bytes = Double.parseDouble((String)poolInfo.mInfo.get("capacity_bytes"));
						poolInfo.mPercent = Float.valueOf(String.valueOf((a_bytes/c_bytes)*100));
					}else{
						poolInfo.mPercent = Float.parseFloat(pool_used);
					}
				}catch(Exception e){
					DebugLog.log(e);
					poolInfo.mPercent = 0f ;
				}
				// The usage text joins the raw pool strings as given; they do not go through
				// convertStorageUnit.
				poolInfo.mDiskUsageValue = pool_allocated +getResources().getString(R.string.str_disklist_boundary)+ pool_capacity;
				diskExpandableItemAdapter.addGroupItem(poolInfo);

				// For each volumeList entry, while unassigned volumes remain, it looks for the one
				// with the same vol_no whose entry belongs to this pool. A match is retitled with
				// vol_label, attached and expanded; with no match nothing is added. Once the
				// unassigned list is empty, which can happen partway through the loop, a child is
				// built straight from the entry instead, with mInfo taken from disk_info_list at
				// the same index j. An exception stops only the remaining children of this pool;
				// its group stays.
				try{
					for(int j=0;j<volumeNoList.length;j++){
						String vol_no = (String)volumeNoList[j].get("vol_no");
						String vol_label = (String)volumeNoList[j].get("vol_label");
						String vol_poolID = (String)volumeNoList[j].get("poolID");
						if(volumeInfoArrayList.size() > 0){
							boolean isAdd = false;
							int arrayNumber = -1;
							for(int k=0;k<volumeInfoArrayList.size();k++){
								if(vol_no.equalsIgnoreCase(volumeInfoArrayList.get(k).volNo) && vol_poolID.equalsIgnoreCase(poolID)){
									arrayNumber = k;
									isAdd = true;
									volumeInfoArrayList.get(k).mTitle = vol_label;
									diskExpandableItemAdapter.addChildItem(i,volumeInfoArrayList.get(k));
									expandablelistview_disklist.expandGroup(i);
									break;
								}
							}
							// Removal happens after the inner loop so its index is not disturbed.
							// It keeps a volume from being attached twice and leaves only
							// unmatched volumes for the single-volumes group.
							if(isAdd && arrayNumber >= 0)
								volumeInfoArrayList.remove(arrayNumber);
						}else{
							if(vol_poolID.equalsIgnoreCase(poolID)){
								VolumeInfo tempInfo = new VolumeInfo();
								tempInfo.mTitle = vol_label;
								tempInfo.volNo = vol_no;
								HashMap<String,Object>[] diskInfoList = (HashMap<String,Object>[])hashmap.get("disk_info_list");
								tempInfo.mInfo = diskInfoList[j];
								diskExpandableItemAdapter.addChildItem(i,tempInfo);
								expandablelistview_disklist.expandGroup(i);
							}
						}
					}
					DebugLog.log("volumeInfoArrayList.size = "+volumeInfoArrayList.size());
				}catch(Exception e){
					DebugLog.log(e);
				}
			}

			// Volumes no pool claimed are gathered under one extra group added last.
			// getGroupCount()-1 is always that new group's position.
			try{
				if(volumeInfoArrayList != null && volumeInfoArrayList.size() > 0){
					VolumeInfo poolInfo = new VolumeInfo();
					poolInfo.mTitle = getResources().getString(R.string.static_single_volumes);
					diskExpandableItemAdapter.addGroupItem(poolInfo);
					for(int i=0;i<volumeInfoArrayList.size();i++){
						diskExpandableItemAdapter.addChildItem((diskExpandableItemAdapter.getGroupCount()-1),volumeInfoArrayList.get(i));
						expandablelistview_disklist.expandGroup(diskExpandableItemAdapter.getGroupCount()-1);
					}

				}
			}catch(Exception e){
				DebugLog.log(e);
			}
			// Pool mode shows only the expandable list's container.
			findViewById(R.id.swiperefresh_disklist).setVisibility(View.GONE);
			findViewById(R.id.swiperefresh_diskexpandablelist).setVisibility(View.VISIBLE);
		}else{
			// If volumeList is null or empty, the flat adapter is not cleared, so the previous
			// rows stay on screen.
			if (volumeList != null && volumeList.length > 0){
				if(diskItemAdapter.getCount() > 0 ){
					diskItemAdapter.removeAllItems();
				}
				for(int i=0; i<volumeList.length ; i++){
					VolumeInfo volumeInfo = new VolumeInfo();
					volumeInfo.mInfo = volumeList[i];

					// Same title and percentage rules as the pool branch. Here volNo is left
					// unset, and a missing size is printed rather than logged before the update
					// ends.
					String volumeStat = (String)volumeList[i].get("volumeStat");
					String volumeLabel = (String)volumeList[i].get("volumeLabel");

					char volChar[] = volumeStat.toCharArray();
					volChar[0] = Character.toUpperCase(volChar[0]);
					volumeStat = String.valueOf(volChar);

					String volumeDisks = (String)volumeList[i].get("volumeDisks");
					while(volumeDisks.endsWith(" ")){
						volumeDisks = volumeDisks.substring(0,volumeDisks.length()-1);
					}

					if(volumeStat.equals("Single"))
						volumeStat = getResources().getString(R.string.str_single);
					Drive = getResources().getString(R.string.str_drive);
					if(volumeLabel != null && volumeLabel.length() > 0)
						volumeInfo.mTitle = volumeLabel;
					else
						volumeInfo.mTitle = volumeStat+ "(" +Drive+" "+volumeDisks+")";

					float temp_max = 0f;
					float temp_free = 0f;
					try {
						temp_max = Float.parseFloat((String) volumeList[i].get("total_size"));
						temp_free = Float.parseFloat((String) volumeList[i].get("free_size"));
						// A zero total skips just this volume, which avoids dividing by zero
						// below.
						if (temp_max == 0)
							continue;
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}

					float percentage = (temp_free/temp_max)*100;

					volumeInfo.mProgressMax = 100;
					volumeInfo.mProgress = (int) (volumeInfo.mProgressMax - percentage);
					volumeInfo.mPercent = 100- percentage;

					double diskused = temp_max-temp_free;
					double disktotal = temp_max;
					volumeInfo.mDiskUsageValue = convertStorageUnit(diskused) + getResources().getString(R.string.str_disklist_boundary) + convertStorageUnit(disktotal);
					diskItemAdapter.addItem(volumeInfo);
				}
			}
			// Flat mode shows only the plain list's container.
			findViewById(R.id.swiperefresh_disklist).setVisibility(View.VISIBLE);
			findViewById(R.id.swiperefresh_diskexpandablelist).setVisibility(View.GONE);
		}
		// Both adapters are notified whichever list is visible. An early return above skips this,
		// so neither list refreshes.
		diskItemAdapter.notifyDataSetChanged();
		diskExpandableItemAdapter.notifyDataSetChanged();

	}
	/**
	 * Divides by 1024 while the value is at least 1024, stepping up to at most TB, and formats it
	 * with the shared format resource plus a unit suffix. Example: 1572864 becomes 1536 KB, then
	 * 1.5 MB, and is formatted as 1.5 with the MB unit. Values of 1024 TB and above stay in TB,
	 * because both TB branches build the same text.
	 */
	private String convertStorageUnit(double storageSize){
		String storage_text = "";
		if (storageSize >= 1024) {
			double kb = storageSize / 1024;
			if (kb >= 1024) {
				double mb = kb / 1024;
				if (mb >= 1024) {
					double gb = mb / 1024;
					if (gb >= 1024) {
						double tb = gb / 1024;
						if (tb >=1024) {
							storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), tb) + getResources().getString(R.string.str_disklist_storage_unit_tb);
						}else{
							storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), tb) + getResources().getString(R.string.str_disklist_storage_unit_tb);
						}
					}else{
						storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), gb) + getResources().getString(R.string.str_disklist_storage_unit_gb);
					}
				}else{
					storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), mb) + getResources().getString(R.string.str_disklist_storage_unit_mb);
				}
			}else{
				storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), kb) + getResources().getString(R.string.str_disklist_storage_unit_kb);
			}
		} else {
			storage_text = String.format(getResources().getString(R.string.str_disklist_storage_format), storageSize) + getResources().getString(R.string.str_disklist_storage_unit_byte);
		}
		return storage_text;
	}
	/* (non-Javadoc)
	 * @see com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitorContentInterface#isInit()
	 */
	@Override
	public boolean isInit() {
		return init;
	}

	/* (non-Javadoc)
	 * @see com.zendavel.qmanagerhd.activity.ResourceMonitor.ResourceMonitorContentInterface#setInit(boolean)
	 */
	@Override
	public void setInit(boolean init) {
		this.init = init;
	}
	/**
	 * One row in either list. mProgress runs from 0 to mProgressMax. mInfo is the raw map handed
	 * to DiskProgressBar and to the click listener, and volNo is used only for pool matching.
	 */
	private class VolumeInfo {
		public HashMap<String,Object> mInfo = null;
		public String mTitle = null;
		public int mProgressMax = 0;
		public int mProgress = 0;
		public float mPercent = 0f;

		public String mDiskUsageValue = null;
		public String volNo ="";
		public VolumeInfo() {
		}
	}
	/**
	 * Flat-list adapter whose rows are appended by update() and cleared at the start of each
	 * flat-mode rebuild.
	 */
	private class DiskItemAdapter extends BaseAdapter {

		private ListView mListView = null;
		private LayoutInflater mLayoutInflater = null;
		private List<VolumeInfo> mVolumeInfoList = null;


		public DiskItemAdapter(Context context, ListView listView) {
			this.mLayoutInflater = LayoutInflater.from(context);
			this.mListView = listView;
			this.mVolumeInfoList = new ArrayList<VolumeInfo>();
		}

		@Override
		public int getCount() {
			return (mVolumeInfoList==null) ? 0 : mVolumeInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return (mVolumeInfoList==null) ? null : mVolumeInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when none is offered.
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.widget_resourcemonitor_diskprogressbar,
														parent,
														false);
			}

			fillItemInfo(convertView, (VolumeInfo) getItem(position));

			return convertView;
		}

		/**
		 * Copies every VolumeInfo field into the row's DiskProgressBar with a fixed warning
		 * threshold of 80. It does nothing if the view, the item or the bar is missing.
		 */
		private void fillItemInfo(View convertView, VolumeInfo volumeInfo) {
			if(convertView == null || volumeInfo == null ) return;
			DiskProgressBar diskProgressBar = (DiskProgressBar) convertView.findViewById(R.id.progressbar_disk);
			if(diskProgressBar == null) return;

			diskProgressBar.setTitle(volumeInfo.mTitle);
			diskProgressBar.setMax(volumeInfo.mProgressMax);
			diskProgressBar.setProgress(volumeInfo.mProgress);
			diskProgressBar.setPercentage(volumeInfo.mPercent);
			diskProgressBar.setDiskUsageValue(volumeInfo.mDiskUsageValue);
			diskProgressBar.setDiskInfo(volumeInfo.mInfo);
			diskProgressBar.setWarningThreshold(80);
		}



		public void addItem(VolumeInfo volumeInfo) {
			mVolumeInfoList.add(volumeInfo);
		}

		public void removeAllItems(){
			mVolumeInfoList.clear();
		}
	}
	/**
	 * Groups live in mStoragePoolList and their children in mVolumeInfoListArray at the same
	 * index. A group that never got a child may have no child list, so the two lists can differ in
	 * length and every getter checks both bounds.
	 */
	private class DiskExpandableItemAdapter extends BaseExpandableListAdapter {
		private ExpandableListView mExpandableListView = null;
		private LayoutInflater mLayoutInflater = null;
		private List<VolumeInfo> mStoragePoolList = null;
		private List<List<VolumeInfo>> mVolumeInfoListArray = null;


		public DiskExpandableItemAdapter(Context context, ExpandableListView expandableListView){
			this.mLayoutInflater = LayoutInflater.from(context);
			this.mExpandableListView = expandableListView;
			this.mStoragePoolList = new ArrayList<VolumeInfo>();
			this.mVolumeInfoListArray = new ArrayList<List<VolumeInfo>>();
		}
		@Override
		public int getGroupCount() {
			return (mStoragePoolList==null) ? 0 : mStoragePoolList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Example: with three groups but children added only to group 0, the child array has
			// size 1, so getChildrenCount(2) returns 0 instead of throwing.
			if((groupPosition < 0) || (groupPosition >= mStoragePoolList.size()) || (groupPosition >= mVolumeInfoListArray.size())) return 0;

			List<VolumeInfo> volumeInfoList = mVolumeInfoListArray.get(groupPosition);
			if(volumeInfoList == null) return 0;

			return (volumeInfoList==null) ? 0 : volumeInfoList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (groupPosition < 0) || (groupPosition >= mStoragePoolList.size()) ? null : mStoragePoolList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition,int childPosition) {
			VolumeInfo volumeInfo = null;
			if((groupPosition < 0) || (groupPosition >= mStoragePoolList.size())) return null;

			if(mVolumeInfoListArray.size() <= groupPosition) return null;
			List<VolumeInfo> volumeInfoList = mVolumeInfoListArray.get(groupPosition);
			if(volumeInfoList == null) return null;

			if((childPosition >= 0) && (childPosition < volumeInfoList.size())) {
				volumeInfo = volumeInfoList.get(childPosition);
			}

			return volumeInfo;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids repeat across groups because they are only the child position, which is
			// consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition,
				boolean isExpanded,
				View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.widget_resourcemonitor_diskpoolprogressbar,
														parent,
														false);
			}

			// The indicator is reset on every bind because group views are recycled. onGroupExpand
			// and onGroupCollapse trigger a rebind so the icon follows the state.
			setGroupIndicator(groupPosition, convertView);
			fillItemInfo(true, convertView, (VolumeInfo) getGroup(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition,
				int childPosition,
				boolean isLastChild,
				View convertView,
				ViewGroup parent) {

			// The extra left padding is applied only when the row is inflated. A recycled child
			// view already has it, so the indent never accumulates.
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.widget_resourcemonitor_diskprogressbar,
														parent,
														false);
				View view = convertView.findViewById(R.id.progressbar_disk);
				if(view != null) {
					// indent child rows below their pool
					view.setPadding(view.getPaddingLeft()+
									getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
									view.getPaddingTop(),
									view.getPaddingRight(),
									view.getPaddingBottom());
				}

			}

			fillItemInfo(false, convertView, (VolumeInfo) getChild(groupPosition, childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition,int childPosition) {
			return true;
		}

		private void setGroupIndicator(int groupPosition, View convertView) {
			if(convertView == null) return;

			ImageView indicator = (ImageView) convertView.findViewById(R.id.imageIndicator);
			// The pool row layout must contain imageIndicator, because the icon is set on it
			// without a null check.
			indicator.setImageResource(mExpandableListView.isGroupExpanded(groupPosition) ? R.drawable.ic_open : R.drawable.ic_close);
		}

		private void fillItemInfo(boolean groupItem, View convertView, VolumeInfo volumeInfo) {
			if(convertView == null || volumeInfo == null ) return;
			DiskProgressBar diskProgressBar = (DiskProgressBar) convertView.findViewById(R.id.progressbar_disk);
			if(diskProgressBar == null) return;

			diskProgressBar.setTitle(volumeInfo.mTitle);
			diskProgressBar.setMax(volumeInfo.mProgressMax);
			diskProgressBar.setProgress(volumeInfo.mProgress);
			diskProgressBar.setPercentage(volumeInfo.mPercent);
			diskProgressBar.setDiskUsageValue(volumeInfo.mDiskUsageValue);
			diskProgressBar.setDiskInfo(volumeInfo.mInfo);
			diskProgressBar.setWarningThreshold(80);
		}

		/**
		 * Returns the new group's position, or -1 when given null.
		 */
		public int addGroupItem(VolumeInfo volumeInfo) {
			if(volumeInfo == null){
				return -1;
			}
			else{
				mStoragePoolList.add(volumeInfo);
				return mStoragePoolList.size() - 1;
			}
		}

		/**
		 * Ignores group indexes outside the current groups. Example: with one child list and
		 * groupIndex 3, empty lists are added at positions 1 and 2, then a new list holding this
		 * child is added at 3.
		 */
		public void addChildItem(int groupIndex, VolumeInfo volumeInfo) {
			if(groupIndex < 0 || groupIndex >= getGroupCount())
				return;
			if(mVolumeInfoListArray.size() > groupIndex){
				List<VolumeInfo> temp = mVolumeInfoListArray.get(groupIndex);
				temp.add(volumeInfo);
			}else{
				// keep child lists aligned with group positions for groups without children
				while(mVolumeInfoListArray.size() < groupIndex){
					mVolumeInfoListArray.add(new ArrayList<VolumeInfo>());
				}
				List<VolumeInfo> voliumeInfo = new ArrayList<VolumeInfo>();
				voliumeInfo.add(volumeInfo);
				mVolumeInfoListArray.add(voliumeInfo);
			}
		}
		
		/**
		 * Empties each child list and then the outer lists, leaving no groups and no children.
		 */
		public void removeAllItems(){
			mStoragePoolList.clear();
			for(int i=0;i<mVolumeInfoListArray.size();i++){
				List<VolumeInfo> volumeInfomList = mVolumeInfoListArray.get(i);
				if(volumeInfomList != null){
					volumeInfomList.clear();
				}
			}
			mVolumeInfoListArray.clear();
		}
	}
	/**
	 * Rebinds the groups so the open and closed indicator icons match the new state.
	 */
	@Override
	public void onGroupCollapse(int groupPosition) {
		diskExpandableItemAdapter.notifyDataSetChanged();
	}
	@Override
	public void onGroupExpand(int groupPosition) {
		diskExpandableItemAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns true, consuming the click, only when a listener exists and the child was found.
	 * Otherwise the list's default handling applies.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(listener != null){
			VolumeInfo volumeinfo = (VolumeInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
			if(volumeinfo != null){
				listener.actionnotify(volumeinfo.mTitle,volumeinfo.mInfo);
				return true;
			}
		}
		return false;
	}
	/**
	 * Same hand-off as a child click, for rows of the flat list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener != null){
			VolumeInfo volumeinfo = (VolumeInfo) parent.getAdapter().getItem(position);
			if(volumeinfo != null){
				listener.actionnotify(volumeinfo.mTitle,volumeinfo.mInfo);
			}
		}
	}
}
