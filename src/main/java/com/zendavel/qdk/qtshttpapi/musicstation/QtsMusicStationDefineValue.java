package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * The sort orders a music listing can ask for; QtsMusicStationUtil turns them into the API's
 * sort keys.
 */
public class QtsMusicStationDefineValue {
    public enum MusicSortingType {
        TITLE, ALBUM, ARTIST, ALBUM_ARTIST, DURATION, GENRE, DISC, TRACK, YEAR, FILE_TYPE, RATING, FILE_NAME
    }

    public enum AlbumSortingType {
        TITLE, ALBUM_ARTIST
    }

    public enum ArtistSortingType {
        TITLE
    }

    public enum GenreSortingType {
        TITLE
    }

    public enum PlaylistSortingType {
        TITLE
    }

    public enum SortingDirection {
        ASC, DESC
    }
}
