/*
 * Shows per-core CPU usage as a scrolling list of charts. On the first update, or after
 * setInit(true), it clears the list and inflates "cpu_count" charts, each given its position as an
 * index. Every update then passes entry i of the "iterm" array to chart i.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendavel.qmanager.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class CPU extends ScrollView implements ResourceMonitorContentInterface {
	/**
	 * When true, update rebuilds the charts before setting values.
	 */
	private boolean init = true;
	private LinearLayout cpulist = null;
	private CPU_Chart[] cpuchartlist = null;
	
	public CPU(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
	}
	public CPU(Context context, AttributeSet attrs){
		super(context, attrs);
		
	}
	public CPU(Context context){
		super(context);
		
	}
	private void init()
	{
		cpulist = (LinearLayout)findViewById(R.id.linearlayout_cpuinfolist);
	}
	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener listener,HashMap<String, Object> content)
	{
		if(cpulist==null)
			init();
		if(init)
		{
			if(cpulist.getChildCount() > 0)
				cpulist.removeAllViews();
			int cpu_count = Integer.parseInt((String)content.get("cpu_count"));
			DebugLog.log("cpu count = "+cpu_count);
			// A count of zero or less returns with init still true, so the next update tries
			// again.
			if(cpu_count<=0)
			{
				return;
			}
			cpuchartlist = new CPU_Chart[cpu_count];
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0; i<cpu_count; i++)
			{
				CPU_Chart item = (CPU_Chart)inflater.inflate(R.layout.widget_resourcemonitor_cpuchart, null, false);
				cpuchartlist[i] = item;
				// The chart shows this index plus one as its title.
				item.setCPUIndex(i);
				LinearLayout.LayoutParams linearlayout_layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearlayout_layoutparams.topMargin = (int)getResources().getDimension(R.dimen.line_chart_bar_padding_top_bottom);
				linearlayout_layoutparams.bottomMargin = (int)getResources().getDimension(R.dimen.line_chart_bar_padding_top_bottom);
				cpulist.addView(item, linearlayout_layoutparams);
			}
			init = false;
		}
		// The array must have no more entries than charts were built.
		HashMap<String,Object>[] cpuinfolist = (HashMap<String,Object>[])content.get("iterm");
		for(int i=0;i<cpuinfolist.length; i++)
		{
			cpuchartlist[i].setValues(cpuinfolist[i]);
		}
	}
	@Override
    public boolean isInit() {
        return init;
    }

    @Override
    public void setInit(boolean isInit) {
    	this.init = isInit;
    }
}
