/*
 * Drives the About screen under Robolectric and checks that the feedback item mails the typed
 * message with the app's log folder zipped and attached. AppAboutPage limits the page to the
 * feedback item, AppAbout hosts that page in the toolbar activity, and openAbout starts it and
 * drains the main looper. The test then writes a log file, taps feedback, types a message, sends
 * it, and inspects the chooser intent the activity started.
 */
package com.lanmetro.base.ui.activity.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.lanmetro.base.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class QBU_AboutShowsVersionAndFeedbackMailsLogTest {

    public static class AppAboutPage extends QBU_AboutFragment {
        @Override
        protected boolean init(android.view.ViewGroup containerView) {
            boolean result = super.init(containerView);
            // Set after super.init has built the page, so the page offers the feedback item alone.
            setAboutItemsSupported(new int[] {QBU_ABOUT_ITEM_FEEDBACK});
            return result;
        }

        @Override protected int getLogoId() { return R.drawable.qbu_ic_nas_1; }
        @Override protected String getRequirementFileName() { return "requirement.html"; }
        /**
         * The disclaimer addition and the update and tutorial screens come back null because this
         * test opens none of them.
         */
        @Override protected String getDisclaimerAppendString() { return null; }
        @Override protected Fragment getSoftwareUpdateFragment() { return null; }
        @Override protected Fragment getTutorialFragment() { return null; }
        @Override protected Class<?> getSoftwareUpdateClass() { return null; }
        @Override protected Class<?> getTutorialClass() { return null; }
    }

    public static class AppAbout extends QBU_AboutWithToolbar {
        @Override
        protected Fragment getAboutFragment() {
            return new AppAboutPage();
        }
    }

    private static AppAbout openAbout() {
        AppAbout about = Robolectric.buildActivity(AppAbout.class).setup().get();
        // Idling the main looper runs work that setup posted, so the fragment's views exist before
        // the test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    @Test
    public void feedbackSendsAMailWithTheZippedLogAttached() throws Exception {
        AppAbout about = openAbout();
        // The log goes in the app's external Log folder, and the zip checked at the end must hold
        // this file as an app.log entry.
        File logDir = about.getExternalFilesDir("Log");
        FileOutputStream log = new FileOutputStream(new File(logDir, "app.log"));
        log.write("[debug] login started\n".getBytes("UTF-8"));
        log.close();

        about.findViewById(R.id.qbu_IDTV_FEEDBACK).performClick();
        // Idle so the feedback page is shown before its EditText is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) about.findViewById(R.id.editText)).setText("The list does not refresh");
        about.findViewById(R.id.qbu_send).performClick();

        // Sending starts a chooser that wraps an ACTION_SEND mail, and the mail's EXTRA_STREAM is
        // a Uri whose path is a zip file on disk.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Android - Feedback"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("The list does not refresh"));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        ZipFile zip = new ZipFile(new File(attachment.getPath()));
        assertTrue(zip.getEntry("app.log") != null);
        zip.close();
    }
}
