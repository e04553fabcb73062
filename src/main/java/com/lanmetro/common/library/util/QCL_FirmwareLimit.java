/*
 * Holds version thresholds as dotted three-part strings, grouped by the app or feature each
 * constant's name refers to. Nothing here compares them; the class only supplies shared values.
 * Each is public static final with a literal value, so it is a compile-time constant copied into
 * the code that reads it, and changing a value means recompiling those readers. Many share a
 * value; for instance every constant in the first group is "4.0.0".
 */
package com.lanmetro.common.library.util;

public class QCL_FirmwareLimit {
    //FW4.0
    static public final String LOGIN_TUTK_FW_LIMIT = "4.0.0";
    static public final String LOGIN_STATION_USE_SYSTEM_PORT_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QGET_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QPHOTO_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QMUSIC_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QMANAGER_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QMANAGER_GERERIC_FW_LIMIT = "4.0.0";
    static public final String LOGIN_QMANAGER_FUJITSU_FW_LIMIT = "4.0.0";

    //FW4.2
    static public final String LOGIN_QSYNC_FW_LIMIT = "4.2.0";

    /**
     * Marked deprecated, so the compiler warns at each use, but the value stays readable.
     */
    @Deprecated
    static public final String LOGIN_QPHOTO_WEBSOCKET_FW_LIMIT = "4.3.0";
    @Deprecated
    static public final String LOGIN_QPHOTO_WEBSOCKET_EX_FW_LIMIT = "4.3.3";

    /**
     * The digits in the name do not match the value; readers get "4.2.0".
     */
    static public final String LOGIN_QGET_2_2_0_FW_LIMIT = "4.2.0";


    static public final String LOGIN_QVIDEO_FW_LIMIT = "4.1.0";
    static public final String LOGIN_QFILE_FW_LIMIT = "3.6.1";
    static public final String LOGIN_QPHOTOLITE_FW_LIMIT = "3.8.0";
    static public final String LOGIN_QFILE_GENERIC_FW_LIMIT = "3.8.0";
    static public final String LOGIN_QFILE_FUJITSU_FW_LIMIT = "3.8.0";
    static public final String LOGIN_QFILE_ES_FW_LIMIT = "1.1.2";
    static public final String LOGIN_QFILE_PREMISSION = "3.8.0";
    static public final String LOGIN_QSYNC_STATION_LIMIT = "3.0.0";

    /**
     * These are strings, so a lexical compareTo would rank "4.10.0" below "4.2.2", while comparing
     * part by part as numbers gives the opposite order.
     */
    static public final String LOGIN_QMAIL_FW_LIMIT = "4.2.2";
    static public final String QMAIL_DRAFT_CONTENT_STATION_LIMIT = "1.0.2";
    static public final String QMAIL_INSTANT_BACKUP_SWITCH_LIMIT = "1.1.0";

    static public final String QMUSIC_RATING_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_SORTING_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_FREQUENTLY_PLAY_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_PUBLIC_PLAYLIST_MANAGER_CONTROL_LIMIT = "4.1.0";
    static public final String QMUSIC_FILE_OPERATION_DELETE_FILE_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_FILE_OPERATION_MOVE_TO_PUBLIC_AREA_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_FILE_OPERATION_MOVE_TO_PRIVATE_COLLECTION_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_FILE_OPERATION_CLEAR_TRASH_CAN_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_FILE_OPERATION_RECOVERY_FILE_SUPPORT_LIMIT = "4.0.0";
    static public final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_FLV_LIMIT = "3.8.0";
    static public final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_MP3_LIMIT = "4.1.2";
    static public final String QMUSIC_REALTIME_TRANSCODE_SUPPORT_WAV_LIMIT = "4.1.2";
    static public final String QMUSIC_AIRPLAY_DLNA_SUPPORT_LIMIT = "4.2.0";
    static public final String QMUSIC_BLUETOOTH_SUPPORT_LIMIT = "4.2.0";


    static public final String QVIDEO_RECENTLY_CHECK_FW_LIMIT_FW4_2 = "4.2.0";


    /**
     * The app threshold "2.3.1" sits one patch above the station threshold "2.3.0", so the two can
     * be checked separately.
     */
    static public final String QVIDEO_ADVANCED_SUBTITLE_STATION_LIMIT = "2.3.0";
    static public final String QVIDEO_ADVANCED_SUBTITLE_APP_LIMIT = "2.3.1";
    static public final String QVIDEO_DETAIL_CLASSIFICATION_ADD_KTV_STATION_LIMIT = "2.4.2";
    static public final String QVIDEO_KICK_OFF_RECENTLY_STATION_LIMIT = "5.0.0";
    static public final String QVIDEO_VIDEO_STATION_5_SUPPORT_STATION_LIMIT = "5.0.0";
    static public final String QVIDEO_VIDEO_STATION_5_SHARE_LINK_STATION_LIMIT = "5.0.0";
    static public final String QVIDEO_DEFAULT_UPLOAD_PATH_NO_SLASH_STATION_LIMIT = "5.0.0";
    static public final String QVIDEO_MULTIZONE_PLAY_WITH_JUMP_STATION_LIMIT = "2.5.2";

    static public final String VIDEO_STATION_HLS_SUPPORT_STATION_LIMIT = "5.2.0";

    static public final String SYSTEM_QSYNC_NEWVERSION_LIMIT = "4.3.0";
    static public final String SYSTEM_MULTI_ZONE_VERSION_LIMIT = "4.2.0";


    /**
     * QPHOTO_VERSION_CONTROL_FW4_2 and QPHOTO_DMC_SUPPORT both hold "4.2.0" but are separate
     * fields, so raising one leaves the other unchanged.
     */
    static public final String QPHOTO_VERSION_CONTROL = "4.0.0";
    static public final String QPHOTO_VERSION_CONTROL_FW4_1 = "4.1.0";
    static public final String QPHOTO_VERSION_CONTROL_FW4_2 = "4.2.0";
    static public final String QPHOTO_VERSION_CONTROL_FW5_4 = "5.4.0";
    static public final String QPHOTO_DMC_SUPPORT = "4.2.0";

    /**
     * VIDEO_REALTIME_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT ("4.1.1") and
     * VIDEO_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT ("4.0.2") have nearly the same name but different
     * values, so pick by the full name.
     */
    static public final String VIDEO_REALTIME_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT = "4.1.1";
    static public final String VIDEO_TRANSCODE_NORMAL_USER_SHARE_LINK_FW_LIMIT = "4.1.0";
    static public final String VIDEO_REALTIME_TRANSCODE_SUPPORT_SEEK_FW_LIMIT = "4.1.2";
    static public final String QPHOTO_VIEDO_REALTIME_TRANSCODING_SEEK_AND_SUBTITLE_SUPPORT_VERSION = "4.2.0";

    static public final String VIDEO_TRANSCODE_MULTI_RESOLUTION_FW_LIMIT = "4.0.2";
    static public final String VIDEO_TRANSCODE_MORE_MULTI_RESOLUTION_FW_LIMIT = "4.1.0";

    static public final String SHARE_LINK_MULTIPLE_FILE_SUPPORT_FW_LIMIT = "4.1.0";

    static public final String FILE_STATION_SEARCH_FW_LIMIT = "4.0.0";
    static public final String FILE_STATION_RENAME_FW_LIMIT = "4.3.0";


    static public final String FILE_STATION_SORT_NATURAL_SUPPORT_FW_LIMIT = "4.1.0";

    static public final String FILE_STATION_VIDEO_STREAMING_LIMIT = "3.8.0";
    static public final String FILE_STATION_SUPPORT360_FW_LIMIT = "4.3.4";


    //FW4.2
    static public final String SUPPORT_SELECT_VOLUME_INSTALL_STATION_FW_LIMIT = "4.2.1";

    static public final String SUPPORT_TRANSCODE_GET_STATUS_FW_LIMIT = "4.2.1";
}
