package standin.nas;

/** Stand-in NAS area: external storage, block list, power and firmware. */
class ToolsArea implements StandInNas.Area {
    private final StandInNas nas;

    ToolsArea(StandInNas nas) {
        this.nas = nas;
    }
}
