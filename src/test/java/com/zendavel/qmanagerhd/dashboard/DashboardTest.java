/*
 * Exercises the Dashboard activity after a login to a StandInNas. It covers the main menu's server
 * name and CPU and memory meters, the screen each main-menu button opens, the two privilege lists
 * opened on their own, and both exits to Login: explicit logout and the connection-failure dialog.
 * Each test starts from a fresh login, stored in the static Dashboard.mSession before the activity
 * is built with the server and firmware version extras. Screens are identified by the simple class
 * name of the fragment in the main container, and UI changes are awaited with
 * AppTestSupport.waitFor.
 */
package com.zendavel.qmanagerhd.dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.MainMenu.MainMenu;
import com.zendavel.qmanagerhd.activity.PrivilegesSetting.PrivilegesSettingList;
import com.zendavel.qmanagerhd.login.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.StandInNas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dashboard after a login: the main menu, its features, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void logIn() throws Exception {
        nas = new StandInNas().start(0);
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class);
        intent.putExtra("server", Dashboard.mSession.getServer());
        intent.putExtra("version", Dashboard.mSession.getFirmwareVersion());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
    }

    @After
    public void stopNas() throws Exception {
        AppTestSupport.closeScreens();
        AppTestSupport.forgetSessions(RuntimeEnvironment.getApplication());
        nas.stop();
    }

    private String visibleScreen() {
        Fragment fragment = dashboard.getVisibleFragmentFromMainContainer();
        // An empty container yields "", so a comparison with any screen name is false instead of
        // throwing.
        return fragment == null ? "" : fragment.getClass().getSimpleName();
    }

    @Test
    public void mainMenuShowsTheServerWithItsMetersAndOpensEachFeature() throws Exception {
        dashboard.onChangeMainMenu();
        // The server name appearing marks the main menu as loaded; the meters are read only after
        // that.
        assertTrue(AppTestSupport.waitFor(() -> dashboard.findViewById(R.id.textview_servername) != null
                && ((TextView) dashboard.findViewById(R.id.textview_servername)).getText().toString().contains(nas.serverName)));
        String cpu = ((TextView) dashboard.findViewById(R.id.textview_cpuusage)).getText().toString();
        String memory = ((TextView) dashboard.findViewById(R.id.textview_memusage)).getText().toString();
        assertTrue("CPU meter: " + cpu, cpu.matches("\\d+.*"));
        // Both meters must start with a digit, and memory must also not start with "0". For
        // example "37%" passes, while "0%" or "0.5 GB" fail.
        assertTrue("memory meter: " + memory, memory.matches("\\d+.*") && !memory.startsWith("0"));

        // buttons and screens are parallel arrays: the button at index i must open the fragment
        // named at index i. For example, index 4, the download station button, must lead to
        // DownloadStationV420.
        int[] buttons = {R.id.btn_main_privilege, R.id.btn_main_app_center, R.id.btn_main_system_message,
                R.id.btn_main_backup_station, R.id.btn_main_download_station, R.id.btn_main_system_tool, R.id.include_systemstatus};
        String[] screens = {"PrivilegesSettingList", "ApplicationAPPCenter", "SystemMessage", "BackupStation", "DownloadStationV420",
                "SystemTools", "ResourceMonitor"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round first goes back to the main menu, since the previous click replaced it.
            // This wait's result isn't asserted; a missing menu shows up in the click or the
            // assertion that follows.
            dashboard.onChangeMainMenu();
            AppTestSupport.waitFor(() -> visibleScreen().equals("MainMenu"));
            dashboard.findViewById(buttons[i]).performClick();
            // Copied into a final local so the lambda can capture it.
            final String screen = screens[i];
            assertTrue(screen, AppTestSupport.waitFor(() -> visibleScreen().equals(screen)));
        }
    }

    @Test
    public void privilegeListsOpenedAloneLoad() throws Exception {
        Runnable[] opens = {() -> dashboard.onChangeGroupList(new Bundle()), () -> dashboard.onChangeSharedFolderList(new Bundle())};
        int[] lists = {R.id.listView_UserGroupsList, R.id.listView_SharedFoldersList};
        for (int i = 0; i < lists.length; i++) {
            // The static PrivilegesSettingList.mListType is set to the user-list page before each
            // open, so both rounds start from the same value whatever the previous round left.
            PrivilegesSettingList.mListType = PrivilegesSettingList.PAGE_USER_LIST;
            opens[i].run();
            final int id = lists[i];
            // A list passes only once it exists, has an adapter, and that adapter holds at least
            // one row.
            assertTrue(AppTestSupport.waitFor(() -> {
                ListView list = dashboard.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }));
        }
    }

    @Test
    public void logOutGoesBackToLogin() throws Exception {
        dashboard.logout();
        // Logout must start Login with FLAG_ACTIVITY_CLEAR_TOP set, finish the Dashboard, and
        // clear the static session.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(dashboard.isFinishing());
        assertNull(Dashboard.mSession);
    }

    @Test
    public void connectionFailureExitsToLogin() throws Exception {
        dashboard.showConnectionFailed();
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The negative button of the failure dialog is the one that must lead back to Login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null));
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void mainMenuConnectionFailureExitsToLogin() throws Exception {
        dashboard.onChangeMainMenu();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.findViewById(R.id.textview_servername) != null
                && ((TextView) dashboard.findViewById(R.id.textview_servername)).getText().toString().contains(nas.serverName)));
        // Stopping the NAS while the main menu is shown must make its later requests fail and
        // bring up a showing failure dialog.
        nas.stop();
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null));
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
