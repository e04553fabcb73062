/*
 * Lays out a single row or column in which each child's size along the scroll axis is the view's
 * length divided by mItemsPerRow, and optionally the other side too, so items are square. Both
 * measure overrides compute that size limit through getChildWidth and getChildHeight, which rely
 * on getGridSize, and pass it to getChildMeasureSpec where the parent size normally goes. A
 * MATCH_PARENT child is therefore held to that limit minus padding, margins, decorations and used
 * space. smoothScrollToPosition swaps in a slower scroller that brings the target item to the
 * centre rather than an edge.
 */
package com.lanmetro.base.ui.widget.recycleview.LayoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * This is a custom layout manager
 * user could set each item's width as equal width size
 *
 * */
public class EqualDivideILinearLayoutManager extends LinearLayoutManager {

    /**
     * Divisor for the grid size; a value of zero makes getGridSize throw ArithmeticException from
     * the integer division.
     */
    private int mItemsPerRow = 5;
    /**
     * When true, the cross-axis dimension also uses the grid size, so a child is as wide as it is
     * tall.
     */
    private boolean squareItem = false;

    public EqualDivideILinearLayoutManager(Context context) {
        super(context);
    }

    public EqualDivideILinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public EqualDivideILinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSquareItem(boolean squareItem) {
        this.squareItem = squareItem;
    }

    /**
     * requestLayout is needed so children are measured again against the new divisor; otherwise
     * the old sizes stay until something else triggers layout.
     */
    public void updateItemNumber(int itemNumber) {
        mItemsPerRow = itemNumber;
        requestLayout();
    }

    @Override
    public void measureChild(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int sizeLimitW = getChildWidth();
        int sizeLimitH = getChildHeight();
        final int widthSpec = getChildMeasureSpec(sizeLimitW, getWidthMode(), getPaddingLeft() + getPaddingRight() + widthUsed, lp.width, canScrollHorizontally());
        final int heightSpec = getChildMeasureSpec(sizeLimitH, getHeightMode(), getPaddingTop() + getPaddingBottom() + heightUsed, lp.height, canScrollVertically());
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        // The child is measured twice here; the second measure below replaces the size the super
        // call produced.
        super.measureChildWithMargins(child, widthUsed, heightUsed);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int sizeLimitW = getChildWidth();
        int sizeLimitH = getChildHeight();
        // The super call has refreshed the decoration insets read below.
        final int widthSpec = getChildMeasureSpec(sizeLimitW, getWidthMode(), getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + getLeftDecorationWidth(child) + getRightDecorationWidth(child) + widthUsed, lp.width, canScrollHorizontally());
        final int heightSpec = getChildMeasureSpec(sizeLimitH, getHeightMode(), getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + getTopDecorationHeight(child) + getBottomDecorationHeight(child) + heightUsed, lp.height, canScrollVertically());
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Horizontal with width 1000 and 5 items gives 200; vertical without squareItem gives the full
     * width of 1000.
     */
    private int getChildWidth() {
        int widthSpan;
        if(getOrientation() == HORIZONTAL) {
            widthSpan = getGridSize();
        }else if(squareItem) {
            widthSpan = getGridSize();
        }else{
            widthSpan = getWidth();
        }
        return widthSpan;
    }
    private int getChildHeight() {
        int heightSpan;
        if(getOrientation() == VERTICAL) {
            heightSpan = getGridSize();
        }else if(squareItem) {
            heightSpan = getGridSize();
        }else{
            heightSpan = getHeight();
        }

        return heightSpan;
    }

    /**
     * Integer division drops the remainder: a width of 1003 with 5 items gives 200, leaving 3
     * pixels unused.
     */
    private int getGridSize() {
        int sizeLimit;
        switch (getOrientation()) {
            case HORIZONTAL:{
                sizeLimit = (getWidth()) / mItemsPerRow;
                }break;
            case VERTICAL: {
                sizeLimit = (getHeight()) / mItemsPerRow;
                }break;
            default: sizeLimit =(getWidth());
        }
        return sizeLimit;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Distance from the view's centre to the box's centre; box 0..1000 and view 700..900
            // give 500 - 800 = -300, moving the view 300 pixels back so it sits centred.
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
        }
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 75 per inch is three times slower than
            // LinearSmoothScroller's default of 25; at 480 dpi it is about 0.156 ms per pixel.
            return 75f / displayMetrics.densityDpi;
        }
    }
}
