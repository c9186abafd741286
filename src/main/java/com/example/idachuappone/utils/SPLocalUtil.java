/*
 * Keeps records that are not tied to the logged-in user in a SharedPreferences file separate from
 * PrefUtil's, so the user's data can be cleared without touching them. Each getInstance call opens
 * a new wrapper over the same file.
 */
package com.example.idachuappone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地记录(与登录用户无关).
 */
public class SPLocalUtil {

	private SharedPreferences sp;

	private SPLocalUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("idachu_local", Context.MODE_PRIVATE);
	}

	public static SPLocalUtil getInstance(Context context) {
		return new SPLocalUtil(context);
	}

	// 5: 给过五星好评, 待邀请去应用市场评价; 6: 已邀请
	public int getShowDetailShopComment() {
		// Returns 0 before anything has been written.
		return sp.getInt("showDetailShopComment", 0);
	}

	public void setShowDetailShopComment(int value) {
		sp.edit().putInt("showDetailShopComment", value).commit();
	}
}
