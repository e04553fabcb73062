/*
 * Abstract base that builds a tabbed pager from pages supplied by a subclass. getViewpagerInfo is
 * called from position 0 upward until it returns null. The collected pages go to the adapter, and
 * a TabLayout is bound to the pager with fixed, filling tabs. The adapter reports page switches
 * through viewpagerCallback, which records the current position so that back presses reach the
 * visible page's fragment.
 */
package com.lanmetro.base.ui.activity.viewpager;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

import java.util.ArrayList;

public abstract class QBU_ViewpagerFragment extends QBU_BaseFragment {
    protected View mRootView;

    private ViewPager mViewPager;
    private TabLayout mTabLayout = null;
    private QBU_ViewpagerAdapter mViewpagerAdapter;
    private ArrayList<QBU_ViewpagerFragment.ViewpagerInfo> mViewpagerInfoList = new ArrayList<>();
    private int currentPagePosition = 0;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_activity_viewpager;
    }

    /**
     * Pairs a tab title with the fragment shown on that page.
     */
    public static class ViewpagerInfo {
        public String mPagerTitle;
        public QBU_BaseFragment mPageFragment;
        public ViewpagerInfo(String pagetTitle, QBU_BaseFragment pageFragment) {
            mPagerTitle = pagetTitle;
            mPageFragment =  pageFragment;
        }
    }

    interface IViewpagerCallback {
        void onPageSwitch(int position);
    }

    /**
     * Stores the position before notifying the subclass, so processBackPressed already targets the
     * new page.
     */
    IViewpagerCallback viewpagerCallback = new IViewpagerCallback() {
        @Override
        public void onPageSwitch(int position) {
            currentPagePosition = position;
            onViewPagerSwitch(position);
        }
    };

    @Override
    protected boolean init(ViewGroup containerView) {
        mRootView = containerView;

        // The adapter is created once and reused if init runs again.
        if (null == mViewpagerAdapter) {
            mViewpagerAdapter = new QBU_ViewpagerAdapter(getContext(), getChildFragmentManager(), viewpagerCallback);
        }

        mViewpagerInfoList.clear();
        int position = 0;
        // If a subclass returns pages for positions 0 and 1 and null for 2, the list holds two
        // pages; a null fragment at any position shows a toast and stops without setting up the
        // pager.
        while (true) {
            ViewpagerInfo viewpagerInfo = getViewpagerInfo(position);
            if (viewpagerInfo == null) {
                break;
            } else if (viewpagerInfo.mPageFragment == null) {
                Toast.makeText(getContext(), "Please new your fragment instance at fragment init()", Toast.LENGTH_LONG).show();
                return true;
            } else {
                mViewpagerInfoList.add(viewpagerInfo);
                position++;
            }
        }
        // With no pages only a toast is shown, and the adapter and tabs are left unset.
        if ((null == mViewpagerInfoList) || (mViewpagerInfoList.size() < 1)) {
            Toast.makeText(getContext(), "Please give at least one fragment for using QBU ViewPager", Toast.LENGTH_LONG).show();
        } else {
            mViewpagerAdapter.setViewpagerInfo(mViewpagerInfoList);

            mViewPager = (ViewPager) mRootView.findViewById(R.id.qbu_viewPager);
            mViewPager.setAdapter(mViewpagerAdapter);
            mViewpagerAdapter.notifyDataSetChanged();

            mTabLayout = (TabLayout) containerView.findViewById(R.id.dashboard_sliding_tabs);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        return true;
    }

    protected abstract ViewpagerInfo getViewpagerInfo(int position);

    @Override
    protected void deinit() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references and nulls the list, so a later processBackPressed returns
        // false.
        if (null != mViewpagerInfoList) {
            for (ViewpagerInfo item : mViewpagerInfoList) {
                item.mPageFragment = null;
            }
            mViewpagerInfoList.clear();
            mViewpagerInfoList = null;
        }
    }

    protected abstract void onViewPagerSwitch(int position);

    @Override
    public boolean processBackPressed() {
        if (null != mViewpagerInfoList && !mViewpagerInfoList.isEmpty()) {
            // Delegates the back press to the fragment of the page last reported by the adapter.
            return mViewpagerInfoList.get(currentPagePosition).mPageFragment.processBackPressed();
        }
        return false;
    }


}
