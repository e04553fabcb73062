package com.zendavel.qmanagerhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmetro.base.ui.activity.drawertoolbar.QBU_MainFrameWithSlideMenu;
import com.lanmetro.base.ui.activity.fragment.slidemenudata.SlideMenuItem;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

/** Test host: the stand-in NAS in this process, a login to it and the Dashboard over that session. */
public final class DashboardOnStandIn {
    public final StandInNas nas;
    public final Dashboard dashboard;

    public DashboardOnStandIn() throws Exception {
        nas = new StandInNas().start(0);
        QCL_Server server = new QCL_Server();
        server.setServerInfo("StandIn", nas.host(), "", "", "", "", StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, "0", "1", String.valueOf(nas.port()));
        ManagerAPI api = new ManagerAPI(RuntimeEnvironment.getApplication(), server);
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(api);
        Dashboard.mSession = QBW_SessionManager.getSingletonObject().acquireSession(server, new QBW_CommandResultController());
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The Dashboard is the task's top activity, as the launcher would have it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(dashboard, Dashboard.class);
        shadowOf((ActivityManager) dashboard.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        settle(500);
    }

    public void stop() {
        AppTestSupport.closeScreens();
        nas.stop();
    }

    /** Lets the main looper and the screens' worker threads run for a while. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the looper until the condition holds (at most 10 s); true when it did. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(50);
        }
        return condition.getAsBoolean();
    }

    /** Picks an item of the slide menu, as a tap on it does once the drawer has closed. */
    public void pickSlideMenuItem(int id) throws Exception {
        pickSlideMenuItem(dashboard, id);
        settle(300);
    }

    public static void pickSlideMenuItem(Dashboard dashboard, int id) throws Exception {
        Method process = QBU_MainFrameWithSlideMenu.class.getDeclaredMethod("processDelaySlideMenuClick", SlideMenuItem.class);
        process.setAccessible(true);
        process.invoke(dashboard, new SlideMenuItem(id, ""));
    }

    /** The screen shown in the main container. */
    public Fragment screen() {
        return dashboard.getVisibleFragmentFromMainContainer();
    }

    /** Waits until the main container shows a screen of this class, and returns it. */
    public <T extends Fragment> T awaitScreen(Class<T> type) {
        if (!await(() -> type.isInstance(screen()) && screen().getView() != null)) {
            throw new AssertionError("screen " + type.getSimpleName() + " not shown; shows " + screen());
        }
        return type.cast(screen());
    }

    public <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    /** Clicks a button of the latest alert dialog, once one shows, and lets the work it starts run. */
    public static void answer(int which) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        settle(300);
    }

    public static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Every text shown under view, joined. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
