package standin.nas;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in NAS area: the video, photo, mail and music services. Each station keeps its items in memory
 * in its own class (StationAreaVideo, StationAreaMail, StationAreaPhoto, StationAreaMusic) and
 * answers the paths the qdk station clients call.
 */
class StationArea implements StandInNas.Area {
    private final StandInNas nas;

    StationArea(StandInNas nas) {
        this.nas = nas;
        new StationAreaVideo(nas);
        new StationAreaMail(nas);
        new StationAreaPhoto(nas);
        new StationAreaMusic(nas);
    }

    /** The values of a list parameter (name[]=a&amp;name[]=b), empty when absent. */
    static List<String> values(StandInNas.Request request, String name) {
        String joined = request.param(name);
        if (joined == null || joined.isEmpty())
            return Collections.emptyList();
        List<String> list = new ArrayList<>();
        for (String value : joined.split("\n"))
            list.add(value);
        return list;
    }

    /** Checks a login whose password comes Base64-encoded; returns a new session id or null. */
    static String login(StandInNas nas, StandInNas.Request request, String user, String base64Password, String station) {
        if (user == null || base64Password == null)
            return null;
        String password;
        try {
            password = new String(Base64.getDecoder().decode(base64Password.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!password.equals(nas.accounts.get(user))) {
            nas.event(1, user, request.remoteIp, station + ": failed login");
            return null;
        }
        nas.event(0, user, request.remoteIp, station + ": login");
        return nas.newSession(user);
    }

    /** Page p (from 1) of c items; all of them when c is 0 or absent. */
    static <T> List<T> page(List<T> all, StandInNas.Request request) {
        int count = request.intParam("c", 0);
        if (count <= 0)
            return all;
        int from = Math.max(0, (request.intParam("p", 1) - 1) * count);
        if (from >= all.size())
            return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + count));
    }
}
