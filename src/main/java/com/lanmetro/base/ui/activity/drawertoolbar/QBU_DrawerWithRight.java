/*
 * Provides an abstract toolbar activity that adds a right-hand drawer, whose content is a
 * `QBU_RightDrawerFragment`. Setup runs in stages. `initBaseControl` inflates the main content
 * into the drawer layout's main container before calling the superclass. `initControl` finds the
 * `DrawerLayout` and the drawer fragment, then creates the toggle and the drawer listener.
 * `onFragmentActivityCreated` takes the drawer fragment's root view as the drawer container and
 * applies the initial lock. Back handling, mouse scroll forwarding, configuration changes and the
 * open/close methods all use that container and the toggle. Subclasses decide whether the drawer
 * stays locked closed and receive open/close notices. Child-fragment operations are forwarded to
 * the drawer fragment through base-class helpers.
 */
package com.lanmetro.base.ui.activity.drawertoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_RightDrawerFragment;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

public abstract class QBU_DrawerWithRight extends QBU_Toolbar
{
    /**
     * Drawer type codes passed to `onDrawerOpened`; this class itself only ever passes
     * `DRAWER_TYPE_RIGHT`.
     */
    public static final int DRAWER_TYPE_LEFT        = 0;
    public static final int DRAWER_TYPE_RIGHT       = 1;
    public static final int DRAWER_TYPE_FIX_LEFT    = 2;

    private DrawerLayout            mDrawerLayout           = null;
    private ActionBarDrawerToggle   mDrawerToggle           = null;
    // Right Drawer Layout Control
    private QBU_RightDrawerFragment mRightDrawerFragment    = null;
    /**
     * The right drawer fragment's root view; it is null until `onFragmentActivityCreated` sees
     * that fragment, and the drawer calls below pass it to `DrawerLayout` as is.
     */
    private ViewGroup               mRightDrawerContainer   = null;

    // Right Drawer Listener
    private class OnDrawerListener implements DrawerLayout.DrawerListener
    {
        @Override
        public void onDrawerOpened(View drawerView)
        {
            mDrawerToggle.onDrawerOpened(drawerView);

            QBU_DrawerWithRight.this.onDrawerOpened( QBU_DrawerWithRight.DRAWER_TYPE_RIGHT, true );

            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
            mDrawerToggle.onDrawerClosed(drawerView);

            // force to lock drawer
            if( defaultOnRightDrawerLocked() )
            {
                // `openRightDrawer` unlocks the drawer before opening it. Re-locking it closed
                // here stops the user from swiping it open again once it has closed.
                setDrawerLockMode(mDrawerLayout, mRightDrawerContainer, DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            QBU_DrawerWithRight.this.onDrawerOpened( QBU_DrawerWithRight.DRAWER_TYPE_RIGHT, false );

            supportInvalidateOptionsMenu();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
            mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState)
        {
            mDrawerToggle.onDrawerStateChanged(newState);
        }
    }  // end of class OnDrawerListener implements DrawerLayout.DrawerListener



    @Override
    public void onBackPressed()
    {
        // With the drawer closed, back works as usual. With it open, the drawer fragment may
        // consume the press first; if it does, nothing else happens, and otherwise the drawer
        // closes.
        if( !isRightDrawerOpened() )
        {
            super.onBackPressed();
        }
        else if( null == mRightDrawerFragment || !mRightDrawerFragment.processBackPressed() )
        {
            openRightDrawer(false);
        }
    }

    // To forward mouse scroll MotionEvent to Fragments -- Start
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev)
    {
        // Only mouse-sourced events are considered. A scroll while the drawer is open goes to the
        // visible child fragment's view and is reported as handled. Every other case falls through
        // to the superclass.
        boolean check_class = ( ev.getSource()& InputDevice.SOURCE_MOUSE ) != 0;

        if( check_class )
        {
            switch( ev.getAction() )
            {
                case MotionEvent.ACTION_SCROLL:
                {
                    if( isRightDrawerOpened() && mRightDrawerFragment != null )
                    {
                        Fragment rightFragment = mRightDrawerFragment.getVisibleChildFragment();
                        if( rightFragment != null && ( rightFragment instanceof QBU_BaseFragment) )
                        {
                            View rightView = ( (QBU_BaseFragment ) rightFragment ).getFragmentView();

                            if( rightView != null )
                            {
                                rightView.dispatchGenericMotionEvent(ev);
                                return  true;
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }

        return super.dispatchGenericMotionEvent(ev);
    }
    // To forward mouse scroll MotionEvent to Fragments -- End

    @Override
    protected int getIdContentLayout() { return R.layout.qbu_right_drawer_fragment_with_toolbar; }

    @Override
    protected boolean initBaseControl()
    {
        // Each lookup failure shows a toast and returns `false`. The superclass setup runs only
        // after the main view is added, so it finds the inflated content. A layout id of zero or
        // less is treated as missing.
        boolean isSuccess = false;

        // Get Layout Item
        ViewGroup mainContainerOfRightDrawerView = (ViewGroup)findViewById( R.id.qbu_fl_main_container_of_right_drawer );
        if( null == mainContainerOfRightDrawerView )
        {
            showToast( "Fail to get main container of right drawer layout control" );
        }
        else
        {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if( null != layoutInflater )
            {
                int mainContainerOfRightDrawerLayoutId = getMainContainerOfRightDrawerLayoutId();
                if( mainContainerOfRightDrawerLayoutId <= 0 )
                {
                    showToast( "Fail to get main container of right drawer layout Id" );
                }
                else
                {
                    // The view is inflated against the container with `attachToRoot` false, so it
                    // gets the container's layout params, and is then added explicitly.
                    View rightDrawerMainView = layoutInflater.inflate( mainContainerOfRightDrawerLayoutId, mainContainerOfRightDrawerView, false );
                    if( null == rightDrawerMainView )
                    {
                        showToast( "Fail to create right drawer main view" );
                    }
                    else
                    {
                        mainContainerOfRightDrawerView.addView( rightDrawerMainView );

                        isSuccess = super.initBaseControl();
                    }
                }
            }
        }

        return isSuccess;
    }

    @Override
    protected boolean initControl()
    {
        boolean result = false;

        // The superclass setup must succeed first. After that the drawer layout and the drawer
        // fragment are looked up in turn, and a missing one shows a toast and yields `false`.
        if( !super.initControl() )
        {
            result = false;
        }
        else
        {
            // Get Layout Item
            mDrawerLayout = (DrawerLayout) findViewById(R.id.qbu_dl_drawer_layout);
            if( null == mDrawerLayout )
            {
                showToast( "Fail to get drawer layout control" );
                result = false;
            }
            else
            {

                // Get Control
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The cast throws `ClassCastException` if the fragment with this id is of another
                // type.
                mRightDrawerFragment = (QBU_RightDrawerFragment)fragmentManager.findFragmentById( R.id.qbu_fragment_right_drawer_container );
                if( null == mRightDrawerFragment )
                {
                    showToast( "Fail to get right drawer fragment ( fragment id: qbu_fragment_right_drawer_container )" );
                    result = false;
                }
                else
                {
                    // Setup layout control
                    mDrawerToggle = new ActionBarDrawerToggle( this,                    // host Activity
                            mDrawerLayout,           // DrawerLayout object
                            R.string.qbu_drawer_opened,                  // "open drawer" description for accessibility
                            R.string.qbu_drawer_closed                 // "close drawer" description for accessibility
                    );
                    // `setDrawerListener` replaces any earlier listener, so the toggle receives
                    // drawer events only through `OnDrawerListener`.
                    mDrawerLayout.setDrawerListener( new OnDrawerListener() );

                    // Disable default navigation icon and functions
                    mDrawerToggle.setDrawerIndicatorEnabled( false );
                    // Resource id 0 makes the toggle use the theme's default up indicator, since
                    // the drawer indicator is disabled.
                    mDrawerToggle.setHomeAsUpIndicator( 0 );

                    result = true;

                    // The drawer fragment is handed to the base class's waiting list only on this
                    // success path.
                    addFragmentToWaitingInitialList( mRightDrawerFragment );
                }
            }
        }

        return result;
    }


    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);

        if( null != mRightDrawerContainer )
        {
            ViewGroup.LayoutParams layoutParams = mRightDrawerContainer.getLayoutParams();
            // The width is re-read on each configuration change because the dimension can resolve
            // differently per configuration. For example, a value of 0 makes the drawer full
            // width, while 320px sets a fixed width of 320px.
            if( getResources().getDimensionPixelSize( R.dimen.qbu_drawer_width_right ) == 0 )
            {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else
            {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.qbu_drawer_width_right);
            }

            mRightDrawerContainer.setLayoutParams( layoutParams );
        }
    }

    @Override
    public void onFragmentActivityCreated(android.support.v4.app.Fragment fragment, Bundle savedInstanceState)
    {
        // Only the right drawer fragment is handled here. If it has no view, the activity finishes
        // and returns before calling the superclass.
        if( fragment == mRightDrawerFragment )
        {
            mRightDrawerContainer = mRightDrawerFragment.getFragmentView();
            if( null == mRightDrawerContainer )
            {
                showToast( "Fail to get right drawer container control" );
                finish();
                return;
            }
            else
            {
                // Set drawer locked behavior
                if( defaultOnRightDrawerLocked() )
                {
                    setDrawerLockMode(mDrawerLayout, mRightDrawerContainer, DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        }

        super.onFragmentActivityCreated( fragment, savedInstanceState );
    }

    // VIRTUAL METHOD -- Start
    protected int getMainContainerOfRightDrawerLayoutId() { return R.layout.qbu_main_frame_fragment_with_toolbar; }
    // VIRTUAL METHOD -- End


    // ABSTRACT METHOD -- Start
    protected abstract boolean defaultOnRightDrawerLocked();
    protected abstract void onDrawerOpened( int drawerType, boolean isOpened );
    // ABSTRACT METHOD -- End

    protected int getDrawerLockMode( DrawerLayout mDrawerLayout, ViewGroup drawerViewer )
    {
        // The `mDrawerLayout` parameter shadows the field, so the layout passed in is the one
        // used. The method returns -1 when either argument is null.
        return ( null != mDrawerLayout && null != drawerViewer ) ? mDrawerLayout.getDrawerLockMode( drawerViewer ): -1;
    }

    protected boolean setDrawerLockMode( DrawerLayout mDrawerLayout, ViewGroup drawerViewer, int drawerLockMode )
    {
        // Returns `true` only when both arguments are non-null and the lock mode was applied.
        boolean result = false;

        if( null != mDrawerLayout && null != drawerViewer )
        {
            mDrawerLayout.setDrawerLockMode( drawerLockMode, drawerViewer );
            result = true;
        }

        return result;
    }

    // Right Drawer Control Method -- Start
    public boolean isRightDrawerOpened()
    {
        // Requires `initControl` to have set `mDrawerLayout`; the container may still be null
        // before the drawer fragment's view exists.
        return mDrawerLayout.isDrawerOpen( mRightDrawerContainer );
    }

    public void openRightDrawer(boolean isDrawerOpen)
    {
        openRightDrawer( isDrawerOpen, false );
    }

    public void openRightDrawer(boolean isDrawerOpen, boolean isLockOpened)
    {
        // Closing ignores `isLockOpened`. When the subclass keeps the drawer locked, opening first
        // either unlocks it, so the user can swipe it shut, or locks it open, so the user cannot.
        // The close listener then re-locks it closed.
        if( !isDrawerOpen )
        {
            mDrawerLayout.closeDrawer( mRightDrawerContainer );
        }
        else
        {
            // Unlock drawer, or lock it opened
            if( defaultOnRightDrawerLocked() )
            {
                if( isLockOpened )
                {
                    setDrawerLockMode( mDrawerLayout, mRightDrawerContainer, DrawerLayout.LOCK_MODE_LOCKED_OPEN );
                }
                else
                {
                    setDrawerLockMode( mDrawerLayout, mRightDrawerContainer, DrawerLayout.LOCK_MODE_UNLOCKED );
                }
            }
            mDrawerLayout.openDrawer( mRightDrawerContainer );
        }
    }

    /**
     * These helpers pass `mRightDrawerFragment` to base-class methods, and it stays null until
     * `initControl` has found it.
     */
    public boolean addViewToRightDrawer( int layoutId )
    {
        return addViewToParentFragment( mRightDrawerFragment, layoutId );
    }

    public boolean removeViewFromRightDrawer(View view)
    {
        return removeViewFromParentFragment( mRightDrawerFragment, view );
    }

    public boolean removeAllViewsFromRightDrawer()
    {
        return removeAllViewsFromParentFragment( mRightDrawerFragment );
    }

    public Fragment getVisibleFragmentFromRightDrawer()
    {
        return getVisibleFragmentFromParentFragment( mRightDrawerFragment );
    }

    public int getBackStackEntryCountFromRightDrawer()
    {
        return getBackStackEntryCountFromParentFragment( mRightDrawerFragment );
    }

    public boolean addFragmentToRightDrawer(Fragment fragment)
    {
        return addChildFragmentToParentFragment( mRightDrawerFragment, fragment );
    }

    public boolean addFragmentToRightDrawer(Fragment fragment, boolean addToBackStack)
    {
        return addChildFragmentToParentFragment( mRightDrawerFragment, fragment, addToBackStack );
    }

    public boolean replaceFragmentToRightDrawer(Fragment fragment)
    {
        return replaceChildFragmentToParentFragment( mRightDrawerFragment, fragment );
    }

    public boolean replaceFragmentToRightDrawer(Fragment fragment, boolean addToBackStack)
    {
        return replaceChildFragmentToParentFragment( mRightDrawerFragment, fragment, addToBackStack );
    }

    public boolean replaceFragmentToRightDrawer( int replaceLayoutId, boolean isResetBackStack, Fragment newFragment, String newFragmentName, boolean addToBackStack, String backStackName, boolean bNewFragmentCheckExist )
    {
        return replaceChildFragmentToParentFragment( mRightDrawerFragment, replaceLayoutId, isResetBackStack, newFragment, newFragmentName, addToBackStack, backStackName, bNewFragmentCheckExist );
    }
    // Right Drawer Control Method -- End
}
