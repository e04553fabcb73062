package standin.nas;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in NAS area: push pairing and File Manager calls of the app's start. After a login the
 * app asks for the NAS's addresses (filemanager/utilRequest.cgi?func=get_domain_ip_list, JSON read
 * by ListController.getDomainList) and its system settings (sys/sysRequest.cgi?subfunc=sys_setting,
 * whose sleepSupport tells whether the NAS can sleep). Push pairing
 * (notification/notificationRequest.cgi?func=pair_status|pair_create|pair_update|pair_query|pair_delete)
 * keeps the devices paired for push notifications: pair id -> device name, user, enabled.
 */
class AppArea implements StandInNas.Area {
    private final StandInNas nas;
    /** Paired devices: pair id -> the pairing's values (user_name, device_name, enable ...). */
    final Map<String, Map<String, String>> pairs = new ConcurrentHashMap<>();

    AppArea(StandInNas nas) {
        this.nas = nas;
        nas.route("notification/notificationRequest.cgi?func=pair_status", r -> pairing(r, "pair_status"));
        nas.route("notification/notificationRequest.cgi?func=pair_create", r -> pairing(r, "pair_create"));
        nas.route("notification/notificationRequest.cgi?func=pair_update", r -> pairing(r, "pair_update"));
        nas.route("notification/notificationRequest.cgi?func=pair_query", r -> pairing(r, "pair_query"));
        nas.route("notification/notificationRequest.cgi?func=pair_delete", r -> pairing(r, "pair_delete"));
        nas.route("filemanager/utilRequest.cgi?func=get_domain_ip_list", this::domainIpList);
        nas.route("sys/sysRequest.cgi?subfunc=sys_setting", this::sysSetting);
    }

    /** The addresses the NAS is reached at: this machine's IPv4 addresses, loopback first. */
    private StandInNas.Reply domainIpList(StandInNas.Request request) {
        if (!nas.validSession(request)) {
            return StandInNas.Reply.json("{\"status\":0,\"authPassed\":0}");
        }
        String port = String.valueOf(nas.port());
        return StandInNas.Reply.json("{\"status\":1"
                + ",\"local_ip_list\":\"" + String.join(",", localAddresses()) + "\""
                + ",\"local_ip\":\"" + nas.host() + "\""
                + ",\"mycloudnas_hn\":\"\",\"ddns_hn\":\"\",\"external_ip\":\"\""
                + ",\"port\":\"" + port + "\",\"sslPort\":\"\",\"extPort\":\"" + port + "\",\"extSslPort\":\"\"}");
    }

    /** System settings; the stand-in cannot be put to sleep (sleepSupport 0). */
    private StandInNas.Reply sysSetting(StandInNas.Request request) {
        if (!nas.validSession(request)) {
            return new StandInNas.Xml().tag("authPassed", 0).reply();
        }
        return new StandInNas.Xml()
                .tag("authPassed", 1)
                .open("func").open("ownContent")
                .tag("serverName", nas.serverName)
                .tag("sleepSupport", 0)
                .close("ownContent").close("func")
                .reply();
    }

    private static final String[] PAIR_FIELDS = {"device_type", "os_type", "os_version", "app_id", "app_version",
            "user_name", "device_and_app_id", "language", "enable", "device_name"};

    /**
     * Push pairing. Every answer says push is supported and lists the pairs the call concerns:
     * all of them (status), the one created, updated or queried; return 0 on success, -1 with
     * error_code for an unknown pair id.
     */
    private StandInNas.Reply pairing(StandInNas.Request request, String func) {
        String user = nas.userOf(request.sid());
        if (user == null) {
            return new StandInNas.Xml().tag("authPassed", 0).reply();
        }
        StandInNas.Xml xml = new StandInNas.Xml().tag("authPassed", 1).tag("pushNotificationSupport", 1).tag("isMessengerEnabled", 1);
        String pairId = request.param("pair_id", "");
        switch (func) {
            case "pair_create": {
                pairId = UUID.randomUUID().toString().replace("-", "");
                Map<String, String> pair = new ConcurrentHashMap<>();
                for (String field : PAIR_FIELDS) {
                    pair.put(field, request.param(field, ""));
                }
                pairs.put(pairId, pair);
                nas.event(0, user, request.remoteIp, "Paired device " + pair.get("device_name") + " for push notifications");
                return xml.open("pairs").tag("pair_id", pairId).close("pairs").tag("return", 0).tag("error_code", 0).reply();
            }
            case "pair_update":
            case "pair_query":
            case "pair_delete": {
                Map<String, String> pair = pairs.get(pairId);
                if (pair == null) {
                    return xml.tag("return", -1).tag("error_code", 1).reply();
                }
                if (func.equals("pair_update")) {
                    for (String field : PAIR_FIELDS) {
                        if (request.param(field) != null) {
                            pair.put(field, request.param(field));
                        }
                    }
                    nas.event(0, user, request.remoteIp, "Updated push notification pairing of " + pair.get("device_name"));
                } else if (func.equals("pair_delete")) {
                    pairs.remove(pairId);
                    nas.event(0, user, request.remoteIp, "Removed push notification pairing of " + pair.get("device_name"));
                }
                return xml.open("pairs").tag("pair_id", pairId).close("pairs").tag("return", 0).tag("error_code", 0).reply();
            }
            default:
                xml.open("pairs");
                for (String id : pairs.keySet()) {
                    xml.tag("pair_id", id);
                }
                return xml.close("pairs").tag("return", 0).tag("error_code", 0).reply();
        }
    }

    private List<String> localAddresses() {
        List<String> list = new ArrayList<>();
        list.add(nas.host());
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        list.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces listed: the loopback address alone
        }
        return list;
    }
}
