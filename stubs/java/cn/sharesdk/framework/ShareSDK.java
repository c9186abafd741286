// Stand-in for ShareSDK (cn.sharesdk), not served by any registry: gives platforms that cannot share.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static int getSDKVersionCode() {
		return 0;
	}
}
