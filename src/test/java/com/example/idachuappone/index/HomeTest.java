/*
 * Robolectric tests of the home screen hosted by MainTWo and of the screens it opens, with the
 * app's requests answered by a server. Each test builds one or two activity controllers and polls
 * with await until the asynchronous loads have filled the views. It then asserts on view text,
 * child counts, the static AppShareData fields, saved preferences and the intents the app asked to
 * start. Static state is reset before each test, and teardown only reaches the controllers stored
 * in main and again.
 */
package com.example.idachuappone.index;

import static com.example.idachuappone.Screens.await;
import static com.example.idachuappone.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.adapter.IndexImgTopPagerAdapter;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.entity.CookResult;
import com.example.idachuappone.index.activity.FamilyFeastActivity;
import com.example.idachuappone.index.activity.FamilyFeastDetailActivity;
import com.example.idachuappone.index.activity.FamilyFeastSubmitActivity;
import com.example.idachuappone.index.activity.HotDetailActivity;
import com.example.idachuappone.index.activity.HotListActivity;
import com.example.idachuappone.index.activity.LingQuanActivity;
import com.example.idachuappone.index.activity.SearchCityActivity;
import com.example.idachuappone.index.activity.ServiceShuoMingActivity;
import com.example.idachuappone.index.adapter.CookAdapter;
import com.example.idachuappone.index.adapter.CookAdapterList;
import com.example.idachuappone.index.dao.impl.WelcomeDaoImpl;
import com.example.idachuappone.index.entity.InitData;
import com.example.idachuappone.person.activity.WebViewActivity;
import com.example.idachuappone.ui.AutoScrollViewPager;
import com.example.idachuappone.utils.AppShareData;
import com.example.idachuappone.utils.BitmapUtilHelper;
import com.example.idachuappone.utils.FileUtil;
import com.example.idachuappone.utils.PrefUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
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
public class HomeTest {
	/**
	 * Controllers of the home screens a test builds; either stays null when unused, and Home.close
	 * skips nulls, so tests with one screen or none need no teardown of their own.
	 */
	private ActivityController<MainTWo> main, again;

	/**
	 * Runs before each test so that city, id and refresh flag left in AppShareData by an earlier
	 * test cannot change which city the home loads.
	 */
	@Before
	public void reset() {
		Home.reset();
	}

	@After
	public void close() {
		// Waits for pending answers before destroying both screens, and clears the location
		// properties so the next test starts without a location.
		Home.close(main, again);
	}

	/**
	 * Builds and fully starts a home screen, kept in main for teardown, and blocks until the
	 * welcome data has given the main list three rows and made the notice visible; the notice test
	 * relies on that wait as its last assertion.
	 */
	private Activity home() {
		main = Robolectric.buildActivity(MainTWo.class).setup();
		Activity a = main.get();
		await(() -> count(a, R.id.mlv_main) == 3 && a.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
		return a;
	}

	private static int count(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		// Returns 0 while the list has no adapter yet, so await can poll it before the first load
		// has finished.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void homeShowsLocatedCityBannerButtonsHotAndNotice() {
		Home.locate("上海市", "31.23", "121.47");
		Activity a = home();
		// the name shows from the location fix; the id only once /api/welcome/sets has answered
		await(() -> "上海".equals(Home.text(a, R.id.tv_city_name)) && AppShareData.city_id == 2);
		assertEquals("400-000-0002", AppShareData.cityPhone);
		assertEquals("预约大厨", Home.text(a, R.id.tv_first_title));
		assertEquals("家宴定制", Home.text(a, R.id.tv_second_title));
		// One indicator dot per banner of the welcome answer, five here.
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.ll_top_dian)).getChildCount());
		assertTrue(Screens.texts(a.findViewById(R.id.mlv_main)).contains("名厨定制宴席"));
		assertEquals("端午节期间正常服务，欢迎预约。", Home.text(a, R.id.tv_notice_desc));
		// The service button is expected to open ServiceShuoMingActivity; nextIntent resolves the
		// class when the app asked by uri alone.
		a.findViewById(R.id.share_dialog_ma).performClick();
		assertEquals(ServiceShuoMingActivity.class.getName(), Home.nextIntent().getComponent().getClassName());
	}

	@Test
	public void offlineHomeShowsTheCachedWelcomeElseTheBuiltInOne() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, the home must take its welcome from the raw file or
		// from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		// nothing cached yet: raw/initmaindata (two banners), shown before any answer could arrive
		main = Robolectric.buildActivity(MainTWo.class).create().start();
		assertEquals(2, ((ViewGroup) main.get().findViewById(R.id.ll_top_dian)).getChildCount());
		assertEquals(3, count(main.get(), R.id.mlv_main));
		// Only after resume does the await below expect the five-banner answer, which the screen
		// built next must then read from the cache.
		main.resume().visible();
		// the answer of /api/welcome (five banners) is cached and shown offline next time
		await(() -> ((ViewGroup) main.get().findViewById(R.id.ll_top_dian)).getChildCount() == 5);
		// Built while main is still alive and never resumed, so its five banners can only come
		// from the copy the first screen cached.
		again = Robolectric.buildActivity(MainTWo.class).create().start();
		assertEquals(5, ((ViewGroup) again.get().findViewById(R.id.ll_top_dian)).getChildCount());
		assertEquals(3, count(again.get(), R.id.mlv_main));
	}

	@Test
	public void homeOpenedAgainWhileTheCityListFailsShowsTheCachedWelcome() {
		// a later home screen of the run (the first one loaded its city), located, on a network that fails
		AppShareData.isRefreshCityIndex = false;
		Home.locate("上海市", "31.23", "121.47");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			main = Robolectric.buildActivity(MainTWo.class).setup();
			// Passes once the cached welcome has filled the list and the latest dialog has closed
			// again after the failed requests.
			await(() -> count(main.get(), R.id.mlv_main) == 3 && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Cleared in finally so a failed await cannot leave the proxy set for later tests in
			// the same JVM.
			for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) System.clearProperty(p);
		}
	}

	@Test
	public void emptyButtonIconsKeepTheDefaultIcons() {
		// offline, with a cached welcome whose button icons are empty
		String welcome = FileUtil.getString(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.initmaindata));
		// The regex empties every "icon" value of the built-in welcome, and the result is stored
		// as the cached "maindata" entry that the offline home reads.
		new WelcomeDaoImpl(RuntimeEnvironment.getApplication()).add(new InitData("maindata", welcome.replaceAll("\"icon\":\"[^\"]*\"", "\"icon\":\"\"")));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Created and started only; the titles already come from the cached entry.
		main = Robolectric.buildActivity(MainTWo.class).create().start();
		assertEquals("预约大厨", Home.text(main.get(), R.id.tv_first_title));
		// the icons' loader, which the home runs on a thread of its own, run here to its end
		((IndexFragTwo) main.get().getSupportFragmentManager().findFragmentById(R.id.fl_content_main_two)).networkTask.run();
	}

	@Test
	public void aCookWithoutDishesStillGetsItsRow() throws JSONException {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A cook parsed from JSON whose recipe array is empty.
		List<CookResult> cooks = List.of(new CookResult().parseJson(new JSONObject("{\"id\":\"9\",\"name\":\"王师傅\",\"star\":\"4.5\",\"recipe\":[]}")));
		CookAdapter rows = new CookAdapter(a, BitmapUtilHelper.createBitmapUtil(a));
		rows.setList(cooks);
		// getView with no view to reuse inflates a fresh row, which must still carry the cook's
		// name; CookAdapterList is checked the same way below.
		assertTrue(Screens.texts(rows.getView(0, null, new ListView(a))).contains("王师傅"));
		CookAdapterList listRows = new CookAdapterList(a, BitmapUtilHelper.createBitmapUtil(a));
		listRows.setList(cooks);
		assertTrue(Screens.texts(listRows.getView(0, null, new ListView(a))).contains("王师傅"));
	}

	@Test
	public void staleLoginIsClearedWhenWelcomeAnswersUidZero() {
		// Set before the screen is built, so a stored login is present when the welcome answers.
		PrefUtil.getInstance(RuntimeEnvironment.getApplication()).setUID("1001");
		PrefUtil.getInstance(RuntimeEnvironment.getApplication()).setAuth("expired");
		home();
		// The uid is awaited and the auth then checked once, so the auth must be gone by the time
		// the uid is.
		await(() -> PrefUtil.getInstance(RuntimeEnvironment.getApplication()).getUID() == null);
		assertNull(PrefUtil.getInstance(RuntimeEnvironment.getApplication()).getAuth());
	}

	@Test
	public void withoutALocationHomeAsksForTheCityAndReloadsForIt() {
		// No location properties are set in this test, so the home has nothing to report.
		Activity a = home();
		// the third report without a fix: Beijing, and the city picker opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The extras carry the default city and the text shown when no location was found.
		Intent intent = Home.nextIntent();
		assertEquals("北京", intent.getStringExtra("cityname"));
		assertEquals("无法定位当前城市", intent.getStringExtra("citynameDingwei"));
		// Paused and stopped as when the picker covers it, so restart().resume() below takes the
		// path of returning to the home.
		main.pause().stop();
		SearchCityActivity city = Home.start(intent);
		await(() -> count(city, R.id.lv_city) == 3);
		// the located city is not served: it stays
		city.findViewById(R.id.tv_city_dingwei).performClick();
		assertEquals("当前城市还未开通服务", ShadowToast.getTextOfLatestToast());
		ListView cities = city.findViewById(R.id.lv_city);
		// Position and id 2 is the third city; picking it sets city_id 3 and its phone in
		// AppShareData and finishes the picker.
		cities.performItemClick(null, 2, 2);
		assertTrue(city.isFinishing());
		assertEquals(3, AppShareData.city_id);
		assertEquals("400-000-0003", AppShareData.cityPhone);
		// Back on the home, the await expects the chosen city's name and isRefreshCityIndex false
		// after the reload.
		main.restart().resume();
		await(() -> "广州".equals(Home.text(a, R.id.tv_city_name)) && !AppShareData.isRefreshCityIndex);
	}

	@Test
	public void bannerHotItemButtonAndNoticeOpenTheirScreens() {
		Activity a = home();
		((ListView) a.findViewById(R.id.mlv_main)).performItemClick(null, 0, 0);
		// Row 0 of the main list opens a family-feast detail, started here to check it loads its
		// name.
		FamilyFeastDetailActivity feast = Home.next();
		await(() -> "团圆家宴".equals(Home.text(feast, R.id.tv_name)));
		a.findViewById(R.id.ll_second_dingzhi).performClick();
		assertEquals(FamilyFeastActivity.class.getName(), Home.nextIntent().getComponent().getClassName());
		a.findViewById(R.id.ll_notice).performClick();
		Intent notice = Home.nextIntent();
		assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
		// A notice tap opens the web view with the notice's document address in "url".
		assertEquals("http://www.kitchen-app.example/document/view/2", notice.getStringExtra("url"));
		// each banner, as the pager shows it with its neighbours
		Set<String> opened = new HashSet<String>();
		// Five consecutive positions are visited without animation, so with five banners each one
		// is centred once; every child then laid out, the current page and its neighbours, is
		// clicked.
		AutoScrollViewPager banners = a.findViewById(R.id.asvp_imgtop);
		for (int k = 0; k < 5; k++) {
			banners.setCurrentItem(50 + k, false);
			for (int i = 0; i < banners.getChildCount(); i++) {
				banners.getChildAt(i).performClick();
				// Neighbours are clicked again on the next jump, and the set drops those repeats.
				opened.add(Home.nextIntent().getComponent().getClassName());
			}
		}
		// Together the five banners open five different screens.
		assertEquals(new HashSet<String>(Arrays.asList(WebViewActivity.class.getName(), HotListActivity.class.getName(),
				HotDetailActivity.class.getName(), FamilyFeastSubmitActivity.class.getName(), LingQuanActivity.class.getName())), opened);
	}

	@Test
	public void aLoopingBannerPagerWithoutImagesShowsNone() {
		// Built with no attributes and an empty image list in infinite-loop mode, to check that
		// looping over zero images creates no pages.
		AutoScrollViewPager banners = new AutoScrollViewPager(RuntimeEnvironment.getApplication(), null);
		banners.setAdapter(new IndexImgTopPagerAdapter(RuntimeEnvironment.getApplication(), new ArrayList<String>()).setInfiniteLoop(true));
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(banners);
		// Running the main looper lets layout and anything queued run before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, banners.getChildCount());
	}

	@Test
	public void aNoticeClosedTodayStaysClosedUntilTomorrow() {
		Activity a = home();
		a.findViewById(R.id.index_notice_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_notice).getVisibility());
		main.pause().stop();
		Home.locate("北京市", "39.91", "116.40");
		// A second home, located again, on the same day.
		again = Robolectric.buildActivity(MainTWo.class).setup();
		await(() -> count(again.get(), R.id.mlv_main) == 3);
		// Extra time lets any late welcome answer arrive, so the hidden notice is checked after
		// it.
		settle(1000);
		assertEquals(View.GONE, again.get().findViewById(R.id.ll_notice).getVisibility());
		// closed on another day: shown again
		int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 28 + 1;
		// Overwrites the record under "notice1" with that other day, as if the notice had been
		// closed then.
		PrefUtil.getInstance(a).setNoticeId("notice1", "1-" + otherDay);
		Home.close(main, again);
		// Both screens were just destroyed, so again is nulled to keep @After from destroying it
		// twice; main needs no reset since home() replaces it.
		again = null;
		Home.locate("北京市", "39.91", "116.40");
		// home() waits for the notice to be visible, so it is the assertion here.
		home();
	}
}
