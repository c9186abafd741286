package com.example.idachuappone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.idachuappone.index.dao.impl.WelcomeDaoImpl;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helpers: runs the main looper while the stand-in server answers, starts the activities the app starts, logs in
 * with the SMS code from the server's log and calls the server through the app's NetUtil.
 */
public class Screens {

	private static final String HOST = "http://www.homecook.example";

	/** Idles the main looper until the condition holds (the app's HTTP answers arrive from other threads). */
	public static void await(BooleanSupplier condition) {
		// Fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before checking, so answers already posted to the main thread count. Then it
			// sleeps 50 ms to let other threads deliver.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/**
	 * The main screen as a fresh start of the app shows it (which loads /api/welcome for the city), once that answer
	 * has arrived: answered for a logged-out user but arriving after a login, it would log the user out again.
	 */
	public static ActivityController<MainTWo> main() {
		// Set before setup() so the screen is created with it.
		AppShareData.isRefreshCityIndex = true;
		ActivityController<MainTWo> main = Robolectric.buildActivity(MainTWo.class).setup();
		// The stored maindata shows that the welcome answer has been handled.
		await(() -> new WelcomeDaoImpl(RuntimeEnvironment.getApplication()).selectByName("maindata") != null);
		return main;
	}

	/** Idles the main looper for a while, for answers that change nothing a test can wait on. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Unlike await, this never ends early and never fails.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Starts the next activity the app asked for, or returns null. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		// Takes the intent off the queue, so each started activity is built only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) return null;
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Taps v as the user does, again each second while the screen still loads what the tap needs, until it starts a
	 * screen of class c; starts that. Screens asked for meanwhile by other timers (the splash's) are passed over.
	 */
	public static <T extends Activity> T tapUntilStarted(View v, Class<T> c) {
		int[] waited = {0};
		Intent[] found = {null};
		await(() -> {
			// Taps on the first round, then every 20th. With 50 ms sleeps that is about once a
			// second.
			if (waited[0]++ % 20 == 0) v.performClick();
			// Drains every queued start, and intents for other classes are dropped. Once a match
			// is found, the rest stay queued.
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				if (c.getName().equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return Robolectric.buildActivity(c, found[0]).setup().get();
	}

	/**
	 * Taps v as the user does: scrolls it into view, then touches the middle of the part of it that the screen shows,
	 * which only a shown view of some size, not covered by its parent's edges, has. A TextView without text, or a view
	 * under 10 px high, is not one a user finds.
	 */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		// immediate=true scrolls without animation. The idles let the new layout settle before
		// positions are read.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		// getGlobalVisibleRect returns false when no part of v is on screen.
		if (!v.isShown() || !v.isEnabled() || !v.getGlobalVisibleRect(shown)) throw new AssertionError("can't be tapped: " + v);
		// An empty EditText is still a field a user taps, so it is not counted as blank.
		boolean blank = v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() == 0;
		if (blank || shown.height() < 10) throw new AssertionError("blank or too small to be seen: " + v);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the shown views hold, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// INVISIBLE and GONE both hide the whole subtree.
		if (v.getVisibility() != View.VISIBLE) return out;
		// Depth first: a view's own text comes before its children's.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The stand-in server's log, where it prints the SMS codes. */
	public static List<String> log() {
		try {
			return Files.readAllLines(Paths.get("target/server/server.log"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The code the server sent to phone after the log had `seen` lines, or null. */
	public static String sms(String phone, int seen) {
		List<String> log = log();
		// min guards against a log shorter than seen. Only lines written since then are searched.
		// A line reads SMS, phone, code, so the third word is the code.
		for (String line : log.subList(Math.min(seen, log.size()), log.size())) {
			if (line.startsWith("SMS " + phone + " ")) return line.split(" ")[2];
		}
		return null;
	}

	/** Logs in on the login screen as the user does: phone, request the code, the code from the log, login. */
	public static void login(Activity login, String phone) {
		((EditText) login.findViewById(R.id.edit_inputphone)).setText(phone);
		// Counted before the request so an older code for the same phone is not reused.
		int seen = log().size();
		login.findViewById(R.id.btn_getsmscode).performClick();
		String[] code = new String[1];
		await(() -> (code[0] = sms(phone, seen)) != null);
		((EditText) login.findViewById(R.id.edit_inputSmsCode)).setText(code[0]);
		login.findViewById(R.id.btn_next).performClick();
		// Done once the login screen finishes itself.
		await(login::isFinishing);
	}

	/** The `data` of a POST to the stand-in server through NetUtil (with the user's cookie), which must succeed. */
	public static Object post(String path, String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		// Key and value pairs in order. An odd count throws.
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		String[] out = new String[1];
		NetUtil.post(RuntimeEnvironment.getApplication(), HOST + path, map, callBack(out));
		return data(out);
	}

	/** The `data` of a GET through NetUtil, which must succeed. */
	public static Object get(String path) {
		String[] out = new String[1];
		NetUtil.get(RuntimeEnvironment.getApplication(), HOST + path, 100, callBack(out));
		return data(out);
	}

	private static Object data(String[] out) {
		await(() -> out[0] != null);
		try {
			JSONObject answer = new JSONObject(NetUtil.unescapeUnicode(out[0]));
			// Any code other than 10000 fails with the whole answer.
			if (answer.getInt("code") != 10000) throw new AssertionError(answer);
			return answer.get("data");
		} catch (JSONException e) {
			throw new AssertionError(out[0], e);
		}
	}

	private static RequestCallBack<String> callBack(String[] out) {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				out[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure becomes a code 0 answer so data() fails with msg. A msg containing
				// quotes breaks the JSON, and data() fails there instead.
				out[0] = "{\"code\":0,\"error\":\"" + msg + "\"}";
			}
		};
	}
}
