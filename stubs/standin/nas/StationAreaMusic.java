package standin.nas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in music library playlists (musicstation/api/playlist.php?act=list|create|delete, XML):
 * plain and smart playlists; a smart one keeps the filters it picks its songs by. The listing
 * follows the sort keys QtsMusicStationUtil makes (sort=Title, dir=asc|desc).
 */
class StationAreaMusic {
    static final class Playlist {
        String id;
        String title;
        String type;
        String owner;
        String created;
        final Map<String, String> smart = new LinkedHashMap<>();
    }

    private static final String[] SMART = {"Smart_Folder", "Smart_Title", "Smart_Artist", "Smart_Album", "Smart_Genre",
            "Smart_Year", "Smart_Rating", "Smart_Year_Operator", "Smart_Rating_Operator"};

    private final StandInNas nas;
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private int nextId = 1;

    StationAreaMusic(StandInNas nas) {
        this.nas = nas;
        add("Road trip", "normal", StandInNas.ADMIN_USER);
        add("Evening jazz", "normal", StandInNas.ADMIN_USER);
        nas.route("musicstation/api/playlist.php", this::playlist);
    }

    private Playlist add(String title, String type, String owner) {
        Playlist p = new Playlist();
        p.id = String.valueOf(nextId++);
        p.title = title;
        p.type = type;
        p.owner = owner;
        p.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        playlists.put(p.id, p);
        return p;
    }

    private StandInNas.Reply playlist(StandInNas.Request r) {
        String user = nas.userOf(r.sid());
        if (user == null)
            return new StandInNas.Xml().tag("status", 3).reply();
        switch (r.param("act", "list")) {
            case "create": {
                String title = r.param("name", "");
                if (title.isEmpty())
                    return new StandInNas.Xml().tag("status", 2).reply();
                boolean smart = "smart".equals(r.param("type"));
                Playlist p = add(title, smart ? "smart" : "normal", user);
                if (smart)
                    for (String key : SMART)
                        p.smart.put(key, r.param(key, ""));
                nas.event(0, user, r.remoteIp, "Music library: playlist " + title + " created");
                return new StandInNas.Xml().tag("status", 0).tag("LinkID", p.id).reply();
            }
            case "delete": {
                Playlist p = playlists.remove(r.param("id", ""));
                if (p == null)
                    return new StandInNas.Xml().tag("status", 2).reply();
                nas.event(0, user, r.remoteIp, "Music library: playlist " + p.title + " removed");
                return new StandInNas.Xml().tag("status", 0).reply();
            }
            default: {
                List<Playlist> all = new ArrayList<>(playlists.values());
                Comparator<Playlist> order = "DateCreated".equals(r.param("sort")) ? Comparator.comparing(p -> p.created)
                        : Comparator.comparing(p -> p.title.toLowerCase());
                all.sort("desc".equals(r.param("dir")) ? order.reversed() : order);
                int size = r.intParam("pagesize", 0);
                int page = r.intParam("page", 1);
                List<Playlist> shown = size <= 0 ? all : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
                StandInNas.Xml x = new StandInNas.Xml().tag("status", 0).tag("TotalCounts", all.size()).tag("CurrPage", page).tag("PageSize", size);
                for (Playlist p : shown) {
                    x.open("data").tag("FileName", p.title).tag("FileType", "playlist").tag("Title", p.title).tag("LinkID", p.id)
                            .tag("owner", p.owner).tag("shared", 0).tag("Public", 0).tag("editbyo", 0).tag("pl_type", p.type)
                            .tag("DateCreated", p.created);
                    for (Map.Entry<String, String> e : p.smart.entrySet())
                        x.tag(e.getKey(), e.getValue());
                    x.close("data");
                }
                return x.reply();
            }
        }
    }
}
