/*
 * Drives a disk-usage row made of child views found by id: a title, a state progress bar, a
 * percentage text and a usage text. Each setter runs init lazily when its target view is still
 * null, so the children must already exist under this layout before any setter is called. The
 * percentage text shows the stored percentage field, which only setPercentage changes; setMax and
 * setProgress just redraw it. Tapping the bar passes the title and the map from setDiskInfo to a
 * registered ShowDiskDetailListener.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.melrator.widget.StateProgressBar;

import java.util.HashMap;

public class DiskProgressBar extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Callback that receives the row title and the disk map when the progress bar is tapped.
	 */
	public interface ShowDiskDetailListener
	{
		public void actionnotify(String text_title, HashMap<String, Object> diskinfo);
	}
	
	private TextView title;
	private StateProgressBar stateprogressbar_diskusage;
	private TextView textview_diskusagepercent;
	private TextView textview_diskusagevalue;
	
	private float percentage;
	
	private ShowDiskDetailListener listener;
	private HashMap<String, Object> diskinfo;
	
	public DiskProgressBar(Context context)
	{
		super(context);
	}
	
	public DiskProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DiskProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
    /**
     * Finds all four children in one pass, so a setter's null check on its own field is enough to
     * fill the others as well; it also resets the stored percentage to 0.
     */
    private void init()
    {
    	title = (TextView)findViewById(R.id.title_diskprogressbar);
    	stateprogressbar_diskusage = (StateProgressBar)findViewById(R.id.stateprogressbar_diskusage);
    	textview_diskusagepercent = (TextView)findViewById(R.id.textview_diskusagepercent);
    	textview_diskusagevalue = (TextView)findViewById(R.id.textview_diskusagevalue);
    	
    	percentage = 0;
    }
	
	public void setTitle(String text_title)
	{
		if(title == null)
		{
			init();
		}
		
		title.setText(text_title);
	}
	
	public void setWarningThreshold(float thresholdvalue)
	{
		if(stateprogressbar_diskusage == null)
		{
			init();
		}
		
		stateprogressbar_diskusage.setWarningThreshold(thresholdvalue);
	}
	
	public void setMax(int max)
	{
		if(stateprogressbar_diskusage == null)
		{
			init();
		}
		
		stateprogressbar_diskusage.setMax(max);
		updateDiskUsagePersent();
	}
	
	public void setProgress(int progress)
	{
		if(stateprogressbar_diskusage == null)
		{
			init();
		}
		
		stateprogressbar_diskusage.setProgress(progress);
		updateDiskUsagePersent();
	}
	
	public void setPercentage(float percent)
	{
		if(textview_diskusagepercent == null)
		{
			init();
		}
		
		percentage = percent;
		
		updateDiskUsagePersent();
	}
	
	/**
	 * Formats the stored percentage through a string resource, so after init it shows the 0 form
	 * until setPercentage supplies a value.
	 */
	private void updateDiskUsagePersent()
	{
		if(textview_diskusagepercent == null)
		{
			init();
		}
		
		textview_diskusagepercent.setText(getContext().getResources().getString(R.string.str_disklist_storage_persent_format, percentage));
	}
	
	public void setDiskUsageValue(String diskusagevalue)
	{
		if(textview_diskusagevalue == null)
		{
			init();
		}
		
		textview_diskusagevalue.setText(diskusagevalue);
	}
	
	public void setDiskInfo(HashMap<String, Object> diskinfo)
	{
		this.diskinfo = diskinfo;
	}
	
	/**
	 * Registering the listener runs init, which is why onClick can read title without a null
	 * check; the click handler sits on the progress bar, not on the whole row.
	 */
	public void setShowDiskDetailListener(ShowDiskDetailListener listener)
	{
		if(stateprogressbar_diskusage == null)
		{
			init();
		}
		
		this.listener = listener;
		stateprogressbar_diskusage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(listener != null)
		{
			listener.actionnotify((String)title.getText(), diskinfo);
		}
	}
}
