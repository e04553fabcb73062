package standin.nas;

/** Stand-in NAS area: answers the UDP NAS search and receives wake-on-LAN packets. */
class DiscoveryArea implements StandInNas.Area {
    private final StandInNas nas;

    DiscoveryArea(StandInNas nas) {
        this.nas = nas;
        this.wakeOnLan = new DiscoveryAreaWakeOnLan(nas);
    }

    // ---- wake-on-LAN (start part) ----
    private final DiscoveryAreaWakeOnLan wakeOnLan;

    @Override
    public void start() throws java.io.IOException {
        wakeOnLan.start();
    }

    @Override
    public void stop() {
        wakeOnLan.stop();
    }
}
