package com.lanmetro.base.ui.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.lanmetro.base.ui.R;
import com.zendavel.qmanagerhd.about.TutorialWithCommActivity;
import com.zendavel.qmanagerhd.servermanager.SearchServerCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QBU_TutorialPagesThroughToStartPageTest {

    @Test
    public void nextPagesThroughEveryPageThenOpensTheNasSearch() {
        TutorialWithCommActivity tutorial = Robolectric.buildActivity(TutorialWithCommActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.qbu_vp_tutorial);
        Button next = (Button) tutorial.findViewById(R.id.qbu_btn_tutorial_next);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages >= 2);

        for (int page = 1; page < pages; page++) {
            assertEquals(tutorial.getString(R.string.qbu_next), next.getText().toString());
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(tutorial.getString(R.string.qbu_start), next.getText().toString());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertFalse(tutorial.isFinishing());

        next.performClick();
        Intent start = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(SearchServerCommon.class.getName(), start.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
