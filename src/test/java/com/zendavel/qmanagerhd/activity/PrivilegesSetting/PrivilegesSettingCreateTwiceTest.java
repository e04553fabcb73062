/*
 * Creates two users, then two groups, one after the other through the privilege screens, and
 * checks that each one keeps only its own choices. Each user gets one group picked in the group
 * picker and its own quota. Each group gets one member picked in the member picker. Groups or
 * users are first added straight through ManagerAPI. The results are read back from the NAS with
 * members() and the local user list, not from the screens. Every creation waits for the NAS to
 * record it and for the list to show again before the next one starts.
 */
package com.zendavel.qmanagerhd.activity.PrivilegesSetting;

import android.view.View;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.dashboard.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;

/** Users and groups created one after the other from the lists, each with its own choices. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegesSettingCreateTwiceTest extends PrivilegesScreenTestBase {

    /** From the users list: a quota typed, then one group ticked in the groups sub-screen, then Create. */
    private void createUser(PrivilegesSettingUsersList users, String name, String group, String quota) throws Exception {
        // The menu item on the users list opens the create screen.
        users.onOptionsItemSelected(new RoboMenuItem(R.id.create_user));
        PrivilegesSettingUsersCreateUser create = shown(PrivilegesSettingUsersCreateUser.class);
        // Waits for the static application privilege list to load and the quota section to show
        // before the form is touched.
        waitFor(() -> PrivilegesSettingUsersCreateUser.mApplicationPrivilege.size() > 0
                && create.getView().findViewById(R.id.linearlayout_quota_settings).getVisibility() == View.VISIBLE);
        // Toggles the no-limit box before typing the quota into the space limit field.
        click(create, R.id.checkbox_no_limit);
        type(create, R.id.editText_SpaceLimitationInput, quota);

        click(create, R.id.linearLayout_UserGroupInfo);
        PrivilegesSettingEditUserOrGroup groups = shown(PrivilegesSettingEditUserOrGroup.class);
        // The picker must show 4 groups: the two added by the test and two more already on the
        // NAS.
        row(rows(groups, R.id.listView_UserGroup, 4), R.id.textView_UserGroup, group).performClick();
        click(groups, R.id.button_Apply);

        // The create screen is looked up again after Apply, and its quota section is waited for
        // before the name and passwords are typed.
        PrivilegesSettingUsersCreateUser back = shown(PrivilegesSettingUsersCreateUser.class);
        waitFor(() -> back.getView().findViewById(R.id.linearlayout_quota_settings).getVisibility() == View.VISIBLE);
        type(back, R.id.editText_UserNameInput, name);
        type(back, R.id.editText_PasswordwordInput, "secret1");
        type(back, R.id.editText_VerifyPasswordInput, "secret1");
        click(back, R.id.button_Create);
        // The NAS account map is the sign that the creation went through; the list is then awaited
        // so the next createUser starts from it.
        waitFor(() -> nas.accounts.containsKey(name));
        shown(PrivilegesSettingList.class);
    }

    /**
     * Reads the quota from the NAS's local user list; it returns null when the user is not there.
     */
    private String quota(String user) {
        for (SYSPrivilegeSettingUserInfo info : api().getLocalUserList(Dashboard.mSession).getUserList()) {
            if (info.getUsername().equals(user)) {
                return info.getQuotaSize();
            }
        }
        return null;
    }

    /**
     * Created directly with a null listener, so both groups exist before the users tab opens.
     */
    private void addGroup(String name) {
        HTTPRequestConfigDataStructure.CreateNewUserGroupCTX group = new HTTPRequestConfigDataStructure().getCreateNewUserGroupCTXInstance();
        group.NewGroupName = name;
        api().createUserGroup(Dashboard.mSession, null, group);
    }

    @Test
    public void twoUsersGetEachTheirOwnGroupsAndQuota() throws Exception {
        addGroup("sales");
        addGroup("staff");
        PrivilegesSettingUsersList users = openTab(PrivilegesSettingList.PAGE_USER_LIST, PrivilegesSettingUsersList.class);
        // Before any creation the list has one row, the admin account.
        rows(users, R.id.listView_UserList, 1);
        createUser(users, "alice", "sales", "100");
        createUser(users, "bob", "staff", "200");
        assertEquals("alice", members("sales"));
        assertEquals("bob", members("staff"));
        assertEquals("100", quota("alice"));
        assertEquals("200", quota("bob"));
    }

    /** From the groups list: a name, the toggle on, one member ticked in the picker, then Create. */
    private void createGroup(PrivilegesSettingUserGroupsList groups, String name, String member) throws Exception {
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.create_group));
        PrivilegesSettingUserGroupsCreate create = shown(PrivilegesSettingUserGroupsCreate.class);
        // Three users can be picked: the admin and the two added by the test.
        waitFor(() -> PrivilegesSettingUserGroupsCreate.mGroupUsersName.size() == 3);
        type(create, R.id.editText_GroupNameInput, name);
        // The toggle has to be on for the members entry to be used. Its visibility is checked
        // after returning from the picker.
        click(create, R.id.togglebtn_assign_users);
        click(create, R.id.relativeLayout_GroupUsersInfo);
        PrivilegesSettingEditUserOrGroup members = shown(PrivilegesSettingEditUserOrGroup.class);
        // The member picker lists the same three users.
        row(rows(members, R.id.listView_UserGroup, 3), R.id.textView_UserGroup, member).performClick();
        click(members, R.id.button_Apply);

        create = shown(PrivilegesSettingUserGroupsCreate.class);
        assertEquals(View.VISIBLE, create.getView().findViewById(R.id.relativeLayout_GroupUsersInfo).getVisibility());
        click(create, R.id.button_Create);
        // The NAS event log is the sign that the group was created, since no account map is
        // checked for groups.
        waitFor(() -> logged("Created group " + name));
        shown(PrivilegesSettingList.class);
    }

    @Test
    public void twoGroupsGetEachTheirOwnMembers() throws Exception {
        addUser("alice", "pw");
        addUser("bob", "pw");
        PrivilegesSettingUserGroupsList groups = openTab(PrivilegesSettingList.PAGE_USER_GROUP_LIST, PrivilegesSettingUserGroupsList.class);
        // Two groups are listed before the test creates any.
        rows(groups, R.id.listView_UserGroupsList, 2);
        createGroup(groups, "sales", "alice");
        createGroup(groups, "staff", "bob");
        assertEquals("alice", members("sales"));
        assertEquals("bob", members("staff"));
    }
}
