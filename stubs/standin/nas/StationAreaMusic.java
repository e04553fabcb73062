package standin.nas;

/** Stand-in Music Station playlists. */
class StationAreaMusic {
    StationAreaMusic(StandInNas nas) {
    }
}
