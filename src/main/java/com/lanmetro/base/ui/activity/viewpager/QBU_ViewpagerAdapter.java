/*
 * Feeds a FragmentPagerAdapter from a list of ViewpagerInfo, reading each page's fragment and tab
 * title from its entry. setPrimaryItem tracks the current page and calls the callback only when
 * the position changes.
 */
package com.lanmetro.base.ui.activity.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a QBU_ViewpagerFragment: one fragment and tab title per ViewpagerInfo. The callback
 * hears of each switch of the shown page.
 */
public class QBU_ViewpagerAdapter extends FragmentPagerAdapter {
    private final QBU_ViewpagerFragment.IViewpagerCallback mCallback;
    private List<QBU_ViewpagerFragment.ViewpagerInfo> mViewpagerInfoList = new ArrayList<>();
    /**
     * Starts at -1 so the first page made primary is always reported, including position 0.
     */
    private int mPrimaryPosition = -1;

    public QBU_ViewpagerAdapter(Context context, FragmentManager fm, QBU_ViewpagerFragment.IViewpagerCallback callback) {
        super(fm);
        mCallback = callback;
    }

    public void setViewpagerInfo(List<QBU_ViewpagerFragment.ViewpagerInfo> viewpagerInfoList) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a given list
        // is kept as the same object, not copied.
        mViewpagerInfoList = viewpagerInfoList == null ? new ArrayList<QBU_ViewpagerFragment.ViewpagerInfo>() : viewpagerInfoList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment stored in the entry, so the same instance is handed out for a
        // position each time.
        return mViewpagerInfoList.get(position).mPageFragment;
    }

    @Override
    public int getCount() {
        return mViewpagerInfoList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViewpagerInfoList.get(position).mPagerTitle;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem repeatedly for the page already shown, so only an actual
        // switch reaches the callback.
        if (position != mPrimaryPosition) {
            mPrimaryPosition = position;
            if (mCallback != null) {
                mCallback.onPageSwitch(position);
            }
        }
    }
}
