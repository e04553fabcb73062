/*
 * Converts the photo API's text-valued listing items into the entry types callers use, one static
 * method per item kind. Identifiers, titles and dates are copied as text, counts go through
 * toLong, and flags are compared against "1".
 */
package com.zendavel.qdk.util;

import com.zendavel.qdk.qtshttp.photostation.PhotoAlbumEntry;
import com.zendavel.qdk.qtshttp.photostation.PhotoTimelineEntry;
import com.zendavel.qdk.qtshttpapi.photostation.XMLAlbumItem;
import com.zendavel.qdk.qtshttpapi.photostation.XMLFileItem;
import com.zendavel.qdk.qtshttpapi.photostation.XMLTimelineItem;
import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

/**
 * Turns the photo API's listing items (every value as text) into the entries callers use.
 * A value that is missing or not a number reads as 0.
 */
public class ItemConvert {
    public static QCL_MediaEntry convertDataToEntry(XMLFileItem item) {
        QCL_MediaEntry entry = new QCL_MediaEntry();
        entry.setId(item.getId());
        entry.setTitle(item.getcPictureTitle());
        entry.setMediaType(item.getMediaType());
        // Prefix and name are joined with no separator, so the prefix must carry its own trailing
        // one.
        entry.setFilePath(item.getPrefix() + item.getcFileName());
        entry.setMimeType(item.getMime());
        entry.setDuration(item.getDuration());
        return entry;
    }

    public static PhotoAlbumEntry convertAlbumToEntry(XMLAlbumItem item) {
        PhotoAlbumEntry entry = new PhotoAlbumEntry();
        entry.setPhotoAlbumId(item.getiPhotoAlbumId());
        entry.setAlbumTitle(item.getcAlbumTitle());
        entry.setAlbumType(item.getAlbumType());
        entry.setOwner(item.getOwner());
        entry.setCover(item.getCover());
        // The (int) cast keeps the low 32 bits of the parsed long, so only counts within int range
        // come through unchanged.
        entry.setPhotoCount((int) toLong(item.getPhotoCount()));
        entry.setVideoCount((int) toLong(item.getVideoCount()));
        entry.setDateCreated(item.getDateCreated());
        entry.setDateModified(item.getDateModified());
        // "1".equals is false for null, "", "0" and "true", so only an exact "1" marks the album
        // shared or opened.
        entry.setIsShared("1".equals(item.getShared()));
        entry.setIsOpened("1".equals(item.getOpened()));
        return entry;
    }

    public static PhotoTimelineEntry convertTimelineToEntry(XMLTimelineItem item) {
        PhotoTimelineEntry entry = new PhotoTimelineEntry();
        entry.setYearMonth(item.getYearMonth());
        entry.setCount((int) toLong(item.getCount()));
        return entry;
    }

    /**
     * Trims, then parses: " 42 " gives 42. "4.5", "abc" and "" throw NumberFormatException and
     * null throws NullPointerException; both are caught below and give 0.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
