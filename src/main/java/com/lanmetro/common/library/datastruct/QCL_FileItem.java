/*
 * Holds the name, path, time, folder flag, type, size and media tags of one entry of a NAS folder
 * listing. It is filled once through a constructor and has no setters. Getters exist only for
 * name, path, time, folder flag, type and size.
 */
package com.lanmetro.common.library.datastruct;

/**
 * One file or folder of a NAS folder listing, with its media tags where the NAS gives them.
 */
public class QCL_FileItem {
    private String name = "";
    private String extention = "";
    private String image = "";
    private String path = "";
    private String originalPath = "";
    private String time = "";
    private boolean isFolder = false;
    private String type = "";
    private String album = "";
    private String artist = "";
    private String title = "";
    private String trackNumber = "";
    private String size = "";
    /**
     * Stays null when the twelve-argument constructor is used, and size then stays "", because
     * only the longer constructor assigns these two.
     */
    private String extraInfo = null;

    public QCL_FileItem(String name, String extention, String image, String path, String originalPath, String time,
                        boolean isFolder, String type, String album, String artist, String title, String trackNumber) {
        this.name = name;
        this.extention = extention;
        this.image = image;
        this.path = path;
        this.originalPath = originalPath;
        this.time = time;
        this.isFolder = isFolder;
        this.type = type;
        this.album = album;
        this.artist = artist;
        this.title = title;
        this.trackNumber = trackNumber;
    }

    public QCL_FileItem(String name, String extention, String image, String path, String originalPath, String time,
                        boolean isFolder, String type, String album, String artist, String title, String trackNumber,
                        String size, String extraInfo) {
        // Sets the twelve shared fields through the shorter constructor first and then adds size
        // and extraInfo, so both constructors fill the shared fields the same way.
        this(name, extention, image, path, originalPath, time, isFolder, type, album, artist, title, trackNumber);
        this.size = size;
        this.extraInfo = extraInfo;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }
}
