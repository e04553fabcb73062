/*
 * Drives a logged-in Dashboard activity against a StandInNas and checks that BT search opens from
 * the download screen, both the first time and again after a back press. setUp logs in first and
 * puts the session in the static Dashboard.mSession before building the activity, because the
 * intent takes its server from that session. tearDown closes the screens, stops the NAS, and
 * resets the static ResultController sid and ManagerAPI.verifyType. Those values are static, so
 * they outlive this class.
 */
package com.zendavel.qmanagerhd.dashboard;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zendavel.qdk.qtshttpapi.nassystem.ResultController;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationBitTorrentSearchV4;
import com.zendavel.qmanagerhd.activity.DownloadStation.DownloadStationV420;
import com.zendavel.qmanagerhd.common.ManagerAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The BT search button opens the search screen of the firmware's download screen, also after going back from it once. */
@RunWith(RobolectricTestRunner.class)
public class DashboardBTSearchAfterBackTest {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", Dashboard.mSession.getServer());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        nas.stop();
        ResultController.setDSSid("");
        ManagerAPI.verifyType = ManagerAPI.verifyTypeSystem;
    }

    private boolean shows(Class<?> screen) throws InterruptedException {
        // Polls until the fragment in the main container is an instance of the given class, so a
        // subclass of that screen also counts; the tests assert the boolean that waitFor gives
        // back.
        return AppTestSupport.waitFor(() -> screen.isInstance(dashboard.getVisibleFragmentFromMainContainer()));
    }

    @Test
    public void searchAgainAfterBackOpensTheV4Search() throws Exception {
        dashboard.onChangeDownloadStation();
        assertTrue(shows(DownloadStationV420.class));
        dashboard.onChangeBTSearch();
        assertTrue(shows(DownloadStationBitTorrentSearchV4.class));
        // The back press must land on DownloadStationV420 again. The second onChangeBTSearch then
        // checks that search reopens from that restored screen.
        dashboard.onBackPressed();
        assertTrue(shows(DownloadStationV420.class));
        dashboard.onChangeBTSearch();
        assertTrue(shows(DownloadStationBitTorrentSearchV4.class));
    }
}
