package standin.nas;

/** Stand-in NAS area: Video, Photo, Mail and Music Station. */
class StationArea implements StandInNas.Area {
    private final StandInNas nas;

    StationArea(StandInNas nas) {
        this.nas = nas;
    }
}
