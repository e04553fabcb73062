/*
 * An abstract activity base that uses a support Toolbar as its action bar and hosts a main-frame
 * parent fragment, whose child fragments and views it adds, replaces and pops for subclasses. In
 * initBaseControl it checks that the theme has no action bar of its own, finds the toolbar and the
 * main-frame fragment, and hooks window insets. It then waits until every registered fragment
 * reports onFragmentActivityCreated, and only then calls allFragmentsInitialized, which hands off
 * to the subclass's initMainFrameControl. Two system-bar "dimmed" modes switch overlay layout,
 * translucent bars, toolbar visibility and inset margins, sharing the mode flags and the inset
 * rectangles. A back press goes to the main-frame fragment first, then to the subclass, then to
 * the default.
 */
package com.lanmetro.base.ui.activity.toolbar;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_MainFrameFragment;
import com.lanmetro.base.ui.activity.fragment.QBU_ParentFragment;
import com.lanmetro.base.ui.activity.userfeedback.QBU_FeedbackEditFragment;
import com.lanmetro.base.ui.widget.view.QBU_ToolbarView;
import com.lanmetro.common.library.util.QCL_AndroidVersion;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QBU_Toolbar extends QBU_Base implements QBU_BaseFragment.OnFragmentListener {
    /**
     * Page codes for showFeedbackFragment; FREG_SUGGESTION and FREG_CONTACTSUPPORT open the same
     * page, and FREG_FEEDBACK_OPTION has no branch there.
     */
    public static final int FREG_FEEDBACK = 1;
    public static final int FREG_SUGGESTION = 2;
    public static final int FREG_FEEDBACK_OPTION = 3;
    public static final int FREG_CONTACTSUPPORT = 4;

    /**
     * Set in initBaseControl and null until it succeeds; the dimmed-mode and fullscreen methods
     * dereference it without a check.
     */
    protected Toolbar mToolbar = null;
    /**
     * Every main-container helper delegates to this fragment, so before initBaseControl finds it
     * they return false, null or 0.
     */
    protected QBU_MainFrameFragment mMainFrameFragment = null;

    /**
     * Handler message id; the two delays are 500 ms for plain requests and 50 ms after a toolbar
     * layout change.
     */
    private static final int MSG_RELAYOUT_ACTION_MODE     = 0;
    private static final int DELAYTIME_RELAYOUT_ACTION_MODE      = 500;
    private static final int DELAYTIME_RELAYOUT_ACTION_MODE_SHORT = 50;
    /**
     * Gates relayoutActionMode; off until enableRelayoutActionMode(true).
     */
    private boolean mRelayoutActionModeEnabled = false;

    /**
     * Request code whose results onActivityResult forwards to the visible child fragment.
     */
    public static final int ACTIVITY_RESULT_CHOOSER = 1000;

    /**
     * The enable methods keep at most one of these two flags true, but
     * setIsSystemBarDimmedModeHasNaviBar writes its flag alone.
     */
    private boolean mIsSystemBarDimmedMode = false;
    private boolean mIsSystemBarDimmedModeHasNaviBar = false;

    /**
     * Fragments that must report onFragmentActivityCreated before allFragmentsInitialized may run.
     */
    private List<QBU_BaseFragment> mFragmentWatingInitialList = new ArrayList<QBU_BaseFragment>();

    /**
     * When true, initBase turns on a translucent status bar on KitKat and later, and the
     * dimmed-mode switches leave status-bar translucency untouched.
     */
    public boolean wantStartBarTranslucent(){
        return true;
    }

    @Override
    protected int getIdContentLayout() {
        // The layout must contain the toolbar id qbu_tb_toolbar and the fragment id
        // qbu_fragment_main_container, or initBaseControl fails.
        return R.layout.qbu_main_frame_fragment_with_toolbar;
    }

    @Override
    protected boolean initBaseControl() {
        // should use R.style.qbu_DefaultTheme_With_Toolbar style !!
        // Please check use your style is correct.
        if( !super.initBaseControl() ) return false;

        // A non-null mActionBar after super means the theme supplies its own action bar, which
        // would clash with setSupportActionBar, so setup stops with a toast.
        if( mActionBar != null ){
            showToast("set theme for this activity: \"@style/qbu_DefaultTheme_With_Toolbar\"");
            return false;
        }

        // get toolbar 
        mToolbar = (Toolbar) findViewById(R.id.qbu_tb_toolbar);
        if (mToolbar == null) {
            showToast("Fail to get toolbar control ( toolbar id: qbu_tb_toolbar )");
            return false;
        }

        // The window-inset calls used below exist from API 20, hence the version check.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH ) {
            // set OnApplyWindowInsetsListener to listen system window insect
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                        int left = insets.getSystemWindowInsetLeft();
                        int top = insets.getSystemWindowInsetTop();
                        int right = insets.getSystemWindowInsetRight();
                        int bottom = insets.getSystemWindowInsetBottom();

                        // A new Rect on each dispatch, so comparing it with mAppliedWindowRect
                        // detects a change even though that field may hold the previous instance.
                        mSystemWindowRect = new Rect(left, top, right, bottom);

                        // Margins are applied only in plain dimmed mode; in every other state this
                        // clears any margins applied earlier.
                        applyFitSystemWindowOnViews( !isSystemBarDimmedModeHasNaviBarEnabled() && isSystemBarDimmedModeEnabled() );
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                        // Setting a listener replaces the decor view's own inset handling, so this
                        // call keeps the default behaviour running as well.
                        v.onApplyWindowInsets(insets);
                    }
                    return insets;
                }
            });
        }

        // With a translucent status bar the toolbar sits under it, so padding is added for the
        // status-bar height.
        if( QCL_ScreenUtil.isStatusBarTranslucentEnabled(this) ) {
            QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mToolbar, true, QCL_ScreenUtil.getActionBarHeight(this));
        }

        //Set the support action bar
        setSupportActionBar(mToolbar);
        // Re-read so that mActionBar now refers to the toolbar-backed support action bar.
        mActionBar = getSupportActionBar();

        mActionBar.setShowHideAnimationEnabled(true);

        // get main frame fragment
        FragmentManager fm = getSupportFragmentManager();
        mMainFrameFragment = (QBU_MainFrameFragment) fm.findFragmentById(R.id.qbu_fragment_main_container);
        if( mMainFrameFragment == null ){
            showToast("Fail to get main frame fragment ( fragment id: qbu_fragment_main_container )");
            return false;
        }

        // add main frame fragment to waiting list
        addFragmentToWaitingInitialList(mMainFrameFragment);

        return true;
    }

    @Override
    protected boolean initBase() {
        // Done before the base initialisation so the window is already translucent when later
        // setup checks isStatusBarTranslucentEnabled.
        if( wantStartBarTranslucent() && QCL_AndroidVersion.isKitKatOrLater() ){
            QCL_ScreenUtil.enableStatusBarTranslucent(this, true);
        }

        return super.initBase();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only chooser results are passed on, and only to a visible child that is a
        // QBU_BaseFragment.
        switch (requestCode) {
            case ACTIVITY_RESULT_CHOOSER:
                Fragment visibleFregment = getVisibleFragmentFromMainContainer();
                if( visibleFregment instanceof QBU_BaseFragment ){
                    ((QBU_BaseFragment) visibleFregment).onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: the main-frame fragment gets first refusal, then the subclass, and only
        // if both return false does the default back handling run.
        if( mMainFrameFragment != null && mMainFrameFragment.processBackPressed() ){
            return;
        }

        if( processBackPressed() ){
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // In plain dimmed mode the toolbar keeps a right margin for a side navigation bar, so it
        // is recomputed after the configuration changes.
        if( !isSystemBarDimmedModeHasNaviBarEnabled() && isSystemBarDimmedModeEnabled() ){
            QCL_ScreenUtil.setMarginForNavigationBarOnRightSide(this, mToolbar, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        /*When you select the back button to return to the parent,
        Work on or back button of the action bar, and the system calls the onBackPressed(). */
        if ( id == android.R.id.home ) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentActivityCreated(Fragment fragment, Bundle savedInstanceState) {
      /*
        Notice: Don't set all initial in this method!!
          Because you should wait all other fragment are created then initial all in allFragmentsInitialized method.
      */

        // remove fragment from waiting initial list
        removeFragmentFromWaitingInitialList(fragment, savedInstanceState);
    }

    /**
     * Null and already-listed fragments are ignored, so a fragment is never counted twice.
     */
    protected void addFragmentToWaitingInitialList(QBU_BaseFragment fragment){
        if( fragment == null ) return;

        if( !mFragmentWatingInitialList.contains(fragment) ){
            fragment.setOnFragmentListener(this);
            mFragmentWatingInitialList.add(fragment);
        }
    }

    protected void removeFragmentFromWaitingInitialList(Fragment fragment, Bundle savedInstanceState){
        // Triggers only when this call actually removed an entry and left the list empty; an
        // unlisted fragment or a repeated callback does nothing. Example: with two fragments
        // listed, the first report leaves one, and the second empties the list and passes its own
        // bundle on.
        if( mFragmentWatingInitialList.remove(fragment) && mFragmentWatingInitialList.size() <= 0 ) {
            allFragmentsInitialized(savedInstanceState);
        }
    }

    /**
     * savedInstanceState comes from whichever fragment reported last.
     */
    protected void allFragmentsInitialized(Bundle savedInstanceState){
        // Set the main frame view and container id.
        mMainFrameFragment.addViewToFragmentContainer(getIdMainContentLayout());
        mMainFrameFragment.setContainerViewId(getIdMainContainerView());

        // Any failure in the subclass's main-frame setup ends the activity.
        if( !initMainFrameControl(savedInstanceState) ){
            showToast("Fail to init main frame control !!");
            finish();
        }
    }

    /**
     * Subclasses that use the main frame override this and the next method to supply real ids; the
     * defaults are -1.
     */
    protected int getIdMainContentLayout() {
        return -1; // return the main layout id here if use ManFrameFragment
    }

    protected int getIdMainContainerView() {
        return -1; // return the container view id in main layout if use ManFrameFragment
    }

    /**
     * Called once all waited fragments have reported; returning false makes the activity finish.
     */
    abstract protected boolean initMainFrameControl(Bundle savedInstanceState);
    /**
     * Return true when the press was consumed, so onBackPressed stops before the default handling.
     */
    abstract protected boolean processBackPressed();

    
    public boolean addViewToParentFragment(QBU_ParentFragment parentFragment, int layoutId){
        // Non-positive layout ids are rejected before they reach the fragment.
        if( parentFragment == null || layoutId <= 0 ) return false;

        return parentFragment.addViewToFragmentContainer(layoutId);
    }

    public boolean removeViewFromParentFragment(QBU_ParentFragment parentFragment, View contentView){
        if( parentFragment == null || contentView == null ) return false;

        return parentFragment.removeViewFromFragmentContainer(contentView);
    }

    public boolean removeAllViewsFromParentFragment(QBU_ParentFragment parentFragment){
        if( parentFragment == null ) return false;

        return parentFragment.removeAllViewsFromFragmentContainer();
    }

    /**
     * These parent-fragment helpers are null-safe: a null parent gives null, 0 or false instead of
     * throwing.
     */
    protected Fragment getVisibleFragmentFromParentFragment(QBU_ParentFragment parentFragment){
        return parentFragment == null ? null : parentFragment.getVisibleChildFragment();
    }

    protected List<Fragment> getAllFragmentListFromParentFragment(QBU_ParentFragment parentFragment){
        return parentFragment == null ? null : parentFragment.getAllChildFragmentList();
    }

    protected int getBackStackEntryCountFromParentFragment(QBU_ParentFragment parentFragment){
        return parentFragment == null ? 0 : parentFragment.getChildFragmentBackStackEntryCount();
    }

    protected void popFragmentBackStackFromParentFragment(QBU_ParentFragment parentFragment){
        // A null parent counts as 0 entries, so this check also guards the call below against null
        // and against an empty stack.
        int backStackEntryCount = getBackStackEntryCountFromParentFragment(parentFragment);

        if( backStackEntryCount > 0 ){
            parentFragment.popChildFragmentBackStack();
        }
    }

    protected void popAllFragmentsBackStackFromParentFragment(QBU_ParentFragment parentFragment){
        if( parentFragment == null ) return;

        parentFragment.popAllChildFragmentsBackStack();
    }

    protected boolean addChildFragmentToParentFragment(QBU_ParentFragment parentFragment, Fragment childFragment){
        return parentFragment == null ? false : parentFragment.addChildFragment(childFragment);
    }

    protected boolean addChildFragmentToParentFragment(QBU_ParentFragment parentFragment, Fragment childFragment, boolean addToBackStack){
        return parentFragment == null ? false : parentFragment.addChildFragment(childFragment, addToBackStack);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment parentFragment, Fragment childFragment){
        return parentFragment == null ? false : parentFragment.replaceChildFragment(childFragment);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment parentFragment, Fragment childFragment, boolean addToBackStack){
        return parentFragment == null ? false : parentFragment.replaceChildFragment(childFragment, addToBackStack);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment parentFragment, Fragment childFragment, boolean addToBackStack, boolean removeAllBackStack){
        return parentFragment == null ? false : parentFragment.replaceChildFragment(childFragment, addToBackStack, removeAllBackStack);
    }

    protected boolean replaceChildFragmentToParentFragment(QBU_ParentFragment parentFragment, int replaceLayoutId, boolean addToChildFragmentContainer,
                                              Fragment childFragment, String childFragmentTag, boolean addToBackStack,
                                              String backStackTag, boolean isRemoveAllOldBackStack){
        return parentFragment == null ? false : parentFragment.replaceChildFragment(replaceLayoutId, addToChildFragmentContainer,
                childFragment, childFragmentTag, addToBackStack, backStackTag, isRemoveAllOldBackStack);
    }

    /**
     * Each main-container method passes mMainFrameFragment to the matching parent-fragment helper.
     */
    public boolean addViewToMainContainer(int layoutId){
        return addViewToParentFragment(mMainFrameFragment, layoutId);
    }

    public boolean removeViewFromMainContainer(View contentView){
        return removeViewFromParentFragment(mMainFrameFragment, contentView);
    }

    public boolean removeAllViewsFromMainContainer(){
        return removeAllViewsFromParentFragment(mMainFrameFragment);
    }

    public Fragment getVisibleFragmentFromMainContainer(){
        return getVisibleFragmentFromParentFragment(mMainFrameFragment);
    }

    public List<Fragment> getAllFragmentListFromMainContainer(){
        return getAllFragmentListFromParentFragment(mMainFrameFragment);
    }

    public int getBackStackEntryCountFromMainContainer(){
        return getBackStackEntryCountFromParentFragment(mMainFrameFragment);
    }

    public boolean addFragmentToMainContainer(Fragment childFragment){
        return addChildFragmentToParentFragment(mMainFrameFragment, childFragment);
    }

    public boolean addFragmentToMainContainer(Fragment childFragment, boolean addToBackStack){
        return addChildFragmentToParentFragment(mMainFrameFragment, childFragment, addToBackStack);
    }

    public boolean replaceFragmentToMainContainer(Fragment childFragment){
        return replaceChildFragmentToParentFragment(mMainFrameFragment, childFragment);
    }

    public boolean replaceFragmentToMainContainer(Fragment childFragment, boolean addToBackStack){
        return replaceChildFragmentToParentFragment(mMainFrameFragment, childFragment, addToBackStack);
    }

    public boolean replaceFragmentToMainContainer(Fragment childFragment, boolean addToBackStack, boolean removeAllBackStack){
        return replaceChildFragmentToParentFragment(mMainFrameFragment, childFragment, addToBackStack, removeAllBackStack);
    }

    public boolean replaceFragmentToMainContainer(int replaceLayoutId, boolean addToChildFragmentContainer, Fragment childFragment, String childFragmentTag,
                                                  boolean addToBackStack, String backStackTag, boolean isRemoveAllOldBackStack){
        return replaceChildFragmentToParentFragment(mMainFrameFragment, replaceLayoutId, addToChildFragmentContainer,
                childFragment, childFragmentTag, addToBackStack, backStackTag, isRemoveAllOldBackStack);
    }

    public void relayoutActionMode(){
        // Uses the 500 ms default delay.
        relayoutActionMode(DELAYTIME_RELAYOUT_ACTION_MODE);
    }

    public void relayoutActionMode(long delayMillis){
        if( isRelayoutActionModeEnabled() ) {
            // Removing the pending message first collapses a burst of calls into one relayout, run
            // delayMillis after the last call.
            mToolbarMsgHandler.removeMessages(MSG_RELAYOUT_ACTION_MODE);
            mToolbarMsgHandler.sendEmptyMessageDelayed(MSG_RELAYOUT_ACTION_MODE, delayMillis);
        }
    }

    /**
     * Runs on the handler after a delay; it does nothing without a toolbar or when no action mode
     * bar view is present.
     */
    private void resetActionModelayout(){

        if( mToolbar == null ){
            return;
        }

        View actionBarView = findViewById(R.id.action_mode_bar);

        if( actionBarView == null ){
            return;
        }

        // align the action mode bar with the toolbar's position and size
        int loc[] = new int[2];
        // The toolbar's screen x becomes the bar's left margin. Example: a toolbar at x=48 with
        // width 1000 gives the bar leftMargin 48 and width 1000. The cast below needs
        // margin-capable layout params.
        mToolbar.getLocationOnScreen(loc);

        ViewGroup.LayoutParams params = actionBarView.getLayoutParams();
        params.width = mToolbar.getWidth();
        params.height = mToolbar.getHeight();
        ((ViewGroup.MarginLayoutParams) params).leftMargin = loc[0];
        actionBarView.setLayoutParams(params);
    }

    /**
     * The layout listener is attached only when the toolbar is a QBU_ToolbarView; otherwise only
     * the flag changes, and callers must request relayouts themselves.
     */
    public void enableRelayoutActionMode(boolean enabled){
        mRelayoutActionModeEnabled = enabled;

        if( mToolbar instanceof QBU_ToolbarView ){
            if( !enabled ){
                ((QBU_ToolbarView) mToolbar).setOnLayoutChangedListener(null);
            } else {
                ((QBU_ToolbarView) mToolbar).setOnLayoutChangedListener(new QBU_ToolbarView.OnLayoutChangedListener() {
                    @Override
                    public void onLayoutChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
                        // Any toolbar size change schedules a relayout after the short 50 ms
                        // delay.
                        relayoutActionMode(DELAYTIME_RELAYOUT_ACTION_MODE_SHORT);
                    }
                });
            }

        }
    }

    public boolean isRelayoutActionModeEnabled(){
        return mRelayoutActionModeEnabled;
    }

    public boolean isActionBarOverlayEnabled(){
        boolean result = false;
        // Dereferences mMainFrameFragment, so this must not be called before initBaseControl
        // succeeds.
        View mainContainerView = mMainFrameFragment.getFragmentView();

        if( mainContainerView != null ) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainContainerView.getLayoutParams();
            int rules[] = params.getRules();
            // The BELOW rule holds an anchor view id, so a value of 0 or less means the container
            // is not placed under the toolbar and overlaps it.
            if( rules != null && rules[RelativeLayout.BELOW] <= 0 ){
                result = true;
            }
        }

        return result;
    }

    public boolean enableActionBarOverlay(boolean enabled){
        boolean result = true;

        // Already in the requested state counts as success; false is returned only when the
        // fragment has no view.
        if( isActionBarOverlayEnabled() ==  enabled){
            return result;
        }

        View mainContainerView = mMainFrameFragment.getFragmentView();

        if( mainContainerView != null ) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainContainerView.getLayoutParams();

            // Enabling drops the BELOW anchor and pins the container to the parent top; disabling
            // anchors it below the toolbar again and clears the top rule with 0.
            params.addRule(RelativeLayout.BELOW, enabled ? 0 : R.id.qbu_tb_toolbar);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, enabled ? RelativeLayout.ALIGN_PARENT_TOP : 0);
            mainContainerView.setLayoutParams(params);
        } else {
            result = false;
        }

        return result;
    }

    public boolean isSystemBarDimmedModeEnabled(){
        return mIsSystemBarDimmedMode;
    }

    public boolean isSystemBarDimmedModeHasNaviBarEnabled(){
        return mIsSystemBarDimmedModeHasNaviBar;
    }

    public void setIsSystemBarDimmedModeHasNaviBar(boolean enabled){
        mIsSystemBarDimmedModeHasNaviBar = enabled;
    }

    /**
     * Always returns true. On disable, fullscreen is left and margins are cleared before the flag
     * is cleared, because fullscreenOnSystemBarDimmedMode acts only while the flag is still set.
     */
    public boolean enableSystemBarDimmedMode(boolean enabled){
        boolean result = true;

        if( mIsSystemBarDimmedMode == enabled ) return result;

        if( !enabled ){
            fullscreenOnSystemBarDimmedMode(false);

            applyFitSystemWindowOnViews(false);
        }

        mIsSystemBarDimmedMode = enabled;
        // Entering or leaving this mode always clears the navigation-bar variant.
        mIsSystemBarDimmedModeHasNaviBar = false;

        // Without overlay support only the flags change; no window, layout or toolbar styling is
        // touched.
        if( QCL_ScreenUtil.canOverlaySystemBar() ){
            QCL_ScreenUtil.enableSystemBarDimmedMode(this, enabled);
            
            enableActionBarOverlay(enabled);
            mToolbar.setBackgroundResource(enabled ? R.color.qbu_ActionBarTranslucentColor : R.color.qbu_ActionBarColor);
            // Without translucent bars the toolbar is padded for the status bar instead; with
            // them, status-bar translucency is toggled only when wantStartBarTranslucent is false,
            // since otherwise it stays on.
            if( !QCL_ScreenUtil.canSystemBarBeTranslucent() ) {
                QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mToolbar, enabled, QCL_ScreenUtil.getActionBarHeight(this));
            } else {
                if (!wantStartBarTranslucent()) {
                    QCL_ScreenUtil.enableStatusBarTranslucent(this, enabled);
                }
                QCL_ScreenUtil.enableNavigationBarTranslucent(this, enabled);
            }
        }

        return result;
    }

    /**
     * Mirrors enableSystemBarDimmedMode for the navigation-bar variant: it clears the plain dimmed
     * flag, and the navigation bar is never made translucent.
     */
    public boolean enableSystemBarDimmedModeHasNaviBar(boolean enabled){
        boolean result = true;

        if( mIsSystemBarDimmedModeHasNaviBar == enabled ) return result;

        if( !enabled ){
            fullscreenOnSystemBarDimmedModeHasNaviBar(false);

            applyFitSystemWindowOnViews(false);
        }

        mIsSystemBarDimmedMode = false;
        mIsSystemBarDimmedModeHasNaviBar = enabled;

        if( QCL_ScreenUtil.canOverlaySystemBar() ){
            QCL_ScreenUtil.enableSystemBarDimmedModeHasNaviBar(this, enabled);

            enableActionBarOverlay(enabled);
            mToolbar.setBackgroundResource(enabled ? R.color.qbu_ActionBarTranslucentColor : R.color.qbu_ActionBarColor);
            if( !QCL_ScreenUtil.canSystemBarBeTranslucent() ) {
                QCL_ScreenUtil.addPaddingForStatusBarHeight(this, mToolbar, enabled, QCL_ScreenUtil.getActionBarHeight(this));
            } else {
                if (!wantStartBarTranslucent()) {
                    QCL_ScreenUtil.enableStatusBarTranslucent(this, enabled);
                }
                // Navigation-bar translucency is turned off whether the mode is being enabled or
                // disabled.
                QCL_ScreenUtil.enableNavigationBarTranslucent(this, false);
            }
        }

        return result;
    }

    /**
     * Acts only in plain dimmed mode and returns true only when the toolbar's visibility actually
     * changed.
     */
    public boolean fullscreenOnSystemBarDimmedMode(boolean enabled){
        boolean isLayoutChanged = false;

        if( isSystemBarDimmedModeEnabled() ){
            if( QCL_ScreenUtil.canOverlaySystemBar() ){
                QCL_ScreenUtil.fullscreenOnSystemBarDimmedMode(this, enabled);
            } else {
                QCL_ScreenUtil.enableFullScreen(this, enabled);
            }

            boolean isToolbarShown = mToolbar.getVisibility() == View.VISIBLE;

            // Example: enabled=true with a VISIBLE toolbar passes both checks, so it slides out
            // and becomes GONE; with enabled=false and an INVISIBLE toolbar the first check passes
            // but the GONE check fails, so the toolbar is left as it is.
            if( isToolbarShown != !enabled ){
                if( (mToolbar.getVisibility() == View.GONE) != enabled ){
                    mToolbar.startAnimation(AnimationUtils.loadAnimation(this, enabled ? R.anim.slide_out_top : R.anim.slide_in_bottom));
                    mToolbar.setVisibility(enabled ? View.GONE : View.VISIBLE);
                    isLayoutChanged = true;
                }
            }
        }

        return isLayoutChanged;
    }

    /**
     * Same logic as fullscreenOnSystemBarDimmedMode, but gated on the navigation-bar variant's
     * flag and using its fullscreen call.
     */
    public boolean fullscreenOnSystemBarDimmedModeHasNaviBar(boolean enabled){
        boolean isLayoutChanged = false;

        if( isSystemBarDimmedModeHasNaviBarEnabled() ){
            if( QCL_ScreenUtil.canOverlaySystemBar() ){
                QCL_ScreenUtil.fullscreenOnSystemBarDimmedModeHasNaviBar(this, enabled);
            } else {
                QCL_ScreenUtil.enableFullScreen(this, enabled);
            }

            boolean isToolbarShown = mToolbar.getVisibility() == View.VISIBLE;

            if( isToolbarShown != !enabled ){
                if( (mToolbar.getVisibility() == View.GONE) != enabled ){
                    mToolbar.startAnimation(AnimationUtils.loadAnimation(this, enabled ? R.anim.slide_out_top : R.anim.slide_in_bottom));
                    mToolbar.setVisibility(enabled ? View.GONE : View.VISIBLE);
                    isLayoutChanged = true;
                }
            }
        }

        return isLayoutChanged;
    }

    public boolean isDeviceLargeScreen(){
        // Read from a boolean resource, so the answer follows the resource qualifiers for the
        // current configuration.
        return getResources().getBoolean(R.bool.qbu_large_screen);
    }

    public void showFeedbackFragment(int page) {
        // Each page replaces the main container's content and adds to the back stack, so back
        // returns to the previous page; codes without a case do nothing.
        switch( page ){
            case FREG_FEEDBACK:
                QBU_FeedbackEditFragment feedbackFragment = new QBU_FeedbackEditFragment();
                feedbackFragment.setIsGoToFeedback(true);
                replaceFragmentToMainContainer(feedbackFragment, true);
                break;
            case FREG_SUGGESTION:
            case FREG_CONTACTSUPPORT:
                QBU_FeedbackEditFragment contactSupportFragment = new QBU_FeedbackEditFragment();
                contactSupportFragment.setIsGoToFeedback(false);
                replaceFragmentToMainContainer(contactSupportFragment, true);
                break;
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, so
     * resetActionModelayout runs on that thread.
     */
    private Handler mToolbarMsgHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what){
            case MSG_RELAYOUT_ACTION_MODE:
                resetActionModelayout();
                break;
        }
    }
};

    public Toolbar getToolbar(){
        return mToolbar;
    }

    /**
     * Receives the insets applied to the toolbar, or null and false when they are cleared.
     */
    public interface WindowInsectChangeListener{
        void OnSystemWindowInsectChange(Rect appliedRect, boolean isWindowFullScreenMode);
    }

    /**
     * Latest insets from the decor-view listener; empty until the first dispatch.
     */
    protected Rect mSystemWindowRect = new Rect();
    /**
     * Insets last applied to the toolbar; null means none are applied.
     */
    protected Rect mAppliedWindowRect = null;
    protected WindowInsectChangeListener mFitListener;

    /**
     * Applying acts only when the insets differ from the last applied ones, so repeated equal
     * dispatches neither touch margins nor notify; clearing acts only once, while something is
     * applied.
     */
    private void applyFitSystemWindowOnViews(boolean isApply){

        if( isApply ){
            if( mAppliedWindowRect == null || !mAppliedWindowRect.equals(mSystemWindowRect) ) {
                mAppliedWindowRect = mSystemWindowRect;

                QCL_ScreenUtil.setMarginForNavigationBarOnLeftRight(this, mToolbar, isApply, mAppliedWindowRect.left, mAppliedWindowRect.right);

                if( mFitListener != null ){
                    mFitListener.OnSystemWindowInsectChange(mAppliedWindowRect, isApply);
                }
            }
        } else if( mAppliedWindowRect != null ) {
            mAppliedWindowRect = null;
            QCL_ScreenUtil.setMarginForNavigationBarOnLeftRight(this, mToolbar, false, 0, 0);

            if( mFitListener != null ){
                mFitListener.OnSystemWindowInsectChange(null, false);
            }
        }
    }

    /**
     * Holds one listener; a later call replaces it, and null stops notifications.
     */
    public void setWindowInsectChangeListener(WindowInsectChangeListener l){
        mFitListener = l;
    }
}
