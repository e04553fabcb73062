/*
 * Checks that backToLogin, given an activity and an empty server record, starts the login screen.
 * The started intent is read from Robolectric's record of the activity's launches.
 */
package com.lanmetro.common.library.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanmetro.common.library.datastruct.QCL_Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QCL_CommonFunctionsTest {

    @Test
    public void backToLoginOpensTheLoginScreen() {
        // setup drives the activity through create, start and resume, so it can launch another
        // one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        QCL_CommonFunctions.backToLogin(activity, new QCL_Server());

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the component's class name is compared; its package is not checked.
        assertEquals("com.zendavel.qmanagerhd.login.Login", started.getComponent().getClassName());
    }
}
