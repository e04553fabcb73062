package com.zendavel.qmanagerhd.common;

import com.zendavel.qdk.qtshttp.system.SYSPrivilegeSettingUserInfo;
import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The users jobs of the privilege settings, through ManagerAPI and ResultController against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPIUserPrivilegesTest extends PrivilegeNasTestBase {

    private SYSPrivilegeSettingUserInfo user(String name) {
        for (SYSPrivilegeSettingUserInfo u : api.getLocalUserList(null).getUserList()) {
            if (u.getUsername().equals(name)) {
                return u;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private String folderRight(String user, String folder, String key) {
        Answer a = new Answer();
        api.getPrivateNetworkShare(null, a, "", user, null, 0);
        for (HashMap<String, Object> share : (HashMap<String, Object>[]) a.result.get("share")) {
            if (share.get("sharename").equals(folder)) {
                return (String) share.get(key);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private String appPrivilege(boolean above420, int group, String name) {
        Answer a = new Answer();
        if (above420) {
            api.getApplicationPrivilegeAbove420(null, a, "alice");
        } else {
            api.getApplicationPrivilege(null, a, "alice");
        }
        return (String) ((List<HashMap<String, Object>>) a.result.get("Group")).get(group).get(name);
    }

    @Test
    public void listsLocalUsers() {
        SYSPrivilegeSettingUserInfo admin = user("admin");
        assertEquals("administrator", admin.getFullname());
        assertEquals("--", admin.getQuotaSize());
    }

    @Test
    public void createsUserWithGroupsFolderRightsAndApplicationPrivileges() {
        HTTPRequestConfigDataStructure.CreateUserCTX c = ctx.getCreateUserCTXInstance();
        c.UserName = "alice";
        c.PWD = "secret1";
        c.UserDescription = "tester";
        c.GroupName.add("administrators");
        c.ReadWriteShareFolderName.add("Web");
        c.NoShareName.add("Public");
        c.AFP = 0;
        c.WFM = 1;
        Answer a = new Answer();
        api.createUser(null, a, c);

        assertEquals(1, a.event);
        assertEquals("tester", user("alice").getDescription());
        assertEquals("secret1", nas.accounts.get("alice"));
        assertEquals("W", folderRight("alice", "Web", "type"));
        assertEquals("I", folderRight("alice", "Public", "preview"));
        assertEquals("0", appPrivilege(true, 0, "AFP"));
        Answer groups = new Answer();
        controller.get_edit_user_group(groups, "", "alice");
        assertEquals("administrators, everyone", groups.result.get("ownGroup"));
        assertTrue(logged("Created user alice"));
    }

    @Test
    public void reportsNamesTheNasRefuses() {
        for (String name : new String[] {"Admin", "guest"}) {
            HTTPRequestConfigDataStructure.CreateUserCTX c = ctx.getCreateUserCTXInstance();
            c.UserName = name;
            Answer a = new Answer();
            api.createUser(null, a, c);
            assertNotEquals(1, a.event);
            assertFalse(((String) a.result.get("errorMsg")).isEmpty());
        }
        assertEquals(1, api.getLocalUserList(null).getUserList().size());
    }

    @Test
    public void changesPasswordCheckingTheOldOneWhenAsked() {
        createUser("alice", "old1");
        Answer wrongOld = new Answer();
        api.changeUserPassword(null, wrongOld, "alice", "new1", "bad", "yes");
        assertEquals("1", ((HashMap<String, String>) wrongOld.result.get("userPasswordEdit")).get("passwordCheck"));
        assertEquals("old1", nas.accounts.get("alice"));

        Answer changed = new Answer();
        controller.chaneg_user_password(changed, "alice", "new2", "", "no");
        assertEquals("0", ((HashMap<String, String>) changed.result.get("userPasswordEdit")).get("passwordCheck"));
        assertEquals("new2", nas.accounts.get("alice"));
    }

    @Test
    public void deletesUsersWithOrWithoutTheirHomeFolder() {
        createUser("bob", "x");
        createUser("carol", "x");
        api.deleteUser(null, new Answer(), "bob", "false");
        Answer a = new Answer();
        api.deleteUser(null, a, "carol", "true");

        assertEquals(1, a.event);
        assertEquals(null, user("bob"));
        assertFalse(nas.accounts.containsKey("carol"));
        assertTrue(nas.dataDir().resolve("vol1/homes/bob").toFile().isDirectory());
        assertFalse(nas.dataDir().resolve("vol1/homes/carol").toFile().exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editsAccountProfileAndQuota() {
        createUser("alice", "x");
        Answer set = new Answer();
        api.setUserAccountProfile(null, set, "alice", "team lead", "alice@example.com", 1024, 0, "", 1, "4.3.0");
        Answer get = new Answer();
        api.getUserAccountProfile(null, get, "alice");

        assertEquals(1, set.event);
        assertEquals("1024", ((HashMap<String, Object>) get.result.get("quotaInfo")).get("quotaSize"));
        assertEquals("1024", user("alice").getQuotaSize());
        assertEquals("alice@example.com", user("alice").getEmail());
    }

    @Test
    public void editsUserGroupsCreatingAGroupInline() {
        createUser("alice", "x");
        HTTPRequestConfigDataStructure.CreateNewUserGroupCTX group = ctx.getCreateNewUserGroupCTXInstance();
        group.NewGroupName = "staff";
        Answer created = new Answer();
        controller.create_new_user_group(created, group);
        HTTPRequestConfigDataStructure.SetEditUserGroupCTX edit = ctx.getSetEditUserGroupCTXInstance();
        edit.UserName = "alice";
        edit.SelectGroupList.add("staff");
        edit.UnSelectGroupList.add("administrators");
        Answer set = new Answer();
        controller.set_edit_user_group(set, edit);
        Answer get = new Answer();
        controller.get_edit_user_group(get, "", "alice");

        assertEquals(1, created.event);
        assertEquals(1, set.event);
        assertEquals("everyone, staff", get.result.get("ownGroup"));
    }

    @Test
    public void editsUserFolderRights() {
        createUser("alice", "x");
        HTTPRequestConfigDataStructure.SetPrivateNetworkShareCTX c = ctx.getSetPrivateNetworkShareCTXInstance();
        c.UserName = "alice";
        c.RWShareList.add("Download");
        c.NoShareList.add("Multimedia");
        Answer a = new Answer();
        controller.set_private_network_share(a, c);

        assertEquals(1, a.event);
        assertEquals("W", folderRight("alice", "Download", "type"));
        assertEquals("I", folderRight("alice", "Multimedia", "preview"));
        assertEquals("", folderRight("alice", "Web", "type"));
    }

    @Test
    public void editsApplicationPrivilegesOnBothFirmwarePaths() {
        createUser("alice", "x");
        api.setApplicationPrivilege(null, new Answer(), "alice", 0, 1, 1, 1, 1, 1, 0, 1, 1);
        assertEquals("0", appPrivilege(false, 0, "AFP"));
        assertEquals("0", appPrivilege(false, 1, "PHOTO_STATION"));
        assertEquals(null, appPrivilege(false, 1, "DOWNLOAD_STATION"));

        api.setApplicationPrivilegeAbove420(null, new Answer(), "alice", 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 0);
        assertEquals("1", appPrivilege(true, 0, "AFP"));
        assertEquals("0", appPrivilege(true, 0, "QBOX"));
        assertEquals("0", appPrivilege(true, 1, "DOWNLOAD_STATION"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void turnsHomeFoldersOffAndOnOnAnotherVolume() {
        Answer volumes = new Answer();
        api.getHomeFolderList(null, volumes);
        assertEquals(2, ((ArrayList<HashMap<String, Object>>) volumes.result.get("volumeList")).size());

        api.enableUserHomeFolder(null, new Answer(), "disable", 1);
        Answer off = new Answer();
        api.getHomeFolderInfo(null, off);
        assertEquals("0", off.result.get("UserHomeEnabled"));

        api.enableUserHomeFolder(null, new Answer(), "enable", 2);
        Answer on = new Answer();
        api.getHomeFolderInfo(null, on);
        assertEquals("1", on.result.get("UserHomeEnabled"));
        assertEquals("2", on.result.get("UserHomeVolume"));
        assertTrue(nas.dataDir().resolve("vol2/homes/admin").toFile().isDirectory());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsDomainUsers() {
        Answer a = new Answer();
        controller.get_user_domainuser_list(a, "", "", "");
        assertEquals(1, a.event);
        assertEquals(0, ((HashMap<String, Object>[]) a.result.get("user")).length);
    }
}
