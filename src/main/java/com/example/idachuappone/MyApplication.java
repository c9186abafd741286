/*
 * Process-wide state: a static chosen address, the last located coordinates, and a helper that
 * reports a named event through MobclickAgent.
 */
package com.example.idachuappone;

import android.app.Application;

import com.example.idachuappone.person.entity.Addresses;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

	// 地址列表中选中的地址, 回到厨师页时使用
	public static Addresses changeaddress;

	// 最近定位的坐标 "经度,纬度"
	public String ll;

	// 页面点击统计
	public void pvAndUvCount(String event) {
		MobclickAgent.onEvent(this, event);
	}
}
