package com.zendavel.qmanagerhd.activity.ApplicationAPPCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.nas.ServiceArea;
import standin.nas.StandInNas;

/** The app list as the dashboard opens it, against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationAPPCenterTest {
    private StandInNas nas;
    private Dashboard dashboard;

    @Before
    public void openAppList() throws Exception {
        nas = new StandInNas().start(0);
        // Dashboard reads the session from this static field, so it is set before the activity is
        // built.
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.onChangeAppCenter();
        // The FTP switch being on shows that the states from the NAS have reached the screen;
        // until then, the other assertions could read default values.
        assertTrue(AppTestSupport.waitFor(() -> dashboard.getVisibleFragmentFromMainContainer() instanceof ApplicationAPPCenter
                && toggle(R.id.systemtools_ftpservice).isChecked()));
    }

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
    }

    private SwitchCompat toggle(int item) {
        // Each service row is looked up by its own id, and then its switch by the id that all rows
        // share.
        return (SwitchCompat) dashboard.findViewById(item).findViewById(R.id.toggleButton_Btn);
    }

    private boolean logged(String text) {
        // The NAS's threads add to events, so the list is read under its lock.
        synchronized (nas.events) {
            // Matches any event whose desc contains the text, for example "ftp disabled" inside a
            // longer line.
            return nas.events.stream().anyMatch(e -> e.get("desc").contains(text));
        }
    }

    private void confirm() {
        // Takes the latest alert dialog, so it must be called right after the click that shows it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void serviceStatesShowAndASwitchTurnsTheServiceOff() throws Exception {
        assertTrue(toggle(R.id.systemtools_webserver).isChecked());
        assertTrue(!toggle(R.id.systemtools_musicstation).isChecked());
        toggle(R.id.systemtools_ftpservice).performClick();
        confirm();
        // Only the event log proves that the change reached the NAS; the switch state alone is not
        // checked.
        assertTrue(AppTestSupport.waitFor(() -> logged("ftp disabled")));
    }

    @Test
    public void missingDownloadAppInstallsFromItsSwitch() throws Exception {
        assertTrue(!toggle(R.id.systemtools_downloadstation).isChecked());
        toggle(R.id.systemtools_downloadstation).performClick();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Download Station 5.4.3 installed from")));
    }

    @Test
    public void missingVideoAppInstallsFromItsOwnPackage() throws Exception {
        // apps is private to ServiceArea; reflection reaches its VideoStationPro entry and clears
        // its installed flag.
        Field apps = ServiceArea.class.getDeclaredField("apps");
        apps.setAccessible(true);
        Object video = ((Map<?, ?>) apps.get(nas.area(ServiceArea.class))).get("VideoStationPro");
        Field installed = video.getClass().getDeclaredField("installed");
        installed.setAccessible(true);
        installed.setBoolean(video, false);
        ((ApplicationAPPCenter) dashboard.getVisibleFragmentFromMainContainer()).getServiceStatus();
        // getServiceStatus above asks for the states again; the wait lasts until the video switch
        // shows the app as missing.
        assertTrue(AppTestSupport.waitFor(() -> !toggle(R.id.application_video_station).isChecked()));
        toggle(R.id.application_video_station).performClick();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> logged("Video Station 5.1.3 installed from")));
    }

    @Test
    public void appListTabListsAppsByNameAndStartsOne() throws Exception {
        TabLayout tabs = (TabLayout) dashboard.findViewById(R.id.app_center_sliding_tabs);
        tabs.getTabAt(1).select();
        ListView list = (ListView) dashboard.findViewById(R.id.listview_appcenterlist);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        List<String> names = new ArrayList<>();
        ApplicationAPPCenterAPPListItem host = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a new row for each position, so each row's
            // data can be read.
            ApplicationAPPCenterAPPListItem item = (ApplicationAPPCenterAPPListItem) list.getAdapter().getView(i, null, list);
            names.add((String) item.getData().get("displayName"));
            if ("ContainerHost".equals(item.getData().get("name"))) {
                host = item;
            }
        }
        List<String> sorted = new ArrayList<>(names);
        // Sorts a copy of the names case-insensitively; equality means the list already showed
        // them in that order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        ((SwitchCompat) host.findViewById(R.id.toggleButton_Btn)).performClick();
        confirm();
        // Waits for the NAS to log the start of ContainerHost, the row found above by its name.
        assertTrue(AppTestSupport.waitFor(() -> logged("Container Host started")));
    }
}
