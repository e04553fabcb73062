/*
 * Keeps three flags: up arrow asked, drawer toggle asked, and left drawer locked closed.
 * applyHomeButton turns them into the home button's look and applyLeftDrawerLockMode into the
 * overlay drawer's lock mode, and every setter ends by running one of them. The drawer container
 * views are known only after each drawer fragment reports its activity created. Until then the
 * open, close and visibility calls do nothing or return false. Showing the fixed drawer also
 * closes and locks the overlay drawer.
 */
package com.lanmetro.base.ui.activity.drawertoolbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_RightDrawerFragment;

/**
 * Toolbar activity with three drawers: the right drawer of QBU_DrawerWithRight, an overlay left
 * drawer opened from the home button (drawer toggle), and a fixed left drawer that stands beside
 * the main content when shown (for example on large screens in landscape).
 */
public abstract class QBU_DrawerWithFixLeftRight extends QBU_DrawerWithRight
{
    /**
     * Both drawers use the drawer container fragment type; pages go inside them through the
     * replace methods at the end.
     */
    protected QBU_RightDrawerFragment mLeftDrawerFragment = null;
    protected QBU_RightDrawerFragment mFixLeftDrawerFragment = null;
    /**
     * What the pages asked for the home button: true shows the up arrow, which acts as back.
     */
    protected boolean mShowHomeAsUpIcon = false;

    private DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mLeftDrawerToggle = null;
    private ViewGroup mLeftDrawerContainer = null;
    private ViewGroup mFixLeftDrawerContainer = null;
    private boolean mShowDrawerToggle = false;
    /**
     * Remembered so that a lock asked for before the drawer view exists is applied once it does.
     */
    private boolean mLeftDrawerClosedLocked = false;

    /**
     * Only the left drawer's events reach the toggle, since the same DrawerLayout also reports its
     * other drawers. The menu is invalidated so it is rebuilt for the new drawer state.
     */
    private class OnLeftDrawerListener implements DrawerLayout.DrawerListener
    {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
            if (drawerView == mLeftDrawerContainer) mLeftDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
            if (drawerView != mLeftDrawerContainer) return;
            mLeftDrawerToggle.onDrawerOpened(drawerView);
            QBU_DrawerWithFixLeftRight.this.onDrawerOpened(DRAWER_TYPE_LEFT, true);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
            if (drawerView != mLeftDrawerContainer) return;
            mLeftDrawerToggle.onDrawerClosed(drawerView);
            QBU_DrawerWithFixLeftRight.this.onDrawerOpened(DRAWER_TYPE_LEFT, false);
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
        }
    }

    @Override
    protected int getIdContentLayout()
    {
        return R.layout.qbu_drawer_fix_left_right_with_toolbar;
    }

    @Override
    protected boolean initControl()
    {
        // Runs after the superclass's controls; the views and fragments looked up below come from
        // this class's layout.
        if (!super.initControl()) return false;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.qbu_dl_drawer_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mLeftDrawerFragment = (QBU_RightDrawerFragment) fragmentManager.findFragmentById(R.id.qbu_fragment_left_drawer_container);
        mFixLeftDrawerFragment = (QBU_RightDrawerFragment) fragmentManager.findFragmentById(R.id.qbu_fragment_fix_left_drawer_container);
        if (mDrawerLayout == null || mLeftDrawerFragment == null || mFixLeftDrawerFragment == null) {
            showToast("Fail to get left drawer fragment ( fragment id: qbu_fragment_left_drawer_container / qbu_fragment_fix_left_drawer_container )");
            // A false return makes QBU_Base's onCreate finish the activity.
            return false;
        }

        mLeftDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.qbu_drawer_opened, R.string.qbu_drawer_closed);
        // Off until setActionBarDisplayHomeAsDrawerToggleEnabled asks for it. The toggle gets its
        // drawer events from OnLeftDrawerListener rather than being registered as a listener
        // itself.
        mLeftDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.addDrawerListener(new OnLeftDrawerListener());

        addFragmentToWaitingInitialList(mLeftDrawerFragment);
        addFragmentToWaitingInitialList(mFixLeftDrawerFragment);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (mLeftDrawerToggle != null) {
            // Null when initControl stopped early, for example when a drawer fragment was missing.
            mLeftDrawerToggle.syncState();
        }
    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState)
    {
        if (fragment == mLeftDrawerFragment) {
            mLeftDrawerContainer = mLeftDrawerFragment.getFragmentView();
            // Applies again a lock that lockLeftDrawerClosed set while this container was still
            // null and could not yet reach the layout.
            if (mLeftDrawerClosedLocked) {
                lockLeftDrawerClosed(true);
            }
        } else if (fragment == mFixLeftDrawerFragment) {
            mFixLeftDrawerContainer = mFixLeftDrawerFragment.getFragmentView();
            // The fixed drawer starts hidden; showFixLeftDrawer brings it in.
            if (mFixLeftDrawerContainer != null) {
                mFixLeftDrawerContainer.setVisibility(View.GONE);
            }
        }

        // Called last so the superclass hook runs with the containers already stored.
        super.onFragmentActivityCreated(fragment, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // With the drawer toggle shown and no up arrow asked for, home opens or closes the left
        // drawer; otherwise it acts as back.
        if (item.getItemId() == android.R.id.home && mShowDrawerToggle && !mShowHomeAsUpIcon) {
            if (!isLeftDrawerClosedLocked()) {
                openLeftDrawer(!isLeftDrawerOpened());
            }
            // The home press is consumed even while the drawer is locked, so it never falls
            // through to back.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // An open left drawer takes the back press and closes; only a closed one lets back go on.
        if (isLeftDrawerOpened()) {
            openLeftDrawer(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setActionBarDisplayHomeAsUpEnabled(boolean enabled)
    {
        mShowHomeAsUpIcon = enabled;
        applyHomeButton();
    }

    public void setActionBarDisplayHomeAsDrawerToggleEnabled(boolean enabled)
    {
        mShowDrawerToggle = enabled;
        applyHomeButton();
    }

    private void applyHomeButton()
    {
        // Home is shown for either request, but the drawer indicator only when the toggle is asked
        // for and the up arrow is not. Example: toggle true and up true give the up arrow, and
        // onOptionsItemSelected then passes home to the superclass.
        super.setActionBarDisplayHomeAsUpEnabled(mShowHomeAsUpIcon || mShowDrawerToggle);
        if (mLeftDrawerToggle != null) {
            mLeftDrawerToggle.setDrawerIndicatorEnabled(mShowDrawerToggle && !mShowHomeAsUpIcon);
        }
    }

    public boolean isFixLeftDrawerVisible()
    {
        return mFixLeftDrawerContainer != null && mFixLeftDrawerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * While the fixed drawer is shown the overlay left drawer stays closed and locked.
     */
    public boolean showFixLeftDrawer(boolean show)
    {
        if (mFixLeftDrawerContainer == null) return false;
        // The overlay is closed before the lock is applied, so it and the fixed drawer are never
        // open together.
        if (show && isLeftDrawerOpened()) {
            openLeftDrawer(false);
        }
        mFixLeftDrawerContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        applyLeftDrawerLockMode();
        return true;
    }

    public boolean isLeftDrawerClosedLocked()
    {
        return mLeftDrawerClosedLocked;
    }

    public void lockLeftDrawerClosed(boolean lock)
    {
        mLeftDrawerClosedLocked = lock;
        if (lock && isLeftDrawerOpened()) {
            openLeftDrawer(false);
        }
        applyLeftDrawerLockMode();
    }

    private void applyLeftDrawerLockMode()
    {
        // Example: with the lock flag off but the fixed drawer visible the mode is
        // LOCK_MODE_LOCKED_CLOSED; with both off it is LOCK_MODE_UNLOCKED.
        boolean locked = mLeftDrawerClosedLocked || isFixLeftDrawerVisible();
        setDrawerLockMode(mDrawerLayout, mLeftDrawerContainer, locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public boolean isLeftDrawerOpened()
    {
        return mDrawerLayout != null && mLeftDrawerContainer != null && mDrawerLayout.isDrawerOpen(mLeftDrawerContainer);
    }

    public void openLeftDrawer(boolean open)
    {
        if (mDrawerLayout == null || mLeftDrawerContainer == null) return;
        if (open) {
            // Opening is refused while locked or while the fixed drawer is shown; closing is
            // always allowed.
            if (!isLeftDrawerClosedLocked() && !isFixLeftDrawerVisible()) {
                mDrawerLayout.openDrawer(mLeftDrawerContainer);
            }
        } else {
            mDrawerLayout.closeDrawer(mLeftDrawerContainer);
        }
    }

    public boolean replaceFragmentToLeftDrawer(Fragment fragment)
    {
        // The page becomes a child of the drawer container fragment and is placed in that
        // fragment's inner container.
        return replaceChildFragmentToParentFragment(mLeftDrawerFragment, fragment);
    }

    public boolean replaceFragmentToFixLeftDrawer(Fragment fragment)
    {
        return replaceChildFragmentToParentFragment(mFixLeftDrawerFragment, fragment);
    }
}
