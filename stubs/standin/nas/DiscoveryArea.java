package standin.nas;

/** Stand-in NAS area: answers the UDP NAS search and receives wake-on-LAN packets. */
class DiscoveryArea implements StandInNas.Area {
    private final StandInNas nas;

    DiscoveryArea(StandInNas nas) {
        this.nas = nas;
    }
}
