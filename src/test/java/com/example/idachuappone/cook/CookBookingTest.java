/*
 * Drives booking in Robolectric from a cook's detail screen, through the time and package choice,
 * dish choice and order confirmation, to the payment screen. Each screen's labels are checked, and
 * the placed order is read back through Screens.get. Session.reset runs before each test, and the
 * tests that start from the cook list log in first with Session.loginWithAddress. The dish-screen
 * tests skip the earlier screens: choice builds the extras the time and package screen would pass,
 * and packageOf reads the package handed on in the next started intent. The static
 * LoadingActivity.welcome is replaced only inside try/finally, so later tests see the original
 * value.
 */
package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.cook.activity.CookPromptlyActivity;
import com.example.idachuappone.cook.activity.CookSelectGreedActivity;
import com.example.idachuappone.cook.activity.CookXuanGreedActivity;
import com.example.idachuappone.cook.activity.PayPromptlyActivity;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.index.entity.Packages;
import com.example.idachuappone.index.entity.Welcome;
import com.example.idachuappone.order.activity.OrderInfoConfirmActivity;
import com.example.idachuappone.person.entity.Addresses;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CookBookingTest {

	@Before
	public void reset() {
		Session.reset();
	}

	/**
	 * The cast means id must name a TextView, or a subclass of it, on a's current layout.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the choose button of a dish in a dish list (main or search results). */
	static void choose(ListView dishes, int position) {
		// Builds a fresh row view from the adapter rather than finding one on screen, so the
		// position does not need to be laid out or visible; the click goes to that row's choose
		// control.
		dishes.getAdapter().getView(position, null, dishes).findViewById(R.id.rl_cook_select).performClick();
	}

	/** A dish choice screen c for 王建国 (4 dishes) as the time and package screen starts it: 两菜一汤 of 两菜一汤 and 四菜一汤. */
	static <T extends Activity> T choice(Class<T> c) throws Exception {
		Bundle extras = new Bundle();
		// Uses the same cook JSON that the detail screen shows, so the dish list holds this cook's
		// four dishes.
		extras.putSerializable("cookDetail", new CookResult().parseJson((JSONObject) Screens.get("/api/kitchener/info/1")));
		// LocalDate.toString gives an ISO yyyy-MM-dd date, so this is the date two days ahead
		// followed by " 18:00:00", which is in the future on any run day.
		extras.putString("detailTimeFormat", LocalDate.now().plusDays(2) + " 18:00:00");
		Packages two = new Packages().parseJson(new JSONObject("{\"id\":\"4\",\"name\":\"两菜一汤\",\"price\":\"39\",\"recipe_num\":\"2\"}"));
		Packages four = new Packages().parseJson(new JSONObject("{\"id\":\"1\",\"name\":\"四菜一汤\",\"price\":\"69\",\"recipe_num\":\"4\"}"));
		// The two-dish package is the booked one, while listPackages also offers the four-dish
		// one, so tests can see whether a larger choice replaces the booking.
		extras.putSerializable("packagesub", two);
		extras.putSerializable("listPackages", new ArrayList<Packages>(List.of(two, four)));
		extras.putSerializable("address_cook_list", new Addresses("8", "1", "张三", "13900000000", "朝阳区", "望京花园", "1号楼101", "39.92", "116.46"));
		// setup runs create through resume, so the screen starts loading its dishes at once.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras)).setup().get();
	}

	static String packageOf(Activity a) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so a second call
		// returns the start after this one.
		return ((Packages) shadowOf(a).getNextStartedActivity().getSerializableExtra("packagesub")).getName();
	}

	@Test
	public void choosesTimePackageAndDishesThenBooksAndOpensThePayment() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		CookDetailActivity detail = CookDetailTest.firstCook();
		CookDetailTimePackageActivity time = Screens.tapUntilStarted(detail.findViewById(R.id.btn_promptly_submit), CookDetailTimePackageActivity.class);
		// Lets the time slots load before the package label is checked.
		Screens.settle(300);
		assertEquals("四菜一汤/69元", text(time, R.id.tv_packages));
		// Submit stays disabled until a time slot is picked.
		assertFalse(time.findViewById(R.id.btn_promptly_submit).isEnabled());
		((GridView) time.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		assertTrue(time.findViewById(R.id.btn_promptly_submit).isEnabled());
		// A minus tap at four dishes leaves the package unchanged, so four is the lowest step
		// here.
		Screens.tap(time.findViewById(R.id.img_jian));
		assertEquals("四菜一汤/69元", text(time, R.id.tv_packages));
		// Each plus adds two dishes and 30 yuan: 4/69 goes to 6/99, then to 8/129; the third tap
		// finds eight already reached, so it keeps 八菜一汤/129元 and shows the eight-dish limit toast
		// checked next.
		for (int i = 0; i < 3; i++) Screens.tap(time.findViewById(R.id.img_jia));
		assertEquals("八菜一汤/129元", text(time, R.id.tv_packages));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("我们暂时只提供8菜服务"));
		time.findViewById(R.id.img_jian).performClick();
		// One minus step goes from 8/129 back to 6/99, the package that must reach the payment
		// screen.
		assertEquals("六菜一汤/99元", text(time, R.id.tv_packages));
		time.findViewById(R.id.btn_promptly_submit).performClick();

		CookSelectGreedActivity dishes = (CookSelectGreedActivity) Screens.next();
		ListView main = dishes.findViewById(R.id.lv_right);
		// The dishes load asynchronously; the cook has four dishes on the right, and the left list
		// holds three entries.
		await(() -> main.getAdapter().getCount() == 4);
		assertEquals(3, ((ListView) dishes.findViewById(R.id.lv_left)).getAdapter().getCount());
		choose(main, 1);
		// tv_num counts the dishes chosen so far.
		assertEquals("1", text(dishes, R.id.tv_num));
		EditText search = dishes.findViewById(R.id.et_search);
		search.setText("鸡");
		// Only the Enter key-down is sent; the results appear as a fragment tagged
		// fragCookSelectGreedSearch, which is awaited before its list is read.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> dishes.getSupportFragmentManager().findFragmentByTag("fragCookSelectGreedSearch") != null);
		Fragment found = dishes.getSupportFragmentManager().findFragmentByTag("fragCookSelectGreedSearch");
		// The fragment's view and its list are filled after the fragment is added, so both are
		// awaited.
		await(() -> found.getView() != null && ((ListView) found.getView().findViewById(R.id.lv_right)).getAdapter().getCount() == 1);
		assertEquals("搜索结果", text(dishes, R.id.tv_title));
		choose((ListView) found.getView().findViewById(R.id.lv_right), 0);
		// The dish chosen in the results adds to the count from the main list, 1 + 1 = 2, even
		// though the package allows six.
		assertEquals("2", text(dishes, R.id.tv_num));
		assertEquals("选好了", text(dishes, R.id.btn_ok));
		dishes.findViewById(R.id.btn_ok).performClick();

		OrderInfoConfirmActivity confirm = (OrderInfoConfirmActivity) Screens.next();
		await(() -> text(confirm, R.id.tv_price_total).length() > 0); // the ingredients have loaded
		confirm.findViewById(R.id.btn_ok).performClick();
		// Peeks rather than gets, so the start stays in the queue for Screens.next to take.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PayPromptlyActivity pay = (PayPromptlyActivity) Screens.next();
		await(() -> text(pay, R.id.tv_package1).length() > 0);
		// The six-dish package picked on the time screen reaches the payment screen.
		assertEquals("六菜一汤/99元", text(pay, R.id.tv_package1));
		// The order id comes from the payment screen's intent; the fetched order must have status
		// 5, cook 王建国 and exactly the two chosen dishes.
		JSONObject order = (JSONObject) Screens.get("/api/bespeak/view/" + pay.getIntent().getStringExtra("orderid"));
		assertEquals("5", order.getString("status"));
		assertEquals("王建国", order.getJSONObject("kitchener").getString("name"));
		assertEquals(2, order.getJSONArray("recipes").length());
	}
	@Test
	public void aTimeSlotLeavesBookingShutWhileBookingIsClosed() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		CookDetailActivity detail = CookDetailTest.firstCook();
		// Keeps the current value so finally can restore it, since welcome is static and shared
		// with later tests.
		Welcome open = LoadingActivity.welcome;
		LoadingActivity.welcome = new Welcome(); // the app's start has since learnt that booking is closed
		// Only close_bespeak.title is set, and the time screen shows that title on its submit
		// button.
		LoadingActivity.welcome.parseJson(new JSONObject("{\"close_bespeak\":{\"title\":\"春节期间暂停预订\"}}"));
		try {
			CookDetailTimePackageActivity time = Screens.tapUntilStarted(detail.findViewById(R.id.rl_package_time), CookDetailTimePackageActivity.class);
			await(() -> time.findViewById(R.id.gv) != null);
			assertEquals("春节期间暂停预订", text(time, R.id.btn_promptly_submit));
			((GridView) time.findViewById(R.id.gv)).performItemClick(null, 0, 0);
			// Picking a slot enabled submit in the open case, but leaves it disabled now.
			assertFalse(time.findViewById(R.id.btn_promptly_submit).isEnabled());
		} finally {
			LoadingActivity.welcome = open;
		}
	}

	@Test
	public void booksFromThePackageRowWithTheCooksRecommendedDishes() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		CookDetailActivity detail = CookDetailTest.firstCook();
		// Entering through rl_package_time leads after submit to CookPromptlyActivity rather than
		// to the dish list.
		CookDetailTimePackageActivity time = Screens.tapUntilStarted(detail.findViewById(R.id.rl_package_time), CookDetailTimePackageActivity.class);
		Screens.settle(300);
		((GridView) time.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		time.findViewById(R.id.btn_promptly_submit).performClick();
		CookPromptlyActivity confirm = (CookPromptlyActivity) Screens.next();
		assertEquals("四菜一汤/69元", text(confirm, R.id.tv_package_name));
		assertEquals("菜品厨师推荐或自主选择", text(confirm, R.id.tv_greed_list));
		// Spaces are removed so the check holds however the screen separates the address parts.
		assertEquals("望京花园1号楼101", text(confirm, R.id.tv_user_address).replace(" ", ""));
		// After rbtn_false is pressed, the fetched order records ingredient as 1, as asserted
		// below.
		confirm.findViewById(R.id.rbtn_false).performClick();
		confirm.findViewById(R.id.btn_submit).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Consumes the start that the await above only peeked at.
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PayPromptlyActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = (JSONObject) Screens.get("/api/bespeak/view/" + pay.getStringExtra("orderid"));
		assertEquals("5", order.getString("status"));
		assertEquals("四菜一汤", order.getString("package_name"));
		assertEquals(1, order.getInt("ingredient"));
	}

	@Test
	public void theDishesChosenThenFewerKeepTheBookedPackage() throws Exception {
		CookSelectGreedActivity dishes = choice(CookSelectGreedActivity.class);
		ListView main = dishes.findViewById(R.id.lv_right);
		await(() -> main.getAdapter().getCount() == 4);
		// Choosing all four dishes is more than the two the booked package holds.
		for (int i = 0; i < 4; i++) choose(main, i); // the larger package's four
		// Choosing dish 3 a second time unselects it, so the count goes from 4 to 3.
		choose(main, 3);
		assertEquals("3", text(dishes, R.id.tv_num));
		dishes.findViewById(R.id.btn_ok).performClick();
		// Three dishes still hand on the booked 两菜一汤, not the four-dish package.
		assertEquals("两菜一汤", packageOf(dishes));
	}

	@Test
	public void oneEnterSearchesOnceForTheWholeName() throws Exception {
		CookSelectGreedActivity dishes = choice(CookSelectGreedActivity.class);
		await(() -> ((ListView) dishes.findViewById(R.id.lv_right)).getAdapter().getCount() == 4);
		EditText search = dishes.findViewById(R.id.et_search);
		search.setText("鸡&鸭");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Both the key-down and the key-up of Enter are sent; a back stack count of 1 shows the
		// results fragment was added only once.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await(() -> dishes.getSupportFragmentManager().findFragmentByTag("fragCookSelectGreedSearch") != null);
		assertEquals(1, dishes.getSupportFragmentManager().getBackStackEntryCount());
		Fragment found = dishes.getSupportFragmentManager().findFragmentByTag("fragCookSelectGreedSearch");
		// The progress dialog closing means the reply has been handled.
		await(() -> found.getView() != null && !ShadowDialog.getLatestDialog().isShowing()); // the answer has come
		// The first test finds one dish for 鸡 alone on this cook, so an empty list here means more
		// than 鸡 was searched.
		assertEquals(0, ((ListView) found.getView().findViewById(R.id.lv_right)).getAdapter().getCount());
	}

	@Test
	public void abandoningTheChosenDishesBooksTheBookedPackage() throws Exception {
		CookXuanGreedActivity dishes = choice(CookXuanGreedActivity.class);
		ListView list = dishes.findViewById(R.id.mlv_main);
		// Four picks go past the booked two-dish package, and the label moves up to 四菜一汤/69元.
		for (int i = 0; i < 4; i++) list.performItemClick(null, i, i);
		assertEquals("四菜一汤/69元", text(dishes, R.id.tv_package_name));
		// btn_index asks for confirmation, and its positive button abandons the choice.
		dishes.findViewById(R.id.btn_index).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 放弃
		// Runs the work posted by the dialog click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("两菜一汤", packageOf(dishes));
		list.performItemClick(null, 3, 3); // three dishes: the booked package and one more
		// The label falls back to the booked package at 39 yuan, not the four-dish one.
		assertEquals("两菜一汤/39元", text(dishes, R.id.tv_package_name));
	}
}
