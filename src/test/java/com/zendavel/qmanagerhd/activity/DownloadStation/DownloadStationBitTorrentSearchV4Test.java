/*
 * Tests the BitTorrent search screen, DownloadStationBitTorrentSearchV4, reached from the download
 * app on the Dashboard. Setup installs the DownloadStation package with a separate admin
 * ResultController and writes three "trip" files to Public, which become the search results. It
 * then stores a server, acquires a session into Dashboard.mSession, builds the Dashboard and waits
 * for the download app's search button. The tests accept the disclaimer, enable search through the
 * screen's private prompt, and set the search state by reflection before loading results. They
 * then sort the results and download one, and the second test checks that a refused download does
 * not carry its status into a reused row. stopNas clears the static state that the screens change.
 */
package com.zendavel.qmanagerhd.activity.DownloadStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.common.ManagerAPI;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.DownloadStationDisclaimer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.nas.StandInNas;

/** BitTorrent search as the download app opens it (DownloadStationBitTorrentSearchV4) against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStationBitTorrentSearchV4Test {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void openDownloadApp() throws Exception {
        nas = new StandInNas().start(0);
        // This controller logs in to the NAS on its own, apart from the app's session, and is used
        // only for setup actions.
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        // The package URL points at a file served by the same NAS.
        own.setQPKGInstall(null, "DownloadStation", "http://" + nas.host() + ":" + nas.port() + "/apps/DownloadStation_5.4.3_X86_64.qpkg");
        Path pub = Files.createDirectories(nas.dataDir().resolve("Public"));
        // The sizes 3000, 100 and 2000 bytes give the size sort a fixed order: trip-notes.txt
        // (100) comes first.
        Files.write(pub.resolve("trip-video.mp4"), new byte[3000]);
        Files.write(pub.resolve("trip-notes.txt"), new byte[100]);
        Files.write(pub.resolve("trip-song.mp3"), new byte[2000]);
        QCL_Server server = new QCL_Server();
        // The port is passed as a string, like the other values.
        server.setServerInfo("StandIn", nas.host(), "", "", "", "", StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, "0", "1", String.valueOf(nas.port()));
        QBW_ServerController controller = new QBW_ServerController(RuntimeEnvironment.getApplication());
        controller.init();
        controller.newServer(server);
        // Reading the server back by its latest unique id returns the stored copy, with the id the
        // controller gave it.
        server = controller.getServer(controller.getLatestServerUniqueID());
        // The session manager needs ManagerAPI as its authentication API before acquireSession can
        // log in.
        QBW_SessionManager.getSingletonObject().setAuthenticationAPI(new ManagerAPI(RuntimeEnvironment.getApplication(), server));
        Dashboard.mSession = QBW_SessionManager.getSingletonObject().acquireSession(server, true, new QBW_CommandResultController());
        // The Dashboard gets the same stored server through the "server" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", server);
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        dashboard.onChangeDownloadStation();
        // The setup is ready only when the session holds the DownloadStation info and the search
        // button has a click listener.
        assertTrue(AppTestSupport.waitFor(() -> Dashboard.mSession.getExtraInfo("DownloadStation") != null
                && dashboard.findViewById(R.id.btn_bit_torrent_search) != null && dashboard.findViewById(R.id.btn_bit_torrent_search).hasOnClickListeners()));
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
        // The DS sid is static in ResultController, so it is reset so that the next test does not
        // reuse it.
        ResultController.setDSSid("");
        // the station screens switch the session check to the download app for the whole app
        ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
    }

    private boolean logged(String text) {
        // Holding the events list's lock while streaming keeps entries added by the server from
        // disturbing the read.
        synchronized (nas.events) {
            // Each event is a map, and its "desc" entry holds the log text.
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }

    private void confirm() throws Exception {
        // confirm waits until an alert dialog is showing before it presses the positive button.
        assertTrue(AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset clears the latest dialog, so the next confirm waits for a new dialog rather
        // than finding this one again.
        ShadowAlertDialog.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void disclaimerKeptSearchEnabledResultsSortedAndOneDownloaded() throws Exception {
        dashboard.findViewById(R.id.btn_bit_torrent_search).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        disclaimer.findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationBitTorrentSearchV4));
        // Pressing btn_left stores show_disclaimer as false, so the disclaimer will not come up
        // again.
        assertEquals(false, DownloadStationDisclaimer.readShowDisclaimerInfo(dashboard).get("show_disclaimer"));
        DownloadStationBitTorrentSearchV4 screen = (DownloadStationBitTorrentSearchV4) dashboard.getVisibleFragmentFromMainContainer();

        // search is off on the station: the screen offers to turn it on
        Field status = DownloadStationBitTorrentSearchV4.class.getDeclaredField("bt_search_status");
        status.setAccessible(true);
        // bt_search_status is private, so it is polled by reflection until it reads "0", the off
        // state. The checked IllegalAccessException is rethrown as an AssertionError so the lambda
        // can use it.
        assertTrue(AppTestSupport.waitFor(() -> {
            try {
                return "0".equals(status.get(screen));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        Field keyword = DownloadStationBitTorrentSearchV4.class.getDeclaredField("mKeyword");
        keyword.setAccessible(true);
        java.lang.reflect.Method offer = DownloadStationBitTorrentSearchV4.class.getDeclaredMethod("showBitTorrentSearchAlertMessage");
        offer.setAccessible(true);
        // The prompt is private, so it is called directly. Accepting it sends the request that the
        // NAS logs as "BitTorrent search enabled".
        offer.invoke(screen);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("BitTorrent search enabled")));

        // what submitting "trip" in the search field does
        keyword.set(screen, "trip");
        Field searching = DownloadStationBitTorrentSearchV4.class.getDeclaredField("SEARCHBAR_STATUS_SEARCHING");
        searching.setAccessible(true);
        Field bar = DownloadStationBitTorrentSearchV4.class.getDeclaredField("searchBarStatus");
        bar.setAccessible(true);
        // SEARCHBAR_STATUS_SEARCHING is static, so get(null) reads it. Copying it into
        // searchBarStatus sets the state that submitting a query would set before get_torrent_list
        // runs.
        bar.set(screen, searching.get(null));
        screen.get_torrent_list();
        ListView list = (ListView) dashboard.findViewById(R.id.listview_torrent_list);
        // The three results are the three trip files written in setup.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // The sort listeners are called with a null view. The size sort and the name sort both put
        // trip-notes.txt first, at 100 bytes and first alphabetically. The other three sorts only
        // have to run without throwing.
        screen.new sort_by_size_onclicklistener().onClick(null);
        assertEquals("trip-notes.txt", ((HashMap<String, Object>) list.getAdapter().getItem(0)).get("name"));
        screen.new sort_by_name_onclicklistener().onClick(null);
        assertEquals("trip-notes.txt", ((HashMap<String, Object>) list.getAdapter().getItem(0)).get("name"));
        screen.new sort_by_category_onclicklistener().onClick(null);
        screen.new sort_by_seeds_onclicklistener().onClick(null);
        screen.new sort_by_peers_onclicklistener().onClick(null);

        DownloadStationBitTorrentSearchItem item = (DownloadStationBitTorrentSearchItem) list.getAdapter().getView(0, null, list);
        // The name is read from the adapter, so the log check below matches the row whose status
        // icon is clicked.
        String name = (String) ((HashMap<String, Object>) list.getAdapter().getItem(0)).get("name");
        item.findViewById(R.id.img_torrent_status).performClick();
        // Clicking a result's status icon adds it as a download task, which the NAS logs by name.
        assertTrue(AppTestSupport.waitFor(() -> logged("Added task " + name)));
        // the screens' forced re-logins with the remembered password pass at the first try
        assertFalse(logged("Failed to log in"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedDownloadDoesNotMarkTheNextResultOfTheSameRowWrong() throws Exception {
        dashboard.findViewById(R.id.btn_bit_torrent_search).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof DownloadStationBitTorrentSearchV4));
        DownloadStationBitTorrentSearchV4 screen = (DownloadStationBitTorrentSearchV4) dashboard.getVisibleFragmentFromMainContainer();
        java.lang.reflect.Method offer = DownloadStationBitTorrentSearchV4.class.getDeclaredMethod("showBitTorrentSearchAlertMessage");
        offer.setAccessible(true);
        offer.invoke(screen);
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("BitTorrent search enabled")));
        Field keyword = DownloadStationBitTorrentSearchV4.class.getDeclaredField("mKeyword");
        keyword.setAccessible(true);
        keyword.set(screen, "trip");
        Field bar = DownloadStationBitTorrentSearchV4.class.getDeclaredField("searchBarStatus");
        bar.setAccessible(true);
        // The number is written directly here, where the other test reads the constant.
        bar.set(screen, 1);    // SEARCHBAR_STATUS_SEARCHING, as submitting the query sets it
        screen.get_torrent_list();
        ListView list = (ListView) dashboard.findViewById(R.id.listview_torrent_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // the first result is refused while the download app is stopped; the list then reuses that row for the second
        ResultController own = new ResultController(RuntimeEnvironment.getApplication(), nas.host(), nas.port(), StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD, false);
        // Passing true before the first click and false after it brackets the one refused
        // download.
        own.change_Download_Station_Service_State(null, true);
        DownloadStationBitTorrentSearchItem row = (DownloadStationBitTorrentSearchItem) list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.img_torrent_status).performClick();
        // Only the start of the toast is compared with this message.
        String refused = dashboard.getString(R.string.str_download_torrent_error_code);
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(refused)));
        own.change_Download_Station_Service_State(null, false);
        // Passing the old row as convertView makes the adapter rebind that same view to the second
        // result, which is the reuse this test checks.
        list.getAdapter().getView(1, row, list);
        row.findViewById(R.id.img_torrent_status).performClick();
        HashMap<String, Object> second = (HashMap<String, Object>) list.getAdapter().getItem(1);
        assertTrue(AppTestSupport.waitFor(() -> logged("Added task " + second.get("name"))));
        // Success sets torrent_icon_status to "1" in the second result's map.
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(second.get("torrent_icon_status"))));
        // The refused first result's status stays an empty string.
        assertEquals("", ((HashMap<String, Object>) list.getAdapter().getItem(0)).get("torrent_icon_status"));
    }
}
