/*
 * Shows CPU and memory usage percentages on two gauge child views and their number labels, all
 * found by ID among this layout's children. The instance setters look up the children lazily with
 * find and then delegate to the static setCPUValue and setMemoryValue. Those static methods search
 * the given container themselves, so they also work on any ViewGroup that holds the same IDs. A
 * gauge can be a PointerView, which gets the raw percentage, or a QBU_ProgressArcView, which gets
 * the floored integer. The arc view switches its arc and text colors to the alarm colors once that
 * integer reaches ALARM_VALUE.
 */
package com.melrator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.widget.view.QBU_ProgressArcView;

public class MeterView extends RelativeLayout {

	/**
	 * Compared against the floored percentage, so 79.9 floors to 79 and keeps the normal colors,
	 * while 80.0 switches to the alarm colors.
	 */
	public static final int ALARM_VALUE = 80;
	private View CPU_Pointerview;
	private View RAM_PointerView;
	private TextView textview_cpuusage;
	private TextView textview_memusage;
	
	public MeterView(Context context) {
		this(context,null);
	}
	public MeterView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public MeterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCPUUsed(float persent_cpuused)
	{
		if(CPU_Pointerview == null)
			find();
		setCPUValue(this.getContext(),this,persent_cpuused);
	}
	public void setMemoryUsed(float persent_memused)
	{
		if(RAM_PointerView == null)
			find();
		setMemoryValue(this.getContext(),this,persent_memused);
	}
	public void setValue(float persent_cpuused,float persent_memused)
	{
		if(CPU_Pointerview == null || RAM_PointerView == null || textview_cpuusage == null || textview_memusage == null)
			find();
		setCPUValue(this.getContext(),this,persent_cpuused);
		setMemoryValue(this.getContext(),this,persent_memused);
	}
	/**
	 * Caches the child lookups. If it runs before the layout's children exist, the fields stay
	 * null and the next setter call runs find again.
	 */
	public void find()
	{
		CPU_Pointerview = findViewById(R.id.cpu_pointerview);
		RAM_PointerView = findViewById(R.id.ram_pointerview);
		textview_cpuusage = (TextView) findViewById(R.id.textview_cpuusage);
		textview_memusage = (TextView) findViewById(R.id.textview_memusage);
	}
	/**
	 * The Context is used only for color and string resources. The gauge is looked up in
	 * containerView, and if no gauge view is found, nothing changes.
	 */
	public static void setCPUValue(Context context,ViewGroup containerView,float persent_cpuused)
	{
		View meterView = containerView.findViewById(R.id.cpu_pointerview);
		if(meterView != null)
		{					
			int cpu_value;
			TextView cpuusage = (TextView) containerView.findViewById(R.id.textview_cpuusage);
			// PointerView branch: the label gets the floored number without a unit, so 42.7 shows
			// as "42".
			if(meterView instanceof PointerView)
			{
				((PointerView) meterView).setValue(persent_cpuused);
				if(cpuusage != null)
				{
					cpuusage.setText(String.valueOf((int) Math.floor(persent_cpuused)));
				}
			}
			// Arc branch: the floored value sets both progress and color, and the label gets the
			// unit string appended, so 85.3 shows "85" plus the unit in the alarm text color.
			if(meterView instanceof QBU_ProgressArcView)
			{
				cpu_value = (int) Math.floor(persent_cpuused);
				final int color_circle = cpu_value < ALARM_VALUE ? context.getResources().getColor(R.color.color_meterview_circle_front): context.getResources().getColor(R.color.color_meterview_circle_front_alarm);
				((QBU_ProgressArcView) meterView).setArcFrontColor(color_circle);
				((QBU_ProgressArcView) meterView).setProgress(cpu_value);
				final int color_text = cpu_value < ALARM_VALUE ? context.getResources().getColor(R.color.textcolor_meterview_textview_cpu) : context.getResources().getColor(R.color.textcolor_meterview_textview_alarm);
				// The caption view is optional; when present, only its color follows the alarm
				// state.
				if(containerView.findViewById(R.id.textview_cpu) != null)
					((TextView)containerView.findViewById(R.id.textview_cpu)).setTextColor(color_text);
				if(cpuusage != null)
				{
					cpuusage.setTextColor(color_text);
					cpuusage.setText(String.valueOf(cpu_value) + context.getResources().getString(R.string.str_meterview_textview_cpuunit));
				}
			}
		}
	}
	/**
	 * Same steps as setCPUValue, using the ram and memory IDs, memory colors and the memory unit
	 * string.
	 */
	public static void setMemoryValue(Context context,ViewGroup containerView,float persent_memused)
	{
		View meterView = containerView.findViewById(R.id.ram_pointerview);
		if(meterView != null)
		{					
			int mem_used;
			TextView memusage = (TextView) containerView.findViewById(R.id.textview_memusage);
			if(meterView instanceof PointerView)
			{
				((PointerView) meterView).setValue(persent_memused);
				if(memusage != null)
				{
					memusage.setText(String.valueOf((int) Math.floor(persent_memused)));
				}
			}
			if(meterView instanceof QBU_ProgressArcView)
			{
				mem_used = (int) Math.floor(persent_memused);
				final int color_circle = mem_used < ALARM_VALUE ? context.getResources().getColor(R.color.color_meterview_circle_front): context.getResources().getColor(R.color.color_meterview_circle_front_alarm);
				((QBU_ProgressArcView) meterView).setArcFrontColor(color_circle);
				((QBU_ProgressArcView) meterView).setProgress(mem_used);
				final int color_text = mem_used < ALARM_VALUE ? context.getResources().getColor(R.color.textcolor_meterview_textview_memory) : context.getResources().getColor(R.color.textcolor_meterview_textview_alarm);
				if(containerView.findViewById(R.id.textview_mem) != null)
					((TextView)containerView.findViewById(R.id.textview_mem)).setTextColor(color_text);
				if(memusage != null)
				{
					memusage.setTextColor(color_text);
					memusage.setText(String.valueOf(mem_used) + context.getResources().getString(R.string.str_meterview_textview_memoryunit));
				}
			}
		}
	}
}
