/*
 * Holds the id, title, media type, file path, MIME type and duration of one media item as strings.
 * Each is set one by one after the empty constructor and starts as "", so a getter returns null
 * only after its setter was given null.
 */
package com.lanmetro.common.library.datastruct;


/** One photo, video or song of a NAS media library (an item of a play list). */
public class QCL_MediaEntry {

	private String id = "";
	private String title = "";
	private String mediaType = "";
	private String filePath = "";
	private String mimeType = "";
	private String duration = "";

	public QCL_MediaEntry() {
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

}
