/*
 * Robolectric tests of the two order payment pages, PayPromptlyActivity and
 * PayPromptlyPrivateActivity, run against the server reached through Screens. Each test books an
 * order with book and opens its page with open, which returns only once the amount and the pay
 * button are filled in. It then picks a payment service and taps the pay button. payUnpaid waits
 * for the unpaid toast and for every dialog to close, and charged reads the amount from the server
 * log. Session.reset runs before each test and puts the shared city statics and location
 * properties back. One test swaps the static PayTask.answer and restores its previous value in a
 * finally block.
 */
package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.index.activity.HotPrompOkActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.person.activity.WebViewActivity;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The city statics and system properties live in the JVM across tests, so each test starts
	 * from the same location.
	 */
	@Before
	public void reset() {
		Session.reset();
	}

	/**
	 * Casts without a check, so an id that is not a TextView throws ClassCastException. An id
	 * missing from the layout fails on the null view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Books cook 1 (or, with a party item id, that party) for tomorrow evening: an order waiting for payment. */
	static String book(String party) throws Exception {
		// LocalDate prints as yyyy-MM-dd, so the date sent is "yyyy-MM-dd 18:00:00" on the next
		// calendar day.
		String date = LocalDate.now().plusDays(1) + " 18:00:00";
		// With a null party it books package "1-69" with kitchener_id 1. Otherwise it sends
		// package_type 3, no cook, and package "<party>-0", so party "2" sends "2-0".
		JSONObject order = party == null
				? (JSONObject) Screens.post("/api/bespeak/save", "package", "1-69", "kitchener_id", "1", "date", date, "name", "张三",
						"phone", "13900000000", "area", "朝阳区", "community", "望京花园", "door_number", "1号楼101", "ingredient", "0", "memo", "少放辣")
				: (JSONObject) Screens.post("/api/bespeak/save", "package_type", "3", "package", party + "-0", "date", date, "name", "张三",
						"phone", "13900000000", "area", "朝阳区", "community", "望京花园", "door_number", "1号楼101", "memo", "");
		// The save answer is the stored order, and its id is what the pay pages read from the
		// "orderid" extra.
		return order.getString("id");
	}

	static <T extends Activity> ActivityController<T> open(Class<T> page, String orderId) {
		// setup() runs the lifecycle through resume, so the page starts loading the order at once.
		ActivityController<T> pay = Robolectric.buildActivity(page, new Intent().putExtra("orderid", orderId).putExtra("isorder", true)).setup();
		// Waits until the amount is shown and the button reads "立即支付". Clicks made before that
		// would act on a page whose order has not loaded.
		await(() -> text(pay.get(), R.id.tv_pay_money).length() > 0 && "立即支付".equals(text(pay.get(), R.id.btn_ok)));
		return pay;
	}

	/**
	 * Pays with the chosen service; the billing stand-in answers unpaid and the page says so (Alipay in its own answer;
	 * the others once the user is back, when the cook's page also loads the order again and picks its default service:
	 * a choice made before that is lost).
	 */
	static void payUnpaid(ActivityController<? extends Activity> pay, int service) {
		// payUnpaid runs several times in one test, so old toasts are cleared and the await below
		// only sees this payment's toast.
		ShadowToast.reset();
		pay.get().findViewById(service).performClick();
		pay.get().findViewById(R.id.btn_ok).performClick();
		// Lets the payment request and its answer run before the user comes back.
		Screens.settle(1500);
		// Pausing and resuming stands for leaving to the payment app and returning. That is when
		// services other than Alipay report their result.
		pay.pause().resume();
		await(() -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
		// The next payUnpaid or click then starts with no progress dialog still showing.
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void paysOnlineButEveryBillingServiceAnswersUnpaid() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		ActivityController<PayPromptlyActivity> pay = open(PayPromptlyActivity.class, book(null));
		Activity a = pay.get();
		// The loaded order shows package "四菜一汤/69元", amount 69.00, the memo from book, and a
		// countdown starting "请在".
		assertEquals("四菜一汤/69元", text(a, R.id.tv_package1));
		assertEquals("69.00", text(a, R.id.tv_pay_money));
		assertEquals("少放辣", text(a, R.id.tv_meno));
		assertTrue(text(a, R.id.tv_time).startsWith("请在"));
		await(() -> "没有可用优惠券".equals(text(a, R.id.tv_youhui_name)));
		payUnpaid(pay, R.id.ll_weixin);
		payUnpaid(pay, R.id.ll_alipay);
		// With no coupon, the Alipay prepay carries the full 69.
		assertEquals("69", charged());
		payUnpaid(pay, R.id.ll_baidu);
		a.findViewById(R.id.ll_zhaohang).performClick(); // CMB pays on its web page: no return to wait for
		a.findViewById(R.id.btn_ok).performClick();
		// A one-element array lets the lambda store the intent it polled, since a captured local
		// must be effectively final.
		Intent[] cmb = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the loop keeps polling until
		// the web page start appears.
		await(() -> (cmb[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(WebViewActivity.class.getName(), cmb[0].getComponent().getClassName());
		assertTrue(cmb[0].getStringExtra("url").contains("/pay/cmb/"));
	}

	/** The amount the server's last Alipay prepay answer hands the payment app (its total_fee). */
	static String charged() {
		// Scans the log from its newest line backwards. The loop has no bound, so a log with no
		// prepay line ends in an IndexOutOfBoundsException at index -1.
		List<String> log = Screens.log();
		// The greedy ".*" finds the last "total_fee=", \W* skips quotes or colons, and the digits
		// and dots are kept. For example, total_fee="59" gives "59".
		for (int i = log.size() - 1; ; i--)
			if (log.get(i).contains("/pay/prepay/alipay/")) return log.get(i).replaceAll(".*total_fee=\\W*([\\d.]+).*", "$1");
	}

	@Test
	public void withACouponThePageShowsWhatTheServerChargesUntilPaidOffline() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		// Redeems a coupon code for the new user before booking, so the order has one coupon it
		// can use.
		Screens.post("/api/coupon/code/exchange", "code", "HAOCHI10");
		String id = book(null);
		ActivityController<PayPromptlyActivity> pay = open(PayPromptlyActivity.class, id);
		Activity a = pay.get();
		await(() -> "你有1张可用优惠券".equals(text(a, R.id.tv_youhui_name)));
		// Opens the coupon list. The chosen coupon comes back to this page as an activity result.
		a.findViewById(R.id.ll_quan_xuan).performClick();
		Activity coupons = Screens.next();
		ListView list = coupons.findViewById(R.id.lv_quan_ma);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Hands the coupon list's result back to the pay page, the step that normally follows
		// finish().
		Session.back(a, coupons);
		assertEquals("省10元(10元优惠券)", text(a, R.id.tv_youhui_name));
		// The ten-yuan coupon takes 69 down to 59.00.
		assertEquals("59.00", text(a, R.id.tv_pay_money));
		payUnpaid(pay, R.id.ll_alipay);
		// The server's Alipay prepay also carries 59, so the page and the charge agree.
		assertEquals("59", charged());
		// the coupon is taken off once
		assertEquals("59.00", text(a, R.id.tv_pay_money));
		// and so when the order is opened again
		Activity again = open(PayPromptlyActivity.class, id).get();
		// A newly opened page for the same order shows the coupon already applied and the same
		// 59.00.
		await(() -> "省10元(10元优惠券)".equals(text(again, R.id.tv_youhui_name)) && "59.00".equals(text(again, R.id.tv_pay_money)));

		// Choosing offline payment turns the button into "立即提交", a submit instead of a payment.
		a.findViewById(R.id.ll_xianxia).performClick();
		assertEquals("立即提交", text(a, R.id.btn_ok));
		a.findViewById(R.id.btn_ok).performClick();
		// peek leaves the intent in place so Screens.next can start that activity.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity done = Screens.next();
		assertTrue(done instanceof HotPrompOkActivity);
		JSONObject order = (JSONObject) Screens.get("/api/bespeak/view/" + id);
		// The server stored the offline submission as status "1", pay_type "1" and the coupon
		// price 59.
		assertEquals("1", order.getString("status"));
		assertEquals("1", order.getString("pay_type"));
		assertEquals("59", order.getString("pay_price"));
		done.findViewById(R.id.btn_see_order).performClick();
		Activity detail = Screens.next();
		await(() -> "59.00".equals(text(detail, R.id.tv_pay_shiji_money)));
	}

	@Test
	public void aMemberWithoutBalanceIsSentToRecharge() throws Exception {
		// Logs in with a fixed phone, not Session.loginWithAddress, and builds the page directly
		// without open's wait for the pay button.
		Screens.login(Robolectric.buildActivity(com.example.idachuappone.person.activity.LoginActivity.class).setup().get(), "13900139000");
		ActivityController<PayPromptlyActivity> pay = Robolectric.buildActivity(PayPromptlyActivity.class,
				new Intent().putExtra("orderid", book(null)).putExtra("isorder", true)).setup();
		Activity a = pay.get();
		// A balance of zero shows as "(￥0.00)". The member option and its no-balance row are both
		// visible.
		await(() -> "(￥0.00)".equals(text(a, R.id.tv_member_money)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yes_member).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_member_money_no).getVisibility());
		// Tapping the member option with no balance starts MemberTypeActivity with the
		// isMemberRecharege flag set to true.
		a.findViewById(R.id.ll_yes_member).performClick();
		Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MemberTypeActivity.class.getName(), recharge.getComponent().getClassName());
		assertTrue(recharge.getBooleanExtra("isMemberRecharege", false));
	}

	/** Alipay pays while the user is away; back before its answer reaches the page, the page does not call it unpaid. */
	@Test
	public void anAlipayPaymentIsNotCalledUnpaidWhenTheUserIsBackBeforeItsAnswer() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		// PayTask.answer is static, so its previous value is kept here and restored in finally.
		// Later tests then see the unpaid answer again.
		String unpaid = PayTask.answer;
		// An answer the page treats as paid, as the HotPrompOkActivity check below shows.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		try {
			// A null party covers the ordinary cook page, and "2" covers the private chef page.
			for (String party : new String[] {null, "2"}) {
				Class<? extends Activity> page = party == null ? PayPromptlyActivity.class : PayPromptlyPrivateActivity.class;
				ActivityController<? extends Activity> pay = open(page, book(party));
				ShadowToast.reset();
				// Counting the dialogs shown so far lets the wait below find the two spinners this
				// payment opens.
				int shown = ShadowDialog.getShownDialogs().size();
				Screens.tap(pay.get().findViewById(R.id.ll_alipay));
				Screens.tap(pay.get().findViewById(R.id.btn_ok));
				// the second spinner: the order is set to Alipay and the payment is being prepared
				await(() -> ShadowDialog.getShownDialogs().size() >= shown + 2);
				// Returning while the Alipay answer is still pending must not produce the unpaid
				// toast that returning triggers for the other services.
				pay.pause().resume();
				await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
				assertEquals(HotPrompOkActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
				assertFalse(ShadowToast.showedToast("支付未成功"));
			}
		} finally {
			PayTask.answer = unpaid;
		}
	}

	@Test
	public void anOrderThePageCannotLoadLeavesItsPaymentChoicesAlone() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		for (Class<? extends Activity> page : List.of(PayPromptlyActivity.class, PayPromptlyPrivateActivity.class)) {
			ShadowToast.reset();
			// Order id "0" is not on the server, so the page cannot load it.
			Activity a = Robolectric.buildActivity(page, new Intent().putExtra("orderid", "0").putExtra("isorder", true)).setup().get();
			// The page says "订单不存在", the order does not exist.
			await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
			await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			Screens.tap(a.findViewById(R.id.ll_weixin));
			Screens.tap(a.findViewById(R.id.btn_ok));
			// Once loading has failed, picking a service and tapping pay starts no activity.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void thePrivateChefPaymentAnswersUnpaidToo() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		ActivityController<PayPromptlyPrivateActivity> pay = open(PayPromptlyPrivateActivity.class, book("2"));
		Activity a = pay.get();
		// The party order shows its banquet package and full 1288.00 amount.
		assertEquals("川味麻辣宴/1288元", text(a, R.id.tv_package1));
		assertEquals("1288.00", text(a, R.id.tv_pay_money));
		// The private chef page hides the offline option, so only online services are tried.
		assertEquals(View.GONE, a.findViewById(R.id.ll_xianxia).getVisibility());
		payUnpaid(pay, R.id.ll_weixin);
		payUnpaid(pay, R.id.ll_alipay);
	}
}
