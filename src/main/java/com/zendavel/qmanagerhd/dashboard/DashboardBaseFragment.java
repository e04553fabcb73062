/*
 * Builds a two-tab screen. init creates the pager adapter over this fragment's child fragment
 * manager, attaches it to the view pager, and then binds the tab strip to that pager, so there is
 * one tab per adapter page, titled by the adapter. The tabs fill the strip at fixed widths and do
 * not scroll. The action bar shows the app name with no subtitle, and back presses and menu items
 * are left unhandled.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

public class DashboardBaseFragment extends QBU_BaseFragment{

    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private DashboardBaseFragmentViewPagerAdapter mPagerAdapter = null;

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.widget_nas_info;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return false;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        // The pages go through the child fragment manager, not the activity's, so they are nested
        // under this fragment and follow its lifecycle. The activity is passed only as the context
        // the adapter uses to read page titles.
        mPagerAdapter = new DashboardBaseFragmentViewPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager = (ViewPager)containerView.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout = (TabLayout) containerView.findViewById(com.zendavel.qtshttp.R.id.dashboard_sliding_tabs);
        // This runs after setAdapter, so the tabs are built at once from the adapter's pages and
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        return true;
    }

    @Override
    protected void deinit() {
    }

    @Override
    public String getActionBarTitleString() {
        return getString(com.zendavel.qtshttp.R.string.app_name);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }
}
