/*
 * A memory row with a title, a RunChart, a percentage text and a usage text, all found by id on
 * the first setter whose view is still null. setMax changes only the chart's maximum and keeps its
 * minimum. Each setProgress appends a new data point to the chart and recomputes the percentage
 * from the chart's current range.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.melrator.widget.RunChart;

public class RAMProgressBar extends LinearLayout
{
	private TextView title;
	private RunChart ram_chart;
	private TextView ram_percent;
	private TextView textview_ramusagevalue;
	
	public RAMProgressBar(Context context)
	{
		super(context);
	}
	
	public RAMProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RAMProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
    private void init()
    {
    	title = (TextView)findViewById(R.id.title_ramprogressbar);
    	ram_chart = (RunChart)findViewById(R.id.chartline);
    	ram_percent = (TextView)findViewById(R.id.ram_percent);
    	textview_ramusagevalue = (TextView)findViewById(R.id.textview_ramusagevalue);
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
		if(ram_chart == null)
		{
			init();
		}
	}
	
	public void setMax(int max)
	{
		if(ram_chart == null)
		{
			init();
		}
		
		ram_chart.setMaxMinValue(max, ram_chart.getMinValue());
	}
	
	public void setProgress(int progress)
	{
		if(ram_chart == null)
		{
			init();
		}
		
		ram_chart.addDataValue(progress);
		// Rounds up the share of the range: with minimum 0, maximum 2048 and progress 1000,
		// 1000×100/2048 = 48.83, shown as 49%. This relies on init having found ram_percent
		// together with the chart.
		ram_percent.setText((int)Math.ceil(((float)progress - ram_chart.getMinValue())*100f/(ram_chart.getMaxValue() - ram_chart.getMinValue()))+"%");
	}
	
	public void setRAMUsageValue(String diskusagevalue)
	{
		if(textview_ramusagevalue == null)
		{
			init();
		}
		
		textview_ramusagevalue.setText(diskusagevalue);
	}
}
