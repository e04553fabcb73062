package standin.nas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in NAS area: services and installed apps (app list).
 *
 * Routes (below /cgi-bin/, all XML, each needs a live sid):
 * <ul>
 * <li>sys/sysRequest.cgi?subfunc=service_setting — every service flag at once;</li>
 * <li>sys/sysRequest.cgi?subfunc=service_enable&amp;svc=NAME[&amp;enable=0|1] — one service's state, set when
 *     enable is given (NAME: ftp, webserver, webfs, openvpn, pptp, qdms, twonky, itunes, medialib);</li>
 * <li>sys/sysRequest.cgi?subfunc=ssh_setting[&amp;ssh=&amp;sftp=&amp;telnet=&amp;ssh_port=&amp;telnet_port=];</li>
 * <li>sys/sysRequest.cgi?subfunc=android_station&amp;act=status|restart|disable;</li>
 * <li>sys/sysRequest.cgi?subfunc=remote_rss — whether the app list feed can be fetched (no outside network: 1);</li>
 * <li>application/appRequest.cgi?subfunc=qpkg_list — installed and installable apps;</li>
 * <li>application/appRequest.cgi?subfunc=qpkg_status&amp;name=APP — one app, with the station keys;</li>
 * <li>application/appRequest.cgi?subfunc=qpkg_enable&amp;name=APP&amp;enable=0|1 — start or stop an app;</li>
 * <li>application/appRequest.cgi?subfunc=qpkg_location — where each station package can be had, per platform;</li>
 * <li>application/appRequest.cgi?subfunc=qpkg_install&amp;name=APP&amp;location=URL — install at that location.</li>
 * </ul>
 * Stations (photo, music, download, surveillance, multimedia, video) are apps: their service state is the
 * app's own state.
 */
public class ServiceArea implements StandInNas.Area {
    /** The platform this stand-in reports (the login's); install locations are listed for it. */
    public static final String PLATFORM = AuthArea.PLATFORM;

    static final class App {
        final String name;
        final String displayName;
        final String version;
        boolean installed;
        boolean enabled;
        String installPath = "";
        final boolean station;

        App(String name, String displayName, String version, boolean installed, boolean enabled, boolean station) {
            this.name = name;
            this.displayName = displayName;
            this.version = version;
            this.installed = installed;
            this.enabled = enabled;
            this.station = station;
            if (installed) {
                installPath = "/share/Apps/.qpkg/" + name;
            }
        }
    }

    private final StandInNas nas;
    /** Plain services: name → on. */
    final Map<String, Boolean> services = new LinkedHashMap<>();
    final Map<String, App> apps = new LinkedHashMap<>();
    boolean sftp = true;
    boolean telnet = false;
    int sshPort = 22;
    int telnetPort = 13131;
    int androidStationRestarts = 0;

    ServiceArea(StandInNas nas) {
        this.nas = nas;
        // Every plain service starts on except pptp and twonky.
        for (String s : new String[] {"ftp", "webserver", "webfs", "openvpn", "pptp", "qdms", "twonky", "itunes", "medialib", "ssh"}) {
            services.put(s, !s.equals("pptp") && !s.equals("twonky"));
        }
        add(new App("PhotoStation", "Photo Station", "5.2.4", true, true, true));
        add(new App("MusicStation", "Music Station", "5.1.2", true, false, true));
        add(new App("DownloadStation", "Download Station", DownloadArea.version(), false, false, true));
        add(new App("SurveillanceStation", "Surveillance Station", "5.1.1", false, false, true));
        add(new App("MultimediaStation", "Multimedia Station", "1.2.0", true, true, true));
        add(new App("VideoStationPro", "Video Station", "5.1.3", true, true, true));
        add(new App("AndroidStation", "Android Station", "1.0.5", true, true, false));
        add(new App("NotesBoard", "Notes Board", "2.0.1", true, true, false));
        add(new App("ContainerHost", "Container Host", "1.7.2", true, false, false));
        add(new App("BackupSync", "Backup Sync", "3.0.0", true, true, false));
        nas.route("sys/sysRequest.cgi?subfunc=service_setting", this::serviceSetting);
        nas.route("sys/sysRequest.cgi?subfunc=service_enable", this::serviceEnable);
        nas.route("sys/sysRequest.cgi?subfunc=ssh_setting", this::sshSetting);
        nas.route("sys/sysRequest.cgi?subfunc=android_station", this::androidStation);
        // For any live session this always answers result 0 and fetches nothing.
        nas.route("sys/sysRequest.cgi?subfunc=remote_rss", r -> authed(r) == null ? denied() : ok().tag("result", "0").reply());
        nas.route("application/appRequest.cgi?subfunc=qpkg_list", this::qpkgList);
        nas.route("application/appRequest.cgi?subfunc=qpkg_status", this::qpkgStatus);
        nas.route("application/appRequest.cgi?subfunc=qpkg_enable", this::qpkgEnable);
        nas.route("application/appRequest.cgi?subfunc=qpkg_location", this::qpkgLocation);
        nas.route("application/appRequest.cgi?subfunc=qpkg_install", this::qpkgInstall);
    }

    private void add(App app) {
        apps.put(app.name, app);
    }

    /** Whether an app is installed and running (the download app uses this). */
    public synchronized boolean running(String name) {
        App app = apps.get(name);
        return app != null && app.installed && app.enabled;
    }

    public synchronized boolean installed(String name) {
        App app = apps.get(name);
        return app != null && app.installed;
    }

    private String authed(StandInNas.Request r) {
        return nas.userOf(r.sid());
    }

    private static StandInNas.Xml ok() {
        return new StandInNas.Xml().tag("authPassed", "1");
    }

    private static StandInNas.Reply denied() {
        return new StandInNas.Xml().tag("authPassed", "0").reply();
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private synchronized StandInNas.Reply serviceSetting(StandInNas.Request r) {
        if (authed(r) == null) {
            return denied();
        }
        return ok().tag("version", AuthArea.firmwareVersion()).tag("build", AuthArea.FIRMWARE_BUILD).tag("platform", PLATFORM)
                .tag("ftpEnabled", flag(services.get("ftp")))
                .tag("webserverEnabled", flag(services.get("webserver")))
                .tag("webfsEnabled", flag(services.get("webfs")))
                .tag("openVPNSupported", "1").tag("pptpSupported", "1")
                .tag("openvpnEnabled", flag(services.get("openvpn")))
                .tag("pptpEnabled", flag(services.get("pptp")))
                .tag("QMultimediaEnabled", flag(running("MultimediaStation")))
                .tag("qsurveillanceEnable", flag(running("SurveillanceStation")))
                .tag("qphotoEnabled", flag(running("PhotoStation")))
                .tag("QDownloadEnabled", flag(running("DownloadStation")))
                .tag("itunesEnabled", flag(services.get("itunes")))
                .tag("funciTunes", "1").tag("funcTwonky", "1")
                .reply();
    }

    /** The keys each plain service answers with. */
    private static String[] keysOf(String svc) {
        switch (svc) {
            case "ftp": return new String[] {"ftpServerEnabled", "ftpEnabled"};
            case "webserver": return new String[] {"webServerEnabled", "webserverEnabled"};
            case "webfs": return new String[] {"webfsEnabled"};
            case "openvpn": case "pptp": return new String[] {"enable"};
            case "qdms": return new String[] {"qdmsEnabled"};
            case "twonky": return new String[] {"twonkymediaEnabled"};
            case "itunes": return new String[] {"ituneEnabled"};
            case "medialib": return new String[] {"medialibEnable"};
            default: return null;
        }
    }

    private synchronized StandInNas.Reply serviceEnable(StandInNas.Request r) {
        String user = authed(r);
        if (user == null) {
            return denied();
        }
        String svc = r.param("svc", "");
        String[] keys = keysOf(svc);
        if (keys == null) {
            return station(r, user, svc);
        }
        String enable = r.param("enable");
        if (enable != null) {
            boolean on = enable.equals("1");
            services.put(svc, on);
            nas.event(0, user, r.remoteIp, "[Services] " + svc + (on ? " enabled." : " disabled."));
        }
        StandInNas.Xml xml = ok();
        if (svc.equals("qdms") || svc.equals("twonky")) {
            // the two DLNA servers answer together
            return xml.tag("qdmsEnabled", flag(services.get("qdms"))).tag("twonkymediaEnabled", flag(services.get("twonky"))).reply();
        }
        boolean on = services.get(svc);
        for (String key : keys) {
            xml.tag(key, flag(on));
        }
        return xml.reply();
    }

    /** A station's service state: the state of its app. */
    private StandInNas.Reply station(StandInNas.Request r, String user, String svc) {
        String name;
        String enabledKey;
        String workableKey;
        switch (svc) {
            case "photo": name = "PhotoStation"; enabledKey = "photosEnabled"; workableKey = "PhotosWorkable"; break;
            case "music": name = "MusicStation"; enabledKey = "musicsEnabled"; workableKey = "MusicsWorkable"; break;
            case "download": name = "DownloadStation"; enabledKey = "qdownloadEnabled"; workableKey = "DSWorkable"; break;
            case "surveillance": name = "SurveillanceStation"; enabledKey = "qsurveillanceEnable"; workableKey = "qsurveillanceWorkable"; break;
            case "multimedia": name = "MultimediaStation"; enabledKey = "QMultimediaEnabled"; workableKey = "QMultimediaWorkable"; break;
            default: return StandInNas.Reply.status(400);
        }
        App app = apps.get(name);
        String enable = r.param("enable");
        if (enable != null) {
            if (!app.installed) {
                return ok().tag("result", "-1").tag(workableKey, "0").tag(enabledKey, "0").tag("installed", "0").reply();
            }
            app.enabled = enable.equals("1");
            nas.event(0, user, r.remoteIp, "[Apps] " + app.displayName + (app.enabled ? " enabled." : " disabled."));
        }
        StandInNas.Xml xml = ok().tag("result", "0").tag(workableKey, flag(app.installed)).tag(enabledKey, flag(app.installed && app.enabled))
                .tag("installed", flag(app.installed)).tag("version", app.version);
        if (name.equals("SurveillanceStation")) {
            xml.tag("qsurveillanceVer", app.installed ? app.version : "");
        }
        return xml.reply();
    }

    private synchronized StandInNas.Reply sshSetting(StandInNas.Request r) {
        String user = authed(r);
        if (user == null) {
            return denied();
        }
        if (r.param("ssh") != null) {
            services.put("ssh", r.param("ssh").equals("1"));
            sftp = "1".equals(r.param("sftp", flag(sftp)));
            telnet = "1".equals(r.param("telnet", flag(telnet)));
            sshPort = r.intParam("ssh_port", sshPort);
            telnetPort = r.intParam("telnet_port", telnetPort);
            nas.event(0, user, r.remoteIp, "[Network Services] SSH " + (services.get("ssh") ? "enabled" : "disabled") + " on port " + sshPort + ".");
        }
        return ok().tag("sshEnabled", flag(services.get("ssh"))).tag("sshPort", sshPort)
                .tag("sftpEnabled", flag(sftp)).tag("telnetEnabled", flag(telnet)).tag("telnetPort", telnetPort).reply();
    }

    private synchronized StandInNas.Reply androidStation(StandInNas.Request r) {
        String user = authed(r);
        if (user == null) {
            return denied();
        }
        App app = apps.get("AndroidStation");
        String act = r.param("act", "status");
        if (act.equals("restart")) {
            app.enabled = true;
            androidStationRestarts++;
            nas.event(0, user, r.remoteIp, "[Android Station] Restarted.");
        } else if (act.equals("disable")) {
            app.enabled = false;
            nas.event(0, user, r.remoteIp, "[Android Station] Disabled.");
        }
        return ok().tag("installed", flag(app.installed)).tag("enable", flag(app.installed && app.enabled))
                .tag("restarts", androidStationRestarts).reply();
    }

    private void item(StandInNas.Xml xml, App app) {
        xml.open("qItem").tag("name", app.name).tag("displayName", app.displayName).tag("version", app.version)
                .tag("enable", app.enabled ? "TRUE" : "FALSE").tag("installed", flag(app.installed))
                .tag("installPath", app.installPath).tag("status", app.installed ? "complete" : "null")
                .tag("downloadPercent", app.installed ? "100" : "0").tag("shell", app.installed ? app.installPath + "/" + app.name + ".sh" : "")
                .close("qItem");
    }

    private synchronized StandInNas.Reply qpkgList(StandInNas.Request r) {
        if (authed(r) == null) {
            return denied();
        }
        StandInNas.Xml xml = ok().tag("platform", PLATFORM);
        for (App app : apps.values()) {
            item(xml, app);
        }
        return xml.reply();
    }

    private synchronized StandInNas.Reply qpkgStatus(StandInNas.Request r) {
        if (authed(r) == null) {
            return denied();
        }
        App app = apps.get(r.param("name", ""));
        if (app == null) {
            return ok().tag("result", "-1").reply();
        }
        StandInNas.Xml xml = ok().tag("result", "0");
        item(xml, app);
        return xml.reply();
    }

    private synchronized StandInNas.Reply qpkgEnable(StandInNas.Request r) {
        String user = authed(r);
        if (user == null) {
            return denied();
        }
        App app = apps.get(r.param("name", ""));
        if (app == null || !app.installed) {
            return ok().tag("result", "-1").reply();
        }
        app.enabled = "1".equals(r.param("enable"));
        nas.event(0, user, r.remoteIp, "[Apps] " + app.displayName + (app.enabled ? " started." : " stopped."));
        StandInNas.Xml xml = ok().tag("result", "0");
        item(xml, app);
        return xml.reply();
    }

    private String locationOf(App app, String platform) {
        return "http://" + nas.host() + ":" + nas.port() + "/apps/" + app.name + "_" + app.version + "_" + platform + ".qpkg";
    }

    private synchronized StandInNas.Reply qpkgLocation(StandInNas.Request r) {
        if (authed(r) == null) {
            return denied();
        }
        StandInNas.Xml xml = ok().open("plugins");
        for (App app : apps.values()) {
            if (!app.station) {
                continue;
            }
            xml.open("item").tag("internalName", app.name).tag("name", app.displayName).tag("version", app.version)
                    .tag("volumeSelect", "1");
            for (String platform : new String[] {PLATFORM, "ARM_64"}) {
                xml.open("platform").tag("platformID", platform).tag("location", locationOf(app, platform)).close("platform");
            }
            xml.close("item");
        }
        return xml.close("plugins").reply();
    }

    private synchronized StandInNas.Reply qpkgInstall(StandInNas.Request r) {
        String user = authed(r);
        if (user == null) {
            return denied();
        }
        App app = apps.get(r.param("name", ""));
        String location = r.param("location", "");
        // Installing needs the exact URL that locationOf builds for PLATFORM. The ARM_64 location
        // that qpkg_location also lists is refused and logged as a failure. No package is
        // downloaded: the app's fields are simply set.
        if (app == null || !location.equals(locationOf(app, PLATFORM))) {
            nas.event(1, user, r.remoteIp, "[Apps] Failed to install " + r.param("name", "") + ": no package at \"" + location + "\".");
            return ok().tag("result", "-1").reply();
        }
        if (!app.installed) {
            app.installed = true;
            app.enabled = true;
            app.installPath = "/share/Apps/.qpkg/" + app.name;
            nas.event(0, user, r.remoteIp, "[Apps] " + app.displayName + " " + app.version + " installed from " + location + ".");
        }
        StandInNas.Xml xml = ok().tag("result", "0");
        item(xml, app);
        return xml.reply();
    }
}
