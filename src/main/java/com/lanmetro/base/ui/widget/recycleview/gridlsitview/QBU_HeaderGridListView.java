package com.lanmetro.base.ui.widget.recycleview.gridlsitview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.recycleview.QBU_DisplayConfig;
import com.lanmetro.base.ui.widget.recycleview.QBU_ItemInfoWrapper;
import com.lanmetro.base.ui.widget.recycleview.QBU_RecycleView;
import com.lanmetro.base.ui.widget.recycleview.adapter.QBU_BaseRecycleViewAdapter;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_BaseViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_GraphViewHolder;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;
import com.lanmetro.base.ui.widget.view.QBU_DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A GridListView that supports header groups.
 */
public class QBU_HeaderGridListView extends QBU_GridListView {
    public static final String TAG = "QBU_HeaderGridListView";
    private HeaderGridListDataPool mDataPool = null;

    /**
     * Constructor
     *
     * @param context
     */
    public QBU_HeaderGridListView(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public QBU_HeaderGridListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public QBU_HeaderGridListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Subclasses reaching this through super.prepare() skip all of this setup, leaving these
        // fields unset.
        if(getClass().equals(QBU_HeaderGridListView.class)) { //Cause this is the real class
            mViewTypeMap = new HashMap<>();
            mDataPool = new HeaderGridListDataPool();
            mGridListAdapter = new HeaderGridListAdapter();
            mLayoutManager = new StaggeredGridLayoutManager(mGridColumnCount, StaggeredGridLayoutManager.VERTICAL);
            GridItemDecoration = createGridItemDecoratorByColumns(mGridColumnCount);
            VerticalItemDecoration = new QBU_DividerItemDecoration(getContext(), QBU_DividerItemDecoration.VERTICAL, R.drawable.qbu_line_divider);
            setAdapter(mGridListAdapter);
            changeDisPlayMode(currentViewMode);
        }
    }

    @Override
    protected void setColumnCountInternal(int columnCount) {
        // The pool exists only after prepare(). Until then, column changes reach only the
        // superclass.
        if(mDataPool != null){
            mDataPool.setColumnCount(columnCount);
        }
        super.setColumnCountInternal(columnCount);
    }

    @Override
    public void selectAll(boolean isSelectAll) {
        if(mDataPool != null){
            mDataPool.selectAll(isSelectAll);
        }
        // Runs after the pool update so the rebuilt list is shown with the new check states.
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ItemDecoration createGridItemDecoratorByColumns(int columns) {
        return new QBU_HeaderGridItemDecorator(columns, 8);
    }

    @Override
    protected void changeDisPlayMode(int viewMode) {
        if(mDataPool != null) {
            mDataPool.updateCurrentViewMode(viewMode);
        }
        super.changeDisPlayMode(viewMode);
    }

    @Override
    public void notifyDataSetChanged() {
        if(mDataPool != null) {
            mDataPool.updateListStructure();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged(boolean resetFirstVisiblePosition) {
        if(mDataPool != null) {
            mDataPool.updateListStructure();
        }
        super.notifyDataSetChanged(resetFirstVisiblePosition);
    }

    /**
     * Add a new header group
     * @param tittle The text to be diplay on this group's header
     * @param attached Represent this group's data
     * @return Group id
     */
    public int addHeaderGroup(String tittle, Object attached){
        // Returns -1 when the pool does not exist yet, i.e. before prepare().
        int groupId = -1;
        if(mDataPool != null) {
            QBU_HeaderGroup t = new QBU_HeaderGroup(tittle, attached);
            groupId = mDataPool.addHeaderGroup(t);
        }
        return groupId;
    }

    /**
     * Add a new Item to the end the list
     *
     * @param in the new item wrapper
     */
    @Override
    public void addItem(QBU_ItemInfoWrapper in) {
        if(mDataPool != null){
            // order is the running child count read before the add, so the first item gets 0. It
            // is the id passed to click, select and image-loading callbacks.
            in.order = mDataPool.getAllChildCount();
            mDataPool.addChildItem(in);
        }
    }

    /**
     *
     * Add a new Item to the end of the specify group
     * @param in the new item wrapper
     * @param groupId Specify the id of group to add to
     * @see HeaderGridListDataPool
     */
    public void addItem(QBU_ItemInfoWrapper in, int groupId) {
        if(mDataPool != null){
            in.order = mDataPool.getAllChildCount();
            mDataPool.addChildItem(groupId, in);
        }
    }

    /**
     * Add a new item to the end of the specify group
     * @param tittle The text to be display on the TittleView
     * @param attached The item data object
     * @param config The item display setting
     * @param groupId Specify the id of group to add to
     * @see QBU_DisplayConfig
     */
    public void addItem(String tittle, Object attached, QBU_DisplayConfig config, int groupId) {
        QBU_ItemInfoWrapper wrapper;
        if (config == null) {
            wrapper = new QBU_ItemInfoWrapper(0, tittle, attached);
        } else {
            wrapper = new QBU_ItemInfoWrapper(0, tittle, attached, config);
        }
        addItem(wrapper, groupId);
    }

    /**
     * Add a new item to the end of the specify group
     * @param tittle The text to be display on the TittleView
     * @param isChecked Whether the item is under checked state
     * @param attached The item data object
     * @param config The item display setting
     * @param groupId Specify the id of group to add to
     * @see QBU_DisplayConfig
     */
    public void addItem(String tittle,boolean isChecked, Object attached, QBU_DisplayConfig config, int groupId){
        QBU_ItemInfoWrapper wrapper;
        if (config == null) {
            wrapper = new QBU_ItemInfoWrapper(0, tittle, attached);
        } else {
            wrapper = new QBU_ItemInfoWrapper(0, tittle, attached, config);
        }
        // The checked state is applied only when the adapter is already in action mode; otherwise
        // the wrapper keeps its default.
        if(mGridListAdapter != null && mGridListAdapter.isActionMode()) {
            wrapper.isChecked = isChecked;
        }
        addItem(wrapper,groupId);
    }

    @Override
    public void addItemList(ArrayList<QBU_ItemInfoWrapper> in) {
        if(mDataPool != null){
            int order = mDataPool.getAllChildCount();
            for (QBU_ItemInfoWrapper item : in) {
                item.order = order++;
            }
            mDataPool.addChildList(in);
        }
    }

    @Override
    public void clearList() {
        if(mDataPool != null){
            mDataPool.dropAllData();
        }
    }

    /**
     * Register you customize view holder to represent a header group
     * @param resID Holder's layout resource id
     * @param holderClass The holder class to represent this header group
     * @see QBU_BaseViewHolder
     */
    public void registerHeaderViewType(int resID, Class<?> holderClass) {
        if (QBU_BaseViewHolder.class.isAssignableFrom(holderClass) && mViewTypeMap != null) {
            QBU_HolderLayoutPair newLayout = new QBU_HolderLayoutPair(holderClass, resID);
            // Key 2 matches the header view type in the data pool. Registering again replaces the
            // earlier layout.
            mViewTypeMap.put(2, newLayout);
        } else {
            Log.i(TAG, "registerCustomViewType fail: Check if you use the wrong display type, view type, or your registered holder class doesn't inherit from QBU_BaseViewHolder");
        }
    }

    /**
     * A group is itself an item wrapper of view type 2, so it can sit in the flat list as its own
     * header row.
     */
    private static class QBU_HeaderGroup extends QBU_ItemInfoWrapper {
        private int groupId = -1;
        private boolean isDisplayHeader = true;
        private ArrayList<QBU_ItemInfoWrapper> mChildList = new ArrayList<>();
        public QBU_HeaderGroup(String tittleText, Object attached) {
            super(2, tittleText, attached);
            mAttached = attached;
        }

        public QBU_HeaderGroup(int groupId, String tittleText, Object attached) {
            this(tittleText, attached);
            this.groupId = groupId;
        }

        /**
         * Add a new child item to the list
         * @param child The child item data
         */
        public void addChildItem(QBU_ItemInfoWrapper child) {
            mChildList.add(child);
        }

        public void addChildList(ArrayList<QBU_ItemInfoWrapper> in) {
            mChildList.addAll(in);
        }

        public ArrayList<QBU_ItemInfoWrapper> getChildList() {
            return mChildList;
        }

        /**
         * Retrieve the group child list's item count
         * @return Count of children
         */
        public int size() {
            return mChildList.size();
        }

        /**
         * Update the group id
         * @param groupId
         */
        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        /**
         * Retrieve this group's id
         * @return group id
         */
        public int getGroupId() {
            return groupId;
        }

        /**
         * Retrieve whether header will be display
         * @return true as will be display,false as will not be display and not record in the flat list
         */
        public boolean isDisplayHeader() {
            return isDisplayHeader;
        }

        /**
         * Change the header display status
         * @param displayHeader true as will be display,false as will not be display and not record in the flat list
         */
        public void setDisplayHeader(boolean displayHeader) {
            isDisplayHeader = displayHeader;
        }

        /**
         * drop all the data in this group
         */
        public void clear() {
            mChildList.clear();
        }
    }

    /**
     * Binds and dispatches clicks using flat-list positions from the data pool.
     */
    private class HeaderGridListAdapter extends QBU_BaseRecycleViewAdapter implements View.OnClickListener, View.OnLongClickListener{

        @Override
        protected int getResIdByViewType(int viewType) {
            return (mViewTypeMap != null && mViewTypeMap.get(viewType) != null) ? mViewTypeMap.get(viewType).getResId() : 0;
        }

        @Override
        protected Class getHolderClassByViewType(int viewType) {
            return (mViewTypeMap != null && mViewTypeMap.get(viewType) != null) ? mViewTypeMap.get(viewType).getHolderClass() : null;
        }

        @Override
        public void onBindViewHolder(QBU_BaseViewHolder holder, int position) {
            // Guards against positions outside the current flat list.
            if(position >= 0 && position<getItemCount() && mDataPool != null){
                QBU_ItemInfoWrapper itemInfo = mDataPool.getItemByPosition(position);
                holder.mTag = itemInfo;
                holder.itemView.setTag(holder);
                if(itemInfo instanceof QBU_HeaderGroup){
                    if(!((QBU_HeaderGroup)itemInfo).isDisplayHeader()){
                        holder.itemView.setVisibility(View.GONE);
                    }else{
                        holder.itemView.setVisibility(View.VISIBLE);
                    }
                    holder.extraDataBind(itemInfo.getAttached());
                }else if (itemInfo.getConfig().isPaddingItem) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setOnLongClickListener(null);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(this);
                    // Long click is unavailable while in action mode.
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
                                holder.mCheckIcon.setImageResource(QBU_RecycleView.DEFAULT_CHECKICON_CHECKED);
                            } else {
                                holder.mCheckIcon.setImageResource(QBU_RecycleView.DEFAULT_CHECKICON_UNCHECKED);
                            }
                        }
                    }
                    // After a long click records an item's order, the next bind of that item in
                    // action mode checks it and reports the selection once. The id is then reset
                    // to -1 so later binds leave it alone.
                    if (isActionMode && longClickID != -1 && longClickID == itemInfo.order && mItemSelectListener != null) {
                        if (holder.mCheckIcon != null)
                            holder.mCheckIcon.setImageResource(QBU_RecycleView.DEFAULT_CHECKICON_CHECKED);
                        itemInfo.isChecked = true;
                        mItemSelectListener.onItemSelect(itemInfo.order, itemInfo.isChecked, itemInfo.getAttached());
                        longClickID = -1;
                    }
                    if (holder.mTittle != null) {
                        holder.mTittle.setText(itemInfo.mTitle);
                        holder.mTittle.setSelected(enableTitleEllipsizeMarqee);
                        // View mode 1 uses setSingleLine(true); other modes allow wrapping but cap
                        // the title at one line.
                        if(currentViewMode == VIEW_MODE_LIST){
                            holder.mTittle.setSingleLine(true);
                        }else{
                            holder.mTittle.setSingleLine(false);
                            holder.mTittle.setMaxLines(1);
                        }
                    }
                    if (holder instanceof QBU_GraphViewHolder) {
                        mImageLoadingListener.onImageLoadingRequest(itemInfo.order, ((QBU_GraphViewHolder) holder).mItemGraph, itemInfo.getAttached());
                    }
                    holder.extraDataBind(itemInfo.getAttached());
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(QBU_BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Only header rows span every column; the item decorator leaves them unpadded.
            if(holder.mTag instanceof QBU_HeaderGroup){
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mDataPool != null ? mDataPool.getItemViewTypeByPosition(position) : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mDataPool != null ? mDataPool.getItemCount() : 0;
        }

        @Override
        public void onClick(View v) {
            QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
            QBU_ItemInfoWrapper mInfo = (QBU_ItemInfoWrapper) mHolder.mTag;
            if (isActionMode) {
                if (mInfo.getConfig().canBeCheck) {
                    // In action mode the item toggles only if it is checkable; otherwise it is
                    // always left unchecked.
                    mInfo.isChecked = !mInfo.isChecked ? true : false;
                } else {
                    mInfo.isChecked = false;
                }
                if (mHolder.mCheckIcon != null) {
                    if (mInfo.isChecked) {
                        mHolder.mCheckIcon.setImageResource(QBU_RecycleView.DEFAULT_CHECKICON_CHECKED);
                    } else {
                        mHolder.mCheckIcon.setImageResource(QBU_RecycleView.DEFAULT_CHECKICON_UNCHECKED);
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
            if (mItemLongClickListener != null && !isActionMode){
                QBU_BaseViewHolder mHolder = (QBU_BaseViewHolder) v.getTag();
                QBU_ItemInfoWrapper mInfo = (QBU_ItemInfoWrapper) mHolder.mTag;
                mItemLongClickListener.onItemLongClick(mInfo.order, mInfo.getAttached());
                // Stored after the listener call, so the next bind of this item in action mode
                // marks it checked.
                longClickID = mInfo.order;
            }
            // Always consumes the long press, even when no listener ran, so no click follows it.
            return true;
        }

        @Override
        protected void OnLeaveActionMode() {
            if(mDataPool!=null){
                // Clears the check state of every flat-list entry, including headers and the
                // shared padding item.
                mDataPool.selectAll(false);
            }
        }

        @Override
        protected void OnEnteringActionMode() {
        }
    }

    @SuppressWarnings("WeakerAccess")
    private static class QBU_HeaderGridItemDecorator extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private int userSpacing;

        /**
         * Constructor
         *
         * @param spanCount The column count of the grid list
         * @param spacing   The paddings value you want to set to the item
         */
        public QBU_HeaderGridItemDecorator(int spanCount, int spacing) {
            this.spanCount = spanCount;
            userSpacing = spanCount;
            // spacing is forced to a multiple of spanCount so the per-column division below is
            // exact. A spanCount of 0 throws ArithmeticException here.
            if (spacing % spanCount == 0) {
                this.spacing = spacing;
            } else {
                // For example, spacing 8 with spanCount 3 rounds 2.67 to 3, giving spacing 9.
                if (((float) spacing) / ((float) spanCount) < 1) { // value like spacing=2,spanCount=4 will be wrong
                    this.spacing = spanCount; //Make spacing at least as spanCount
                } else {
                    //Let spacing be more suitable for spanCount ,ex,spacing=27 and spanCount=4, result will be 7 ,means spacing=28
                    int ratio = Math.round(((float) spacing) / ((float) spanCount));
                    this.spacing = ratio * spanCount;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This cast holds only under a StaggeredGridLayoutManager, which prepare() installs.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            parent.getChildAdapterPosition(view);
            int column = params.getSpanIndex(); // item span 's index
            // Full-span entries, the headers, get no offsets.
            if (!params.isFullSpan()) {
                // Each column's left and right offsets add up to the same total, so all cells get
                // equal width. With spacing 8 and spanCount 4, columns 0..3 get left/right of 0/6,
                // 2/4, 4/2 and 6/0.
                outRect.left = (spacing * column) / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Keeps groups keyed by id plus the flattened list of headers, children and padding that the
     * adapter reads by position.
     */
    private class HeaderGridListDataPool {
        private static final int UNSHOWN_HEADERGROUP_ID = -1;
        private int columnCount = 0;
        private int viewMode = VIEW_MODE_GRID;
        private QBU_ItemInfoWrapper paddingItem = null;
        private int allChildCount = 0;
        private QBU_HeaderGroup defaultUnShownGroup = null;
        private boolean needUpdateStructure = false;
        private ArrayList<QBU_ItemInfoWrapper> mFlatList = new ArrayList<>();
        private LinkedHashMap<Integer, QBU_HeaderGroup> mGroupMap = new LinkedHashMap<>();

        public HeaderGridListDataPool() {
            // A single padding instance is inserted many times into the flat list.
            paddingItem = new QBU_ItemInfoWrapper(0, "", null, new QBU_DisplayConfig(true));
            // The default group uses id -1 and never shows its header.
            defaultUnShownGroup = new QBU_HeaderGroup(UNSHOWN_HEADERGROUP_ID, "GoneHeaderGroup", null);
            defaultUnShownGroup.setDisplayHeader(false);
        }

        private void updateListStructure() {
            // The flat list is rebuilt only when a change has set the flag. Until
            // notifyDataSetChanged runs, the adapter keeps reading the previous flat list, so
            // added items stay invisible.
            if (needUpdateStructure) {
                needUpdateStructure = false;
                int groupCount = 0;
                mFlatList.clear();
                // LinkedHashMap iterates in insertion order, so groups show in the order they were
                // added. The default group sits wherever it was first inserted.
                for (QBU_HeaderGroup headerGroup : mGroupMap.values()) {
                    // Empty groups add nothing, not even their header.
                    if (headerGroup.size() > 0) {
                        //Handle header display status setting
                        if (headerGroup.getGroupId() != UNSHOWN_HEADERGROUP_ID) {
                            if (headerGroup.isDisplayHeader()) {
                                mFlatList.add(headerGroup);
                            }
                        } else {
                            // The hidden default group gets a flat-list entry only when it is not
                            // the first non-empty group. Its header binds as GONE but is full
                            // span, so it still ends the previous group's rows. As the first group
                            // it needs no break and is left out.
                            if (groupCount != 0) {
                                mFlatList.add(headerGroup);
                            }
                        }
                        mFlatList.addAll(headerGroup.getChildList());
                        // Fill the last row of the group with invisible padding items in grid mode
                        if (viewMode == VIEW_MODE_GRID) {
                            // Number of invisible cells needed to finish the group's last grid
                            // row, so the next group starts on a fresh row. With columnCount 4 and
                            // 5 children this is (4 - 1) % 4 = 3; with 8 children it is (4 - 0) %
                            // 4 = 0. A columnCount below 1 gives no padding and avoids a modulo by
                            // zero.
                            int paddingCount = (columnCount < 1) ? 0 : ((columnCount - (headerGroup.size() % columnCount)) % columnCount);
                            for (int x = 0; x < paddingCount; x++) {
                                mFlatList.add(paddingItem);
                            }
                        }
                        groupCount++;
                    }
                }
            }
        }

        private boolean checkDefaultUnShonwGroupCreated() {
            return mGroupMap.get(UNSHOWN_HEADERGROUP_ID) == null ? false : true;
        }

        public void setColumnCount(int columnCount) {
            // Column count is recorded only in grid mode (view mode 0). A change made in another
            // mode is not kept for padding.
            if (viewMode == VIEW_MODE_GRID) {
                this.columnCount = columnCount;
                needUpdateStructure = true;
            }
        }

        public void updateCurrentViewMode(int viewMode) {
            this.viewMode = viewMode;
            needUpdateStructure = true;
        }

        public int getItemCount() {
            return mFlatList.size();
        }

        public QBU_ItemInfoWrapper getItemByPosition(int position) {
            return mFlatList.get(position);
        }

        public int getItemViewTypeByPosition(int position) {
            QBU_ItemInfoWrapper item = mFlatList.get(position);
            // Headers use view type 2, the key registerHeaderViewType stores under. Other items
            // use the current view mode as their type.
            return (item instanceof QBU_HeaderGroup) ? 2 : viewMode;
        }

        public void selectAll(boolean isSelectAll) {
            for (QBU_ItemInfoWrapper item : mFlatList) {
                // Only entries in the last rebuilt flat list are touched. Items added since then
                // keep their state.
                item.setChecked(isSelectAll);
            }
        }

        /**
         * add a new header group
         *
         * @param newHeaderGroup new header group
         *
         * @return groupId
         */
        public int addHeaderGroup(QBU_HeaderGroup newHeaderGroup) {
            //NOTE:The DefaultUnShownGroup's groupId is -1 and is not counted when choosing the new group id
            int newGroupId = -1;
            if (checkDefaultUnShonwGroupCreated()) {
                // The default group is stored under -1 but is not counted, so ids stay 0, 1, 2…
                // For example, a map holding -1, 0 and 1 has size 3 and gives the new group id 2.
                newGroupId = (mGroupMap.size() - 1);
            } else {
                newGroupId = mGroupMap.size();
            }
            newHeaderGroup.setGroupId(newGroupId);
            mGroupMap.put(newGroupId, newHeaderGroup);
            needUpdateStructure = true;
            return newGroupId;
        }

        /**
         * Add a child item to specify header group
         *
         * @param headerGroupId The id of the target header group
         * @param childItem     The child item you want to add
         */
        public void addChildItem(int headerGroupId, QBU_ItemInfoWrapper childItem) {
            // An unknown group id drops the item and leaves the child count unchanged.
            QBU_HeaderGroup headerGroup = mGroupMap.get(headerGroupId);
            if (headerGroup != null) {
                headerGroup.addChildItem(childItem);
                allChildCount++;
                needUpdateStructure = true;
            }
        }

        /**
         * Add a child item to the list, default add to the unshown header group
         *
         * @param childItem The child item you want to add
         */
        public void addChildItem(QBU_ItemInfoWrapper childItem) {
            if (!checkDefaultUnShonwGroupCreated()) {
                // The default group enters the map on the first ungrouped add. Its display
                // position is therefore after every group added before that moment.
                mGroupMap.put(UNSHOWN_HEADERGROUP_ID, defaultUnShownGroup);
            }
            addChildItem(UNSHOWN_HEADERGROUP_ID, childItem);
        }

        public void addChildList(ArrayList<QBU_ItemInfoWrapper> in) {
            if (!checkDefaultUnShonwGroupCreated()) {
                mGroupMap.put(UNSHOWN_HEADERGROUP_ID, defaultUnShownGroup);
            }
            addChildList(UNSHOWN_HEADERGROUP_ID, in);
        }

        /**
         * An unknown group id is ignored, but a rebuild is still flagged. This path advances
         * allChildCount by the list size when the group exists.
         */
        public void addChildList(int headerGroupId, ArrayList<QBU_ItemInfoWrapper> in) {
            QBU_HeaderGroup headerGroup = mGroupMap.get(headerGroupId);
            if (headerGroup != null) {
                headerGroup.addChildList(in);
                allChildCount += in.size();
            }
            needUpdateStructure = true;
        }

        public int getAllChildCount() {
            return allChildCount;
        }

        /**
         * The default group instance is reused, so it is emptied here rather than replaced.
         */
        public void dropAllData() {
            mGroupMap.clear();
            mFlatList.clear();
            if (defaultUnShownGroup != null) {
                defaultUnShownGroup.clear();
            }
            allChildCount = 0;
            needUpdateStructure = true;
        }
    }
}
