/*
 * Wraps the support Fragment lifecycle in abstract hooks that subclasses fill in. onCreateView
 * inflates the layout from getIdFragmentContentLayout, onViewCreated stores that root as the
 * fragment view and runs init, and onDestroyView runs deinit and then clears the view. Three flags
 * carry state: mAttached between attach and detach, mReady from onActivityCreated until the view
 * is destroyed or the fragment detaches, and mIsUIFragmentOnly, which turns off title refreshes
 * and the menu hooks. An optional listener hears about view and activity creation and is dropped
 * in onDestroy. Title and home-as-up changes go to whichever kind of host activity is attached.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.drawertoolbar.QBU_DrawerWithFixLeftRight;

public abstract class QBU_BaseFragment extends Fragment {
    protected boolean mAttached = false;
    private boolean mIsUIFragmentOnly = false;
    private boolean mReady = false;
    private OnFragmentListener mOnFragmentListener = null;
    private ViewGroup mFragmentView = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            onResume();
        }
    }

    /**
     * Callbacks fired from onViewCreated, only when init succeeded, and from onActivityCreated;
     * registered through setOnFragmentListener.
     */
    public interface OnFragmentListener{
        void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState);
        void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads raise the flag, so it is set whichever one the framework
        // invokes.
        mAttached = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttached = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // A layout id of zero or less skips inflation and returns a null view, so this fragment
        // shows no UI of its own.
        int idView = this.getIdFragmentContentLayout();
        if (idView > 0) {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            view = inflater.inflate(idView, container, false);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // deinit runs before mFragmentView is cleared, so subclasses can still reach
        // getFragmentView() during teardown.
        deinit();
        mFragmentView = null;
        mReady = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttached = false;
        mReady = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout root must be a ViewGroup, otherwise this cast throws ClassCastException.
        mFragmentView = (ViewGroup)view;
        // If init returns false, no options menu is declared, the listener is not told, and
        // getFragmentView() later returns null, so helpers that need the view do nothing.
        if (init((ViewGroup) view)) {
            setHasOptionsMenu(hasFragmentOptionsMenu());
            if (mOnFragmentListener != null){
                mOnFragmentListener.onFragmentViewCreated(this, view, savedInstanceState);
            }
        }else{
            mFragmentView = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mReady is independent of init's result; it is cleared again in onDestroyView and
        // onDetach.
        mReady = true;
        if (mOnFragmentListener != null){
            mOnFragmentListener.onFragmentActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.isUIFragmentOnly()) {
            refreshActionBarTitle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The hook runs only for a fragment that is not UI-only and declares a menu; the same flag
        // drives setHasOptionsMenu in onViewCreated.
        if (!this.isUIFragmentOnly() && hasFragmentOptionsMenu()) {
            doCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!this.isUIFragmentOnly() && hasFragmentOptionsMenu()) {
            doPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // doOptionsItemSelected is consulted only after both guards pass; a false result falls
        // through to the default handling.
        if (!this.isUIFragmentOnly() && hasFragmentOptionsMenu() && doOptionsItemSelected(item)){
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean isUIFragmentOnly() {
        return mIsUIFragmentOnly;
    }

    public void setUIFragmentOnly(boolean isUIFragmentOnly) {
        this.mIsUIFragmentOnly = isUIFragmentOnly;
    }

    public ViewGroup getFragmentView(){
        return mFragmentView;
    }

    protected abstract boolean hasFragmentOptionsMenu();

    public abstract String getActionBarTitleString();
    public abstract String getActionBarSubtitleString();

    protected abstract int getIdFragmentContentLayout();
    protected abstract boolean init(ViewGroup containerView);
    protected abstract void deinit();
    protected abstract void doConfigurationChanged(Configuration newConfig);
    protected abstract void doCreateOptionsMenu(Menu menu, MenuInflater inflater);
    protected abstract void doPrepareOptionsMenu(Menu menu);
    protected abstract boolean doOptionsItemSelected(MenuItem item);

    /**
     * This function will be called when press a back key.
     * @return if it's handled, it will return true, otherwise return false.*/
    public abstract boolean processBackPressed();

    /**
     * A null title or subtitle leaves the current one unchanged. The host is tried as QBU_Base
     * first, then as AppCompatActivity through the support action bar, then through the framework
     * action bar; with no activity or no action bar nothing changes.
     */
    public void refreshActionBarTitle(){
        Activity activity = this.getActivity();
        if (activity != null){
            String title = getActionBarTitleString();
            String subTittle = getActionBarSubtitleString();
            if (activity instanceof QBU_Base){
                if (title != null){
                    ((QBU_Base)activity).setActionBarTitle(title);
                }
                if (subTittle != null){
                    ((QBU_Base)activity).setActionBarSubtitle(subTittle);
                }
            }else if (activity instanceof AppCompatActivity){
                ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
                if (actionBar != null){
                    if (title != null){
                        actionBar.setTitle(title);
                    }
                    if (subTittle != null){
                        actionBar.setSubtitle(subTittle);
                    }
                }
            }else {
                android.app.ActionBar actionBar = activity.getActionBar();
                if (actionBar != null){
                    if (title != null){
                        actionBar.setTitle(title);
                    }
                    if (subTittle != null){
                        actionBar.setSubtitle(subTittle);
                    }
                }
            }
        }
    }

    public void setActionBarDisplayHomeAsUpEnabled(boolean isActionBarDisplayHomeAsUp){
        Activity activity = this.getActivity();
        if (activity != null){
            // This branch is tested before QBU_Base, so an activity matching both uses its own
            // setActionBarDisplayHomeAsUpEnabled.
            if (activity instanceof QBU_DrawerWithFixLeftRight) {
                ((QBU_DrawerWithFixLeftRight) activity).setActionBarDisplayHomeAsUpEnabled(isActionBarDisplayHomeAsUp);
            }else if (activity instanceof QBU_Base){
                ((QBU_Base) activity).setActionBarDisplayHomeAsUpEnabled(isActionBarDisplayHomeAsUp);
            }else if (activity instanceof AppCompatActivity){
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null){
                    actionBar.setDisplayHomeAsUpEnabled(isActionBarDisplayHomeAsUp);
                }
            }else {
                android.app.ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(isActionBarDisplayHomeAsUp);
                }
            }
        }
    }

    public boolean isReady(){
        return mReady;
    }

    public void setOnFragmentListener(OnFragmentListener onListener){
        mOnFragmentListener = onListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is released here, so it must be set again if a new instance needs
        // callbacks.
        mOnFragmentListener = null;
    }
}
