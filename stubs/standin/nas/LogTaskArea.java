package standin.nas;

/** Stand-in NAS area: event and connection logs, background tasks. */
class LogTaskArea implements StandInNas.Area {
    private final StandInNas nas;

    LogTaskArea(StandInNas nas) {
        this.nas = nas;
    }
}
