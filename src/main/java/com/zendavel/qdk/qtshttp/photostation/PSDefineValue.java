/*
 * Holds the string and integer constants used when building Photo Station requests and reading its
 * replies, plus Android StringDef annotations that let lint limit String parameters to fixed sets
 * of these constants. The values fall into groups: sort keys and orders, thumbnail quality and
 * mode, media types, query fragments for filters, default page anchors, status codes and video
 * resolutions. Several groups reuse the same literal ("photo", "video", "default", "0"), so code
 * comparing by value treats those constants as interchangeable.
 */
package com.zendavel.qdk.qtshttp.photostation;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Server Defined value,please de defined here without other mechanism to wrap
 * this is aim to let it be same with server.
 */
public class PSDefineValue {
    public static final String PHOTO_QUALITY_LARGE = "default";
    public static final String PHOTO_QUALITY_MEDIUM = "1";
    public static final String PHOTO_QUALITY_SMALL = "2";

    public static final String SOURCE_STATION = "PhotoStation";

    public static final String SORT_BY_TITLE = "name";
    public static final String SORT_BY_DATE_TAKEN = "time";
    public static final String SORT_BY_DATE_IMPORTED = "dbtime";
    public static final String SORT_BY_FILE_SIZE = "size";
    public static final String SORT_BY_RATING = "rating";
    public static final String SORT_BY_COLOR = "color";
    public static final String SORT_BY_TYPE = "type";
    public static final String TAG_TYPE_UNTAGGED = "//untagged";
    public static final String TAG_TYPE_ALL_TAGGED = "//tagged";
    public static final String ALBUM_ID_RECENTLY_TAKEN = "-3";
    public static final String ALBUM_ID_RECENTLY_IMPORTED = "-2";
    /**
     * TYPE_PHOTO, PS_DEFINE_PHOTO and PSRequestConfig.PS_MEDIA_TYPE_VALUE_PHOTO all equal "photo",
     * and the video counterparts all equal "video", so any of them matches the string switch in
     * formatThumbnailRequestString.
     */
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";
    public static final String START_MODE_GALLERY = "GALLERY";
    public static final String START_MODE_MANAGE = "MANAGE";
    public static final String HLS_CMD_STOP = "INTERRUPT_HLS";
    public static final String HLS_CMD_KEEP_ALIVE = "keep_HLS_alive";
    // Video Player
    public static final String PLAYER_STATUS_PLAY = "PLAY";
    public static final String PLAYER_STATUS_PAUSE = "PAUSE";
    public static final String PLAYER_STATUS_STOP = "STOP";

    public static final String PS_DEFINE_PHOTO = "photo";
    public static final String PS_DEFINE_VIDEO = "video";
    public static final String PS_DEFINE_FOLDER = "folder";
    /**
     * Booleans are sent as the strings "0" and "1"; formatVideoPlayString sends PS_TRUE as the
     * real-time transcode flag, giving "&rt=1".
     */
    public static final String PS_FALSE = "0";
    public static final String PS_TRUE = "1";
    //filter
    public static final String FILTER_BY_TITTLE = "&mt=";
    public static final String FILTER_BY_DESCRIPTION = "&md=";
    public static final String FILTER_BY_RATING = "&m=";
    public static final String FILTER_BY_TAG = "&k=";
    public static final String FILTER_BY_COLOR_LABEL = "&l=";
    public static final String FILTER_BY_MAKER = "&maker=";
    public static final String FILTER_BY_FILE_SIZE = "&fs=";
    public static final String FILTER_BY_TIME = "&r=";
    public static final String FILTER_BY_WIDTH = "&fw=";
    public static final String FILTER_BY_HEIGHT = "&fh=";
    public static final String FILTER_DELIMITER = ";";
    public static final String DEFAULT_PAGE_PRIVATE_COLLECTION = "#private";
    public static final String DEFAULT_PAGE_QSYNC = "#qsync";
    public static final String DEFAULT_PAGE_PHOTO = "#photo";
    public static final String DEFAULT_PAGE_ALBUM = "#album";
    public static final String DEFAULT_PAGE_FOLDER = "#folder";
    public static final String DEFAULT_PAGE_FOLDER_ROOT = "#folderRoot";
    public static final String DEFAULT_PAGE_FACE_ALBUM = "#face";
    public static final String DEFAULT_PAGE_RECENT_TAKEN = "#recentlyTaken";
    public static final String DEFAULT_PAGE_RECENT_IMPORT = "#recentlyImport";
    public static final String DEFAULT_PAGE_RECYCLE = "#recycle";
    public static final int DEFAULT_PHOTO_UPLOAD_RESOLUTION_LIMITATION = 400;

    public static final String DEFAULT = "default";
    /**
     * Status codes are compared as strings, not integers: success for both general and DMC replies
     * is "0", and a missing render device is "-4".
     */
    public static final String PS_STATUS_SUCCESS = "0";
    //dmc
    public static final String DMC_STATUS_SUCCESS = "0";
    public static final String DMC_STATUS_RENDER_DEVICE_NOT_FOUND = "-4";
    public static final String CLOUD_LINK_VALUE_NOT_INSTALL_OR_ENBALE = "#install";
    public static final String MODE_DOWNLOAD = "download";
    public static final String MODE_DISPLAY = "display";
    public static final String ACTION_GET_STATUS = "status";
    /**
     * These resolution labels are the PS_VideoQuality values; a chosen one is placed into the
     * query as-is, e.g. V720P becomes "&vt=720p" or "&res=720p" in formatVideoPlayString.
     */
    public static final String V240P = "240p";
    public static final String V360P = "360p";
    public static final String V480P = "480p";
    public static final String V720P = "720p";
    public static final String V1080P = "1080p";
    public static final String SORT_BY_MODIFY_TIME = "modify";
    public static final String SORT_ORDER_ASC = "ASC";
    public static final String SORT_ORDER_DESC = "DESC";


    /**
     * RetentionPolicy.SOURCE keeps these annotations for compile-time lint checks only; at run
     * time any String passes through. The sort set lists eight keys, including
     * SORT_BY_MODIFY_TIME.
     */
    @StringDef(
            value = {
                    SORT_BY_TITLE,
                    SORT_BY_DATE_TAKEN,
                    SORT_BY_DATE_IMPORTED,
                    SORT_BY_FILE_SIZE,
                    SORT_BY_RATING,
                    SORT_BY_COLOR,
                    SORT_BY_TYPE,
                    SORT_BY_MODIFY_TIME
            }

    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_SORT_TYPE {
    }

    /**
     * Only the upper-case literals "ASC" and "DESC" belong to this set.
     */
    @StringDef(
            value = {
                    SORT_ORDER_ASC,
                    SORT_ORDER_DESC
            }
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_SORT_ORDER {
    }


    /**
     * Lists DEFAULT instead of PHOTO_QUALITY_LARGE; both hold "default", so the large quality
     * value satisfies this annotation.
     */
    @StringDef(
            value = {
                    DEFAULT,
                    PHOTO_QUALITY_MEDIUM,
                    PHOTO_QUALITY_SMALL
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_ThumbQuality {
    }

    /**
     * Restricts the thumbnail mode to "display" or "download", which formatThumbnailRequestString
     * sends as "&m=".
     */
    @StringDef(
            value = {
                    MODE_DISPLAY,
                    MODE_DOWNLOAD
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_ThumbMode {
    }

    /**
     * Only photo and video are allowed; folder is not a thumbnail type here.
     */
    @StringDef(
            value = {
                    PS_DEFINE_PHOTO,
                    PS_DEFINE_VIDEO
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_ThumbType {
    }

    /**
     * The allowed video qualities are the five resolution labels from 240p to 1080p.
     */
    @StringDef(
            value = {
                    V240P,
                    V360P,
                    V480P,
                    V720P,
                    V1080P
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PS_VideoQuality {

    }
}
