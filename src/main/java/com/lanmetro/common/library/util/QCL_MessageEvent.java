package com.lanmetro.common.library.util;

import android.os.Message;

/** An event-bus event carrying one message (what happened in what, and its object). */
public class QCL_MessageEvent {

	public Message message = null;

	public QCL_MessageEvent() {
	}

	public QCL_MessageEvent(Message message) {
		this.message = message;
	}
}
