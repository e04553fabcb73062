package standin.nas;

/** Stand-in NAS area: users, groups and shared folders. */
class PrivilegeArea implements StandInNas.Area {
    private final StandInNas nas;

    PrivilegeArea(StandInNas nas) {
        this.nas = nas;
    }
}
