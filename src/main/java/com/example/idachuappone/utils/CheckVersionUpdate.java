/*
 * Both checks split the server's version and the installed versionName on dots and compare them
 * one number at a time. The forced check looks at the first part only; the optional check looks at
 * every part.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.example.idachuappone.index.entity.Version;

/**
 * 比较本机版本(versionName, 如 3.2.0)与服务器的新版本:
 * 主版本号更高时必须更新, 其余更高时可选更新.
 */
public class CheckVersionUpdate {

	public String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	// 必须更新
	public boolean isYesUpdate(Context context, Version version) {
		// Example: server 4.0.0 against installed 3.2.0 gives 4 - 3 > 0, so the update is forced.
		// With 3.3.0 the first parts tie, so only isUpdate is true.
		return compare(version.getVersion(), getVersion(context), 1) > 0;
	}

	// 可选更新
	public boolean isUpdate(Context context, Version version) {
		return compare(version.getVersion(), getVersion(context), Integer.MAX_VALUE) > 0;
	}

	// 逐段比较前 parts 段版本号
	private int compare(String v1, String v2, int parts) {
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < parts && i < Math.max(a.length, b.length); i++) {
			// A missing part counts as 0, so 3.2 equals 3.2.0. A part that is not a number throws
			// NumberFormatException.
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}
}
