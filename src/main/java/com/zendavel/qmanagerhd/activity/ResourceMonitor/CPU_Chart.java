/*
 * Draws one CPU core's usage as a single-line running chart. It also shows a title with the core
 * number and a whole-number percentage text. setValues finds the child views on its first call.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.melrator.widget.RunChart;

import java.text.NumberFormat;
import java.util.HashMap;

public class CPU_Chart extends RelativeLayout{
	private int mCPUIndex = 0;
	
	private RunChart cpu_chart;
	private TextView cpu_id;
	private TextView cpu_persent;
	private NumberFormat nf = NumberFormat.getInstance();
	public CPU_Chart(Context context) {
		this(context, null);
	}

	public CPU_Chart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public CPU_Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With no fraction digits, a usage of 37.6 is shown as "38".
		nf.setMaximumFractionDigits(0);
	}
	public void setValues(HashMap<String, Object> cpuinfo) {
		if(cpu_chart==null)
			find();
		cpu_chart.setPenCount(1);
		// The usage arrives as a String and is parsed to a float, which is used for both the chart
		// and the text.
		float cpuusage = Float.parseFloat((String)cpuinfo.get("usage"));
		cpu_chart.setvalue(cpuusage);
		// The index counts from zero, so the first core is labelled 1.
		cpu_id.setText(getResources().getString(R.string.str_cpu_chart_cpuid)+" "+String.valueOf(mCPUIndex+1));
		cpu_persent.setText(String.format(nf.format(cpuusage))+getResources().getString(R.string.str_cpu_chart_cpupersent));
	}
	
	public void find() {
		cpu_chart = (RunChart)findViewById(R.id.chartline);
		cpu_id = (TextView)findViewById(R.id.cpu_id);
		cpu_persent = (TextView)findViewById(R.id.cpu_persent);
	}
	public int getCPUIndex(int index) {
		return mCPUIndex;
	}

	public void setCPUIndex(int index) {
		mCPUIndex = index;
	}
}
