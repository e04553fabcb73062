/*
 * Plain holder for one device album or photo, filled through setters and read through getters. No
 * field depends on another: count, dimensions and type are stored exactly as given and never
 * checked against each other.
 */
package com.lanmetro.common.library.database.data;

/**
 * A photo album of the device (a media bucket) or one photo in it: its bucket, name, count, the
 * picture that stands for it, and the photo's date, size, type and orientation.
 */
public class QCL_DeviceAlbumItem {

	/**
	 * Text fields start empty and counts start at 0, so a getter returns "" or 0 until its setter
	 * runs. A setter stores its argument as given, null included.
	 */
	private String albumId = "";
	private String albumName = "";
	private String bucketId = "";
	private int count = 0;
	private String date = "";
	/**
	 * Height and width are kept as text, so a caller must parse them before using them as numbers.
	 */
	private String height = "";
	private String width = "";
	private int itemType = 0;
	private String mimeType = "";
	private int orientation = 0;
	private String prefix = "";
	private String thumbnailPath = "";

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Nothing keeps count in step with the photos in the bucket, so the caller must set it from
	 * its own query.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}
