/*
 * Checks the slide-menu main frame under Robolectric: the home button opens the left drawer, items
 * are selected by tap or by id, and child items are packed into split rows. AppMainFrame records
 * the item given to the click callback and to the delayed click handler, and it supports only the
 * settings, about and logout items. settle draws the window frame by frame so that the drawer
 * animations finish. Each test builds and settles the activity, then builds rows straight from the
 * menu fragment's ExpandableListView adapter and clicks their views.
 */
package com.lanmetro.base.ui.activity.drawertoolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QBU_MainFrameWithSlideMenuOpensAndSelectsTest {

    public static class AppMainFrame extends QBU_MainFrameWithSlideMenu {
        /**
         * clicked gets the item from onSlideMenuItemClick at tap time, and processed gets it from
         * processDelaySlideMenuClick. The first test reads processed only after the drawer has
         * settled closed.
         */
        SlideMenuItem clicked = null;
        SlideMenuItem processed = null;

        @Override
        protected boolean onSlideMenuItemClick(SlideMenuItem item) {
            clicked = item;
            return true;
        }

        @Override
        protected void processDelaySlideMenuClick(SlideMenuItem item) {
            processed = item;
        }

        @Override
        protected int getItemBackgroundResId() { return 0; }
        @Override
        protected int getItemSelectedBackgroundResId() { return R.drawable.ic_sidemenu_left; }
        @Override
        protected boolean isSlideMenuGroupItemSupported(int id) {
            // Only these three standard items are supported, so the menu starts with three group
            // rows: settings at 0, about at 1 and logout at 2.
            return id == QBU_SM_ITEM_SETTINGS || id == QBU_SM_ITEM_ABOUT || id == QBU_SM_ITEM_LOGOUT;
        }
        @Override
        protected boolean enableSlideMenuManualControl() { return false; }
        @Override
        protected String getCurrentServerUniqueID() { return ""; }
        @Override
        protected boolean defaultOnRightDrawerLocked() { return true; }
        @Override
        protected void onDrawerOpened(int drawerType, boolean isOpened) { }
        @Override
        protected boolean initMainFrameControl(Bundle savedInstanceState) { return true; }
        @Override
        protected boolean processBackPressed() { return false; }
    }

    /**
     * Lets the drawer slide: a drawer moves on while its window is drawn, so the frames are drawn
     * here as time goes by.
     */
    private static void settle(AppMainFrame frame) {
        // The bitmap only gives the draw calls a surface to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms move the clock about 960 ms, with one frame drawn per step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void homeOpensTheMenuAndAnItemTapSelectsItAndClosesIt() {
        AppMainFrame frame = Robolectric.buildActivity(AppMainFrame.class).setup().get();
        settle(frame);
        // The standard items the frame supports, in the library's order.
        assertEquals(3, frame.getSlideMenuGroupItemCount());
        // Nothing is selected until an item is tapped or set by id.
        assertNull(frame.getSlideMenuItemSelected());

        // Passing the home id to onOptionsItemSelected stands in for an action bar home tap, which
        // opens the left drawer.
        frame.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(frame);
        assertTrue(frame.isLeftDrawerOpened());

        ExpandableListView list = (ExpandableListView) frame.mLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_elv_slide_menu);
        // With a null convertView, getGroupView builds row 0 (settings) fresh, so its item layout
        // can be clicked without scrolling the list.
        View settingsRow = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        settingsRow.findViewById(R.id.qbu_ll_slide_menu_item).performClick();

        // The tap reports the item and selects it at once. The delayed handler only sees it after
        // the closing drawer has settled.
        assertEquals(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_SETTINGS, frame.clicked.mId);
        assertEquals(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_SETTINGS, frame.getSlideMenuItemSelected().mId);
        settle(frame);
        assertFalse(frame.isLeftDrawerOpened());
        assertEquals(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_SETTINGS, frame.processed.mId);

        // Selecting by id moves the selection; both menus draw it from the shared rows.
        frame.setSlideMenuItemSelected(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_LOGOUT);
        assertEquals(QBU_MainFrameWithSlideMenu.QBU_SM_ITEM_LOGOUT, frame.getSlideMenuItemSelected().mId);
        ExpandableListView fixedList = (ExpandableListView) frame.mFixLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_elv_slide_menu);
        // Group 2 is logout, the third supported item, so in the fixed menu only its item layout
        // reads as selected and settings at 0 does not.
        assertTrue(fixedList.getExpandableListAdapter().getGroupView(2, false, null, fixedList).findViewById(R.id.qbu_ll_slide_menu_item).isSelected());
        assertFalse(fixedList.getExpandableListAdapter().getGroupView(0, false, null, fixedList).findViewById(R.id.qbu_ll_slide_menu_item).isSelected());
    }

    @Test
    public void childrenPackIntoFourSplitRowsAndACellTapSelectsItsItem() {
        AppMainFrame frame = Robolectric.buildActivity(AppMainFrame.class).setup().get();
        settle(frame);

        // Types 1,1,1,1,1,0,1: a row of four, a row of one, the plain item, a row of one.
        int[] types = {1, 1, 1, 1, 1, 0, 1};
        List<SlideMenuItem> children = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // Child i gets id 100 + i and type types[i], so the ids run from 100 to 106.
            children.add(new SlideMenuItem(types[i], 100 + i, 0, 0, "child " + i));
        }
        // The group item with id 99 goes in at position 0 with the seven children. Expanding it
        // lets the adapter build its child rows.
        frame.insertSlideMenuItem(0, new SlideMenuItem(99, "NAS"), children, false);
        assertTrue(frame.expandSlideMenuGroupItem(0, true));

        ExpandableListView list = (ExpandableListView) frame.mLeftSlideMenuFragment.getFragmentView().findViewById(R.id.qbu_elv_slide_menu);
        // getChildrenCount counts packed rows, not items, so the seven children give 4.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));

        // The third cell of the first row is child 2.
        View firstRow = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // qbu_tv_item_3 is the third cell of row 0, which holds child 2 with id 102.
        firstRow.findViewById(R.id.qbu_tv_item_3).performClick();
        assertEquals(102, frame.clicked.mId);
        assertEquals(102, frame.getSlideMenuItemSelected().mId);

        // The last row holds child 6 alone, and its empty cells take no taps.
        View lastRow = list.getExpandableListAdapter().getChildView(0, 3, true, null, list);
        // Row 3 holds only child 6, so its second cell is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.qbu_tv_item_2).getVisibility());
        lastRow.findViewById(R.id.qbu_tv_item_1).performClick();
        assertEquals(106, frame.getSlideMenuItemSelected().mId);
        // getSlideMenuItemFromId finds a child item by its id as well as a group item.
        assertEquals(106, frame.getSlideMenuItemFromId(106).mId);
    }
}
