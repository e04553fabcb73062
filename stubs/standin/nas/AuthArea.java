package standin.nas;

/** Stand-in NAS area: login (authLogin.cgi), two-step verification, identity calls and the session check. */
class AuthArea implements StandInNas.Area {
    private final StandInNas nas;

    AuthArea(StandInNas nas) {
        this.nas = nas;
    }
}
