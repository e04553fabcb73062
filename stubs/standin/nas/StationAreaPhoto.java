package standin.nas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in photo library (photo/api/*.php, XML answers; login answers status 1, every other call
 * status 0 when done): photos and videos with their metadata and faces, albums, trash can, tags,
 * camera makers and a media renderer.
 */
class StationAreaPhoto {
    private static final String API = "photo/api/";

    static final class Item {
        final Map<String, String> tags = new LinkedHashMap<>();
        boolean trashed;
        String maker = "";
        final List<String[]> faces = new ArrayList<>();
    }

    static final class Album {
        String id;
        String title;
        String type;
        String owner;
        String shared = "0";
        String opened = "0";
        String created;
        final List<String> itemIds = new ArrayList<>();
    }

    private final StandInNas nas;
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    private int nextAlbum = 1;
    private String rendererState = "STOP";
    private String rendererVolume = "30";
    private String rendererMode = "NORMAL";

    StationAreaPhoto(StandInNas nas) {
        this.nas = nas;
        add("11", "photo", "Harbour.jpg", "/Multimedia/Photos/", "2024-05-03 08:12:00", "2450000", "4000", "3000", "sea,boats", "4", "Canon");
        add("12", "photo", "Mountain hut.jpg", "/Multimedia/Photos/", "2024-08-19 15:40:00", "3120000", "4000", "3000", "mountains", "5", "Nikon");
        add("13", "photo", "Cat on the sofa.png", "/Multimedia/Photos/", "2025-01-07 20:03:00", "880000", "1920", "1080", "pets", "3", "Canon");
        add("14", "video", "Waves.mp4", "/Multimedia/Photos/", "2024-05-03 08:30:00", "48000000", "1920", "1080", "sea", "0", "");
        items.get("11").faces.add(new String[] {"1", "Anna", "120", "80", "200", "200"});
        Album album = newAlbum("Seaside", "default", StandInNas.ADMIN_USER);
        album.itemIds.add("11");
        album.itemIds.add("14");
        for (String api : new String[] {"user.php", "list.php", "album.php", "photo.php", "video.php", "dmc.php"})
            nas.route(API + api, this::answer);
    }

    private void add(String id, String type, String name, String prefix, String time, String size, String width, String height,
                     String keywords, String rating, String maker) {
        Item item = new Item();
        Map<String, String> t = item.tags;
        t.put("id", id);
        t.put("MediaType", type);
        t.put("cFileName", name);
        t.put("cPictureTitle", name.substring(0, name.lastIndexOf('.')));
        t.put("prefix", prefix);
        t.put("mime", type.equals("video") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg");
        t.put("iFileSize", size);
        t.put("iWidth", width);
        t.put("iHeight", height);
        t.put("duration", type.equals("video") ? "42" : "");
        t.put("dateTime", time);
        t.put("DateCreated", time);
        t.put("YearMonth", time.substring(0, 7));
        t.put("rating", rating);
        t.put("ColorLevel", "0");
        t.put("keywords", keywords);
        t.put("comment", "");
        item.maker = maker;
        items.put(id, item);
    }

    private Album newAlbum(String title, String type, String owner) {
        Album a = new Album();
        a.id = String.valueOf(nextAlbum++);
        a.title = title;
        a.type = type;
        a.owner = owner;
        a.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        albums.put(a.id, a);
        return a;
    }

    private static StandInNas.Reply status(int status) {
        return new StandInNas.Xml().tag("status", status).reply();
    }

    private StandInNas.Reply answer(StandInNas.Request r) {
        String api = r.path.substring(r.path.lastIndexOf('/') + 1);
        String a = r.param("a", "");
        if (api.equals("user.php") && a.equals("login")) {
            String sid = StationArea.login(nas, r, r.param("u"), r.param("p"), "Photo library");
            if (sid == null)
                return new StandInNas.Xml().tag("status", 0).tag("msg", "authentication failed").reply();
            String user = nas.userOf(sid);
            return new StandInNas.Xml().tag("status", 1).tag("sid", sid).tag("is_admin", StandInNas.ADMIN_USER.equals(user) ? 1 : 0)
                    .tag("usr_name", user).tag("usr_id", user.hashCode() & 0xffff).tag("usr_home", "/home")
                    .tag("builtinFirmwareVersion", "4.3.6").tag("appVersion", "5.1.0").tag("appBuildNum", "20250101")
                    .tag("startMode", "GALLERY").tag("defaultNode", "#photo").tag("minPhotoWidth", 400).tag("minPhotoHeight", 400).reply();
        }
        String user = nas.userOf(r.sid());
        if (user == null)
            return status(3);
        switch (api) {
            case "list.php":
                return list(r);
            case "album.php":
                return album(r, user);
            case "dmc.php":
                return dmc(r, user);
            case "user.php":
                return status(0);
            default:
                return media(r, user, api.equals("video.php") ? "video" : "photo");
        }
    }

    // ==== list.php: media, timeline, albums, tags, camera makers ====

    private StandInNas.Reply list(StandInNas.Request r) {
        String t = r.param("t", "");
        StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
        switch (t) {
            case "keywords": {
                TreeSet<String> tags = new TreeSet<>();
                for (Item i : items.values())
                    for (String k : i.tags.get("keywords").split(","))
                        if (!k.isEmpty())
                            tags.add(k);
                for (String k : tags)
                    x.tag("keyword", k);
                return x.reply();
            }
            case "cameraMakers": {
                TreeSet<String> makers = new TreeSet<>();
                for (Item i : items.values())
                    if (!i.maker.isEmpty())
                        makers.add(i.maker);
                for (String m : makers)
                    x.tag("maker", m);
                return x.reply();
            }
            case "folderSetting":
                return x.tag("folder", "/Multimedia/Photos").reply();
            case "albums":
            case "smartAlbums":
            case "faceAlbums": {
                String title = r.param("mt", "").toLowerCase();
                for (Album a : albums.values()) {
                    if (!a.type.equals(t.equals("smartAlbums") ? "smart" : t.equals("faceAlbums") ? "face" : "default"))
                        continue;
                    if (!a.title.toLowerCase().contains(title))
                        continue;
                    albumTags(x, a);
                }
                return x.reply();
            }
            case "timeline": {
                TreeMap<String, Integer> months = new TreeMap<>();
                for (Item i : select(r, r.param("type", "media"), false))
                    months.merge(i.tags.get("YearMonth"), 1, Integer::sum);
                for (Map.Entry<String, Integer> m : months.descendingMap().entrySet())
                    x.open("month").tag("yearMonth", m.getKey()).tag("count", m.getValue()).close("month");
                return x.reply();
            }
            default: {
                List<Item> all = select(r, t.equals("search") ? r.param("type", "media") : t, t.equals("trash"));
                int photos = 0;
                int videos = 0;
                for (Item i : all) {
                    if (i.tags.get("MediaType").equals("video"))
                        videos++;
                    else
                        photos++;
                }
                x.tag("photoCount", photos).tag("videoCount", videos).tag("folderCount", 0).tag("DataCount", all.size());
                for (Item i : StationArea.page(all, r)) {
                    x.open("FileItem");
                    for (Map.Entry<String, String> e : i.tags.entrySet())
                        x.tag(e.getKey(), e.getValue());
                    x.close("FileItem");
                }
                return x.reply();
            }
        }
    }

    /** The items a listing asks for: of a kind (photos, videos, media), in the trash or not, filtered and sorted. */
    private List<Item> select(StandInNas.Request r, String kind, boolean trash) {
        Album album = albums.get(r.param("a", ""));
        String q = r.param("q", "").toLowerCase();
        List<Item> all = new ArrayList<>();
        for (Item i : items.values()) {
            Map<String, String> t = i.tags;
            if (i.trashed != trash)
                continue;
            if ((kind.startsWith("photo") && !t.get("MediaType").equals("photo")) || (kind.startsWith("video") && !t.get("MediaType").equals("video")))
                continue;
            if (album != null && !album.itemIds.contains(t.get("id")))
                continue;
            if (r.param("dir") != null && !t.get("prefix").startsWith(r.param("dir")))
                continue;
            if (r.param("d") != null && !r.param("d").isEmpty() && !t.get("YearMonth").equals(r.param("d")))
                continue;
            if (r.param("mt") != null && !t.get("cPictureTitle").toLowerCase().contains(r.param("mt").toLowerCase()))
                continue;
            if (r.param("k") != null && !("," + t.get("keywords") + ",").contains("," + r.param("k") + ","))
                continue;
            if (r.param("m") != null && !r.param("m").equals(t.get("rating")))
                continue;
            if (r.param("l") != null && !r.param("l").equals(t.get("ColorLevel")))
                continue;
            if (!q.isEmpty() && !(t.get("cPictureTitle") + " " + t.get("keywords") + " " + t.get("comment")).toLowerCase().contains(q))
                continue;
            all.add(i);
        }
        String s = r.param("s", "time");
        Comparator<Item> order = s.equals("name") ? Comparator.comparing(i -> i.tags.get("cPictureTitle").toLowerCase())
                : s.equals("rating") ? Comparator.comparing(i -> Integer.parseInt(i.tags.get("rating")))
                : s.equals("size") ? Comparator.comparing(i -> Long.parseLong(i.tags.get("iFileSize")))
                : Comparator.comparing(i -> i.tags.get("dateTime"));
        all.sort("DESC".equalsIgnoreCase(r.param("sd")) ? order.reversed() : order);
        return all;
    }

    private void albumTags(StandInNas.Xml x, Album a) {
        int photos = 0;
        int videos = 0;
        for (String id : a.itemIds) {
            Item i = items.get(id);
            if (i != null && i.tags.get("MediaType").equals("video"))
                videos++;
            else if (i != null)
                photos++;
        }
        x.open("album").tag("iPhotoAlbumId", a.id).tag("cAlbumTitle", a.title).tag("albumType", a.type).tag("owner", a.owner)
                .tag("cover", a.itemIds.isEmpty() ? "" : a.itemIds.get(0)).tag("photoCount", photos).tag("videoCount", videos)
                .tag("DateCreated", a.created).tag("DateModified", a.created).tag("shared", a.shared).tag("opened", a.opened).close("album");
    }

    // ==== album.php ====

    private StandInNas.Reply album(StandInNas.Request r, String user) {
        if (r.param("a", "").equals("createAlbum")) {
            String title = r.param("name", "");
            if (title.isEmpty())
                return status(2);
            Album a = newAlbum(title, r.param("type", "default"), user);
            a.shared = r.param("shared", "0");
            a.opened = r.param("opened", "0");
            nas.event(0, user, r.remoteIp, "Photo library: album " + title + " created");
            StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
            albumTags(x, a);
            return x.reply();
        }
        Album a = albums.remove(r.param("f", ""));
        if (a == null)
            return status(2);
        nas.event(0, user, r.remoteIp, "Photo library: album " + a.title + " removed");
        return status(0);
    }

    // ==== photo.php / video.php: one item's details and changes ====

    private StandInNas.Reply media(StandInNas.Request r, String user, String type) {
        String a = r.param("a", "");
        if (a.equals("cleanAll")) {
            items.values().removeIf(i -> i.trashed && i.tags.get("MediaType").equals(type));
            nas.event(0, user, r.remoteIp, "Photo library: trash can emptied");
            return status(0);
        }
        List<String> ids = StationArea.values(r, "f[]");
        if (!ids.isEmpty()) {
            Album album = albums.get(r.param("album", ""));
            for (String id : ids) {
                Item i = items.get(id);
                if (i == null || (a.endsWith("Album") && album == null))
                    return status(2);
                switch (a) {
                    case "addToAlbum":
                        if (!album.itemIds.contains(id))
                            album.itemIds.add(id);
                        break;
                    case "removeFromAlbum":
                        album.itemIds.remove(id);
                        break;
                    case "trash":
                    case "recover":
                        i.trashed = a.equals("trash");
                        break;
                    case "cleanFile":
                        items.remove(id);
                        break;
                    default:
                        return status(2);
                }
            }
            nas.event(0, user, r.remoteIp, "Photo library: " + a + " (" + ids.size() + " items)");
            return status(0);
        }
        Item i = items.get(r.param("f", ""));
        if (i == null)
            return status(2);
        Map<String, String> t = i.tags;
        switch (a) {
            case "getInfo": {
                if ("1".equals(r.param("json"))) {
                    StringBuilder json = new StringBuilder("{\"status\":\"0\",\"id\":\"" + t.get("id") + "\"");
                    String[][] fields = {{"name", "cFileName"}, {"title", "cPictureTitle"}, {"mediaType", "MediaType"}, {"path", "prefix"},
                            {"mime", "mime"}, {"size", "iFileSize"}, {"width", "iWidth"}, {"height", "iHeight"}, {"dateTime", "dateTime"},
                            {"rating", "rating"}, {"colorLevel", "ColorLevel"}, {"keywords", "keywords"}, {"comment", "comment"}};
                    for (String[] f : fields)
                        json.append(",\"").append(f[0]).append("\":\"").append(t.get(f[1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    return StandInNas.Reply.json(json.append('}').toString());
                }
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (Map.Entry<String, String> e : t.entrySet())
                    x.tag(e.getKey(), e.getValue());
                return x.reply();
            }
            case "getFaces": {
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (String[] f : i.faces)
                    x.open("face").tag("faceId", f[0]).tag("name", f[1]).tag("left", f[2]).tag("top", f[3]).tag("width", f[4]).tag("height", f[5]).close("face");
                return x.reply();
            }
            case "setTitle":
                return change(i, "cPictureTitle", r.param("title", ""), user, r);
            case "setRatings":
                return change(i, "rating", r.param("rating", "0"), user, r);
            case "setComment":
                return change(i, "comment", r.param("comment", ""), user, r);
            case "setKeyword":
                return change(i, "keywords", r.param("keyword", ""), user, r);
            case "setColorLabel":
                return change(i, "ColorLevel", r.param("color", "0"), user, r);
            default:
                return status(2);
        }
    }

    private StandInNas.Reply change(Item i, String tag, String value, String user, StandInNas.Request r) {
        i.tags.put(tag, value);
        nas.event(0, user, r.remoteIp, "Photo library: " + tag + " of " + i.tags.get("cFileName") + " set");
        return status(0);
    }

    // ==== dmc.php: one renderer ====

    private StandInNas.Reply dmc(StandInNas.Request r, String user) {
        String a = r.param("a", "");
        if (a.equals("listRenderers"))
            return new StandInNas.Xml().tag("status", 0).open("device").tag("deviceId", "renderer-1").tag("deviceName", "Living room TV")
                    .tag("deviceType", "dlna").tag("ip", "127.0.0.1").tag("type", "video,photo,audio").tag("maxVolume", 100)
                    .tag("active", "true").tag("installed", "true").close("device").reply();
        if (!"renderer-1".equals(r.param("d")) && !a.equals("removePlaylist") && !a.equals("list_contents_detail"))
            return status(-4);
        switch (a) {
            case "getPlayerStatus":
                return new StandInNas.Xml().tag("status", 0).tag("deviceName", "Living room TV").tag("playerState", rendererState)
                        .tag("playMode", rendererMode).tag("volume", rendererVolume).tag("mute", "off").reply();
            case "play":
            case "pause":
            case "stop":
                rendererState = a.toUpperCase();
                nas.event(0, user, r.remoteIp, "Photo library: renderer " + a);
                return status(0);
            case "setVolume":
                rendererVolume = r.param("v", rendererVolume);
                return status(0);
            case "setPlayMode":
                rendererMode = "1".equals(r.param("m")) ? "REPEAT" : "NORMAL";
                return status(0);
            default:
                return status(2);
        }
    }
}
