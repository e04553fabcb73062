package com.zendavel.qdk.qtshttpapi.musicstation;

/**
 * This class defines the utility to transfer from sorting type to string
 *
 */
public class QtsMusicStationUtil {
    /**
     * Transfer music sorting type int to string.
     *
     * @param sortType the sorting type
     * @return the sorting type string
     * @see QtsMusicStationDefineValue.MusicSortingType
     */
    public static String transferMusicSortTypeIntToString(QtsMusicStationDefineValue.MusicSortingType sortType) {
        // The strings differ in case and style ("Title", "Albumartist", "audio_playtime"), so each
        // must be kept exactly as written. A constant with no case returns "". A null sortType
        // throws NullPointerException at the switch.
        String sortTypeString = "";
        switch (sortType) {
            case TITLE:
                sortTypeString = "Title";
                break;
            case ALBUM:
                sortTypeString = "Album";
                break;
            case ARTIST:
                sortTypeString = "Artist";
                break;
            case ALBUM_ARTIST:
                sortTypeString = "Albumartist";
                break;
            case DURATION:
                // DURATION is the only key here written in lowercase with an underscore.
                sortTypeString = "audio_playtime";
                break;
            case GENRE:
                sortTypeString = "Genre";
                break;
            case DISC:
                sortTypeString = "Disc";
                break;
            case TRACK:
                sortTypeString = "Tracknumber";
                break;
            case YEAR:
                sortTypeString = "Year";
                break;
            case FILE_TYPE:
                sortTypeString = "Extension";
                break;
            case RATING:
                sortTypeString = "Rating";
                break;
            case FILE_NAME:
                sortTypeString = "FileName";
                break;
        }
        return sortTypeString;
    }

    /**
     * Transfer album sorting type int to string.
     *
     * @param sortType the sorting type
     * @return the album sorting type string
     * @see QtsMusicStationDefineValue.AlbumSortingType
     */
    public static String transferAlbumSortTypeIntToString(QtsMusicStationDefineValue.AlbumSortingType sortType) {
        String sortTypeString = "";
        // Only TITLE and ALBUM_ARTIST are mapped. Any other AlbumSortingType value yields "".
        switch (sortType) {
            case TITLE:
                sortTypeString = "Title";
                break;
            case ALBUM_ARTIST:
                sortTypeString = "Albumartist";
                break;
        }
        return sortTypeString;
    }

    /**
     * Transfer artist sorting type int to string.
     *
     * @param sortType the sorting type
     * @return the artist sorting type string
     * @see QtsMusicStationDefineValue.ArtistSortingType
     */
    public static String transferArtistSortTypeIntToString(QtsMusicStationDefineValue.ArtistSortingType sortType) {
        String sortTypeString = "";
        // Only TITLE is mapped. Any other ArtistSortingType value yields "".
        switch (sortType) {
            case TITLE:
                sortTypeString = "Title";
                break;
        }
        return sortTypeString;
    }

    /**
     * Transfer genre sorting type int to string.
     *
     * @param sortType the sorting type
     * @return the genre sorting type string
     * @see QtsMusicStationDefineValue.GenreSortingType
     */
    public static String transferGenreSortTypeIntToString(QtsMusicStationDefineValue.GenreSortingType sortType) {
        String sortTypeString = "";
        // Only TITLE is mapped. Any other GenreSortingType value yields "".
        switch (sortType) {
            case TITLE:
                sortTypeString = "Title";
                break;
        }
        return sortTypeString;
    }

    /**
     * Transfer playlist sorting type int to string.
     *
     * @param sortType the sorting type
     * @return the playlist sorting type string
     * @see QtsMusicStationDefineValue.PlaylistSortingType
     */
    public static String transferPlaylistSortTypeIntToString(QtsMusicStationDefineValue.PlaylistSortingType sortType) {
        String sortTypeString = "";
        // Only TITLE is mapped. Any other PlaylistSortingType value yields "".
        switch (sortType) {
            case TITLE:
                sortTypeString = "Title";
                break;
        }
        return sortTypeString;
    }

    /**
     * Transfer sorting direction int to string.
     *
     * @param sortDirection the sorting direction
     * @return the sorting direction string
     * @see QtsMusicStationDefineValue.SortingDirection
     */
    public static String transferSortDirectionIntToString(QtsMusicStationDefineValue.SortingDirection sortDirection) {
        String sortDirectionString = "";
        // Directions are lowercase, unlike the sort keys. Any value besides ASC and DESC yields
        // "", and null throws at the switch.
        switch (sortDirection) {
            case ASC:
                sortDirectionString = "asc";
                break;
            case DESC:
                sortDirectionString = "desc";
                break;
        }
        return sortDirectionString;
    }

}
