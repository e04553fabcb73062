package com.lanmetro.base.ui.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.lanmetro.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QBU_TutorialPagesThroughToStartPageTest {

    public static class StartPage extends Activity {
    }

    public static class AppTutorialPages extends QBU_TutorialFragment {
        @Override
        protected TutorialPageInfo getTutorialPageInfo(int position) {
            switch (position) {
                case 0: return new TutorialPageInfo(R.string.qbu_about, R.drawable.qbu_ic_nas_1, R.string.qbu_feedback);
                case 1: return new TutorialPageInfo(R.string.qbu_version, R.drawable.qbu_ic_nas_2, R.string.qbu_requirement);
                case 2: return new TutorialPageInfo(R.string.qbu_disclaimer, R.drawable.qbu_ic_nas_4, R.string.qbu_contact_support);
            }
            return null;
        }

        @Override
        protected Class<?> getStartPageClass() {
            return StartPage.class;
        }
    }

    public static class AppTutorial extends QBU_TutorialWithToolbar {
        @Override
        protected Fragment getTutorialFragment() {
            return new AppTutorialPages();
        }
    }

    @Test
    public void nextPagesThroughEveryPageThenOpensTheStartPage() {
        AppTutorial tutorial = Robolectric.buildActivity(AppTutorial.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.qbu_vp_tutorial);
        Button next = (Button) tutorial.findViewById(R.id.qbu_btn_tutorial_next);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.qbu_next), next.getText().toString());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.qbu_start), next.getText().toString());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertFalse(tutorial.isFinishing());

        next.performClick();
        Intent start = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), start.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
