package com.zendavel.qmanagerhd;

import android.content.Context;
import android.os.Looper;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qmanagerhd.common.ManagerAPI;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.nas.StandInNas;

import static org.robolectric.Shadows.shadowOf;

/** What the start tests share: a NAS saved for the stand-in, and waiting on the app's threads. */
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
