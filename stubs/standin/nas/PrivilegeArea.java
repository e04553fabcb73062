/*
 * Holds users, groups and shares in case-insensitive in-memory maps seeded by the constructor, and
 * routes every subfunc through one synchronized handler. That handler writes authPassed, lets
 * dispatch fill the XML, then derives result and errorMsg from the refusal dispatch returns. start
 * creates each share's folder under dataDir/volN and the admin home; stat gives zeros for a folder
 * that does not exist. The homes share lives outside the shares map and appears only while home
 * folders are on. Rights are the letters W, R and I, merged by effective with deny first. The two
 * volumes, ext4 type and zero encryption flags are fixed, while free space comes from the host
 * file store.
 */
package standin.nas;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Stand-in NAS area: users, groups and shared folders, with their folder rights, quotas, home
 * folders, application privileges and encrypted-folder lock/unlock. Every call is
 * {@code priv/privRequest.cgi?subfunc=...&sid=...}; answers are QDocRoot XML carrying
 * {@code authPassed} and {@code result} (0 done, otherwise refused, with {@code errorMsg}).
 * Shared folders are real folders under the data folder ({@code volN/<share>}); their sizes and
 * counts are read from disk. Creating a user adds it to the NAS's accounts so it can log in.
 */
public class PrivilegeArea implements StandInNas.Area {
    static final String PATH = "priv/privRequest.cgi";
    /** Application privileges: network services first (group 0), then applications (group 1). */
    static final String[] SERVICES = {"AFP", "FTP", "SAMBA", "WEBDAV", "QBOX"};
    static final String[] APPS = {"MUSIC_STATION", "MULTIMEDIA_STATION", "PHOTO_STATION", "DOWNLOAD_STATION", "VIDEO_STATION", "WFM"};

    private final StandInNas nas;

    static final class User {
        String fullname = "";
        String email = "";
        String description = "";
        String phone = "";
        int quotaMb;
        boolean disabled;
        final Map<String, Integer> apps = new LinkedHashMap<>();
    }

    static final class Volume {
        final int value;
        final String label;
        final String stat;
        final String disks;

        Volume(int value, String label, String stat, String disks) {
            this.value = value;
            this.label = label;
            this.stat = stat;
            this.disks = disks;
        }
    }

    static final class Share {
        int volume = 1;
        String comment = "";
        boolean hidden;
        boolean oplocks = true;
        boolean recycle = true;
        boolean recycleAdminOnly;
        boolean ftpWriteOnly;
        /** 0 not encrypted, 1 locked, 2 unlocked. */
        int encrypted;
        String password = "";
        String guest = "I";
        final Map<String, String> users = new TreeMap<>();
        final Map<String, String> groups = new TreeMap<>();
    }

    private final Map<String, User> users = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Set<String>> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Share> shares = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<Volume> volumes = List.of(new Volume(1, "DataVol1", "single", "Drive 1"),
            new Volume(2, "", "mirror", "Drive 2 3"));
    /** The homes shared folder, listed while home folders are on. */
    private final Share homes = new Share();
    private boolean homeEnabled = true;
    private int homeVolume = 1;
    private final boolean quotaEnabled = true;

    PrivilegeArea(StandInNas nas) {
        this.nas = nas;
        User admin = new User();
        admin.fullname = "administrator";
        admin.description = "administrator";
        Arrays.stream(SERVICES).forEach(s -> admin.apps.put(s, 1));
        Arrays.stream(APPS).forEach(s -> admin.apps.put(s, 1));
        users.put(StandInNas.ADMIN_USER, admin);
        groups.put("administrators", new LinkedHashSet<>(List.of(StandInNas.ADMIN_USER)));
        groups.put("everyone", new LinkedHashSet<>());
        for (String name : new String[] {"Download", "Multimedia", "Public", "Recordings", "Web"}) {
            Share share = new Share();
            share.groups.put("administrators", "W");
            share.groups.put("everyone", name.equals("Public") ? "W" : "R");
            shares.put(name, share);
        }
        Share vault = new Share();
        vault.encrypted = 2;
        vault.password = "vault1234";
        vault.comment = "Encrypted folder";
        vault.groups.put("administrators", "W");
        shares.put("Vault", vault);
        homes.groups.put("administrators", "W");
        nas.route(PATH, this::handle);
    }

    @Override
    public void start() throws IOException {
        for (Map.Entry<String, Share> e : shares.entrySet()) {
            Files.createDirectories(folder(e.getKey(), e.getValue()));
        }
        Path readme = folder("Public", shares.get("Public")).resolve("readme.txt");
        if (!Files.exists(readme)) {
            Files.writeString(readme, "Shared folder of the stand-in NAS.\n");
        }
        Files.createDirectories(home(StandInNas.ADMIN_USER));
    }

    private Path volumeDir(int volume) {
        return nas.dataDir().resolve("vol" + volume);
    }

    private Path folder(String name, Share share) {
        return volumeDir(share.volume).resolve(name);
    }

    private Path home(String user) {
        return volumeDir(homeVolume).resolve("homes").resolve(user);
    }

    public synchronized StandInNas.Reply handle(StandInNas.Request r) throws IOException {
        String user = nas.userOf(r.sid());
        StandInNas.Xml x = new StandInNas.Xml();
        if (user == null) {
            return x.tag("authPassed", 0).reply();
        }
        x.tag("authPassed", 1);
        String refusal = dispatch(r.param("subfunc", ""), r, user, x);
        x.tag("result", refusal == null ? 0 : 1);
        if (refusal != null) {
            x.tag("errorMsg", refusal);
        }
        return x.reply();
    }

    /** Answers one call into x; returns null when done, or why the NAS refuses it. */
    private String dispatch(String func, StandInNas.Request r, String who, StandInNas.Xml x) throws IOException {
        String ip = r.remoteIp;
        switch (func) {
            case "user_list":
                for (Map.Entry<String, User> e : users.entrySet()) {
                    User u = e.getValue();
                    x.open("user").tag("username", e.getKey()).tag("fullname", u.fullname).tag("email", u.email)
                            .tag("description", u.description).tag("QuotaSize", u.quotaMb == 0 ? "--" : String.valueOf(u.quotaMb)).close("user");
                }
                return null;
            case "domain_user_list":
                // The stand-in has joined no domain, so it holds no domain users.
                return null;
            case "quota_get":
                x.tag("enable", quotaEnabled ? 1 : 0).tag("quotaSize", 0);
                return null;
            case "user_profile_get": {
                User u = users.get(r.param("username", ""));
                if (u == null) {
                    return "no such user";
                }
                x.open("quotaInfo").tag("enable", quotaEnabled ? 1 : 0).tag("quotaSize", u.quotaMb).tag("quotaSetting", u.quotaMb == 0 ? "0" : "").close("quotaInfo");
                x.tag("email", u.email).tag("description", u.description).tag("phone", u.phone).tag("disabled", u.disabled ? 1 : 0);
                return null;
            }
            case "user_profile_set": {
                String name = r.param("username", "");
                User u = users.get(name);
                if (u == null) {
                    return "no such user";
                }
                u.description = r.param("description", u.description);
                u.email = r.param("email", u.email);
                u.phone = r.param("phone", u.phone);
                u.quotaMb = Math.max(0, r.intParam("quota", u.quotaMb));
                u.disabled = r.intParam("enable", 1) == 0;
                nas.event(0, who, ip, "[Users] Changed the account profile of " + name + ".");
                return null;
            }
            case "user_create":
                return createUser(r, who, ip);
            case "user_delete": {
                List<String> names = list(r.param("users"));
                for (String name : names) {
                    if (name.equalsIgnoreCase(StandInNas.ADMIN_USER) || name.equalsIgnoreCase(who) || !users.containsKey(name)) {
                        return "cannot delete " + name;
                    }
                }
                boolean deleteHome = "true".equals(r.param("del_home"));
                for (String name : names) {
                    users.remove(name);
                    nas.accounts.remove(name);
                    groups.values().forEach(g -> g.remove(name));
                    shares.values().forEach(s -> s.users.remove(name));
                    homes.users.remove(name);
                    if (deleteHome) {
                        deleteTree(home(name));
                    }
                    nas.event(0, who, ip, "[Users] Deleted user " + name + (deleteHome ? " and the home folder." : "."));
                }
                return null;
            }
            case "user_passwd": {
                String name = r.param("username", "");
                if (!users.containsKey(name)) {
                    return "no such user";
                }
                String check = "0";
                if ("yes".equals(r.param("check")) && !r.param("oldpwd", "").equals(nas.accounts.get(name))) {
                    check = "1";
                } else {
                    nas.accounts.put(name, r.param("pwd", ""));
                    nas.event(0, who, ip, "[Users] Changed the password of " + name + ".");
                }
                x.tag("passwordCheck", check);
                return null;
            }
            case "user_groups_get": {
                String name = r.param("username", "");
                List<String> own = new ArrayList<>();
                groups.forEach((g, members) -> {
                    if (g.equals("everyone") || members.contains(name)) {
                        own.add(g);
                    }
                });
                x.tag("ownGroup", String.join(", ", own));
                return null;
            }
            case "user_groups_set": {
                String name = r.param("username", "");
                if (!users.containsKey(name)) {
                    return "no such user";
                }
                setMembership(name, list(r.param("selected")), list(r.param("unselected")));
                nas.event(0, who, ip, "[Users] Changed the groups of " + name + ".");
                return null;
            }
            case "user_share_get": {
                String name = r.param("username", "");
                List<String> inGroups = users.containsKey(name) ? groupsOf(name) : list(r.param("groups"));
                for (String shareName : visibleShares()) {
                    Share s = share(shareName);
                    String own = s.users.getOrDefault(name, "");
                    x.open("share").tag("sharename", shareName).tag("preview", effective(s, own, inGroups))
                            .tag("type", own).close("share");
                }
                return null;
            }
            case "group_share_get": {
                String name = r.param("groupname", "");
                if (!groups.containsKey(name)) {
                    return "no such group";
                }
                for (String shareName : visibleShares()) {
                    String own = share(shareName).groups.getOrDefault(name, "");
                    x.open("share").tag("sharename", shareName).tag("preview", own.isEmpty() ? "I" : own)
                            .tag("type", own.isEmpty() ? "N" : own).close("share");
                }
                return null;
            }
            case "user_share_set":
            case "group_share_set": {
                boolean ofUser = func.startsWith("user");
                String name = r.param(ofUser ? "username" : "groupname", "");
                if (ofUser ? !users.containsKey(name) : !groups.containsKey(name)) {
                    return "no such " + (ofUser ? "user" : "group");
                }
                for (String[] kind : new String[][] {{"rw", "W"}, {"ro", "R"}, {"no", "I"}}) {
                    for (String shareName : list(r.param(kind[0]))) {
                        Share share = share(shareName);
                        if (share != null) {
                            (ofUser ? share.users : share.groups).put(name, kind[1]);
                        }
                    }
                }
                nas.event(0, who, ip, "[Privilege] Changed the shared folder rights of " + name + ".");
                return null;
            }
            case "user_app_get": {
                User u = users.get(r.param("username", ""));
                boolean v420 = "420".equals(r.param("v"));
                x.open("Group");
                for (String s : SERVICES) {
                    if (v420 || !s.equals("QBOX")) {
                        x.tag(s, u == null ? 1 : u.apps.getOrDefault(s, 1));
                    }
                }
                x.close("Group").open("Group");
                for (String s : APPS) {
                    if (v420 || !s.equals("DOWNLOAD_STATION")) {
                        x.tag(s, u == null ? 1 : u.apps.getOrDefault(s, 1));
                    }
                }
                x.close("Group");
                return null;
            }
            case "user_app_set": {
                String name = r.param("username", "");
                User u = users.get(name);
                if (u == null) {
                    return "no such user";
                }
                putApps(u, r);
                nas.event(0, who, ip, "[Users] Changed the application privileges of " + name + ".");
                return null;
            }
            case "home_get":
                x.tag("UserHomeEnabled", homeEnabled ? 1 : 0).tag("UserHomeVolume", homeVolume);
                return null;
            case "home_set": {
                int volume = r.intParam("volume", homeVolume);
                if (volumes.stream().noneMatch(v -> v.value == volume)) {
                    return "no such volume";
                }
                homeEnabled = "enable".equals(r.param("enable"));
                homeVolume = volume;
                homes.volume = volume;
                if (homeEnabled) {
                    for (String name : users.keySet()) {
                        Files.createDirectories(home(name));
                    }
                }
                nas.event(0, who, ip, "[Users] Home folders " + (homeEnabled ? "enabled on volume " + volume : "disabled") + ".");
                return null;
            }
            case "volume_list":
                volumes(x);
                return null;
            case "group_list":
                groups.keySet().forEach(g -> x.open("group").tag("groupname", g).close("group"));
                return null;
            case "group_detail": {
                String name = r.param("groupname", "");
                if (!groups.containsKey(name)) {
                    return "no such group";
                }
                members(name).forEach(u -> x.open("user").tag("username", u).close("user"));
                return null;
            }
            case "group_users_get": {
                String name = r.param("groupname", "");
                users.keySet().forEach(u -> x.open("user").tag("username", u).close("user"));
                x.tag("ownUser", groups.containsKey(name) ? String.join(", ", members(name)) : "");
                return null;
            }
            case "group_users_set": {
                String name = r.param("groupname", "");
                if (!groups.containsKey(name) || name.equals("everyone")) {
                    return "cannot change " + name;
                }
                for (String u : list(r.param("selected"))) {
                    if (users.containsKey(u)) {
                        groups.get(name).add(u);
                    }
                }
                for (String u : list(r.param("unselected"))) {
                    if (!(name.equals("administrators") && u.equals(StandInNas.ADMIN_USER))) {
                        groups.get(name).remove(u);
                    }
                }
                nas.event(0, who, ip, "[User Groups] Changed the members of " + name + ".");
                return null;
            }
            case "group_create": {
                String name = r.param("groupname", "").trim();
                if (name.isEmpty() || groups.containsKey(name) || !validName(name) || name.contains(" ") || name.contains("@")) {
                    return "invalid or existing group name";
                }
                Set<String> members = new LinkedHashSet<>();
                list(r.param("users")).stream().filter(users::containsKey).forEach(members::add);
                groups.put(name, members);
                nas.event(0, who, ip, "[User Groups] Created group " + name + ".");
                return null;
            }
            case "group_delete": {
                List<String> names = list(r.param("groupname"));
                for (String name : names) {
                    if (!groups.containsKey(name) || name.equals("administrators") || name.equals("everyone")) {
                        return "cannot delete " + name;
                    }
                }
                for (String name : names) {
                    groups.remove(name);
                    shares.values().forEach(s -> s.groups.remove(name));
                    homes.groups.remove(name);
                    nas.event(0, who, ip, "[User Groups] Deleted group " + name + ".");
                }
                return null;
            }
            case "share_list": {
                List<String> names = visibleShares();
                x.tag("shareCount", names.size());
                for (String name : names) {
                    Share s = share(name);
                    x.open("share").tag("shareName", name).tag("hidden", s.hidden ? 1 : 0).tag("comment", s.comment)
                            .tag("encrypted", s.encrypted).close("share");
                }
                return null;
            }
            case "share_info": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null) {
                    return "no such shared folder";
                }
                long[] stat = s.encrypted == 1 ? new long[3] : stat(folder(name, s));
                double size = stat[0];
                String[] units = {"Bytes", "KB", "MB", "GB", "TB"};
                int unit = 0;
                while (size >= 1024 && unit < units.length - 1) {
                    size /= 1024;
                    unit++;
                }
                x.tag("shareName", name).tag("uSize", unit == 0 ? String.valueOf(stat[0]) : String.format(Locale.US, "%.2f", size))
                        .tag("unit", units[unit]).tag("dCnt", stat[1]).tag("fCnt", stat[2]).tag("encrypted", s.encrypted);
                return null;
            }
            case "share_property_get": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null) {
                    return "no such shared folder";
                }
                x.tag("shareName", name).tag("selectedVol", s.volume).tag("hidden", s.hidden ? 1 : 0).tag("oplocks", s.oplocks ? 1 : 0)
                        .tag("path", "/" + name).tag("comment", s.comment).tag("ftp_wonly", s.ftpWriteOnly ? 1 : 0)
                        .tag("recyclePerShare", s.recycle ? 1 : 0).tag("recycleAdministratorsOnly", s.recycleAdminOnly ? 1 : 0)
                        .tag("recycleBinEnable", 1);
                volumes(x);
                return null;
            }
            case "share_property_set": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null) {
                    return "no such shared folder";
                }
                s.hidden = r.intParam("hidden", s.hidden ? 1 : 0) == 1;
                s.oplocks = r.intParam("oplocks", s.oplocks ? 1 : 0) == 1;
                s.comment = r.param("comment", s.comment);
                s.ftpWriteOnly = r.intParam("ftp_wonly", s.ftpWriteOnly ? 1 : 0) == 1;
                s.recycle = r.intParam("recycle", s.recycle ? 1 : 0) == 1;
                s.recycleAdminOnly = s.recycle && r.intParam("recycle_admin", s.recycleAdminOnly ? 1 : 0) == 1;
                nas.event(0, who, ip, "[Shared Folders] Changed the properties of " + name + ".");
                return null;
            }
            case "share_acl_get": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null) {
                    return "no such shared folder";
                }
                x.open("guest").tag("type", s.guest).close("guest");
                s.groups.forEach((g, p) -> x.open("entry").tag("name", g).tag("groupOrUser", 1).tag("action", p).tag("preview", p).tag("groupList", "").close("entry"));
                s.users.forEach((u, p) -> x.open("entry").tag("name", u).tag("groupOrUser", 2).tag("action", p)
                        .tag("preview", effective(s, p, groupsOf(u))).tag("groupList", String.join(",", groupsOf(u))).close("entry"));
                return null;
            }
            case "share_acl_set": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null) {
                    return "no such shared folder";
                }
                String guest = r.param("guest", "I");
                s.guest = guest.equals("R") || guest.equals("W") ? guest : "I";
                list(r.param("del_users")).forEach(s.users::remove);
                list(r.param("del_groups")).forEach(s.groups::remove);
                for (String[] kind : new String[][] {{"rd", "R"}, {"rw", "W"}, {"no", "I"}}) {
                    list(r.param(kind[0] + "_users")).stream().filter(users::containsKey).forEach(u -> s.users.put(u, kind[1]));
                    list(r.param(kind[0] + "_groups")).stream().filter(groups::containsKey).forEach(g -> s.groups.put(g, kind[1]));
                }
                nas.event(0, who, ip, "[Shared Folders] Changed the access permissions of " + name + ".");
                return null;
            }
            case "acl_list": {
                Share s = share(r.param("share", "").replaceFirst("^/share/", ""));
                boolean ofGroups = r.intParam("type", 0) == 2;
                Set<String> bound = new LinkedHashSet<>(list(r.param(ofGroups ? "groups" : "users")));
                Map<String, String> groupRights = new LinkedHashMap<>();
                List<String> boundGroups = list(r.param("groups"));
                List<String> privs = list(r.param("group_privs"));
                for (int i = 0; i < boundGroups.size() && i < privs.size(); i++) {
                    groupRights.put(boundGroups.get(i), new String[] {"", "R", "W", "I"}[Math.max(0, Math.min(3, Integer.parseInt(privs.get(i))))]);
                }
                for (String name : ofGroups ? groups.keySet() : users.keySet()) {
                    if (bound.contains(name)) {
                        continue;
                    }
                    String preview = "";
                    if (!ofGroups) {
                        Share rights = new Share();
                        rights.groups.putAll(groupRights);
                        if (s != null) {
                            s.groups.forEach(rights.groups::putIfAbsent);
                        }
                        preview = effective(rights, "", groupsOf(name));
                    }
                    x.open("entry").tag("name", name).tag("user_group", ofGroups ? 1 : 2).tag("preview", preview).close("entry");
                }
                return null;
            }
            case "share_access_list":
                if (r.intParam("type", 0) == 2) {
                    groups.keySet().forEach(g -> x.open("entry").tag("groupname", g).close("entry"));
                } else {
                    users.keySet().forEach(u -> x.open("entry").tag("username", u).close("entry"));
                }
                return null;
            case "share_create":
                return createShare(r, who, ip);
            case "share_delete": {
                List<String> names = list(r.param("shares"));
                for (String name : names) {
                    if (!shares.containsKey(name)) {
                        return "no such shared folder " + name;
                    }
                }
                boolean deleteData = r.intParam("keep_link", 1) == 0;
                for (String name : names) {
                    Share s = shares.remove(name);
                    if (deleteData) {
                        deleteTree(folder(name, s));
                    }
                    nas.event(0, who, ip, "[Shared Folders] Deleted shared folder " + name + (deleteData ? " and its data." : "."));
                }
                return null;
            }
            case "share_lock":
            case "share_unlock": {
                String name = r.param("share", "");
                Share s = share(name);
                if (s == null || s.encrypted == 0) {
                    return "not an encrypted folder";
                }
                if (func.equals("share_lock")) {
                    s.encrypted = 1;
                    nas.event(0, who, ip, "[Shared Folders] Locked encrypted folder " + name + ".");
                    return null;
                }
                if (!s.password.equals(r.param("password", ""))) {
                    nas.event(1, who, ip, "[Shared Folders] Failed to unlock encrypted folder " + name + ": wrong password.");
                    return "wrong password";
                }
                s.encrypted = 2;
                nas.event(0, who, ip, "[Shared Folders] Unlocked encrypted folder " + name + ".");
                return null;
            }
            default:
                return "unknown function " + func;
        }
    }

    private String createUser(StandInNas.Request r, String who, String ip) throws IOException {
        String name = r.param("username", "").trim();
        if (name.isEmpty() || users.containsKey(name) || groups.containsKey(name) || !validName(name)
                || "-#@".indexOf(name.charAt(0)) >= 0 || name.length() > 32
                || List.of("guest", "root", "nobody", "daemon", "bin", "sys").contains(name.toLowerCase(Locale.ROOT))) {
            nas.event(2, who, ip, "[Users] Failed to create user " + name + ".");
            return "the NAS refuses the user name " + name;
        }
        User u = new User();
        u.email = r.param("email", "");
        u.description = r.param("description", "");
        u.quotaMb = "custom".equals(r.param("quota_type")) ? Math.max(0, r.intParam("quota", 0)) : 0;
        putApps(u, r);
        users.put(name, u);
        nas.accounts.put(name, r.param("pwd", ""));
        setMembership(name, list(r.param("groups")), List.of());
        for (String[] kind : new String[][] {{"rw", "W"}, {"ro", "R"}, {"no", "I"}}) {
            for (String shareName : list(r.param(kind[0]))) {
                Share share = shares.get(shareName);
                if (share != null) {
                    share.users.put(name, kind[1]);
                }
            }
        }
        if (homeEnabled) {
            Files.createDirectories(home(name));
        }
        nas.event(0, who, ip, "[Users] Created user " + name + ".");
        return null;
    }

    private String createShare(StandInNas.Request r, String who, String ip) throws IOException {
        String name = r.param("share", "").trim();
        int volume = r.intParam("vol", 1);
        if (name.isEmpty() || shares.containsKey(name) || name.equalsIgnoreCase("homes") || !validName(name) || name.startsWith("_sn_")) {
            return "invalid or existing folder name";
        }
        if (volumes.stream().noneMatch(v -> v.value == volume)) {
            return "no such volume";
        }
        Share s = new Share();
        s.volume = volume;
        s.comment = r.param("comment", "");
        s.hidden = r.intParam("hidden", 0) == 1;
        s.oplocks = r.intParam("oplocks", 1) == 1;
        s.recycle = r.intParam("recycle", 1) == 1;
        s.recycleAdminOnly = s.recycle && r.intParam("recycle_admin", 0) == 1;
        String guest = r.param("guest", "I");
        s.guest = guest.equals("R") || guest.equals("W") ? guest : "I";
        s.groups.put("administrators", "W");
        String access = r.param("access", "");
        if (access.equals("nolimit")) {
            s.groups.put("everyone", "W");
        }
        for (String[] kind : new String[][] {{"rw", "W"}, {"ro", "R"}, {"no", "I"}}) {
            list(r.param(kind[0] + "_users")).stream().filter(users::containsKey).forEach(u -> s.users.put(u, kind[1]));
            list(r.param(kind[0] + "_groups")).stream().filter(groups::containsKey).forEach(g -> s.groups.put(g, kind[1]));
        }
        shares.put(name, s);
        Files.createDirectories(folder(name, s));
        nas.event(0, who, ip, "[Shared Folders] Created shared folder " + name + " on volume " + volume + ".");
        return null;
    }

    /** Takes each privilege sent as 0 (denied) or 1 (allowed); one left out or sent as -1 stays as it was (allowed for a new user). */
    private void putApps(User u, StandInNas.Request r) {
        for (String[] names : new String[][] {SERVICES, APPS}) {
            for (String s : names) {
                int value = r.intParam(s, -1);
                u.apps.put(s, value == 0 || value == 1 ? value : u.apps.getOrDefault(s, 1));
            }
        }
    }

    private void setMembership(String user, List<String> selected, List<String> unselected) {
        for (String g : selected) {
            if (groups.containsKey(g) && !g.equals("everyone")) {
                groups.get(g).add(user);
            }
        }
        for (String g : unselected) {
            if (groups.containsKey(g) && !(g.equals("administrators") && user.equals(StandInNas.ADMIN_USER))) {
                groups.get(g).remove(user);
            }
        }
    }

    private List<String> groupsOf(String user) {
        List<String> out = new ArrayList<>();
        groups.forEach((g, members) -> {
            if (g.equals("everyone") || members.contains(user)) {
                out.add(g);
            }
        });
        return out;
    }

    private List<String> members(String group) {
        return group.equals("everyone") ? new ArrayList<>(users.keySet()) : new ArrayList<>(groups.get(group));
    }

    /** A user's right on a share from its own right and its groups': deny wins, then read/write, then read only. */
    private static String effective(Share s, String own, List<String> inGroups) {
        List<String> rights = new ArrayList<>();
        rights.add(own);
        for (String g : inGroups) {
            rights.add(s.groups.getOrDefault(g, ""));
        }
        return rights.contains("I") ? "I" : rights.contains("W") ? "W" : rights.contains("R") ? "R" : "I";
    }

    private List<String> visibleShares() {
        List<String> names = new ArrayList<>(shares.keySet());
        if (homeEnabled) {
            names.add("homes");
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        }
        return names;
    }

    private Share share(String name) {
        if (name.equalsIgnoreCase("homes")) {
            return homeEnabled ? homes : null;
        }
        return shares.get(name);
    }

    private void volumes(StandInNas.Xml x) throws IOException {
        for (Volume v : volumes) {
            Files.createDirectories(volumeDir(v.value));
            long free = Files.getFileStore(volumeDir(v.value)).getUsableSpace();
            x.open("volume").tag("volumeValue", v.value).tag("volumeLabel", v.label).tag("volumeStat", v.stat).tag("volumeDisks", v.disks)
                    .tag("freeSize", free).tag("fstype", "ext4").tag("encryptfs_bool", 0).tag("encryptfs_active_bool", 0).close("volume");
        }
        x.tag("volno", volumes.size());
    }

    /** Size in bytes, sub-folder count and file count of a folder. */
    private static long[] stat(Path dir) throws IOException {
        long[] out = new long[3];
        if (!Files.isDirectory(dir)) {
            return out;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(p -> !p.equals(dir)).forEach(p -> {
                if (Files.isDirectory(p)) {
                    out[1]++;
                } else {
                    out[2]++;
                    try {
                        out[0] += Files.size(p);
                    } catch (IOException e) {
                        // a file removed meanwhile adds nothing
                    }
                }
            });
        }
        return out;
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Collections.reverseOrder()).toList()) {
                Files.deleteIfExists(p);
            }
        }
    }

    private static boolean validName(String name) {
        for (char c : "`%*=+[]\\|;:'\",<>/?".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** A comma-separated parameter as a list; null or empty gives an empty list. */
    private static List<String> list(String value) {
        List<String> out = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }
}
