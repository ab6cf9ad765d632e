/*
 * Reads the images in external media storage, groups them by folder and caches the groups until a
 * refresh is asked for; it also decodes down-sampled thumbnails. init must run with a Context
 * before the first getImagesBucketList call, because the query uses the resolver it stores. The
 * single instance keeps the folder map between calls.
 */
package com.renrivex.vpin.base.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：读取媒体库中的图片，按文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Keyed by bucket id. With the newest-first query, insertion order puts the folders in the
	 * order their newest image appears.
	 */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 图片文件夹列表，refresh 为 true 时重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a fresh list, but the bucket objects inside it are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// On a null cursor the map stays empty and the built flag stays false, so the next call
		// queries again.
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			String bucketId = cur.getString(2);
			ImageBucket bucket = bucketList.get(bucketId);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cur.getString(3);
				bucket.imageList = new ArrayList<ImageItem>();
				bucketList.put(bucketId, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(1);
			bucket.imageList.add(item);
			bucket.count++;
		}
		cur.close();
		hasBuildImagesBucketList = true;
	}

	/**
	 * 按边长 size 缩小解码本地图片，用作缩略图；失败返回 null
	 */
	public static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles the sample size while both sides would still reach size. Example: 1000x800 with
		// size 120 stops at scale 4, since 1000/8=125 but 800/8=100 is under 120, giving about
		// 250x200.
		while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
