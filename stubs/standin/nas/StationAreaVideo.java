package standin.nas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in video library (video/api/*.php, XML answers with a status tag, 0 = done): videos with
 * their metadata, collections, trash can, bookmarks, subtitles, play progress and media renderers.
 */
class StationAreaVideo {
    private static final String API = "video/api/";

    static final class Video {
        final String id;
        final Map<String, String> tags = new LinkedHashMap<>();
        boolean trashed;
        String progress = "0";
        String progressSubtitle = "";
        String progressEncoding = "";
        final List<String[]> bookmarks = new ArrayList<>();
        final List<String[]> captions = new ArrayList<>();

        Video(String id) {
            this.id = id;
        }
    }

    static final class Album {
        final String id;
        String name;
        String type;
        String owner;
        String shared;
        String opened;
        String editbyo;
        String expire;
        String config;
        String created;
        String modified;
        final List<String> videoIds = new ArrayList<>();

        Album(String id) {
            this.id = id;
        }
    }

    static final class Renderer {
        String id;
        String name;
        String state = "stop";
        String volume = "30";
        String mute = "off";
        String playMode = "normal";
        String track = "";
    }

    private final StandInNas nas;
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Album> albums = new LinkedHashMap<>();
    final List<Renderer> renderers = new ArrayList<>();
    private int nextAlbum = 1;

    StationAreaVideo(StandInNas nas) {
        this.nas = nas;
        addVideo("1", "Holiday at the lake.mp4", "/Multimedia/Videos/", "2024-07-14 10:20:00", "612000000", "1920", "1080", "754", "summer,family", "4");
        addVideo("2", "Birthday party.mov", "/Multimedia/Videos/", "2024-09-02 18:05:00", "305000000", "1280", "720", "420", "family", "3");
        addVideo("3", "Concert.mkv", "/Multimedia/Concerts/", "2025-03-21 21:40:00", "1450000000", "1920", "1080", "3600", "music", "5");
        videos.get("1").bookmarks.add(new String[] {"1", "95.5", "Jetty"});
        videos.get("1").bookmarks.add(new String[] {"2", "410.0", "Sunset"});
        videos.get("1").captions.add(new String[] {"Holiday at the lake.srt", "1", "", "", "-1"});
        videos.get("3").captions.add(new String[] {"", "0", "eng", "subrip", "2"});
        Album album = newAlbum("Family", "default", StandInNas.ADMIN_USER);
        album.videoIds.add("1");
        album.videoIds.add("2");
        Renderer tv = new Renderer();
        tv.id = "renderer-1";
        tv.name = "Living room TV";
        renderers.add(tv);

        nas.route(API + "user.php", this::user);
        nas.route(API + "video.php", this::video);
        nas.route(API + "list.php", this::list);
        nas.route(API + "album.php", this::album);
        nas.route(API + "dmc.php", this::dmc);
    }

    private void addVideo(String id, String name, String prefix, String time, String size, String width, String height,
                          String duration, String keywords, String rating) {
        Video v = new Video(id);
        Map<String, String> t = v.tags;
        t.put("id", id);
        t.put("MediaType", "video");
        t.put("cFilename", name);
        t.put("prefix", prefix);
        t.put("cPictureTitle", name.substring(0, name.lastIndexOf('.')));
        t.put("comment", "");
        t.put("mime", name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mov") ? "video/quicktime" : "video/x-matroska");
        t.put("iFileSize", size);
        t.put("iWidth", width);
        t.put("iHeight", height);
        t.put("Duration", duration);
        t.put("dateTime", time);
        t.put("DateCreated", time);
        t.put("DateModified", time);
        t.put("AddToDbTime", time);
        t.put("YearMonth", time.substring(0, 7));
        t.put("YearMonthDay", time.substring(0, 10));
        t.put("ImportYearMonthDay", time.substring(0, 10));
        t.put("keywords", keywords);
        t.put("rating", rating);
        t.put("ColorLevel", "0");
        t.put("vt", "0");
        t.put("Orientation", "1");
        t.put("mask", "0");
        t.put("uid", "1000");
        t.put("realpath", "/share" + prefix + name);
        t.put("PosterPath", "");
        t.put("VideoCodec", "h264");
        t.put("AudioCodec", "aac");
        t.put("ProjectionType", "0");
        t.put("V240P", "0");
        t.put("V360P", "0");
        t.put("V480P", "0");
        t.put("V720P", "1");
        t.put("V1080P", "0");
        t.put("Voriginal", "0");
        videos.put(id, v);
    }

    private Album newAlbum(String name, String type, String owner) {
        Album a = new Album(String.valueOf(nextAlbum++));
        a.name = name;
        a.type = type;
        a.owner = owner;
        a.shared = "0";
        a.opened = "0";
        a.editbyo = "0";
        a.expire = "";
        a.config = "";
        a.created = now();
        a.modified = a.created;
        albums.put(a.id, a);
        return a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static StandInNas.Reply status(int status) {
        return new StandInNas.Xml().tag("status", status).reply();
    }

    // ==== user.php: login, logout, station information, quota ====

    private StandInNas.Reply user(StandInNas.Request r) {
        String a = r.param("a", "");
        if (a.equals("login")) {
            String sid = StationArea.login(nas, r, r.param("u"), r.param("p"), "Video library");
            if (sid == null)
                return new StandInNas.Xml().tag("status", 1).tag("sid", "").reply();
            return stationInfo(sid, nas.userOf(sid), r);
        }
        String user = nas.userOf(r.sid());
        if (a.equals("logout")) {
            // the client sends no sid with its logout: a session, if given, ends here
            if (user != null) {
                nas.endSession(r.sid());
                nas.event(0, user, r.remoteIp, "Video library: logout");
            }
            return status(0);
        }
        if (user == null)
            return status(3);
        switch (a) {
            case "query_user_quota":
                return new StandInNas.Xml().tag("status", 0).tag("quota_limit", "").tag("quota_used", "").reply();
            case "get_users_mt_setting": {
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 1);
                for (String name : nas.accounts.keySet())
                    x.open("user").tag("usr_id", name.hashCode() & 0xffff).tag("usr_name", name).tag("rtt", 1).tag("multizone", 1).close("user");
                return x.reply();
            }
            default:
                return stationInfo(r.sid(), user, r);
        }
    }

    private StandInNas.Reply stationInfo(String sid, String user, StandInNas.Request r) {
        boolean admin = StandInNas.ADMIN_USER.equals(user);
        return new StandInNas.Xml().tag("status", 0).tag("sid", sid).tag("is_admin", admin ? 1 : 0)
                .tag("usr_id", user.hashCode() & 0xffff).tag("usr_name", user).tag("usr_ip", r.remoteIp)
                .tag("usr_email", "").tag("usr_home", "/home").tag("usr_home_path", "/homes/" + user)
                .tag("builtinFirmwareVersion", "4.3.6").tag("appVersion", "2.3.0").tag("appBuildNum", "20250101")
                .tag("x_search", 1).tag("x_download", 1).tag("x_transcode", 1).tag("x_rtt", 0).tag("x_multizone", 1)
                .tag("videoShares", "Multimedia").tag("photoShares", "Multimedia").reply();
    }

    // ==== video.php: one video's details and changes ====

    private StandInNas.Reply video(StandInNas.Request r) {
        String user = nas.userOf(r.sid());
        if (user == null)
            return status(3);
        String a = r.param("a", "");
        List<String> ids = StationArea.values(r, "f[]");
        Video v = videos.get(r.param("f", ""));
        switch (a) {
            case "trash":
            case "recover":
            case "cleanFile":
                for (String id : ids) {
                    Video one = videos.get(id);
                    if (one == null)
                        return status(1);
                    if (a.equals("cleanFile")) {
                        videos.remove(id);
                        for (Album album : albums.values())
                            album.videoIds.remove(id);
                    } else {
                        one.trashed = a.equals("trash");
                    }
                    nas.event(0, user, r.remoteIp, "Video library: " + a + " " + one.tags.get("cFilename"));
                }
                return status(0);
            case "cleanAll":
                videos.values().removeIf(one -> one.trashed);
                nas.event(0, user, r.remoteIp, "Video library: trash can emptied");
                return status(0);
            case "addToAlbum":
            case "removeFromAlbum": {
                Album album = albums.get(r.param("album", ""));
                if (album == null)
                    return status(1);
                for (String id : ids) {
                    if (!videos.containsKey(id))
                        return status(1);
                    album.videoIds.remove(id);
                    if (a.equals("addToAlbum"))
                        album.videoIds.add(id);
                }
                album.modified = now();
                nas.event(0, user, r.remoteIp, "Video library: collection " + album.name + " changed");
                return status(0);
            }
            default:
                break;
        }
        if (v == null)
            return status(1);
        Map<String, String> t = v.tags;
        switch (a) {
            case "getInfo": {
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (Map.Entry<String, String> e : t.entrySet())
                    x.tag(e.getKey(), e.getValue());
                return x.reply();
            }
            case "setTitle":
                return change(v, "cPictureTitle", r.param("title", ""), user, r);
            case "setRatings":
                return change(v, "rating", r.param("rating", "0"), user, r);
            case "setComment":
                return change(v, "comment", r.param("comment", ""), user, r);
            case "setKeyword":
                return change(v, "keywords", r.param("keyword", ""), user, r);
            case "setColorLabel":
                return change(v, "ColorLevel", r.param("color", "0"), user, r);
            case "setvideotype":
                return change(v, "vt", r.param("vt", "0"), user, r);
            case "captionexist": {
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (String[] c : v.captions)
                    x.open("caption").tag("file_name", c[0]).tag("status", c[1]).tag("TrackLang", c[2])
                            .tag("TrackCodec", c[3]).tag("TrackId", c[4]).close("caption");
                return x.reply();
            }
            case "caption": {
                // a subtitle file of the video, as SubRip text
                for (String[] c : v.captions)
                    if (!c[0].isEmpty() && c[0].equals(r.param("filename")))
                        return StandInNas.Reply.text("1\n00:00:01,000 --> 00:00:04,000\n" + t.get("cPictureTitle") + "\n");
                return StandInNas.Reply.status(404);
            }
            case "get_bookmark": {
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (String[] b : v.bookmarks)
                    x.open("bookmark").tag("bid", b[0]).tag("Position", b[1]).tag("MarkName", b[2]).close("bookmark");
                return x.reply();
            }
            case "save_play_progress":
                v.progress = r.param("ss", "0");
                v.progressSubtitle = r.param("filename", "");
                v.progressEncoding = r.param("e", "");
                return new StandInNas.Xml().tag("status", 0).tag("save_progress", 1).reply();
            case "recall_play_progress":
                return new StandInNas.Xml().tag("status", 0).tag("progress", v.progress)
                        .tag("subtitle", v.progressSubtitle).tag("encoding", v.progressEncoding).reply();
            default:
                return status(1);
        }
    }

    private StandInNas.Reply change(Video v, String tag, String value, String user, StandInNas.Request r) {
        v.tags.put(tag, value);
        v.tags.put("DateModified", now());
        nas.event(0, user, r.remoteIp, "Video library: " + tag + " of " + v.tags.get("cFilename") + " set");
        return status(0);
    }

    // ==== list.php: videos, trash, tags, collections, timeline ====

    private StandInNas.Reply list(StandInNas.Request r) {
        if (nas.userOf(r.sid()) == null)
            return status(3);
        String t = r.param("t", "");
        switch (t) {
            case "keywords": {
                String q = r.param("q", "").toLowerCase();
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                TreeMap<String, String> seen = new TreeMap<>();
                for (Video v : videos.values())
                    for (String k : v.tags.get("keywords").split(","))
                        if (!k.isEmpty() && k.toLowerCase().contains(q))
                            seen.put(k, k);
                for (String k : seen.keySet())
                    x.tag("keyword", k);
                return x.reply();
            }
            case "summary": {
                int plain = 0;
                int smart = 0;
                for (Album a : albums.values()) {
                    if (a.type.equals("smart"))
                        smart++;
                    else
                        plain++;
                }
                return new StandInNas.Xml().tag("status", 0).tag("album", plain).tag("smart", smart)
                        .tag("videos", select(r, false).size()).reply();
            }
            case "albums":
            case "smartAlbums": {
                List<Album> all = new ArrayList<>();
                String title = r.param("mt");
                for (Album a : albums.values())
                    if (a.type.equals(t.equals("albums") ? "default" : "smart")
                            && (title == null || a.name.toLowerCase().contains(title.toLowerCase())))
                        all.add(a);
                List<Album> shown = StationArea.page(all, r);
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0).tag("DataCount", shown.size());
                for (Album a : shown)
                    x.open("FileItem").tag("iVideoAlbumId", a.id).tag("cAlbumTitle", a.name).tag("albumType", a.type)
                            .tag("iAlbumCover", a.videoIds.isEmpty() ? "" : a.videoIds.get(0)).tag("owner", a.owner)
                            .tag("VideoCount", a.videoIds.size()).tag("shared", a.shared).tag("opened", a.opened)
                            .tag("editbyo", a.editbyo).tag("expiration", a.expire).tag("config", a.config)
                            .tag("DateCreated", a.created).tag("DateModified", a.modified).close("FileItem");
                return x.reply();
            }
            case "timeline-v":
            case "timeline-import-v": {
                TreeMap<String, TreeMap<String, Integer>> months = new TreeMap<>();
                for (Video v : select(r, false))
                    months.computeIfAbsent(v.tags.get("YearMonth"), k -> new TreeMap<>())
                            .merge(v.tags.get("YearMonthDay"), 1, Integer::sum);
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0);
                for (Map.Entry<String, TreeMap<String, Integer>> m : (r.param("sd", "ASC").equals("DESC") ? months.descendingMap() : months).entrySet()) {
                    int total = m.getValue().values().stream().mapToInt(Integer::intValue).sum();
                    x.open("month").tag("year", m.getKey().substring(0, 4)).tag("monthNum", Integer.parseInt(m.getKey().substring(5, 7)))
                            .tag("yearMonth", m.getKey()).tag("count", total);
                    for (Map.Entry<String, Integer> d : m.getValue().entrySet())
                        x.open("day").tag("date", d.getKey()).tag("count", d.getValue()).close("day");
                    x.close("month");
                }
                return x.reply();
            }
            default: {
                List<Video> all = select(r, t.equals("trash"));
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0).tag("videoCount", all.size()).tag("folderCount", 0);
                for (Video v : StationArea.page(all, r)) {
                    x.open("FileItem");
                    for (Map.Entry<String, String> e : v.tags.entrySet())
                        x.tag(e.getKey(), e.getValue());
                    x.close("FileItem");
                }
                return x.reply();
            }
        }
    }

    /** The videos a listing asks for: trash or not, in a collection (a), by type (vt), filtered and sorted. */
    private List<Video> select(StandInNas.Request r, boolean trash) {
        List<Video> all = new ArrayList<>();
        Album album = albums.get(r.param("a", ""));
        for (Video v : videos.values()) {
            Map<String, String> t = v.tags;
            if (v.trashed != trash)
                continue;
            if (album != null && !album.videoIds.contains(v.id))
                continue;
            if (r.param("vt") != null && !r.param("vt").equals(t.get("vt")))
                continue;
            if (r.param("mt") != null && !t.get("cPictureTitle").toLowerCase().contains(r.param("mt").toLowerCase()))
                continue;
            if (r.param("k") != null && !("," + t.get("keywords") + ",").contains("," + r.param("k") + ","))
                continue;
            if (r.param("m") != null && !r.param("m").equals(t.get("rating")))
                continue;
            if (r.param("l") != null && !r.param("l").equals(t.get("ColorLevel")))
                continue;
            if (r.param("d") != null && !r.param("d").isEmpty() && !t.get("YearMonth").equals(r.param("d")))
                continue;
            all.add(v);
        }
        String s = r.param("s", "time");
        Comparator<Video> order = s.equals("name") ? Comparator.comparing(v -> v.tags.get("cPictureTitle").toLowerCase())
                : s.equals("rating") ? Comparator.comparing(v -> Integer.parseInt(v.tags.get("rating")))
                : s.equals("filesize") ? Comparator.comparing(v -> Long.parseLong(v.tags.get("iFileSize")))
                : Comparator.comparing(v -> v.tags.get("dateTime"));
        all.sort(r.param("sd", "ASC").equals("DESC") ? order.reversed() : order);
        return all;
    }

    // ==== album.php: create, edit and remove collections ====

    private StandInNas.Reply album(StandInNas.Request r) {
        String user = nas.userOf(r.sid());
        if (user == null)
            return status(3);
        String a = r.param("a", "");
        if (a.equals("createAlbum")) {
            String name = r.param("name", "");
            if (name.isEmpty())
                return status(1);
            Album album = newAlbum(name, r.param("type", "default"), user);
            album.shared = r.param("shared", "0");
            album.opened = r.param("opened", "0");
            album.editbyo = r.param("editbyo", "0");
            album.expire = r.param("expire", "");
            album.config = r.param("config", "");
            nas.event(0, user, r.remoteIp, "Video library: collection " + name + " created");
            return new StandInNas.Xml().tag("status", 0).tag("output", album.id).reply();
        }
        Album album = albums.get(r.param("f", r.param("album", "")));
        if (album == null)
            return status(1);
        if (a.equals("removeAlbum")) {
            albums.remove(album.id);
            nas.event(0, user, r.remoteIp, "Video library: collection " + album.name + " removed");
            return status(0);
        }
        if (r.param("name") != null)
            album.name = r.param("name");
        album.shared = r.param("shared", album.shared);
        album.opened = r.param("opened", album.opened);
        album.editbyo = r.param("editbyo", album.editbyo);
        album.expire = r.param("expire", album.expire);
        album.config = r.param("config", album.config);
        album.modified = now();
        nas.event(0, user, r.remoteIp, "Video library: collection " + album.name + " changed");
        return status(0);
    }

    // ==== dmc.php: media renderers ====

    private StandInNas.Reply dmc(StandInNas.Request r) {
        String user = nas.userOf(r.sid());
        if (user == null)
            return status(3);
        String a = r.param("a", "");
        if (a.equals("listRenderers")) {
            StandInNas.Xml x = new StandInNas.Xml().tag("status", 0).tag("deviceCount", renderers.size());
            for (Renderer d : renderers) {
                x.open("device").tag("deviceName", d.name).tag("deviceId", d.id).tag("ip", "127.0.0.1").tag("type", "video,photo,audio")
                        .tag("maxVolume", 100).tag("mac", "00:11:22:33:44:55").tag("deviceType", "dlna").tag("active", "true").tag("installed", "true");
                x.open("playerStatus").tag("deviceName", d.name).tag("playerState", d.state).tag("playMode", d.playMode)
                        .tag("volume", d.volume).tag("mute", d.mute).tag("trackContent", d.track).close("playerStatus");
                x.close("device");
            }
            return x.reply();
        }
        Renderer d = null;
        for (Renderer one : renderers)
            if (one.id.equals(r.param("d")))
                d = one;
        if (d == null)
            return status(-4);
        switch (a) {
            case "getPlayerStatus":
                return new StandInNas.Xml().tag("status", 0).tag("deviceName", d.name).tag("playerType", "dlna")
                        .tag("playerState", d.state).tag("playMode", d.playMode).tag("volume", d.volume).tag("mute", d.mute)
                        .tag("trackContent", d.track).tag("currTime", 0).tag("totalTime", 0).reply();
            case "play":
                d.state = "play";
                break;
            case "pause":
                d.state = "pause";
                break;
            case "stop":
                d.state = "stop";
                break;
            case "setVolume":
                d.volume = r.param("v", d.volume);
                break;
            case "setMute":
                d.mute = r.param("m", d.mute);
                break;
            default:
                return status(1);
        }
        nas.event(0, user, r.remoteIp, "Video library: " + d.name + " " + a);
        return status(0);
    }
}
