package standin.nas;

/** Stand-in Photo Station (photo/api/*.php). */
class StationAreaPhoto {
    StationAreaPhoto(StandInNas nas) {
    }
}
