/*
 * Decodes images for the universal image loader through a chain of fallbacks: an optional media
 * store thumbnail, the normal decode, the media store thumbnail if it was not yet tried, a micro
 * video thumbnail, and then an embedded picture from the file's metadata. Each step runs only
 * while the bitmap is still null. Failures are logged rather than thrown, so null comes back when
 * every step fails. The media store lookups depend on the context that only the two-argument
 * constructor sets.
 */
package com.lanmetro.base.ui.widget.imageprocess;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Support show thumbnails of photos and videos.
 * 
 */
public class QBU_ThumbnailDecoderV2 extends BaseImageDecoder {
	/**
	 * Application context. It stays null with the one-argument constructor, and the media store
	 * step then fails inside its try and yields null.
	 */
	private Context context;

    public QBU_ThumbnailDecoderV2(boolean loggingEnabled) { 
    	super(loggingEnabled);
    }
    public QBU_ThumbnailDecoderV2(boolean loggingEnabled, Context context) { 
    	this(loggingEnabled);
    	this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {        
        Bitmap decodedBitmap = null;
        // Lets the fallback after a failed normal decode skip repeating a media store query that
        // already returned null.
        boolean alreadtTriedMediaStoreThumb = false;
        if (decodingInfo.getExtraForDownloader() instanceof QBU_ImageLoadExtraSetting) {
            QBU_ImageLoadExtraSetting setting = (QBU_ImageLoadExtraSetting)decodingInfo.getExtraForDownloader();
            if (setting.useMediaStoreThumbnail) {
                decodedBitmap = getBitmapFromMediaStore(decodingInfo);
                alreadtTriedMediaStoreThumb = true;
            }
        }
        
        if (decodedBitmap == null) {              
	        //OutOfMemoryError is caught as well, so the smaller fallbacks below can still be tried.
			try {
				decodedBitmap = super.decode(decodingInfo);
			} catch (SocketTimeoutException s) {            
				DebugLog.log(s);
			} catch (IOException e) {            
				DebugLog.log(e);        
			} catch (OutOfMemoryError o) {            
				DebugLog.log(o);
			}             
			//if big size fail, try mediastore thumbnail
			if (decodedBitmap == null && !alreadtTriedMediaStoreThumb) {                
				decodedBitmap = getBitmapFromMediaStore(decodingInfo);
			}
			
			String path = decodingInfo.getImageUri().replace("file://", "");			
			
			//still failed: try a small video thumbnail
			if (decodedBitmap == null) {
				decodedBitmap = getBitmapAssumeFailContentIsVideo(path);
			}
			
			//finally try an embedded picture, e.g. album art of audio files
			if (decodedBitmap == null) {
				decodedBitmap = getEmbeddedImageFromFile(path);
			}
        }
        return decodedBitmap;
    }
    
    private Bitmap getBitmapFromMediaStore(ImageDecodingInfo decodingInfo) {
        Bitmap decodedBitmap = null;
        long fileId = -1;
        int orientation = 0;        
        String path = decodingInfo.getImageUri();//"file://....."
		path = path.replace("file://", "");		
        
        // These defaults apply when no setting asks for the media store. The fallback call from
        // decode then queries the video table with the mini kind.
        int sourceType = QBU_ImageLoadExtraSetting.TypeVideo;
        int thumbSize = MediaStore.Images.Thumbnails.MINI_KIND;
        if (decodingInfo.getExtraForDownloader() instanceof QBU_ImageLoadExtraSetting) {
        	QBU_ImageLoadExtraSetting setting = (QBU_ImageLoadExtraSetting)decodingInfo.getExtraForDownloader();
        	if (setting.useMediaStoreThumbnail) {
	            sourceType = setting.sourceType;
	            switch (sourceType) {
		            case QBU_ImageLoadExtraSetting.TypePhoto: {		                
		                // Example: thumbSize 0 gives the mini kind, while 1 or any other value
		                // gives the micro kind.
		                thumbSize = setting.thumbSize == QBU_ImageLoadExtraSetting.ThumbSizeMini ? MediaStore.Images.Thumbnails.MINI_KIND:MediaStore.Images.Thumbnails.MICRO_KIND;
		                break;}
		            case QBU_ImageLoadExtraSetting.TypeVideo: {
		                thumbSize = setting.thumbSize == QBU_ImageLoadExtraSetting.ThumbSizeMini ? MediaStore.Video.Thumbnails.MINI_KIND:MediaStore.Video.Thumbnails.MICRO_KIND;
		                break;}
	            }
        	}
        }
        Cursor cursor = null;
        try {
			ContentResolver cr = context.getContentResolver();
        	Uri uri = null;
        	String selection = "";
        	// The path is bound as a query argument against the data column, so a row matches only
        	// by its exact file path.
        	String[] selectionArgs = {path};
        	String[] projection = null;
        	// A sourceType other than photo or video leaves uri and projection null.
        	switch (sourceType) {
        		case QBU_ImageLoadExtraSetting.TypePhoto:
        			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        			selection = MediaStore.Images.ImageColumns.DATA;
        			projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION};
        			break;
        		case QBU_ImageLoadExtraSetting.TypeVideo:
        			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        			selection = MediaStore.Video.VideoColumns.DATA;
        			projection = new String[]{MediaStore.Video.VideoColumns._ID};
        			break;                		
        	}	
        	
            cursor = cr.query(uri,//uri
            			              projection,//projection
            			              selection + "=?",//selection
            			              selectionArgs,//selectionArgs
            			              null);//sortOrder
            
            if (cursor != null && cursor.moveToFirst()) {                
                // Only the first matching row is used. The _ID column name is the same in the
                // image and video tables.
                fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // The video projection has no orientation column, so the index is -1 and
                // orientation stays 0.
                int orientationIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                if (orientationIdx != -1) {
                    orientation = cursor.getInt(orientationIdx);
                }                
            }

            // fileId stays -1 when no row matched, which skips the thumbnail request.
            if(fileId > -1) {
                switch(sourceType){
                    case QBU_ImageLoadExtraSetting.TypePhoto:
                        decodedBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
						                               fileId, 
						                               thumbSize, 
						                               null);
                        break;
                    case QBU_ImageLoadExtraSetting.TypeVideo:
                        decodedBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
						                           fileId, 
						                           thumbSize, 
						                           null);
                        break;                
                }
            }
            
            // Example: an orientation of 90 turns a 512x384 thumbnail into 384x512, with filtering
            // on.
            if (orientation != 0) {//only for photo has orientation
		        Matrix matrix = new Matrix();
		        matrix.postRotate(orientation);
		        decodedBitmap = Bitmap.createBitmap(decodedBitmap, 
                            0, 0, 
                            decodedBitmap.getWidth(), 
                            decodedBitmap.getHeight(), 
                            matrix, 
                            true);
            }            
        } catch (Exception ex) {
        	DebugLog.log(ex);
        	// Any failure, including one during rotation after a thumbnail was fetched, discards
        	// the result so the caller moves on to the next fallback.
        	decodedBitmap = null;
        } finally {
            // Closing here covers every path, including a query that threw.
            if (cursor != null) {
                cursor.close();
            }
        }
		return decodedBitmap;
    }
    
    private Bitmap getBitmapAssumeFailContentIsVideo(String path) {
        Bitmap decodedBitmap = null;
        if (decodedBitmap == null){
            try {
                // The micro kind keeps this late fallback small. Any exception is logged, and null
                // is returned so the embedded picture step still runs.
                decodedBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
            } catch (Exception e) {                
                DebugLog.log(e);
            }
        }
        return decodedBitmap;
    }
    
    private Bitmap getEmbeddedImageFromFile(String path) {
        Bitmap decodedBitmap = null;

        MediaMetadataRetriever mmr = null;
        try {
            // The path is turned back into a file URI because this setDataSource overload takes a
            // context and a URI.
            Uri uri = Uri.fromFile(new File(path));
            mmr = new MediaMetadataRetriever();
            BitmapFactory.Options bfo=new BitmapFactory.Options();
            mmr.setDataSource(context, uri);
            byte[] rawArt;
            // Only a file that carries an embedded picture, such as album art, produces a bitmap.
            // It is decoded with default options.
            if ((rawArt = mmr.getEmbeddedPicture()) != null)
                decodedBitmap =BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length, bfo);
        } catch (IllegalArgumentException e) {
            DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // The retriever is released even when setDataSource or decoding throws. A failure in
            // release is logged, not propagated.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }
        return decodedBitmap;
    }    
}
