/*
 * Robolectric tests for the app's start: the splash, the first-run guide, the skip button, deep
 * links and the home screen's tabs. Each test drives LoadingActivity or MainTWo directly and reads
 * which screens they open from the application's queue of started intents, which nextStarted takes
 * one at a time. launch stores the current version first, so the splash takes its normal path; the
 * guide test builds LoadingActivity without that step. Work that finishes later is waited for with
 * Screens.await and Screens.settle.
 */
package com.example.idachuappone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.example.idachuappone.cook.CookFragTwos;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookSearchBreedActivity;
import com.example.idachuappone.cook.activity.PrompTwoCookActivity;
import com.example.idachuappone.index.IndexFragTwo;
import com.example.idachuappone.index.activity.FamilyFeastActivity;
import com.example.idachuappone.index.activity.FamilyFeastDetailActivity;
import com.example.idachuappone.index.activity.HotListActivity;
import com.example.idachuappone.index.activity.LingQuanActivity2;
import com.example.idachuappone.index.dao.impl.WelcomeDaoImpl;
import com.example.idachuappone.order.OrderFragTwo;
import com.example.idachuappone.person.PersonFragTwo;
import com.example.idachuappone.person.activity.LoginActivity;
import com.example.idachuappone.person.activity.MemberDetailActivity;
import com.example.idachuappone.person.activity.MemberTypeActivity;
import com.example.idachuappone.utils.AppUtils;
import com.example.idachuappone.utils.PrefUtil;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, first run, channels, homechef:// links and MainTWo's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test runs with READ_PHONE_STATE granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private LoadingActivity launch(String link) {
		// Storing the current version keeps these launches off the first-run path that
		// newVersionShowsTheGuideOnce covers by leaving this step out.
		PrefUtil.getInstance(app).setVersion(AppUtils.getVersion(app));
		Intent intent = new Intent(app, LoadingActivity.class);
		// Without a link the intent has no action; with one it becomes a VIEW intent whose data is
		// the link.
		if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
		return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
	}

	private String nextStarted() {
		// Each call removes one intent from the queue, so repeated calls see the started screens
		// in order, and null means none is left.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void splashCachesWelcomeShowsFlashAndOpensHome() {
		LoadingActivity loading = launch(null);
		View skip = loading.findViewById(R.id.btn_tiaoguo);
		// Once the skip button shows, the welcome data must already be cached under "maindata".
		Screens.await(() -> skip.getVisibility() == View.VISIBLE);
		assertNotNull(new WelcomeDaoImpl(loading).selectByName("maindata"));
		String[] started = new String[1];
		// The assignment inside the condition keeps the first non-null class name for the
		// assertion below.
		Screens.await(() -> (started[0] = nextStarted()) != null);
		assertEquals(MainTWo.class.getName(), started[0]);
	}

	@Test
	public void skipOpensHomeAtOnceOrTheCouponOnItsChannels() {
		LoadingActivity loading = launch(null);
		loading.findViewById(R.id.btn_tiaoguo).performClick();
		assertEquals(MainTWo.class.getName(), nextStarted());

		// Sets the channel meta-data at run time; on that channel skip opens LingQuanActivity2
		// until PrefUtil's setLingQuan(true), after which skip goes straight home again.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "360market");
		loading.findViewById(R.id.btn_tiaoguo).performClick();
		assertEquals(LingQuanActivity2.class.getName(), nextStarted());
		PrefUtil.getInstance(app).setLingQuan(true);
		loading.findViewById(R.id.btn_tiaoguo).performClick();
		assertEquals(MainTWo.class.getName(), nextStarted());
	}

	@Test
	public void newVersionShowsTheGuideOnce() {
		// With no stored version, the first launch finishes the splash and shows FristActivity,
		// which opens MainTWo; the second launch finds the version stored and starts nothing at
		// once.
		Activity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(first.isFinishing());
		assertTrue(Screens.next() instanceof FristActivity);
		assertEquals(MainTWo.class.getName(), nextStarted());
		Activity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertFalse(again.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void linksOpenTheirScreenAboveHome() {
		// Each pair is a link and the screen it must open first; the three assertions below then
		// expect MainTWo next and nothing after it, so the list link expects MainTWo twice.
		String[][] links = {
				{"homechef://bespeak/list", MainTWo.class.getName()},
				{"homechef://bespeak", PrompTwoCookActivity.class.getName()},
				{"homechef://feature", FamilyFeastActivity.class.getName()},
				{"homechef://feature/info?id=1", FamilyFeastDetailActivity.class.getName()},
				{"homechef://party/info?id=1", HotListActivity.class.getName()},
				{"homechef://member/list", MemberTypeActivity.class.getName()},
				{"homechef://member/info?id=1", MemberDetailActivity.class.getName()},
				{"homechef://kitchener/info?id=1", CookDetailActivity.class.getName()},
				{"homechef://kitchener/search?tag=川菜", CookSearchBreedActivity.class.getName()}};
		for (String[] link : links) {
			launch(link[0]);
			assertEquals(link[0], link[1], nextStarted());
			assertEquals(link[0], MainTWo.class.getName(), nextStarted());
			assertNull(link[0], nextStarted());
		}
	}

	/** Waits until the splash's timers that run now have ended. */
	private static void awaitSplashTimers() throws InterruptedException {
		// Joins every live thread whose class is nested in LoadingActivity, so timers from earlier
		// launches cannot fire during the next assertions.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(LoadingActivity.class.getName() + "$")) t.join();
		}
	}

	@Test
	public void theTimersOpenNoSecondHomeAfterASkipOrALink() throws Exception {
		awaitSplashTimers();
		// the update was checked today: the welcome's answer starts the 2 s timer to home
		PrefUtil.getInstance(app).setMainVersion(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		LoadingActivity loading = launch(null);
		View skip = loading.findViewById(R.id.btn_tiaoguo);
		Screens.await(() -> skip.getVisibility() == View.VISIBLE);
		Screens.tap(skip);
		assertEquals(MainTWo.class.getName(), nextStarted());
		launch("homechef://kitchener/info?id=1");
		assertEquals(CookDetailActivity.class.getName(), nextStarted());
		assertEquals(MainTWo.class.getName(), nextStarted());
		// After both launches their timers are awaited and the main looper drained, so a late
		// timer that opened home would now be in the queue; null shows neither did.
		awaitSplashTimers();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
	}

	@Test
	public void volumeKeysAreLeftToTheSystemOnTheSplashAndHome() {
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// dispatchKeyEvent returning false means the screen did not consume the key.
		assertFalse(Robolectric.buildActivity(MainTWo.class).setup().get().dispatchKeyEvent(volume));
		assertFalse(launch(null).dispatchKeyEvent(volume));
	}

	private int shownCount(MainTWo main) {
		int n = 0;
		// Counts the fragments that are not hidden; 1 means only the current tab is visible.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) n++;
		}
		return n;
	}

	@Test
	public void aRecreatedHomeShowsOneTabAtATime() {
		ActivityController<MainTWo> controller = Robolectric.buildActivity(MainTWo.class).setup();
		controller.get().findViewById(R.id.rbtn_cook).performClick();
		// Recreating after choosing the cook tab checks that the restored fragments show only that
		// tab, and that switching back still leaves a single tab shown.
		MainTWo main = controller.recreate().get();
		Screens.await(() -> shown(main) instanceof CookFragTwos);
		assertEquals(1, shownCount(main));
		main.findViewById(R.id.rbtn_index).performClick();
		Screens.await(() -> shown(main) instanceof IndexFragTwo);
		assertEquals(1, shownCount(main));
	}

	/**
	 * Returns the first fragment that is not hidden, in the manager's order, or null when all are
	 * hidden.
	 */
	private Fragment shown(MainTWo main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) return f;
		}
		return null;
	}

	@Test
	public void tabsSwitchOrdersAskForLoginAndBackWarnsBeforeExit() {
		MainTWo main = Robolectric.buildActivity(MainTWo.class).setup().get();
		assertTrue(shown(main) instanceof IndexFragTwo);
		main.findViewById(R.id.rbtn_cook).performClick();
		Screens.settle(100);
		assertTrue(shown(main) instanceof CookFragTwos);
		main.findViewById(R.id.rbtn_person).performClick();
		Screens.settle(100);
		assertTrue(shown(main) instanceof PersonFragTwo);

		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.rbtn_order).performClick();
		// With no uid stored, the order tab asks for login first; after a uid is set and login
		// returns RESULT_OK, the order tab is shown.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		PrefUtil.getInstance(app).setUID("1001");
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		Screens.settle(100);
		assertTrue(shown(main) instanceof OrderFragTwo);
		// the three lists ask the server, which tells this made-up uid to log in: all three answers are in
		Screens.await(() -> ShadowToast.shownToastCount() >= toasts + 3);

		// A single back press must show the exit warning toast; the test does not press a second
		// time.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出爱大厨", ShadowToast.getTextOfLatestToast());
	}
}
