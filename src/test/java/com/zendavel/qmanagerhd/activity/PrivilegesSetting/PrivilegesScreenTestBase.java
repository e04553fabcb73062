package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultEventListener;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.nas.PrivilegeArea;
import standin.nas.StandInNas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in NAS in-process, a login through ManagerAPI as the login screen does, and the
 * Dashboard on that session showing the privilege settings.
 */
public abstract class PrivilegesScreenTestBase {
    protected StandInNas nas;
    protected Dashboard dashboard;

    @Before
    public void openDashboard() throws Exception {
        nas = new StandInNas().start(0);
        QCL_Server server = new QCL_Server();
        server.setName("stand-in");
        server.setHost(nas.host());
        server.setPort(String.valueOf(nas.port()));
        server.setSSL("0");
        server.setUsername(StandInNas.ADMIN_USER);
        server.setPassword(StandInNas.ADMIN_PASSWORD);
        ArrayList<QCL_IPInfoItem> addresses = new ArrayList<>();
        addresses.add(new QCL_IPInfoItem(nas.host(), String.valueOf(nas.port()), 1));
        Dashboard.mSession = new ManagerAPI(RuntimeEnvironment.getApplication(), server)
                .login(new QBW_AuthInfo(server, addresses, null), new QBW_CommandResultController());
        PrivilegesSettingList.mListType = PrivilegesSettingList.PAGE_USER_LIST;
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
    }

    /** Runs the main looper while the screens' worker threads talk to the NAS, until done holds (at most 10 s). */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out on " + dashboard.getVisibleFragmentFromMainContainer(), done.getAsBoolean());
    }

    /** The privilege settings (users, groups and shared folders tabs) as Dashboard opens them, on the tab given; returns the tab's list screen. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openTab(int page, Class<T> screen) throws InterruptedException {
        PrivilegesSettingList.mListType = page;
        dashboard.onChangePrivilegeSetting();
        // The tabs may swap in the list screen twice; the one left in the window is the one shown.
        waitFor(() -> {
            Fragment tab = tab();
            return screen.isInstance(tab) && tab.isResumed() && tab.getView().isAttachedToWindow();
        });
        return (T) tab();
    }

    private Fragment tab() {
        Fragment list = dashboard.getVisibleFragmentFromMainContainer();
        return list instanceof PrivilegesSettingList && list.isAdded() ? list.getChildFragmentManager().findFragmentById(R.id.privilege_list_frame) : null;
    }

    /** The screen Dashboard shows once a name of its class, after the screens' calls have answered. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(Class<T> screen) throws InterruptedException {
        waitFor(() -> screen.isInstance(dashboard.getVisibleFragmentFromMainContainer()));
        return (T) dashboard.getVisibleFragmentFromMainContainer();
    }

    /** The list view with that id, once it shows count rows. */
    protected ListView rows(Fragment screen, int id, int count) throws InterruptedException {
        waitFor(() -> screen.getView() != null && ((ListView) screen.getView().findViewById(id)).getAdapter() != null
                && ((ListView) screen.getView().findViewById(id)).getAdapter().getCount() == count);
        return laidOut((ListView) screen.getView().findViewById(id));
    }

    /** The list with a row view bound to each item as it is now. */
    protected ListView laidOut(ListView list) {
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the last alert dialog shown, once one with that message shows. */
    protected void alertShows(int message) throws InterruptedException {
        String text = dashboard.getString(message);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** A local user made on the NAS through ManagerAPI, as the create-user screen sends it. */
    protected void addUser(String name, String password) {
        HTTPRequestConfigDataStructure.CreateUserCTX user = new HTTPRequestConfigDataStructure().getCreateUserCTXInstance();
        user.UserName = name;
        user.PWD = password;
        new ManagerAPI(dashboard, Dashboard.mSession.getServer()).createUser(Dashboard.mSession, null, user);
    }

    /** The privileges calls from here on, each as its method and form body; the stand-in still answers them. */
    protected List<String> privilegeCalls() {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        PrivilegeArea area = nas.area(PrivilegeArea.class);
        nas.route("priv/privRequest.cgi", r -> {
            calls.add(r.method + " " + new String(r.body, StandardCharsets.UTF_8));
            return area.handle(r);
        });
        return calls;
    }

    /** ManagerAPI on the Dashboard's session, to read back what a screen changed. */
    protected ManagerAPI api() {
        return new ManagerAPI(dashboard, Dashboard.mSession.getServer());
    }

    /** Holds what a listener was handed (ManagerAPI calls hand it in the caller's thread). */
    protected static final class Answer implements ResultEventListener {
        HashMap<String, Object> result;

        @Override
        public void executeFinished(int event, HashMap<String, Object> result) {
            this.result = result;
        }
    }

    /** A folder right of a user (key "type": its own, "preview": the one in force) or, with group set, of a group. */
    @SuppressWarnings("unchecked")
    protected String folderRight(String name, boolean group, String folder, String key) {
        Answer a = new Answer();
        if (group) {
            api().getGroupPrivateNetworkShare(Dashboard.mSession, a, "", name, 0);
        } else {
            api().getPrivateNetworkShare(Dashboard.mSession, a, "", name, null, 0);
        }
        for (HashMap<String, Object> share : (HashMap<String, Object>[]) a.result.get("share")) {
            if (share.get("sharename").equals(folder)) {
                return (String) share.get(key);
            }
        }
        return null;
    }

    /** The members of a group, joined by ", ". */
    protected String members(String group) {
        Answer a = new Answer();
        api().getEditGroupUserInfo(Dashboard.mSession, a, "", group);
        return (String) a.result.get("ownUser");
    }

    /** Lets the session report this firmware version, which picks the screens' request forms. */
    protected void firmware(String version) throws Exception {
        Field field = QCL_Server.class.getDeclaredField("FWversion");
        field.setAccessible(true);
        field.set(Dashboard.mSession.getServer(), version);
    }

    /** The row of a list whose text view shows that text. */
    protected View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    protected void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    protected boolean logged(String text) {
        synchronized (nas.events) {
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }
}
