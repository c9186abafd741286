// Stand-in for ShareSDK (cn.sharesdk), not served by any registry: a share platform; sharing tells the listener, on the main thread, that it could not share.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, ACTION_SHARE,
				new UnsupportedOperationException(name + ": sharing is not available")));
	}

	// Nothing is shared, so the parameters are not kept.
	public static class ShareParams {
		public void setTitle(String title) {}
		public void setTitleUrl(String titleUrl) {}
		public void setText(String text) {}
		public void setImageUrl(String imageUrl) {}
		public void setImageData(Bitmap imageData) {}
		public void setUrl(String url) {}
		public void setSite(String site) {}
		public void setSiteUrl(String siteUrl) {}
		public void setShareType(int shareType) {}
	}
}
