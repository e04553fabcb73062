package com.zendavel.shareserverinfo.controller;

import android.content.Context;

import com.zendavel.shareserverinfo.ShareServerProfileCallback;

/** What ShareServerProfileController works with: the app's context and its callback. */
public class ShareServerProfileConfiguration {

	private final Context context;
	private final ShareServerProfileCallback callback;

	private ShareServerProfileConfiguration(Builder builder) {
		context = builder.context;
		callback = builder.callback;
	}

	public Context getContext() {
		return context;
	}

	public ShareServerProfileCallback getCallback() {
		return callback;
	}

	public static class Builder {
		private final Context context;
		private ShareServerProfileCallback callback = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCallback(ShareServerProfileCallback callback) {
			this.callback = callback;
			return this;
		}

		public ShareServerProfileConfiguration build() {
			return new ShareServerProfileConfiguration(this);
		}
	}
}
