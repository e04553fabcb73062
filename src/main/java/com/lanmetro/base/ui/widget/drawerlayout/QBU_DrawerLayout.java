/*
 * Lets a drawer layout give up mostly vertical drags. The down position is recorded, and on each
 * move the layout declines to intercept when vertical travel exceeds horizontal travel; otherwise
 * it defers to the base drawer logic.
 */
package com.lanmetro.base.ui.widget.drawerlayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * DrawerLayout that does not intercept mostly vertical moves,
 * so scrolling child views keep their touch events.
 */
public class QBU_DrawerLayout extends DrawerLayout {
	/**
	 * Position of the last down event, relative to this view; every move is measured from it.
	 */
	private float mDownX = 0.0f;
	private float mDownY = 0.0f;

	public QBU_DrawerLayout(Context context) {
		super(context);
	}

	public QBU_DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QBU_DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			}		
			case MotionEvent.ACTION_MOVE: {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;								
				// Example: a move from (10,10) to (13,30) gives dx 3 and dy 20, so the event is
				// left to the children. A tie goes to the base class.
				if (Math.abs(dy) > Math.abs(dx))	{			
					return false; 
				}					
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
