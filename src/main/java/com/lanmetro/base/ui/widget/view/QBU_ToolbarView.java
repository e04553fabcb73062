/*
 * Passes each size change of the toolbar, with new and old width and height, to one optional
 * listener, which setOnLayoutChangedListener replaces.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * A Toolbar that reports changes of its size.
 */
public class QBU_ToolbarView extends Toolbar {
    public interface OnLayoutChangedListener {
        void onLayoutChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }

    private OnLayoutChangedListener mOnLayoutChangedListener = null;

    public QBU_ToolbarView(Context context) {
        super(context);
    }

    public QBU_ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        mOnLayoutChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnLayoutChangedListener != null) {
            mOnLayoutChangedListener.onLayoutChanged(w, h, oldw, oldh);
        }
    }
}
