/*
 * Keeps the shared list of chosen photo paths and loads a photo scaled down by powers of two, so
 * that neither side is more than 1000 pixels.
 */
package com.example.idachuappone.order.entity;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 点评时选中的照片
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();	//选中照片的路径

	/**
	 * 读入缩小后的照片, 宽高都不超过 1000 像素
	 */
	public static Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit, e.g. 3000x2000 tries 1, then 2 (1500 is
		// still too wide), then stops at 4 (750x500).
		while ((options.outWidth / options.inSampleSize) > 1000 || (options.outHeight / options.inSampleSize) > 1000) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
