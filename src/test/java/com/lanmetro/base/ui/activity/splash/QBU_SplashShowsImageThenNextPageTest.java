package com.lanmetro.base.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QBU_SplashShowsImageThenNextPageTest {

    public static class NextPage extends Activity {
    }

    public static class AppSplash extends QBU_Splash {
        @Override
        protected int getIDimgProtraitSplash() {
            return R.drawable.qbu_ic_nas_1;
        }

        @Override
        protected int getIDimgLandscapeSplash() {
            return R.drawable.qbu_ic_nas_2;
        }

        @Override
        protected Intent getNextPageIntent() {
            return new Intent(this, NextPage.class);
        }
    }

    @Test
    public void showsThePortraitImageThenStartsTheNextPageAndCloses() {
        AppSplash splash = Robolectric.buildActivity(AppSplash.class).setup().get();

        ImageView image = (ImageView) splash.findViewById(R.id.qbu_iv_splash);
        assertEquals(R.drawable.qbu_ic_nas_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QBU_Splash.SPLASH_DISPLAY_TIME));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NextPage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void showsTheLandscapeImageInLandscape() {
        AppSplash splash = Robolectric.buildActivity(AppSplash.class).setup().get();

        ImageView image = (ImageView) splash.findViewById(R.id.qbu_iv_splash);
        assertEquals(R.drawable.qbu_ic_nas_2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
