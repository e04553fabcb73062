package com.lanmetro.base.ui.widget.recycleview;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;
import com.lanmetro.base.ui.widget.view.QBU_DividerItemDecoration;
import com.lanmetro.base.ui.widget.view.QBU_GridSpaceItemDecorator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The common UI module to display a content list that user can click and multi-select.
 * <p> This data(also called interface item) is recycle by {@link RecyclerView} implementation.
 * <p> It can display the a set of interface data, and each interface item contains an interface-icon, title, and one information icon.
 * <p> And the interface-icon could be a fixed image resource or dynamic bitmap from a set of parameter.
 * <p>  It supports the following functions:
 * <ol>
 * <li> display an interface item which contains an image-icon,title and information-icon.
 * <li> select/deselect interface item in action mode.
 * <li> click/long-click interface item.
 * <li> select-all in action mode.
 * </ol>
 * <p> The interface data are created from a set of {@link QBU_ItemInfoWrapper} that is a data source for User basis.
 * <p> And the interface-icon image resource is from
 * <li> {@link QBU_ItemInfoWrapper#mAttached} internal data.
 * <li> Image loader - {@link OnImageLoadingListener}. Used to custom the image display action by the external module.
 */
public class QBU_GridOneLineView extends QBU_RecycleView {
    public static String TAG = "QBU_GirdView";
    public static final int VIEW_MODE_GRID = 0;
    public static final int VIEW_MODE_LIST = 1;
    public static final int VIEW_MODE_COUNT = 2;
    protected static final int VIEW_TYPE_GRID = 0;
    protected static final int VIEW_TYPE_LIST = 1;
    protected static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_MODE_LIST_COLUMN_COUNT = 1;
    protected final int GENERAL_GRID_LIST_VIEW_TYPE = VIEW_TYPE_GRID;
    protected ItemInfoClickListenerImpl mItemInfoClickListenerImpl = new ItemInfoClickListenerImpl();
    protected boolean enableTitleEllipsizeMarqee = false;
    protected int longClickID = -1;
    protected int mGridColumnCount = 1;
    protected QBU_BaseRecycleViewAdapter mGridListAdapter = null;
    protected StaggeredGridLayoutManager mLayoutManager = null;
    protected int currentViewMode = VIEW_MODE_GRID;
    protected RecyclerView.ItemDecoration horizontalItemDecoration = null;
    protected boolean isShowGridItemDecoration = true;
    protected HashMap<Integer, QBU_HolderLayoutPair> mViewTypeMap = null;
    private ArrayList<QBU_ItemInfoWrapper> mViewDataList = null;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_MODE_GRID, VIEW_MODE_LIST})
    public @interface ViewMode {

    }

    public QBU_GridOneLineView(Context context) {
        super(context);
    }

    public QBU_GridOneLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_GridOneLineView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare() {
        super.prepare();
        // prepare() builds the data list, type map, adapter and layout manager only when the
        // runtime class is exactly QBU_GridOneLineView. A subclass gets the scroll listener from
        // super.prepare() but must create these fields itself. Until then addItem, addItemList and
        // registerCustomViewType do nothing, because their targets are null.
        if (this.getClass().equals(QBU_GridOneLineView.class)) {
            mViewTypeMap = new HashMap<>();
            mViewDataList = new ArrayList<>();
            mGridListAdapter = new GridListAdapter();
            // The orientation is HORIZONTAL, so the span count is the number of rows stacked
            // vertically while items flow sideways. List mode with one span is therefore a single
            // horizontal row.
            mLayoutManager = new StaggeredGridLayoutManager(mGridColumnCount, StaggeredGridLayoutManager.HORIZONTAL);
            horizontalItemDecoration = new QBU_DividerItemDecoration(getContext(), QBU_DividerItemDecoration.HORIZONTAL, R.drawable.qbu_line_divider);
            setAdapter(mGridListAdapter);
            // This must come after horizontalItemDecoration is created, because list mode adds
            // that decoration. It also installs the layout manager through setColumnCountInternal.
            changeDisPlayMode(currentViewMode);
        }

    }

    protected RecyclerView.ItemDecoration createGridItemDecoratorByColumns(int columnCount) {
        return new QBU_GridSpaceItemDecorator(columnCount, 8, false);
    }

    /**
     * Setting the column count of grid view mode.
     */
    public void setColumnCount(int columnCount) {
        // Zero, negative and unchanged counts are ignored. A new count is always stored but
        // applied to the layout only in grid mode. In list mode it takes effect when
        // changeDisPlayMode switches back to grid.
        if (columnCount > 0 && columnCount != mGridColumnCount) {
            mGridColumnCount = columnCount;
            if (currentViewMode == VIEW_MODE_GRID) {
            }
            if (currentViewMode == VIEW_MODE_GRID)
                setColumnCountInternal(columnCount);
        }
    }

    /**
     * Reuses the existing layout manager instead of replacing it. setLayoutManager re-attaches it,
     * and the full notify rebinds every holder for the new span count.
     */
    protected void setColumnCountInternal(int columnCount) {
        if (mLayoutManager == null) {
            mLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.HORIZONTAL);
        } else {
            // This runs before setSpanCount, while the layout still reports positions for the old
            // span arrangement. The rounding uses mGridColumnCount, which setColumnCount has
            // already updated.
            adjustFirstVisibleItemPositionBaseOnSpanCount();
            mLayoutManager.setSpanCount(columnCount);
        }
        this.setLayoutManager(mLayoutManager);//reset the layout manager so the new span count is applied to the layout
        if (mGridListAdapter != null)
            mGridListAdapter.notifyDataSetChanged();//convenient refresh layout
    }

    /**
     * To fix that if we change its span count, it will shrink incorrect because it doesn't refer to current position, we only have to adjust it to the few counts of current span count.
     */
    protected void adjustFirstVisibleItemPositionBaseOnSpanCount() {
        if (mGridListAdapter.getItemCount() > 0) {
            int mPosition;
            try {
                // One position is returned per span; only the entry of the first span is used.
                mPosition = mLayoutManager.findFirstVisibleItemPositions(null)[0];
            } catch (NullPointerException e) {
                e.printStackTrace();
                mPosition = RecyclerView.NO_POSITION;
            }
            if (mPosition != RecyclerView.NO_POSITION) {
                // Snaps back to the start of the span group. For example, with first visible 7 and
                // 3 columns, 7 % 3 = 1, so it scrolls to 6. An aligned position such as 6 causes
                // no scroll.
                if (mPosition % mGridColumnCount != 0) {
                    int scrollTo = mPosition - (mPosition % mGridColumnCount);
                    mLayoutManager.scrollToPosition(scrollTo);
                }
            }
        }
    }

    @Override
    protected boolean checkLastVisibleItemPositionAtEndOfList() {
        boolean isReachEnd = false;
        if (mLayoutManager != null && mGridListAdapter != null) {
            if (mGridListAdapter.getItemCount() > 0) {
                int[] spanArray = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
                int mPositionLast = 0;
                if (spanArray != null) {
                    for (int x = 0; x < spanArray.length; x++) {
                        if (mPositionLast < spanArray[x]) {
                            mPositionLast = spanArray[x];
                        }
                    }
                    if (mPositionLast != RecyclerView.NO_POSITION) {
                        if (mPositionLast == mGridListAdapter.getItemCount() - 1) {
                            isReachEnd = true;
                        }
                    }
                }
            }
        }
        return isReachEnd;
    }

    public void setDisPlayMode(@ViewMode int DisPlayMode) {
        // A repeated mode is ignored, so the divider is never added twice.
        if (currentViewMode != DisPlayMode) {
            currentViewMode = DisPlayMode;
            changeDisPlayMode(currentViewMode);
        }
    }

    /**
     * List mode adds the divider and forces one span. Grid mode removes the divider and restores
     * mGridColumnCount. Any other value changes nothing.
     */
    protected void changeDisPlayMode(@ViewMode int viewMode) {
        switch (viewMode) {
            case VIEW_MODE_LIST://for list mode
                addItemDecoration(horizontalItemDecoration);
                setColumnCountInternal(VIEW_MODE_LIST_COLUMN_COUNT);
                break;
            case VIEW_MODE_GRID://for grid mode
                removeItemDecoration(horizontalItemDecoration);
                setColumnCountInternal(mGridColumnCount);
                break;
        }
    }

    public void showGridSpace(boolean isShow) {
        isShowGridItemDecoration = isShow;
    }

    @Override
    protected int getTotalInterfaceItemCount() {
        return mViewDataList != null ? mViewDataList.size() : 0;
    }

    @Override
    protected int getTotalDataItemCount() {
        return mViewDataList != null ? mViewDataList.size() : 0;
    }

    @Override
    protected QBU_BaseRecycleViewAdapter getInternalAdapter() {
        return mGridListAdapter;
    }

    /**
     * Ellipsize the text view that has lack of area to display the text string, it can get this function work.
     */
    public void setTitleTextEllipsizeMarqueeEnable(boolean isEnable) {
        enableTitleEllipsizeMarqee = isEnable;
    }

    /**
     * Setting a specific view display and view holder.
     */
    public void registerCustomViewType(@ViewMode int viewMode, int resID, Class<?> holderClass) {
        // holderClass must extend QBU_BaseViewHolder, and prepare() must have created the map;
        // otherwise the call is only logged. Registering the same mode again replaces its pair.
        if (QBU_BaseViewHolder.class.isAssignableFrom(holderClass) && mViewTypeMap != null) {
            QBU_HolderLayoutPair newLayout = new QBU_HolderLayoutPair(holderClass, resID);
            mViewTypeMap.put(viewMode, newLayout);
        } else {
            Log.i(TAG, "registerCustomViewType fail: Check if you use the wrong display type, view type, or your registered holder class doesn't inherit from QBU_BaseViewHolder");
        }
    }

    /**
     * addItem into interface item view.
     */
    public void addItem(QBU_ItemInfoWrapper in) {
        if (mViewDataList != null && in != null) {
            // order is the index the item gets in mViewDataList, and it is the index passed to
            // every listener.
            in.order = mViewDataList.size();
            mViewDataList.add(in);
        }
    }

    /**
     * addItem into interface item view.
     */
    public void addItem(String tittle, Object attached, QBU_DisplayConfig config) {
        QBU_ItemInfoWrapper wrapper;
        if (config == null) {
            wrapper = new QBU_ItemInfoWrapper(GENERAL_GRID_LIST_VIEW_TYPE, tittle, attached);
        } else {
            wrapper = new QBU_ItemInfoWrapper(GENERAL_GRID_LIST_VIEW_TYPE, tittle, attached, config);
        }
        addItem(wrapper);
    }

    /**
     * addItem into interface item view.
     */
    public void addItem(String tittle, boolean isChecked, Object attached, QBU_DisplayConfig config) {
        QBU_ItemInfoWrapper wrapper;
        if (config == null) {
            wrapper = new QBU_ItemInfoWrapper(GENERAL_GRID_LIST_VIEW_TYPE, tittle, attached);
        } else {
            wrapper = new QBU_ItemInfoWrapper(GENERAL_GRID_LIST_VIEW_TYPE, tittle, attached, config);
        }
        // The given checked state is kept only while in action mode; otherwise the item starts
        // unchecked.
        if (mGridListAdapter != null && mGridListAdapter.isActionMode()) {
            wrapper.isChecked = isChecked;
        }
        addItem(wrapper);
    }

    /**
     * addItem into interface item view.
     */
    public void addItemList(ArrayList<QBU_ItemInfoWrapper> in) {
        // Overwrites each wrapper's order with consecutive indexes that continue from the current
        // size. For example, size 5 plus three wrappers gives orders 5, 6, 7. The caller's wrapper
        // objects themselves are modified.
        if (mViewDataList != null && in != null) {
            int start = mViewDataList.size();
            for (QBU_ItemInfoWrapper t : in) {
                t.order = start++;
            }
            mViewDataList.addAll(in);
        }
    }

    /**
     * It will clear the data of the interface.
     * Remember to call notifyDataSetChanged to update the interface.
     */
    public void clearList() {
        if (mViewDataList != null) {
            mViewDataList.clear();
        }
    }

    /**
     * The holder keeps its wrapper in mTag, and the item view and info icon carry the holder as
     * their tag. The click handlers find the clicked item through these tags.
     */
    private class GridListAdapter extends QBU_BaseRecycleViewAdapter implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onBindViewHolder(QBU_BaseViewHolder holder, int position) {
            if (position < 0 || position >= getItemCount() || mViewDataList == null) {
                return;
            }
            QBU_ItemInfoWrapper itemInfo = mViewDataList.get(position);
            holder.mTag = itemInfo;
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);
            // Long click is off in action mode, so it cannot fire a second time while items are
            // being selected.
            holder.itemView.setOnLongClickListener(isActionMode ? null : this);
            if (holder.mInfoIcon != null) {
                holder.mInfoIcon.setOnClickListener(itemInfo.getConfig().hasInfoIcon ? mItemInfoClickListenerImpl : null);
                holder.mInfoIcon.setTag(holder);
                holder.mInfoIcon.setVisibility(isActionMode ? View.GONE : itemInfo.getConfig().hasInfoIcon ? View.VISIBLE : View.GONE);
            }

            if (holder.mCheckIcon != null) {
                holder.mCheckIcon.setVisibility(isActionMode && itemInfo.getConfig().canBeCheck ? View.VISIBLE : View.GONE);
                if (isActionMode()) {
                    if (itemInfo.isChecked) {
                        holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    } else {
                        holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);
                    }
                }
            }

            // longClickID holds the order of the last long-clicked item. When that item is next
            // bound in action mode, for example after notifyDataSetChanged, it is marked checked
            // and reported to the select listener once. The id is then reset to -1, so this
            // happens only on the first rebind.
            if (isActionMode && longClickID != -1 && longClickID == itemInfo.order && mItemSelectListener != null) {
                if (holder.mCheckIcon != null)
                    holder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                itemInfo.isChecked = true;
                mItemSelectListener.onItemSelect(itemInfo.order, itemInfo.isChecked, itemInfo.getAttached());
                longClickID = -1;
            }

            if (holder.mTittle != null) {
                holder.mTittle.setText(itemInfo.mTitle);
                holder.mTittle.setSelected(enableTitleEllipsizeMarqee);//enableTitleEllipsizeMarqee means text included will ellipsize the excess text string and become a marquee.
                // List mode uses a strict single line; grid mode stays multi-line but is capped at
                // one line.
                if (currentViewMode == VIEW_MODE_LIST) {
                    holder.mTittle.setSingleLine(true);
                } else {
                    holder.mTittle.setSingleLine(false);
                    holder.mTittle.setMaxLines(1);
                }
            }

            // Only graph holders get an image request, along with the item's order and its image
            // view.
            if (holder instanceof QBU_GraphViewHolder && mImageLoadingListener != null) {
                mImageLoadingListener.onImageLoadingRequest(itemInfo.order, ((QBU_GraphViewHolder) holder).mItemGraph, itemInfo.getAttached());
            }

            holder.extraDataBind(itemInfo.getAttached());
        }

        @Override
        public int getItemViewType(int position) {
            // Every item's view type is the current display mode, so all items use the holder and
            // layout registered for that mode.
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
                    t.isChecked = isSelectAll;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper mInfo = (QBU_ItemInfoWrapper) mHolder.mTag;
            // In action mode, an item whose config forbids checking is forced unchecked instead of
            // toggled. The icon is updated in place without a rebind, and the select listener is
            // still told.
            if (isActionMode) {
                if (mInfo.getConfig().canBeCheck) {
                    mInfo.isChecked = !mInfo.isChecked;
                } else {
                    mInfo.isChecked = false;
                }
                if (mHolder.mCheckIcon != null) {
                    if (mInfo.isChecked) {
                        mHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_CHECKED);
                    } else {
                        mHolder.mCheckIcon.setImageResource(DEFAULT_CHECKICON_UNCHECKED);
                    }
                }
                if (mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(mInfo.order, mInfo.isChecked, mInfo.getAttached());
                }

            } else {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mInfo.order, mInfo.getAttached());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null && !isActionMode) {
                QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
                QBU_ItemInfoWrapper mInfo = (QBU_ItemInfoWrapper) mHolder.mTag;
                mItemLongClickListener.onItemLongClick(mInfo.order, mInfo.getAttached());
                // This is remembered so the next bind of this item in action mode checks it. The
                // method returns true even without a listener, so the long press is always consumed.
                longClickID = mInfo.order;
            }
            return true;
        }

        @Override
        protected int getResIdByViewType(int viewType) {
            // An unregistered mode yields resource id 0 and a null holder class.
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
            // Clears every check mark without notifying; the refresh is left to the caller.
            if (mViewDataList != null) {
                for (QBU_ItemInfoWrapper t : mViewDataList) {
                    t.isChecked = false;
                }
            }
        }

    }

    /**
     * One shared instance serves all rows. It finds the row through the holder stored as the info
     * icon's tag during binding.
     */
    private class ItemInfoClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper mInfo = (QBU_ItemInfoWrapper) mHolder.mTag;
            if (mItemInfoClickListener != null) {
                mItemInfoClickListener.OnItemInfoClick(mInfo.order, mHolder.mInfoIcon, mInfo.getAttached());
            }
        }
    }
}
