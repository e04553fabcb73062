/*
 * Covers Settings' cloud-account rows, its toolbar and hidden developer section, the About page's
 * requirement view, and the tutorial's first dot. The cloud tests set their accounts in the system
 * property standin.cloud.accounts as semicolon-separated id=password pairs, and clearCloud removes
 * it after each test. signInFromSettings walks the whole round trip. Settings starts
 * QidLoginActivity for a result, and the account signs in through VlinkController1_1. The redirect
 * carrying the tokens is fed to the sign-in WebView's client, and the result goes back to
 * Settings. rowOf finds an account's row by the id text it shows.
 */
package com.zendavel.qmanagerhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetro.base.wrapper.qid.QBW_QidLogin;
import com.lanmetro.debugtools.LogReporter;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.about.AboutWithComm;
import com.zendavel.qmanagerhd.about.TutorialActivity;
import com.zendavel.qmanagerhd.login.QidLoginActivity;
import com.zendavel.qmanagerhd.login.SettingsActivity;
import com.zendavel.tutkcontroller.VlinkController1_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' title and cloud accounts, the About page's requirement, and the tutorial's dots. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCloudAndAboutPagesTest {

    @After
    public void clearCloud() {
        System.clearProperty("standin.cloud.accounts");
    }

    private static SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, so views are in their settled
        // state before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Settings' sign-in row, the cloud's page signed in as the account, the result back to Settings; returns the token. */
    private static String signInFromSettings(SettingsActivity settings, String qid, String password) {
        settings.findViewById(R.id.linearlayout_login_qid).performClick();
        // The sign-in screen is built from the very intent Settings started for a result, so its
        // result can later be delivered against that same intent.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        QidLoginActivity signIn = Robolectric.buildActivity(QidLoginActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VlinkController1_1 page = new VlinkController1_1(RuntimeEnvironment.getApplication());
        // The last three arguments are passed empty. A refused sign-in fails the helper here,
        // before any token is read.
        assertTrue(page.signInQid(qid, "password", password, "", "", ""));
        WebView browser = (WebView) signIn.findViewById(com.zendavel.qtshttp.R.id.mybrowser);
        // The URL fragment carries the access token, the refresh token and an expires_in of 3600.
        // Handing this redirect to the page's WebViewClient is what ends the sign-in screen with a
        // result.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, QBW_QidLogin.QID_REDIRECT_URL
                + "#access_token=" + page.getAccessToken() + "&refresh_token=" + page.getRefreshToken() + "&expires_in=3600");
        // Settings receives the sign-in screen's own result code and intent, and idling then lets
        // it add the account's row.
        shadowOf(settings).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return page.getAccessToken();
    }

    private static View rowOf(SettingsActivity settings, String qid) {
        LinearLayout rows = (LinearLayout) settings.findViewById(R.id.linearlayout_manage_qid);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each child row is matched on its qid_account_info text; null means no row shows that
            // id.
            if (qid.equals(((TextView) rows.getChildAt(i).findViewById(R.id.qid_account_info)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void twoCloudAccountsSignedInOneSignedOut() throws Exception {
        System.setProperty("standin.cloud.accounts", "ann@cloud.example=annpass;bob@cloud.example=bobpass");
        SettingsActivity settings = openSettings();
        String annToken = signInFromSettings(settings, "ann@cloud.example", "annpass");
        String bobToken = signInFromSettings(settings, "bob@cloud.example", "bobpass");
        // Two sign-ins must leave two rows, not one row replaced by the other.
        assertEquals(2, ((LinearLayout) settings.findViewById(R.id.linearlayout_manage_qid)).getChildCount());
        assertNotNull(rowOf(settings, "ann@cloud.example"));

        rowOf(settings, "bob@cloud.example").findViewById(R.id.qid_account_logout).performClick();
        // Signing out goes through a dialog, and the KeepDevice button is the choice taken here.
        ShadowDialog.getLatestDialog().findViewById(com.zendavel.qtshttp.R.id.button_KeepDevice).performClick();
        assertTrue("bob's row leaves the settings", AppTestSupport.waitFor(() -> rowOf(settings, "bob@cloud.example") == null));
        assertNotNull("ann's row stays", rowOf(settings, "ann@cloud.example"));
        VlinkController1_1 cloud = new VlinkController1_1(RuntimeEnvironment.getApplication());
        // A fresh controller asks the cloud directly. Signing the second account's token out again
        // must fail, while the first account's token must still resolve to its id.
        assertFalse("the cloud no longer holds bob's token", cloud.signOutQid(bobToken));
        assertEquals("ann@cloud.example", cloud.fetchQid(annToken));
    }

    @Test
    public void settingsKeepsItsOwnTitleAndMenuWhileTheDeveloperSectionIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        // With the log-report UI closed, the developer section must be hidden. The toolbar must
        // still show the Settings title and have no developer switch item.
        LogReporter.closeLogReportUI(context);
        SettingsActivity settings = openSettings();
        Toolbar toolbar = (Toolbar) settings.findViewById(com.zendavel.qtshttp.R.id.qbu_tb_toolbar);
        assertEquals(View.GONE, settings.findViewById(R.id.DevelopLayout).getVisibility());
        assertEquals(settings.getString(R.string.settings), toolbar.getTitle().toString());
        assertNull(toolbar.getMenu().findItem(com.zendavel.qtshttp.R.id.switchDeveloper));
    }

    @Test
    public void requirementPageHasItsContent() {
        AboutWithComm about = Robolectric.buildActivity(AboutWithComm.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(com.zendavel.qtshttp.R.id.qbu_IDTV_REQUIREMENT).performClick();
        WebView page = (WebView) about.findViewById(com.zendavel.qtshttp.R.id.qbu_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The requirement text is read from the data last passed to the WebView's loadData, and it
        // must name both the firmware and the Android version required.
        String shown = shadowOf(page).getLastLoadData().data;
        assertTrue(shown, shown != null && shown.contains("firmware 4.0.0") && shown.contains("Android 4.4"));
    }

    @Test
    public void tutorialOpensWithADotPerPage() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, new Intent()).setup().get();
        assertFalse(tutorial.isFinishing());
        // Only the first dot in docFrame is checked; isShown requires the dot and all its parents
        // to be visible.
        assertTrue(((LinearLayout) tutorial.findViewById(R.id.docFrame)).getChildAt(0).isShown());
    }
}
