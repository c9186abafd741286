/*
 * Covers the Cook tab of MainTWo and the screens it opens: the list of cooks around a location,
 * pull-to-refresh and load-more, wide tag and area rows, the time filter, address choice with and
 * without a login, cook search, and the manifest routes for home links. cookTab and cooks are
 * shared with CookDetailTest: cookTab opens the main screen and selects the Cook tab, and cooks
 * reads the names through the list's adapter. Filters are checked by which of 王建国 and 李秀英 remain
 * listed after a change. Session.reset runs before each test.
 */
package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.cook.activity.CookSearchBreedActivity;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;
import com.example.idachuappone.cook.activity.SearchCookListActivity;
import com.example.idachuappone.cook.entity.Area;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.cook.entity.Tags;
import com.example.idachuappone.dialog.DialogCookNav;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.entity.Addresses;
import com.example.idachuappone.ui.MyGridView;
import com.example.idachuappone.utils.PrefUtil;
import com.example.idachuappone.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CookListTest {

	@Before
	public void reset() {
		Session.reset();
	}

	static MainTWo cookTab() {
		MainTWo main = Screens.main().get();
		main.findViewById(R.id.rbtn_cook).performClick();
		return main;
	}

	/** The names of the cooks the Cook tab lists. */
	static List<String> cooks(MainTWo main) {
		ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_cook)).getAdapter();
		// The list may wrap its adapter in a HeaderViewListAdapter; unwrapping keeps header and
		// footer rows out of the names and their indexes.
		adapter = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> names = new ArrayList<String>();
		// Every item is cast to CookResult, so an item of any other type throws.
		for (int i = 0; i < adapter.getCount(); i++) names.add(((CookResult) adapter.getItem(i)).getName());
		return names;
	}

	@Test
	public void listsCooksAroundTheLocationRefreshesAndLoadsMore() throws Exception {
		MainTWo main = cookTab();
		await(() -> cooks(main).size() > 0);
		List<String> shown = cooks(main);
		// 周海涛 is not expected among the cooks listed around the current location.
		assertTrue(shown.contains("王建国") && shown.contains("李秀英") && !shown.contains("周海涛"));

		SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
		swipe.setRefreshing(true);
		// setRefreshing(true) only shows the spinner and does not call the listener, so the
		// private listener is read by reflection and called directly.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		await(() -> !swipe.isRefreshing());
		// A refresh gives the same names in the same order.
		assertEquals(shown, cooks(main));

		main.findViewById(R.id.btn_add).performClick();
		// Loading more finds no further page: the toast appears, the empty-data image shows, and
		// the list stays unchanged.
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_none_data).getVisibility());
		assertEquals(shown, cooks(main));
	}
	@Test
	public void aTapOnLoadMoreThenAScrollToTheBottomLoadsOnePage() throws Exception {
		MainTWo main = cookTab();
		await(() -> cooks(main).size() > 0);
		ListView list = main.findViewById(R.id.lv_cook);
		// Fetches the list's private scroll listener so a scroll to the bottom can be fed in by
		// hand.
		java.lang.reflect.Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(list);
		// Records the log size first, so only requests made from here on are counted.
		int seen = Screens.log().size();
		main.findViewById(R.id.btn_add).performClick();
		// scrolled to the bottom while the page loads
		scroll.onScroll(list, 0, list.getCount(), list.getCount());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		List<String> log = Screens.log();
		// Exactly one page request is made even though the tap and the scroll overlap.
		assertEquals(1, log.subList(seen, log.size()).stream().filter(l -> l.contains("/api/kitchener/valid_list?page=")).count());
	}

	@Test
	public void aTagOrAreaWiderThanTheScreenGetsARowOfItsOwn() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String wide = "北京私房菜北京私房菜北京私房菜北京私房菜北京私房菜"; // wider than the screen
		// A callback that ignores both taps and dismissal.
		DialogCookNav.CallBackTags none = new DialogCookNav.CallBackTags() {
			public void onClick(int position) {}
			public void onDialogDismiss() {}
		};
		PopupWindow[] shown = new PopupWindow[2];
		// The rows are built on a separate thread with its own Looper, so a row layout that never
		// ends fails the join timeout instead of hanging the test.
		Thread rows = new Thread(() -> {
			Looper.prepare();
			shown[0] = new DialogCookNav().showTagsList(c, Utils.getScreenWidth(c),
					Arrays.asList(new Tags("1", "川菜", ""), new Tags("2", wide, ""), new Tags("3", "粤菜", "")), 0, new ImageView(c), none);
			shown[1] = new DialogCookNav().showAddressList(c, Utils.getScreenWidth(c),
					Arrays.asList(new Area("1", "朝阳"), new Area("2", wide), new Area("3", "海淀")), 0, new ImageView(c), none);
		});
		// Daemon, so a stuck thread does not keep the JVM alive after the test.
		rows.setDaemon(true);
		rows.start();
		rows.join(15000);
		// A thread still alive after 15 seconds means the layout did not finish.
		assertFalse("still laying out rows", rows.isAlive());
		// All three labels come out in order, the wide one included.
		assertEquals(Arrays.asList("川菜", wide, "粤菜"), Screens.texts(shown[0].getContentView().findViewById(R.id.ll_main)));
		assertEquals(Arrays.asList("朝阳", wide, "海淀"), Screens.texts(shown[1].getContentView().findViewById(R.id.ll_main)));
	}

	@Test
	public void filtersByTag() {
		MainTWo main = cookTab();
		await(() -> cooks(main).contains("王建国"));
		MyGridView tags = main.findViewById(R.id.mgv_tags);
		// The five tags load asynchronously.
		await(() -> tags.getAdapter().getCount() == 5);
		// The more control in the header opens the tag panel.
		main.findViewById(R.id.ll_more_head).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_cook_tags).getVisibility());
		assertEquals("粤菜", ((Tags) tags.getAdapter().getItem(2)).getName());
		// Index 2 is 粤菜; applying it drops 王建国, keeps 李秀英 and closes the panel.
		tags.performItemClick(null, 2, 2);
		main.findViewById(R.id.btn_tag_ok).performClick();
		await(() -> !cooks(main).contains("王建国"));
		assertTrue(cooks(main).contains("李秀英"));
		assertEquals(View.GONE, main.findViewById(R.id.rl_cook_tags).getVisibility());
	}

	@Test
	public void picksATimeAndListsTheCooksFreeThen() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		MainTWo main = cookTab();
		await(() -> cooks(main).contains("王建国"));
		assertEquals("望京花园", ((Button) main.findViewById(R.id.btn_address_head)).getText().toString());
		// a tap before the dates load only loads them
		Activity time = Screens.tapUntilStarted(main.findViewById(R.id.btn_time_head), CookDetailTimePackageActivity.class);
		Screens.settle(300);
		GridView hours = time.findViewById(R.id.gv);
		// The first time slot is 10:00.
		assertEquals("10:00", hours.getAdapter().getItem(0));
		hours.performItemClick(null, 0, 0);
		// Picking a slot finishes the time screen at once.
		assertTrue(time.isFinishing());
		Session.back(main, time);
		// Back on the main screen, the list keeps only the cooks free at 10:00, and the time
		// button ends with that time.
		await(() -> !cooks(main).contains("李秀英"));
		assertTrue(cooks(main).contains("王建国"));
		assertTrue(((Button) main.findViewById(R.id.btn_time_head)).getText().toString().endsWith("10:00"));
	}

	@Test
	public void setsTheAddressAfterLoggingIn() throws Exception {
		// Saves both addresses and returns the phone for the login below; clearing the UID then
		// logs out without losing them.
		String phone = Session.loginWithAddress(Session.XIANGSHAN, Session.WANGJING);
		PrefUtil.getInstance(RuntimeEnvironment.getApplication()).setUID(null); // logged out
		MainTWo main = cookTab();
		await(() -> cooks(main).contains("王建国"));
		main.findViewById(R.id.btn_address_head).performClick();
		// While logged out, the address button shows a toast and opens the login screen.
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		Activity login = Screens.next();
		Screens.login(login, phone);
		Session.back(main, login);
		assertEquals("望京花园", ((Button) main.findViewById(R.id.btn_address_head)).getText().toString());

		main.findViewById(R.id.btn_address_head).performClick();
		Activity list = Screens.next();
		assertTrue(list instanceof CookAddressListPersonActivity);
		ListView addresses = list.findViewById(R.id.Lv_address_list);
		await(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		// Row 1 is 香山小区; picking it sets the button and relists the cooks around it, dropping 王建国.
		addresses.performItemClick(null, 1, 1);
		Session.back(main, list);
		assertEquals("香山小区", ((Button) main.findViewById(R.id.btn_address_head)).getText().toString());
		await(() -> !cooks(main).contains("王建国"));
		assertTrue(cooks(main).contains("李秀英"));
	}

	@Test
	public void picksAnAddressAfterLoggingInOnAnotherTab() throws Exception {
		MainTWo main = cookTab(); // logged out: the cooks around the location
		await(() -> cooks(main).contains("王建国"));
		// Logging in after the tab has opened means the address button goes straight to the
		// address list.
		Session.loginWithAddress(Session.XIANGSHAN, Session.WANGJING);
		main.findViewById(R.id.btn_address_head).performClick();
		Activity list = Screens.next();
		ListView addresses = list.findViewById(R.id.Lv_address_list);
		await(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		addresses.performItemClick(null, 1, 1);
		Session.back(main, list);
		assertEquals("香山小区", ((Button) main.findViewById(R.id.btn_address_head)).getText().toString());
	}

	@Test
	public void logsInToBookACookThenListsAroundTheUsersAddress() throws Exception {
		String phone = Session.loginWithAddress(Session.XIANGSHAN);
		PrefUtil prefs = PrefUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.setUID(null); // logged out
		MainTWo main = cookTab();
		await(() -> cooks(main).contains("王建国"));
		int position = cooks(main).indexOf("王建国") + 1;
		((ListView) main.findViewById(R.id.lv_cook)).performItemClick(null, position, position);
		Activity detail = Screens.next();
		await(() -> ((TextView) detail.findViewById(R.id.tv_name_num)).getText().length() > 0);
		// Booking while logged out opens the login screen.
		detail.findViewById(R.id.btn_promptly_submit).performClick();
		Activity login = Screens.next();
		Screens.login(login, phone);
		Session.back(detail, login);
		// Goes back to the detail screen and then to the list, which now centres on the 香山 address
		// and drops 王建国.
		Session.back(main, detail);
		await(() -> !cooks(main).contains("王建国"));
		position = cooks(main).indexOf("李秀英") + 1;
		((ListView) main.findViewById(R.id.lv_cook)).performItemClick(null, position, position);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Addresses address = (Addresses) next.getSerializableExtra("address_cook_list");
		// The address passed to the next screen, written as lng then lat joined by a comma, must
		// equal the stored located coordinates.
		assertEquals(prefs.getFimallyLocateCoor(), address.getLng() + "," + address.getLat());
	}

	@Test
	public void searchesCooksByName() {
		MainTWo main = cookTab();
		await(() -> cooks(main).contains("王建国"));
		Screens.tap(main.findViewById(R.id.btn_search_cook));
		Activity search = Screens.next();
		assertTrue(search instanceof SearchCookListActivity);
		((EditText) search.findViewById(R.id.et_search)).setText("李");
		search.findViewById(R.id.btn_search).performClick();
		ListView list = search.findViewById(R.id.lv_cook);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("李秀英", ((CookResult) list.getAdapter().getItem(0)).getName());
		list.performItemClick(null, 0, 0);
		Activity detail = Screens.next();
		TextView name = detail.findViewById(R.id.tv_name_num);
		await(() -> name.getText().toString().startsWith("李秀英 · "));

		((EditText) search.findViewById(R.id.et_search)).setText("无此人");
		search.findViewById(R.id.btn_search).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());
	}
	@Test
	public void theHomeLinksOpenTheCookScreens() throws Exception {
		String[][] routes = {{"kitchener.search", CookSearchBreedActivity.class.getName()},
				{"kitchener.info", CookDetailActivity.class.getName()}, {"bespeak", PrompTwoCookActivity.class.getName()}};
		for (String[] route : routes) {
			// Adding CATEGORY_DEFAULT means each manifest filter must declare that category, as it
			// must for an implicit startActivity.
			Intent intent = new Intent(route[0]).addCategory(Intent.CATEGORY_DEFAULT);
			assertEquals(route[1], RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
		// Opens the search directly with a title extra, the way a kitchener.search link would.
		Activity search = Robolectric.buildActivity(CookSearchBreedActivity.class, new Intent("kitchener.search").putExtra("title", "川菜")).setup().get();
		ListView list = search.findViewById(R.id.lv_cook);
		await(() -> list.getAdapter().getCount() > 2);
		assertTrue(Screens.texts(search.findViewById(R.id.rl_title)).contains("搜索"));
	}
}
