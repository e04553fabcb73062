package com.lanmetro.common.library.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.lanmetro.common.library.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * This is the utility about screen size, parameter.
 */
public class QCL_ScreenUtil {
    private static final String TAG = "QCL_ScreenUtil";

    /**
     * Get screen width.
     *
     * @param activity The instance of current screen.
     * @return Screen width.
     */
    public static int getScreenWidth(Activity activity) {
        // -1 means no activity was given; below ICS only the metrics width, without the bars, is
        // returned.
        int width = -1;
        if (activity == null) {
            return width;
        }

        final Display mDisp = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics mDispMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDispMetrics);
        width = mDispMetrics.widthPixels;
        int heightTemp = mDispMetrics.heightPixels;

        // Include nav/system bars
        if (QCL_AndroidVersion.isICSOrLater()
                && !QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                // Before API 17 the unreduced size comes from the hidden getRawWidth/getRawHeight
                // methods, reached by reflection. If the lookup or call throws, the metrics
                // values, which can leave out the system bars, are kept.
                width = (Integer) Display.class
                        .getMethod("getRawWidth").invoke(mDisp);
                heightTemp = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(mDisp);
            } catch (Exception ignored) {
            }
        } else if (QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                final Point mRealSize = new Point();
                // From API 17 getRealSize fills the Point with the full display size, including
                // system bars. A reflection failure again leaves the metrics width in place.
                Display.class.getMethod("getRealSize", Point.class).invoke(mDisp, mRealSize);
                width = mRealSize.x;
                heightTemp = mRealSize.y;
            } catch (Exception ignored) {
            }
        }

        return width;
    }

    /**
     * Get screen height.
     *
     * @param activity The instance of current screen.
     * @return Screen height.
     */
    public static int getScreenHeight(Activity activity) {
        // -1 means no activity was given; below ICS only the metrics height, without the bars, is
        // returned.
        int height = -1;
        if (activity == null) {
            return height;
        }

        final Display mDisp = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics mDispMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDispMetrics);
        int widthTemp = mDispMetrics.widthPixels;
        height = mDispMetrics.heightPixels;

        // Include nav/system bars
        if (QCL_AndroidVersion.isICSOrLater()
                && !QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                // Same reflection path as getScreenWidth, but here the height is the value kept.
                widthTemp = (Integer) Display.class
                        .getMethod("getRawWidth").invoke(mDisp);
                height = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(mDisp);
            } catch (Exception ignored) {
            }
        } else if (QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                Point mRealSize = new Point();
                Display.class.getMethod("getRealSize", Point.class)
                        .invoke(mDisp, mRealSize);
                widthTemp = mRealSize.x;
                height = mRealSize.y;
            } catch (Exception ignored) {
            }
        }

        return height;
    }

    /**
     * Get screen size.
     *
     * @param wm The window manager.
     */
    public static int[] getScreenSize(WindowManager wm) {
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Index 0 is width and index 1 is height, in pixels, as reported by getMetrics, so system
        // bars can be excluded. wm must not be null.
        final int screenInfo[] = new int[2];
        screenInfo[0] = dm.widthPixels;
        screenInfo[1] = dm.heightPixels;
        return screenInfo;
    }

    public static double getScreenInch(WindowManager wm) {
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        final double x = Math.pow(dm.widthPixels / dm.xdpi, 2); //dpi density
        final double y = Math.pow(dm.heightPixels / dm.ydpi, 2); //dpi density
        double screenInches;
        // Physical diagonal from the per-axis dpi, e.g. 1080x1920 at 400 dpi gives sqrt(2.7² +
        // 4.8²) ≈ 5.51 inches.
        final double screenInches1 = Math.sqrt(x + y);// 計算螢幕對腳線長度（单位：英吋）
        // Second estimate from the density bucket; both operands are int, so each quotient is a
        // whole number, e.g. 1080 / 480 = 2 and 1920 / 480 = 4, which gives sqrt(20) ≈ 4.47.
        final double x1 = Math.pow(dm.widthPixels / dm.densityDpi, 2);//像素密度
        final double y1 = Math.pow(dm.heightPixels / dm.densityDpi, 2);
        final double screenInches2 = Math.sqrt(x1 + y1);
        // The larger of the two estimates is returned, so the result never falls below the
        // xdpi/ydpi estimate.
        if (screenInches1 > screenInches2) {
            screenInches = screenInches1;
        } else {
            screenInches = screenInches2;
        }
        return screenInches;
    }

    /**
     * To hide the software keyboard.
     *
     * @param appContext     The application context.
     * @param windowToken    The token of current focus view.
     */
    public static void hideSoftInput(Context appContext, IBinder windowToken) {
        InputMethodManager mInputManager = (InputMethodManager) appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // isAcceptingText is true only while a text editor is connected to the input method.
        // Otherwise nothing is hidden. appContext must not be null.
        if (mInputManager.isAcceptingText()) {
            DebugLog.log("Software Keyboard was shown");
            mInputManager.hideSoftInputFromWindow(
                    windowToken,
                    0);
        } else {
            DebugLog.log("Software Keyboard was not shown");
        }
    }

    /**
     * Is the screen in landscape mode
     *
     * @param activity activity
     * @return true: if the screen is in landscape mode<br>
     * false: if the screen is not in landscape mode
     */
    public static boolean isLandscapeMode(final Activity activity) {
        boolean result = false;
        if (activity != null) {
            final DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Compares the display metrics. A square display counts as portrait, and a null
            // activity gives false.
            if (dm.widthPixels > dm.heightPixels) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Is the screen in landscape mode
     *
     * @param context context
     * @return true: if the screen is in landscape mode<br>
     * false: if the screen is not in landscape mode
     */
    public static boolean isLandscapeMode(final Context context) {
        // Uses the resource configuration rather than the display size, so the two overloads can
        // disagree, e.g. on a square display. context must not be null.
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape mode
            return true;
        } else {
            return false;
        }
    }

    // *** status bar ***
    // ------------------
    /**
     * Checks whether device can make the system bar translucent or not.
     *
     * @return true: if device can make the system bar translucent<br>
     * false: if device can not to make the system bar translucent
     */
    public static boolean canSystemBarBeTranslucent() {
        return QCL_AndroidVersion.isKitKatOrLater();
    }

    /**
     * Is status bar translucent enabled.
     *
     * @param activity activity
     * @return true: if status bar is translucent<br>
     * false: if status bar is not translucent
     */
    public static boolean isStatusBarTranslucentEnabled(final Activity activity) {
        boolean result = false;
        if (activity != null && QCL_AndroidVersion.isKitKatOrLater()) {
            final int tempFlags = activity.getWindow().getAttributes().flags;
            // Reads the current window flags only; a null activity or API below 19 gives false.
            if ((tempFlags & LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Enable status bar translucent
     *
     * @param activity activity
     * @param enable   true: enable status bar translucent<br>
     *                 false: disable status bar translucent
     *                 <p/>
     *                 e.g. change status bar color to white, the activity layout should be as below<br>
     *                 &lt;LinearLayout><br>
     *                 &lt;LinearLayout<br>
     *                 android:id="@+id/status_bar_view"<br>
     *                 android:layout_width="match_parent"<br>
     *                 android:layout_height="20dp"<br>
     *                 android:paddingTop="20dp"<br>
     *                 android:orientation="vertical" /><br>
     *                 android:background="@color/Base01_Gray"<br>
     *                 &lt;LinearLayout><br>
     *                 &lt;/LinearLayout><br>
     * @return true: if device enables status bar translucent<br>
     * false: if device disables status bar translucent
     */
    public static boolean enableStatusBarTranslucent(final Activity activity,
                                                     final boolean enable) {
        boolean result = false;
        // The translucent flags exist from API 19. Below that nothing changes and false is
        // returned.
        if (activity != null && QCL_AndroidVersion.isKitKatOrLater()) {
            if (enable) {
                activity.getWindow().addFlags(
                        LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(
                        LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            result = true;
        }
        return result;
    }

    // *** navigation bar ***
    // ----------------------
    /**
     * Is navigation bar translucent enabled.
     *
     * @param activity activity
     * @return true: if navigation bar is translucent<br>
     * false: if navigation bar is not translucent
     */
    public static boolean isNavigationBarTranslucentEnabled(final Activity activity) {
        boolean result = false;
        if (activity != null && QCL_AndroidVersion.isKitKatOrLater()) {
            final int tempFlags = activity.getWindow().getAttributes().flags;
            if ((tempFlags & LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Enable navigation bar translucent
     *
     * @param activity activity
     * @param enable   true: enable navigation bar translucent<br>
     *                 false: disable navigation bar translucent
     *                 <p/>
     *                 e.g. change navigation bar color to white, the activity layout should be as below<br>
     *                 &lt;LinearLayout><br>
     *                 &lt;LinearLayout<br>
     *                 android:id="@+id/status_bar_view"<br>
     *                 android:layout_width="match_parent"<br>
     *                 android:layout_height="48dp"<br>
     *                 android:paddingTop="48dp"<br>
     *                 android:orientation="vertical" /><br>
     *                 android:background="@color/Base01_Gray"<br>
     *                 &lt;LinearLayout><br>
     *                 &lt;/LinearLayout><br>
     * @return true: if the navigation bar translucent setting was changed<br>
     * false: if activity is null or device can't make the system bar translucent
     */
    public static boolean enableNavigationBarTranslucent(final Activity activity,
                                                         final boolean enable) {
        boolean result = false;
        // The translucent flags exist from API 19. Below that nothing changes and false is
        // returned.
        if (activity != null && QCL_AndroidVersion.isKitKatOrLater()) {
            if (enable) {
                activity.getWindow().addFlags(
                        LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                activity.getWindow().clearFlags(
                        LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            result = true;
        }
        return result;
    }

    // *** system bar dimension ***
    // ----------------------------
    /**
     * Get status bar height.<br>
     *
     * @param context context
     * @return height<br>
     * The value 0 is returned when the status bar not found.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the method then returns
        // 0. The value is in pixels.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                // R.dimen not found
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Get action bar height.<br>
     *
     * @param context context
     * @return height<br>
     * The value 0 is returned when the height can not be read.
     */
    public static int getActionBarHeight(final Context context) {
        int actionBarHeight = 0;
        TypedArray actionbarSizeTypedArray = null;
        try {
            // The library's actionBarSize attribute is tried first. If obtaining it throws, the
            // platform attribute is read instead.
            actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        } catch (Exception e) {
            // Fall back to the platform attribute
            DebugLog.log(e);
            actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        }

        if (actionbarSizeTypedArray != null) {
            try {
                // getDimension falls back to 0 when the attribute does not resolve in this theme.
                // The float is truncated to whole pixels.
                actionBarHeight = (int) actionbarSizeTypedArray.getDimension(0, 0);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // recycle runs in finally so the TypedArray is released even when reading it
                // throws. It must not be used afterwards.
                actionbarSizeTypedArray.recycle();
            }
        }
        return actionBarHeight;
    }

    /**
     * Get navigation bar height.<br>
     * <p/>
     * You should call {@link QCL_AndroidDevice#hasNavigationBar} to check whether navigation bar exist or not.
     *
     * @param context  context
     * @param portrait portrait
     * @return height<br>
     * The value 0 is returned when the navigation bar not found.
     */
    public static int getNavigationBarHeight(final Context context, final boolean portrait) {
        int result = 0;
        // The portrait flag picks which platform dimen is read. A missing resource gives 0.
        final int resourceId = context.getResources().getIdentifier(
                portrait ? "navigation_bar_height" : "navigation_bar_height_landscape"
                , "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                // R.dimen not found
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Get navigation bar width.<br>
     * <p/>
     * You should call {@link QCL_AndroidDevice#hasNavigationBar} to check whether navigation bar exist or not.
     *
     * @param context context
     * @return width
     */
    public static int getNavigationBarWidth(final Context context) {
        int result = 0;
        // A missing platform dimen gives 0, in pixels.
        final int resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                // R.dimen not found
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Is navigation bar on right side
     *
     * @param activity activity
     * @return true: If navigation bar is on right side<br>
     * false: If navigation bar is on bottom
     */
    public static boolean isNavigationBarOnRightSide(final Activity activity) {
        // Only a phone in landscape counts as having the bar on the right. Tablets and portrait
        // always give false.
        return QCL_AndroidDevice.hasNavigationBar(activity)
                && isLandscapeMode(activity)
                && !QCL_AndroidDevice.isTable(activity);
    }
    // *** system bar dimension ***
    // ----------------------------

    // *** padding / margin ***
    // ------------------------
    /**
     * Add status bar height to view padding top.
     * <p/>
     * Note:
     * This function is not suggested to use on a big layout view group.<br>
     * Because the layout origin size will not recover. If you need to call the
     * function again, call the function with height parameter.<br>
     *
     * @param viewGroup viewGroup
     * @return true: if modifying padding top success<br>
     * false: if view is null
     */
    public static boolean addPaddingForStatusBarHeight(final Context context, final ViewGroup viewGroup
            , final boolean includeStatusBar) {
        return addPaddingForStatusBarHeight(context, viewGroup, includeStatusBar, -1);
    }

    /**
     * Add status bar height to view padding top and the view height.
     *
     * @param context          context
     * @param viewGroup        viewGroup
     * @param includeStatusBar add the status bar height or not
     * @param height           original height of viewGroup
     * @return true: if modifying padding top success<br>
     * false: if view is null
     */
    public static boolean addPaddingForStatusBarHeight(final Context context, final ViewGroup viewGroup
            , final boolean includeStatusBar, final int height) {
        boolean result = false;
        if (context != null && viewGroup != null) {
            final int statusBarHeight = getStatusBarHeight(context);
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // Only a positive height resizes the view. The -1 from the short overload leaves the
            // layout height alone. This path needs the view to already have layout params.
            if (height > 0) {
                // Need to change height of layout
                layoutParams.height = height + (includeStatusBar ? statusBarHeight : 0);
                viewGroup.setLayoutParams(layoutParams);
            }

            // Top padding is replaced rather than increased, so repeated calls never accumulate,
            // but any top padding from the layout is lost. When includeStatusBar is false the top
            // padding becomes 0.
            viewGroup.setPadding(
                    viewGroup.getPaddingLeft()
                    , includeStatusBar ? statusBarHeight : 0
                    , viewGroup.getPaddingRight()
                    , viewGroup.getPaddingBottom()
            );
            result = true;
        }
        return result;
    }

    /**
     * Set view margin navigation bar
     *
     * @param activity It is the content of current activity.
     * @param viewGroup   view
     * @param isTranslute If view's width will cover the navigation bar, view width should be added navigation bar's width.<br>
     *                    For example, use translucent navigation bar. The default value is false.
     * @return true: if modifying margin's up, left, right, below success<br>
     * false: if the value of view is null
     */
    public static boolean setMarginForNavigationBarOnRightSide(final Activity activity
            , final ViewGroup viewGroup, final boolean isTranslute) {

        return setMarginForNavigationBarOnRightSide(activity, viewGroup, isTranslute, 0);
    }

    /**
     * Set view margin navigation bar
     *
     * @param activity              It is the content of current activity.
     * @param viewGroup             view
     * @param originalRightMargin original right margin
     * @param isTranslute           If view's width will cover the navigation bar, view width should be added navigation bar's width.<br>
     *                              For example, use translucent navigation bar. The default value is false.
     * @return true: if modifying margin's up, left, right, below success<br>
     * false: if the value of view is null
     */
    public static boolean setMarginForNavigationBarOnRightSide(final Activity activity
            , final ViewGroup viewGroup, final boolean isTranslute, final int originalRightMargin) {
        boolean result = false;
        if (activity != null
                && viewGroup != null
                && canOverlaySystemBar()
                && QCL_AndroidDevice.hasNavigationBar(activity)
                && !QCL_AndroidDevice.isTable(activity)) {

            // The layout params must be MarginLayoutParams, or the cast throws ClassCastException.
            ViewGroup.MarginLayoutParams tempParams = (ViewGroup.MarginLayoutParams) viewGroup
                    .getLayoutParams();

            // Exclude table
            // Navigation bar is displayed below on table
            MarginLayoutParamsCompat.setMarginEnd(tempParams, isTranslute && isLandscapeMode(activity)
                    ? getNavigationBarWidth(activity) : originalRightMargin);

            // Reassigning the params is what requests a new layout with the changed margin.
            viewGroup.setLayoutParams(tempParams);

            result = true;
        }
        return result;
    }

    /**
     * Set view margin left and right navigation bar
     * To use this method, you should call SDK Level more than 21
     *
     * @param activity              It is the content of current activity.
     * @param viewGroup             view
     * @param isTranslute           true: is translucent navigation bar or not
     * @param left                  Add to original left margin
     * @param right                 Add to original right margin
     * @return true: if modifying margin's up, left, right, below success<br>
     * false: if the value of view is null
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setMarginForNavigationBarOnLeftRight(final Activity activity
            , final ViewGroup viewGroup, final boolean isTranslute, final int left, final int right) {
        boolean result = false;
        if (activity != null
                && viewGroup != null
                && canOverlaySystemBar()
                && QCL_AndroidDevice.hasNavigationBar(activity)
                && !QCL_AndroidDevice.isTable(activity)) {

            // The params must be MarginLayoutParams, or the cast throws.
            ViewGroup.MarginLayoutParams tempParams = (ViewGroup.MarginLayoutParams) viewGroup
                    .getLayoutParams();

            // The given values replace the start and end margins rather than being added to them.
            // With a non-translucent bar both become 0.
            MarginLayoutParamsCompat.setMarginStart(tempParams, !isTranslute ? 0 : left);
            MarginLayoutParamsCompat.setMarginEnd(tempParams, !isTranslute ? 0 : right);

            viewGroup.setLayoutParams(tempParams);

            result = true;
        }
        return result;
    }

    /**
     * Change right or bottom margin of view for navigation bar
     *
     * @param activity activity
     * @param viewGroup   viewGroup
     * @return true: If viewGroup is not null<br>
     * false: If viewGroup is null
     */
    public static boolean changeMarginRightBottomForNavigationBar(final Activity activity
            , final ViewGroup viewGroup) {
        return changeMarginRightBottomForNavigationBar(activity, viewGroup, 0, 0);
    }

    /**
     * Change right or bottom margin of view for navigation bar
     *
     * @param activity      activity
     * @param viewGroup        viewGroup
     * @param originalRightMargin original right margin in portrait mode or for tablet
     * @param originalBottomMargin original bottom margin in landscape mode for mobile
     * @return true: If viewGroup is not null<br>
     * false: If viewGroup is null
     */
    public static boolean changeMarginRightBottomForNavigationBar(final Activity activity
            , final ViewGroup viewGroup, final int originalRightMargin
            , final int originalBottomMargin) {
        boolean result = false;
        if (activity != null
                && viewGroup != null
                && canOverlaySystemBar()
                && QCL_AndroidDevice.hasNavigationBar(activity)) {

            // The params must be MarginLayoutParams, or the cast throws.
            final ViewGroup.MarginLayoutParams tempParams = (ViewGroup.MarginLayoutParams) viewGroup
                    .getLayoutParams();
            final boolean isLandscapeMode = isLandscapeMode(activity);

            // Exclude table
            // Navigation bar is displayed below on table
            if (!QCL_AndroidDevice.isTable(activity) && isLandscapeMode) {
                // Mobile in landscape mode
                tempParams.rightMargin = (getNavigationBarWidth(activity));
                tempParams.bottomMargin = originalBottomMargin;
            } else {
                // Mobile in portrait mode or tablet
                tempParams.rightMargin = originalRightMargin;
                // The bar height is looked up for the current orientation: the portrait resource
                // when not landscape, the landscape resource otherwise.
                tempParams.bottomMargin = (getNavigationBarHeight(activity, !isLandscapeMode));
            }

            viewGroup.setLayoutParams(tempParams);
            result = true;
        }
        return result;
    }
    // *** padding / margin ***
    // ------------------------

    // *** full screen ***
    // -------------------
    /**
     * Is full screen settings
     * will not the status be covered or not.
     *
     * @param activity activity
     * @return true: in full screen mode<br>
     * false: not full screen mode
     */
    public static boolean isFullScreen(final Activity activity) {
        boolean result = false;
        // Reads FLAG_FULLSCREEN on every API level, as enableFullScreen applies it on every level.
        // enableFullScreen applies the flag without a version gate.
        if (activity != null) {
            final int tempFlags = activity.getWindow().getAttributes().flags;
            if ((tempFlags & LayoutParams.FLAG_FULLSCREEN) != 0) {
                // in full screen mode
                result = true;
            }
        }

        return result;
    }

    /**
     * Enable full screen settings<br>
     * will not the status be covered or not.
     *
     * @param activity activity
     * @param enable   enable or disable
     * @return true: If the setting was applied<br>
     * false: If activity is null
     */
    public static boolean enableFullScreen(final Activity activity, final boolean enable) {
        if (activity == null) {
            return false;
        }

        if (enable) {
            // Unlike the translucent-bar helpers, this runs on every API level. It returns true
            // whenever an activity is given.
            activity.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(LayoutParams.FLAG_FULLSCREEN);
        }

        return true;
    }
    // *** full screen ***
    // -------------------

    // *** system bar activation by dim out screen ***
    // -----------------------------------------------
    /**
     * Is the system can overlay bar or not
     *
     * @return true: If system can overlay bar<br>
     * false: If system can not overlay bar
     */
    public static boolean canOverlaySystemBar() {
        // The SYSTEM_UI_FLAG_LAYOUT_* flags used by the overlay and dimmed-mode helpers need API
        // 16. This gate is stricter than their @TargetApi(11).
        return QCL_AndroidVersion.isJellyBeanOrLater();
    }

    /**
     * System bar is disappear automatically after dimmed screen is canceled<br>
     * or you can call {@link QCL_ScreenUtil#fullscreenOnSystemBarDimmedMode} to make them disappear immediately.
     *
     * To use this method, you should call OS newer than Android 3.0
     *
     * @param activity         activity
     * @param isLayoutFullscreen layout full screen
     * @return true: If it is activated<br>
     * false: If it can not be activated
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean enableSystemBarDimmedMode(final Activity activity
            , final boolean isLayoutFullscreen) {
        boolean result = false;
        if (activity != null && canOverlaySystemBar()) {
            // Window.Callback.onSystemUiVisibilityChange will be detected view system bar is dimmed
            int mSystemUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isLayoutFullscreen) {
                // Content is laid out under both the status bar and the navigation bar; the bars
                // stay visible.
                mSystemUIVisibility |= (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // setSystemUiVisibility replaces the whole flag set, so any hide flags set earlier are
            // cleared and the bars show again. LAYOUT_STABLE keeps the reported insets fixed while
            // the bars come and go.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(mSystemUIVisibility);
            result = true;
        }
        return result;
    }

    /**
     * System bar is disappear automatically after dimmed screen is canceled<br>
     * or you can call {@link QCL_ScreenUtil#fullscreenOnSystemBarDimmedModeHasNaviBar} to make them disappear immediately.
     *
     * To use this method, you should call OS newer than Android 3.0
     * <p/>
     * Note:<br>
     * Have navigation bar disappear too.
     *
     * @param activity         activity
     * @param isLayoutFullscreen layout full screen
     * @return true: If it is activated<br>
     * false: If it can not be activated
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean enableSystemBarDimmedModeHasNaviBar(final Activity activity
            , final boolean isLayoutFullscreen) {
        boolean result = false;
        if (activity != null && canOverlaySystemBar()) {
            // Window.Callback.onSystemUiVisibilityChange will be detected view system bar is dimmed
            int mSystemUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isLayoutFullscreen) {
                // Only the status bar area is laid out under. Content stays above the navigation
                // bar.
                mSystemUIVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(mSystemUIVisibility);
            result = true;
        }
        return result;
    }

    /**
     * Make system full screen and immediately hide
     *
     * To use this method, you should call OS newer than Android 3.0
     *
     * @param activity         activity
     * @param isLayoutFullscreen layout full screen
     * @return true: If it is set fullscreen<br>
     * false: If failed
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean fullscreenOnSystemBarDimmedMode(final Activity activity
            , final boolean isLayoutFullscreen) {
        boolean result = false;
        if (activity != null && canOverlaySystemBar()) {
            // The layout always extends under both bars. The bars are hidden only when
            // isLayoutFullscreen is true.
            int systemUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isLayoutFullscreen) {
                systemUIVisibility |= (View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                // On API 19+ IMMERSIVE keeps the bars hidden while the user interacts. Without it,
                // the first touch brings the bars back and clears the hide flags.
                if (QCL_AndroidVersion.isKitKatOrLater()) {
                    // KitKat 4.4
                    systemUIVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }

            activity.getWindow().getDecorView().setSystemUiVisibility(systemUIVisibility);

            result = true;
        }
        return result;
    }

    /**
     * Make system full screen and immediately hide
     *
     * To use this method, you should call OS newer than Android 3.0
     *
     * Note :<br>
     * Have navigation bar disappear too.
     *
     * @param activity         activity
     * @param isLayoutFullscreen layout full screen
     * @return true: If it is set fullscreen<br>
     * false: If failed
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean fullscreenOnSystemBarDimmedModeHasNaviBar(final Activity activity
            , final boolean isLayoutFullscreen) {
        boolean result = false;
        if (activity != null && canOverlaySystemBar()) {
            // No LAYOUT_HIDE_NAVIGATION here, so content never extends under the navigation bar,
            // even when HIDE_NAVIGATION hides it.
            int mSystemUIVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isLayoutFullscreen) {
                mSystemUIVisibility |= (View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                if (QCL_AndroidVersion.isKitKatOrLater()) {
                    // KitKat 4.4
                    mSystemUIVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }

            activity.getWindow().getDecorView().setSystemUiVisibility(mSystemUIVisibility);

            result = true;
        }
        return result;
    }
    // *** system bar activation by dim out screen ***
    // -----------------------------------------------

    public static int getScreenLayoutSize(Context context) {
        // Screen layout size :
        // 0 = undefined
        // 1 = small
        // 2 = normal
        // 3 = large
        // 4 = extra large
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // The switch only logs. The masked value is returned unchanged, including values not
        // listed.
        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                DebugLog.log(TAG + " - Screen layout size is normal");
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                DebugLog.log(TAG + " - Screen layout size is small");
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                DebugLog.log(TAG + " - Screen layout size is large");
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                DebugLog.log(TAG + " - Screen layout size is xlarge");
                break;
            default:
                DebugLog.log(TAG + " - Screen layout size is undefined");
                break;
        }
        return size;
    }

    // *** get view from Toolbar ***
    // *****************************

    /**
     * Get view of navigation button in Toolbar
     *
     * @param toolbar toolbar
     * @return The view of navigation button.<br>
     * You can set navigation button visibility as below.<br>
     * navigationButton.setVisibility(View.VISIBLE/View.INVISIBLE/View.GONE);
     */
    public static View getToolbarNavigationIcon(final Toolbar toolbar) {
        // toolbar must not be null; it is dereferenced before any check.
        View result = null;

        // Check the content description
        final boolean isContentDescriptionEmpty = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        // When the toolbar had no description, a temporary "navigationIcon" description is set so
        // findViewsWithText can match the navigation button by content description; it is cleared
        // back to null after the search.
        final String description = (!isContentDescriptionEmpty ? toolbar.getNavigationContentDescription().toString()
                : "navigationIcon");

        toolbar.setNavigationContentDescription(description);
        final ArrayList<View> potentialViews = new ArrayList<>();
        toolbar.findViewsWithText(potentialViews, description,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        if (potentialViews.size() > 0) {
            result = potentialViews.get(0);
        }

        // Restore nav description
        if (isContentDescriptionEmpty) {
            toolbar.setNavigationContentDescription(null);
        } else {
            // When the toolbar already had a description, the text-search result is dropped and
            // the child whose drawable is the same instance as getNavigationIcon() is returned
            // instead; null if no ImageButton matches.
            result = null;
            // Find the image button showing the navigation icon
            for (int i = 0, size = toolbar.getChildCount(); i < size; i++) {
                final View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    final ImageButton imageButton = (ImageButton) child;
                    final Drawable drawable = imageButton.getDrawable();
                    if (drawable == toolbar.getNavigationIcon()) {
                        result = imageButton;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
