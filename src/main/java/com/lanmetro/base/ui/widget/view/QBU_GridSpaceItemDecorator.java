/*
 * Computes per-item offsets that give even spacing between grid columns. The column comes from a
 * staggered grid's span index when it is known, and otherwise from the position modulo the span
 * count.
 */
package com.lanmetro.base.ui.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing (in pixels) between the cells of a grid of spanCount columns; with includeEdge
 * the outer edges get the same space.
 */
public class QBU_GridSpaceItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public QBU_GridSpaceItemDecorator(int spanCount, int spacing, boolean includeEdge) {
        // A span count of zero or less is taken as 1, which also keeps the modulo below from
        // dividing by zero.
        mSpanCount = spanCount > 0 ? spanCount : 1;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            // In a staggered grid, an item's column need not be its position modulo the span
            // count, so a known span index wins; a negative index keeps the modulo value.
            if (spanIndex >= 0) column = spanIndex;
        }
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) outRect.top = mSpacing;
            outRect.bottom = mSpacing;
        } else {
            // Each column's left plus the previous column's right equals the full spacing. With
            // spacing 8 and 3 columns, lefts are 0, 2 and 5 and rights are 6, 3 and 0, so each gap
            // is 8 and the outer edges get none.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) outRect.top = mSpacing;
        }
    }
}
