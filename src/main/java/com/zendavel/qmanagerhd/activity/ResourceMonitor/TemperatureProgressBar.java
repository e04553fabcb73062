/*
 * Wraps a title, a state progress bar and a temperature text in one row, and each setter forwards
 * its value to one of those children. Children are found by id the first time a setter sees its
 * target unset, so the row's layout must already be inflated before any setter runs. SystemInfo
 * inflates it and then calls setTitle, setMax, setProgress and setTemperatureValue.
 */
package com.zendavel.qmanagerhd.activity.ResourceMonitor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.melrator.widget.StateProgressBar;

public class TemperatureProgressBar extends RelativeLayout{

	private StateProgressBar  stateprogressbar_temperature;
	private TextView textview_title;
	private TextView textview_temperaturevalue;
	
	public TemperatureProgressBar(Context context) {
		super(context);
    }

    public TemperatureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Resolves all three children at once, so a call from any one setter also fills the fields the
     * other setters check.
     */
    private void init()
    {
    	stateprogressbar_temperature = (StateProgressBar)findViewById(R.id.stateprogressbar_temperature);
    	textview_title = (TextView)findViewById(R.id.textview_title);
    	textview_temperaturevalue = (TextView)findViewById(R.id.textview_temperaturevalue);
    }
    
    public void setTitle(String text_title)
    {
    	if(textview_title == null)
    	{
    		init();
    	}
    	textview_title.setText(text_title);
    }
    
    /**
     * Forwards a warning level to the state progress bar; the bar decides how the value affects
     * its display.
     */
    public void setWarningThreshold(float thresholdvalue)
    {
    	if(stateprogressbar_temperature == null)
    	{
    		init();
    	}
    	
    	stateprogressbar_temperature.setWarningThreshold(thresholdvalue);
    }
    
    public void setMax(int max)
    {
    	if(stateprogressbar_temperature == null)
    	{
    		init();
    	}
    	stateprogressbar_temperature.setMax(max);
    }
    
    public void setProgress(int progress)
    {
    	if(stateprogressbar_temperature == null)
    	{
    		init();
    	}
    	
    	stateprogressbar_temperature.setProgress(progress);
    }
    
    public void setTemperatureValue(String temperaturevalue)
    {
    	if(textview_temperaturevalue == null)
    	{
    		init();
    	}
    	
    	textview_temperaturevalue.setText(temperaturevalue);
    }

}
