package standin.nas;

/** Stand-in NAS area: processes and online users of the resource monitor. */
class MonitorArea implements StandInNas.Area {
    private final StandInNas nas;

    MonitorArea(StandInNas nas) {
        this.nas = nas;
    }
}
