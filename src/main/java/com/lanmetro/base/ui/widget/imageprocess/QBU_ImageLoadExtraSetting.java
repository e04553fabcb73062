/*
 * Immutable options passed to the image loader as the downloader extra. The thumbnail decoder
 * reads them to choose whether to query the media store first, for a photo or a video, and at
 * which thumbnail size. Instances come only from the nested builder.
 */
package com.lanmetro.base.ui.widget.imageprocess;

public class QBU_ImageLoadExtraSetting {
	public static final int ThumbSizeMini = 0;
	public static final int ThumbSizeMicro = 1;
	
	public static final int TypePhoto = 0;
	public static final int TypeVideo = 1;	
	
	public final boolean useMediaStoreThumbnail;//Try the media store thumbnail first.
	public final int sourceType;
	/**
	 * The decoder compares this only with ThumbSizeMini, so any other value selects the micro
	 * kind.
	 */
	public final int thumbSize;

	private QBU_ImageLoadExtraSetting( boolean useMediaStoreThumbnail, int imageType, int thumbSize) {		
		this.useMediaStoreThumbnail = useMediaStoreThumbnail;
		this.sourceType = imageType;
		this.thumbSize = thumbSize;
	}

	public static final class Builder {
		private boolean useMediaStoreThumbnail = false;
		private int sourceType = TypePhoto;
		/**
		 * Zero equals ThumbSizeMini, so an unset builder asks for the mini size of a photo,
		 * without the media store.
		 */
		private int thumbSize = 0;

		public Builder useMediaStoreThumbFirst(boolean use) { //Try the media store thumbnail before decoding the image itself
			useMediaStoreThumbnail = use;
			return this;
		}
		
		public Builder withSourceType(int sourceType) {
			this.sourceType = sourceType;
			return this;
		}
		
		public Builder withSThumbSize(int thumbSize) {
			this.thumbSize = thumbSize;
			return this;
		}
		
		public QBU_ImageLoadExtraSetting build() {
			return new QBU_ImageLoadExtraSetting(useMediaStoreThumbnail, sourceType, thumbSize);
		}
	}
}
