/*
 * Drives the order screens under Robolectric against the test backend. Each test logs in with a
 * fresh, seeded or member account and opens a detail, timeline, refund or fee screen for an order
 * id. It then waits for the asynchronous load to fill a view and checks visible texts, dialogs,
 * toasts and, where needed, the order as the server now reports it. The helpers build on each
 * other: open builds an activity from an id, detail also waits for the state text, click finds the
 * screen a button opened, and row waits for an adapter to reach an index.
 */
package com.example.idachuappone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.order.activity.ImgChargeActivity;
import com.example.idachuappone.order.activity.ImgChargeOkActivity;
import com.example.idachuappone.order.activity.MyOrderDetailTimeTwoActivity;
import com.example.idachuappone.order.activity.MyOrderDetailTimeTwoPrivateActivity;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.order.activity.OrderClearOkActivity;
import com.example.idachuappone.order.activity.OrderClearTimeActivity;
import com.example.idachuappone.order.activity.OrderDetailCommonActivity;
import com.example.idachuappone.person.entity.Order;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An order's detail (as the Orders list opens it), its timeline, cancelling, refund progress and the ingredient fee. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	/**
	 * Builds the screen with the order id as the "id" extra and runs setup, so create, start and
	 * resume have all happened before the caller looks at it.
	 */
	private static <T extends Activity> T open(Class<T> screen, String id) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id)).setup().get();
	}

	/**
	 * The state text starts empty and is only filled once the order has loaded, so a non-empty
	 * state marks the detail as ready for assertions.
	 */
	private static MyOrderDetailTwoActivity detail(String id) {
		MyOrderDetailTwoActivity detail = open(MyOrderDetailTwoActivity.class, id);
		Screens.await(() -> text(detail, R.id.tv_order_state).length() > 0);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the texts of the whole window, so assertions can check labels without knowing which
	 * view holds them.
	 */
	private static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	/** Clicks a button of the screen and starts the screen it opens. */
	private static Activity click(Activity a, int id) {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		a.findViewById(id).performClick();
		return Screens.next();
	}

	/**
	 * Waits until the adapter holds more than i rows, because the list fills asynchronously. It
	 * then builds row i with no recycled view, so the texts come only from that row's data.
	 */
	private static List<String> row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		Screens.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		return Screens.texts(lv.getAdapter().getView(i, null, lv));
	}

	@Test
	public void detailShowsTheOrderAndItsTimeline() throws Exception {
		Backend.loginFresh();
		// the link user/bespeak?id= (IndexTwoAction's action user.bespeak) opens the detail
		Intent link = new Intent("user.bespeak").putExtra("id", Backend.book());
		// Resolves the action through the package manager first, proving the manifest maps this
		// link to the detail screen before the screen is built from the same intent.
		assertEquals(MyOrderDetailTwoActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		MyOrderDetailTwoActivity detail = Robolectric.buildActivity(MyOrderDetailTwoActivity.class, link).setup().get();
		// A freshly booked order is expected to load in its unpaid state. It offers the cancel and
		// pay buttons but no review button.
		Screens.await(() -> text(detail, R.id.tv_order_state).equals("等待支付"));
		assertTrue(texts(detail).containsAll(List.of("请在规定时间内完成支付", "王建国", "四菜一汤/69元", "张三", "13900000000",
				"朝阳区望京花园1号楼101", "69.00", "取消订单", "去支付")));
		assertFalse(texts(detail).contains("评价"));
		// The timeline's first row is the latest event, here the submission that asks for payment.
		Activity timeline = click(detail, R.id.btn_all_time);
		assertTrue(timeline instanceof MyOrderDetailTimeTwoActivity);
		assertTrue(row(timeline, R.id.lv_main, 0).containsAll(List.of("订单提交成功", "请及时支付订单")));
	}

	@Test
	public void partyOrderShowsItsTimelineOffline() throws Exception {
		Backend.loginFresh();
		// Books a party package (package_type 3) and sets its pay type, so the order leaves the
		// unpaid state and waits for staff to accept it.
		String id = Backend.book("package", "1-1688", "package_type", "3");
		Screens.post("/api/bespeak/pay/set_type", "id", id, "pay_type", "1");
		// The isPrivate extra makes the timeline button open the private timeline screen instead
		// of the usual one.
		MyOrderDetailTwoActivity detail = Robolectric.buildActivity(MyOrderDetailTwoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailTwoActivity.class).putExtra("id", id).putExtra("isPrivate", true)).setup().get();
		Screens.await(() -> text(detail, R.id.tv_order_state).equals("等待接单"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is switched off only after the detail has loaded. The timeline rows below
		// are then shown with no connection, and their order puts the latest event first.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity timeline = click(detail, R.id.btn_all_time);
		assertTrue(timeline instanceof MyOrderDetailTimeTwoPrivateActivity);
		assertTrue(row(timeline, R.id.lv_main, 0).containsAll(List.of("客服已处理", "如需取消请电话客服 0000-0000")));
		assertTrue(row(timeline, R.id.lv_main, 1).containsAll(List.of("订单提交成功", "请耐心等待客服处理")));
	}

	@Test
	public void otherPackageTypesUseTheCommonTemplate() throws Exception {
		Backend.login(Backend.SEEDED);
		// Order 108 of the seeded account has a package type that the common template renders.
		// Once the order is finished, the template hides its review button.
		OrderDetailCommonActivity common = open(OrderDetailCommonActivity.class, "108");
		Screens.await(() -> text(common, R.id.tv_order_state).equals("订单完成"));
		assertTrue(texts(common).containsAll(List.of("团圆家宴", "李明 13800138000", "朝阳区望京花园3号楼1单元502", "团圆家宴x1",
				"线上支付(微信)", "999.00元", "实付:", "999.00")));
		assertEquals(View.GONE, common.findViewById(R.id.btn_comment).getVisibility());
	}

	@Test
	public void anOrderTheServerRefusesClosesTheLoading() throws Exception {
		Backend.loginFresh();
		// Both detail templates are checked against the same refused id, so each must close its
		// own loading dialog.
		for (Class<? extends Activity> screen : List.of(MyOrderDetailTwoActivity.class, OrderDetailCommonActivity.class)) {
			// The toast count is read before opening, so the wait below only accepts a toast
			// raised by this screen and not one left from the previous loop pass.
			int toasts = ShadowToast.shownToastCount();
			open(screen, "104"); // another user's order
			// The loading dialog is taken right after setup, while the request is still pending,
			// so the later check is on that very dialog.
			Dialog loading = ShadowDialog.getLatestDialog();
			Screens.await(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.getSimpleName(), loading.isShowing());
		}
	}

	@Test
	public void commonDetailHidesThePayBarOnceCancelled() throws Exception {
		Backend.loginFresh();
		OrderDetailCommonActivity common = open(OrderDetailCommonActivity.class, Backend.book());
		Screens.await(() -> text(common, R.id.tv_order_state).equals("等待支付"));
		// The pay bar shows while the order is unpaid. After the cancel is confirmed in the
		// dialog, the bar must be hidden.
		assertEquals(View.VISIBLE, common.findViewById(R.id.ll_pay).getVisibility());
		common.findViewById(R.id.btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> text(common, R.id.tv_order_state).equals("订单已取消"));
		assertEquals(View.GONE, common.findViewById(R.id.ll_pay).getVisibility());
	}

	@Test
	public void paidPartyOrderShowsItsDiscount() throws Exception {
		Backend.login(Backend.MEMBER);
		MyOrderDetailTwoActivity party = Robolectric.buildActivity(MyOrderDetailTwoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyOrderDetailTwoActivity.class).putExtra("id", Backend.PAID_PARTY).putExtra("isPrivate", true)).setup().get();
		Screens.await(() -> text(party, R.id.tv_order_state).equals("已接单"));
		// Traces the discount: the total is 1688.00 and the coupon takes 100.00, leaving 1588.00
		// to pay. 1588 / 1688 ≈ 0.941, shown as 9.41 on a ten-point scale.
		assertTrue(texts(party).toString(), texts(party).containsAll(List.of("粤式经典宴/1688元", "线上支付(支付宝)", "全额", "订单总价：",
				"1688.00元", "优惠：", "100.00元", "优惠券：", "-100.00元", "实付:", "1588.00", "(享受9.41折)")));
	}

	@Test
	public void cancelAfterConfirming() throws Exception {
		Backend.loginFresh();
		String id = Backend.book();
		MyOrderDetailTwoActivity detail = detail(id);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// Started activities were drained just before, so the next one found after confirming is
		// the screen the cancel opened.
		detail.findViewById(R.id.btn_clear).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，您确定要取消订单吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.await(() -> text(detail, R.id.tv_order_state).equals("订单已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_clear).getVisibility());
		// The server now reports state "4" for the order, so the cancel reached the backend and
		// not just the screen.
		assertEquals("4", ((JSONObject) Screens.get("/api/bespeak/view/" + id)).getString("state"));
		Activity ok = Screens.next();
		assertTrue(ok instanceof OrderClearOkActivity);
		assertTrue(texts(ok).containsAll(List.of("订单已取消", "您的订单已关闭", "返回首页")));
	}

	@Test
	public void refundProgressShowsEachStage() throws Exception {
		Backend.login(Backend.MEMBER);
		// A refunded order shows the finished-refund button, which opens the refund progress
		// screen. That screen loads its stages asynchronously, hence the wait on its text.
		Activity refunded = click(detail(Backend.REFUNDED), R.id.btn_order_back_money_ok);
		assertTrue(refunded instanceof OrderClearTimeActivity);
		Screens.await(() -> text(refunded, R.id.tv_back_txt).length() > 0);
		assertEquals("99", text(refunded, R.id.tv_back_price));
		assertEquals("元已成功退至您的支付宝账户", text(refunded, R.id.tv_back_txt));
		assertTrue(row(refunded, R.id.lv_main, 0).contains("退款成功"));
		// Index 2 is the third text of the row, which holds the transaction number together with
		// the advice to call the payment service.
		assertTrue(row(refunded, R.id.lv_main, 1).get(2).contains("交易号2024000000000114致电支付宝客服"));
		assertTrue(row(refunded, R.id.lv_main, 3).contains("提交申请"));

		// An order still being refunded shows the progress button instead, and the same screen
		// describes the refund as handled by the payment platform.
		Activity refunding = click(detail(Backend.REFUNDING), R.id.btn_order_back_money);
		Screens.await(() -> text(refunding, R.id.tv_back_txt).length() > 0);
		assertEquals("微信支付平台已处理", text(refunding, R.id.tv_back_txt));
		assertTrue(row(refunding, R.id.lv_main, 0).get(2).contains("交易号4200000000000113致电微信客服"));
	}

	@Test
	public void payTheIngredientFee() throws Exception {
		Backend.login(Backend.MEMBER);
		// The fee screen fills the member's balance line only after loading, so the wait on its
		// "剩余" text marks it as ready.
		Activity charge = click(detail(Backend.FEE), R.id.btn_fuwuzhong_shicai);
		assertTrue(charge instanceof ImgChargeActivity);
		Screens.await(() -> text(charge, R.id.person_yue).contains("剩余"));
		assertEquals("  会员余额支付(剩余0.00元)", text(charge, R.id.person_yue));
		assertEquals(List.of("鸡腿肉（300克）", "1份", "¥15.00"), row(charge, R.id.listView, 0));
		assertEquals(Backend.FEE_TOTAL, text(charge, R.id.price));

		// the balance can't pay it: the app offers to recharge
		charge.findViewById(R.id.bt_zhifu).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(refused.getWindow().getDecorView()).contains("会员余额不足，请先充值"));
		refused.findViewById(R.id.bt_cancle).performClick();

		// Alipay answers unpaid; WeChat is not installed and answers nothing
		charge.findViewById(R.id.pays_wei).performClick();
		charge.findViewById(R.id.payType_zhifubao).performClick();
		charge.findViewById(R.id.bt_zhifu).performClick();
		// Choosing Alipay and paying ends with the unpaid toast.
		Screens.await(() -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
		charge.findViewById(R.id.payType_weixin).performClick();
		charge.findViewById(R.id.bt_zhifu).performClick();
		// WeChat gives no answer at all. After a second of settling, no screen has started and the
		// server still records the fee as unpaid (is_paid 0).
		Screens.settle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, ((JSONObject) Screens.get("/api/bespeak/ingredient/" + Backend.FEE)).getInt("is_paid"));
	}

	@Test
	public void payingAnOrderWithoutAFeeListDoesNothing() throws Exception {
		Backend.login(Backend.MEMBER);
		// The order is parsed from the server's own view of the in-service order, so the fee
		// screen receives the same data the app would pass.
		Order inService = new Order().parseJson((JSONObject) Screens.get("/api/bespeak/view/" + Backend.IN_SERVICE));
		Activity charge = Robolectric.buildActivity(ImgChargeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImgChargeActivity.class).putExtra("order", inService)).setup().get();
		// the server has no fee list for it (该订单没有食材费)
		Screens.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		Dialog loading = ShadowDialog.getLatestDialog();
		charge.findViewById(R.id.bt_zhifu).performClick();
		// Pressing pay with no fee list opens no new dialog and starts no screen.
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(charge).getNextStartedActivity());
	}

	@Test
	public void aCameraPhotoTheMediaStoreDoesNotSaveIsPassedOver() throws Exception {
		Backend.login(Backend.MEMBER);
		Order fee = new Order().parseJson((JSONObject) Screens.get("/api/bespeak/view/" + Backend.FEE));
		// The media provider is replaced by one that stores nothing, and storage is reported as
		// mounted, so the camera path runs but saving the photo gives no result.
		Robolectric.setupContentProvider(SubmitCommentTest.Photos.class, "media"); // saves nothing
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity ok = Robolectric.buildActivity(ImgChargeOkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ImgChargeOkActivity.class).putExtra("order", fee)).setup().get();
		ok.findViewById(R.id.img_uplode).performClick();
		IntentForResult camera = shadowOf(ok).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Returns a 40×30 bitmap as the camera's "data" extra. The screen must stay open even
		// though the photo was not saved.
		shadowOf(ok).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertFalse(ok.isFinishing());
	}

	@Test
	public void paidFeeShowsItsCostList() throws Exception {
		Backend.login(Backend.SEEDED);
		// Order 104 of the seeded account has a paid fee, so its detail offers the cost list
		// button.
		Activity list = click(detail("104"), R.id.btn_fuwuzhong_shicai_detail);
		assertEquals("费用清单", text(list, R.id.tv_title));
		assertEquals(List.of("豆腐（400克）", "1块", "¥4.00"), row(list, R.id.listView, 1));
		assertEquals("19", text(list, R.id.price));
		// Waits a second so any request the list might start afterwards has time to run before the
		// pay views are checked as hidden for a non-member.
		Screens.settle(1000); // a non-member: the list must not go on to ask for the pay choices
		assertEquals(View.GONE, list.findViewById(R.id.bt_zhifu).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.pay_type).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.pay_type2).getVisibility());
	}
}
