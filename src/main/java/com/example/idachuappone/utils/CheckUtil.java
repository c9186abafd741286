/*
 * Static checks: whether the active network is connected, and regex tests for a phone number and
 * for a digit string.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckUtil {

	// 是否有可用网络
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 大陆手机号: 11位, 1[3-9]开头
	public static boolean isCellphone(String phone) {
		// matches needs the whole string to fit, so spaces or a +86 prefix fail; a null phone
		// throws.
		return phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isNumeric(String str) {
		// An empty string fails, because \d+ needs at least one digit.
		return str.matches("\\d+");
	}
}
