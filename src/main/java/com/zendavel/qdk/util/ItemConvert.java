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
        entry.setMediaType(item.getMediaType());
        entry.setFileName(item.getcFileName());
        entry.setTitle(item.getcPictureTitle());
        entry.setPath(item.getPrefix() + item.getcFileName());
        entry.setMime(item.getMime());
        entry.setFileSize(toLong(item.getiFileSize()));
        entry.setWidth((int) toLong(item.getiWidth()));
        entry.setHeight((int) toLong(item.getiHeight()));
        entry.setDuration(item.getDuration());
        entry.setDateTime(item.getDateTime());
        entry.setYearMonth(item.getYearMonth());
        entry.setRating((int) toLong(item.getRating()));
        entry.setColorLevel((int) toLong(item.getColorLevel()));
        entry.setKeywords(item.getKeywords());
        entry.setComment(item.getComment());
        return entry;
    }

    public static PhotoAlbumEntry convertAlbumToEntry(XMLAlbumItem item) {
        PhotoAlbumEntry entry = new PhotoAlbumEntry();
        entry.setPhotoAlbumId(item.getiPhotoAlbumId());
        entry.setAlbumTitle(item.getcAlbumTitle());
        entry.setAlbumType(item.getAlbumType());
        entry.setOwner(item.getOwner());
        entry.setCover(item.getCover());
        entry.setPhotoCount((int) toLong(item.getPhotoCount()));
        entry.setVideoCount((int) toLong(item.getVideoCount()));
        entry.setDateCreated(item.getDateCreated());
        entry.setDateModified(item.getDateModified());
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

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
