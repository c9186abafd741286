/*
 * Robolectric tests that walk the party screens from list or detail through item, booking form and
 * payment, starting each next screen from the intent the previous one asked for. The screens
 * opened for a result (login, address list, memo) get their result handed back by hand with
 * receiveResult. The helpers pickTime and pickSecondAddress fill the form's time and address the
 * way a user would. The tests then check the form, the order carried to the confirmation screen
 * and how a failed detail behaves.
 */
package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.PayPromptlyPrivateActivity;
import com.example.idachuappone.index.activity.HotDetail2Activity;
import com.example.idachuappone.index.activity.HotDetailActivity;
import com.example.idachuappone.index.activity.HotDetailGreedActivity;
import com.example.idachuappone.index.activity.HotListActivity;
import com.example.idachuappone.index.activity.HotPrompActivity;
import com.example.idachuappone.index.activity.HotPrompOkActivity;
import com.example.idachuappone.person.activity.CookAddressListPersonActivity;
import com.example.idachuappone.person.entity.Order;
import com.example.idachuappone.utils.PrefUtil;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartyTest {

	/** Picks the first offered date and hour in the booking page's time dialog, tapping its row as the user does. */
	static void pickTime(Activity a) {
		Screens.tap(a.findViewById(R.id.ll_time));
		// The time row must open the dialog before its OK button can be found in it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Confirming straight away keeps the selection the dialog opened with.
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_date_hour_ok));
	}

	/** Taps the booking page's address row and picks the second of the user's addresses in the list it opens. */
	static void pickSecondAddress(Activity a) {
		Screens.tap(a.findViewById(R.id.ll_address));
		// Home.next starts the activity from the intent the tap requested.
		CookAddressListPersonActivity list = Home.next();
		ListView addresses = list.findViewById(R.id.Lv_address_list);
		// The adapter is null until the list has loaded, hence the check before counting the
		// user's two addresses.
		await(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
		// Position and id 1 is the second address; picking it sets the list's result.
		addresses.performItemClick(null, 1, 1);
		// Hands the list's request intent, result code and data to the form's onActivityResult, as
		// the framework would on the list's return.
		shadowOf(a).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void partyItemBookingCreatesAWaitingPayOrderThenPayingOffline() {
		// as the home's party/info uri opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotListActivity.class).putExtra("id", "1");
		// setup() takes the list through create, start, resume and visible.
		HotListActivity list = Robolectric.buildActivity(HotListActivity.class, intent).setup().get();
		ViewPager pages = list.findViewById(R.id.vp);
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		assertEquals("私人定制", Home.text(list, R.id.tv_title));
		assertEquals("1/2", Home.text(list, R.id.tv_num));
		// Only the pages the pager has created are children, so each is searched for the item's
		// name instead of being indexed.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (Screens.texts(pages.getChildAt(i)).contains("粤式经典宴")) pages.getChildAt(i).performClick();
		}
		HotDetail2Activity item = Home.next();
		await(() -> "粤式经典宴".equals(Home.text(item, R.id.tv_name)));
		assertEquals("1688元/桌", Home.text(item, R.id.tv_price));
		assertEquals("十道粤式经典", Home.text(item, R.id.tv_list1));
		// The item's photo counter: first of two.
		assertEquals("1/2", Home.text(item, R.id.tv_num_greed));
		assertEquals(2, ((ListView) item.findViewById(R.id.mlv_greed)).getAdapter().getCount());
		Screens.tap(item.findViewById(R.id.btn_submit));
		HotPrompActivity promp = Home.next();
		// The form holds the price as a number alone, without the unit shown on the item page.
		assertEquals("1688", Home.text(promp, R.id.tv_price));
		// booking asks for a login first
		Screens.tap(promp.findViewById(R.id.btn_submit));
		// The login screen the form asked for is started and logged into directly.
		Intent login = Home.nextIntent();
		Login.as(Home.start(login), "13800138000");
		// Handing RESULT_OK back makes the form show the name saved in the preferences.
		shadowOf(promp).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(PrefUtil.getInstance(promp).getName(), Home.text(promp, R.id.tv_user_name));
		pickSecondAddress(promp);
		assertTrue(Home.text(promp, R.id.tv_user_address).startsWith("中关村小区"));
		Screens.tap(promp.findViewById(R.id.btn_submit));
		// Submitting with an address but no time is refused with this prompt.
		assertEquals("请您选择时间", ShadowToast.getTextOfLatestToast());
		pickTime(promp);
		// The first offered date is three days after today.
		assertEquals(LocalDate.now().plusDays(3).toString(), Home.text(promp, R.id.tv_year_mon_day));
		Screens.tap(promp.findViewById(R.id.tv_desc));
		Intent memoIntent = Home.nextIntent();
		// Started from the requested intent so its result can be returned to the form below.
		Activity memo = Home.start(memoIntent);
		((EditText) memo.findViewById(R.id.et_message)).setText("少放辣");
		memo.findViewById(R.id.btn_index).performClick();
		shadowOf(promp).receiveResult(memoIntent, Activity.RESULT_OK, shadowOf(memo).getResultIntent());
		assertEquals("少放辣", Home.text(promp, R.id.tv_desc_ok));
		Screens.tap(promp.findViewById(R.id.btn_submit));
		// A one-element array lets the lambda store the intent it finds, since a lambda may only
		// read effectively final locals.
		Intent[] next = new Intent[1];
		// The submission answers asynchronously, so the next intent is polled for.
		await(() -> (next[0] = Home.nextIntent()) != null);
		assertEquals(PayPromptlyPrivateActivity.class.getName(), next[0].getComponent().getClassName());
		// pay offline: the order is kept waiting for payment
		PayPromptlyPrivateActivity pay = Home.start(next[0]);
		// loaded once the member rows are settled (that also picks the default online payment)
		await(() -> pay.findViewById(R.id.ll_no_member).getVisibility() == View.VISIBLE
				|| pay.findViewById(R.id.ll_yes_member).getVisibility() == View.VISIBLE);
		// Offline payment is chosen over the default online one before confirming.
		pay.findViewById(R.id.ll_xianxia).performClick();
		pay.findViewById(R.id.btn_ok).performClick();
		await(() -> (next[0] = Home.nextIntent()) != null);
		// The confirmation intent carries the saved order, whose package type, status and
		// community are asserted.
		Order order = (Order) next[0].getSerializableExtra("order");
		assertEquals("3", order.getPackage_type());
		assertEquals("5", order.getStatus());
		assertEquals("中关村小区", order.getCommunity());
		// Started to check its status text and the button leading to the orders.
		HotPrompOkActivity ok = Home.start(next[0]);
		assertEquals("订单提交成功", Home.text(ok, R.id.tv_status));
		assertEquals("查看订单", Home.text(ok, R.id.btn_see_order));
	}

	@Test
	public void anItemWhoseDetailFailedIgnoresATapOnItsPhotos() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotListActivity.class).putExtra("id", "1");
		HotListActivity list = Robolectric.buildActivity(HotListActivity.class, intent).setup().get();
		ViewPager pages = list.findViewById(R.id.vp);
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (Screens.texts(pages.getChildAt(i)).contains("粤式经典宴")) pages.getChildAt(i).performClick();
		}
		// an item the server no longer has: its detail fails
		HotDetail2Activity item = Home.start(Home.nextIntent().putExtra("id", "999"));
		// The detail request fails and its error shows as a toast.
		await(() -> "宴席不存在".equals(ShadowToast.getTextOfLatestToast()));
		Screens.tap(item.findViewById(R.id.img_greed));
		// A photo tap after the failed detail requests no activity.
		assertNull(Home.nextIntent());
	}

	@Test
	public void theOlderPartyPageLeadsToTheSameBooking() {
		// as the home banner's party/detail uri opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDetailActivity.class).putExtra("id", "2");
		HotDetailActivity party = Robolectric.buildActivity(HotDetailActivity.class, intent).setup().get();
		ListView items = party.findViewById(R.id.mlv_main);
		// The party's list holds a single item.
		await(() -> items.getAdapter().getCount() == 1);
		assertEquals("节日家宴", Home.text(party, R.id.tv_name));
		items.performItemClick(null, 0, 0);
		HotDetailGreedActivity item = Home.next();
		await(() -> "中秋团圆宴".equals(Home.text(item, R.id.tv_name)));
		assertEquals("名额有限", Home.text(item, R.id.tv_promp_warn));
		Screens.tap(item.findViewById(R.id.btn_submit));
		HotPrompActivity promp = Home.next();
		// The same time helper as on the item path.
		pickTime(promp);
		// the party's selected day comes first
		assertEquals(LocalDate.now().plusDays(2).toString(), Home.text(promp, R.id.tv_year_mon_day));
		// The time row is shown when the booking comes from a party with its own day.
		assertEquals(View.VISIBLE, promp.findViewById(R.id.ll_time_visible).getVisibility());
	}
}
