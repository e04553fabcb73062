/*
 * Draws one interface's upload and download rates as a two-line running chart, with a name label,
 * two speed texts and five axis captions. setValues first finds the child views through find, then
 * turns the raw tx and rx counts into bytes per second by dividing by an interval. It passes the
 * rates in KB/s to setBandwidthRange, which picks the axis scale and adds the chart points. It
 * then writes the rates as text through convertSpeedUnit. Firmware version checks decide the
 * divisor and where the title comes from.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.melrator.widget.RunChart;

import java.text.NumberFormat;
import java.util.HashMap;

public class BandWidth_Chart extends RelativeLayout {


	/**
	 * Divisor that turns the raw counts into per-second rates; the newest branch replaces it with
	 * the Dashboard's interval.
	 */
	private int bandwidthInterval = 5;
	
	private RunChart bandwidth_chart;
	private TextView ethernet_id;
	private TextView tx_value;
	private TextView rx_value;
	private TextView rangeTop;
	private TextView rangeMiddle1;
	private TextView rangeMiddle2;
	private TextView rangeMiddle3;
	private TextView rangeBottom;
	private NumberFormat nf = NumberFormat.getInstance();

	public BandWidth_Chart(Context context) {
		this(context, null);
	}

	public BandWidth_Chart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public BandWidth_Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		nf.setMaximumFractionDigits(2);
	}
	public void setValues(String ethid, HashMap<String, Object> bandwidthinfo) {
		if(bandwidth_chart==null)
			find();
		// Pen count is two: index 0 for upload and index 1 for download, matching the line colours
		// set in find.
		bandwidth_chart.setPenCount(2);
		// Both rates stay 0 if parsing throws, so the chart and the texts then show zero.
		float tx = 0;
		float rx = 0;
		try {
			if(QCL_FirmwareParserUtil.validNASFWversion("4.3.3", Dashboard.mSession.getServer().getFWversion())) {
				String ethTitle;
				try {
					// If the context is not a Dashboard, the cast fails and the previous interval
					// is kept.
					bandwidthInterval = ((Dashboard)getContext()).bandwidthInterval;
				} catch (Exception e) {
					DebugLog.log(e);
				}
				// For example, a tx of "51200" with an interval of 5 gives 10240 bytes per second.
				tx = Float.parseFloat((String)bandwidthinfo.get("tx"))/bandwidthInterval; //Bps
				rx = Float.parseFloat((String)bandwidthinfo.get("rx"))/bandwidthInterval; //Bps
	
				ethTitle = (String)bandwidthinfo.get("name");
				ethernet_id.setText(ethTitle);
			} else if (!QCL_FirmwareParserUtil.validNASFWversion(Dashboard.mSession.getServer().getFWversion(), "4.3.0")) {
				tx = (float)(Float.parseFloat((String)bandwidthinfo.get("tx"))/5.0); //Bps
				rx = (float)(Float.parseFloat((String)bandwidthinfo.get("rx"))/5.0); //Bps

				String ethTitle;
				ethTitle = (String)bandwidthinfo.get("name");
				ethernet_id.setText(ethTitle);
			} else {
				tx = (float)(Float.parseFloat((String)bandwidthinfo.get("tx"))/5.0); //Bps
				rx = (float)(Float.parseFloat((String)bandwidthinfo.get("rx"))/5.0); //Bps
				// In this branch the caller's label is shown, not a name from the map.
				ethernet_id.setText(ethid);
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		
		// For example, 10240 bytes per second becomes 10 KB/s, the unit setBandwidthRange expects.
		float tx_formated = tx/1024; // KB/s
		float rx_formated = rx/1024; // KB/s
		DebugLog.log("tx_formated = "+tx_formated + ", rx_formated = "+rx_formated);
		setBandwidthRange(tx_formated, rx_formated);
		
		tx_value.setText(convertSpeedUnit(tx));
		rx_value.setText(convertSpeedUnit(rx));
	}
	
	/**
	 * Takes bytes per second and divides by 1024 to get KB. Values of 1024 KB or more are divided
	 * by 1024 again and get the MB unit, so 3145728 gives 3072 KB, which shows as 3 MB. Smaller
	 * values get the KB unit. The number is rounded to a whole value before it is formatted.
	 */
	private String convertSpeedUnit(double speed) {
		 double round_speed_value = 0.0;
		 double upper_boundary = 1024;
		 
		 String prefix_str = "";
		 String show_text = "";
		 
		 double kbps_speed_value = speed/1024;
		
		 if(kbps_speed_value>=upper_boundary) {
			 round_speed_value = kbps_speed_value/upper_boundary;
			 
			 if(round_speed_value>=upper_boundary) {
				 show_text = String.format(getResources().getString(R.string.str_bandwidth_chart_speed_format),Math.round(round_speed_value));
				 prefix_str = show_text+" "+getResources().getString(R.string.str_bandwidth_chart_speed_unit_mb);
			 } else {
				 show_text = String.format(getResources().getString(R.string.str_bandwidth_chart_speed_format),Math.round(round_speed_value));
				 prefix_str = show_text+" "+getResources().getString(R.string.str_bandwidth_chart_speed_unit_mb);
			 }
			 
		 } else {
			 round_speed_value = kbps_speed_value;
			 // Values from 1000 up to just under 1024 KB are all shown as 1000.
			 if(round_speed_value>=1000)
				 round_speed_value = 1000;
			 show_text = String.format(getResources().getString(R.string.str_bandwidth_chart_speed_format),Math.round(round_speed_value));
			 prefix_str = show_text+" "+getResources().getString(R.string.str_bandwidth_chart_speed_unit_kb);
		 }
		 
		 return prefix_str;
	}
	
	/**
	 * Must run before the rest of the class uses the views; setValues calls it when the chart
	 * field is still null.
	 */
	public void find() {
		bandwidth_chart = (RunChart)findViewById(R.id.chartline);
		bandwidth_chart.setLineCount(2);
		bandwidth_chart.setLineColor(0, getResources().getColor(R.color.bandwidth_chart_line_upload));
		bandwidth_chart.setLineColor(1, getResources().getColor(R.color.bandwidth_chart_line_download));
		
		ethernet_id = (TextView)findViewById(R.id.ethernet_name);
		ethernet_id.setEllipsize(TextUtils.TruncateAt.END);
		tx_value = (TextView)findViewById(R.id.transmit_value);
		rx_value = (TextView)findViewById(R.id.receive_value);
		
		rangeTop = (TextView)findViewById(R.id.range_top);
		rangeMiddle1 = (TextView)findViewById(R.id.range_middle1);
		rangeMiddle2 = (TextView)findViewById(R.id.range_middle2);
		rangeMiddle3 = (TextView)findViewById(R.id.range_middle3);
		rangeBottom = (TextView)findViewById(R.id.range_bottom);
	}
	
	/**
	 * Both speeds are in KB/s, and the smallest scale that holds both is chosen, with limits of
	 * 1024, 20480, 40960 and 81920. Anything larger uses 102400. For example, upload 15000 and
	 * download 500 fail the first test and pass the second, giving the 20MB scale.
	 */
	public void setBandwidthRange(float uploadSpeed, float downloadSpeed) {
		// If any caption view is missing, the method returns before the scale is set or any point
		// is added.
		if( rangeTop == null || rangeMiddle1 == null || rangeMiddle2 == null || 
			rangeMiddle3 == null || rangeBottom == null) {
			return;
		}
		
		if( uploadSpeed <= 1024 && downloadSpeed <= 1024) {			
			bandwidth_chart.setMaxMinValue(1024, 0);	
			rangeTop.setText("1MB");
			rangeMiddle1.setText("750KB");
			rangeMiddle2.setText("500KB");
			rangeMiddle3.setText("250KB");
			rangeBottom.setText("0");
			
		} else if( uploadSpeed <= 20*1024 && downloadSpeed <= 20*1024) {			
			bandwidth_chart.setMaxMinValue(20*1024, 0);			
			rangeTop.setText("20MB");
			rangeMiddle1.setText("15MB");
			rangeMiddle2.setText("10MB");
			rangeMiddle3.setText("5MB");
			rangeBottom.setText("0");
			
		} else if( uploadSpeed <= 40*1024 && downloadSpeed <= 40*1024) {			
			bandwidth_chart.setMaxMinValue(40*1024, 0);			
			rangeTop.setText("40MB");
			rangeMiddle1.setText("30MB");
			rangeMiddle2.setText("20MB");
			rangeMiddle3.setText("10MB");
			rangeBottom.setText("0");
			
		} else if( uploadSpeed <= 80*1024 && downloadSpeed <= 80*1024) {			
			bandwidth_chart.setMaxMinValue(80*1024, 0);			
			rangeTop.setText("80MB");
			rangeMiddle1.setText("60MB");
			rangeMiddle2.setText("40MB");
			rangeMiddle3.setText("20MB");
			rangeBottom.setText("0");
			
		} else {
			bandwidth_chart.setMaxMinValue(100*1024, 0);			
			rangeTop.setText("100MB");
			rangeMiddle1.setText("75MB");
			rangeMiddle2.setText("50MB");
			rangeMiddle3.setText("25MB");
			rangeBottom.setText("0");
		}
		
		DebugLog.log("uploadSpeed = "+uploadSpeed + ", downloadSpeed = "+downloadSpeed);
		// The upload value goes in without an index and the download value at index 1, the same
		// order as the line colours.
		bandwidth_chart.setvalue(uploadSpeed);
		bandwidth_chart.setvalue(1, downloadSpeed);			 
	}
}
