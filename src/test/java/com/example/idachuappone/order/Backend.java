package com.example.idachuappone.order;

import com.example.idachuappone.Screens;
import com.example.idachuappone.utils.NetUtil;
import com.example.idachuappone.utils.PrefUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in through the app's own endpoints and NetUtil (send_code, the SMS in the server log, check_code), storing uid
 * and auth in PrefUtil as LoginActivity does; and books orders through the same endpoints for the tests to work on.
 */
class Backend {
	/** The seeded user with orders of every state and package type (104: paid with a coupon, its fee paid; 108: a feast). */
	static final String SEEDED = "13800138000";
	/** A seeded member without balance, kept for these tests: an order in service, one in service with an unpaid
	 * ingredient fee (total 20), a WeChat refund at the payment platform, a finished Alipay refund and a party paid with a coupon. */
	static final String MEMBER = "13800138003", IN_SERVICE = "111", FEE = "112", FEE_TOTAL = "20", REFUNDING = "113", REFUNDED = "114",
			PAID_PARTY = "115";

	/** Logs in as a new user, who has no orders. */
	static String loginFresh() throws Exception {
		// "139" plus eight zero-padded digits makes an eleven-digit phone, e.g. nextInt 42 gives
		// 13900000042.
		String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
		login(phone);
		return phone;
	}

	static void login(String phone) throws Exception {
		Screens.post("/api/user/send_code", "phone", phone);
		String code = null;
		// Every line of the log is read and a later match overwrites an earlier one, so the newest
		// code sent to this phone wins; with no match, code stays null and is posted as such.
		for (String line : Files.readAllLines(Paths.get("target/server/server.log"))) {
			// The line reads "SMS <phone> <code> ...", so the third field is the code.
			if (line.startsWith("SMS " + phone + " ")) code = line.split(" ")[2];
		}
		JSONObject data = (JSONObject) Screens.post("/api/user/check_code", "phone", phone, "code", code);
		PrefUtil pref = PrefUtil.getInstance(RuntimeEnvironment.getApplication());
		pref.setUID(data.getJSONObject("user").getString("uid"));
		pref.setAuth(data.getString("auth"));
	}

	/** Books cook 1 for tomorrow evening (four dishes menu, one dish chosen; `more` adds or replaces parameters): an order waiting for payment. */
	static String book(String... more) throws Exception {
		// The date is always tomorrow at 18:00, so the booking lies in the future whatever day the
		// test runs.
		List<String> kv = new ArrayList<String>(List.of("package", "1-69", "kitchener_id", "1", "date", LocalDate.now().plusDays(1) + " 18:00:00",
				"name", "张三", "phone", "13900000000", "area", "朝阳区", "community", "望京花园", "door_number", "1号楼101",
				"recipe_id[0]", "1", "ingredient", "0", "memo", ""));
		// The extra pairs go after the defaults, so a repeated key appears twice, the later one
		// last.
		kv.addAll(List.of(more));
		return ((JSONObject) Screens.post("/api/bespeak/save", kv.toArray(new String[0]))).getString("id");
	}

	/** Books, pays offline and finishes an order: it waits for its review. */
	static String finished() throws Exception {
		String id = book();
		Screens.post("/api/bespeak/pay/set_type", "id", id, "pay_type", "1");
		Screens.post("/api/bespeak/finish", "id", id);
		return id;
	}
}
