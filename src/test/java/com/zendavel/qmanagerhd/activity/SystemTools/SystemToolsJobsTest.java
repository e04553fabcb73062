package com.zendavel.qmanagerhd.activity.SystemTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.DashboardOnStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.nas.StandInNas;
import standin.nas.ToolsArea;

/** System tools from the dashboard: external devices, the block list, power and the firmware update. */
@RunWith(RobolectricTestRunner.class)
public class SystemToolsJobsTest {
    private DashboardOnStandIn host;
    private SystemTools tools;

    @Before
    public void setUp() throws Exception {
        host = new DashboardOnStandIn();
        host.dashboard.onChangeSystemTool();
        tools = host.awaitScreen(SystemTools.class);
    }

    @After
    public void tearDown() {
        ToolsArea.firmwareStageMillis = ToolsArea.FIRMWARE_STAGE_MILLIS;
        host.stop();
    }

    private void tab(int page) {
        TabLayout tabs = host.view(R.id.system_tool_sliding_tabs);
        tabs.getTabAt(page).select();
        DashboardOnStandIn.settle(300);
    }

    private ListView list(int id) {
        return host.view(id);
    }

    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private boolean logged(String text) {
        return DashboardOnStandIn.await(() -> host.nas.events.toString().contains(text));
    }

    /** Picks the entry with this title in the popup menu that is open. */
    private static void pick(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                DashboardOnStandIn.settle(200);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void externalDevicesAndPower() {
        ListView devices = list(R.id.lisview_system_tools_ext_list);
        assertTrue(DashboardOnStandIn.await(() -> devices.getChildCount() == 2));
        devices.getChildAt(0).findViewById(R.id.imageButton_More).performClick();
        pick("Unmount");
        DashboardOnStandIn.confirm();
        assertTrue(DashboardOnStandIn.await(() -> devices.getChildCount() == 2
                && ((TextView) devices.getChildAt(0).findViewById(R.id.textview_devicesize)).getText().toString().contains("Not mounted")));
        devices.getChildAt(1).findViewById(R.id.imageButton_More).performClick();
        pick("Remove device");
        DashboardOnStandIn.confirm();
        assertTrue(DashboardOnStandIn.await(() -> rows(devices) == 1));

        tab(2);
        host.view(R.id.btn_restart).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(logged("System is restarting"));
        host.view(R.id.btn_findmynas).performClick();
        assertTrue(logged("The NAS is beeping"));
        assertTrue(DashboardOnStandIn.await(() -> host.view(R.id.btn_sleep).getVisibility() == View.VISIBLE));
        host.view(R.id.btn_sleep).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(logged("entered sleep mode"));
        host.view(R.id.btn_shutdown).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(logged("System is shutting down"));
    }

    private BlockingListAddFragment openAdd() {
        tools.onOptionsItemSelected(new RoboMenuItem(R.id.create));
        return host.awaitScreen(BlockingListAddFragment.class);
    }

    private void type(int[] ids, String... octets) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) host.view(ids[i])).setText(octets[i]);
        }
    }

    private static final int[] SINGLE = {R.id.editText_single_first, R.id.editText_single_second, R.id.editText_single_third, R.id.editText_single_fourth};
    private static final int[] NETWORK = {R.id.editText_ip_first, R.id.editText_ip_second, R.id.editText_ip_third, R.id.editText_ip_fourth};
    private static final int[] START = {R.id.editText_start_ip_first, R.id.editText_start_ip_second, R.id.editText_start_ip_third, R.id.editText_start_ip_fourth};
    private static final int[] END = {R.id.editText_end_ip_first, R.id.editText_end_ip_second, R.id.editText_end_ip_third, R.id.editText_end_ip_fourth};

    private void add(int type, int[] ids, String... octets) {
        BlockingListAddFragment add = openAdd();
        ((Spinner) host.view(R.id.spinner_ip_address_type)).setSelection(type);
        DashboardOnStandIn.settle(200);
        if (ids == START) {
            type(START, octets[0], octets[1], octets[2], octets[3]);
            type(END, octets[4], octets[5], octets[6], octets[7]);
        } else {
            type(ids, octets);
        }
        add.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        DashboardOnStandIn.settle(300);
    }

    @Test
    public void blockListAddFilterAndRemove() {
        tab(1);
        ListView blocked = list(R.id.lisview_system_tools_block_list);
        assertTrue(DashboardOnStandIn.await(() -> rows(blocked) == 0 || blocked.getAdapter() == null));

        // A missing part and a range that ends before it starts are refused before anything is sent.
        add(2, START, "10", "3", "0", "9", "10", "3", "0", "1");
        assertEquals(getString(R.string.start_ip_must_not_be_larger_than_end_ip), alertMessage());
        DashboardOnStandIn.confirm();
        ((Spinner) host.view(R.id.spinner_ip_address_type)).setSelection(0);
        DashboardOnStandIn.settle(200);
        type(SINGLE, "10", "1", "2", "");
        ((BlockingListAddFragment) host.screen()).onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals(getString(R.string.str_block_list_ip_range), alertMessage());
        DashboardOnStandIn.confirm();
        ((EditText) host.view(R.id.editText_single_fourth)).setText("3");
        ((BlockingListAddFragment) host.screen()).onOptionsItemSelected(new RoboMenuItem(R.id.done));
        refreshed(1);
        add(1, NETWORK, "10", "2", "0", "0");
        refreshed(2);
        add(2, START, "10", "3", "0", "1", "10", "3", "0", "9");
        refreshed(3);
        ListView list = list(R.id.lisview_system_tools_block_list);
        assertTrue(DashboardOnStandIn.await(() -> rows(list) == 3));

        ((EditText) host.view(R.id.edit_blocklist_filter)).setText("10.2.");
        assertTrue(DashboardOnStandIn.await(() -> rows(list) == 1));
        ((EditText) host.view(R.id.edit_blocklist_filter)).setText("");
        View single = list.getAdapter().getView(0, null, list);
        assertEquals("10.1.2.3", ((TextView) single.findViewById(R.id.textview_blockingip)).getText().toString());
        single.findViewById(R.id.btn_remove_ip_address).performClick();
        DashboardOnStandIn.confirm();
        assertTrue(DashboardOnStandIn.await(() -> rows(list(R.id.lisview_system_tools_block_list)) == 2));
        assertTrue(host.nas.events.toString().contains("Block list changed: 2 entries"));
    }

    /** Back on the list, it shows the entries added. */
    private void refreshed(int count) {
        tools = host.awaitScreen(SystemTools.class);
        assertTrue(DashboardOnStandIn.await(() -> rows(list(R.id.lisview_system_tools_block_list)) == count));
    }

    private static String alertMessage() {
        DashboardOnStandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void firmwareCheckedInstalledAndRestarted() {
        ToolsArea.firmwareStageMillis = 50;
        tab(2);
        host.view(R.id.btn_check_fw_update).performClick();
        assertTrue(DashboardOnStandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_firmware_version) != null));
        Dialog versions = ShadowDialog.getLatestDialog();
        RadioGroup choices = versions.findViewById(R.id.radiogroup_firmware_version);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(0).performClick();
        versions.findViewById(R.id.btn_apply).performClick();
        assertTrue(logged("Updating firmware to 4.3.6"));

        Intent update = null;
        for (int i = 0; i < 100 && update == null; i++) {
            DashboardOnStandIn.settle(50);
            update = shadowOf(host.dashboard).getNextStartedActivity();
        }
        assertEquals(SystemUpdateActivity.class.getName(), update.getComponent().getClassName());
        DashboardOnStandIn.settle(300);
        Robolectric.buildActivity(SystemUpdateActivity.class, update).setup();
        assertTrue(DashboardOnStandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(getString(R.string.update_finished))));
        DashboardOnStandIn.confirm();
        assertTrue(logged("Firmware updated to 4.3.6"));
    }

    @Test
    public void firmwareReopenedSendsTheChosenBeta() {
        tab(2);
        Dialog versions = null;
        for (int opened = 0; opened < 2; opened++) {
            Dialog before = versions;
            host.view(R.id.btn_check_fw_update).performClick();
            assertTrue(DashboardOnStandIn.await(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_firmware_version) != null));
            versions = ShadowDialog.getLatestDialog();
            if (opened == 0) {
                versions.findViewById(com.zendavel.qtshttp.R.id.btn_cancel).performClick();
            }
        }
        ((RadioGroup) versions.findViewById(R.id.radiogroup_firmware_version)).getChildAt(1).performClick();
        versions.findViewById(R.id.btn_apply).performClick();
        assertTrue(logged("Updating firmware to 4.4.0"));
    }

    @Test
    public void refusedFirmwareUpdateShowsTheFailure() {
        host.nas.route("sys/sysRequest.cgi?subfunc=firmware_update", request -> new StandInNas.Xml().tag("result", -1).reply());
        tab(2);
        host.view(R.id.btn_check_fw_update).performClick();
        assertTrue(DashboardOnStandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_firmware_version) != null));
        Dialog versions = ShadowDialog.getLatestDialog();
        ((RadioGroup) versions.findViewById(R.id.radiogroup_firmware_version)).getChildAt(0).performClick();
        versions.findViewById(R.id.btn_apply).performClick();
        assertEquals(getString(R.string.str_connection_fail), alertMessage());
    }
}
