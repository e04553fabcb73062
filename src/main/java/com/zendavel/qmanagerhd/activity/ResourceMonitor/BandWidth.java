/*
 * Shows network bandwidth as a scrolling list of charts, one per interface. The first call to
 * update, or any call after setInit(true), clears the list and inflates one BandWidth_Chart per
 * interface. That call then sets the init flag to false, so later updates only push new values.
 * Every update passes entry i of the statistics list to chart i. A firmware version check against
 * "4.3.0" decides which keys the count and the list are read from.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;

public class BandWidth extends ScrollView implements ResourceMonitorContentInterface
{
	/**
	 * While true, the next update rebuilds the chart list; update clears it after building.
	 */
	private boolean init = true;
	private LinearLayout bandwidthlist = null;
	/**
	 * Matched by index to the entries of the statistics list passed to update.
	 */
	private BandWidth_Chart[] bandwidthchartlist = null;
	public BandWidth(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BandWidth(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BandWidth(Context context)
	{
		super(context);
	}
	/**
	 * The container is looked up on the first update rather than in the constructors.
	 */
	private void init()
	{
		bandwidthlist = (LinearLayout)findViewById(R.id.linearlayout_bandwidthinfolist);
	}
	@Override
	public void update(Context context, ResourceMonitorContentNotifyListener listener,HashMap<String, Object> content)
	{
		if(bandwidthlist==null)
			init();
		if(init)
		{
			// Removing old children keeps a rebuild from adding a second set of charts.
			if(bandwidthlist.getChildCount() > 0)
				bandwidthlist.removeAllViews();
			int bandwidth_count;
			// When the check passes, the count comes as an Integer under "itemCount"; otherwise it
			// comes as a String under "eth_count" and is parsed.
			if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())) {
				bandwidth_count = (Integer)content.get("itemCount");
			} else {
				bandwidth_count = Integer.parseInt((String)content.get("eth_count"));
			}
			bandwidthchartlist = new BandWidth_Chart[bandwidth_count];
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i=0; i<bandwidth_count; i++)
			{
				// Inflated without a parent, so the margins come from the params built below.
				BandWidth_Chart item = (BandWidth_Chart)inflater.inflate(R.layout.widget_resourcemonitor_bandwidthchart, null, false);
				bandwidthchartlist[i] = item;
				LinearLayout.LayoutParams linearlayout_layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearlayout_layoutparams.topMargin = (int)getResources().getDimension(R.dimen.line_chart_bar_padding_top_bottom);
				linearlayout_layoutparams.bottomMargin = (int)getResources().getDimension(R.dimen.line_chart_bar_padding_top_bottom);
				bandwidthlist.addView(item, linearlayout_layoutparams);
			}
			init = false;
		}
		try {
			HashMap<String,Object>[] bandwidthinfolist;
			if(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", Dashboard.mSession.getServer().getFWversion())) {
				bandwidthinfolist = (HashMap<String,Object>[]) content.get("itemList");
			} else {
				bandwidthinfolist = (HashMap<String,Object>[]) content.get("eth");
			}
			// A list longer than the chart array throws on the extra index, and the catch below
			// swallows it.
			if(bandwidthinfolist!=null)
			{
				for(int i=0;i<bandwidthinfolist.length; i++)
				{
					// The label is the eth string plus a 1-based position, so the second entry
					// ends in "2".
					bandwidthchartlist[i].setValues(context.getResources().getString(R.string.str_eth)+(i+1), bandwidthinfolist[i]);
				}
			}else
				DebugLog.log("update failed ! bandwidthinfolist = "+bandwidthinfolist);
		}catch(Exception e) {
			e.printStackTrace();
			DebugLog.log("e = "+e);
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
