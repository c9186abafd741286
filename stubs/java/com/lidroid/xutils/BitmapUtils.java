// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: loads images (http or a local path) off the main thread, with a disk cache, into views.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);
	// 每个 view 最后要显示的地址（只在主线程读写），列表复用 view 时丢掉旧图
	private static final Map<View, String> SHOWING = new WeakHashMap<View, String>();
	private final File cacheDir;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getPath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		cacheDir = new File(diskCachePath);
		cacheDir.mkdirs();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		SHOWING.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			if (callBack != null)
				callBack.onLoadFailed(container, uri, null);
			return;
		}
		Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			BitmapLoadFrom from = getBitmapFileFromDiskCache(uri) != null ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
			// Each display reads and decodes the file again at full size, whereas xUtils also
			// keeps decoded bitmaps in a memory cache and scales them down to the view's size.
			Bitmap bitmap = load(uri);
			main.post(() -> {
				if (!uri.equals(SHOWING.get(container)))
					return;
				if (callBack == null) {
					if (bitmap != null)
						((ImageView) container).setImageBitmap(bitmap);
				} else if (bitmap != null)
					callBack.onLoadCompleted(container, uri, bitmap, config, from);
				else
					callBack.onLoadFailed(container, uri, null);
			});
		});
	}

	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	private Bitmap load(String uri) {
		File file = uri.startsWith("http") ? cacheFile(uri) : new File(uri);
		try {
			if (!file.exists() && uri.startsWith("http")) {
				File tmp = File.createTempFile("img", ".tmp", cacheDir);
				try (InputStream in = new URL(uri).openStream()) {
					Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private File cacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
