package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps the Me tests share: logging in with the SMS code from the stand-in's log, the Me tab, started screens. */
class Me {
	/** The seeded member (silver card) of the stand-in's data. */
	static final String MEMBER = "13900139000";

	static String newPhone() {
		return "136" + String.format("%08d", new Random().nextInt(100000000));
	}

	static List<String> log() {
		try {
			return Files.readAllLines(Paths.get("target/server/server.log"));
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The code the server sent to phone after the log had `seen` lines. */
	static String sms(String phone, int seen) {
		List<String> log = log();
		for (String line : log.subList(Math.min(seen, log.size()), log.size())) {
			if (line.startsWith("SMS " + phone + " ")) return line.split(" ")[2];
		}
		return null;
	}

	static void login(String phone) {
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
	}

	/** Phone, request the code, the code from the log, login; waits until the login screen closes. */
	static void login(Activity login, String phone) {
		((EditText) login.findViewById(R.id.edit_inputphone)).setText(phone);
		int seen = log().size();
		login.findViewById(R.id.btn_getsmscode).performClick();
		String[] code = new String[1];
		await(() -> (code[0] = sms(phone, seen)) != null);
		((EditText) login.findViewById(R.id.edit_inputSmsCode)).setText(code[0]);
		login.findViewById(R.id.btn_next).performClick();
		await(login::isFinishing);
	}

	/** The app's main screen switched to its Me tab. */
	static ActivityController<MainTWo> tab() {
		ActivityController<MainTWo> main = Robolectric.buildActivity(MainTWo.class).setup();
		main.get().findViewById(R.id.rbtn_person).performClick();
		await(() -> main.get().findViewById(R.id.rl_setting) != null);
		return main;
	}

	/** Starts the activity the app asked for last, which must be of class c. */
	static <T extends Activity> ActivityController<T> start(Class<T> c) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** Hands the result `from` finished with back to the activity that started it. */
	static void back(Activity from, Activity to) {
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

	/** A write to the stand-in server with the logged-in user's cookie, as the app sends it. */
	static void post(String path, String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		boolean[] done = new boolean[1];
		NetUtil.post(RuntimeEnvironment.getApplication(), "https://www.shop.example" + path, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				done[0] = responseInfo.result.contains("10000");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		await(() -> done[0]);
	}
}
