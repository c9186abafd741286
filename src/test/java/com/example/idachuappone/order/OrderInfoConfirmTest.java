/*
 * Exercises the booking confirmation screen under Robolectric. booking() builds the extras that
 * the dish choice would pass: cook, package, address, one dish and a time two days ahead. The main
 * test then walks the confirmation in order: ingredient quote, quantities page, memo page, address
 * change and save. Screens opened for a result are never launched. Their intents are read from the
 * shadow and answered with receiveResult. The saved order is then checked on the server by the id
 * handed to the payment page.
 */
package com.example.idachuappone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.SelectGreedRecipe;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.order.activity.OrderInfoConfirmActivity;
import com.example.idachuappone.order.activity.OrderInfoGreedMaterialActivity;
import com.example.idachuappone.person.entity.Addresses;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Confirming a new booking: the ingredient quote and quantities, memo, address check, save, then the payment page. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoConfirmTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The argument order is community, lng, lat, but Addresses receives lat before lng. Callers
	 * pass longitude first.
	 */
	private static Intent address(String community, String lng, String lat) {
		return new Intent().putExtra("address", new Addresses("9", "0", "张三", "13900000000", "海淀区", community, "8号楼201", lat, lng));
	}

	/** What the dish choice (CookSelectGreedActivity) hands over: cook, package, address, dishes and time. */
	private static Intent booking() throws Exception {
		SelectGreedRecipe dish = new SelectGreedRecipe();
		dish.setId(1);
		dish.setName("宫保鸡丁");
		ArrayList<SelectGreedRecipe> dishes = new ArrayList<SelectGreedRecipe>(List.of(dish));
		Bundle extras = new Bundle();
		extras.putSerializable("cookDetail", new CookResult().parseJson((JSONObject) Screens.get("/api/kitchener/info/1")));
		// Books two days from today at 18:00, so the time is always in the future whenever the
		// test runs.
		extras.putString("detailTimeFormat", LocalDate.now().plusDays(2) + " 18:00:00");
		extras.putSerializable("packagesub", new Packages().parseJson(new JSONObject("{\"id\":\"1\",\"name\":\"四菜一汤\",\"price\":\"69\",\"recipe_num\":\"4\"}")));
		extras.putSerializable("address_cook_list", new Addresses("8", "1", "张三", "13900000000", "朝阳区", "望京花园", "1号楼101", "39.99", "116.47"));
		extras.putSerializable("lists", dishes);
		return new Intent(RuntimeEnvironment.getApplication(), OrderInfoConfirmActivity.class).putExtras(extras);
	}

	@Test
	public void confirmANewBooking() throws Exception {
		Backend.loginFresh();
		OrderInfoConfirmActivity confirm = Robolectric.buildActivity(OrderInfoConfirmActivity.class, booking()).setup().get();
		// The summary line shows the package with its price followed by the chosen dishes. The
		// ingredient quote arrives asynchronously, so it is awaited separately.
		assertEquals("四菜一汤/69元：宫保鸡丁  \n剩余菜品请与厨师沟通", text(confirm, R.id.tv_greed_list));
		assertEquals("王建国", text(confirm, R.id.tv_name));
		Screens.await(() -> text(confirm, R.id.tv_price_total).equals("食材由鲜禾提供，费用18.0元"));

		// one more portion of chicken
		confirm.findViewById(R.id.rl_material).performClick();
		IntentForResult quantities = shadowOf(confirm).getNextStartedActivityForResult();
		// Robolectric does not launch activities started for a result. The quantities screen is
		// built from the intent the confirmation sent, so it gets exactly those extras.
		Activity materials = Robolectric.buildActivity(OrderInfoGreedMaterialActivity.class, quantities.intent).setup().get();
		ListView rows = (ListView) materials.findViewById(R.id.lv_main);
		// The quote lists two ingredients. Adding one portion to the first raises the total from
		// the quoted 18.0 to 33.00.
		assertEquals(2, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.img_add).performClick();
		assertEquals("¥  33.00", text(materials, R.id.tv_price_total));
		materials.findViewById(R.id.btn_ok).performClick();
		// Hands the quantities screen's own result code and intent back to the confirmation, which
		// then shows 33.0 as the ingredient cost.
		shadowOf(confirm).receiveResult(quantities.intent, shadowOf(materials).getResultCode(), shadowOf(materials).getResultIntent());
		assertEquals("食材由厨师免费代买，费用33.0元", text(confirm, R.id.tv_price_total));

		// the memo is written on its own page
		confirm.findViewById(R.id.et_meno).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		IntentForResult memo = shadowOf(confirm).getNextStartedActivityForResult();
		shadowOf(confirm).receiveResult(memo.intent, Activity.RESULT_OK, new Intent().putExtra("message", "少放辣"));
		assertEquals("少放辣", text(confirm, R.id.et_meno));

		// an address the cook does not serve is refused; a near one replaces the address
		confirm.findViewById(R.id.img_address_update).performClick();
		IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		// A far-off address (longitude 113.36, latitude 23.12) is answered with a dialog asking
		// whether to change the address and submit again. The address shown is not replaced.
		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, address("天河小区", "113.36", "23.12"));
		Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("更改用餐地址需要您重新提交订单，是否更改", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An address near the cook is accepted, and the shown address becomes community plus
		// building.
		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, address("中关村小区", "116.31", "39.98"));
		Screens.await(() -> text(confirm, R.id.tv_user_address).equals("中关村小区8号楼201"));

		while (shadowOf(confirm).getNextStartedActivity() != null);
		confirm.findViewById(R.id.btn_ok).performClick();
		// peek waits for the payment screen without taking it off the queue, so the next line can
		// still read it.
		Screens.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayPromptlyActivity.class.getName(), pay.getComponent().getClassName());
		// The payment intent carries the new order's id as "orderid". The server's copy shows
		// state "5" with the memo, new community, cook and dish saved.
		JSONObject order = (JSONObject) Screens.get("/api/bespeak/view/" + pay.getStringExtra("orderid"));
		assertEquals("5", order.getString("state"));
		assertEquals("少放辣", order.getString("memo"));
		assertEquals("中关村小区", order.getString("community"));
		assertEquals("王建国", order.getJSONObject("kitchener").getString("name"));
		assertTrue(order.getJSONArray("recipes").toString().contains("宫保鸡丁"));
	}

	@Test
	public void confirmBeforeTheIngredientQuoteArrives() throws Exception {
		Backend.loginFresh();
		// Only create runs, so the screen has gone no further than onCreate when OK is pressed.
		// Saving must still work and lead to the payment page.
		OrderInfoConfirmActivity confirm = Robolectric.buildActivity(OrderInfoConfirmActivity.class, booking()).create().get();
		confirm.findViewById(R.id.btn_ok).performClick();
		Screens.await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayPromptlyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5", ((JSONObject) Screens.get("/api/bespeak/view/" + pay.getStringExtra("orderid"))).getString("state"));
	}
}
