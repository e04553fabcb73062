/*
 * Pairs one media entry with a play list title, both filled in through setters after the
 * no-argument constructor.
 */
package com.lanmetro.common.library.datastruct.multizone;

import com.lanmetro.common.library.datastruct.QCL_MediaEntry;

/** One item of a renderer's play list. */
public class QCL_PhotoPlayListItem {

	/**
	 * Null until setMediaEntry runs, so getMediaEntry can return null.
	 */
	private QCL_MediaEntry mediaEntry = null;
	private String playListTitle = "";

	public QCL_PhotoPlayListItem() {
	}


	public QCL_MediaEntry getMediaEntry() {
		return mediaEntry;
	}

	public void setMediaEntry(QCL_MediaEntry mediaEntry) {
		this.mediaEntry = mediaEntry;
	}

	public void setPlayListTitle(String playListTitle) {
		this.playListTitle = playListTitle;
	}

}
