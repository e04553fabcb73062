package standin.nas;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in NAS area: push pairing and File Manager calls of the app's start. After a login the
 * app asks for the NAS's addresses (filemanager/utilRequest.cgi?func=get_domain_ip_list, JSON read
 * by ListController.getDomainList) and its system settings (sys/sysRequest.cgi?subfunc=sys_setting,
 * whose sleepSupport tells whether the NAS can sleep).
 */
class AppArea implements StandInNas.Area {
    private final StandInNas nas;

    AppArea(StandInNas nas) {
        this.nas = nas;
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
