/*
 * Checks that EqualDivideILinearLayoutManager splits a horizontal RecyclerView's width into five
 * equal cells, even when items carry margins and an item decoration adds offsets. The test
 * measures and lays out a 1000 by 200 list of ten plain views. It then reads the first child's
 * measured width and the last completely visible position.
 */
package com.lanmetro.base.ui.widget.recycleview.LayoutManager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The equal-divide layout manager's cells. */
@RunWith(RobolectricTestRunner.class)
public class EqualDivideILinearLayoutManagerTest {

    @Test
    public void itemsWithMarginsAndDecorationStillFitFivePerRow() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        EqualDivideILinearLayoutManager manager = new EqualDivideILinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(manager);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 5 px left and right of each item adds 10 px to each cell's horizontal space.
                outRect.set(5, 0, 5, 0);
            }
        });
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 5 px margins on every side add another 10 px horizontally.
                lp.setMargins(5, 5, 5, 5);
                item.setLayoutParams(lp);
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Ten items is twice what fits, so the last completely visible position shows
                // where the row ends.
                return 10;
            }
        });
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        // 1000 px split into 5 cells of 200 px, margins and decoration included.
        assertEquals(180, list.getChildAt(0).getMeasuredWidth());
        // Positions 0 to 4 fit fully, and item 5 would begin at x = 1000.
        assertEquals(4, manager.findLastCompletelyVisibleItemPosition());
    }
}
