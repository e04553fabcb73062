package com.zendavel.qmanagerhd;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanagerhd.common.ManagerAPI;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPowerManager;

import standin.nas.StandInNas;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a NAS saved for the stand-in, a login to it, closing the screens, a push message, and waiting on the app's threads. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Saves a NAS pointing at the stand-in (127.0.0.1 on its port) and returns it as stored. */
    public static QCL_Server saveServer(Context context, StandInNas nas, String user, String password) {
        QCL_Server server = new QCL_Server();
        server.setServerInfo("StandIn", nas.host(), "", "", "", "", user, password, "0", "1", String.valueOf(nas.port()));
        QBW_ServerController controller = new QBW_ServerController(context);
        controller.init();
        controller.newServer(server);
        return controller.getServer(controller.getLatestServerUniqueID());
    }

    /** Logs in to the stand-in with the app's own API, as the login screens do, and returns the session. */
    public static QCL_Session logIn(Context context, StandInNas nas) {
        QCL_Server server = saveServer(context, nas, StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(new ManagerAPI(context, server));
        return QBW_SessionManager.getSingletonObject().acquireSession(server, true, new QBW_CommandResultController());
    }

    /** Forgets the sessions of the saved NAS, which the session manager keeps for the whole run. */
    public static void forgetSessions(Context context) {
        for (QCL_Server server : new QBW_ServerController(context).getServerList()) {
            QBW_SessionManager.getSingletonObject().removeAllSession(server);
        }
    }

    /**
     * Leaves every screen the test opened as a user does (finish, pause, stop, destroy), so that
     * their worker threads end as the screens end them. Left open, they poll on through the later
     * tests of this JVM, on the session those set (Dashboard.mSession), and show their dialogs there.
     */
    public static void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity activity : monitor.getActivitiesInStage(Stage.RESUMED)) {
            activity.finish();
            instrumentation.callActivityOnPause(activity);
        }
        for (Stage stage : new Stage[] {Stage.STARTED, Stage.RESTARTED, Stage.PAUSED}) {
            for (Activity activity : monitor.getActivitiesInStage(stage)) {
                activity.finish();
                instrumentation.callActivityOnStop(activity);
            }
        }
        for (Stage stage : new Stage[] {Stage.CREATED, Stage.STOPPED}) {
            for (Activity activity : monitor.getActivitiesInStage(stage)) {
                activity.finish();
                instrumentation.callActivityOnDestroy(activity);
            }
        }
    }

    /** Delivers a push message to a screen as the app broadcasts it, and returns the last wake lock taken. */
    public static PowerManager.WakeLock showPushMessage(Activity screen) {
        screen.sendBroadcast(new Intent("com.zendavel.qmanager.pushnotifications.DISPLAY_MESSAGE").putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowPowerManager.getLatestWakeLock();
    }

    /** Runs the main looper and lets worker threads work until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
