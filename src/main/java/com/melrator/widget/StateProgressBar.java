/*
 * A progress bar that shows one of two progress drawables and switches to the warning one once
 * progress divided by max reaches a threshold fraction. The choice is made again after
 * construction and after each change of max, progress or threshold.
 */
package com.melrator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zendavel.qmanager.R;

public class StateProgressBar extends ProgressBar {

	private Context context;
	private Drawable normaldrawable;
	private Drawable warningdrawable;
	
	
	/**
	 * A fraction of max, so 0.7 means the warning drawable shows from 70% onward.
	 */
	private float warning_threshold = 0.7f;
	
	
	public StateProgressBar(Context context) {
		super(context);
		this.context = context;
		updateProgressBarProgressDrawable();
	}
	
	public StateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.StateProgressBar);
		
		
		normaldrawable = typedArray.getDrawable(0);
		warningdrawable = typedArray.getDrawable(1);
		typedArray.recycle();
		updateProgressBarProgressDrawable();

	}
	
	public StateProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void updateProgressBarProgressDrawable(){
		// Floats keep the ratio out of integer division: 7 of 10 gives 0.7, which meets the
		// default threshold.
		float progress = getProgress();
		float max = getMax();

		if(progress/max >= warning_threshold){
			if(warningdrawable != null) setProgressDrawable(warningdrawable);
		}else{
			if(normaldrawable != null) setProgressDrawable(normaldrawable);
		}
	}
	

	
	public void setWarningThreshold(float thresholdvalue){
		// The argument is in progress units: with max 200, passing 140 stores 0.7.
		warning_threshold = thresholdvalue/getMax();
		updateProgressBarProgressDrawable();
	}
	
	
	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		updateProgressBarProgressDrawable();
	}
	
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		updateProgressBarProgressDrawable();
	}
	

}
