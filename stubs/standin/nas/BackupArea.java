package standin.nas;

/** Stand-in NAS area: backup jobs. */
class BackupArea implements StandInNas.Area {
    private final StandInNas nas;

    BackupArea(StandInNas nas) {
        this.nas = nas;
    }
}
