package com.zendavel.qmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.android.gms.gcm.GcmListenerService;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.SystemMessage.SystemMessage;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message shows a notification; its tap logs in and opens the system messages at that level. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private StandInNas nas;

    @Before
    public void startNas() throws Exception {
        nas = new StandInNas().start(0);
        // Static fields live through every test in this JVM, so values left by another test are
        // reset here before Login and Dashboard run.
        Login.useAutoLogin = false;
        Dashboard.mSession = null;
    }

    @After
    public void stopNas() throws Exception {
        // Screens are closed first so that their worker threads stop before the sessions are
        // forgotten and the NAS goes away.
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
    }

    @Test
    public void notificationTapLogsInAndShowsTheMessagesOfItsLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QCL_Server server = AppTestSupport.saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        // The pair ID is stored on the saved server through updateServer; the push below names the
        // same "pair-7".
        server.setPairID("pair-7");
        new QBW_ServerController(context).updateServer(server.getUniqueID(), server);

        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE);
        push.putExtra("from", "sender");
        push.putExtra(MyGcmListenerService.GCM_SERVICE_KEY_SOURCE_ID, "nas-events");
        push.putExtra(MyGcmListenerService.GCM_SERVICE_KEY_PAIR_ID, "pair-7");
        push.putExtra(MyGcmListenerService.GCM_SERVICE_KEY_EVENT_LEVEL, MyGcmListenerService.GCM_SERVICE_VALUE_WARN);
        push.putExtra(MyGcmListenerService.GCM_SERVICE_KEY_MESSAGE, "Volume 1 is almost full");
        // startCommand hands the push intent to the service, with 0 as the flags and 1 as the
        // start ID.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Volume 1 is almost full", shadowOf(notification).getContentText().toString());

        // The saved intent is what the PendingIntent would launch, so building Login with it acts
        // as the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Login login = Robolectric.buildActivity(Login.class, tap).setup().get();
        // Login works on other threads; waitFor polls up to 200 times, about 20 s, for the
        // activity it starts.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent toDashboard = shadowOf(login).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), toDashboard.getComponent().getClassName());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, toDashboard).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() != null));
        Fragment screen = dashboard.getVisibleFragmentFromMainContainer();
        assertEquals("SystemMessage", screen.getClass().getSimpleName());
        assertEquals(MyGcmListenerService.GCM_SERVICE_VALUE_WARN, screen.getArguments().getString(MyGcmListenerService.GCM_SERVICE_KEY_EVENT_LEVEL));
        // Both the string argument and the screen's numeric level are checked, the latter only
        // once the screen has read it.
        assertTrue(AppTestSupport.waitFor(() -> ((SystemMessage) screen).notificationEventLevel == SystemMessage.NOTIFICATION_EVENT_LEVEL_WARN));
    }
}
