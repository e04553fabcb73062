/*
 * Keeps two parallel lists, group infos and their child info lists, both indexed by group
 * position. A SlideMenuAdapter reads them directly, so every change ends with
 * redrawSlideMenuItems. Each mutator keeps the two lists the same length and clears
 * mItemInfoSelected when the selected info leaves the menu. Selection is a pair: the info pointed
 * to here and the index stored inside that info, which picks the cell of a four-split row. The
 * views exist only between init and deinit, and outside that span the list methods do nothing or
 * return defaults.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuFourSplitItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuGroupItemInfo;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The slide menu: an account header, the instant/backup switch area and an expandable list of
 * group rows with child rows. Clicks are handed to the listeners given to getInstance, with the
 * row's SlideMenuItemInfo as the view's tag. The selection lives in the shared info objects, so a
 * second menu over the same objects shows it after a redraw.
 */
public class QBU_SlideMenuFragment extends QBU_BaseFragment
{
    /**
     * A resource id of zero or less means no background is drawn.
     */
    private int mItemBackgroundResId = 0;
    private int mItemSelectedBackgroundResId = 0;
    private View.OnClickListener mOnItemClickListener = null;
    private View.OnClickListener mOnToggleGroupClickListener = null;
    private View.OnClickListener mOnItemButtonClickListener = null;

    /**
     * mChildList.get(g) holds the children of mGroupList.get(g).
     */
    private final List<SlideMenuGroupItemInfo> mGroupList = new ArrayList<>();
    private final List<List<SlideMenuItemInfo>> mChildList = new ArrayList<>();
    /**
     * One info at a time is selected; the index stored inside it names the selected cell.
     */
    private SlideMenuItemInfo mItemInfoSelected = null;

    private ExpandableListView mListView = null;
    private SwipeRefreshLayout mSwipeRefreshLayout = null;
    /**
     * Created with the fragment, so items can be added before init; the list picks them up when
     * setAdapter runs.
     */
    private SlideMenuAdapter mAdapter = new SlideMenuAdapter();

    public static QBU_SlideMenuFragment getInstance(Context context, int itemBackgroundResId, int itemSelectedBackgroundResId,
                                                    View.OnClickListener onItemClickListener,
                                                    View.OnClickListener onToggleGroupClickListener,
                                                    View.OnClickListener onItemButtonClickListener)
    {
        QBU_SlideMenuFragment fragment = new QBU_SlideMenuFragment();
        fragment.mItemBackgroundResId = itemBackgroundResId;
        fragment.mItemSelectedBackgroundResId = itemSelectedBackgroundResId;
        fragment.mOnItemClickListener = onItemClickListener;
        fragment.mOnToggleGroupClickListener = onToggleGroupClickListener;
        fragment.mOnItemButtonClickListener = onItemButtonClickListener;
        // The menu never sets the action bar title.
        fragment.setUIFragmentOnly(true);
        return fragment;
    }

    @Override
    protected int getIdFragmentContentLayout()
    {
        return R.layout.qbu_slide_menu_fragment;
    }

    @Override
    protected boolean init(ViewGroup containerView)
    {
        mListView = (ExpandableListView) containerView.findViewById(R.id.qbu_elv_slide_menu);
        mSwipeRefreshLayout = (SwipeRefreshLayout) containerView.findViewById(R.id.qbu_srl_slide_menu);
        // Without the list the fragment cannot work, so init fails; the swipe layout is optional.
        if (mListView == null) return false;
        // The platform group indicator is removed because each group row draws its own toggle
        // image.
        mListView.setGroupIndicator(null);
        mListView.setAdapter(mAdapter);
        if (mSwipeRefreshLayout != null) {
            // Pull to refresh stays off until enableSlideMenuRefresh turns it on.
            mSwipeRefreshLayout.setEnabled(false);
        }
        return true;
    }

    @Override
    protected void deinit()
    {
        // Cleared so the list control methods become no-ops once the view is gone.
        mListView = null;
        mSwipeRefreshLayout = null;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() { return false; }
    @Override
    public String getActionBarTitleString() { return null; }
    @Override
    public String getActionBarSubtitleString() { return null; }
    @Override
    protected void doConfigurationChanged(Configuration newConfig) { }
    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) { }
    @Override
    protected void doPrepareOptionsMenu(Menu menu) { }
    @Override
    protected boolean doOptionsItemSelected(MenuItem item) { return false; }
    @Override
    public boolean processBackPressed() { return false; }

    // Items -- Start
    public int getSlideMenuGroupItemCount()
    {
        return mGroupList.size();
    }

    /**
     * The child list is copied, so removing a child here leaves other menus sharing the infos as
     * they are.
     */
    public boolean insertSlideMenuItem(int groupItemIndex, SlideMenuGroupItemInfo groupItemInfo, List<SlideMenuItemInfo> childItemInfoList)
    {
        // An index equal to the current size appends. Example: with two groups, index 2 adds a
        // third at the end and index 3 is refused.
        if (groupItemInfo == null || groupItemIndex < 0 || groupItemIndex > mGroupList.size()) return false;
        mGroupList.add(groupItemIndex, groupItemInfo);
        mChildList.add(groupItemIndex, childItemInfoList == null ? new ArrayList<SlideMenuItemInfo>() : new ArrayList<>(childItemInfoList));
        redrawSlideMenuItems();
        return true;
    }

    public void removeSlideMenuGroupItem(int groupItemIndex)
    {
        if (groupItemIndex < 0 || groupItemIndex >= mGroupList.size()) return;
        SlideMenuGroupItemInfo removed = mGroupList.remove(groupItemIndex);
        List<SlideMenuItemInfo> children = mChildList.remove(groupItemIndex);
        // The selection may be the removed group or one of its children. Its stored index is reset
        // so the info does not stay marked as selected.
        if (mItemInfoSelected == removed || children.contains(mItemInfoSelected)) {
            mItemInfoSelected.setIndexSelected(-1);
            mItemInfoSelected = null;
        }
        redrawSlideMenuItems();
    }

    public void removeSlideMenuChildItem(int groupItemIndex, int childItemIndex)
    {
        if (groupItemIndex < 0 || groupItemIndex >= mGroupList.size()) return;
        List<SlideMenuItemInfo> children = mChildList.get(groupItemIndex);
        if (childItemIndex < 0 || childItemIndex >= children.size()) return;
        // The pointer is cleared only when the removed child was the selected one.
        if (children.remove(childItemIndex) == mItemInfoSelected) {
            mItemInfoSelected = null;
        }
        redrawSlideMenuItems();
    }

    /**
     * Removes the group row, child row or four-split cell that holds the item with this id.
     */
    public void removeSlideMenuItemById(int id)
    {
        for (int g = 0; g < mGroupList.size(); g++) {
            // A match on a group row removes the whole group with its children. The search checks
            // each group before its children and stops at the first hit.
            if (mGroupList.get(g).indexOfItemId(id) >= 0) {
                removeSlideMenuGroupItem(g);
                return;
            }
            List<SlideMenuItemInfo> children = mChildList.get(g);
            for (int c = 0; c < children.size(); c++) {
                SlideMenuItemInfo info = children.get(c);
                int index = info.indexOfItemId(id);
                if (index < 0) continue;
                // A four-split row with more than one cell loses only the matching cell. A
                // single-cell row or an ordinary row is removed whole. Example: an id in the
                // second cell of a three-cell row removes that cell and keeps the row.
                if (info.getType() == SlideMenuItemInfo.TYPE_FOUR_SPLIT && ((SlideMenuFourSplitItem) info.getItemAttached()).itemCount() > 1) {
                    ((SlideMenuFourSplitItem) info.getItemAttached()).remove(index);
                    // Selection is cleared only when the removed cell was the selected cell of the
                    // selected row.
                    if (info == mItemInfoSelected && info.getIndexSelected() == index) {
                        info.setIndexSelected(-1);
                        mItemInfoSelected = null;
                    }
                    redrawSlideMenuItems();
                } else {
                    removeSlideMenuChildItem(g, c);
                }
                return;
            }
        }
    }

    public void removeAllSlideMenuItems()
    {
        mGroupList.clear();
        mChildList.clear();
        mItemInfoSelected = null;
        redrawSlideMenuItems();
    }

    /**
     * Sorts the group rows with the comparator, which is given SlideMenuGroupItemInfo objects;
     * each group keeps its children.
     */
    public void sortGroupItem(final Comparator<Object> comparator)
    {
        if (comparator == null) return;
        // Indices are sorted instead of the groups so that each child list follows its group.
        // Example: groups [B, A] with children [cB, cA] give order [1, 0], so the lists become [A,
        // B] and [cA, cB]. Collections.sort is stable, so groups that compare equal keep their
        // order.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < mGroupList.size(); i++) order.add(i);
        final List<SlideMenuGroupItemInfo> groups = new ArrayList<>(mGroupList);
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return comparator.compare(groups.get(a), groups.get(b));
            }
        });
        // Copies are taken before the clear, since the rebuild reads from them.
        List<List<SlideMenuItemInfo>> children = new ArrayList<>(mChildList);
        mGroupList.clear();
        mChildList.clear();
        for (int i : order) {
            mGroupList.add(groups.get(i));
            mChildList.add(children.get(i));
        }
        redrawSlideMenuItems();
    }

    public int getSlideMenuGroupItemPosition(SlideMenuGroupItemInfo groupItemInfo)
    {
        return mGroupList.indexOf(groupItemInfo);
    }

    public SlideMenuItem getSlideMenuItemFromId(int id)
    {
        SlideMenuItemInfo info = findItemInfo(id);
        // Returns the item at the id's index inside the info, which for a four-split row is the
        // matching cell.
        return info == null ? null : info.getItem(info.indexOfItemId(id));
    }

    private SlideMenuItemInfo findItemInfo(int id)
    {
        for (int g = 0; g < mGroupList.size(); g++) {
            // Group rows are checked before their own children, so the first match in that order
            // wins.
            if (mGroupList.get(g).indexOfItemId(id) >= 0) return mGroupList.get(g);
            for (SlideMenuItemInfo info : mChildList.get(g)) {
                if (info.indexOfItemId(id) >= 0) return info;
            }
        }
        return null;
    }
    // Items -- End

    // Selection -- Start
    public SlideMenuItemInfo getSlideMenuItemInfoSelected()
    {
        return mItemInfoSelected;
    }

    public SlideMenuItem getSlideMenuItemSelected()
    {
        // Uses the index stored in the selected info, so for a four-split row it returns the
        // selected cell.
        return mItemInfoSelected == null ? null : mItemInfoSelected.getItem(mItemInfoSelected.getIndexSelected());
    }

    public void slideMenuItemSelectChanged(SlideMenuItemInfo itemInfo, int indexSelected)
    {
        if (mItemInfoSelected != null) {
            // The old info is reset before the new one is set. When both are the same info, this
            // order keeps the new index instead of wiping it.
            mItemInfoSelected.setIndexSelected(-1);
        }
        mItemInfoSelected = itemInfo;
        if (itemInfo != null) {
            itemInfo.setIndexSelected(indexSelected);
        }
        redrawSlideMenuItems();
    }

    public void setSlideMenuItemSelected(int id)
    {
        SlideMenuItemInfo info = findItemInfo(id);
        if (info != null) {
            slideMenuItemSelectChanged(info, info.indexOfItemId(id));
        }
    }

    public void clearSlideMenuItemSelected()
    {
        // Resets the old info's index and the pointer, then redraws.
        slideMenuItemSelectChanged(null, -1);
    }
    // Selection -- End

    // List control -- Start
    public void redrawSlideMenuItems()
    {
        mAdapter.notifyDataSetChanged();
    }

    public boolean expandSlideMenuGroupItem(int groupItemIndex, boolean expand)
    {
        // Returns false outside init to deinit, or for an index outside the group list.
        if (mListView == null || groupItemIndex < 0 || groupItemIndex >= mGroupList.size()) return false;
        if (expand) {
            mListView.expandGroup(groupItemIndex);
        } else {
            mListView.collapseGroup(groupItemIndex);
        }
        return true;
    }

    public void toggleExpandSlideMenuGroupItem(int groupItemIndex)
    {
        if (mListView == null || groupItemIndex < 0 || groupItemIndex >= mGroupList.size()) return;
        // Expands a collapsed group and collapses an expanded one.
        expandSlideMenuGroupItem(groupItemIndex, !mListView.isGroupExpanded(groupItemIndex));
    }

    public int getSlideMenuFirstVisiblePosition()
    {
        return mListView == null ? 0 : mListView.getFirstVisiblePosition();
    }

    public int getSlideMenuItemCount()
    {
        // Counts flat list positions, that is the visible group and child rows, or 0 without a
        // list.
        return mListView == null ? 0 : mListView.getCount();
    }

    public void smoothSlideMenuScrollToPosition(int position)
    {
        if (mListView != null && position >= 0) {
            mListView.smoothScrollToPosition(position);
        }
    }

    public void enableSlideMenuRefresh(boolean enable, SwipeRefreshLayout.OnRefreshListener listener)
    {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
            // Disabling removes the listener and also stops a running spinner.
            mSwipeRefreshLayout.setOnRefreshListener(enable ? listener : null);
            if (!enable) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    public void startSlideMenuRefreshAnimation(boolean refresh)
    {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refresh);
        }
    }
    // List control -- End

    private class SlideMenuAdapter extends BaseExpandableListAdapter
    {
        /**
         * Four cells per row: cell i shows split.get(i), so at most four items of a four-split are
         * drawn.
         */
        private final int[] mSplitCellIds = {R.id.qbu_tv_item_1, R.id.qbu_tv_item_2, R.id.qbu_tv_item_3, R.id.qbu_tv_item_4};

        @Override
        public int getGroupCount() { return mGroupList.size(); }
        @Override
        public int getChildrenCount(int groupPosition) { return mChildList.get(groupPosition).size(); }
        @Override
        public Object getGroup(int groupPosition) { return mGroupList.get(groupPosition); }
        @Override
        public Object getChild(int groupPosition, int childPosition) { return mChildList.get(groupPosition).get(childPosition); }
        @Override
        public long getGroupId(int groupPosition) { return groupPosition; }
        /**
         * Ids are positions and are declared unstable, since inserts, removals and sorts shift
         * them.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) { return childPosition; }
        @Override
        public boolean hasStableIds() { return false; }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
        /**
         * Two child types keep four-split views and ordinary row views in separate recycle pools,
         * so a recycled convertView has the layout getChildView expects.
         */
        @Override
        public int getChildTypeCount() { return 2; }
        @Override
        public int getChildType(int groupPosition, int childPosition)
        {
            return mChildList.get(groupPosition).get(childPosition).getType() == SlideMenuItemInfo.TYPE_FOUR_SPLIT ? 1 : 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            SlideMenuGroupItemInfo info = mGroupList.get(groupPosition);
            View view = bindItemView(info, convertView, parent);
            View toggle = view.findViewById(R.id.qbu_iv_group_toggle);
            toggle.setVisibility(info.hasChild() ? View.VISIBLE : View.GONE);
            toggle.setTag(info);
            toggle.setOnClickListener(mOnToggleGroupClickListener);
            // The toggle image is turned 180 degrees while its group is expanded.
            toggle.setRotation(isExpanded ? 180 : 0);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            SlideMenuItemInfo info = mChildList.get(groupPosition).get(childPosition);
            if (info.getType() != SlideMenuItemInfo.TYPE_FOUR_SPLIT) {
                View view = bindItemView(info, convertView, parent);
                // Ordinary child rows use the group row layout, so the toggle is hidden here.
                view.findViewById(R.id.qbu_iv_group_toggle).setVisibility(View.GONE);
                return view;
            }

            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.qbu_slide_menu_four_split_item, parent, false);
            SlideMenuFourSplitItem split = (SlideMenuFourSplitItem) info.getItemAttached();
            for (int i = 0; i < mSplitCellIds.length; i++) {
                TextView cell = (TextView) view.findViewById(mSplitCellIds[i]);
                SlideMenuItem item = split.get(i);
                // An empty cell is made INVISIBLE rather than GONE so the other cells keep their
                // places, and its click listener is removed.
                if (item == null) {
                    cell.setVisibility(View.INVISIBLE);
                    cell.setOnClickListener(null);
                    continue;
                }
                cell.setVisibility(View.VISIBLE);
                cell.setText(item.mTitle);
                // Places the icon above the text; an id of zero or less shows no icon.
                cell.setCompoundDrawablesWithIntrinsicBounds(0, item.mIconResId > 0 ? item.mIconResId : 0, 0, 0);
                cell.setEnabled(item.mIsEnable);
                cell.setTag(info);
                cell.setOnClickListener(mOnItemClickListener);
                // Cell i is drawn selected when the info's stored index is i.
                setItemBackground(cell, info.getIndexSelected() == i);
            }
            return view;
        }

        private View bindItemView(SlideMenuItemInfo info, View convertView, ViewGroup parent)
        {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.qbu_slide_menu_item, parent, false);
            SlideMenuItem item = (SlideMenuItem) info.getItemAttached();
            // Selection comes from the info's own state, so a menu sharing the same info shows the
            // same selection.
            boolean selected = info.isSelected();

            ImageView icon = (ImageView) view.findViewById(R.id.qbu_iv_item_icon);
            // Example: a selected row with mIconSelectedResId 0 falls back to mIconResId.
            int iconResId = (selected && item.mIconSelectedResId > 0) ? item.mIconSelectedResId : item.mIconResId;
            icon.setVisibility(iconResId > 0 ? View.VISIBLE : View.GONE);
            if (iconResId > 0) {
                icon.setImageResource(iconResId);
            }
            ((TextView) view.findViewById(R.id.qbu_tv_item_title)).setText(item.mTitle);
            setOptionalText((TextView) view.findViewById(R.id.qbu_tv_item_subtitle), item.mSubtitle);
            setOptionalText((TextView) view.findViewById(R.id.qbu_tv_item_tailed), item.mTailed);

            ImageView button = (ImageView) view.findViewById(R.id.qbu_iv_item_button);
            button.setVisibility(item.mBtnIconResId > 0 ? View.VISIBLE : View.GONE);
            if (item.mBtnIconResId > 0) {
                button.setImageResource(item.mBtnIconResId);
            }
            // The tag and listener are set even when the button is hidden.
            button.setTag(info);
            button.setOnClickListener(mOnItemButtonClickListener);

            View row = view.findViewById(R.id.qbu_ll_slide_menu_item);
            row.setTag(info);
            row.setOnClickListener(mOnItemClickListener);
            row.setEnabled(item.mIsEnable);
            setItemBackground(row, selected);
            return view;
        }

        private void setOptionalText(TextView tv, String text)
        {
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // The text is set even when the view is hidden, so a recycled row never keeps an older
            // row's text.
            tv.setText(text);
        }

        private void setItemBackground(View view, boolean selected)
        {
            int resId = selected ? mItemSelectedBackgroundResId : mItemBackgroundResId;
            if (resId > 0) {
                view.setBackgroundResource(resId);
            } else {
                // Clears the background so a recycled view does not keep the previous row's
                // drawable.
                view.setBackground(null);
            }
            // setSelected lets state-list drawables and colours inside the row follow the
            // selection too.
            view.setSelected(selected);
        }
    }
}
