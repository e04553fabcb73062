/*
 * Drives the users tab of the privileges screens and checks accounts, passwords, quotas, group
 * membership, folder and application rights and home folders on the NAS. openUsers opens the tab
 * and waits for count rows, admin alone or admin plus users made by addUser. act fires a row menu
 * command at LocalItemActionNotifyListener with the row's data. Refused saves are forced by
 * deleting the user on the server behind an open screen. Firmware switches make the same screens
 * take their other path, checked through the older api() query.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;
import com.zendavel.qmanagerhd.uicomponent.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users jobs of the privilege settings, on the screens against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegesSettingUsersListTest extends PrivilegesScreenTestBase {

    private PrivilegesSettingUsersList users;
    private ListView list;

    /** The users tab showing count users. */
    private void openUsers(int count) throws Exception {
        users = openTab(PrivilegesSettingList.PAGE_USER_LIST, PrivilegesSettingUsersList.class);
        list = rows(users, R.id.listView_UserList, count);
    }

    /** Picks an entry of a user row's menu. */
    private void act(int command, String user) {
        LocalUserListItem item = (LocalUserListItem) row(list, R.id.textView_UserNameInfo, user);
        // The row's own data map is passed without copying.
        users.new LocalItemActionNotifyListener().actionExecuted(command, item.getPosition(), item.getData());
    }

    @Test
    public void listsLocalUsersWithQuota() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        TextView quota = (TextView) row(list, R.id.textView_UserNameInfo, "admin").findViewById(R.id.textView_QuotaInfo);
        // The admin row shows -- in place of a quota figure.
        assertEquals(dashboard.getString(R.string.str_quota) + ": --", quota.getText().toString());
    }

    @Test
    public void createsUserWithAGroupMadeInlineAndReportsARefusedName() throws Exception {
        // The create screen fills these static lists, so they are emptied first; otherwise the
        // waits below could pass on entries left from another test.
        PrivilegesSettingUsersCreateUser.mUserGroupName.clear();
        PrivilegesSettingUsersCreateUser.mShareFolderPrivilege.clear();
        PrivilegesSettingUsersCreateUser.mApplicationPrivilege.clear();
        openUsers(1);
        users.onOptionsItemSelected(new RoboMenuItem(R.id.create_user));
        PrivilegesSettingUsersCreateUser create = shown(PrivilegesSettingUsersCreateUser.class);
        waitFor(() -> PrivilegesSettingUsersCreateUser.mApplicationPrivilege.size() > 0 && PrivilegesSettingUsersCreateUser.mShareFolderPrivilege.size() > 0);

        click(create, R.id.linearLayout_UserGroupInfo);
        PrivilegesSettingEditUserOrGroup groups = shown(PrivilegesSettingEditUserOrGroup.class);
        ((TitleBar) groups.getView().findViewById(R.id.include_title_bar)).getRightBtn().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_datainput)).setText("staff");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(groups, R.id.listView_UserGroup, 3);
        click(groups, R.id.button_Apply);

        create = shown(PrivilegesSettingUsersCreateUser.class);
        type(create, R.id.editText_UserNameInput, "alice");
        type(create, R.id.editText_PasswordwordInput, "secret1");
        type(create, R.id.editText_VerifyPasswordInput, "secret1");
        click(create, R.id.button_Create);
        waitFor(() -> nas.accounts.containsKey("alice") && logged("Created user alice"));
        assertTrue(logged("Created group staff"));
        // The newest NAS event must be the user creation, so the group was made before the user.
        assertTrue(nas.events.get(nas.events.size() - 1).get("desc").contains("Created user alice"));

        shown(PrivilegesSettingList.class);
        users.onOptionsItemSelected(new RoboMenuItem(R.id.create_user));
        PrivilegesSettingUsersCreateUser again = shown(PrivilegesSettingUsersCreateUser.class);
        // Only the name is filled on the second screen; the test expects the guest name to be
        // refused with the create-failure alert.
        type(again, R.id.editText_UserNameInput, "guest");
        click(again, R.id.button_Create);
        alertShows(R.string.str_create_a_user_failed);
    }

    @Test
    public void createsUserWithoutTheEmailClearedAfterARefusedTry() throws Exception {
        openUsers(1);
        users.onOptionsItemSelected(new RoboMenuItem(R.id.create_user));
        PrivilegesSettingUsersCreateUser create = shown(PrivilegesSettingUsersCreateUser.class);
        // The statics are not cleared here, so this wait can be met by entries already present.
        waitFor(() -> PrivilegesSettingUsersCreateUser.mApplicationPrivilege.size() > 0 && PrivilegesSettingUsersCreateUser.mShareFolderPrivilege.size() > 0);
        type(create, R.id.editText_UserNameInput, "alice");
        type(create, R.id.editText_EmailInput, "alice@example.com");
        type(create, R.id.editText_PasswordwordInput, "secret1");
        type(create, R.id.editText_VerifyPasswordInput, "secret2");
        // The passwords differ, so this first try is refused and the screen stays open with its
        // fields.
        click(create, R.id.button_Create);
        // Clearing the email before the second try checks that the empty value is what gets sent,
        // not the one typed earlier.
        type(create, R.id.editText_EmailInput, "");
        type(create, R.id.editText_VerifyPasswordInput, "secret1");
        click(create, R.id.button_Create);
        waitFor(() -> nas.accounts.containsKey("alice"));
        for (SYSPrivilegeSettingUserInfo info : api().getLocalUserList(Dashboard.mSession).getUserList()) {
            if (info.getUsername().equals("alice")) {
                // The created account must carry an empty email.
                assertEquals("", info.getEmail());
            }
        }
    }

    @Test
    public void changesPasswordRefusingAMismatch() throws Exception {
        addUser("alice", "old1");
        openUsers(2);
        // Taken before the password changes, so only calls from here on are checked.
        List<String> calls = privilegeCalls();
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_CHANGE_PASSWORD, "alice");
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText_PasswordwordInput)).setText("new1");
        ((EditText) dialog.findViewById(R.id.editText_VerifyPasswordInput)).setText("new2");
        dialog.findViewById(R.id.btn_apply).performClick();
        alertShows(com.zendavel.qtshttp.R.string.str_wrong_password);
        // After the mismatch the stored password is still the old one.
        assertEquals("old1", nas.accounts.get("alice"));

        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_CHANGE_PASSWORD, "alice");
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editText_PasswordwordInput)).setText("new1");
        ((EditText) dialog.findViewById(R.id.editText_VerifyPasswordInput)).setText("new1");
        dialog.findViewById(R.id.btn_apply).performClick();
        alertShows(R.string.str_password_success);
        assertEquals("new1", nas.accounts.get("alice"));
        // The &s on both sides make the match the whole pwd field of the POST body.
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("POST ") && c.contains("&pwd=new1&")));
    }

    @Test
    public void deletesUserWithTheHomeFolder() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        // addUser gives alice a home directory, so its removal can be checked after the delete.
        assertTrue(Files.isDirectory(nas.dataDir().resolve("vol1/homes/alice")));
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_DELETE, "alice");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking this box asks for the home folder and its data to go as well.
        dialog.findViewById(R.id.checkbox_also_delete_homefolder_and_data).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(users, R.id.listView_UserList, 1);
        assertFalse(nas.accounts.containsKey("alice"));
        assertFalse(Files.exists(nas.dataDir().resolve("vol1/homes/alice")));
    }

    @Test
    public void editsAccountProfileAndQuota() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_EDIT_ACCOUNT_PROFILE, "alice");
        PrivilegesSettingUsersAction account = shown(PrivilegesSettingUsersAction.class);
        waitFor(() -> account.getView().findViewById(R.id.linearlayout_quota).isShown());
        type(account, R.id.editText_EmailInput, "alice@example.com");
        // The no-limit box is toggled off first, so the limit typed next takes effect; 2048 is
        // then shown as 2048 MB.
        click(account, R.id.checkbox_no_limit);
        type(account, R.id.editText_SpaceLimitationInput, "2048");
        click(account, R.id.button_Apply);
        waitFor(() -> logged("Changed the account profile of alice"));
        // Reopened so the quota text comes from a fresh load of the list.
        openUsers(2);
        TextView quota = (TextView) row(list, R.id.textView_UserNameInfo, "alice").findViewById(R.id.textView_QuotaInfo);
        assertEquals(dashboard.getString(R.string.str_quota) + ": 2048 MB", quota.getText().toString());
    }

    @Test
    public void refusedProfileSaveSaysSo() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_EDIT_ACCOUNT_PROFILE, "alice");
        PrivilegesSettingUsersAction account = shown(PrivilegesSettingUsersAction.class);
        waitFor(() -> account.getView().findViewById(R.id.linearlayout_quota).isShown());
        // alice is removed on the server after the profile screen has loaded, so Apply fails and
        // the failure toast appears.
        api().deleteUser(Dashboard.mSession, null, "alice", "false");
        click(account, R.id.button_Apply);
        waitFor(() -> "action failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editsUserGroups() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_USER_GROUP_DETAILS, "alice");
        PrivilegesSettingEditUserOrGroup groups = shown(PrivilegesSettingEditUserOrGroup.class);
        // Waits until the checkbox and the adapter exist, so the group rows are loaded before
        // rows() counts them.
        waitFor(() -> ((android.widget.CheckBox) groups.getView().findViewById(R.id.checkBox_UserGroupSelected)) != null
                && ((ListView) groups.getView().findViewById(R.id.listView_UserGroup)).getAdapter() != null);
        ListView rows = rows(groups, R.id.listView_UserGroup, 2);
        // Clicking administrators adds alice, so its members read admin, alice afterwards.
        row(rows, R.id.textView_UserGroup, "administrators").performClick();
        click(groups, R.id.button_Apply);
        waitFor(() -> members("administrators").equals("admin, alice"));
    }

    @Test
    public void editsUserFolderRights() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_PRIVATE_NETWORK_SHARE, "alice");
        PrivilegesSettingEditShareFolderPrivilege folders = shown(PrivilegesSettingEditShareFolderPrivilege.class);
        ListView rows = rows(folders, R.id.listView_ShareFolderPrivilege, 7);
        // Before any change alice is read-only on Web.
        assertEquals(dashboard.getString(R.string.str_read_only),
                ((TextView) row(rows, R.id.textView_FolderName, "Web").findViewById(R.id.textView_Permission)).getText().toString());
        row(rows, R.id.textView_FolderName, "Web").findViewById(R.id.radio_ReadWrite).performClick();
        row(rows, R.id.textView_FolderName, "Public").findViewById(R.id.radio_DenyAccess).performClick();
        click(folders, R.id.button_Apply);
        waitFor(() -> "W".equals(folderRight("alice", false, "Web", "type")));
        assertEquals("I", folderRight("alice", false, "Public", "preview"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editsApplicationPrivilegesOnBothFirmwarePaths() throws Exception {
        addUser("alice", "pw");
        openUsers(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_APPLICATION_PRIVILEGE, "alice");
        PrivilegesSettingUsersEditApplicationPrivilege apps = shown(PrivilegesSettingUsersEditApplicationPrivilege.class);
        assertTrue(apps.getView().findViewById(R.id.relativeLayout_Applications_DownloadStation).isShown());
        click(apps, R.id.checkBox_Applications_DownloadStation);
        click(apps, R.id.button_Apply);
        waitFor(() -> logged("Changed the application privileges of alice"));
        Answer a = new Answer();
        api().getApplicationPrivilegeAbove420(Dashboard.mSession, a, "alice");
        // Group entry 1 carries DOWNLOAD_STATION, now 1 after the click; entry 0 keeps FTP at 0.
        assertEquals("1", ((java.util.List<HashMap<String, Object>>) a.result.get("Group")).get(1).get("DOWNLOAD_STATION"));
        assertEquals("0", ((java.util.List<HashMap<String, Object>>) a.result.get("Group")).get(0).get("FTP"));

        // After switching to 4.1.2 the DownloadStation row is hidden and the result is read
        // through getApplicationPrivilege instead.
        firmware("4.1.2");
        shown(PrivilegesSettingList.class);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_APPLICATION_PRIVILEGE, "alice");
        PrivilegesSettingUsersEditApplicationPrivilege old = shown(PrivilegesSettingUsersEditApplicationPrivilege.class);
        assertFalse(old.getView().findViewById(R.id.relativeLayout_Applications_DownloadStation).isShown());
        click(old, R.id.checkBox_NetworkServices_FTPService);
        click(old, R.id.button_Apply);
        waitFor(() -> {
            Answer b = new Answer();
            api().getApplicationPrivilege(Dashboard.mSession, b, "alice");
            return "1".equals(((java.util.List<HashMap<String, Object>>) b.result.get("Group")).get(0).get("FTP"));
        });
    }

    @Test
    public void turnsHomeFoldersOffAndOnOnAnotherVolume() throws Exception {
        openUsers(1);
        users.onOptionsItemSelected(new RoboMenuItem(R.id.user_home_folder));
        PrivilegesSettingUsersHomeFolder home = shown(PrivilegesSettingUsersHomeFolder.class);
        waitFor(() -> ((android.widget.Spinner) home.getView().findViewById(R.id.disk_volume)).getCount() == 2
                && ((android.widget.ToggleButton) home.getView().findViewById(R.id.togglebtn_home_folder)).isChecked());
        click(home, R.id.togglebtn_home_folder);
        click(home, R.id.button_Apply);
        waitFor(() -> logged("Home folders disabled"));

        shown(PrivilegesSettingList.class);
        users.onOptionsItemSelected(new RoboMenuItem(R.id.user_home_folder));
        PrivilegesSettingUsersHomeFolder again = shown(PrivilegesSettingUsersHomeFolder.class);
        android.widget.Spinner volumes = (android.widget.Spinner) again.getView().findViewById(R.id.disk_volume);
        // With home folders off, the volume spinner is disabled until the toggle is turned back
        // on.
        waitFor(() -> volumes.getCount() == 2 && !volumes.isEnabled());
        click(again, R.id.togglebtn_home_folder);
        volumes.setSelection(1);
        // Idles the main looper so the spinner selection is delivered before Apply; selection
        // index 1 gives volume 2 in the log.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(again, R.id.button_Apply);
        waitFor(() -> logged("Home folders enabled on volume 2"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsDomainUsersThroughTheScreensController() throws Exception {
        openUsers(1);
        Answer a = new Answer();
        com.zendavel.qmanagerhd.model.ResultControllerSingleton.getResultController(dashboard).get_user_domainuser_list(
                (event, result) -> a.executeFinished(event == 1 ? 1 : 0, result), "", "", "");
        assertEquals(0, ((HashMap<String, Object>[]) a.result.get("user")).length);
    }
}
