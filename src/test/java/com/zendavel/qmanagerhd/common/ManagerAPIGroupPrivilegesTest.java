package com.zendavel.qmanagerhd.common;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The user group jobs of the privilege settings, through ManagerAPI and ResultController against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPIGroupPrivilegesTest extends PrivilegeNasTestBase {

    @SuppressWarnings("unchecked")
    private List<String> groups() {
        Answer a = new Answer();
        api.getLocalUserGroupsList(null, a, "");
        List<String> names = new ArrayList<>();
        for (HashMap<String, Object> g : (HashMap<String, Object>[]) a.result.get("group")) {
            names.add((String) g.get("groupname"));
        }
        return names;
    }

    private String members(String group) {
        Answer a = new Answer();
        api.getEditGroupUserInfo(null, a, "", group);
        return (String) a.result.get("ownUser");
    }

    private Answer createGroup(String name, String... users) {
        HTTPRequestConfigDataStructure.CreateNewUserGroupCTX c = ctx.getCreateNewUserGroupCTXInstance();
        c.NewGroupName = name;
        for (String u : users) {
            c.UserAddList.add(u);
            c.UserAddCount++;
        }
        Answer a = new Answer();
        api.createUserGroup(null, a, c);
        return a;
    }

    @Test
    public void listsGroups() {
        assertEquals(List.of("administrators", "everyone"), groups());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsGroupDetails() {
        createUser("alice", "x");
        Answer a = new Answer();
        api.getUserGroupDetails(null, a, "everyone");
        ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) a.result.get("group");
        assertEquals("admin", users.get(0).get("username"));
        assertEquals("alice", users.get(1).get("username"));
    }

    @Test
    public void createsGroupWithMembers() {
        createUser("alice", "x");
        assertEquals(1, createGroup("staff", "alice").event);
        assertNotEquals(1, createGroup("Staff").event);
        assertTrue(groups().contains("staff"));
        assertEquals("alice", members("staff"));
        assertTrue(logged("Created group staff"));
    }

    @Test
    public void editsGroupMembers() {
        createUser("alice", "x");
        createUser("bob", "x");
        createGroup("staff", "alice");
        HTTPRequestConfigDataStructure.SetEditGroupUserCTX c = ctx.getSetEditGroupUserCTXInstance();
        c.GroupName = "staff";
        c.SelectUserList.add("bob");
        c.UnSelectUserList.add("alice");
        Answer a = new Answer();
        controller.set_edit_group_user(a, c);
        assertEquals(1, a.event);
        assertEquals("bob", members("staff"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editsGroupFolderRights() {
        createGroup("staff");
        HTTPRequestConfigDataStructure.SetGroupPrivateNetworkShareCTX c = ctx.getSetGroupPrivateNetworkShareCTXInstance();
        c.GroupName = "staff";
        c.RDShareList.add("Web");
        Answer set = new Answer();
        controller.set_group_private_network_share(set, c);
        Answer get = new Answer();
        api.getGroupPrivateNetworkShare(null, get, "", "staff", 0);

        assertEquals(1, set.event);
        for (HashMap<String, Object> share : (HashMap<String, Object>[]) get.result.get("share")) {
            assertEquals(share.get("sharename").equals("Web") ? "R" : "N", share.get("type"));
        }
    }

    @Test
    public void deletesGroupButNotTheBuiltInOnes() {
        createGroup("staff");
        Answer a = new Answer();
        api.deleteUserGroup(null, a, "staff");
        Answer builtIn = new Answer();
        api.deleteUserGroup(null, builtIn, "administrators");

        assertEquals(1, a.event);
        assertNotEquals(1, builtIn.event);
        assertEquals(List.of("administrators", "everyone"), groups());
    }
}
