package com.example.idachuappone.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.example.idachuappone.Screens;
import com.example.idachuappone.utils.AppShareData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the home tests: fresh app-wide state, closing the screens a test opened. */
class Home {
	/**
	 * These static fields keep their values between tests. Each test expects the first-run values,
	 * with the city list still to be refreshed.
	 */
	static void reset() {
		AppShareData.isRefreshCityIndex = true;
		AppShareData.cityName = "北京";
		AppShareData.city_id = 1;
		AppShareData.cityIndex = 0;
	}

	/** The device's location fix, as the Baidu location stand-in reads it. */
	static void locate(String city, String lat, String lng) {
		System.setProperty("baidu.location.lat", lat);
		System.setProperty("baidu.location.lng", lng);
		System.setProperty("baidu.location.city", city);
	}

	/** Lets the answers still on their way arrive, then closes the screens. */
	static void close(ActivityController<?>... controllers) {
		// Settles first so that late answers arrive while the screens are still alive.
		Screens.settle(1000);
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.location.city");
		// A null controller is skipped, since a test may not have opened a second screen.
		for (ActivityController<?> c : controllers) {
			if (c != null) c.pause().stop().destroy();
		}
	}

	/** The next activity the app asked for, its class found by the manifest as Android does for a uri action. */
	static Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent that only names an action and uri has no component. If nothing in the manifest
		// matches it, `info` is null and this throws.
		if (intent != null && intent.getComponent() == null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return intent;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			// An unchecked cast: the caller's T must match the activity the intent names.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static <T extends Activity> T next() {
		return start(nextIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
