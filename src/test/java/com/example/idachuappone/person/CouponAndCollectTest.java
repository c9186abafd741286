/*
 * Tests the Me tab's coupon list and favourite cooks. Coupons are redeemed from a code box that
 * sits in the empty view before any coupon and in the list's header after; the test tries a blank,
 * an unknown, a valid and an already redeemed code, the last differing from the valid one only in
 * letter case. Another test checks that the new-coupon dot shows until the coupons screen is
 * opened. Favourites need a login, then list two cooks, open one, and reload after it is
 * unfavourited.
 */
package com.example.idachuappone.person;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.person.activity.CollectActivity;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MyYouHuiActivity;
import com.example.idachuappone.utils.AppShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponAndCollectTest {

	private static int rows(ListView list) {
		// The list carries header views, so the count comes from the wrapped adapter and covers
		// the data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void redeem(View box, String code) {
		((EditText) box.findViewById(R.id.et_quan_ma)).setText(code);
		box.findViewById(R.id.btn_index).performClick();
	}

	@Test
	public void myCouponsAndRedeemingACode() {
		Me.login(Me.newPhone());
		MainTWo main = Me.tab().get();
		main.findViewById(R.id.rl_youhui).performClick();
		MyYouHuiActivity a = Me.start(MyYouHuiActivity.class).get();
		View none = a.findViewById(R.id.ll_no_data);
		ListView list = a.findViewById(R.id.plv_youhui);
		await(() -> none.getVisibility() == View.VISIBLE);
		// A code of just a space is refused before any request.
		redeem(none, " ");
		assertEquals("请输入优惠码！", Me.toast());
		redeem(none, "NOSUCHCODE");
		await(() -> "优惠码无效".equals(Me.toast()));
		// The code counts as the same one in either letter case, so the later HAOCHI10 is refused
		// as already redeemed.
		redeem(none, "haochi10");
		await(() -> rows(list) == 1 && none.getVisibility() == View.GONE);
		assertEquals("添加成功！", Me.toast());
		// Position 0 is the header holding the code box, so the first coupon is at position 1.
		assertEquals("10元优惠券", Me.text(list.getAdapter().getView(1, null, list), R.id.tv_quan_name));
		redeem(list.getAdapter().getView(0, null, list), "HAOCHI10");
		await(() -> "该优惠码已兑换过".equals(Me.toast()));
	}

	@Test
	public void theNewCouponDotShowsUntilTheCouponsAreSeen() {
		Me.login(Me.newPhone());
		// The coupon is redeemed through the API before the main screen is built, so the tab has a
		// coupon to flag.
		Screens.post("/api/coupon/code/exchange", "code", "DACHU20");
		AppShareData.isPersonFrag = true;
		MainTWo main = Me.tab().get();
		await(() -> main.findViewById(R.id.tv_quan_dian).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.rl_youhui).performClick();
		// The dot goes at the click itself, before the coupons screen is built.
		assertEquals(View.GONE, main.findViewById(R.id.tv_quan_dian).getVisibility());
		MyYouHuiActivity a = Me.start(MyYouHuiActivity.class).get();
		await(() -> rows((ListView) a.findViewById(R.id.plv_youhui)) == 1);

		// the newest coupon is now the one seen: a new Me tab shows no dot
		int seen = Screens.log().size();
		AppShareData.isPersonFrag = true;
		MainTWo again = Me.tab().get();
		// Waits for the tab's coupon request, then settles so a dot would have had time to show.
		await(() -> Screens.log().stream().skip(seen).anyMatch(l -> l.contains("/api/coupon/my/valid")));
		Screens.settle(500);
		assertEquals(View.GONE, again.findViewById(R.id.tv_quan_dian).getVisibility());
	}

	@Test
	public void favouriteCooksAfterLoggingInAndACooksDetailFromThere() {
		AppShareData.city_id = 1;
		MainTWo main = Me.tab().get();
		main.findViewById(R.id.rl_collect).performClick();
		// Without a login the click toasts and starts the login screen.
		assertEquals("请先登录", Me.toast());
		LoginActivity login = Me.start(LoginActivity.class).get();
		Screens.login(login, Me.newPhone());
		// Both favourites are added through the API right after the login.
		Screens.post("/api/favorite/kitchener/add", "id", "1");
		Screens.post("/api/favorite/kitchener/add", "id", "2");
		Me.back(login, main);
		ActivityController<CollectActivity> controller = Me.start(CollectActivity.class);
		CollectActivity collect = controller.get();
		ListView list = collect.findViewById(R.id.lv_cook);
		await(() -> rows(list) == 2);
		// With both favourites already listed, btn_add toasts 暂无数据.
		collect.findViewById(R.id.btn_add).performClick();
		await(() -> "暂无数据".equals(Me.toast()));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(true, Screens.texts(row).contains("李秀英"));
		list.performItemClick(row, 0, 0);
		CookDetailActivity detail = Me.start(CookDetailActivity.class).get();
		await(() -> Screens.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("李秀英 · ")));
		// Row 0 is cook 2, the favourite added last.
		assertEquals("2", detail.getIntent().getExtras().getString("id"));

		// no longer a favourite: back on the list, it is loaded again from its first page
		detail.findViewById(R.id.img_collect).performClick();
		await(() -> "取消收藏".equals(Me.toast()));
		// Resuming reloads the list from its first page, which now holds only the other cook.
		controller.pause().resume();
		await(() -> rows(list) == 1 && Screens.texts(list.getAdapter().getView(0, null, list)).contains("王建国"));
	}
}
