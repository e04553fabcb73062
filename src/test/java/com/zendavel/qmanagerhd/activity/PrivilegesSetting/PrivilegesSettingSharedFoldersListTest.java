/*
 * Drives the shared-folder tab of the privileges screens through Robolectric and checks each
 * change on the NAS side, through api() queries and the NAS data directory. Each test starts with
 * openFolders, which opens the tab and waits until every row has its size and volume filled in.
 * act then fires a row menu command straight at the screen's ItemActionNotifyListener. Screens
 * started for a result are launched by startedForResult and answered by finishForResult, so
 * startedForResult must run first: it stores the request in started, which finishForResult
 * replays. property and acl read folder settings back from the server, so assertions don't depend
 * on what the screens display.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.model.ResultControllerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared folder jobs of the privilege settings, on the screens against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegesSettingSharedFoldersListTest extends PrivilegesScreenTestBase {

    /**
     * Set by openFolders and read by act; a test that reopens the tab replaces both, so later act
     * calls use the new list.
     */
    private PrivilegesSettingSharedFoldersList folders;
    private ListView list;

    /** The shared folders tab showing count folders, each with its size and counts loaded. */
    private void openFolders(int count) throws Exception {
        folders = openTab(PrivilegesSettingList.PAGE_SHARED_FOLDER_LIST, PrivilegesSettingSharedFoldersList.class);
        list = rows(folders, R.id.listView_SharedFoldersList, count);
        // Polls until each of the first count adapter items has both uSize and selectedVol; a
        // single row missing either makes the whole check fail and retry, so size and file counts
        // are in place before any row is read.
        waitFor(() -> {
            for (int i = 0; i < count; i++) {
                HashMap<?, ?> row = (HashMap<?, ?>) list.getAdapter().getItem(i);
                if (row.get("uSize") == null || row.get("selectedVol") == null) {
                    return false;
                }
            }
            return true;
        });
        // Taken again after the wait so the list returned is the one fetched once the details have
        // arrived.
        list = rows(folders, R.id.listView_SharedFoldersList, count);
    }

    /** Picks an entry of a folder row's menu. */
    private void act(int command, String folder) {
        // laidOut runs before row so the child views exist to match by name; the row's data is put
        // into a new HashMap, so the listener works on its own map rather than the row's.
        SharedFoldersListItem item = (SharedFoldersListItem) row(laidOut(list), R.id.shared_folder_name, folder);
        folders.new ItemActionNotifyListener().actionExecuted(command, item.getPosition(), new HashMap<>(item.getData()));
    }

    /** Runs the activity the screen started for a result; like Android, it gets a copy of the intent. */
    private Activity startedForResult(Class<? extends Activity> type) {
        // getNextStartedActivityForResult consumes the oldest pending start, so this must be
        // called once per started screen and in order; the class check fails fast if the screen
        // launched something else.
        started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, copy(started.intent)).setup().get();
    }

    /**
     * The last request taken by startedForResult; finishForResult hands its intent to
     * receiveResult so the reply is matched to that request.
     */
    private ShadowActivity.IntentForResult started;

    /** Hands the finished activity's result (a copy, as Android does) back to the screen. */
    private void finishForResult(Activity activity) {
        // The result intent is copied like the request, so the screen reads extras that have been
        // through a Parcel rather than the objects the finished activity still holds.
        shadowOf(dashboard).receiveResult(started.intent, shadowOf(activity).getResultCode(), copy(shadowOf(activity).getResultIntent()));
    }

    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds the parcel; without this createFromParcel would start reading at the end of
            // what was just written.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Extras are unparceled lazily with this loader, so Parcelable extras such as
            // UsersAndGroupsPermissionInfo can be rebuilt when the receiving screen reads them.
            copy.setExtrasClassLoader(UsersAndGroupsPermissionInfo.class.getClassLoader());
            return copy;
        } finally {
            // In finally so the parcel is recycled even if writing or reading throws.
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    private String property(String folder, String key) {
        Answer a = new Answer();
        api().getShareFolderProperty(Dashboard.mSession, a, folder);
        // Reads one entry, such as hidden, comment or oplocks, from the shareProperty map of the
        // answer.
        return (String) ((HashMap<String, Object>) a.result.get("shareProperty")).get(key);
    }

    @SuppressWarnings("unchecked")
    private String acl(String folder, String name) {
        Answer a = new Answer();
        api().getAclControl(Dashboard.mSession, a, folder, "/share/" + folder);
        // A null name asks for the guest entry's type instead of a named user or group.
        if (name == null) {
            return (String) ((HashMap<String, Object>) a.result.get("guest")).get("type");
        }
        // Scans the ownUserandGroup entries for an exact name match and returns its action; a name
        // with no entry falls through to null, which removesAGroupFromTheFolder relies on for a
        // removed group.
        for (HashMap<String, Object> e : (ArrayList<HashMap<String, Object>>) a.result.get("ownUserandGroup")) {
            if (e.get("name").equals(name)) {
                return (String) e.get("action");
            }
        }
        return null;
    }

    @Test
    public void listsFoldersWithSizesAndCounts() throws Exception {
        Path web = nas.dataDir().resolve("vol1/Web");
        Files.createDirectories(web.resolve("css"));
        // 2048 bytes here plus 1024 in css/site.css make 3072 bytes, shown below as 3.00 KB; two
        // files in total and one subfolder, css.
        Files.write(web.resolve("index.html"), new byte[2048]);
        Files.write(web.resolve("css/site.css"), new byte[1024]);
        openFolders(7);
        android.view.View row = null;
        for (int i = 0; i < list.getCount(); i++) {
            // The row is found by shareName rather than by position; if Web were missing, row
            // would stay null and the assertions would throw.
            if ("Web".equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("shareName"))) {
                row = list.getAdapter().getView(i, null, list);
            }
        }
        assertEquals(dashboard.getString(R.string.str_privilege_shared_folder_size) + " : 3.00 KB",
                ((TextView) row.findViewById(R.id.shared_folder_size)).getText().toString());
        assertEquals(dashboard.getString(R.string.str_privilege_shared_folder_files) + " : 2",
                ((TextView) row.findViewById(R.id.shared_folder_files)).getText().toString());
        assertEquals(dashboard.getString(R.string.str_privilege_shared_folder_sub_folders_count) + " : 1",
                ((TextView) row.findViewById(R.id.shared_folder_folders)).getText().toString());
    }

    @Test
    public void aFolderRowKeepsItsSelection() throws Exception {
        openFolders(7);
        SharedFoldersListItem item = (SharedFoldersListItem) row(laidOut(list), R.id.shared_folder_name, "Web");
        item.setItemChecked(true);
        assertTrue(item.checkItemSelected());
    }

    @Test
    public void createsFolderOnAVolumeWithAccessForAUser() throws Exception {
        addUser("alice", "pw");
        openFolders(7);
        folders.onOptionsItemSelected(new RoboMenuItem(R.id.create_sharedfolder));
        PrivilegesSettingSharedFolderCreate create = shown(PrivilegesSettingSharedFolderCreate.class);
        Spinner volumes = (Spinner) create.getView().findViewById(R.id.spinner_create_shared_folder_disk_volume);
        // Two volumes are expected; setSelection(1) picks the second, which is why the log says
        // volume 2 and the folder appears under vol2.
        waitFor(() -> volumes.getCount() == 2);
        volumes.setSelection(1);
        type(create, R.id.create_shared_folder_name_input, "Projects");

        click(create, R.id.relativeLayout_access_control);
        Activity access = startedForResult(PrivilegesSettingAccessControl.class);
        ListView users = (ListView) access.findViewById(R.id.listView_ShareFolderPrivilege);
        laidOut(users);
        // Grants alice read-write in the access-control screen; Apply sets its result, then
        // finishForResult returns it to the create screen.
        row(users, R.id.textView_FolderName, "alice").findViewById(R.id.radio_ReadWrite).performClick();
        access.findViewById(R.id.button_Apply).performClick();
        finishForResult(access);
        assertEquals("admin, alice", ((TextView) create.getView().findViewById(R.id.textView_Permission_ReadWrite)).getText().toString());

        click(create, R.id.button_Create);
        waitFor(() -> logged("Created shared folder Projects on volume 2"));
        assertTrue(Files.isDirectory(nas.dataDir().resolve("vol2/Projects")));
        // The server-side ACL action for alice must be W, the value this suite pairs with the
        // read-write radio.
        assertEquals("W", acl("Projects", "alice"));
    }

    @Test
    public void editsFolderPropertiesOnBothFirmwarePaths() throws Exception {
        openFolders(7);
        act(7, "Web");
        PrivilegesSettingSharedFolderProperty property = shown(PrivilegesSettingSharedFolderProperty.class);
        EditText comment = (EditText) property.getView().findViewById(R.id.edittext_shared_folder_comment);
        // Waits for the volume spinner to fill before changing anything, so the screen's loaded
        // values don't overwrite the edits.
        waitFor(() -> ((Spinner) property.getView().findViewById(R.id.shared_folder_property_disk_volume)).getCount() == 2);
        comment.setText("site files");
        click(property, R.id.togglebtn_hide_network_drive);
        click(property, R.id.button_Apply);
        waitFor(() -> "1".equals(property("Web", "hidden")));
        assertEquals("site files", property("Web", "comment"));

        // The tab is reopened after the firmware switch so the screens take the other save path;
        // hidden must still be 1 afterwards, so the older path keeps the earlier setting.
        firmware("4.2.1");
        openFolders(7);
        act(7, "Web");
        PrivilegesSettingSharedFolderProperty old = shown(PrivilegesSettingSharedFolderProperty.class);
        waitFor(() -> ((Spinner) old.getView().findViewById(R.id.shared_folder_property_disk_volume)).getCount() == 2);
        click(old, R.id.togglebtn_lock_files);
        click(old, R.id.button_Apply);
        waitFor(() -> "0".equals(property("Web", "oplocks")));
        assertEquals("1", property("Web", "hidden"));
    }

    @Test
    public void refusedPropertySaveShowsTheFailure() throws Exception {
        openFolders(7);
        act(7, "Web");
        PrivilegesSettingSharedFolderProperty property = shown(PrivilegesSettingSharedFolderProperty.class);
        waitFor(() -> ((Spinner) property.getView().findViewById(R.id.shared_folder_property_disk_volume)).getCount() == 2);
        // Web is deleted on the server after the property screen has loaded, so Apply targets a
        // missing folder and the connection-failure alert is expected.
        HTTPRequestConfigDataStructure.DeleteShareFolderCTX delete = new HTTPRequestConfigDataStructure().getDeleteShareFolderCTXInstance();
        delete.DeleteShareFolderList.add("Web");
        delete.DeleteShareFolderCount = 1;
        api().deleteShareFolder(Dashboard.mSession, null, delete);
        click(property, R.id.button_Apply);
        alertShows(R.string.str_connection_fail);
    }

    @Test
    public void addsAUserAndSetsGuestAccess() throws Exception {
        addUser("alice", "pw");
        openFolders(7);
        act(8, "Public");
        PrivilegesSettingSharedFolderAccessPermission permission = shown(PrivilegesSettingSharedFolderAccessPermission.class);
        rows(permission, R.id.listView_SharedFolderPrivilege, 2);
        click(permission, R.id.relativeLayout_guest_access_right);
        // Picks the first choice in the guest-access dialog; the final assertion expects the guest
        // type to read R.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        permission.onOptionsItemSelected(new RoboMenuItem(com.zendavel.qtshttp.R.id.add));
        Activity add = startedForResult(PrivilegesSettingSharedFolderAccessPermissionAdd.class);
        ListView users = (ListView) add.findViewById(R.id.listView_SharedFolderPrivilege);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        laidOut(users);
        row(users, R.id.textView_ItemName, "alice").findViewById(R.id.radio_ReadWrite).performClick();
        add.findViewById(R.id.button_Apply).performClick();
        finishForResult(add);
        // Adding alice grows the permission list from two rows to three.
        rows(permission, R.id.listView_SharedFolderPrivilege, 3);

        click(permission, R.id.button_Apply);
        // Apply only asks for confirmation; the change is sent once the positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "W".equals(acl("Public", "alice")));
        assertEquals("R", acl("Public", null));
    }

    @Test
    public void readOnlyUserInAReadOnlyGroupShowsReadOnly() throws Exception {
        addUser("alice", "pw");
        HTTPRequestConfigDataStructure.SetPrivateNetworkShareCTX rights = new HTTPRequestConfigDataStructure().getSetPrivateNetworkShareCTXInstance();
        rights.UserName = "alice";
        rights.RDShareList.add("Web");
        // alice gets read-only access to Web on the server before the tab opens, which is why the
        // permission list shows three rows.
        ResultControllerSingleton.getResultController(dashboard).set_private_network_share(null, rights);
        openFolders(7);
        act(8, "Web");
        PrivilegesSettingSharedFolderAccessPermission permission = shown(PrivilegesSettingSharedFolderAccessPermission.class);
        ListView rows = rows(permission, R.id.listView_SharedFolderPrivilege, 3);
        row(rows, R.id.textView_ItemName, "alice").findViewById(R.id.radio_ReadOnly).performClick();
        assertEquals(dashboard.getString(R.string.str_read_only),
                ((TextView) row(laidOut(rows), R.id.textView_ItemName, "alice").findViewById(R.id.textView_Permission)).getText().toString());
    }

    @Test
    public void removesAGroupFromTheFolder() throws Exception {
        openFolders(7);
        act(8, "Public");
        PrivilegesSettingSharedFolderAccessPermission permission = shown(PrivilegesSettingSharedFolderAccessPermission.class);
        rows(permission, R.id.listView_SharedFolderPrivilege, 2);
        permission.onOptionsItemSelected(new RoboMenuItem(R.id.remove));
        Activity remove = startedForResult(PrivilegesSettingSharedFolderAccessPermissionRemove.class);
        ListView entries = (ListView) remove.findViewById(R.id.listView_UserGroup);
        laidOut(entries);
        // Ticks everyone in the remove screen, so the permission list drops from two rows to one.
        row(entries, R.id.textView_UserGroup, "everyone").findViewById(R.id.checkBox_selected).performClick();
        remove.findViewById(R.id.button_Apply).performClick();
        finishForResult(remove);
        rows(permission, R.id.listView_SharedFolderPrivilege, 1);

        click(permission, R.id.button_Apply);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> logged("Changed the access permissions of Public"));
        // everyone has no ACL entry any more, while administrators keeps W.
        assertEquals(null, acl("Public", "everyone"));
        assertEquals("W", acl("Public", "administrators"));
    }

    @Test
    public void deletesFolderWithItsData() throws Exception {
        openFolders(7);
        act(5, "Recordings");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The box for also deleting data is ticked before confirming, so the folder's directory
        // must be gone and the list shrinks from seven to six.
        dialog.findViewById(R.id.checkbox_also_delete_homefolder_and_data).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(folders, R.id.listView_SharedFoldersList, 6);
        assertFalse(Files.exists(nas.dataDir().resolve("vol1/Recordings")));
    }

    @Test
    public void locksAndUnlocksAnEncryptedFolderRefusingAWrongPassword() throws Exception {
        openFolders(7);
        act(10, "Vault");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> logged("Locked encrypted folder Vault"));
        // Reopened so the row data is fetched again and shows the encrypted flag set by the lock.
        openFolders(7);
        assertEquals("1", ((SharedFoldersListItem) row(list, R.id.shared_folder_name, "Vault")).getData().get("encrypted"));

        // Taken before the unlock attempts, so the POST check below looks only at the calls made
        // from here on.
        List<String> calls = privilegeCalls();
        for (String password : new String[] {"guess", "vault1234"}) {
            act(10, "Vault");
            Dialog unlock = latestDialog();
            ((EditText) unlock.findViewById(R.id.edittext_unlock_folder_password)).setText(password);
            unlock.findViewById(R.id.btn_input_password_apply).performClick();
            if (password.equals("guess")) {
                // The wrong password must raise the failure alert before the loop tries the right
                // one.
                alertShows(R.string.unlock_failed);
            }
        }
        waitFor(() -> logged("Unlocked encrypted folder Vault"));
        assertTrue(logged("Failed to unlock encrypted folder Vault: wrong password"));
        // The &s on both sides make the match a whole password field in the POST body, not a
        // prefix of a longer value.
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("POST ") && c.contains("&password=vault1234&")));
    }
}
