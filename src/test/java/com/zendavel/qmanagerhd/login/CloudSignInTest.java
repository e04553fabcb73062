/*
 * Runs a cloud account through sign-in, display in Settings, and sign-out. QidLoginActivity opens
 * with the account assigned. VlinkController1_1 signs in against the accounts set in the
 * standin.cloud.accounts system property. The resulting tokens are handed to the sign-in WebView
 * as a redirect. A new SettingsActivity must then show the account, and signing out there must
 * remove its row and end the token at the cloud. The property is cleared after the test.
 */
package com.zendavel.qmanagerhd.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.qid.QBW_QidLogin;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.tutkcontroller.VlinkController1_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud sign-in on the cloud's page, the account in the settings, and its sign-out. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {
    private static final String QID = "me@cloud.example";

    @After
    public void clearCloud() {
        System.clearProperty("standin.cloud.accounts");
    }

    @Test
    public void signInShowsTheAccountAndSignOutEndsIt() throws Exception {
        // One account, written as id=password; several accounts would be separated by semicolons.
        System.setProperty("standin.cloud.accounts", QID + "=cloudpass");
        Context context = RuntimeEnvironment.getApplication();

        Intent intent = new Intent(context, QidLoginActivity.class);
        intent.putExtra("assignedQid", QID);
        QidLoginActivity signIn = Robolectric.buildActivity(QidLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cloud's page: the user signs in there and the page redirects with the tokens.
        VlinkController1_1 page = new VlinkController1_1(context);
        // A wrong password must be refused before the right one is accepted, showing that sign-in
        // checks the password and not only the id.
        assertFalse(page.signInQid(QID, "password", "wrong", "", "", ""));
        assertTrue(page.signInQid(QID, "password", "cloudpass", "", "", ""));
        String token = page.getAccessToken();
        WebView browser = (WebView) signIn.findViewById(com.zendavel.qtshttp.R.id.mybrowser);
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, QBW_QidLogin.QID_REDIRECT_URL
                + "#access_token=" + token + "&refresh_token=" + page.getRefreshToken() + "&expires_in=3600");
        // Handling the redirect alone must set RESULT_OK on the sign-in screen.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

        // Settings is built fresh instead of receiving the sign-in result, so the account it shows
        // must come from what sign-in stored.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QID, ((TextView) settings.findViewById(R.id.qid_account_info)).getText().toString());
        settings.findViewById(R.id.qid_account_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.zendavel.qtshttp.R.id.button_KeepDevice).performClick();
        assertTrue("the account leaves the settings", AppTestSupport.waitFor(() -> settings.findViewById(R.id.qid_account_info) == null));
        // Signing the same token out again must fail, which shows the sign-out through Settings
        // already ended it at the cloud.
        assertFalse("the cloud no longer holds its token", new VlinkController1_1(context).signOutQid(token));
    }
}
