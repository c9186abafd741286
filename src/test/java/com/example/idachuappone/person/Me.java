package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.idachuappone.Screens;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;

import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps the Me tests share: logging in with the SMS code from the stand-in's log, the Me tab, started screens. */
class Me {
	/** The seeded member (silver card) of the stand-in's data. */
	static final String MEMBER = "13900139000";

	/**
	 * Gives "136" plus eight zero-padded random digits, so nextInt returning 42 gives
	 * "13600000042". Each call yields a fresh user, with a 1 in 10^8 chance of repeating a number.
	 */
	static String newPhone() {
		return "136" + String.format("%08d", new Random().nextInt(100000000));
	}

	static void login(String phone) {
		Screens.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	/** The app's main screen switched to its Me tab. */
	static ActivityController<MainTWo> tab() {
		ActivityController<MainTWo> main = Screens.main();
		main.get().findViewById(R.id.rbtn_person).performClick();
		await(() -> main.get().findViewById(R.id.rl_setting) != null);
		return main;
	}

	/** Starts the activity the app asked for last, which must be of class c. */
	static <T extends Activity> ActivityController<T> start(Class<T> c) {
		// Robolectric removes the intent from its queue, so each started screen can be taken only
		// once. With nothing queued, the next line throws a NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** Hands the result `from` finished with back to the activity that started it. */
	static void back(Activity from, Activity to) {
		// The intent `from` was started with identifies the request, so `to` receives the request
		// code it used.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
