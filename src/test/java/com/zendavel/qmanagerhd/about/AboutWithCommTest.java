/*
 * Opens AboutWithComm and checks that its version line ends with the package's versionName. It
 * also checks that a click on the introduction shows TutorialFragment in the main container.
 */
package com.zendavel.qmanagerhd.about;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: the app's version, and its introduction opens the app's tutorial. */
@RunWith(RobolectricTestRunner.class)
public class AboutWithCommTest {

    @Test
    public void showsTheVersionAndOpensTheIntroduction() throws Exception {
        AboutWithComm about = Robolectric.buildActivity(AboutWithComm.class).setup().get();
        // Runs the work posted to the main looper during setup before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        TextView shown = (TextView) about.findViewById(com.zendavel.qtshttp.R.id.qbu_IDTV_Version);
        // The shown text doubles as the failure message.
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith(version));

        about.findViewById(com.zendavel.qtshttp.R.id.qbu_IDTV_INTRODUCTION).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.getVisibleFragmentFromMainContainer() instanceof TutorialFragment);
    }
}
