/*
 * Shows arbitrary objects as a snapping, single-line gallery of square items, creating each holder
 * by reflection from a layout resource and holder class. Callers set the layout with
 * setGalleyLayout, call prepare to install the layout manager, adapter, snap helper and scroll
 * listener, then fill and select items through data(). DataWrapperList wraps each object in a
 * GalleryItemWrapper and notifies the adapter. The adapter binds the wrappers and stores them as
 * view tags for click handling. When scrolling comes to rest on the last item,
 * GalleryScrollListener reports the end of the data once per data change, and it reports idle and
 * dragging transitions to an optional listener.
 */
package com.lanmetro.base.ui.widget.recycleview.galley;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.widget.recycleview.LayoutManager.EqualDivideILinearLayoutManager;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapping gallery of square items laid out in a single row or column.
 */
public class QBU_RecycleGalley extends RecyclerView {
    /**
     * Replaced by a new instance on each orientation change; it stays null until prepare runs, and
     * checkLastVisibleItemPositionAtEndOfList reads it.
     */
    private EqualDivideILinearLayoutManager mLayoutManager = null;
    private LinearSnapHelper mLinearSnapHelper = null;

    private RecyclerView.Adapter<GalleryHolderBase> mAdapter;
    private DataWrapperList mDataList = new DataWrapperList();
    /**
     * Starts at -1 so the first changeGalleryOrientation call, with HORIZONTAL or VERTICAL, always
     * applies.
     */
    int mOrientation = -1;
    QBU_HolderLayoutPair mGalleyLayout = null;

    private OnItemClickListener mOnItemClickListener = null;
    private OnDataEndReachedListener mDataReachEndListener = null;
    private OnGalleryScrollListener mGalleryScrollListenr;

    /**
     * Keeps OnDataEndReached to a single call; addList and clear reset it through the notify
     * helpers below.
     */
    private boolean isDataReachedEndEventFired = false;

    private RecyclerView.OnScrollListener mGalleryScroll = new GalleryScrollListener();
    public QBU_RecycleGalley(Context context) {
        super(context);
    }

    public QBU_RecycleGalley(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QBU_RecycleGalley(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * changeGalleryOrientation writes into getLayoutParams, so the view must already have layout
     * params, as it does when inflated inside a parent, before this runs.
     */
    public void prepare() {
        mAdapter = new GalleySimpleAdapter();
        changeGalleryOrientation(LinearLayoutManager.HORIZONTAL);

        /* Snap the closest item into place when scrolling stops */
        mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(this);

        // The stable ids come from getItemId, which returns each wrapper's index.
        mAdapter.setHasStableIds(true);
        setAdapter(mAdapter);
        setHasFixedSize(true);
        ((SimpleItemAnimator)getItemAnimator()).setSupportsChangeAnimations(false);
        addOnScrollListener(mGalleryScroll);
    }


    /**
     * True only when the last adapter position is completely visible; with 10 items, a last
     * completely visible position of 9 returns true, while -1, meaning none is completely visible,
     * returns false.
     */
    private boolean checkLastVisibleItemPositionAtEndOfList() {
        if (getAdapter().getItemCount() == 0) {
            return false;
        }

        int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisibleItemPosition != -1 && lastVisibleItemPosition == getAdapter().getItemCount() - 1) {
            return true;
        }
        return false;
    }


    /**
     * @param layoutPair
     * The Layout that composed of Holder Class and Layout
     */
    public void setGalleyLayout(QBU_HolderLayoutPair layoutPair) {
        // A pair whose holder class does not extend GalleryHolderBase is ignored, and the previous
        // layout stays.
        if(GalleryHolderBase.class.isAssignableFrom(layoutPair.getHolderClass())) {
            mGalleyLayout = layoutPair;
        }
    }

    /**
     * The cross axis wraps its content, so with square items a horizontal gallery 1000 wide with 5
     * items becomes 200 tall.
     */
    public void changeGalleryOrientation(int orientation) {
        if(mOrientation != orientation) {
            mOrientation = orientation;
            if(orientation == LinearLayoutManager.HORIZONTAL) {
                ViewGroup.LayoutParams param = getLayoutParams();
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(param);
            }else{
                ViewGroup.LayoutParams param = getLayoutParams();
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setLayoutParams(param);
            }

            mLayoutManager = new EqualDivideILinearLayoutManager(getContext(), mOrientation, false);

            mLayoutManager.setSquareItem(true);

            setLayoutManager(mLayoutManager);
        }
    }


    private void notifyDataSetChanged() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isDataReachedEndEventFired = false;
    }


    /**
     * The second argument goes to RecyclerView as an item count, not an end position; clear passes
     * the size it had before emptying.
     */
    private void notifyItemRangeRemove(int from, int to) {
        if(mAdapter!= null) {
            mAdapter.notifyItemRangeRemoved(from, to);
        }
        isDataReachedEndEventFired=false;
    }
    private void notifyItemChanged(int index) {
        if(mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }
    public interface OnGalleryScrollListener {
        void OnGalleryScroll(boolean isScrolling);
    }
    public interface OnDataEndReachedListener {
        void OnDataEndReached(int size);
    }

    public DataControl data() {
        return mDataList;
    }

    public interface OnItemClickListener {
        void onItemClick(int index, Object data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public void setOnDataEndReachedListener(OnDataEndReachedListener listener) {
        mDataReachEndListener = listener;
    }
    public void setScrollStateListener(OnGalleryScrollListener listener) {
        mGalleryScrollListenr = listener;
    }
    public interface DataControl {
        void addItem(Object item);
        void addList(List<?> itemlist, boolean clearBeforeAdd);
        void addList(List<?> itemlist);
        void setSelect(int pos, boolean scrollToPostion);
        void clear();
    }


    /**
     * Checks for the end of the data when scrolling stops, and forwards only real state
     * transitions to OnGalleryScrollListener.
     */
    private class GalleryScrollListener extends OnScrollListener {
        int scrollState = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE: {
                    if(!isDataReachedEndEventFired) {
                        if (mDataReachEndListener != null && checkLastVisibleItemPositionAtEndOfList()) {
                            isDataReachedEndEventFired = true;
                            // The current size is passed, for example as the offset at which the
                            // caller loads more items.
                            mDataReachEndListener.OnDataEndReached(mDataList.size());
                        }
                    }
                }
                break;
                case RecyclerView.SCROLL_STATE_DRAGGING: {

                }
                break;
                case RecyclerView.SCROLL_STATE_SETTLING: {

                }
                break;
            }
            // scrollState starts at 0, SCROLL_STATE_IDLE, so an initial idle state is not
            // reported. Settling is recorded but not reported, so dragging, then settling, then
            // idle gives true and then false.
            if(scrollState != newState) {
                scrollState = newState;
                switch(newState) {
                    case SCROLL_STATE_IDLE: {
                        if(mGalleryScrollListenr!= null) {
                            mGalleryScrollListenr.OnGalleryScroll(false);
                        }
                    }break;
                    case SCROLL_STATE_DRAGGING: {
                        if(mGalleryScrollListenr!= null) {
                            mGalleryScrollListenr.OnGalleryScroll(true);
                        }
                    }break;
                    case SCROLL_STATE_SETTLING:break;
                }
            }
        }
    };
    /**
     * The base class for gallery item holders; subclasses need a constructor taking a View
     */
    public static abstract class GalleryHolderBase extends  RecyclerView.ViewHolder {
        public Object attached = null;
        public GalleryHolderBase(View itemView) {
            super(itemView);
        }
        public abstract void onDataBind(Object data);
        public abstract void onItemGetSelectionFocus(Object target, boolean gotSelectionFocus);
    }

    /**
     * Each item view's tag holds its GalleryItemWrapper, which links binding to click handling.
     */
    private class GalleySimpleAdapter extends RecyclerView.Adapter<GalleryHolderBase> implements View.OnClickListener{
        @Override
        public GalleryHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            GalleryHolderBase holder = null;
            // mGalleyLayout must be set before the first holder is created, or this line throws
            // NullPointerException.
            Class CurrentHolderClass = mGalleyLayout.getHolderClass();
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(mGalleyLayout.getResId(), parent, false);
                // A non-static inner holder class has no constructor taking only a View, because
                // its constructor also takes the enclosing instance; that is the
                // NoSuchMethodException the log below explains. On any failure, null is returned.
                holder = (GalleryHolderBase)(CurrentHolderClass.getDeclaredConstructor(View.class)).newInstance(v);
            } catch (Exception e) {
                e.printStackTrace();
                if(e instanceof NoSuchMethodException) {
                    Log.i("QBU_Base","NoSuchMethodException, If you declare your custom holder as inner class, try to make it \"public static\"");
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(GalleryHolderBase holder, int position) {
            GalleryItemWrapper item = mDataList.get(position);
            Object layoutAttached = holder.itemView.getTag();

            // The check compares identity, so a rebind caused only by a selection change skips
            // onDataBind and just updates the selection focus.
            if(item != layoutAttached) {
                holder.itemView.setTag(item);
                holder.onDataBind(item.attached);
            }
            holder.onItemGetSelectionFocus(item.attached,  mDataList.isSelectIndex(position));

            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public long getItemId(int position) {
            return mDataList.getItemId(position);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The wrapper's index is its position when it was added, not necessarily the
                // holder's current adapter position.
                GalleryItemWrapper item = (GalleryItemWrapper)v.getTag();
                mOnItemClickListener.onItemClick(item.index, item.attached);
            }
        }
    }
    /**
     * Holds the wrapped items and the selected position; most members are synchronized on this
     * list, but getItemId, isSelectIndex and setSelect are not.
     */
    private class DataWrapperList implements DataControl {
        ArrayList<GalleryItemWrapper> data;
        int selectIndex=0;
        DataWrapperList() {
            data = new ArrayList<>();
        }
        public synchronized int size() {
            return data.size();
        }

        synchronized GalleryItemWrapper get(int index) {
            return data.get(index);
        }

        long getItemId(int pos) {
            // The stable id is the wrapper's index, which is unique within the current list.
            return data.get(pos).index;
        }
        boolean isSelectIndex(int pos) {
            return selectIndex == pos;
        }
        @Override
        public synchronized void addItem(Object newItem) {
            // The new wrapper's index equals the old size: with 3 items, it gets index 3, and
            // notifyItemInserted(3) is called.
            int dataSize = data.size();
            data.add(new GalleryItemWrapper(dataSize, newItem));
            if(mAdapter != null) {
                mAdapter.notifyItemInserted(dataSize);
            }
        }

        @Override
        public synchronized void addList(List<?> itemlist) {
            int dataSize = data.size();
            data.ensureCapacity(itemlist.size()+dataSize);
            for (Object item : itemlist) {
                // Indexes continue from the current size: 4 existing items plus 3 new ones get
                // indexes 4, 5 and 6, or 0, 1 and 2 after a clearing addList.
                data.add(new GalleryItemWrapper(dataSize++, item));
            }
            notifyDataSetChanged();
        }

        @Override
        public synchronized void addList(List<?> itemlist, boolean cleanPrevious) {
            // Clearing here sends no notification of its own; addList then sends a single full
            // refresh. selectIndex is left unchanged.
            if (cleanPrevious) {
                data.clear();
            }
            addList(itemlist);
        }

        @Override
        public synchronized void clear() {
            // The size is captured before clearing so the removal count is correct.
            int lastItemCount = data.size();
            data.clear();
            selectIndex=0;
            notifyItemRangeRemove(0, lastItemCount);
        }

        @Override
        public void setSelect(int pos, boolean scrollTo) {
            if(scrollTo) {
                scrollToPosition(pos);
            }
            if(pos != selectIndex) {
                int preSelectIndex = selectIndex;
                selectIndex = pos;
                notifyItemChanged(preSelectIndex);
                notifyItemChanged(selectIndex);
            }
        }
    }

    /**
     * The index is fixed when the wrapper is created and is used both as the stable id and as the
     * index passed to click listeners; the one-argument constructor leaves it at 0.
     */
    private class GalleryItemWrapper {
        public int index=0;
        public boolean isSelect;
        public Object attached;
        public GalleryItemWrapper(int index, Object attached) {
            this.index = index;
            this.attached = attached;
        }

        public GalleryItemWrapper(Object attached) {
            this.attached = attached;
        }
    }
}
