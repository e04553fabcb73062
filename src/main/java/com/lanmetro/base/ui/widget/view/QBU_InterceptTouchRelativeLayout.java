/*
 * Lets outside code take part in the touch handling of a RelativeLayout through two optional
 * listeners, one asked in dispatchTouchEvent and one in onInterceptTouchEvent. Each listener is
 * asked first; if it returns true the layout reports the event as handled without running the
 * RelativeLayout logic, otherwise the normal result is returned. Only one listener of each kind is
 * held, a new one replaces the old, and passing null turns that hook off.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class QBU_InterceptTouchRelativeLayout extends RelativeLayout{
    private InterceptTouchEventListener mInterceptTouchListener = null;
    private DispatchTouchEventListener mDispatchTouchListener = null;

    public QBU_InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public QBU_InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QBU_InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isHandle = false;
        if (mInterceptTouchListener!= null) {
            isHandle = mInterceptTouchListener.onInterceptTouchEvent(ev);
        }
        // The || short-circuits, so when the listener intercepts, the superclass is not asked
        // about this event.
        return isHandle || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isHandle = false;
        if (mDispatchTouchListener != null) {
            isHandle = mDispatchTouchListener.dispatchTouchEvent(ev);
        }
        // A true from the listener skips super.dispatchTouchEvent, so neither
        // onInterceptTouchEvent nor any child sees that event.
        return isHandle || super.dispatchTouchEvent(ev);
    }

    public void setInterceptTouchListener(InterceptTouchEventListener listener) {
        mInterceptTouchListener = listener;
    }

    public void setDispatchTouchEventListener(DispatchTouchEventListener listener) {
        mDispatchTouchListener = listener;
    }

    public interface InterceptTouchEventListener {
        //return true if the touch is intercepted, otherwise the RelativeLayout result is used
        public boolean onInterceptTouchEvent(MotionEvent ev);
    }

    public interface DispatchTouchEventListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }
}
