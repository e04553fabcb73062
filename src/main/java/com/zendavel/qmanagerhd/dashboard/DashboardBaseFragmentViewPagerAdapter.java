/*
 * Supplies the two dashboard pages to a view pager. Position 0 is a SystemFragment and position 1
 * is an ApplicationFragment. Titles come from string resources, read through the context given at
 * construction. PAGE_COUNT bounds the positions the pager asks for, so it has to stay in step with
 * the cases in both getItem and getPageTitle.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendavel.qmanager.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

public class DashboardBaseFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 2;
    private static final int PAGE_SYSTEM_INFO = 0;
    private static final int PAGE_APPLICATION_INFO = 1;

    private Context mContext = null;

    public DashboardBaseFragmentViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each call builds a new instance. An index outside the two cases returns null.
        QBU_BaseFragment fragment = null;

        switch (i) {
            case PAGE_SYSTEM_INFO:
                fragment = new SystemFragment();
                break;
            case PAGE_APPLICATION_INFO:
                fragment = new ApplicationFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the two pages gets an empty title instead of null.
        String title = "";
        switch(position) {
            case PAGE_SYSTEM_INFO:
                title = mContext.getString(R.string.str_nas_info_system);
                break;
            case PAGE_APPLICATION_INFO:
                title = mContext.getString(R.string.str_nas_info_application);
                break;
        }

        return title;
    }

}
