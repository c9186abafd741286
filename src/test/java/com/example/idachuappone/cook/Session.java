package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.idachuappone.R;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the cook tests: a new user logged in through LoginActivity, and the stand-in server's answers. */
class Session {
	static final String HOST = "http://www.cookhome.example";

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
		String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
		login(phone, Robolectric.buildActivity(LoginActivity.class).setup().get());
		for (String[] a : addresses) {
			post("/api/user/address/add", "name", "张三", "phone", phone, "area", "朝阳区", "community", a[0],
					"door_number", "1号楼101", "lng", a[1], "lat", a[2]);
		}
		login(phone, Robolectric.buildActivity(LoginActivity.class).setup().get());
		return phone;
	}

	/** Logs in on the login screen as the app's user does: phone, the SMS code (from the server's log), login. */
	static void login(String phone, Activity login) throws Exception {
		((EditText) login.findViewById(R.id.edit_inputphone)).setText(phone);
		int seen = log().size();
		login.findViewById(R.id.btn_getsmscode).performClick();
		String[] code = new String[1];
		await(() -> (code[0] = sms(phone, seen)) != null);
		((EditText) login.findViewById(R.id.edit_inputSmsCode)).setText(code[0]);
		login.findViewById(R.id.btn_next).performClick();
		await(login::isFinishing);
	}

	/** Hands the result `to` finished with back to `from`, which started it for a result. */
	static void back(Activity from, Activity to) {
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	private static String sms(String phone, int seen) {
		List<String> log = log();
		for (String line : log.subList(seen, log.size())) {
			if (line.startsWith("SMS " + phone + " ")) return line.split(" ")[2];
		}
		return null;
	}

	private static List<String> log() {
		try {
			return Arrays.asList(new String(Files.readAllBytes(Paths.get("target/server/server.log")), StandardCharsets.UTF_8).split("\n"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The `data` of a POST through NetUtil, which must succeed. */
	static Object post(String path, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		String[] out = new String[1];
		NetUtil.post(RuntimeEnvironment.getApplication(), HOST + path, map, callBack(out));
		return data(out);
	}

	/** The `data` of a GET through NetUtil, which must succeed. */
	static Object get(String path) throws Exception {
		String[] out = new String[1];
		NetUtil.get(RuntimeEnvironment.getApplication(), HOST + path, 100, callBack(out));
		return data(out);
	}

	private static Object data(String[] out) throws Exception {
		await(() -> out[0] != null);
		JSONObject answer = new JSONObject(NetUtil.unescapeUnicode(out[0]));
		if (answer.getInt("code") != 10000) throw new AssertionError(answer);
		return answer.get("data");
	}

	private static RequestCallBack<String> callBack(String[] out) {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				out[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				out[0] = "{\"code\":0,\"error\":\"" + msg + "\"}";
			}
		};
	}
}
