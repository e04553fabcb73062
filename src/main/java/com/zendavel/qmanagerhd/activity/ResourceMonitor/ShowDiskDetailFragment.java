/*
 * A fragment that shows how one disk volume's space is used, from a string-keyed map and title
 * handed in through setDiskItem. When setup runs, initDiskDetail builds the title from the volume
 * status, label and disk list. It shows up to four shared folders as separate rows and lumps any
 * further folders, plus the "System Reserved" size, into an "other" row. Each non-empty part
 * becomes a coloured segment of a QBU_ProgressArcView. convertStorageUnit turns byte counts into
 * readable text, and setDiskProgressArcInfo turns sizes into arc percentages.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.view.QBU_ProgressArcView;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowDiskDetailFragment extends QBU_BaseFragment
{
	/**
	 * Sizes in this map are Strings that are parsed as longs. folder_element holds an array of
	 * per-folder maps keyed sharename and used_size.
	 */
	private HashMap<String, Object> mDiskItem = new HashMap<String, Object>();
	/**
	 * Shown as the action bar title; initDiskDetail replaces it when volumeStat is present.
	 */
	private String mTitle = "";

	@Override
	protected int getIdFragmentContentLayout()
	{
		return R.layout.widget_resourcemonitor_disk_itemdetail;
	}

	@Override
	protected boolean hasFragmentOptionsMenu()
	{
		return false;
	}

	@Override
	protected boolean init(ViewGroup containerView)
	{
		// All setup is delegated to initDiskDetail.
		return initDiskDetail(containerView);
	}

	@Override
	protected void deinit()
	{

	}

	@Override
	public String getActionBarTitleString()
	{
		return mTitle;
	}

	@Override
	public String getActionBarSubtitleString()
	{
		return null;
	}

	@Override
	protected void doConfigurationChanged(Configuration configuration)
	{

	}

	@Override
	protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{

	}

	@Override
	protected void doPrepareOptionsMenu(Menu menu)
	{

	}

	@Override
	protected boolean doOptionsItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public boolean processBackPressed()
	{
		return false;
	}

	/**
	 * Any exception (a missing key, an unparsable number, a missing view) is logged and the method
	 * still returns true, so whatever was set before the failure stays on screen.
	 */
	public boolean initDiskDetail(ViewGroup containerView)
	{
		try
		{
			// Colour slots: the first four folders in list order use entries 0 to 3, and "other"
			// uses entry 4; the arc gets five front circles to match.
			int[] diskColorAry = new int[5];
			diskColorAry[0] = getResources().getColor(R.color.disk_detail_home);
			diskColorAry[1] = getResources().getColor(R.color.disk_detail_multimedia);
			diskColorAry[2] = getResources().getColor(R.color.disk_detail_public);
			diskColorAry[3] = getResources().getColor(R.color.disk_detail_download);
			diskColorAry[4] = getResources().getColor(R.color.disk_detail_other);
			QBU_ProgressArcView progressArcView = ((QBU_ProgressArcView) containerView.findViewById(R.id.disk_linear));
			progressArcView.setFrontCircleCount(diskColorAry.length);
			// The next free arc slot. It advances only when a segment is drawn, so a skipped
			// zero-size folder leaves no gap between segments.
			int idx = 0;

			String volumeStat = (String) mDiskItem.get("volumeStat");
			String volumeLabel = (String) mDiskItem.get("volumeLabel");
			String strShowTitle = "";
			if (volumeStat != null && volumeStat.length() > 0)
			{
				// Capitalises the first letter, so a lowercase "single" becomes "Single" and
				// matches the comparison below.
				char[] charAry = volumeStat.toCharArray();
				charAry[0] = Character.toUpperCase(charAry[0]);
				volumeStat = String.valueOf(charAry);
				String volumeDisks = (String) mDiskItem.get("volumeDisks");
				// Keeps only the text after the first colon, prefixed with a space, then trims
				// trailing spaces; for example "Disk:1 2 " becomes " 1 2". A colon at the very
				// start or end leaves the string as it is, apart from the trim.
				int index = volumeDisks.indexOf(":");
				if (index > 0 && (index + 1) < volumeDisks.length())
				{
					volumeDisks = " " + volumeDisks.substring(index + 1);
				}
				while (volumeDisks.endsWith(" "))
				{
					volumeDisks = volumeDisks.substring(0, volumeDisks.length() - 1);
				}
				if (volumeStat.equals("Single"))
				{
					volumeStat = getResources().getString(R.string.str_single);
				}
				// A non-empty volume label wins; otherwise the title is composed from the status,
				// the localised drive word and the disk list in parentheses.
				if (volumeLabel != null && volumeLabel.length() > 0)
				{
					mTitle = volumeLabel;
				}
				else
				{
					strShowTitle = volumeStat + "(" + getResources().getString(R.string.str_drive) + " " + volumeDisks + ")";
					mTitle = strShowTitle;
				}
			}

			// Every arc percentage below is taken against this total.
			long totalSize = Long.parseLong((String) mDiskItem.get("total_size"));
			HashMap<String, Object>[] array_folderinfo = (HashMap<String, Object>[]) mDiskItem.get("folder_element");
			ArrayList<HashMap<String, Object>> folderArrayList = new ArrayList<HashMap<String, Object>>();
			long resultfoldetSize = 0;
			try
			{
				// "System Reserved" entries are kept out of the folder list, and their used size
				// (the last one wins if there are several) seeds the "other" total instead. A
				// failure here is caught locally, so the layout still runs with the folders
				// gathered so far.
				for (int i = 0; i < array_folderinfo.length; i++)
				{
					if (array_folderinfo != null && ((String) array_folderinfo[i].get("sharename")).equals("System Reserved"))
					{
						String foldetNmae = (String) array_folderinfo[i].get("sharename");
						resultfoldetSize = Long.parseLong((String) array_folderinfo[i].get("used_size"));
					}
					else
					{
						folderArrayList.add(array_folderinfo[i]);
					}
				}
			}
			catch (Exception e)
			{
				DebugLog.log(e);
			}

			// Setup folder information
			if (folderArrayList != null && folderArrayList.size() >= 1)
			{
				// Each of the first four rows is shown only when the list reaches that position. A
				// zero-size folder still gets its text row but no arc segment.
				long foldetSize_first = Long.parseLong((String) folderArrayList.get(0).get("used_size"));
				String title_first = (String) folderArrayList.get(0).get("sharename");
				containerView.findViewById(R.id.relativelayout_folder_first).setVisibility(View.VISIBLE);
				((TextView) containerView.findViewById(R.id.textview_folder_first)).setText(title_first + " : " + convertStorageUnit(foldetSize_first));
				if (foldetSize_first > 0)
				{
					if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[0], foldetSize_first, totalSize))
						idx++;
				}
			}
			else
			{
				containerView.findViewById(R.id.relativelayout_folder_first).setVisibility(View.GONE);
			}

			if (folderArrayList != null && folderArrayList.size() >= 2)
			{
				long foldetSize_second = Long.parseLong((String) folderArrayList.get(1).get("used_size"));
				String title_second = (String) folderArrayList.get(1).get("sharename");
				containerView.findViewById(R.id.relativelayout_folder_second).setVisibility(View.VISIBLE);
				((TextView) containerView.findViewById(R.id.textview_folder_second)).setText(title_second + " : " + convertStorageUnit(foldetSize_second));
				if (foldetSize_second > 0)
				{
					if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[1], foldetSize_second, totalSize))
						idx++;
				}
			}
			else
			{
				containerView.findViewById(R.id.relativelayout_folder_second).setVisibility(View.GONE);
			}

			if (folderArrayList != null && folderArrayList.size() >= 3)
			{
				long foldetSize_third = Long.parseLong((String) folderArrayList.get(2).get("used_size"));
				String title_third = (String) folderArrayList.get(2).get("sharename");
				containerView.findViewById(R.id.relativelayout_folder_third).setVisibility(View.VISIBLE);
				((TextView) containerView.findViewById(R.id.textview_folder_third)).setText(title_third + " : " + convertStorageUnit(foldetSize_third));
				if (foldetSize_third > 0)
				{
					if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[2], foldetSize_third, totalSize))
						idx++;
				}
			}
			else
			{
				containerView.findViewById(R.id.relativelayout_folder_third).setVisibility(View.GONE);
			}

			if (folderArrayList != null && folderArrayList.size() >= 4)
			{
				long foldetSize_fourth = Long.parseLong((String) folderArrayList.get(3).get("used_size"));
				String title_fourth = (String) folderArrayList.get(3).get("sharename");
				containerView.findViewById(R.id.relativelayout_folder_fourth).setVisibility(View.VISIBLE);
				((TextView) containerView.findViewById(R.id.textview_folder_fourth)).setText(title_fourth + " : " + convertStorageUnit(foldetSize_fourth));
				if (foldetSize_fourth > 0)
				{
					if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[3], foldetSize_fourth, totalSize))
						idx++;
				}
			}
			else
			{
				containerView.findViewById(R.id.relativelayout_folder_fourth).setVisibility(View.GONE);
			}

			// Example: folders sized 10, 20, 30, 40, 50 and 60 with 5 reserved give other = 5 + 50
			// + 60 = 115. That row is made visible and always drawn on the arc. With fewer than
			// five folders, only the reserved size is shown, the row's visibility is left
			// untouched, and an arc segment is drawn only if the size is positive.
			long foldetSize_other = resultfoldetSize;
			String title_other = getResources().getString(R.string.str_resourcemonitor_title_other);
			if (folderArrayList != null && folderArrayList.size() >= 5)
			{
				for (int i = 4; i < folderArrayList.size(); i++)
				{
					foldetSize_other += Long.parseLong((String) folderArrayList.get(i).get("used_size"));
				}
				containerView.findViewById(R.id.relativelayout_folder_other).setVisibility(View.VISIBLE);
				((TextView) containerView.findViewById(R.id.textview_folder_other)).setText(title_other + " : " + convertStorageUnit(foldetSize_other));
				if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[4], foldetSize_other, totalSize))
					idx++;
			}
			else
			{
				((TextView) containerView.findViewById(R.id.textview_folder_other)).setText(title_other + " : " + convertStorageUnit(foldetSize_other));
				if (foldetSize_other > 0)
				{
					if (setDiskProgressArcInfo(progressArcView, idx, diskColorAry[4], foldetSize_other, totalSize))
						idx++;
				}
			}

			// Setup free space information
			long freespace = Long.parseLong((String) mDiskItem.get("free_size"));
			// Free space is shown only as text and gets no arc segment.
			String title_freespace = getResources().getString(R.string.str_resourcemonitor_title_freespace);
			((TextView) containerView.findViewById(R.id.textview_folder_freespace)).setText(title_freespace + " : " + convertStorageUnit(freespace));
		}
		catch (Exception e)
		{
			DebugLog.log(e);
			return true;
		}

		return true;
	}

	/**
	 * Divides by 1024 while the value is at least 1024, stepping up to the TB label at most, and
	 * formats the result with the shared format string plus a unit. For example, 1,572,864 bytes
	 * gives 1536 KB and then 1.5 MB. Exactly zero uses "%.0f" with the byte unit; other values
	 * below 1024 use the shared format.
	 */
	private String convertStorageUnit(double storageSize)
	{
		String unitString = "";
		if (storageSize >= 1024)
		{
			double result = storageSize / 1024;
			if (result >= 1024)
			{//MB unit
				result = result / 1024;
				if (result >= 1024)
				{//GB unit
					result = result / 1024;
					if (result >= 1024)
					{//TB unit
						result = result / 1024;
						if (result >= 1024)
						{//PB unit
							unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), result) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_tb));
						}
						else
						{
							unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), result) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_tb));
						}
					}
					else
					{
						unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), result) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_gb));
					}
				}
				else
				{
					unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), result) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_mb));
				}
			}
			else
			{
				unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), result) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_kb));
			}
		}
		else if (storageSize == 0)
		{
			unitString = (String.format("%.0f", storageSize) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_byte));
		}
		else
			unitString = (String.format(getResources().getString(R.string.str_resourcemonitor_Storage_format), storageSize) + getResources().getString(R.string.str_resourcemonitor_Storage_unit_byte));
		return unitString;
	}

	/**
	 * The id argument is the colour for the segment. Example: 5 of 1000 rounds 0.5 up to 1; 3 of
	 * 1000 rounds 0.3 to 0, which is bumped to 1 so a tiny folder stays visible. The method always
	 * returns true, so callers always advance idx.
	 */
	private boolean setDiskProgressArcInfo(QBU_ProgressArcView progressArcView, int idx, int id, long value, long maxValue)
	{
		int iPercent = 0;
		iPercent = Math.round(value * 100.0F / maxValue);
		if (iPercent <= 0)
			iPercent = 1;
		progressArcView.setArcFrontColor(idx, id);
		progressArcView.setProgress(idx, iPercent);
		return true;
	}

	/**
	 * The map is read only when initDiskDetail runs, and the title given here can be replaced
	 * there when volumeStat is present.
	 */
	public void setDiskItem(String title, HashMap<String, Object> diskItem)
	{
		this.mTitle = title;
		this.mDiskItem = diskItem;
	}
}
