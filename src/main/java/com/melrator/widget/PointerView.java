/*
 * Draws a dial gauge: a pointer drawable rotated about the view's centre, with a core drawable
 * drawn over the middle. setValue turns a percentage into a target angle. A tick Runnable on the
 * main Handler moves the shown angle toward that target by up to 10 degrees every 50 ms and
 * invalidates the view. The tick loop starts in the constructor, is restarted on attach and is
 * removed on detach. mSecond, oldSecond and newSecond are shared between setValue's posted
 * Runnable and the tick.
 */
package com.melrator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zendavel.qmanager.R;

public class PointerView extends View{
	
	/**
	 * Angles are in degrees, and -72 corresponds to 0 percent. mSecond is the drawn angle,
	 * newSecond the target and oldSecond the angle when the target was set.
	 */
	private float mSecond = -72;
	private float oldSecond = -72;
	private float newSecond = -72;
	private Drawable PointerPic;
	private Drawable CorePic;
	/**
	 * Every tick sets it and onDraw clears it; only a draw that sees it set recomputes the
	 * drawable bounds.
	 */
	private boolean mChanged;
	private int mDialWidth;
	private int mDialHeight;
	private Handler mHandler = new Handler();
	public PointerView(Context context)
	{
		this(context,null);
	}
	public PointerView(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}
	public PointerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Resources r = context.getResources();
		CorePic = r.getDrawable(R.drawable.img_meter_core_sixty_sixty);
		PointerPic = r.getDrawable(R.drawable.img_meter_pointer);
		mDialWidth = CorePic.getIntrinsicWidth();
		mDialHeight = CorePic.getIntrinsicHeight();
		OnDegreeChanged();
		run();
	}
	
	/**
	 * Shrinks the core's intrinsic size to fit the given limits while keeping its aspect ratio,
	 * and never enlarges it. Example: a 120x120 core with width at most 60 gives hScale 0.5, so
	 * the view asks for 60x60.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		float hScale = 1.0f;
		float vScale = 1.0f;
		
		if(widthMode != MeasureSpec.UNSPECIFIED && widthSize < mDialWidth)
		{
			hScale = (float) widthSize / mDialWidth;
		}
		if(heightMode != MeasureSpec.UNSPECIFIED && heightSize < mDialHeight)
		{
			vScale = (float) heightSize / mDialHeight;
		}
		
		float sclae = Math.min(hScale, vScale);
		
		setMeasuredDimension(resolveSize((int)(mDialWidth*sclae), widthMeasureSpec),
				resolveSize((int)(mDialHeight*sclae), heightMeasureSpec));
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		boolean changed = mChanged;
		if(changed)
		{
			mChanged = false;
		}
		
		int mRight = getRight();
		int mLeft = getLeft();
		int mTop = getTop();
		int mBottom = getBottom();
		
		int availableWidth = mRight - mLeft;
		int availableHeight = mBottom - mTop;
		
		int x = availableWidth/2;
		int y = availableHeight/2;
		
		// The rotation is never undone, so the core below is also drawn in the rotated frame.
		canvas.rotate(mSecond,x,y);
		
		{//pointer
			final Drawable pointer = PointerPic;
			if(changed)
			{
				int w = pointer.getIntrinsicWidth();
				int h = pointer.getIntrinsicHeight();
				// The pointer is a strip 2·x/11 wide reaching mostly above the centre. Example: in
				// a 120x120 view, x = y = 60 gives bounds 55, 9, 65, 69, so the pivot at 60 sits
				// near its lower end.
				pointer.setBounds(x - x/11, y - y/2 - y/3 - 1, x/11 + x, y/2 + y - y/3 - 1);
			}
			pointer.draw(canvas);
		}
		
		canvas.save();
		
		{//cores
			final Drawable Core = CorePic;
			final int w = Core.getIntrinsicWidth();
			final int h = Core.getIntrinsicHeight();
			
			// Scaling applies only when the view is smaller than the core's intrinsic size, using
			// the smaller of the two ratios.
			final boolean scaled = availableWidth < w || availableHeight<h;
			
			if(scaled)
			{
				float scale = Math.min((float) availableWidth/w, (float)availableHeight/h);
				canvas.save();
				canvas.scale(scale, scale, x, y);
			}
			
			if(changed)
			{
				// A square two thirds of the half-width wide, centred; in a 120x120 view it spans
				// 40 to 80 both ways.
				Core.setBounds(x - x/3, y - y/3, x/3 + x, y/3 + y);
			}
			Core.draw(canvas);
			canvas.restore();
			
			canvas.save();
			
			if(scaled)
			{
				canvas.restore();
			}
			
		}
		
	}
	
	// maps 0..100 percent to a pointer angle of -72..72 degrees
	public void setValue(final float persent)
	{
		Log.d("5","5"+persent);
		// The update is posted to a new Handler on the calling thread's Looper, so it applies on a
		// later pass of that queue. oldSecond records the angle at that moment, and
		// OnDegreeChanged uses it to pick the direction. Example: 50 gives 0 degrees, and 120
		// gives 100.8, which is clamped to 72.
		Handler handler = new Handler();
		Runnable updateRunnable = new Runnable() { 
			  @Override
			  public void run() {
				  oldSecond = mSecond;
				  float tempSecond = persent * 1.44f - 72;
				  newSecond = Math.max(-72, Math.min(72, tempSecond));
			  }
		};
		handler.post(updateRunnable); 
	}
	// moves the pointer towards the target angle by at most 10 degrees per tick
	private void OnDegreeChanged()
	{
		// The direction compares the target with oldSecond, not with the current angle. Example:
		// going from -72 to 0 runs -62, -52 and so on, and is capped at 0 on the 8th tick, about
		// 400 ms later.
		if(newSecond > oldSecond)
		{
			mSecond += 10;
			mSecond = Math.min(newSecond, mSecond);
		}
		else if (newSecond < oldSecond)
		{
			mSecond -= 10;
			mSecond = Math.max(newSecond, mSecond);
		}
		else
		{
			// When the target equals oldSecond, the angle jumps straight to it.
			mSecond = newSecond;
		}
		mChanged = true;
	}
	private Runnable tickRunnable = new Runnable() {
		  @Override
		  public void run() {
		    OnDegreeChanged();
		    PointerView.this.postInvalidate();
		    // Reschedules itself every 50 ms for as long as the callback is not removed, even when
		    // the angle no longer changes.
		    mHandler.postDelayed(tickRunnable, 50);
		  }
	};
	private void run()
	{
		mHandler.post(tickRunnable);
	}
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing first keeps attachment from running a second loop beside the one the
		// constructor started.
		mHandler.removeCallbacks(tickRunnable);
		run();
	}
	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(tickRunnable);
		super.onDetachedFromWindow();
	}
}
