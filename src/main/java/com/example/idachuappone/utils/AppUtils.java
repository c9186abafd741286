/*
 * Reads the app's own package data through PackageManager: its versionCode, or a string meta-data
 * value from the manifest's application element.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

	// 当前版本号(versionCode)
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for an unknown version when the package lookup fails.
			return 0;
		}
	}

	// 清单中 application 的 meta-data, 如渠道 UMENG_CHANNEL
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Gives null when the manifest has no meta-data, when the key is absent, or when its
			// value is not stored as a string.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
