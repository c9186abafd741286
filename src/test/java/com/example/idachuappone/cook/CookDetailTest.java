/*
 * Checks the cook detail screen in Robolectric: its texts against the cook JSON read through
 * Screens.get, the recipe carousel over time, opening from a homechef link, adding a favourite
 * with a login in between, a cook id the server does not know, and the share dialog. firstCook is
 * the shared entry point here and in CookBookingTest: it opens the Cook tab through CookListTest,
 * taps 王建国 and waits until the name line is filled. Session.reset runs before each test.
 */
package com.example.idachuappone.cook;

import static com.example.idachuappone.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.idachuappone.LoadingActivity;
import com.example.idachuappone.MainTWo;
import com.example.idachuappone.R;
import com.example.idachuappone.Screens;
import com.example.idachuappone.cook.activity.CookDetailActivity;
import com.example.idachuappone.cook.activity.CookDetailTimePackageActivity;
import com.example.idachuappone.person.activity.CollectActivity;

import java.time.Duration;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CookDetailTest {

	@Before
	public void reset() {
		Session.reset();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens 王建国 from the Cook tab and waits for his details. */
	static CookDetailActivity firstCook() {
		MainTWo main = CookListTest.cookTab();
		await(() -> CookListTest.cooks(main).contains("王建国"));
		// The +1 skips the list's header row, which cooks leaves out; if 王建国 is the first name,
		// the click goes to position 1.
		int position = CookListTest.cooks(main).indexOf("王建国") + 1;
		((ListView) main.findViewById(R.id.lv_cook)).performItemClick(null, position, position);
		CookDetailActivity detail = (CookDetailActivity) Screens.next();
		// The details arrive asynchronously, and an empty name line means they have not loaded
		// yet.
		await(() -> text(detail, R.id.tv_name_num).length() > 0);
		return detail;
	}

	@Test
	public void showsTheCookFromTheListWithCarouselScoreAndComments() throws Exception {
		CookDetailActivity detail = firstCook();
		JSONObject cook = (JSONObject) Screens.get("/api/kitchener/info/1");
		assertEquals("王建国 · " + cook.getString("bespeak_num") + "次预订", text(detail, R.id.tv_name_num));
		// Double.valueOf turns the star string into a double, so a star of "4" is expected to show
		// as "评分:4.0".
		assertEquals("评分:" + Double.valueOf(cook.getString("star")), text(detail, R.id.tv_pingfen));
		assertEquals("擅长川菜、家常菜", text(detail, R.id.tv_greed));
		assertEquals(cook.getInt("comment_num") + "条点评", text(detail, R.id.tv_comment_num));
		// Two comments are expected in the preview list.
		await(() -> ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment_all).getVisibility());
		JSONArray recipes = cook.getJSONArray("recipe");
		assertEquals("1", text(detail, R.id.tv_greed_num));
		assertEquals("/" + recipes.length(), text(detail, R.id.tv_greed_sum));
		assertEquals("·" + recipes.getJSONObject(0).getString("name"), text(detail, R.id.tv_greed_name));
		// Advancing the main looper three seconds moves the carousel on by one recipe: the counter
		// goes from 1 to 2 and the name changes to the second recipe's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("2", text(detail, R.id.tv_greed_num));
		assertEquals("·" + recipes.getJSONObject(1).getString("name"), text(detail, R.id.tv_greed_name));
		assertTrue(detail.findViewById(R.id.btn_promptly_submit).isEnabled());
		assertEquals("立即预订", text(detail, R.id.btn_promptly_submit));
	}

	@Test
	public void opensTheCookOfAHomechefLinkAndBooksHim() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("homechef://kitchener/info?id=2"));
		// setup runs the loading screen with the link intent, as if the app were opened from the
		// link.
		Robolectric.buildActivity(LoadingActivity.class, link).setup();
		Activity top = null;
		// Polls for up to 20 seconds of wall-clock time, taking each started screen and keeping
		// the latest one, until the cook detail screen is on top.
		long end = System.currentTimeMillis() + 20000;
		while (!(top instanceof CookDetailActivity) && System.currentTimeMillis() < end) {
			Screens.settle(200);
			Activity next = Screens.next();
			top = next != null ? next : top;
		}
		CookDetailActivity detail = (CookDetailActivity) top;
		await(() -> text(detail, R.id.tv_name_num).length() > 0);
		// The link's id=2 opens 李秀英.
		assertTrue(text(detail, R.id.tv_name_num).startsWith("李秀英 · "));
		assertTrue(text(detail, R.id.tv_comment_num).endsWith("条点评"));
		assertEquals("立即预订", text(detail, R.id.btn_promptly_submit));
		Screens.tapUntilStarted(detail.findViewById(R.id.btn_promptly_submit), CookDetailTimePackageActivity.class);
	}

	@Test
	public void addsAFavouriteAfterLoggingInAndRemovesItFromTheFavourites() throws Exception {
		CookDetailActivity detail = firstCook();
		detail.findViewById(R.id.img_collect).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Activity login = Screens.next();
		// %08d zero-pads a random eight-digit tail, so each run uses a new number; nextInt giving
		// 4521 makes 13600004521.
		Screens.login(login, "136" + String.format("%08d", new Random().nextInt(100000000)));
		Session.back(detail, login);
		// With no second tap on the collect button, the favourite succeeds once the detail screen
		// is back.
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ListView list = favourites.findViewById(R.id.lv_cook);
		await(() -> list.getAdapter().getCount() > 1);
		// The first row reopens 王建国, and tapping collect there removes the favourite.
		list.performItemClick(null, 0, 0);
		Activity again = Screens.next();
		await(() -> text(again, R.id.tv_name_num).startsWith("王建国"));
		again.findViewById(R.id.img_collect).performClick();
		await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCookTheServerNoLongerHasLeavesShareAndBookingAlone() throws Exception {
		Session.loginWithAddress(Session.WANGJING);
		// Clears earlier toasts so the count below starts from zero.
		ShadowToast.reset();
		// an old link to a cook who has left: the page never gets his details
		CookDetailActivity detail = Robolectric.buildActivity(CookDetailActivity.class, new Intent().putExtra("id", "99")).setup().get();
		await(() -> "厨师不存在".equals(ShadowToast.getTextOfLatestToast()));
		Screens.tap(detail.findViewById(R.id.btn_share));
		// The first toast is 厨师不存在, and the share tap adds exactly one more.
		await(() -> ShadowToast.shownToastCount() == 2); // the server's answer to the share
		Screens.tap(detail.findViewById(R.id.btn_promptly_submit));
		// With no details loaded, the booking tap starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sharesTheCookButTheSharingServiceCannotShare() {
		CookDetailActivity detail = firstCook();
		detail.findViewById(R.id.btn_share).performClick();
		await(() -> ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("sharedialog") != null);
		DialogFragment share = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("sharedialog");
		// Lets the dialog lay out before its weixin row is clicked.
		Screens.settle(100);
		share.getDialog().findViewById(R.id.lLayout_share_to_weixin).performClick();
		await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
