/*
 * Drives the user-group tab of the privileges screens and checks membership, folder rights and
 * deletions on the NAS. openGroups opens the tab and waits for count rows. The count is the two
 * groups the tests find to begin with plus any made by addGroup before opening. act fires a row
 * menu command at the screen's listener, passing the row's own data map, unlike the shared-folder
 * test, which copies it. Some tests change the server behind an open screen to force a refused
 * save, then check how the screen reports it.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The user group jobs of the privilege settings, on the screens against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegesSettingUserGroupsListTest extends PrivilegesScreenTestBase {

    private PrivilegesSettingUserGroupsList groups;
    private ListView list;

    /** The user groups tab showing count groups. */
    private void openGroups(int count) throws Exception {
        groups = openTab(PrivilegesSettingList.PAGE_USER_GROUP_LIST, PrivilegesSettingUserGroupsList.class);
        list = rows(groups, R.id.listView_UserGroupsList, count);
    }

    /** Picks an entry of a group row's menu. */
    private void act(int command, String group) {
        UserGroupsListItem item = (UserGroupsListItem) row(list, R.id.textView_GroupNameInfo, group);
        // The row's data map is passed as is, so any change the listener makes to it lands in the
        // row's data.
        groups.new ItemActionNotifyListener().actionExecuted(command, item.getPosition(), item.getData());
    }

    private void addGroup(String name, String... users) {
        // Creates the group on the server with any users given as members; the null listener means
        // no answer is awaited.
        HTTPRequestConfigDataStructure.CreateNewUserGroupCTX group = new HTTPRequestConfigDataStructure().getCreateNewUserGroupCTXInstance();
        group.NewGroupName = name;
        for (String user : users) {
            group.UserAddList.add(user);
        }
        api().createUserGroup(Dashboard.mSession, null, group);
    }

    @Test
    public void listsGroupsAndShowsTheirDetails() throws Exception {
        addUser("alice", "pw");
        openGroups(2);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_DETAILS, "everyone");
        PrivilegesSettingUserGroupsAction details = shown(PrivilegesSettingUserGroupsAction.class);
        TextView users = (TextView) details.getView().findViewById(R.id.textView_group_users);
        // Waits for the details text, because the member list arrives asynchronously; everyone
        // must list both admin and alice.
        waitFor(() -> users.getText().toString().equals("admin, alice"));
    }

    @Test
    public void createsGroupWithAssignedUsers() throws Exception {
        addUser("alice", "pw");
        // mGroupUsersName is static, so entries could be left from another test; clearing it makes
        // the wait for two names depend on this screen's load.
        PrivilegesSettingUserGroupsCreate.mGroupUsersName.clear();
        openGroups(2);
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.create_group));
        PrivilegesSettingUserGroupsCreate create = shown(PrivilegesSettingUserGroupsCreate.class);
        waitFor(() -> PrivilegesSettingUserGroupsCreate.mGroupUsersName.size() == 2);
        type(create, R.id.editText_GroupNameInput, "staff");
        click(create, R.id.togglebtn_assign_users);
        click(create, R.id.relativeLayout_GroupUsersInfo);
        PrivilegesSettingEditUserOrGroup members = shown(PrivilegesSettingEditUserOrGroup.class);
        // Clicking the alice row toggles her selection in the member picker.
        row(rows(members, R.id.listView_UserGroup, 2), R.id.textView_UserGroup, "alice").performClick();
        click(members, R.id.button_Apply);
        // Fetched again because the member picker replaced the create screen, and this is the
        // screen now shown.
        create = shown(PrivilegesSettingUserGroupsCreate.class);
        click(create, R.id.button_Create);
        waitFor(() -> logged("Created group staff"));
        assertEquals("alice", members("staff"));
    }

    @Test
    public void editsGroupMembers() throws Exception {
        addUser("alice", "pw");
        addUser("bob", "pw");
        addGroup("staff", "alice");
        openGroups(3);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_USER_GROUP_DETAILS, "staff");
        PrivilegesSettingEditUserOrGroup members = shown(PrivilegesSettingEditUserOrGroup.class);
        ListView rows = rows(members, R.id.listView_UserGroup, 3);
        // staff starts with alice; clicking both rows toggles alice off and bob on, so bob alone
        // remains.
        row(rows, R.id.textView_UserGroup, "alice").performClick();
        row(rows, R.id.textView_UserGroup, "bob").performClick();
        click(members, R.id.button_Apply);
        waitFor(() -> members("staff").equals("bob"));
    }

    @Test
    public void refusedMemberChangeLiftsTheOverlayAndSaysSo() throws Exception {
        addUser("alice", "pw");
        addGroup("staff");
        openGroups(3);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_USER_GROUP_DETAILS, "staff");
        PrivilegesSettingEditUserOrGroup members = shown(PrivilegesSettingEditUserOrGroup.class);
        row(rows(members, R.id.listView_UserGroup, 2), R.id.textView_UserGroup, "alice").performClick();
        // staff is deleted on the server after the picker has loaded, so the save is refused.
        api().deleteUserGroup(Dashboard.mSession, null, "staff");
        click(members, R.id.button_Apply);
        waitFor(() -> "action failed".equals(ShadowToast.getTextOfLatestToast()));
        // The loading overlay must be gone from the view tree after the failure, not left covering
        // the screen.
        assertNull(members.getView().findViewById(R.id.relativelayout_loading));
    }

    @Test
    public void editsGroupFolderRights() throws Exception {
        addGroup("staff");
        openGroups(3);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_PRIVATE_NETWORK_SHARE, "staff");
        PrivilegesSettingEditShareFolderPrivilege folders = shown(PrivilegesSettingEditShareFolderPrivilege.class);
        // The folder-rights screen lists seven folders.
        ListView rows = rows(folders, R.id.listView_ShareFolderPrivilege, 7);
        row(rows, R.id.textView_FolderName, "Download").findViewById(R.id.radio_ReadOnly).performClick();
        click(folders, R.id.button_Apply);
        waitFor(() -> "R".equals(folderRight("staff", true, "Download", "type")));
    }

    @Test
    public void leavingFolderRightsBeforeTheSaveAnswersStaysOnTheList() throws Exception {
        addGroup("staff");
        openGroups(3);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_PRIVATE_NETWORK_SHARE, "staff");
        PrivilegesSettingEditShareFolderPrivilege folders = shown(PrivilegesSettingEditShareFolderPrivilege.class);
        row(rows(folders, R.id.listView_ShareFolderPrivilege, 7), R.id.textView_FolderName, "Download").findViewById(R.id.radio_ReadOnly).performClick();
        click(folders, R.id.button_Apply);
        // Leaves the screen right after Apply, before the save answers; the save must still reach
        // the server.
        dashboard.onBackPressed();
        waitFor(() -> "R".equals(folderRight("staff", true, "Download", "type")));
        Thread.sleep(500); // the answer reaches the closed screen's listener
        shown(PrivilegesSettingList.class);
    }

    @Test
    public void deletesGroup() throws Exception {
        addGroup("staff");
        openGroups(3);
        act(ItemSlaveMenuBtnActionNotifyListener.COMMAND_DELETE, "staff");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list returns to the two groups there were before staff was added.
        rows(groups, R.id.listView_UserGroupsList, 2);
        assertEquals(true, logged("Deleted group staff"));
    }
}
