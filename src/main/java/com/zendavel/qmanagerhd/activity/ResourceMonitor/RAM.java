/*
 * A scrolling view that shows physical and swap memory use as two RAMProgressBar rows. The first
 * threshold setter or update inflates both rows from the same layout and appends them to the inner
 * LinearLayout with vertical margins. update reads the used and total figures from the content
 * map, passes each total and used value to its row as maximum and progress, and labels the row
 * with readable sizes joined by a boundary string. After an update the init flag drops to false.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendavel.qmanager.R;

import java.util.HashMap;

public class RAM extends ScrollView implements ResourceMonitorContentInterface
{
	private boolean init;
	private LinearLayout ramlist;
	private RAMProgressBar ramprogressbar_physicalmem;
	private RAMProgressBar ramprogressbar_swapmem;
	
	/**
	 * Kept from the constructor because init inflates the rows through this context's inflater
	 * service.
	 */
	private Context mContext = null;
	
	public RAM(Context context)
	{
		super(context);
		init = true;
		mContext = context;
	}

	public RAM(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init = true;
		mContext = context;
	}

	public RAM(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init = true;
		mContext = context;
	}
	
    /**
     * Both rows share one LayoutParams with top and bottom margins taken from
     * activity_vertical_margin; each call appends two more rows, so it is guarded by the null
     * checks in the callers.
     */
    private void init()
    {
    	LinearLayout.LayoutParams linearlayout_layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearlayout_layoutparams.topMargin = (int)getResources().getDimension(R.dimen.activity_vertical_margin);
		linearlayout_layoutparams.bottomMargin = (int)getResources().getDimension(R.dimen.activity_vertical_margin);
    	
    	ramlist = (LinearLayout)findViewById(R.id.linearlayout_raminfolist);
    	
    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	ramprogressbar_physicalmem = (RAMProgressBar)inflater.inflate(R.layout.widget_resourcemonitor_ramprogressbar, null, false);
    	ramlist.addView(ramprogressbar_physicalmem, linearlayout_layoutparams);
    	
    	ramprogressbar_swapmem = (RAMProgressBar)inflater.inflate(R.layout.widget_resourcemonitor_ramprogressbar, null, false);
    	ramlist.addView(ramprogressbar_swapmem, linearlayout_layoutparams);
    }
	
	public void setPhysicalMemoryWarningThreshold(float threshold)
	{
		if(ramprogressbar_physicalmem == null)
		{
			init();
		}
		
		ramprogressbar_physicalmem.setWarningThreshold(threshold);
	}
	
	public void setSwapMemoryWarningThreshold(float threshold)
	{
		if(ramprogressbar_swapmem == null)
		{
			init();
		}
		
		ramprogressbar_swapmem.setWarningThreshold(threshold);
	}
	
	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener listener, HashMap<String, Object> content)
	{
		if(ramprogressbar_physicalmem == null || ramprogressbar_swapmem == null)
		{
			init();
		}
		
		// Each figure is parsed as an int string; a missing key, a non-string value or unparsable
		// text all fall back to 0 through the catch.
		double physical_ramused = 0;
		try
		{
			physical_ramused = Integer.parseInt((String)content.get("mem_used"));
		}
		catch(Exception ex)
		{
			physical_ramused = 0;
		}

		double physical_ramtotal = 0;
		try
		{
			physical_ramtotal = Integer.parseInt((String)content.get("mem_total"));
		}
		catch(Exception ex)
		{
			physical_ramtotal = 0;
		}
		ramprogressbar_physicalmem.setTitle(getResources().getString(R.string.str_ram_physical_title));
		// The maximum is set before the progress so the row computes its percentage against the
		// new total.
		ramprogressbar_physicalmem.setMax((int)physical_ramtotal);
		ramprogressbar_physicalmem.setProgress((int)physical_ramused);
		ramprogressbar_physicalmem.setRAMUsageValue(convertStorageUnit(physical_ramused)
				+ getResources().getString(R.string.str_ram_boundary) + convertStorageUnit(physical_ramtotal));
		
		double swap_ramused = 0;
		try
		{
			swap_ramused = Integer.parseInt((String)content.get("swap_used"));
		}
		catch(Exception ex)
		{
			swap_ramused = 0;
		}

		double swap_ramtotal = 0;
		try
		{
			swap_ramtotal = Integer.parseInt((String)content.get("swap_total"));
		}
		catch(Exception ex)
		{
			swap_ramtotal = 0;
		}
		ramprogressbar_swapmem.setTitle(getResources().getString(R.string.str_ram_swap_title));
		ramprogressbar_swapmem.setMax((int)swap_ramtotal);
		ramprogressbar_swapmem.setProgress((int)swap_ramused);
		ramprogressbar_swapmem.setRAMUsageValue(convertStorageUnit(swap_ramused)
				+ getResources().getString(R.string.str_ram_boundary) + convertStorageUnit(swap_ramtotal));
		
		// Records that this view has received data at least once.
		this.init = false;
	}
	
	/**
	 * Treats the input as kilobytes and divides by 1024 until the value is under 1024, then rounds
	 * to a whole number with the matching unit string. For example, 500 gives 500 KB, 1536 gives
	 * 1.5 rounded to 2 MB, and 3145728 gives 3072 and then 3 GB.
	 */
	private String convertStorageUnit(double storageSize)
	{
		String readableSize = null;
		if(storageSize < 1024.0)
		{
			readableSize = String.format(getResources().getString(R.string.str_ram_value_format), Math.round(storageSize)) + getResources().getString(R.string.str_disklist_storage_unit_kb);
		}
		else
		{
			storageSize = storageSize / 1024.0;
			if(storageSize < 1024.0)
			{
				readableSize = String.format(getResources().getString(R.string.str_ram_value_format), Math.round(storageSize)) + getResources().getString(R.string.str_disklist_storage_unit_mb);
			}
			else
			{
				storageSize = storageSize / 1024.0;
				if(storageSize < 1024.0)
				{
					readableSize = String.format(getResources().getString(R.string.str_ram_value_format), Math.round(storageSize)) + getResources().getString(R.string.str_disklist_storage_unit_gb);
				}
				else
				{
					storageSize = storageSize / 1024.0;
					if(storageSize < 1024.0)
					{
						readableSize = String.format(getResources().getString(R.string.str_ram_value_format), Math.round(storageSize)) + getResources().getString(R.string.str_disklist_storage_unit_tb);
					}
					else
					{
						storageSize = storageSize / 1024.0;
						readableSize = String.format(getResources().getString(R.string.str_ram_value_format), Math.round(storageSize)) + getResources().getString(R.string.str_disklist_storage_unit_tb);
					}
				}
			}
		}
		
		return readableSize;
	}

	@Override
	public boolean isInit()
	{
		return this.init;
	}

	@Override
	public void setInit(boolean init)
	{
		this.init = init;
	}
}
