package standin.nas;

/** Stand-in NAS area: services and installed apps. */
class ServiceArea implements StandInNas.Area {
    private final StandInNas nas;

    ServiceArea(StandInNas nas) {
        this.nas = nas;
    }
}
