/*
 * Image helpers. One builds an xUtils BitmapUtils with its disk cache in FileUtil's cache
 * directory. The other cuts a round avatar from the center square of a bitmap.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.lidroid.xutils.BitmapUtils;

public class BitmapUtilHelper {

	public static BitmapUtils createBitmapUtil(Context context) {
		return new BitmapUtils(context, FileUtil.getCacheDir());
	}

	// 取中间的正方形, 缩放为直径 2*radius 的圆形图片
	public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		// Example: a 300x200 image gives side 200 and an x offset of 50, so columns 50 to 249 are
		// kept.
		Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
		int diameter = radius * 2;
		Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader paints the scaled square, and drawing a circle of that radius at its center
		// leaves the corners transparent in the ARGB_8888 output.
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}
}
