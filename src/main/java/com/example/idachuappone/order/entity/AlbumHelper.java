/*
 * Reads device images from MediaStore and groups them into ImageBucket albums keyed by bucket id,
 * linking each ImageItem to its thumbnail path when one exists. init must run first to obtain the
 * ContentResolver. getImagesBucketList caches its result in bucketList and rebuilds it only when
 * called with refresh true.
 */
package com.example.idachuappone.order.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

/**
 * 读取手机相册(MediaStore)里的图片, 按相册分组
 */
public class AlbumHelper {
	/**
	 * Null until init; both queries dereference it.
	 */
	private ContentResolver cr;
	/**
	 * Cached result returned as the same list object on later calls without refresh.
	 */
	private List<ImageBucket> bucketList;

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * @param refresh 为 false 时已读过的直接返回
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (bucketList != null && !refresh) return bucketList;
		// 缩略图: 图片id -> 路径
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor c = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		while (c != null && c.moveToNext()) {
			thumbs.put(c.getString(0), c.getString(1));
		}
		if (c != null) c.close();
		// LinkedHashMap keeps buckets in first-seen order; because images arrive newest first, the
		// album holding the most recent image is listed first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		c = cr.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID, Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME },
				null, null, Media.DATE_ADDED + " desc");
		while (c != null && c.moveToNext()) {
			ImageBucket bucket = buckets.get(c.getString(2));
			if (bucket == null) {
				bucket = new ImageBucket();
				// A missing display name becomes an empty string.
				bucket.bucketName = c.getString(3) == null ? "" : c.getString(3);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(c.getString(2), bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = c.getString(0);
			item.imagePath = c.getString(1);
			// Images with no thumbnail entry keep a null thumbnailPath.
			item.thumbnailPath = thumbs.get(item.imageId);
			bucket.imageList.add(item);
			bucket.count++;
		}
		if (c != null) c.close();
		// Copies the buckets into a new list, replacing any earlier cached result.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		return bucketList;
	}
}
