/*
 * Draws a divider line after every item of a RecyclerView and reserves room for it through item
 * offsets, for items placed side by side or stacked. dividerSize gives the thickness used by both
 * onDraw and getItemOffsets, so the line fits exactly in the reserved gap.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item of a list: orientation 0 (HORIZONTAL) puts a vertical line
 * between items laid out side by side, 1 (VERTICAL) a horizontal line below each item. The divider
 * is the given drawable, or the theme's list divider.
 */
public class QBU_DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Drawable mDivider;
    private final int mOrientation;

    /**
     * The divider comes from the theme's listDivider attribute. When the theme has none, it is
     * null and nothing is drawn or reserved.
     */
    public QBU_DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    public QBU_DividerItemDecoration(Context context, int orientation, int dividerResId) {
        mDivider = ContextCompat.getDrawable(context, dividerResId);
        mOrientation = orientation;
    }

    private int dividerSize() {
        // A drawable with no positive intrinsic size, such as a plain color that reports -1, still
        // gets 1 pixel.
        if (mDivider == null) return 0;
        int size = mOrientation == HORIZONTAL ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int size = dividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL) {
                // The line starts just past the child's right or bottom margin, inside the room
                // getItemOffsets reserves, and spans the child's full height or width.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, child.getTop(), left + size, child.getBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + size);
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets room on its right or bottom edge equal to the
        // divider size.
        if (mOrientation == HORIZONTAL) {
            outRect.set(0, 0, dividerSize(), 0);
        } else {
            outRect.set(0, 0, 0, dividerSize());
        }
    }
}
