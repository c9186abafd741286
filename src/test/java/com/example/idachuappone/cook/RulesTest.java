/*
 * Robolectric tests of single rules, each built from JSON literals without the server. They cover
 * CookAction's service and speciality checks, CookGreedImageAdapter's row reuse,
 * PayPromptlyActivity.getPayMoney's arithmetic and TimeFragement's countdown. The countdown helper
 * adds the fragment to a bare Activity, and the tests move the main looper's clock to drive its
 * ticks.
 */
package com.example.idachuappone.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idachuappone.R;
import com.example.idachuappone.cook.action.CookAction;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.activity.TimeFragement;
import com.example.idachuappone.cook.adapter.CookGreedImageAdapter;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Recipe;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.person.entity.QuanResults;
import com.example.idachuappone.utils.AppShareData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void aCookServesOnlyInTheUsersCityAndWhileAvailable() throws Exception {
		// isCookService compares the cook's city_id with this static, so the user is placed in
		// city 1.
		AppShareData.city_id = 1;
		CookAction action = new CookAction();
		// A null answer means the cook can be booked. Each refusal comes back as a message string.
		assertNull(action.isCookService(new CookResult().parseJson(new JSONObject("{\"id\":\"1\",\"city_id\":1,\"status\":1}"))));
		assertEquals("本厨师与您不再同一个城市，请您预约其他厨师吧！",
				action.isCookService(new CookResult().parseJson(new JSONObject("{\"id\":\"3\",\"city_id\":2,\"status\":1}"))));
		assertEquals("该厨师暂不提供服务",
				action.isCookService(new CookResult().parseJson(new JSONObject("{\"id\":\"4\",\"city_id\":1,\"status\":0}"))));
	}

	@Test
	public void aCookWithoutTagsIsGoodAtHomeCooking() {
		// An empty tag string and a null list both fall back to "家常菜".
		assertEquals("家常菜", new CookAction().getBreed("", null));
	}

	@Test
	public void aReusedDishPictureShowsAgain() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Recipe> dishes = new ArrayList<Recipe>();
		// Six dishes with ids and names 0 to 5.
		for (int i = 0; i < 6; i++) dishes.add(new Recipe().parseJson(new JSONObject("{\"id\":\"" + i + "\",\"name\":\"菜" + i + "\"}")));
		CookGreedImageAdapter adapter = new CookGreedImageAdapter(host);
		adapter.setList(dishes);
		LinearLayout grid = new LinearLayout(host);
		View row = adapter.getView(4, null, grid); // the fifth is the link to all dishes, without a picture
		assertEquals(View.GONE, row.findViewById(R.id.img).getVisibility());
		// Reusing the picture-less row for dish 0 must make its image visible again. Otherwise a
		// recycled row would keep it hidden.
		row = adapter.getView(0, row, grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img).getVisibility());
	}

	@Test
	public void thePaymentAmountTakesOffTheCouponAndTheServicesAward() throws Exception {
		// Built without setup(), so no layout or lifecycle runs and getPayMoney is called as a
		// plain method.
		PayPromptlyActivity pay = Robolectric.buildActivity(PayPromptlyActivity.class).get();
		Order order = new Order().parseJson(new JSONObject("{\"pay_price\":\"99\","
				+ "\"price_item\":[{\"item_id\":\"4\",\"act\":1,\"price\":\"15\"},{\"item_id\":\"2\",\"act\":0,\"price\":\"10\"},"
				+ "{\"item_id\":\"5\",\"act\":0,\"price\":\"4\"}],"
				+ "\"award\":{\"weixin\":{\"text\":\"微信立减3元\",\"color\":\"#ff6600\",\"price\":3},\"offline\":{\"text\":\"\",\"color\":\"#ff6600\",\"price\":0}}}"));
		QuanResults coupon = new QuanResults().parseJson(new JSONObject("{\"id\":\"7\",\"discount\":\"20\",\"coupon\":{\"name\":\"20元优惠券\",\"discount\":\"20\"}}"));
		// 99 + 15 (extra dish) - 4 (discount item); the coupon's own item (2) is not counted twice
		assertEquals("110.00", pay.getPayMoney(order, null, 4));
		// The coupon's 20 comes off 110, leaving 90.00 for the third argument 4.
		assertEquals("90.00", pay.getPayMoney(order, coupon, 4));
		// With the third argument 1, the only nonzero award, weixin's 3, also comes off: 90 - 3 =
		// 87.00. With 2 nothing more is taken.
		assertEquals("87.00", pay.getPayMoney(order, coupon, 1));
		assertEquals("90.00", pay.getPayMoney(order, coupon, 2));
		QuanResults big = new QuanResults().parseJson(new JSONObject("{\"id\":\"8\",\"discount\":\"200\"}"));
		// A coupon of 200 exceeds the 110, and the amount stops at 0.00 instead of going negative.
		assertEquals("0.00", pay.getPayMoney(order, big, 1));
	}

	@Test
	public void theCountdownShowsTheTimeLeftToPay() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// "pay" formats 65 seconds as 01:05. "detaile" formats 3600 as 60:00, so minutes go past
		// 59.
		TextView pay = countdown(host, "pay", "65");
		TextView detail = countdown(host, "detaile", "3600");
		assertEquals("请在01:05内完成支付，超时订单将自动取消", pay.getText().toString());
		assertEquals("剩余支付时间 60:00", detail.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请在01:04内完成支付，超时订单将自动取消", pay.getText().toString());
		// After 65 seconds in all, the pay countdown reaches zero and shows the timeout text.
		// Detail is at 3600 - 65 = 3535 s, which is 58:55.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
		assertEquals("支付已超时，订单将自动取消", pay.getText().toString());
		assertEquals("剩余支付时间 58:55", detail.getText().toString());
	}

	private static TextView countdown(Activity host, String src, String time) {
		Bundle args = new Bundle();
		args.putString("src", src);
		args.putString("time", time);
		TimeFragement fragment = new TimeFragement();
		fragment.setArguments(args);
		// commitNow attaches the fragment at once, so getView is not null below.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// Runs the tasks the fragment posted, so the first tick's text is already set when the
		// view is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) fragment.getView().findViewById(R.id.tv_time);
	}
}
