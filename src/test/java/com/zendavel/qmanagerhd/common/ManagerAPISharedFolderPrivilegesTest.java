package com.zendavel.qmanagerhd.common;

import com.zendavel.qdk.qtshttpapi.nassystem.HTTPRequestConfigDataStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The shared folder jobs of the privilege settings, through ManagerAPI against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class ManagerAPISharedFolderPrivilegesTest extends PrivilegeNasTestBase {

    @SuppressWarnings("unchecked")
    private List<String> folders() {
        Answer a = new Answer();
        api.getShareFolderList(null, a);
        List<String> names = new ArrayList<>();
        for (HashMap<String, Object> share : (HashMap<String, Object>[]) a.result.get("share")) {
            names.add((String) share.get("shareName"));
        }
        assertEquals(String.valueOf(names.size()), a.result.get("shareCount"));
        return names;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> info(String folder) {
        Answer a = new Answer();
        api.getShareInfo(null, a, folder);
        return (HashMap<String, Object>) a.result.get("share");
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> property(String folder) {
        Answer a = new Answer();
        api.getShareFolderProperty(null, a, folder);
        return (HashMap<String, Object>) a.result.get("shareProperty");
    }

    @SuppressWarnings("unchecked")
    private String acl(String folder, String name) {
        Answer a = new Answer();
        api.getAclControl(null, a, folder, "/share/" + folder);
        if (name == null) {
            return (String) ((HashMap<String, Object>) a.result.get("guest")).get("type");
        }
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
        Files.write(web.resolve("index.html"), new byte[2048]);
        Files.write(web.resolve("css/site.css"), new byte[1024]);

        assertEquals(List.of("Download", "homes", "Multimedia", "Public", "Recordings", "Vault", "Web"), folders());
        HashMap<String, Object> web1 = info("Web");
        assertEquals("3.00 KB", web1.get("uSize") + " " + web1.get("unit"));
        assertEquals("1", web1.get("dCnt"));
        assertEquals("2", web1.get("fCnt"));
    }

    @Test
    public void createsFolderOnAVolumeWithAccessControl() {
        createUser("alice", "x");
        HTTPRequestConfigDataStructure.CreateShareFolderCTX c = ctx.getCreateShareFolderCTXInstance();
        c.ShareName = "Projects";
        c.Comment = "team work";
        c.ShareFolderDiskVolumeNum = 2;
        c.AccessRight = "setup_users";
        c.Guest = "deny";
        c.ReadWriteAccessUserName.add("alice");
        c.ReadOnlyAccessGroupName.add("everyone");
        Answer a = new Answer();
        api.createShareFolder(null, a, c);

        assertEquals(1, a.event);
        assertTrue(folders().contains("Projects"));
        assertTrue(Files.isDirectory(nas.dataDir().resolve("vol2/Projects")));
        assertEquals("2", property("Projects").get("selectedVol"));
        assertEquals("W", acl("Projects", "alice"));
        assertEquals("R", acl("Projects", "everyone"));
        assertEquals("I", acl("Projects", null));
        assertNotEquals(1, retry(c));
    }

    private int retry(HTTPRequestConfigDataStructure.CreateShareFolderCTX c) {
        Answer a = new Answer();
        api.createShareFolder(null, a, c);
        return a.event;
    }

    @Test
    public void editsFolderPropertiesOnBothFirmwarePaths() {
        Answer old = new Answer();
        api.setShareFolderProperty(null, old, "Web", 1, 1, 0, "/Web", "site files", 1, 1, 0);
        HashMap<String, Object> p = property("Web");
        assertEquals(1, old.event);
        assertEquals("1", p.get("hidden"));
        assertEquals("0", p.get("oplocks"));
        assertEquals("site files", p.get("comment"));
        assertEquals("1", p.get("ftp_wonly"));

        api.setShareFolderPropertyAbove422(null, new Answer(), "Web", 1, 0, 1, "/Web", "site", 0, 1, 1);
        p = property("Web");
        assertEquals("0", p.get("hidden"));
        assertEquals("1", p.get("recycleAdministratorsOnly"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editsAccessPermissionsOfUsersGroupsAndGuest() {
        createUser("alice", "x");
        HTTPRequestConfigDataStructure.GetACLListCTX list = ctx.getGetACLListCTXInstance();
        list.Share_Name_Path = "/share/Public";
        list.UserList.add("guest");
        Answer candidates = new Answer();
        api.getAclList(null, candidates, list);
        assertEquals(2, ((ArrayList<HashMap<String, Object>>) candidates.result.get("data")).size());

        HTTPRequestConfigDataStructure.SetShareAccessControlCTX add = ctx.getSetShareAccessControlCTXInstance();
        add.sharename = "Public";
        add.guestSelect = "R";
        add.rd_userList.add("alice");
        add.del_groupList.add("everyone");
        Answer a = new Answer();
        api.setShareAccessControl(null, a, add);
        assertEquals(1, a.event);
        assertEquals("R", acl("Public", "alice"));
        assertEquals(null, acl("Public", "everyone"));
        assertEquals("R", acl("Public", null));

        HTTPRequestConfigDataStructure.SetShareAccessControlCTX remove = ctx.getSetShareAccessControlCTXInstance();
        remove.sharename = "Public";
        remove.guestSelect = "I";
        remove.del_userList.add("alice");
        api.setShareAccessControl(null, new Answer(), remove);
        assertEquals(null, acl("Public", "alice"));
        assertTrue(logged("Changed the access permissions of Public"));
    }

    @Test
    public void deletesFoldersKeepingOrDeletingTheirData() {
        HTTPRequestConfigDataStructure.DeleteShareFolderCTX keep = ctx.getDeleteShareFolderCTXInstance();
        keep.DeleteShareFolderList.add("Download");
        keep.DeleteShareFolderSymbolicLink = 1;
        api.deleteShareFolder(null, new Answer(), keep);
        HTTPRequestConfigDataStructure.DeleteShareFolderCTX wipe = ctx.getDeleteShareFolderCTXInstance();
        wipe.DeleteShareFolderList.add("Recordings");
        wipe.DeleteShareFolderSymbolicLink = 0;
        Answer a = new Answer();
        api.deleteShareFolder(null, a, wipe);

        assertEquals(1, a.event);
        assertFalse(folders().contains("Download"));
        assertFalse(folders().contains("Recordings"));
        assertTrue(Files.isDirectory(nas.dataDir().resolve("vol1/Download")));
        assertFalse(Files.exists(nas.dataDir().resolve("vol1/Recordings")));
    }

    @Test
    public void locksAndUnlocksAnEncryptedFolderRefusingAWrongPassword() {
        assertEquals("2", info("Vault").get("encrypted"));
        api.lockSharedFolder(null, new Answer(), "Vault");
        assertEquals("1", info("Vault").get("encrypted"));

        Answer wrong = new Answer();
        api.unlockSharedFolder(null, wrong, "Vault", "guess");
        assertEquals(1, wrong.event);
        assertNotEquals("0", wrong.result.get("result"));
        assertEquals("1", info("Vault").get("encrypted"));

        Answer right = new Answer();
        api.unlockSharedFolder(null, right, "Vault", "vault1234");
        assertEquals("0", right.result.get("result"));
        assertEquals("2", info("Vault").get("encrypted"));
    }
}
