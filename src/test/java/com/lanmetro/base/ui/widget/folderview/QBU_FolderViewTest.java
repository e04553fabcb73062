/*
 * Checks the indexes the folder view reports after a drop. Two files are added, the first is
 * dropped and a third is added. Each adapter position is then bound and clicked, and the click
 * listener's reports are collected.
 */
package com.lanmetro.base.ui.widget.folderview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The folder view's items and the indexes its listeners report. */
@RunWith(RobolectricTestRunner.class)
public class QBU_FolderViewTest {

    @Test
    public void itemAddedAfterADropGetsItsOwnIndex() {
        QBU_FolderView view = new QBU_FolderView(RuntimeEnvironment.getApplication());
        view.addItem(QBU_FolderView.VIEW_TYPE_FILE, "a", "a");
        view.addItem(QBU_FolderView.VIEW_TYPE_FILE, "b", "b");
        // Dropping index 0 leaves only b, and c is added after it.
        view.dropItem(0);
        view.addItem(QBU_FolderView.VIEW_TYPE_FILE, "c", "c");
        view.notifyDataSetChanged();

        List<String> clicked = new ArrayList<>();
        // Each click records index=attached. The expected 1=b, 2=c shows that c does not reuse a
        // dropped index.
        view.setOnItemClickListener((index, attached) -> clicked.add(index + "=" + attached));
        RecyclerView.Adapter adapter = view.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Holders are created and bound straight through the adapter, so no layout pass is
            // needed to get clickable item views.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            holder.itemView.performClick();
        }
        assertEquals(Arrays.asList("1=b", "2=c"), clicked);
    }
}
