package com.example.idachuappone.cook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.idachuappone.Screens;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.AppShareData;

import java.util.Random;

import org.robolectric.Robolectric;

/** Shared steps of the cook tests: the location, and a new user with addresses logged in through LoginActivity. */
class Session {
	/**
	 * Puts the app's city and the location fix back to Beijing. System properties are JVM-wide, so
	 * a fix left by one test would otherwise be seen by the next.
	 */
	static void reset() {
		AppShareData.city_id = 1;
		AppShareData.cityName = "北京";
		System.setProperty("baidu.location.lat", "39.92");
		System.setProperty("baidu.location.lng", "116.46");
		System.setProperty("baidu.location.city", "北京市");
	}

	/** Community, longitude, latitude: near both Beijing cooks (王建国, 李秀英), and near 李秀英 only. */
	static final String[] WANGJING = {"望京花园", "116.46", "39.92"}, XIANGSHAN = {"香山小区", "116.2", "39.96"};

	/** A new user with these addresses (the last one default), logged in: LoginActivity stores the default. */
	static String loginWithAddress(String[]... addresses) throws Exception {
		// The "%08d" format keeps leading zeros, so 4217 becomes 13700004217. A random number
		// gives each run a fresh user with no addresses yet.
		String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
		Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
		for (String[] a : addresses) {
			Screens.post("/api/user/address/add", "name", "张三", "phone", phone, "area", "朝阳区", "community", a[0],
					"door_number", "1号楼101", "lng", a[1], "lat", a[2]);
		}
		// Logging in a second time, after the addresses exist, is what lets LoginActivity store
		// the default one.
		Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
		return phone;
	}

	/** Hands the result `to` finished with back to `from`, which started it for a result. */
	static void back(Activity from, Activity to) {
		// Delivers the result to `from` as its onActivityResult, with the intent that started
		// `to`.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}
}
