/*
 * Robolectric tests of the family feast pages. The list starts offline and loads when tapped back
 * online; a web uri opens WebViewActivity and a feature/info uri opens FamilyFeastDetailActivity,
 * with its photo pager, all-photos grid, share and hotline dialogs. FamilyFeastSubmitActivity is
 * tested for its earliest time and its form checks, which must be met in order before a booking is
 * sent. One test changes the JVM's default time zone and restores it in finally.
 */
package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.index.activity.FamilyFeastActivity;
import com.example.idachuappone.index.activity.FamilyFeastDetailActivity;
import com.example.idachuappone.index.activity.FamilyFeastHelpActivity;
import com.example.idachuappone.index.activity.FamilyFeastSubmitActivity;
import com.example.idachuappone.index.activity.HotPrompOkActivity;
import com.example.idachuappone.index.activity.FamilyFeastTwoImageVpActivity;
import com.example.idachuappone.index.activity.FamilyFeastTwoMenuActivity;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.utils.PrefUtil;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyFeastTest {

	@Test
	public void feastListDetailPhotosAllPhotosAndHelp() {
		// offline it says so; tapped once back online, it loads the list
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so the test can go back online after faking offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FamilyFeastActivity list = Robolectric.buildActivity(FamilyFeastActivity.class).setup().get();
		// Offline, the retry row holds only its retry text.
		assertEquals(List.of("网络不给力，点击重新加载"), Screens.texts(list.findViewById(R.id.ll_no_network)));
		shadowOf(cm).setActiveNetworkInfo(online);
		Screens.tap(list.findViewById(R.id.ll_no_network));
		ListView feasts = list.findViewById(R.id.mlv_main);
		// Two feasts load once the retry row is tapped online.
		await(() -> feasts.getAdapter().getCount() == 2);
		assertEquals(View.GONE, list.findViewById(R.id.ll_no_network).getVisibility());
		assertTrue(Screens.texts(feasts.getAdapter().getView(1, null, feasts)).contains("生日宴"));
		list.findViewById(R.id.btn_info).performClick();
		FamilyFeastHelpActivity help = Home.next();
		// The help page lists 8 entries.
		assertEquals(8, ((ListView) help.findViewById(R.id.listView1)).getAdapter().getCount());
		// a feast whose uri is a web page
		feasts.performItemClick(null, 1, 1);
		Intent web = Home.nextIntent();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.kitchen-app.example/feature/view/2", web.getStringExtra("url"));
		// one with a feature/info uri
		feasts.performItemClick(null, 0, 0);
		FamilyFeastDetailActivity detail = Home.next();
		await(() -> "团圆家宴".equals(Home.text(detail, R.id.tv_name)));
		// Each recipe is followed by four spaces, the last one too.
		assertEquals("宫保鸡丁    西红柿蛋汤    ", Home.text(detail, R.id.tv_recipes));
		assertEquals("最新图片(2)", Home.text(detail, R.id.tv_img_num));
		assertEquals("1、电话预约\n2、厨师上门沟通菜单\n3、采购食材\n4、上门烹饪", Home.text(detail, R.id.tv_service_flow));
		// The second thumbnail opens the pager at index 1, counted as "2/2".
		Screens.tap(detail.findViewById(R.id.img_tu2));
		FamilyFeastTwoImageVpActivity photo = Home.next();
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.vp)).getCurrentItem());
		assertEquals("2/2", Home.text(photo, R.id.tv_num));
		Screens.tap(detail.findViewById(R.id.tv_all_image));
		FamilyFeastTwoMenuActivity all = Home.next();
		GridView grid = all.findViewById(R.id.gv_img);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
		FamilyFeastTwoImageVpActivity first = Home.next();
		assertEquals("1/2", Home.text(first, R.id.tv_num));
	}

	@Test
	public void feastShareIsRefusedByTheSharingServiceAndCallingShowsTheHotline() {
		// as a homechef://feature/info link opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFeastDetailActivity.class).putExtra("id", "1");
		FamilyFeastDetailActivity detail = Robolectric.buildActivity(FamilyFeastDetailActivity.class, intent).setup().get();
		await(() -> "团圆家宴".equals(Home.text(detail, R.id.tv_name)));
		detail.findViewById(R.id.btn_share).performClick();
		// Lets the share dialog fragment commit before it is looked up by its tag.
		Screens.settle(100);
		DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("sharedialog");
		share.getDialog().findViewById(R.id.lLayout_share_to_weixin).performClick();
		// The weixin share is refused, and the page shows "分享失败".
		await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// Submit opens a dialog whose first text begins "拨打客服电话".
		detail.findViewById(R.id.btn_submit).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		assertNotNull(phone);
		assertTrue(phone.isShowing());
		assertTrue(Screens.texts(phone.getWindow().getDecorView()).toString(),
				Screens.texts(phone.getWindow().getDecorView()).get(0).startsWith("拨打客服电话"));
	}

	@Test
	public void earlyInTheMorningTodaysFirstHourIsEleven() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 3 o'clock
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(3 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12)));
		try {
			FamilyFeastSubmitActivity a = Robolectric.buildActivity(FamilyFeastSubmitActivity.class).setup().get();
			PartyTest.pickTime(a);
			// At 3 o'clock the first slot offered is today at 11:00.
			assertEquals("今天", Home.text(a, R.id.tv_day));
			assertEquals("11:00", Home.text(a, R.id.tv_hour_min));
		} finally {
			// The default zone is JVM-wide, so it is put back even if an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void bookingAFeastByTheFormsRows() {
		// as the home banner's feature/bespeak uri opens it; booking asks for a login, which fills in the address
		FamilyFeastSubmitActivity a = Robolectric.buildActivity(FamilyFeastSubmitActivity.class).setup().get();
		// Submitting while logged out starts the login page. Its result fills in the name and
		// address.
		Screens.tap(a.findViewById(R.id.btn_submit));
		Intent login = Home.nextIntent();
		Login.as(Home.start(login), "13800138000");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(PrefUtil.getInstance(a).getName(), Home.text(a, R.id.tv_user_name));
		PartyTest.pickSecondAddress(a);
		assertTrue(Home.text(a, R.id.tv_user_address).startsWith("中关村小区"));
		Screens.tap(a.findViewById(R.id.btn_submit));
		// The form is checked in order: the time first, then the number of diners.
		assertEquals("请您选择时间", ShadowToast.getTextOfLatestToast());
		PartyTest.pickTime(a);
		Screens.tap(a.findViewById(R.id.btn_submit));
		assertEquals("请输入用餐人数", ShadowToast.getTextOfLatestToast());
		Screens.tap(a.findViewById(R.id.ll_number));
		// Tapping the number row moves focus into its field.
		assertTrue(a.findViewById(R.id.et_number).hasFocus());
		((EditText) a.findViewById(R.id.et_number)).setText("10");
		Screens.tap(a.findViewById(R.id.rbtn_false));
		// Only log lines after this point are searched, so an earlier booking is not matched.
		int seen = Screens.log().size();
		Screens.tap(a.findViewById(R.id.btn_submit));
		Intent[] next = new Intent[1];
		// The intent is stored through the array because the lambda can only capture effectively
		// final locals.
		await(() -> (next[0] = Home.nextIntent()) != null);
		HotPrompOkActivity ok = Home.start(next[0]);
		assertEquals("订单提交成功", Home.text(ok, R.id.tv_status));
		assertEquals("返回首页", Home.text(ok, R.id.btn_see_order));
		Screens.tap(ok.findViewById(R.id.tv_phone));
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0).startsWith("拨打客服电话"));
		// the booking the server saved
		List<String> log = Screens.log();
		// get() throws NoSuchElementException if no feast booking request was logged after the
		// submit.
		String saved = log.subList(seen, log.size()).stream().filter(l -> l.contains("/api/feature/bespeak")).findFirst().get();
		// The saved request carries the 10 diners, ingredient=1 from the rbtn_false choice, and
		// the server's code 10000.
		assertTrue(saved, saved.contains("people_num=10") && saved.contains("ingredient=1") && saved.contains("\"code\":10000"));
	}
}
