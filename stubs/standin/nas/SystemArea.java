package standin.nas;

/** Stand-in NAS area: system information and resources computed from this machine. */
class SystemArea implements StandInNas.Area {
    private final StandInNas nas;

    SystemArea(StandInNas nas) {
        this.nas = nas;
    }
}
