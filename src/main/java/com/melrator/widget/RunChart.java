/*
 * A line-chart view that takes float samples, truncates them to int and hands them to the base
 * chart, either as one series or into the series that a pen id picks.
 */
package com.melrator.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanmetro.base.ui.widget.view.QBU_LineChartView;

public class RunChart  extends QBU_LineChartView{
 
	public RunChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RunChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RunChart(Context context) {
		super(context);
	}
	
	public RunChart(Context context, AttributeSet attrs, int defStyle, int defStleRs) {
		super(context, attrs, defStyle, defStleRs);
	}
	
	/* for single pen	*/
	public void setvalue(float getcpu) {
		// The cast cuts toward zero, so 3.9 is added as 3.
		this.addDataValue((int) getcpu);
	}

	/* for multiple pen	*/
	public void setvalue(int penid, float downloadSpeed) {
		// Same truncation, applied per pen.
		this.addDataValue(penid, (int) downloadSpeed);
	}
	
	/* for pen count */
	public void setPenCount(int pencount) {

	}
}
