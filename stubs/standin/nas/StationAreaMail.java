package standin.nas;

/** Stand-in Mail Station (qmail/mailapi/api.php?func=...). */
class StationAreaMail {
    StationAreaMail(StandInNas nas) {
    }
}
