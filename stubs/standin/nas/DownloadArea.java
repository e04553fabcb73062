package standin.nas;

/** Stand-in NAS area: Download Station tasks. */
class DownloadArea implements StandInNas.Area {
    private final StandInNas nas;

    DownloadArea(StandInNas nas) {
        this.nas = nas;
    }
}
