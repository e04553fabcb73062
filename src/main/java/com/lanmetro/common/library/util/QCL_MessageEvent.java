package com.lanmetro.common.library.util;

/** An event-bus message carrying one text. */
public class QCL_MessageEvent {

	public String message = "";

	public QCL_MessageEvent() {
	}

	public QCL_MessageEvent(String message) {
		this.message = message;
	}
}
