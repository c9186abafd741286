/*
 * Helpers that make the app's folders on external storage, measure and empty folder trees, format
 * byte counts for display and read a stream into a UTF-8 string.
 */
package com.example.idachuappone.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

	// 图片缓存目录
	public static String getCacheDir() {
		return getDir("idachu/cache");
	}

	// 上传图片的临时目录
	public static String getUserHeadIcDir() {
		return getDir("idachu/head");
	}

	private static String getDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// The result of mkdirs is not checked; the path is returned whether or not the folder now
		// exists.
		dir.mkdirs();
		return dir.getPath();
	}

	public static boolean SDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 文件或目录大小(字节)
	public static long getFileSize(String path) {
		File file = new File(path);
		// Anything that is not a directory returns its own length, so a missing path counts as 0
		// bytes; directories add up their children recursively.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += getFileSize(files[i].getPath());
		}
		return size;
	}

	// 删除目录下的所有文件
	public static void delAllFile(String path) {
		// Empties the tree but keeps the folder at path itself; each subfolder is emptied before
		// its own delete call.
		File[] files = new File(path).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				delAllFile(files[i].getPath());
			}
			files[i].delete();
		}
	}

	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// The limits are powers of 1024, e.g. 1023 gives "1023B" and 1536 gives "1.50K".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}

	public static String getString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// Reads in 4 KB chunks until the end of the stream; the stream is closed in every
			// case, and a read error returns an empty string instead of the text read so far.
			for (int len; (len = is.read(buf)) != -1;) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
