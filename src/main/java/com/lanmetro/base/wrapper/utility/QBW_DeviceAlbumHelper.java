/*
 * Builds lists of device media albums and their items by querying the external image and video
 * collections of the Android MediaStore. Each public query method runs an image query and then a
 * video query, and hands each cursor to a detect helper that turns rows into QCL_DeviceAlbumItem
 * objects and closes the cursor. Album rows are merged by bucket id, so a folder holding both
 * photos and videos becomes one album whose count is the sum of both. The merged list is then
 * sorted: albums by name with Camera and Screenshots first, items by modified date with the newest
 * first.
 */
package com.lanmetro.base.wrapper.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.sdcard.QCL_FileUtils;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QBW_DeviceAlbumHelper {

	/**
	 * Returns one album item per bucket, with image buckets first and video-only buckets added
	 * afterwards, then sorted; any exception is printed and the albums gathered so far are
	 * returned.
	 */
	public static ArrayList<QCL_DeviceAlbumItem> getAlbumListFromDevice(Context context) {

		ArrayList<QCL_DeviceAlbumItem> albumsList = new ArrayList<QCL_DeviceAlbumItem>();

		Cursor cur = null;

		try {
			String[] img={
					Media._ID ,
					Media.BUCKET_ID ,
					Media.BUCKET_DISPLAY_NAME ,
					Media.DISPLAY_NAME,
					Media.DATE_TAKEN  ,
					Media.DATA,
					"count("+Media._ID+")"
			};
			// closes the WHERE clause early to group the rows by bucket
			String Selection= " 1=1) group by (bucket_id";
			// Each row carries the per-bucket item count in the projection's last column, which
			// detectAlbumInDevice reads by its fixed position 6.
			cur = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI
					, img, Selection, null, "");
			detectAlbumInDevice(cur,albumsList) ;

			String[] video={
					Video.Media._ID ,
					Video.Media.BUCKET_ID ,
					Video.Media.BUCKET_DISPLAY_NAME ,
					Video.Media.DISPLAY_NAME,
					Video.Media.DATE_TAKEN  ,
					Video.Media.DATA,
					"count("+Video.Media._ID+")"
			};
			Selection= " 1=1) group by (bucket_id";
			// The video query must run after the image query, so that a bucket already seen among
			// images only has its count increased here.
			cur = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI
					, video, Selection, null, "");
			detectAlbumInDevice(cur,albumsList);
			sortAlbum(albumsList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return	albumsList;
	}

	/**
	 * Filters both queries to one bucket, merges image and video rows into a single item through
	 * the shared bucket id, and returns the first list entry, or null when neither query produced
	 * a row.
	 */
	public static QCL_DeviceAlbumItem getDeviceAlbumByBucketId(Context context, String bucket_id) {
		ArrayList<QCL_DeviceAlbumItem> albumsList = new ArrayList<QCL_DeviceAlbumItem>();

		Cursor cur = null;

		try {
			String[] img = {
					Media._ID ,
					Media.BUCKET_ID ,
					Media.BUCKET_DISPLAY_NAME ,
					Media.DISPLAY_NAME,
					Media.DATE_TAKEN  ,
					Media.DATA,
					"count("+Media._ID+")"
			};

			String Selection = "bucket_id=?";

			cur = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI
					, img, Selection, new String[]{bucket_id}, "");
			detectAlbumInDevice(cur,albumsList);

			String[] video = {
					Video.Media._ID ,
					Video.Media.BUCKET_ID ,
					Video.Media.BUCKET_DISPLAY_NAME ,
					Video.Media.DISPLAY_NAME,
					Video.Media.DATE_TAKEN  ,
					Video.Media.DATA,
					"count("+Video.Media._ID+")"
			};

			Selection = "bucket_id=?";

			cur = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI
					, video, Selection, new String[]{bucket_id}, "");
			detectAlbumInDevice(cur, albumsList);
			sortAlbum(albumsList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cur != null) {
				cur.close();
			}
		}

		return albumsList.size() > 0 ? albumsList.get(0):null;
	}

	/**
	 * Lists every image and video in the bucket, tagging images with item type 1 and videos with
	 * 2, and returns them sorted newest first.
	 */
	public static ArrayList<QCL_DeviceAlbumItem> getPhotoListFromDevice(Context context, String bucketID){

		ArrayList<QCL_DeviceAlbumItem> photoList = new ArrayList<QCL_DeviceAlbumItem>();

		Cursor cursor_camera_image = null;
		try {
			String[] img = {
					Media._ID,			
					Media.DATA,			
					Media.DATE_MODIFIED,
					Media.BUCKET_DISPLAY_NAME,
					Media.MIME_TYPE,
					Media.HEIGHT,
					Media.WIDTH,
					Media.ORIENTATION
			};

			String[] video = {
					Video.Media._ID,
					Video.Media.DATA,
					Video.Media.DATE_MODIFIED,
					Video.Media.BUCKET_DISPLAY_NAME,
					Video.Media.MIME_TYPE,
					Video.Media.HEIGHT,
					Video.Media.WIDTH,
			};

			// The images bucket-id constant also serves the video query, because the video
			// selection is built from this same string.
			String Selection = Images.Media.BUCKET_ID + " = ?";

			// item type 1: photo
			cursor_camera_image = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI
					, img, Selection, new String[]{bucketID}, Media._ID);
			detectPhotoInDevice(cursor_camera_image,1,bucketID,photoList);

			// item type 2: video
			cursor_camera_image = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI
					, video, Selection, new String[]{bucketID}, Video.Media._ID);
			detectPhotoInDevice(cursor_camera_image,2,bucketID,photoList);
			sortPhotos(photoList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor_camera_image != null) {
				cursor_camera_image.close();
			}
		}
		return photoList;
	}

	/**
	 * Sorts in place by the date string, reversing QCL_HelperUtil.compareString so that a result
	 * of 1 for item1 against item2 becomes -1 and puts item1 first; null or empty lists are left
	 * alone.
	 */
	public static void sortPhotos(ArrayList<QCL_DeviceAlbumItem> photoList){
		if(photoList!=null && photoList.size()>0){
			Collections.sort(photoList, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					QCL_DeviceAlbumItem item1 = (QCL_DeviceAlbumItem)o1;
					QCL_DeviceAlbumItem item2 = (QCL_DeviceAlbumItem)o2;
					String n1 = item1.getDate();
					String n2 = item2.getDate();
					int compValue = -1;		
					compValue = QCL_HelperUtil.compareString(n1,n2);
					return compValue*-1;
				}
			});
		}
	}

	/**
	 * Appends one item per cursor row, reading columns by the image column names for both images
	 * and videos, and always closes the cursor; rows added before an exception stay in the list.
	 */
	public static void detectPhotoInDevice(Cursor cursor , int itemType, String bucketID, ArrayList<QCL_DeviceAlbumItem> photoList){
		try {
			if(cursor != null && cursor.moveToFirst()) {
				do{
					QCL_DeviceAlbumItem folderItem = new QCL_DeviceAlbumItem();
					int columnIndex			= cursor.getColumnIndex(Media.DATA);

					String thumbNailPath 	= cursor.getString(columnIndex);

					columnIndex 			= cursor.getColumnIndex(Media.DATE_MODIFIED);
					String date 			= cursor.getString(columnIndex);

					columnIndex 			= cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
					String albumName 		= cursor.getString(columnIndex);

					columnIndex 			= cursor.getColumnIndex(Media.MIME_TYPE);
					String mimeType 		= cursor.getString(columnIndex);

					columnIndex 			= cursor.getColumnIndex(Media.HEIGHT);
					String height 			= cursor.getString(columnIndex);

					columnIndex 			= cursor.getColumnIndex(Media.WIDTH);
					String width 			= cursor.getString(columnIndex);

					folderItem.setThumbnailPath(thumbNailPath);
					folderItem.setItemType(itemType);
					folderItem.setDate(date);
					folderItem.setBucketId(bucketID);
					folderItem.setAlbumName(albumName);
					folderItem.setMimeType(mimeType);
					folderItem.setHeight(height);
					folderItem.setWidth(width);

					// only photos carry an orientation column
					if(itemType == 1) {
						// An orientation of -1 leaves the item's orientation unset.
						columnIndex	= cursor.getColumnIndex(Media.ORIENTATION);
						int orientation = cursor.getInt(columnIndex);

						if (orientation != -1) {
							folderItem.setOrientation(orientation);
						}
					} 
					photoList.add(folderItem);
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Orders albums named exactly Camera first, then Screenshots, then the rest by
	 * QCL_HelperUtil.compareString; for example Download, Screenshots, Camera sorts to Camera,
	 * Screenshots, Download.
	 */
	public static void sortAlbum(ArrayList<QCL_DeviceAlbumItem> albumsList){
		if(albumsList!=null && albumsList.size()>0){
			Collections.sort(albumsList, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					QCL_DeviceAlbumItem item1 = (QCL_DeviceAlbumItem)o1;
					QCL_DeviceAlbumItem item2 = (QCL_DeviceAlbumItem)o2;
					String n1 = item1.getAlbumName();
					String n2 = item2.getAlbumName();
					int compValue = -1;

					if(n1.equals(n2)){
						compValue = 0;
					}else if(n1.equals("Camera") || n2.equals("Camera")){
						if(n1.equals("Camera"))
							compValue = -1;
						else
							compValue = 1;
					}else if(n1.equals("Screenshots") || n2.equals("Screenshots")){
						if(n1.equals("Screenshots"))
							compValue = -1;
						else
							compValue = 1;
					}else{	
						compValue = QCL_HelperUtil.compareString(item1.getAlbumName(), item2.getAlbumName());
					}
					return compValue;
				}
			});
		}
	}

	/**
	 * Reads rows from the cursor's current position onward, so a new cursor starts from its first
	 * row, and always closes the cursor when done.
	 */
	public static void detectAlbumInDevice(Cursor cur, ArrayList<QCL_DeviceAlbumItem> albumsList){
		try {
			if (cur != null) {
				while (cur.moveToNext()) {
					QCL_DeviceAlbumItem folderItem = new QCL_DeviceAlbumItem();
					int columnIndex = cur.getColumnIndex(Media.BUCKET_ID);
					folderItem.setBucketId(cur.getString(columnIndex));

					columnIndex = cur.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
					String bucket_display_name = cur.getString(columnIndex);
					folderItem.setAlbumName(bucket_display_name);

					columnIndex = cur.getColumnIndex(Media._ID);
					Long tmpId = cur.getLong(columnIndex);
					folderItem.setAlbumId(String.valueOf(tmpId));

					columnIndex = cur.getColumnIndex(Media.DISPLAY_NAME);
					String _display_name = cur.getString(columnIndex);

					columnIndex = cur.getColumnIndex(Media.DATA);
					String _data = cur.getString(columnIndex);
					// The prefix is the path with the bucket folder and file name removed; for
					// example /storage/emulated/0/DCIM/Camera/a.jpg with bucket Camera and name
					// a.jpg gives /storage/emulated/0/DCIM.
					String prefix = _data.replace("/"+bucket_display_name+"/"+_display_name , "");

					folderItem.setPrefix(prefix);

					folderItem.setThumbnailPath(_data);

					columnIndex = cur.getColumnIndex(Media.DATE_TAKEN);
					cur.getString(columnIndex);

					// column 6 is count(_id)
					int count = cur.getInt(6);

					folderItem.setCount(count);

					// A bucket already in the list keeps its first id, prefix and thumbnail, and
					// only its count grows; for example 12 images and 3 videos in one bucket give
					// a count of 15.
					int existAlbum = conflictAlbumIdx(folderItem.getBucketId(),albumsList);

					if(existAlbum == -1) {
						// item type 0: album
						folderItem.setItemType(0);
						albumsList.add(folderItem);
					} else {
						if(existAlbum < albumsList.size()) {
							int total = albumsList.get(existAlbum).getCount() + count;
							albumsList.get(existAlbum).setCount(total);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Linear scan that returns the index of the first item with the same bucket id, or -1 when
	 * there is no match; a null id also ends with -1, through the catch.
	 */
	public static int conflictAlbumIdx(String id, ArrayList<QCL_DeviceAlbumItem> albumsList){
		int conflict_idx = -1;
		try{
			for(int i=0; i<albumsList.size(); i++){		 
				if(id.equals(albumsList.get(i).getBucketId())){
					conflict_idx = i;
					break;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return conflict_idx;
	}

	/**
	 * Collects each item's prefix as computed in detectAlbumInDevice and delegates the
	 * common-prefix search to QCL_FileUtils.
	 */
	public static String findLongestCommonPrefix(ArrayList<QCL_DeviceAlbumItem> itemList) {
		ArrayList<String> stringPathList = new ArrayList<String>();
		for(QCL_DeviceAlbumItem t : itemList) {
			stringPathList.add(t.getPrefix());
		}
		return QCL_FileUtils.findLongestCommonPrefix(stringPathList);
	}
}
