/*
 * Checks that the app's Splash activity shows its splash drawable and starts nothing until
 * QBU_Splash.SPLASH_DISPLAY_TIME has passed on the main looper's clock. It then starts the
 * tutorial activity and finishes itself, which is the path taken on a first launch.
 */
package com.lanmetro.base.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;
import com.zendavel.qmanagerhd.about.TutorialWithCommActivity;
import com.zendavel.qmanagerhd.login.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QBU_SplashShowsImageThenNextPageTest {

    @Test
    public void appSplashShowsItsImageThenOpensTheTutorialOnFirstLaunch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        ImageView image = (ImageView) splash.findViewById(R.id.qbu_iv_splash);
        // getCreatedFromResId tells which resource the ImageView's drawable was loaded from.
        assertEquals(com.zendavel.qmanager.R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Nothing has started yet because the next page waits out the display time.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moving the main looper clock by exactly the display time runs the delayed switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QBU_Splash.SPLASH_DISPLAY_TIME));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialWithCommActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
