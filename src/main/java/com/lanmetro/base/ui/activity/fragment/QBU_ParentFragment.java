/*
 * Container fragment that hosts child fragments inside one layout, mContainerViewId, and manages
 * them through the child FragmentManager. It gives no-op defaults for every hook of
 * QBU_BaseFragment, so subclasses override only what they need. Every add and replace overload
 * funnels into the seven-argument replaceChildFragment, which may pop the child back stack, then
 * adds or replaces the child and may push an entry named after the child's class.
 * processBackPressed first lets the visible child handle back and otherwise pops one child entry;
 * for a QBU_MainFrameFragment both paths keep the home-as-up arrow in step with the remaining
 * entries.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.debugtools.DebugLog;

import java.util.List;

public abstract class QBU_ParentFragment extends QBU_BaseFragment {
    /**
     * -1 means no container yet; replaceChildFragment rejects ids of zero or less, so child calls
     * fail until a positive id that exists in the fragment view is set.
     */
    protected int mContainerViewId = -1;

    /**
     * To determine whether the Fragment contains doOptionsItemSelected
     */
    @Override
    protected boolean hasFragmentOptionsMenu() {
        // Returning false means the menu hooks below never run and onViewCreated applies
        // setHasOptionsMenu(false).
        return false;
    }

    @Override
    protected boolean init(ViewGroup containerView) {
        // Default as successfully.
        return true;
    }

    @Override
    protected void deinit() {

    }

    @Override
    public String getActionBarTitleString() {
        return null;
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

    }

    @Override
    protected void doPrepareOptionsMenu(Menu menu) {

    }

    @Override
    protected boolean doOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean processBackPressed() {
        /* step 1: checks whether there is "VISIBLE Child Fragment". */
        boolean isActionBarDisplayHomeAsUp = false;
        // Before attach or after detach nothing is tried and false is returned, leaving the press
        // to the caller.
        if (mAttached) {
            Fragment fragment = getVisibleChildFragment();
            // Only children derived from QBU_BaseFragment get a chance to consume the press; other
            // children fall through to the back stack pop.
            if (fragment != null && fragment instanceof QBU_BaseFragment && ((QBU_BaseFragment) fragment).processBackPressed()) {
                /* The "VISIBLE Child Fragment" has handled the back press. */
                return true;
            }

            /* step2: processes the last back stack entry of the child FragmentManager. */
            int iBackStackCount = getChildFragmentBackStackEntryCount();
            if (iBackStackCount > 0) {
                /* Pop the last back stack entry to return to the previous page. */
                popChildFragmentBackStack();
                if(this instanceof QBU_MainFrameFragment){
                    // The count is read before the pop, so 2 entries leave 1 behind and the arrow
                    // stays on, while 1 entry leaves none and turns it off.
                    isActionBarDisplayHomeAsUp = (iBackStackCount > 1) ? true : false;
                    setActionBarDisplayHomeAsUpEnabled(isActionBarDisplayHomeAsUp);
                }
                return true;
            }
        }
        return false;
    }

    public int getContainerViewId() {
        return mContainerViewId;
    }

    public void setContainerViewId(int idLayout){
        // Ids of zero or less are ignored and the previous value is kept.
        if (idLayout > 0){
            mContainerViewId = idLayout;
        }
    }

    /**
     * Inflates idLayout as the only content of the fragment's root view, using the root for layout
     * params. Returns false for a non-positive id, no activity, no fragment view, or any
     * exception, which is logged.
     */
    public boolean addViewToFragmentContainer(int idLayout){
        boolean isSuccess = false;
        if (idLayout > 0){
            try{
                Activity activity = getActivity();
                if (activity != null) {
                    // Only support 1 sub page.
                    ViewGroup viewGroup = getFragmentView();
                    if (viewGroup != null) {
                        // Existing children are removed before inflation, so they are gone even if
                        // inflating the new layout then fails.
                        this.removeAllViewsFromFragmentContainer();
                        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (layoutInflater != null) {
                            View subPageView = layoutInflater.inflate(idLayout, viewGroup, false);
                            if (subPageView != null) {
                                viewGroup.addView(subPageView);
                                isSuccess = true;
                            }
                        }
                    }
                }
            }catch (Exception e){
                DebugLog.log(e);
            }
        }
        return isSuccess;
    }

    public boolean removeViewFromFragmentContainer(View setView){
        boolean isSuccess = false;
        if (setView != null){
            ViewGroup viewGroup = getFragmentView();
            if (viewGroup != null) {
                viewGroup.removeView(setView);
                // Reports true whenever the root view exists, even if setView was not one of its
                // children.
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public boolean removeAllViewsFromFragmentContainer(){
        boolean isSuccess = false;
        ViewGroup viewGroup = getFragmentView();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            isSuccess = true;
        }
        return isSuccess;
    }

    public Fragment getVisibleChildFragment(){
        Fragment visibleFragment = null;
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fmFragments = fm.getFragments();
        if (fmFragments != null) {
            // Scanning from the end favours the latest entry in the manager's list; null slots and
            // hidden or detached fragments are skipped, and null is returned if none is visible.
            for (int idx = (fmFragments.size() - 1); idx >= 0; idx--) {
                Fragment fragment = fmFragments.get(idx);
                if (fragment != null && fragment.isVisible()) {
                    visibleFragment = fragment;
                    break;
                }
            }
        }
        return visibleFragment;
    }

    public List<Fragment> getAllChildFragmentList(){
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fmFragments = fm.getFragments();
        // Hands back the manager's own list, or null when it has none.
        return (fmFragments == null) ? null : fmFragments;
    }


    public int getChildFragmentBackStackEntryCount(){
        FragmentManager fm = getChildFragmentManager();
        return fm.getBackStackEntryCount();
    }

    public void popChildFragmentBackStack(){
        int iBackStackCount = getChildFragmentBackStackEntryCount();
        if (iBackStackCount  > 0){
            FragmentManager fm = getChildFragmentManager();
            // popBackStack is asynchronous, so the entry count does not drop until the manager
            // runs the queued pop.
            fm.popBackStack();
        }
    }

    public void popAllChildFragmentsBackStack(){
        FragmentManager fm = getChildFragmentManager();
        // Skips work once the child manager is destroyed, which matters because onDestroy calls
        // this.
        if (fm != null && !fm.isDestroyed()) {
            int iBackStackCount = getChildFragmentBackStackEntryCount();
            // The count is taken once and one pop is queued per entry, since pops are asynchronous
            // and re-reading the count would not see them yet.
            while (iBackStackCount > 0) {
                fm.popBackStack();
                iBackStackCount --;
            }
        }
    }

    public boolean addChildFragment(Fragment childFragment){
        return addChildFragment(childFragment, false);
    }

    public boolean addChildFragment(Fragment childFragment, boolean isAddToBackStack){
        // Add mode: without the back stack the whole child stack is cleared first; with it,
        // current children are hidden and the new one is pushed.
        return replaceChildFragment(getContainerViewId(), true, childFragment, null, isAddToBackStack, null, !isAddToBackStack);
    }

    public boolean replaceChildFragment(Fragment childFragment){
        return replaceChildFragment(childFragment, false);
    }

    /**
     * @param isAddToBackStack
     *      false: Just replace the current fragment to new fragment.
     *      true: We need to keep the current fragment be saved in backStack waiting the top fragment pop out.
     */
    public boolean replaceChildFragment(Fragment childFragment, boolean isAddToBackStack){
        // Replace mode with the same pairing: keeping the back stack never clears it, and not
        // keeping it pops every entry first.
        return replaceChildFragment(getContainerViewId(), false, childFragment, null, isAddToBackStack, null, !isAddToBackStack);
    }

    public boolean replaceChildFragment(Fragment childFragment, boolean isAddToBackStack, boolean bRemoveAllBeforeReplace){
        return replaceChildFragment(getContainerViewId(), false, childFragment, null, isAddToBackStack, null, bRemoveAllBeforeReplace);
    }

    public boolean replaceChildFragment(int idLayout, boolean addFragment, Fragment childFragment, String tag, boolean isAddToBackStack, String backStackTag, boolean bRemoveAllBeforeReplace){
        boolean isSuccess = false;
        ViewGroup viewGroup = getFragmentView();
        // Requires a fragment view, a positive id found inside it, and a child; otherwise nothing
        // changes and false is returned.
        if (viewGroup != null && idLayout > 0 && viewGroup.findViewById(idLayout) != null && childFragment != null){
            if (bRemoveAllBeforeReplace){
                // For replace function.
                popAllChildFragmentsBackStack();
            }else{
                // Example: stack depth 2, no back stack wanted, no clearing. The top entry is
                // popped and the new transaction is pushed as an entry, so the depth stays 2 and
                // back still returns to the earlier page.
                if (!isAddToBackStack && getChildFragmentBackStackEntryCount() > 0){
                    // Pop the top back stack entry and push the new fragment in its place.
                    popChildFragmentBackStack();
                    // Forcing this also makes the add branch hide the current children and turns
                    // the home-as-up arrow on below.
                    isAddToBackStack = true;
                }
            }
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (!addFragment) {
                // replace fragment mode.
                fragmentTransaction.replace(idLayout, childFragment, tag);
            }else{
                // Add for cascade page mode.
                if (isAddToBackStack && !bRemoveAllBeforeReplace){
                    // Need to keep current fragment be saved in BackStack.

                    /**
                     * Step 1: hide the current fragments.
                     * */
                    List<Fragment> listFragment = getChildFragmentManager().getFragments();
                    for (int i = 0; i < listFragment.size(); i++) {
                        Fragment hideFragment = listFragment.get(i);
                        if (hideFragment != null) {
                            if (!hideFragment.isHidden()) {
                                fragmentTransaction.hide(hideFragment);
                            }
                        }
                    }
                }
                /**
                 * Step 2: Add the new fragment need to show.
                 * */
                fragmentTransaction.add(idLayout, childFragment, tag);
            }
            if (isAddToBackStack) {
                // An empty or null backStackTag falls back to the child's class name.
                fragmentTransaction.addToBackStack((backStackTag == null || backStackTag.length() <= 0) ? childFragment.getClass().getName() : backStackTag);
            }
            // commitAllowingStateLoss lets the change go through even after the host saved its
            // state, at the cost of it possibly not being restored.
            fragmentTransaction.commitAllowingStateLoss();
            // Only a QBU_MainFrameFragment changing its main container updates the arrow, which
            // shows exactly when this transaction pushed an entry.
            if (this instanceof QBU_MainFrameFragment && idLayout == getContainerViewId()) {
                setActionBarDisplayHomeAsUpEnabled(isAddToBackStack);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remaining child entries are popped on destroy; any exception is only printed so
        // destruction still completes.
        try {
            int iBackStackCount = getChildFragmentBackStackEntryCount();
            if (iBackStackCount  > 0){
                popAllChildFragmentsBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
