/*
 * Runs a paged tutorial whose pages come from the subclass. init fills mPageList, which the pager
 * adapter, the button handler and the dot indicator all read; page changes and the first display
 * both go through updatePageControls, which relabels the button and rebuilds the dots. The
 * last-page button and the Skip menu item share goToStartPage. deinit drops the view references
 * while keeping the page list, and the next init refills it.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial pager. The pages are asked from getTutorialPageInfo(0, 1, ...) until it returns null.
 * The button pages forward and, on the last page, leaves for the start page; "Skip" in the
 * options menu leaves at once. Hosted by QBU_TutorialWithToolbar it opens getStartPageClass()
 * and closes the host; inside another host (the about page) it goes back instead.
 */
public abstract class QBU_TutorialFragment extends QBU_BaseFragment {
    private static final int MENU_ITEM_SKIP = 1;

    /**
     * Each field is a resource id; a value of 0 or less leaves that view of the page as the layout
     * defines it.
     */
    public static class TutorialPageInfo {
        public int mTitleResId;
        public int mImageResId;
        public int mTextResId;

        public TutorialPageInfo(int titleResId, int imageResId, int textResId) {
            mTitleResId = titleResId;
            mImageResId = imageResId;
            mTextResId = textResId;
        }
    }

    /**
     * Filled in init and read by the adapter, the button handler and the indicator; its size is
     * the page count.
     */
    private final List<TutorialPageInfo> mPageList = new ArrayList<>();
    private ViewPager mViewPager = null;
    private Button mNextButton = null;
    private LinearLayout mIndicator = null;

    protected abstract TutorialPageInfo getTutorialPageInfo(int position);
    protected abstract Class<?> getStartPageClass();

    @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_tutorial_fragment;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        // Cleared first so a repeated init, after the view is rebuilt, does not append every page
        // a second time.
        mPageList.clear();
        // The loop has no upper bound and ends only on the first null, so the subclass must return
        // null past its last page.
        for (int position = 0; ; position++) {
            TutorialPageInfo info = getTutorialPageInfo(position);
            if (info == null) break;
            mPageList.add(info);
        }

        mViewPager = (ViewPager) containerView.findViewById(R.id.qbu_vp_tutorial);
        mNextButton = (Button) containerView.findViewById(R.id.qbu_btn_tutorial_next);
        mIndicator = (LinearLayout) containerView.findViewById(R.id.qbu_ll_tutorial_indicator);
        // The pager and the button are required and init fails without them; the indicator is
        // optional and checked where it is used.
        if (mViewPager == null || mNextButton == null) return false;

        mViewPager.setAdapter(new TutorialPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageControls(position);
            }
        });
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPager.getCurrentItem();
                // With three pages, positions 0 and 1 move to the next page; at position 2, 3 is
                // not below 3, so the tutorial is left.
                if (position + 1 < mPageList.size()) {
                    mViewPager.setCurrentItem(position + 1);
                } else {
                    goToStartPage();
                }
            }
        });
        // Selecting the first page through the adapter does not fire onPageSelected, so the
        // controls are set up here for page 0.
        updatePageControls(0);
        return true;
    }

    private void updatePageControls(int position) {
        // With three pages, position 2 is the last one and the button reads Start instead of Next.
        mNextButton.setText(position + 1 < mPageList.size() ? R.string.qbu_next : R.string.qbu_start);
        if (mIndicator == null) return;
        // All dots are recreated on each change, one per page, with only the one at position in
        // the selected colour.
        mIndicator.removeAllViews();
        // Converts 8 dp to pixels: at density 2.0 each dot is 16 px square with 8 px of margin on
        // each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPageList.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == position ? R.color.qbu_tutorial_dot_selected : R.color.qbu_tutorial_dot);
            mIndicator.addView(dot);
        }
    }

    /**
     * Leaves the tutorial for the start page.
     */
    protected void goToStartPage() {
        Activity activity = getActivity();
        if (activity == null) return;
        // Only the dedicated tutorial activity opens the start page; any other host is simply
        // stepped back from.
        if (activity instanceof QBU_TutorialWithToolbar) {
            Class<?> startPageClass = getStartPageClass();
            // A null or non-Activity class opens nothing, but the tutorial activity is still
            // closed.
            if (startPageClass != null && Activity.class.isAssignableFrom(startPageClass)) {
                startActivity(new Intent(activity, startPageClass));
            }
            activity.finish();
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    protected void deinit() {
        // Only the views are dropped; mPageList stays until the next init clears and refills it.
        mViewPager = null;
        mNextButton = null;
        mIndicator = null;
    }

    @Override
    protected boolean hasFragmentOptionsMenu() {
        return true;
    }

    @Override
    public String getActionBarTitleString() {
        return getActivity() == null ? null : getActivity().getString(R.string.qbu_introduction);
    }

    @Override
    public String getActionBarSubtitleString() {
        return null;
    }

    @Override
    protected void doConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void doCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // SHOW_AS_ACTION_ALWAYS keeps Skip visible in the toolbar rather than in the overflow
        // menu.
        menu.add(Menu.NONE, MENU_ITEM_SKIP, Menu.NONE, R.string.qbu_skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_SKIP) {
            goToStartPage();
            return true;
        }
        return false;
    }

    @Override
    public boolean processBackPressed() {
        return false;
    }

    /**
     * Builds page views on demand from mPageList; the page view itself is the key object returned
     * to the pager, so isViewFromObject is an identity test.
     */
    private class TutorialPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TutorialPageInfo info = mPageList.get(position);
            // Inflated without attaching so the page can be added explicitly below, as the pager
            // expects of instantiateItem.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.qbu_tutorial_page, container, false);
            if (info.mTitleResId > 0) {
                ((TextView) page.findViewById(R.id.qbu_tv_tutorial_title)).setText(info.mTitleResId);
            }
            if (info.mImageResId > 0) {
                ((ImageView) page.findViewById(R.id.qbu_iv_tutorial_image)).setImageResource(info.mImageResId);
            }
            if (info.mTextResId > 0) {
                ((TextView) page.findViewById(R.id.qbu_tv_tutorial_text)).setText(info.mTextResId);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
