/*
 * Tests the Orders tab of the main screen. Its three lists (All, To pay, To review) each live in a
 * fragment with a list wrapped in a header-and-footer adapter. openTab starts the main activity,
 * optionally cuts the network, and waits until the tab and its review fragment have views. It
 * stores the tab and the activity controller in fields for later steps. The static helpers unwrap
 * a fragment's adapter and build single rows. The last two tests use MyOrderAdapter directly to
 * check how one order's data turns into a row.
 */
package com.example.idachuappone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.order.activity.MyOrderDetailTwoActivity;
import com.example.idachuappone.order.adapter.MyOrderAdapter;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.PrefUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Orders tab: its three lists, refresh, more pages, empty and offline states, finishing an order, each row's buttons, a reused row, a rebuilt tab and answers arriving after it is gone. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	/**
	 * The button labels a row can show. Row texts are filtered down to these, so only buttons are
	 * compared, in the order they appear.
	 */
	private static final List<String> BUTTONS = List.of("取消订单", "去支付", "支付食材费", "完成服务", "食材明细", "评价", "退款进度", "退款完成");
	private OrderFragTwo tab;
	/**
	 * Kept so tests can reach the fragment manager or drive the main activity through pause, stop
	 * and destroy.
	 */
	private ActivityController<MainTWo> controller;

	/** Starts the main screen and opens the Orders tab (logged in, then offline if asked), which loads All, To pay and To review. */
	private void openTab(boolean offline) {
		controller = Robolectric.buildActivity(MainTWo.class).setup();
		MainTWo main = controller.get();
		// The network is cut after setup but before the tab is clicked, so the lists' first loads
		// see no connection.
		if (offline) shadowOf(connectivity()).setActiveNetworkInfo(null);
		main.findViewById(R.id.rbtn_order).performClick();
		// Rescans the fragments on every poll because the tab is added asynchronously. The review
		// fragment having a view marks the tab as built.
		Screens.await(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof OrderFragTwo) tab = (OrderFragTwo) f;
			}
			return tab != null && tab.fragOrderComment != null && tab.fragOrderComment.getView() != null;
		});
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static ListView list(Fragment f) {
		// All three list fragments use the same list id, so this works for any of them.
		return (ListView) f.getView().findViewById(R.id.lv_order_list_all);
	}

	private static MyOrderAdapter rows(Fragment f) {
		// The list's adapter is a HeaderViewListAdapter because of the footer. The order rows are
		// in the wrapped adapter.
		return (MyOrderAdapter) ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds a fresh view for the row whose order has this id, or returns null if that order is
	 * not loaded yet.
	 */
	private static View row(Fragment f, String id) {
		for (int i = 0; i < rows(f).getCount(); i++) {
			if (((Order) rows(f).getItem(i)).getId().equals(id)) return rows(f).getView(i, null, list(f));
		}
		return null;
	}

	private static List<String> shown(View v, int id) {
		return Screens.texts(v.findViewById(id));
	}

	@Test
	public void listsAllToPayAndToReviewAndLoadsMoreAndRefreshes() throws Exception {
		Backend.loginFresh();
		String reviewable = Backend.finished();
		String waiting = null;
		// Ten unpaid bookings plus one finished order make eleven orders. The first page of All
		// holds ten, so the finished one only appears after loading more.
		for (int i = 0; i < 10; i++) waiting = Backend.book();
		openTab(false);
		Screens.await(() -> rows(tab.fragOrderAll).getCount() == 10 && rows(tab.fragOrderPay).getCount() == 10
				&& rows(tab.fragOrderComment).getCount() == 1);
		assertTrue(Screens.texts(row(tab.fragOrderPay, waiting)).containsAll(List.of("待支付", "四菜一汤/69元", "王建国", "取消订单", "去支付")));
		assertTrue(Screens.texts(row(tab.fragOrderComment, reviewable)).containsAll(List.of("待评价", "王建国", "评价")));
		tab.btn_comment.performClick();
		// The review button switches the pager to its third page, index 2.
		assertEquals(2, ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.vp_order)).getCurrentItem());

		// the list's footer button loads the next page
		HeaderViewListAdapter all = (HeaderViewListAdapter) list(tab.fragOrderAll).getAdapter();
		// The footer is the last item of the wrapping adapter. Its button loads the next page and
		// shows the loading text meanwhile.
		View footer = all.getView(all.getCount() - 1, null, list(tab.fragOrderAll));
		footer.findViewById(R.id.btn_add).performClick();
		assertEquals(List.of("正在加载..."), shown(footer, R.id.ll_add_data));
		Screens.await(() -> rows(tab.fragOrderAll).getCount() == 11);
		assertTrue(row(tab.fragOrderAll, reviewable) != null);

		// pulling down reloads the three lists
		String another = Backend.finished();
		// The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
		// called as a pull-down would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.fragOrderComment.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
		// After the refresh, the review list shows both finished orders and All is back to its
		// first page of ten.
		Screens.await(() -> rows(tab.fragOrderComment).getCount() == 2 && rows(tab.fragOrderAll).getCount() == 10);

		// a row of the All list, tapped as the user does, opens its order's detail
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		Screens.tap(tab.getView().findViewById(R.id.btn_all));
		Screens.tap(list(tab.fragOrderAll).getChildAt(0));
		// A tapped list row only reports its click after the pressed-state delay, so the main
		// looper is advanced by that much first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyOrderDetailTwoActivity.class.getName(), detail.getComponent().getClassName());
		// The first row of All is the newest order, the one finished just before the refresh.
		assertEquals(another, detail.getStringExtra("id"));
	}

	@Test
	public void showsOfflineThenEmptyStates() throws Exception {
		Backend.loginFresh();
		// The live network info is saved so it can be restored after the offline check.
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		openTab(true);
		List<Fragment> lists = List.of(tab.fragOrderAll, tab.fragOrderPay, tab.fragOrderComment);
		for (Fragment f : lists) {
			assertEquals(List.of("网络不给力，点击重新加载"), shown(f.getView(), R.id.ll_no_network));
		}
		shadowOf(connectivity()).setActiveNetworkInfo(online);
		// Each list's offline message reloads on click. With the network back and no orders, each
		// shows its own empty message and hides the offline one.
		for (Fragment f : lists) f.getView().findViewById(R.id.ll_no_network).performClick();
		Screens.await(() -> lists.stream().allMatch(f -> f.getView().findViewById(R.id.ll_none).getVisibility() == View.VISIBLE));
		assertEquals(List.of("你还没有相关订单"), shown(tab.fragOrderAll.getView(), R.id.ll_none));
		assertEquals(List.of("你还没有待支付订单"), shown(tab.fragOrderPay.getView(), R.id.ll_none));
		assertEquals(List.of("你还没有待评价订单"), shown(tab.fragOrderComment.getView(), R.id.ll_none));
		assertEquals(View.GONE, tab.fragOrderAll.getView().findViewById(R.id.ll_no_network).getVisibility());
	}

	@Test
	public void pullingDownAfterTheSessionEndedStopsTheSpinner() throws Exception {
		Backend.loginFresh();
		Backend.book();
		openTab(false);
		Screens.await(() -> rows(tab.fragOrderPay).getCount() == 1);
		// An unknown auth value makes the refresh fail with a login toast.
		PrefUtil.getInstance(RuntimeEnvironment.getApplication()).setAuth("expired");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.fragOrderPay.getView().findViewById(R.id.swipeRefreshLayout);
		// The spinner is set on first, so the wait proves the failing refresh path turns it off.
		swipe.setRefreshing(true);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		Screens.await(() -> !swipe.isRefreshing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesListsAfterTheTabRebuiltItsView() throws Exception {
		Backend.loginFresh();
		openTab(false);
		Screens.tap(tab.btn_pay);
		FragmentManager fm = controller.get().getSupportFragmentManager();
		// Detaching and attaching the tab destroys and rebuilds its view. The pay button of the
		// new view must still switch the pager to index 1.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		Screens.tap(tab.btn_pay);
		assertEquals(1, ((android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.vp_order)).getCurrentItem());
	}

	@Test
	public void anAnswerArrivingAfterTheScreenIsGoneIsLeftAlone() throws Exception {
		Backend.loginFresh();
		for (int i = 0; i < 10; i++) Backend.book();
		openTab(false);
		Screens.await(() -> rows(tab.fragOrderPay).getCount() == 10);
		HeaderViewListAdapter pay = (HeaderViewListAdapter) list(tab.fragOrderPay).getAdapter();
		// Asks for page 2 of the pay list and then destroys the activity before the answer
		// arrives.
		pay.getView(pay.getCount() - 1, null, list(tab.fragOrderPay)).findViewById(R.id.btn_add).performClick();
		controller.pause().stop().destroy();
		// the server answers the next page (empty) to the gone list; a call made after that answers later
		Screens.await(() -> Screens.log().stream().anyMatch(l -> l.contains("/api/bespeak/my/waiting_pay?page=2")));
		// The same request is made again after that answer was sent. The test passes as long as
		// nothing throws while the late answer is handled.
		Screens.get("/api/bespeak/my/waiting_pay?page=2");
	}

	@Test
	public void finishingAnOrderInServiceRefreshesTheLists() throws Exception {
		Backend.login(Backend.MEMBER);
		openTab(false);
		// The member's in-service order must appear in All. Its finish button moves it to the
		// review list, with the review button in All, and shows the goodbye toast.
		Screens.await(() -> row(tab.fragOrderAll, Backend.IN_SERVICE) != null);
		View row = row(tab.fragOrderAll, Backend.IN_SERVICE);
		assertTrue(Screens.texts(row).contains("服务中"));
		row.findViewById(R.id.btn_fuwuzhong_ok).performClick();
		Screens.await(() -> row(tab.fragOrderComment, Backend.IN_SERVICE) != null
				&& Screens.texts(row(tab.fragOrderAll, Backend.IN_SERVICE)).containsAll(List.of("待评价", "评价")));
		assertEquals("欢迎下次使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachStateShowsItsButtons() throws Exception {
		Backend.loginFresh();
		// The server's view of a fresh booking is the base. Each case overwrites only the fields
		// that choose the buttons.
		JSONObject booked = (JSONObject) Screens.get("/api/bespeak/view/" + Backend.book());
		String[][] cases = {
				// state, is_commented, pay_method, refund_status, usage: cancel, is_ingredient, ingredient_detail; buttons shown
				{"5", "0", "", "0", "1", "0", "0", "取消订单 去支付"},
				{"1", "0", "", "0", "1", "0", "0", "取消订单"},
				{"2", "0", "alipay_pay", "0", "1", "0", "0", "取消订单"},
				{"6", "0", "alipay_pay", "0", "0", "0", "0", "完成服务"},
				{"6", "0", "alipay_pay", "0", "0", "1", "0", "支付食材费 完成服务"},
				{"3", "0", "alipay_pay", "0", "0", "0", "1", "食材明细 评价"},
				{"3", "1", "", "0", "0", "0", "0", ""},
				{"4", "0", "weixin_pay", "1", "0", "0", "0", "退款进度"},
				{"4", "0", "alipay_pay", "4", "0", "0", "0", "退款完成"},
				{"4", "0", "balance_pay", "1", "0", "0", "0", ""}};
		for (String[] c : cases) {
			// A fresh copy per case keeps fields from one case out of the next. For example, state
			// 6 with is_ingredient 1 shows the fee button before the finish button.
			JSONObject o = new JSONObject(booked.toString()).put("state", c[0]).put("is_commented", c[1]).put("pay_method", c[2])
					.put("refund_status", c[3]).put("usage", new JSONObject().put("cancel", c[4]).put("is_ingredient", c[5]).put("ingredient_detail", c[6]));
			// No list view is given. Rows are built with a null parent and checked only by their
			// texts.
			MyOrderAdapter adapter = new MyOrderAdapter(RuntimeEnvironment.getApplication(), null);
			adapter.setList(List.of(new Order().parseJson(o)));
			List<String> buttons = new ArrayList<String>(Screens.texts(adapter.getView(0, null, null)));
			buttons.retainAll(BUTTONS);
			// The failure message joins the case's fields, so a failing case can be told apart
			// from the others.
			assertEquals(String.join(",", c), c[7], String.join(" ", buttons));
		}
	}

	@Test
	public void aRowReusedForAnOrderWithoutItsCookShowsNothingOfTheLastOrder() throws Exception {
		Backend.loginFresh();
		JSONObject booked = (JSONObject) Screens.get("/api/bespeak/view/" + Backend.book());
		// Package "6" with an empty cook name stands for an order whose cook is still to be
		// recommended.
		JSONObject recommended = new JSONObject(booked.toString()).put("package_id", "6").put("kitchener", new JSONObject().put("name", ""));
		MyOrderAdapter adapter = new MyOrderAdapter(RuntimeEnvironment.getApplication(), null);
		adapter.setList(List.of(new Order().parseJson(booked), new Order().parseJson(recommended)));
		View row = adapter.getView(0, null, null);
		ImageView dish = (ImageView) row.findViewById(R.id.img_greed);
		// Waits for the first order's dish image to load into the row before the view is reused.
		Screens.await(() -> dish.getDrawable() != null);
		// Reuses the first row's view for the second order. The image must be cleared, the
		// recommendation text shown, and the name and head no longer clickable (performClick
		// returns false without a listener).
		adapter.getView(1, row, null);
		assertEquals(List.of("客服联系并推荐厨师"), shown(row, R.id.tv_name));
		assertNull(dish.getDrawable());
		assertFalse(row.findViewById(R.id.tv_name).performClick());
		assertFalse(row.findViewById(R.id.img_head).performClick());
	}
}
