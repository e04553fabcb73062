package com.lanmetro.common.library.datastruct;


/** A file or folder on a NAS as a file list shows it: name, extension, icon, path, time, kind, size and (for music) its tags. */
public class QCL_FileItem {

	private String name = "";
	private String extention = "";
	private String image = "";
	private String path = "";
	private String originalPath = "";
	private String time = "";
	private boolean subfolder = false;
	private String type = "";
	private String album = "";
	private String artist = "";
	private String title = "";
	private String trackNumber = "";
	private String size = "";
	private Object extraData = null;

	public QCL_FileItem() {
	}

	public QCL_FileItem(String name, String extention, String image, String path, String originalPath, String time,
			boolean subfolder, String type, String album, String artist, String title, String trackNumber) {
		this(name, extention, image, path, originalPath, time, subfolder, type, album, artist, title, trackNumber, "", null);
	}

	public QCL_FileItem(String name, String extention, String image, String path, String originalPath, String time,
			boolean subfolder, String type, String album, String artist, String title, String trackNumber,
			String size, Object extraData) {
		this.name = name;
		this.extention = extention;
		this.image = image;
		this.path = path;
		this.originalPath = originalPath;
		this.time = time;
		this.subfolder = subfolder;
		this.type = type;
		this.album = album;
		this.artist = artist;
		this.title = title;
		this.trackNumber = trackNumber;
		this.size = size;
		this.extraData = extraData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtention() {
		return extention;
	}

	public void setExtention(String extention) {
		this.extention = extention;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSubfolder() {
		return subfolder;
	}

	public void setSubfolder(boolean subfolder) {
		this.subfolder = subfolder;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTrackNumber() {
		return trackNumber;
	}

	public void setTrackNumber(String trackNumber) {
		this.trackNumber = trackNumber;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

}
