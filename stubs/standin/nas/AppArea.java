package standin.nas;

/** Stand-in NAS area: push pairing and File Manager calls of the app's start. */
class AppArea implements StandInNas.Area {
    private final StandInNas nas;

    AppArea(StandInNas nas) {
        this.nas = nas;
    }
}
