/*
 * Shows a list of wrapped items in a RecyclerView whose StaggeredGridLayoutManager switches
 * between two layouts. Grid mode uses mGridColumnCount spans with a spacing decoration, and list
 * mode uses one span with a divider decoration. prepare() builds the data list, view type map,
 * adapter, layout manager and both decorations, and it must run before registerCustomViewType and
 * addItem, which do nothing while the map or list is null. The inner adapter uses the current mode
 * as the view type of every item. Binding stores each holder as the tag of its views, so click
 * handlers can read the item back and report its order and attached data.
 */
package com.lanmetro.base.ui.widget.recycleview.gridlsitview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.QBU_DisplayConfig;
import com.lanmetro.base.ui.widget.recycleview.QBU_ItemInfoWrapper;
import com.lanmetro.base.ui.widget.recycleview.QBU_RecycleView;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;
import com.lanmetro.base.ui.widget.view.QBU_DividerItemDecoration;
import com.lanmetro.base.ui.widget.view.QBU_GridSpaceItemDecorator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vertical grid or list of items. In grid mode the items fill mGridColumnCount columns with
 * spacing between them; in list mode one column with a divider below each item. The layout and
 * holder of each mode are registered with registerCustomViewType. Subclasses build their own
 * adapter and data in prepare(); this class builds its own only when it is the real class.
 */
public class QBU_GridListView extends QBU_RecycleView {
    public static final String TAG = "QBU_GridListView";
    public static final int VIEW_MODE_GRID = 0;
    public static final int VIEW_MODE_LIST = 1;
    public static final int VIEW_MODE_COUNT = 2;
    private static final int VIEW_MODE_LIST_COLUMN_COUNT = 1;

    /**
     * Shared by the info icon of every bound holder; it reads the holder from the icon's tag.
     */
    protected View.OnClickListener mItemInfoClickListenerImpl = new ItemInfoClickListenerImpl();
    /**
     * Applied to each title as its selected state on bind; a TextView needs to be selected before
     * a marquee ellipsis scrolls.
     */
    protected boolean enableTitleEllipsizeMarqee = false;
    /** Order of the item long-clicked last; it is checked when bound in action mode. */
    protected int longClickID = -1;
    /**
     * Span count used in grid mode. It is kept while list mode runs on one span, so switching back
     * to grid restores it.
     */
    protected int mGridColumnCount = 1;
    protected QBU_BaseRecycleViewAdapter mGridListAdapter = null;
    protected StaggeredGridLayoutManager mLayoutManager = null;
    /**
     * Also serves as the adapter's view type for every item, so it selects which registered layout
     * and holder are built.
     */
    protected int currentViewMode = VIEW_MODE_GRID;
    protected RecyclerView.ItemDecoration GridItemDecoration = null;
    protected RecyclerView.ItemDecoration VerticalItemDecoration = null;
    protected HashMap<Integer, QBU_HolderLayoutPair> mViewTypeMap = null;
    /**
     * Items in display order. Each item's order field equals its index, because items are only
     * appended or all cleared.
     */
    private ArrayList<QBU_ItemInfoWrapper> mViewDataList = null;

    public QBU_GridListView(Context context) {
        super(context);
    }

    public QBU_GridListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_GridListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Only the exact class builds its state here. For a subclass, the map, list and adapter
        // stay null unless it builds them, and until then registerCustomViewType and addItem have
        // no effect.
        if (this.getClass().equals(QBU_GridListView.class)) {
            mViewTypeMap = new HashMap<>();
            mViewDataList = new ArrayList<>();
            mGridListAdapter = new GridListAdapter();
            mLayoutManager = new StaggeredGridLayoutManager(mGridColumnCount, StaggeredGridLayoutManager.VERTICAL);
            // Both decorations are built before changeDisPlayMode, which attaches only a non-null
            // decoration and sets the span count for the current mode.
            GridItemDecoration = createGridItemDecoratorByColumns(mGridColumnCount);
            VerticalItemDecoration = new QBU_DividerItemDecoration(getContext(), QBU_DividerItemDecoration.VERTICAL, R.drawable.qbu_line_divider);
            setAdapter(mGridListAdapter);
            changeDisPlayMode(currentViewMode);
        }
    }

    /**
     * Puts 8 pixels between cells and none on the outer edges; a subclass can override this to
     * change the grid spacing.
     */
    protected RecyclerView.ItemDecoration createGridItemDecoratorByColumns(int columnCount) {
        return new QBU_GridSpaceItemDecorator(columnCount, 8, false);
    }

    public void setColumnCount(int columnCount) {
        // A count of zero or less, or the current count, changes nothing. For example, going from
        // 2 to 3 in grid mode removes the two-column spacing, adds a three-column one and sets
        // three spans.
        if (columnCount > 0 && columnCount != mGridColumnCount) {
            mGridColumnCount = columnCount;
            if (currentViewMode == VIEW_MODE_GRID) {
                // The spacing depends on the column count, so the grid decoration is rebuilt.
                if (GridItemDecoration != null) {
                    removeItemDecoration(GridItemDecoration);
                }
                GridItemDecoration = createGridItemDecoratorByColumns(columnCount);
                addItemDecoration(GridItemDecoration);
                setColumnCountInternal(columnCount);
            } else if (GridItemDecoration != null) {
                GridItemDecoration = createGridItemDecoratorByColumns(columnCount);
            }
        }
    }

    public int getColumnCount() {
        return mGridColumnCount;
    }

    protected void setColumnCountInternal(int columnCount) {
        // Reuses one layout manager and changes only its span count. It then sets the manager
        // again and rebinds every item, so titles and view types follow the new mode.
        if (mLayoutManager == null) {
            mLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            mLayoutManager.setSpanCount(columnCount);
        }
        this.setLayoutManager(mLayoutManager);
        if (mGridListAdapter != null) {
            mGridListAdapter.notifyDataSetChanged();
        }
    }

    public void setDisPlayMode(int disPlayMode) {
        // Only a change triggers the switch. A value other than the two modes removes both
        // decorations and leaves the span count as it was.
        if (currentViewMode != disPlayMode) {
            currentViewMode = disPlayMode;
            changeDisPlayMode(currentViewMode);
        }
    }

    protected void changeDisPlayMode(int viewMode) {
        // Both decorations are removed first, so only the one for the new mode ends up attached.
        if (GridItemDecoration != null) removeItemDecoration(GridItemDecoration);
        if (VerticalItemDecoration != null) removeItemDecoration(VerticalItemDecoration);
        switch (viewMode) {
            case VIEW_MODE_LIST:
                if (VerticalItemDecoration != null) addItemDecoration(VerticalItemDecoration);
                setColumnCountInternal(VIEW_MODE_LIST_COLUMN_COUNT);
                break;
            case VIEW_MODE_GRID:
                if (GridItemDecoration != null) addItemDecoration(GridItemDecoration);
                setColumnCountInternal(mGridColumnCount);
                break;
        }
    }

    @Override
    protected boolean checkLastVisibleItemPositionAtEndOfList() {
        if (mLayoutManager == null || mGridListAdapter == null || mGridListAdapter.getItemCount() <= 0) {
            return false;
        }
        // A staggered grid reports one last fully visible position per span, and the largest is
        // taken. For example, spans reporting 9, 10 and 8 with 11 items give 10, the last index,
        // so the end is reached.
        int[] lastPositions = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
        int last = RecyclerView.NO_POSITION;
        if (lastPositions != null) {
            for (int position : lastPositions) {
                last = Math.max(last, position);
            }
        }
        return last != RecyclerView.NO_POSITION && last == mGridListAdapter.getItemCount() - 1;
    }

    @Override
    protected QBU_BaseRecycleViewAdapter getInternalAdapter() {
        return mGridListAdapter;
    }

    @Override
    protected int getTotalInterfaceItemCount() {
        return mGridListAdapter != null ? mGridListAdapter.getItemCount() : 0;
    }

    @Override
    protected int getTotalDataItemCount() {
        return mViewDataList != null ? mViewDataList.size() : 0;
    }

    public void setTitleTextEllipsizeMarqueeEnable(boolean isEnable) {
        enableTitleEllipsizeMarqee = isEnable;
    }

    public void registerCustomViewType(int viewMode, int resID, Class<?> holderClass) {
        // Keys are view modes, because the adapter's view type is the current mode, and a later
        // registration for the same mode replaces the earlier one. If prepare has not built the
        // map, or the holder class is not a QBU_BaseViewHolder, only a log line is written.
        if (QBU_BaseViewHolder.class.isAssignableFrom(holderClass) && mViewTypeMap != null) {
            mViewTypeMap.put(viewMode, new QBU_HolderLayoutPair(holderClass, resID));
        } else {
            Log.i(TAG, "registerCustomViewType fail: Check if you use the wrong display type, view type, or your registered holder class doesn't inherit from QBU_BaseViewHolder");
        }
    }

    public void addItem(QBU_ItemInfoWrapper in) {
        // The order is the item's index when appended, and it is what the click, select and image
        // listeners receive. The adapter is not notified here, so the list shows new items only
        // after it is told of the change.
        if (mViewDataList != null && in != null) {
            in.order = mViewDataList.size();
            mViewDataList.add(in);
        }
    }

    public void addItem(String tittle, Object attached, QBU_DisplayConfig config) {
        // The order passed as 0 is replaced by addItem.
        addItem(config == null ? new QBU_ItemInfoWrapper(0, tittle, attached) : new QBU_ItemInfoWrapper(0, tittle, attached, config));
    }

    public void addItemList(ArrayList<QBU_ItemInfoWrapper> in) {
        if (mViewDataList != null && in != null) {
            // Orders continue from the current size: with 5 items present, a list of 3 gets orders
            // 5, 6 and 7. The passed items themselves receive the new orders.
            int start = mViewDataList.size();
            for (QBU_ItemInfoWrapper t : in) {
                t.order = start++;
            }
            mViewDataList.addAll(in);
        }
    }

    public void clearList() {
        if (mViewDataList != null) {
            // After clearing, orders restart at 0 with the next added item.
            mViewDataList.clear();
        }
    }

    private class GridListAdapter extends QBU_BaseRecycleViewAdapter implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public void onBindViewHolder(QBU_BaseViewHolder holder, int position) {
            // A position outside the data list leaves the holder as it was.
            if (mViewDataList == null || position < 0 || position >= mViewDataList.size()) {
                return;
            }
            QBU_ItemInfoWrapper itemInfo = mViewDataList.get(position);
            // The holder becomes the tag of its item view, and the item becomes the holder's tag;
            // this is how onClick and onLongClick find the item behind a view.
            holder.mTag = itemInfo;
            holder.itemView.setTag(holder);
            // A padding item keeps its cell space but is hidden. It also drops any listeners a
            // recycled holder may still carry.
            if (itemInfo.getConfig().isPaddingItem) {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            // Listeners are set on every bind because holders are recycled between items. In
            // action mode, long clicks are off and the info icon is hidden.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(isActionMode ? null : this);
            if (holder.mInfoIcon != null) {
                holder.mInfoIcon.setOnClickListener(itemInfo.getConfig().hasInfoIcon ? mItemInfoClickListenerImpl : null);
                holder.mInfoIcon.setTag(holder);
                holder.mInfoIcon.setVisibility(isActionMode ? View.GONE : itemInfo.getConfig().hasInfoIcon ? View.VISIBLE : View.GONE);
            }
            // The item last long-clicked outside action mode is checked the first time it is bound
            // in action mode. It is reported once to the select listener, then the marker is
            // cleared so the item is not checked again.
            if (isActionMode && longClickID != -1 && longClickID == itemInfo.order) {
                itemInfo.isChecked = true;
                longClickID = -1;
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(itemInfo.order, true, itemInfo.getAttached());
                }
            }
            if (holder.mCheckIcon != null) {
                holder.mCheckIcon.setVisibility(isActionMode && itemInfo.getConfig().canBeCheck ? View.VISIBLE : View.GONE);
                holder.mCheckIcon.setImageResource(itemInfo.isChecked ? DEFAULT_CHECKICON_CHECKED : DEFAULT_CHECKICON_UNCHECKED);
            }
            if (holder.mTittle != null) {
                holder.mTittle.setText(itemInfo.mTitle);
                holder.mTittle.setSelected(enableTitleEllipsizeMarqee);
                // List titles are single line, while grid titles are limited to one line through
                // maxLines instead.
                if (currentViewMode == VIEW_MODE_LIST) {
                    holder.mTittle.setSingleLine(true);
                } else {
                    holder.mTittle.setSingleLine(false);
                    holder.mTittle.setMaxLines(1);
                }
            }
            if (holder instanceof QBU_GraphViewHolder && mImageLoadingListener != null) {
                mImageLoadingListener.onImageLoadingRequest(itemInfo.order, ((QBU_GraphViewHolder) holder).mItemGraph, itemInfo.getAttached());
            }
            // Subclass holders bind their own views last, after the shared views are set.
            holder.extraDataBind(itemInfo.getAttached());
        }

        @Override
        public int getItemViewType(int position) {
            // Every item shares the mode as its view type, so after a mode switch and rebind,
            // holders of the other mode's layout are built.
            return currentViewMode;
        }

        @Override
        public int getItemCount() {
            return mViewDataList != null ? mViewDataList.size() : 0;
        }

        @Override
        public void selectAll(boolean isSelectAll) {
            if (mViewDataList != null) {
                for (QBU_ItemInfoWrapper t : mViewDataList) {
                    // Only checkable items can become checked; passing false unchecks all of them.
                    t.isChecked = isSelectAll && t.getConfig().canBeCheck;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper info = (QBU_ItemInfoWrapper) holder.mTag;
            if (isActionMode) {
                // A checkable item flips its check, and a non-checkable item stays unchecked. The
                // icon is updated directly instead of rebinding the item.
                info.isChecked = info.getConfig().canBeCheck && !info.isChecked;
                if (holder.mCheckIcon != null) {
                    holder.mCheckIcon.setImageResource(info.isChecked ? DEFAULT_CHECKICON_CHECKED : DEFAULT_CHECKICON_UNCHECKED);
                }
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(info.order, info.isChecked, info.getAttached());
                }
            } else if (mItemClickListener != null) {
                mItemClickListener.onItemClick(info.order, info.getAttached());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true in every case, so a long press never also fires onClick. The order is
            // kept in longClickID for the next bind in action mode.
            if (mItemLongClickListener != null && !isActionMode) {
                QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
                QBU_ItemInfoWrapper info = (QBU_ItemInfoWrapper) holder.mTag;
                mItemLongClickListener.onItemLongClick(info.order, info.getAttached());
                longClickID = info.order;
            }
            return true;
        }

        @Override
        protected int getResIdByViewType(int viewType) {
            // An unregistered view type gives layout 0 and no holder class.
            return mViewTypeMap.get(viewType) != null ? mViewTypeMap.get(viewType).getResId() : 0;
        }

        @Override
        protected Class getHolderClassByViewType(int viewType) {
            return mViewTypeMap.get(viewType) != null ? mViewTypeMap.get(viewType).getHolderClass() : null;
        }

        @Override
        protected void OnEnteringActionMode() {
        }

        @Override
        protected void OnLeaveActionMode() {
            // Leaving action mode unchecks every item.
            if (mViewDataList != null) {
                for (QBU_ItemInfoWrapper t : mViewDataList) {
                    t.isChecked = false;
                }
            }
        }
    }

    protected class ItemInfoClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The holder was set as the info icon's tag during bind.
            QBU_BaseViewHolder holder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper info = (QBU_ItemInfoWrapper) holder.mTag;
            if (mItemInfoClickListener != null) {
                mItemInfoClickListener.OnItemInfoClick(info.order, holder.mInfoIcon, info.getAttached());
            }
        }
    }
}
